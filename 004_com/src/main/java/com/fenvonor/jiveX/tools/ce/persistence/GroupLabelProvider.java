/*
 * Labels group combo entries with the group's toString text; anything that is not an RVEventGroup,
 * such as the blank first entry, gets an empty label.
 */
package com.fenvonor.jiveX.tools.ce.persistence;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.swing.combo.KeyProvider;

class GroupLabelProvider
	implements KeyProvider {

	final RVEventInspector	i;

	GroupLabelProvider( RVEventInspector i ) {
		super();
		this.i = i;
	}

	@Override
	public String keyOf( Object item ) {
		if( null != item && item instanceof RVEventGroup ) {
			return ( (RVEventGroup)item ).toString();
		}
		return "";
	}
}
