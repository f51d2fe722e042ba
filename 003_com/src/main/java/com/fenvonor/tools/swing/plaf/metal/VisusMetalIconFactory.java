/*
 * Serves the look's icons from static getters that build each icon on first request and return the
 * cached instance afterwards. Control and menu icons come from the Visus icon classes. Tree drive
 * icons are fetched by key from a MultiLanguage instance registered under "FileChooserIcons" when
 * the class loads. A getter sharing its name with a static MetalIconFactory method hides it only
 * for calls made through this class.
 */
package com.fenvonor.tools.swing.plaf.metal;

import com.fenvonor.tools.multilanguage.MultiLanguage;

import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.plaf.metal.MetalIconFactory;

public class VisusMetalIconFactory extends MetalIconFactory implements Serializable
{
	private static Icon checkBoxIcon, radioButtonIcon, menuArrowIcon, checkBoxMenuItemIcon, radioButtonMenuItemIcon, treeCDROMIcon, treeHDDIcon, treeNETIcon, checkMenuItemIcon;
	private static MultiLanguage multiLanguage;
	private static String multiLanguageResource = "com/fenvonor/resources/tools/swing/plaf/metal/metalIconFactory.cfg";

	/**
	 * The instance must be registered before any tree icon getter runs, which the static
	 * initializer ensures.
	 */
	static
	{
		MultiLanguage.createInstance("FileChooserIcons",multiLanguageResource,true);
		multiLanguage = MultiLanguage.getInstance("FileChooserIcons");
	}
	
	public static Icon getRadioButtonIcon()
	{
		if (radioButtonIcon == null) radioButtonIcon = new VisusMetalRadioButtonIcon();
		return radioButtonIcon;
	}

	public static Icon getCheckBoxIcon()
	{
		if (checkBoxIcon == null) checkBoxIcon = new VisusMetalCheckBoxIcon();
		return checkBoxIcon;
	}

	public static Icon getMenuArrowIcon()
	{
		if (menuArrowIcon == null) menuArrowIcon = new VisusMetalMenuArrowIcon();
		return menuArrowIcon;
	}
	
	public static Icon getRadioButtonMenuItemIcon()
	{
		if ( radioButtonMenuItemIcon == null ) radioButtonMenuItemIcon = new VisusMetalRadioButtonMenuItemIcon();
		return radioButtonMenuItemIcon;
	}

	public static Icon getCheckBoxMenuItemIcon()
	{
		if ( checkBoxMenuItemIcon == null ) checkBoxMenuItemIcon = new VisusMetalCheckBoxMenuItemIcon();
		return checkBoxMenuItemIcon;
	}

	public static Icon getCheckMenuItemIcon()
	{
		if ( checkMenuItemIcon == null ) checkMenuItemIcon = new VisusMetalCheckMenuItemIcon();
		return checkMenuItemIcon;
  }    

	public static Icon getTreeCDROMIcon()
	{
		// A null result leaves the field null, so the lookup repeats on the next call.
		if ( treeCDROMIcon == null ) treeCDROMIcon = multiLanguage.getIcon("iconCDROM");
		return treeCDROMIcon;
	}

	public static Icon getTreeHardDriveIcon()
	{
		if ( treeHDDIcon == null ) treeHDDIcon = multiLanguage.getIcon("iconHDD");
		return treeHDDIcon;
	}

	public static Icon getTreeNetworkDriveIcon()
	{
		if ( treeNETIcon == null ) treeNETIcon = multiLanguage.getIcon("iconNET");
		return treeNETIcon;
	}
}
