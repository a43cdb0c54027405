/*
 * Per-channel GET_ASCAN_F query whose result is a primitive float array.
 */
package fr.m2m.bart.actions;

public class ActionGetAScanF extends ActionBaseChannelGet<float[]>  {

    public ActionGetAScanF(int channelIdx) {
        super(EActionType.GET_ASCAN_F, channelIdx);
    }
}
