/*
 * Labels class combo entries with the simple class name; anything that is not a Class, such as the
 * blank first entry, gets an empty label.
 */
package com.fenvonor.jiveX.tools.ce.persistence;

import com.fenvonor.jiveX.tools.swing.combo.KeyProvider;

class ClassLabelProvider
	implements KeyProvider {

	final RVEventInspector	i;

	ClassLabelProvider( RVEventInspector i ) {
		super();
		this.i = i;
	}

	@Override
	public String keyOf( Object item ) {
		if( null != item && item instanceof Class<?> ) {
			return ( (Class<?>)item ).getSimpleName();
		}
		return "";
	}
}
