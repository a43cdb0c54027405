/*
 * SET_DIGITALIZING_DELAY action carrying the delay as a boxed Double parameter.
 */
package fr.m2m.bart.actions;

public class ActionSetDigitalizingDelay extends ActionBaseSet<Double> {
	public ActionSetDigitalizingDelay(double delay) {
		super(EActionType.SET_DIGITALIZING_DELAY, delay);
	}
}
