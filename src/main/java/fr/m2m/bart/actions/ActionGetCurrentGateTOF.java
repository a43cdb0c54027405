/*
 * Per-channel GET_CURRENT_GATE_TOF query whose single Double result is filled through setResult.
 */
package fr.m2m.bart.actions;

public class ActionGetCurrentGateTOF extends ActionBaseChannelGet<Double>  {
    public ActionGetCurrentGateTOF(int channelIndex) {
        super(EActionType.GET_CURRENT_GATE_TOF, channelIndex);
    }
}
