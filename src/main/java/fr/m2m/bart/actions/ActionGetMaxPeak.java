/*
 * Per-channel GET_MAX_PEAK query whose result is an array of Double.
 */
package fr.m2m.bart.actions;

public class ActionGetMaxPeak extends ActionBaseChannelGet<Double[]>{
    public ActionGetMaxPeak(int channelIndex){
        super(EActionType.GET_MAX_PEAK, channelIndex);
    }
}
