/*
 * Per-channel write action carrying a parameter; it yields no result, so getResult always throws
 * UnsupportedOperationException.
 */
package fr.m2m.bart.actions;

public class ActionBaseChannelSet<Param> extends ActionBaseChannel<Void, Param> {
    protected ActionBaseChannelSet(EActionType type, int channelIndex, Param parameter) {
        super(type, channelIndex, parameter);
    }

    @Override
    public final Void getResult() {
        throw new UnsupportedOperationException();
    }


}
