package fr.m2m.bart.actions;

/**
 * Corresponds to the SET_TRANSMISSION_CHANNEL_ACTIVE action type
 */
public class ActionSetTransmissionChannelActive extends ActionBaseSet<Integer> {
    /**
     * The channel index travels as the parameter, so there is no getChannelIndex here.
     */
    public ActionSetTransmissionChannelActive(int channelIndex) {
        super(EActionType.SET_TRANSMISSION_CHANNEL_ACTIVE, channelIndex);
    }
}
