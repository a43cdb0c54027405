/*
 * SET_NUMERIC_GAIN action carrying the gain as a boxed Double parameter.
 */
package fr.m2m.bart.actions;

public class ActionSetNumericGain extends ActionBaseSet<Double> {
	public ActionSetNumericGain(double gain) {
		super(EActionType.SET_NUMERIC_GAIN, gain);
	}
}
