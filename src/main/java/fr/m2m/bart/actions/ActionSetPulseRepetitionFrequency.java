/*
 * SET_PULSE_REPETITION_FREQUENCY action carrying the frequency as a boxed Double.
 */
package fr.m2m.bart.actions;

public class ActionSetPulseRepetitionFrequency extends ActionBaseSet<Double> {
	public ActionSetPulseRepetitionFrequency(double prf) {
		super(EActionType.SET_PULSE_REPETITION_FREQUENCY , prf);
	}
}
