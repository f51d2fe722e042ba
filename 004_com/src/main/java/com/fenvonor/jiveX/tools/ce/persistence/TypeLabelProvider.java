/*
 * Labels type combo entries with the RVEventType's toString text; the blank first entry, and any
 * other item that is not a type, gets an empty label.
 */
package com.fenvonor.jiveX.tools.ce.persistence;

import com.fenvonor.jiveX.general.data.event.rv.RVEventType;
import com.fenvonor.jiveX.tools.swing.combo.KeyProvider;

class TypeLabelProvider
	implements KeyProvider {

	final RVEventInspector	i;

	TypeLabelProvider( RVEventInspector i ) {
		super();
		this.i = i;
	}

	@Override
	public String keyOf( Object item ) {
		if( null != item && item instanceof RVEventType ) {
			return ( (RVEventType)item ).toString();
		}
		return "";
	}
}
