/*
 * Checks that each action class reports its command type, channel index and parameter through the
 * IAction and IActionChannel views, that an A-scan action returns the float array passed to
 * setResult, and that set actions refuse getResult.
 */
package fr.m2m.bart.actions;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import fr.m2m.bart.interfaces.IAction;
import fr.m2m.bart.interfaces.IActionChannel;

class ActionsTest {

    @Test
    void actionsCarryTheirCommand() {
        IActionChannel<Void, Double> delay = new ActionSetReceptionDelay(2, 1.5);
        assertEquals(EActionType.SET_RECEPTION_DELAY, delay.getActionType());
        assertEquals(2, delay.getChannelIndex());
        assertEquals(1.5, delay.getParameter());

        IAction<Void, Double> gain = new ActionSetGainGeneral(3.0);
        assertEquals(EActionType.SET_GAIN_GENERAL, gain.getActionType());
        assertEquals(3.0, gain.getParameter());

        // ActionGetAScanF is built from a channel alone, so its parameter is null and its result
        // exists only once setResult has stored the three samples.
        ActionGetAScanF aScan = new ActionGetAScanF(1);
        assertEquals(EActionType.GET_ASCAN_F, aScan.getActionType());
        assertEquals(1, aScan.getChannelIndex());
        assertNull(aScan.getParameter());
        float[] samples = {0f, 2f, 0f};
        aScan.setResult(samples);
        assertArrayEquals(samples, aScan.getResult());
    }

    @Test
    void setActionsHaveNoResult() {
        // Set commands are typed with a Void result, yet getResult throws instead of returning
        // null, for both the general and the per-channel kind.
        assertThrows(UnsupportedOperationException.class, () -> new ActionSetGainGeneral(3.0).getResult());
        assertThrows(UnsupportedOperationException.class, () -> new ActionSetReceptionDelay(2, 1.5).getResult());
    }
}
