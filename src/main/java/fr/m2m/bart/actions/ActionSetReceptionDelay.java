/*
 * SET_RECEPTION_DELAY action that writes a Double delay to the given channel index.
 */
package fr.m2m.bart.actions;

public class ActionSetReceptionDelay extends ActionBaseChannelSet<Double> {
	public ActionSetReceptionDelay(int channelIndex, double delay) {
		super(EActionType.SET_RECEPTION_DELAY, channelIndex, delay);
	}
}
