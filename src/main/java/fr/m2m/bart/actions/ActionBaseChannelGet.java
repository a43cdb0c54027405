/*
 * Per-channel query action that carries no parameter, which is always null, and holds a result
 * that stays null until setResult stores one.
 */
package fr.m2m.bart.actions;

public abstract class ActionBaseChannelGet<Result> extends ActionBaseChannel<Result, Void> {
    private Result result;
    protected ActionBaseChannelGet(EActionType type, int channelIndex) {
        super(type, channelIndex, null);
    }

    @Override
    public Result getResult() {
        return this.result;
    }

    public void setResult(Result result) {
        this.result = result;
    }
}
