/*
 * SET_DIGITALIZING_LENGTH action carrying the length as a boxed Double parameter.
 */
package fr.m2m.bart.actions;

public class ActionSetDigitalizingLength extends ActionBaseSet<Double> {
	public ActionSetDigitalizingLength(double length) {
		super(EActionType.SET_DIGITALIZING_LENGTH, length);
	}
}
