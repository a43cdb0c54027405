/*
 * Action that sends one parameter without any channel index and yields no result, so getResult
 * always throws.
 */
package fr.m2m.bart.actions;

public abstract class ActionBaseSet<Param> extends ActionBase<Void, Param> {
    protected ActionBaseSet(EActionType type, Param parameter) {
        super(type, parameter);
    }
    @Override
    public final Void getResult() {
        throw new UnsupportedOperationException();
    }
}
