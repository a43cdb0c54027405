/*
 * SET_FIR_ENABLE action carrying the enable flag as a boxed Boolean.
 */
package fr.m2m.bart.actions;

public class ActionSetFIREnable extends ActionBaseSet<Boolean> {
	public ActionSetFIREnable(boolean enable) {
		super(EActionType.SET_FIR_ENABLE, enable);
	}
}
