package fr.m2m.bart.actions;

/**
 * Corresponds to the SET_TRANSMISSION_DELAY action type
 */
public class ActionSetTransmissionDelay extends ActionBaseChannelSet<Double> {
    /**
     * The channel index is separate from the delay, which becomes the parameter.
     */
    public ActionSetTransmissionDelay(int channelIndex, double delay) {
        super(EActionType.SET_TRANSMISSION_DELAY, channelIndex, delay);
    }
}
