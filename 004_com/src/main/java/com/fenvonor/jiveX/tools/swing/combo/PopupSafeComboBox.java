package com.fenvonor.jiveX.tools.swing.combo;

import com.fenvonor.tools.system.OSVersion;

import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class PopupSafeComboBox extends JComboBox {
	/**
	 * A null value means the setting has not been computed yet. It is computed once and shared by
	 * all instances.
	 */
	private static Boolean ignoreLightWeightSetting; 

	public PopupSafeComboBox() {
		super();
	}
	
	public PopupSafeComboBox(ComboBoxModel aModel) { 
		super(aModel);
	}

	public PopupSafeComboBox(String[] items) { 
		super(items);
	}

	public PopupSafeComboBox(Object[] items) { 
		super(items);
	}

	public PopupSafeComboBox(Vector<?> items) { 
		super(items);
	}

	/**
	 * On Apple systems the lightweight popup setting is left unchanged,
	 * unless this workaround is disabled by a system property.
	 */	
	public void setLightWeightPopupEnabled(boolean aFlag) {
		if (ignoreLightWeightSetting == null) {
			// Setting that system property to true turns the workaround off on Apple systems.
			ignoreLightWeightSetting = OSVersion.isApple() && !Boolean.getBoolean("jx.NoLighweightPopupOnMac9319.disabled");
		}
		// When ignored, the popup keeps whatever lightweight setting JComboBox already has.
		if (! ignoreLightWeightSetting)
			super.setLightWeightPopupEnabled(aFlag);
	}
}
