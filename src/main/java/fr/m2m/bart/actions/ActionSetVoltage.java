/*
 * SET_VOLTAGE action taking a Double object, stored unchanged as the parameter.
 */
package fr.m2m.bart.actions;

public class ActionSetVoltage extends ActionBaseSet<Double> {
    public ActionSetVoltage(Double voltage) {
        super(EActionType.SET_VOLTAGE, voltage);
    }
}
