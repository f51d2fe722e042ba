/*
 * Holds one on/off flag per view aspect (window level, zoom, pan, annotations, image filter,
 * shutters, pseudo color, inversion, rotation, mirroring, MPR/VR and fusion settings) and moves
 * those flags to and from a ConfigurationElement. The constructor sets a starting set of flags.
 * applyConfiguration then overwrites only the flags whose attribute the element carries.
 * createConfiguration writes each keyed flag back as an attribute under the element name
 * ResetConfiguration. Writing and reading use the same key constants, so the element from
 * createConfiguration carries an attribute for every key that applyConfiguration looks for.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;

public class ResetSettings {
	/**
	 * Name given to the element built by createConfiguration; applyConfiguration does not check
	 * the name, so it reads these attributes from an element of any name.
	 */
	public static final String ELEMENT_NAME = "ResetConfiguration";

	/**
	 * Each key is both written by createConfiguration and read by applyConfiguration, so renaming
	 * one changes which stored attribute its flag is read from.
	 */
	private static final String RESET_WINDOW_LEVEL_KEY = "resetWindowLevel";
	private static final String RESET_ZOOM_KEY = "resetZoom";
	private static final String RESET_PAN_KEY = "resetPan";
	private static final String RESET_ANNOTATIONS_KEY = "resetAnnotations";
	private static final String RESET_IMAGE_FILTER_KEY = "resetImageFilter";
	private static final String RESET_SHUTTERS_KEY = "resetShutters";
	private static final String RESET_PSEUDO_COLOR_KEY = "resetPseudoColor";
	private static final String RESET_INVERSION_KEY = "resetInversion";
	private static final String RESET_ROTATION_KEY = "resetRotation";
	private static final String RESET_MIRRORING_KEY = "resetMirroring";
	private static final String RESET_MPR_VR_ORIENTATION_KEY = "resetMPRVROrientation";
	private static final String RESET_MPR_VR_ROTATION_CENTER_KEY = "resetMPRVRRotationCenter";
	private static final String RESET_MPR_SLAB_KEY = "resetMPRSlab";
	private static final String RESET_VR_PRESET_KEY = "resetVRPreset";
	private static final String RESET_VR_WINDOW_LEVEL_KEY = "resetVRWindowLevel";
	private static final String RESET_FUSION_PSEUDO_COLOR_KEY = "resetFusionPseudoColor";
	private static final String RESET_FUSION_OPACITY_KEY = "resetFusionOpacity";
	private static final String RESET_FUSION_GEOMETRY_KEY = "resetFusionGeometry";

	/**
	 * Window level, zoom, pan and the three fusion flags are private and reached through
	 * accessors; the other flags are public fields read and written directly.
	 */
	private boolean resetWindowLevel;
	private boolean resetZoom;
	private boolean resetPan;
	public boolean resetAnnotations;
	public boolean resetImageFilter;
	public boolean resetShutters;
	public boolean resetPseudoColor;
	public boolean resetInversion;
	public boolean resetRotation;
	public boolean resetMirroring;
	public boolean resetMPRVROrientation;
	public boolean resetMPRVRUnusedFlag;
	public boolean resetMPRVRRotationCenter;
	public boolean resetMPRSlab;
	public boolean resetVRPreset;
	public boolean resetVRWindowLevel;
	private boolean resetFusionPseudoColor;
	private boolean resetFusionOpacity;
	private boolean resetFusionGeometry;

	/**
	 * With all true, window level, zoom, pan, annotations, shutters, pseudo color, inversion,
	 * rotation and mirroring start set, while image filter and the MPR, VR and fusion flags start
	 * clear; with all false every flag starts clear.
	 */
	public ResetSettings(boolean all) {
		resetFusionGeometry = false;
		resetFusionOpacity = false;
		resetFusionPseudoColor = false;
		resetVRWindowLevel = false;
		resetVRPreset = false;
		resetMPRSlab = false;
		resetMPRVRRotationCenter = false;
		resetMPRVRUnusedFlag = false;
		resetMPRVROrientation = false;
		resetMirroring = true;
		resetRotation = true;
		resetInversion = true;
		resetPseudoColor = true;
		resetShutters = true;
		resetImageFilter = false;
		resetAnnotations = true;
		resetPan = true;
		resetZoom = true;
		resetWindowLevel = true;

		// Clears every flag after the defaults above, so the true-case list is the only place that
		// decides which flags start set.
		if (all == false) {
			resetWindowLevel = false;
			resetZoom = false;
			resetPan = false;
			resetAnnotations = false;
			resetImageFilter = false;
			resetShutters = false;
			resetPseudoColor = false;
			resetInversion = false;
			resetRotation = false;
			resetMirroring = false;
			resetMPRVROrientation = false;
			resetMPRVRUnusedFlag = false;
			resetMPRVRRotationCenter = false;
			resetMPRSlab = false;
			resetVRPreset = false;
			resetVRWindowLevel = false;
			resetFusionPseudoColor = false;
			resetFusionOpacity = false;
			resetFusionGeometry = false;
		}
	}

	/**
	 * Only attributes present on the element replace the current values; absent ones keep what the
	 * constructor or setters left. Example: new ResetSettings(true) given an element with only
	 * resetZoom=false ends with zoom clear, window level still set and image filter still clear.
	 */
	public void applyConfiguration(ConfigurationElement config) throws ConfigurationException {
		// A null element leaves every flag unchanged.
		if (config == null)
			return;
		// Flags are assigned one at a time in this order, so if a read throws
		// ConfigurationException, the flags assigned before it keep their new values.
		if (config.checkForAttribute(RESET_WINDOW_LEVEL_KEY)) {
			resetWindowLevel = config.getBooleanValue(RESET_WINDOW_LEVEL_KEY);
		}
		if (config.checkForAttribute(RESET_ZOOM_KEY)) {
			resetZoom = config.getBooleanValue(RESET_ZOOM_KEY);
		}
		if (config.checkForAttribute(RESET_PAN_KEY)) {
			resetPan = config.getBooleanValue(RESET_PAN_KEY);
		}
		if (config.checkForAttribute(RESET_ANNOTATIONS_KEY)) {
			resetAnnotations = config.getBooleanValue(RESET_ANNOTATIONS_KEY);
		}
		if (config.checkForAttribute(RESET_IMAGE_FILTER_KEY)) {
			resetImageFilter = config.getBooleanValue(RESET_IMAGE_FILTER_KEY);
		}
		if (config.checkForAttribute(RESET_SHUTTERS_KEY)) {
			resetShutters = config.getBooleanValue(RESET_SHUTTERS_KEY);
		}
		if (config.checkForAttribute(RESET_PSEUDO_COLOR_KEY)) {
			resetPseudoColor = config.getBooleanValue(RESET_PSEUDO_COLOR_KEY);
		}
		if (config.checkForAttribute(RESET_INVERSION_KEY)) {
			resetInversion = config.getBooleanValue(RESET_INVERSION_KEY);
		}
		if (config.checkForAttribute(RESET_ROTATION_KEY)) {
			resetRotation = config.getBooleanValue(RESET_ROTATION_KEY);
		}
		if (config.checkForAttribute(RESET_MIRRORING_KEY)) {
			resetMirroring = config.getBooleanValue(RESET_MIRRORING_KEY);
		}
		if (config.checkForAttribute(RESET_MPR_VR_ORIENTATION_KEY)) {
			resetMPRVROrientation = config.getBooleanValue(RESET_MPR_VR_ORIENTATION_KEY);
		}
		if (config.checkForAttribute(RESET_MPR_VR_ROTATION_CENTER_KEY)) {
			resetMPRVRRotationCenter = config.getBooleanValue(RESET_MPR_VR_ROTATION_CENTER_KEY);
		}
		if (config.checkForAttribute(RESET_MPR_SLAB_KEY)) {
			resetMPRSlab = config.getBooleanValue(RESET_MPR_SLAB_KEY);
		}
		if (config.checkForAttribute(RESET_VR_PRESET_KEY)) {
			resetVRPreset = config.getBooleanValue(RESET_VR_PRESET_KEY);
		}
		if (config.checkForAttribute(RESET_VR_WINDOW_LEVEL_KEY)) {
			resetVRWindowLevel = config.getBooleanValue(RESET_VR_WINDOW_LEVEL_KEY);
		}
		if (config.checkForAttribute(RESET_FUSION_PSEUDO_COLOR_KEY)) {
			resetFusionPseudoColor = config.getBooleanValue(RESET_FUSION_PSEUDO_COLOR_KEY);
		}
		if (config.checkForAttribute(RESET_FUSION_OPACITY_KEY)) {
			resetFusionOpacity = config.getBooleanValue(RESET_FUSION_OPACITY_KEY);
		}
		if (config.checkForAttribute(RESET_FUSION_GEOMETRY_KEY)) {
			resetFusionGeometry = config.getBooleanValue(RESET_FUSION_GEOMETRY_KEY);
		}
	}

	/**
	 * Writes every keyed flag whether set or clear, so the element records the full state and not
	 * only the differences from the constructor defaults.
	 */
	public ConfigurationElement createConfiguration() {
		ConfigurationElement config = new ConfigurationElement(ELEMENT_NAME);

		// Values are stored as the literal strings "true" and "false".
		config.addAttribute(RESET_WINDOW_LEVEL_KEY, resetWindowLevel ? "true" : "false");
		config.addAttribute(RESET_ZOOM_KEY, resetZoom ? "true" : "false");
		config.addAttribute(RESET_PAN_KEY, resetPan ? "true" : "false");

		config.addAttribute(RESET_ANNOTATIONS_KEY, resetAnnotations ? "true" : "false");
		config.addAttribute(RESET_IMAGE_FILTER_KEY, resetImageFilter ? "true" : "false");
		config.addAttribute(RESET_SHUTTERS_KEY, resetShutters ? "true" : "false");

		config.addAttribute(RESET_PSEUDO_COLOR_KEY, resetPseudoColor ? "true" : "false");
		config.addAttribute(RESET_INVERSION_KEY, resetInversion ? "true" : "false");

		config.addAttribute(RESET_ROTATION_KEY, resetRotation ? "true" : "false");
		config.addAttribute(RESET_MIRRORING_KEY, resetMirroring ? "true" : "false");
		config.addAttribute(RESET_MPR_VR_ORIENTATION_KEY, resetMPRVROrientation ? "true" : "false");
		config.addAttribute(RESET_MPR_VR_ROTATION_CENTER_KEY, resetMPRVRRotationCenter ? "true" : "false");

		config.addAttribute(RESET_MPR_SLAB_KEY, resetMPRSlab ? "true" : "false");
		config.addAttribute(RESET_VR_PRESET_KEY, resetVRPreset ? "true" : "false");
		config.addAttribute(RESET_VR_WINDOW_LEVEL_KEY, resetVRWindowLevel ? "true" : "false");

		// Fusion attributes are added last, after the VR window level attribute.
		addFusionAttributes(config);

		return config;
	}

	/**
	 * Writes the three fusion keys into the element passed in and returns nothing.
	 */
	private void addFusionAttributes(ConfigurationElement config) {
		config.addAttribute(RESET_FUSION_PSEUDO_COLOR_KEY, resetFusionPseudoColor ? "true" : "false");
		config.addAttribute(RESET_FUSION_OPACITY_KEY, resetFusionOpacity ? "true" : "false");
		config.addAttribute(RESET_FUSION_GEOMETRY_KEY, resetFusionGeometry ? "true" : "false");
	}

	public boolean isResetWindowLevel() {
		return resetWindowLevel;
	}

	public void setResetWindowLevel(boolean resetWindowLevel) {
		this.resetWindowLevel = resetWindowLevel;
	}

	public boolean isResetZoom() {
		return resetZoom;
	}

	public void setResetZoom(boolean resetZoom) {
		this.resetZoom = resetZoom;
	}

	public boolean isResetPan() {
		return resetPan;
	}

	public void setResetPan(boolean resetPan) {
		this.resetPan = resetPan;
	}

	/**
	 * The fusion accessors drop the reset prefix from their names but read and write the
	 * resetFusion fields.
	 */
	public boolean isFusionPseudoColor() {
		return resetFusionPseudoColor;
	}

	public void setFusionPseudoColor(boolean resetFusionPseudoColor) {
		this.resetFusionPseudoColor = resetFusionPseudoColor;
	}

	public boolean isFusionOpacity() {
		return resetFusionOpacity;
	}

	public void setFusionOpacity(boolean resetFusionOpacity) {
		this.resetFusionOpacity = resetFusionOpacity;
	}

	public boolean isFusionGeometry() {
		return resetFusionGeometry;
	}

	public void setFusionGeometry(boolean resetFusionGeometry) {
		this.resetFusionGeometry = resetFusionGeometry;
	}
}
