/*
 * Holds an action's type and parameter, both fixed at construction; subclasses choose the result
 * and parameter types and supply getResult.
 */
package fr.m2m.bart.actions;

import fr.m2m.bart.interfaces.IAction;

public abstract class ActionBase<Result, Param> implements IAction<Result, Param> {
    private final EActionType type;
    private final Param parameter;

    protected ActionBase(EActionType type, Param parameter) {
        this.type = type;
        this.parameter = parameter;
    }

    /**
     * Final, so no subclass can report a different action type.
     */
    @Override
    public final EActionType getActionType() {
        return this.type;
    }

    @Override
    public Param getParameter() {
        return this.parameter;
    }
}
