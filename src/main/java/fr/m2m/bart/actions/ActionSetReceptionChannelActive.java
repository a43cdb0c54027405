/*
 * SET_RECEPTION_CHANNEL_ACTIVE action; the channel index is its parameter, not a channel field.
 */
package fr.m2m.bart.actions;

public class ActionSetReceptionChannelActive extends ActionBaseSet<Integer> {
	public ActionSetReceptionChannelActive(int channelIndex) {
		super(EActionType.SET_RECEPTION_CHANNEL_ACTIVE, channelIndex);
	}
}
