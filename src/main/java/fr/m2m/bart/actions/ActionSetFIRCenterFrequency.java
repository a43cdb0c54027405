/*
 * SET_FIR_CENTER_FREQUENCY action; the center frequency becomes its boxed Double parameter.
 */
package fr.m2m.bart.actions;

public class ActionSetFIRCenterFrequency extends ActionBaseSet<Double> {
	public ActionSetFIRCenterFrequency(double centerFrequency) {
		super(EActionType.SET_FIR_CENTER_FREQUENCY, centerFrequency);
	}
}
