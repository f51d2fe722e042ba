/*
 * Orders Edid objects, sorting null after any non-null record, by manufacturer id, then product
 * id, serial number, monitor serial number, monitor name and plug-and-play id. Each field is
 * compared with StringComparator, and the first non-zero result decides. Monitor uses one shared
 * instance to sort a monitor's EDIDs before joining their serial numbers into an id.
 */
package com.fenvonor.tools.awt.screen;

import com.fenvonor.tools.awt.screen.edid.Edid;
import com.fenvonor.tools.text.StringComparator;

import java.util.Comparator;

class GraphicsCardComparator implements Comparator {
	
	private StringComparator textComparator = new StringComparator();
	
	public int compare(Object o1, Object o2) {
		Edid e1 = (Edid)o1;
		Edid e2 = (Edid)o2;
		
		int result;
		
		if(e1 == null && e2 == null){
			return 0;
		}
		
		if(e1 == null) {
			return 1;
		}
		
		if(e2 == null) {
			return -1;
		}			
		
		// Bei Gleichheit innerhalb einer Gruppe wird weiter mit dem nächsten Sortierungskriterium verglichen
		
		result = 0;
		result = textComparator.compare(e1.getManufacturerId(), e2.getManufacturerId());
		if(result != 0) {
			return result;
		}
		
		result = textComparator.compare(e1.getProductId(), e2.getProductId() );
		if(result != 0) {
			return result;
		}
		
		result = textComparator.compare(e1.getSerialNumber(), e2.getSerialNumber());
		if(result != 0) {
			return result;
		}

		result = textComparator.compare(e1.getMonitorSerialNumber(), e2.getMonitorSerialNumber());
		if(result != 0) {
			return result;
		}

		result = textComparator.compare(e1.getMonitorName(), e2.getMonitorName());
		if(result != 0) {
			return result;
		}
		
		result = textComparator.compare(e1.getPlugAndPlayId(),e2.getPlugAndPlayId());
		return result;
	}

}
