/*
 * Per-channel GET_UT_CALIBRATION_STATUS query whose result is one Boolean flag.
 */
package fr.m2m.bart.actions;

public class ActionGetUtCalibrationStatus extends ActionBaseChannelGet<Boolean> {
    public ActionGetUtCalibrationStatus(int idx) {
        super(EActionType.GET_UT_CALIBRATION_STATUS, idx);
    }
}
