/*
 * Action with neither parameter nor result: the parameter is null and getResult throws unless a
 * subclass overrides it.
 */
package fr.m2m.bart.actions;

public abstract class ActionBaseVoid extends ActionBase<Void, Void> {
    protected ActionBaseVoid(EActionType type) {
        super(type, null);
    }

    @Override
    public Void getResult() {
        throw new UnsupportedOperationException();
    }
}
