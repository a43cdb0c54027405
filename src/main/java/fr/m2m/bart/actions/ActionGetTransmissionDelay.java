/*
 * Per-channel GET_TRANSMISSION_DELAY query; its result is an array of Double values.
 */
package fr.m2m.bart.actions;

public class ActionGetTransmissionDelay extends ActionBaseChannelGet<Double[]> {
    public ActionGetTransmissionDelay(int channelIndex){
        super(EActionType.GET_TRANSMISSION_DELAY, channelIndex);
    }
}
