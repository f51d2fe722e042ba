package com.fenvonor.tools.swing.combo;

import com.fenvonor.tools.system.OSVersion;

import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class VisusJComboBox extends JComboBox {
	public VisusJComboBox() {
		super();
	}

	/**
	 *
	 * @param model
	 */
	public VisusJComboBox(ComboBoxModel model) {
		super(model);
	}

	/**
	 *
	 * @param entries
	 */
	@SuppressWarnings("rawtypes")
	public VisusJComboBox(Vector entries) {
		super(entries);
	}

	/**
	 *
	 * @param entries
	 */
	public VisusJComboBox(Object[] entries) {
		super(entries);
	}

	/**
	 *
	 * @param entries
	 */
	public VisusJComboBox(String[] entries) {
		super(entries);
	}



	/**
	 * Auf OS-X wird die Einstellung ignoriert, es sei denn die
	 * System-Property "jx.NoLighweightPopupOnMac9319.disabled" ist gesetzt.
	 *
	 * @param lightWeightPopupEnabled
	 */
	public void setLightWeightPopupEnabled(boolean lightWeightPopupEnabled) {
		// Decided once and cached for all instances; the system property is read only on the first
		// call and counts only when set to "true", case ignored.
		if (bug9319MacOSWorkaround == null) {
			bug9319MacOSWorkaround = OSVersion.isApple() && (! Boolean.getBoolean("jx.NoLighweightPopupOnMac9319.disabled"));
		}
		if (!bug9319MacOSWorkaround) {
			super.setLightWeightPopupEnabled(lightWeightPopupEnabled);
		}

	}
	private static Boolean bug9319MacOSWorkaround = null;


}
