/*
 * Holds one on/off flag per view property, saying whether that property gets reset, and moves the
 * flags to and from a configuration element named ResetConfiguration. The constructor chooses the
 * starting state: either the field defaults or everything off. load then overwrites only the flags
 * whose attribute is present, so calling it after construction layers stored settings over that
 * start. save writes fifteen flags back under the same attribute names, so its result can be
 * passed to load again. Three flags are private with getters and setters; the others are public
 * fields that callers read and set directly.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;

public class ResetSettings
{
	/**
	 * Name given to the element that save creates; load reads attributes from whatever element it
	 * receives and never compares its name with this one.
	 */
	public static final String RESET_ELEMENT_NAME = "ResetConfiguration";
	/**
	 * Each attribute name below is used by both load and save, so renaming one changes the stored
	 * format, and configurations written under the old name would no longer set that flag.
	 */
	private static final String ATTR_RESET_WINDOW_LEVEL    = "resetWindowLevel";
	private static final String ATTR_RESET_ZOOM            = "resetZoom";
	private static final String ATTR_RESET_PAN             = "resetPan";
	private static final String ATTR_RESET_ANNOTATIONS     = "resetAnnotations";
	private static final String ATTR_RESET_IMAGE_FILTER    = "resetImageFilter";
	private static final String ATTR_RESET_SHUTTERS        = "resetShutters";
	private static final String ATTR_RESET_PSEUDO_COLOR    = "resetPseudoColor";
	private static final String ATTR_RESET_INVERSION       = "resetInversion";
	private static final String ATTR_RESET_ROTATION        = "resetRotation";
	private static final String ATTR_RESET_MIRRORING       = "resetMirroring";
	private static final String ATTR_RESET_MPR_VR_ORIENTATION = "resetMPRVROrientation";
	private static final String ATTR_RESET_MPR_VR_ROTATION_CENTER = "resetMPRVRRotationCenter";
	private static final String ATTR_RESET_MPR_SLAB = "resetMPRSlab";
	private static final String ATTR_RESET_VR_PRESET = "resetVRPreset";
	private static final String ATTR_RESET_VR_WINDOW_LEVEL = "resetVRWindowLevel";

	
	/**
	 * These defaults apply when the constructor gets true: the image filter flag and every MPR and
	 * VR flag start false, and all other flags start true.
	 */
	private boolean resetWindowLevelEnabled = true;
	private boolean resetZoomEnabled        = true;
	private boolean resetPanEnabled         = true;
	public  boolean resetAnnotationsEnabled = true;
	public  boolean resetImageFilterEnabled = false;
	public  boolean resetSuttersEnabled     = true;
	public  boolean resetPseudoColorEnabled = true;
	public  boolean resetInversionEnabled   = true;
	public  boolean resetRotationEnabled    = true;
	public  boolean resetMirroringEnabled   = true;
	public  boolean resetMprVrOrientationEnabled = false;
	public  boolean resetMprVrRotationCenterEnabled = false;
	/**
	 * load and save use this flag, not resetMprVrRotationCenterEnabled, for the
	 * resetMPRVRRotationCenter attribute; within this class the Enabled field is set only by the
	 * constructor.
	 */
	public  boolean resetMprVrRotationCenterFlag = false;
	public  boolean resetMprSlabEnabled = false;
	public  boolean resetVrPresetEnabled = false;
	public  boolean resetVrWindowLevelEnabled = false;

	
	/**
	 * With true, the field defaults above stay untouched, so new ResetSettings(true) still has
	 * resetImageFilterEnabled false. With false, every flag is cleared, including both rotation
	 * center fields.
	 */
	public ResetSettings(boolean initState)
	{
		if (!initState)
		{
			resetWindowLevelEnabled  = false;
			resetZoomEnabled         = false;
			resetPanEnabled          = false;
			resetAnnotationsEnabled  = false;
			resetImageFilterEnabled  = false;
			resetSuttersEnabled      = false;
			resetPseudoColorEnabled  = false;
			resetInversionEnabled    = false;
			resetRotationEnabled     = false;
			resetMirroringEnabled    = false;
			resetMprVrOrientationEnabled = false;
			resetMprVrRotationCenterEnabled = false;
			resetMprVrRotationCenterFlag = false;
			resetMprSlabEnabled = false;
			resetVrPresetEnabled = false;
			resetVrWindowLevelEnabled = false;
		}
	}
	
	
	public void load(ConfigurationElement element) throws ConfigurationException
	{
		// A null element leaves all flags as they were and raises no error.
		if (element == null) return;
		
		// Each flag changes only when its attribute is present, so an element carrying just
		// resetZoom="false" turns off zoom reset and keeps every other current value. If
		// getBooleanValue throws, the flags read before it keep their new values and the exception
		// propagates.
		if (element.checkForAttribute(ATTR_RESET_WINDOW_LEVEL))
			resetWindowLevelEnabled = element.getBooleanValue(ATTR_RESET_WINDOW_LEVEL);

		if (element.checkForAttribute(ATTR_RESET_ZOOM))
			resetZoomEnabled = element.getBooleanValue(ATTR_RESET_ZOOM);
		
		if (element.checkForAttribute(ATTR_RESET_PAN))
			resetPanEnabled = element.getBooleanValue(ATTR_RESET_PAN);
		
		if (element.checkForAttribute(ATTR_RESET_ANNOTATIONS))
			resetAnnotationsEnabled = element.getBooleanValue(ATTR_RESET_ANNOTATIONS);
		
		if (element.checkForAttribute(ATTR_RESET_IMAGE_FILTER))
			resetImageFilterEnabled = element.getBooleanValue(ATTR_RESET_IMAGE_FILTER);
		
		if (element.checkForAttribute(ATTR_RESET_SHUTTERS))
			resetSuttersEnabled = element.getBooleanValue(ATTR_RESET_SHUTTERS);
		
		if (element.checkForAttribute(ATTR_RESET_PSEUDO_COLOR))
			resetPseudoColorEnabled = element.getBooleanValue(ATTR_RESET_PSEUDO_COLOR);
		
		if (element.checkForAttribute(ATTR_RESET_INVERSION))
			resetInversionEnabled = element.getBooleanValue(ATTR_RESET_INVERSION);
		
		if (element.checkForAttribute(ATTR_RESET_ROTATION))
			resetRotationEnabled = element.getBooleanValue(ATTR_RESET_ROTATION);
		
		if (element.checkForAttribute(ATTR_RESET_MIRRORING))
			resetMirroringEnabled = element.getBooleanValue(ATTR_RESET_MIRRORING);
		
		if (element.checkForAttribute(ATTR_RESET_MPR_VR_ORIENTATION))
			resetMprVrOrientationEnabled = element.getBooleanValue(ATTR_RESET_MPR_VR_ORIENTATION);
		
		// This attribute is read into resetMprVrRotationCenterFlag, the same field save writes for
		// it.
		if (element.checkForAttribute(ATTR_RESET_MPR_VR_ROTATION_CENTER))
			resetMprVrRotationCenterFlag = element.getBooleanValue(ATTR_RESET_MPR_VR_ROTATION_CENTER);
		
		if (element.checkForAttribute(ATTR_RESET_MPR_SLAB))
			resetMprSlabEnabled = element.getBooleanValue(ATTR_RESET_MPR_SLAB);
		
		if (element.checkForAttribute(ATTR_RESET_VR_PRESET))
			resetVrPresetEnabled = element.getBooleanValue(ATTR_RESET_VR_PRESET);
		
		if (element.checkForAttribute(ATTR_RESET_VR_WINDOW_LEVEL))
			resetVrWindowLevelEnabled = element.getBooleanValue(ATTR_RESET_VR_WINDOW_LEVEL);
		
	}

	
	/**
	 * Builds a fresh element on each call and writes each of the fifteen persisted flags as the
	 * literal string "true" or "false", under the names load checks for. Passing the result back
	 * to load therefore restores those values.
	 */
	public ConfigurationElement save()
	{
		ConfigurationElement element = new ConfigurationElement(RESET_ELEMENT_NAME);

		element.addAttribute(ATTR_RESET_WINDOW_LEVEL, resetWindowLevelEnabled ? "true" : "false");
		element.addAttribute(ATTR_RESET_ZOOM,         resetZoomEnabled ? "true" : "false");
		element.addAttribute(ATTR_RESET_PAN,          resetPanEnabled ? "true" : "false");
		element.addAttribute(ATTR_RESET_ANNOTATIONS,  resetAnnotationsEnabled ? "true" : "false");
		element.addAttribute(ATTR_RESET_IMAGE_FILTER, resetImageFilterEnabled ? "true" : "false");
		element.addAttribute(ATTR_RESET_SHUTTERS,     resetSuttersEnabled ? "true" : "false");
		element.addAttribute(ATTR_RESET_PSEUDO_COLOR, resetPseudoColorEnabled ? "true" : "false");
		element.addAttribute(ATTR_RESET_INVERSION,    resetInversionEnabled ? "true" : "false");
		element.addAttribute(ATTR_RESET_ROTATION,     resetRotationEnabled ? "true" : "false");
		element.addAttribute(ATTR_RESET_MIRRORING,     resetMirroringEnabled ? "true" : "false");
		element.addAttribute(ATTR_RESET_MPR_VR_ORIENTATION,     resetMprVrOrientationEnabled ? "true" : "false");
		element.addAttribute(ATTR_RESET_MPR_VR_ROTATION_CENTER,     resetMprVrRotationCenterFlag ? "true" : "false");
		element.addAttribute(ATTR_RESET_MPR_SLAB,     resetMprSlabEnabled ? "true" : "false");
		element.addAttribute(ATTR_RESET_VR_PRESET,     resetVrPresetEnabled ? "true" : "false");
		element.addAttribute(ATTR_RESET_VR_WINDOW_LEVEL,     resetVrWindowLevelEnabled ? "true" : "false");

		
		return element;
	}

	
	/**
	 * Only the three private flags have accessors; the remaining flags are public fields.
	 */
	public boolean getResetWindowLevel()
	{
		return resetWindowLevelEnabled;
	}
	
	
	public void setResetWindowLevel(boolean resetWindowLevel)
	{
		this.resetWindowLevelEnabled = resetWindowLevel;
	}
	
	
	public boolean getResetZoom()
	{
		return resetZoomEnabled;
	}

	
	public void setResetZoom(boolean resetZoom)
	{
		this.resetZoomEnabled = resetZoom;
	}

	
	public boolean getResetPan()
	{
		return resetPanEnabled;
	}


	public void setResetPan(boolean resetPan)
	{
		this.resetPanEnabled = resetPan;
	}

}
