/*
 * Labels remote combo entries with the RemoteMode constant's toString text, such as ALL; anything
 * that is not a RemoteMode gets an empty label.
 */
package com.fenvonor.jiveX.tools.ce.persistence;

import com.fenvonor.jiveX.tools.swing.combo.KeyProvider;

class RemoteLabelProvider
	implements KeyProvider {

	final RVEventInspector	i;

	RemoteLabelProvider( RVEventInspector i ) {
		super();
		this.i = i;
	}

	@Override
	public String keyOf( Object item ) {
		if( null != item && item instanceof RVEventInspector.RemoteMode ) {
			return ( (RVEventInspector.RemoteMode)item ).toString();
		}
		return "";
	}
}
