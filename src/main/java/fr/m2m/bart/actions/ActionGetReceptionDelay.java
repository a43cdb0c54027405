/*
 * Per-channel GET_RECEPTION_DELAY query; its result is an array of Double values.
 */
package fr.m2m.bart.actions;

public class ActionGetReceptionDelay extends ActionBaseChannelGet<Double[]> {

    public ActionGetReceptionDelay(int channelIndex){
        super(EActionType.GET_RECEPTION_DELAY, channelIndex);
    }
}
