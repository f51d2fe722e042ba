/*
 * Combo box whose light-weight popup switch can be disabled process-wide: on Apple systems, unless
 * a system property opts out, every request to change it is ignored.
 */
package com.fenvonor.jiveX.tools.swing.combo;

import com.fenvonor.tools.system.OSVersion;

import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * Alter JComboBox implementation to disable light weight popups on Mac OS X.
 */
public class PopupSafeComboBox extends JComboBox {

	private static Boolean lightWeightPopupDisabled = null;
	
	
	public PopupSafeComboBox() {
		super();
	}

	public PopupSafeComboBox(ComboBoxModel model) {
		super(model);
	}

	public PopupSafeComboBox(String[] items) {
		super(items);
	}

	public PopupSafeComboBox(Object[] items) {
		super(items);
	}

	@SuppressWarnings("rawtypes")
	public PopupSafeComboBox(Vector items) {
		super(items);
	}
	
	@Override
	public void setLightWeightPopupEnabled(boolean aFlag) {
		// Decided once on first use and shared by all instances; Boolean.getBoolean is true only
		// when the property is set to true.
		if(lightWeightPopupDisabled == null) {
			lightWeightPopupDisabled = Boolean.valueOf( 
					OSVersion.isApple()
					&& !Boolean.getBoolean("jx.NoLighweightPopupOnMac9319.disabled") );
		}
		if(!lightWeightPopupDisabled.booleanValue()) {
			super.setLightWeightPopupEnabled(aFlag);
		}
	}

}
