/*
 * Per-channel GET_ASCAN query whose result is an array of Double.
 */
package fr.m2m.bart.actions;

public class ActionGetAScan extends ActionBaseChannelGet<Double[]> {
    public ActionGetAScan(int channelIdx) {
        super(EActionType.GET_ASCAN, channelIdx);
    }
}
