/*
 * SET_PA_GAIN_TABLE action; its Float array table has no channel index.
 */
package fr.m2m.bart.actions;

public class ActionSetGainPaTable extends ActionBaseSet<Float[]> {
    public ActionSetGainPaTable(Float[] gainTable) {
        super(EActionType.SET_PA_GAIN_TABLE, gainTable);
    }
}
