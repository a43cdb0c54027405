package fr.m2m.bart.interfaces;

import fr.m2m.bart.actions.EActionType;

/**
 * One BART command: its type, its parameter and its result.
 */
public interface IAction<Result, Param> {
    EActionType getActionType();

    /**
     * Null for commands that take no parameter, such as GET_ASCAN_F.
     */
    Param getParameter();

    Result getResult();
}
