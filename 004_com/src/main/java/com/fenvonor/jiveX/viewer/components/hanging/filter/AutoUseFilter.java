/*
 * Filters protocols by the auto-use mode read from the source on each call: 0 accepts all, 1 only
 * protocols marked for automatic use, 2 only those not marked, and any other mode rejects every
 * protocol.
 */
package com.fenvonor.jiveX.viewer.components.hanging.filter;

import com.fenvonor.jiveX.tools.swing.table.Filter;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;

public class AutoUseFilter implements Filter<HangingProtocol> {
	private ProtocolFilterSource source;
	
	public AutoUseFilter(ProtocolFilterSource src) {
		source = src;
	}
	
	@Override
	public boolean accept(HangingProtocol p) {
		Boolean usableAutomacticly = p.getUseHangingProtocolAutomatically();

		switch (source.getMode()) {
			case 0:
				return true;
			case 1:
				return usableAutomacticly;
			case 2:
				return !usableAutomacticly;
		}
		
		return false;
	}
}
