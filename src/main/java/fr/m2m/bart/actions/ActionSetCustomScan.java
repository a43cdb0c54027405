/*
 * SET_CUSTOM_SCAN action whose parameter, a list of lists of channel index sets, is stored as
 * passed.
 */
package fr.m2m.bart.actions;

import java.util.List;
import java.util.Set;

public class ActionSetCustomScan extends ActionBaseSet<List<List<Set<Integer>>>> {
	public ActionSetCustomScan(List<List<Set<Integer>>> channelIndexList) {
		super(EActionType.SET_CUSTOM_SCAN, channelIndexList);
	}
}
