/*
 * Per-channel GET_CURRENT_GATE_AMPLITUDE query; its result is a single Double value.
 */
package fr.m2m.bart.actions;

public class ActionGetCurrentGateAmplitude extends ActionBaseChannelGet<Double> {
    public ActionGetCurrentGateAmplitude(int channelIndex) {
        super(EActionType.GET_CURRENT_GATE_AMPLITUDE, channelIndex);
    }
}
