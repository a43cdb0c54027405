/*
 * SET_ANALOGIC_GAIN action; the primitive gain is boxed into a Double parameter.
 */
package fr.m2m.bart.actions;

public class ActionSetAnalogicGain extends ActionBaseSet<Double> {
	public ActionSetAnalogicGain(double gain) {
		super(EActionType.SET_ANALOGIC_GAIN, gain);
	}
}
