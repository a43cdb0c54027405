/*
 * Adds a channel index to the base action for actions aimed at one channel; the index is stored as
 * given, with no range check.
 */
package fr.m2m.bart.actions;

import fr.m2m.bart.interfaces.IActionChannel;

public abstract class ActionBaseChannel<Result, Param> extends ActionBase<Result, Param> implements IActionChannel<Result, Param> {
    private final int channelIdx;
    protected ActionBaseChannel(EActionType type, int channelIdx, Param parameter) {
        super(type, parameter);
        this.channelIdx = channelIdx;
    }

    @Override
    public final int getChannelIndex() {
        return channelIdx;
    }
}
