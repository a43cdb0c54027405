/*
 * SET_GAIN_GENERAL action carrying the gain as a boxed Double parameter.
 */
package fr.m2m.bart.actions;

public class ActionSetGainGeneral extends ActionBaseSet<Double> {
	public ActionSetGainGeneral(double gain) {
		super(EActionType.SET_GAIN_GENERAL, gain);
	}
}
