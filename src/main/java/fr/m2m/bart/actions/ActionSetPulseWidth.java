/*
 * SET_PULSE_WIDTH action carrying the width as a boxed Double parameter.
 */
package fr.m2m.bart.actions;

public class ActionSetPulseWidth extends ActionBaseSet<Double> {
	public ActionSetPulseWidth(double pulseWidth) {
		super(EActionType.SET_PULSE_WIDTH , pulseWidth);
	}
}
