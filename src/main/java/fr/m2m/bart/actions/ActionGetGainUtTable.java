/*
 * Per-channel GET_UT_GAIN_TABLE query whose result is a Float array.
 */
package fr.m2m.bart.actions;

public class ActionGetGainUtTable extends ActionBaseChannelGet<Float[]>{
    public ActionGetGainUtTable(int idx) {
        super(EActionType.GET_UT_GAIN_TABLE, idx);
    }
}
