/*
 * SET_UT_GAIN_TABLE action that writes a Float array table to one channel index.
 */
package fr.m2m.bart.actions;

public class ActionSetGainUtTable extends ActionBaseChannelSet<Float[]> {
    public ActionSetGainUtTable(int idx, Float[] gainTable) {
        super(EActionType.SET_UT_GAIN_TABLE, idx, gainTable);
    }
}
