/*
 * SET_SAMPLING_FREQUENCY action; it takes a Double object, so the stored parameter may be null.
 */
package fr.m2m.bart.actions;

public class ActionSetSamplingFrequency extends ActionBaseSet<Double> {

    public ActionSetSamplingFrequency(Double samplingFrequency) {
        super(EActionType.SET_SAMPLING_FREQUENCY, samplingFrequency);
    }
}
