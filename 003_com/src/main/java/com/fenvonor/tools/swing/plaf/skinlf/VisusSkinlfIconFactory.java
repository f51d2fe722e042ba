package com.fenvonor.tools.swing.plaf.skinlf;

import com.fenvonor.tools.multilanguage.MultiLanguage;

import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.plaf.metal.MetalIconFactory;

/**
 * 
 * Liefert modernisierte bzw. alternative Icons f&uuml;r L&F-Objekte
 */
public class VisusSkinlfIconFactory extends MetalIconFactory implements Serializable {


	private static Icon treeCDROMIcon;
	private static Icon treeHDDIcon;
	private static Icon treeNETIcon;
	private static Icon treeFLOPPYIcon;
	private static Icon treeREMOVABLEIcon;

	private static MultiLanguage multiLanguage;

	//static constructor
	private static final String multiLanguageResource = "com/fenvonor/resources/tools/swing/plaf/skinlf/skinlfIconFactory.cfg";
	static {
		// The "FileChooserIcons" instance must be created before getInstance reads it; every icon
		// getter below depends on multiLanguage being set by this block.
		MultiLanguage.createInstance(
			"FileChooserIcons",
			multiLanguageResource,
			true);
		multiLanguage = MultiLanguage.getInstance("FileChooserIcons");
	}


	/**
	 * Liefert das Icon f&uuml;r ein CDROM-Laufwerk.
	 *
	 * @return ein Image-Icon
	 */
	public static Icon getModernTreeCDROMIcon() {
		// Each icon is loaded on its first call and cached in a static field shared by all
		// callers. If getIcon yields null, the lookup runs again on the next call. There is no
		// locking, so concurrent first calls may each load the icon.
		if(treeCDROMIcon == null) {
			treeCDROMIcon = multiLanguage.getIcon("modern.iconCDROM");
		}
		return treeCDROMIcon;
	}

	/**
	 * Liefert das Icon f&uuml;r ein Festplattenlaufwerk.
	 *
	 * @return ein Image-Icon
	 */
	public static Icon getModernTreeHardDriveIcon() {
		if(treeHDDIcon == null) {
			treeHDDIcon = multiLanguage.getIcon("modern.iconHDD");
		}
		return treeHDDIcon;
	}


	/**
	 * Liefert das Icon für ein Netzlaufwerk.
	 *
	 * @return ein Image-Icon
	 */
	public static Icon getModernTreeNetworkDriveIcon() {
		if(treeNETIcon == null) {
			treeNETIcon = multiLanguage.getIcon("modern.iconNET");
		}
		return treeNETIcon;
	}

	/**
	 * Liefert das Icon für ein Wechselmedienlaufwerk.
	 *
	 * @return ein Image-Icon
	 */
	public static Icon getModernTreeRemovableDriveIcon() {
		if(treeREMOVABLEIcon == null) {
			treeREMOVABLEIcon = multiLanguage.getIcon("modern.iconREMOVABLE");
		}
		return treeREMOVABLEIcon;
	}

	/**
	 * Liefert das Icon für ein Diskettenlaufwerk.
	 *
	 * @return ein Image-Icon
	 */
	public static Icon getModernTreeFloppyDriveIcon() {
		if(treeFLOPPYIcon == null) {
			treeFLOPPYIcon = multiLanguage.getIcon("modern.iconFLOPPY");
		}
		return treeFLOPPYIcon;
	}
	
}
