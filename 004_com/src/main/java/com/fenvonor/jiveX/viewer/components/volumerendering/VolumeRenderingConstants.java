package com.fenvonor.jiveX.viewer.components.volumerendering;

/**
 * This interface contains constants that are used in VolumeRendering related classes.
 *
 */
public interface VolumeRenderingConstants {
	
	/**
	 * Base name for a ResourceBundle: dots stand for package separators and the name omits the
	 * locale suffix and the file extension.
	 */
	public static final String resourceBundleName = "com.fenvonor.jiveX.viewer.components.volumerendering.resources.volumeRenderingResources";
	
	/**
	 * This property can be set to override the automatic choice between
	 * software and hardware rendering.
	 */
	public static final String softwareRenderingProperty = "jx.vb.volumerendering.softwareRenderingEnabled";

	/**
	 * All Pixel values below the threshold that are specified be this property 
	 * are not taken for cursor-synchronization.
	 */
	public static final double cursorSyncOpacityThreshold = 
		Double.parseDouble(System.getProperty("jx.vb.volumerendering.cursorSyncOpacityTreshold", "0.1"));
	
	/**
	 * Starting value of render mode
	 */
	public static final int undefinedRenderMode = -1;
	/**
	 * Value of RayCast-RenderMode<br>
	 * Used for Software Rendering
	 */
	public static final int rayCastRenderMode = 1;
	/**
	 * Value of 3D-Texture-RenderMode<br>
	 * Used for Software Rendering
	 */
	public static final int texture3dRenderMode = 2;
	/**
	 * Value of GPU-RenderMode<br>
	 * Used for Hardware Rendering
	 */
	public static final int gpuRenderMode = 3;
	/**
	 * Value of GPU-Low-Resolution-RenderMode<br>
	 * Used for Hardware Rendering
	 */
	public static final int gpuLowResolutionRenderMode = 4;
	/**
	 * Value of RenderMode-8
	 */
	public static final int renderModeEight = 8;
	/**
	 * Value of RenderMode-9
	 */
	public static final int renderModeNine = 9;
	/**
	 * Value of RenderMode-10
	 */
	public static final int renderModeTen = 10;
	
	/**
	 * Orientation labels: '*A*' and '*P*', '*R*' and '*L*', '*H*' and '*F*',
	 * plus the bottom and top labels.
	 */
	public static final String anteriorLabel = "A";
	/**
	 * Opposite directions are paired: A/P, R/L, H/F. The bottom and top labels are whole words
	 * rather than single letters.
	 */
	public static final String posteriorLabel = "P";
	public static final String rightLabel = "R";
	public static final String leftLabel = "L";
	public static final String headLabel = "H";
	public static final String feetLabel = "F";
	public static final String bottomLabel = "bottom";
	public static final String topLabel = "top";
	
	
	/**
	 * This parameter specifies the minimum opacity value for Volume Rendering presets
	 */
	public static final double minOpacity = 0.1;
	/**
	 * This parameter specifies the maximum opacity value for Volume Rendering presets
	 */
	public static final double maxOpacity = 0.9;
	/**
	 * This parameter specifies the default value for the opacity gradient
	 */
	public static final double defaultGradientFactor = 0.4;
	/**
	 * This parameter specifies the maximum ray sampling distance
	 */
	public static final double maxSampleDistance = 20.0;
	/**
	 * This parameter specifies the minimum ray sampling distance
	 */
	public static final double minSampleDistance = 0.01;
	/**
	 * This parameter specifies the default shading factor
	 */
	public static final double shadingFactor = 0.8;
	
	/**
	 * The default camera step
	 */
	public static final int defaultCameraStep = 1;
	
	/**
	 * upper limit used in VolumePresetSelectionDialog
	 */
	public static final int presetIndexLimit = 21;
	
	/**
	 * indices of special buttons in Menubar
	 */
	public static final int sevenIndex = 7;
	/**
	 * These names carry only the number, so changing a value would also need a rename.
	 */
	public static final int elevenIndex = 11;
	public static final int twelveIndex = 12;
	
	/**
	 * Represents a right angle in degrees
	 */
	public static final double rightAngleDegrees = 90.0;
	
	/**
	 * Default enabled flag
	 */
	public static final boolean defaultEnabled = true;
	
	/**
	 * NativeBufferPool.computeSizes caps each axis at this many voxels. For example, 4096 slices
	 * give a factor of 2048 / 4096 = 0.5. An axis of exactly 2048 voxels is not scaled.
	 */
	public static final int maxTextureSize = 2048;

	/**
	 * Minimum interactivity rate used in SettingsDialog
	 */
	public static final double minInteractivityRate = 0.1;
	
	/**
	 * Maximum opacity ratio used in SettingsDialog
	 */
	public static final double maxOpacityRatio = 0.99;
		
	/**
	 * Default opacity ratio used in SettingsDialog
	 */
	public static final double defaultOpacityRatio = 0.8;
	
	/**
	 * Key for VRT Image
	 */
	public static final String vrtPresetKey = "VRT";
	
	/**
	 * Java maps and properties match keys case-sensitively. The casing differs between these keys
	 * and must stay exactly as written.
	 */
	public static final String interactivityRateKey = "InteractivityRate";
	
	public static final String framesPerSecondKey = "framespersecond";
	
	public static final String downsamplingAllowedKey = "DownsamplingAllowed";
	
	public static final String allowedKey = "allowed";
	
	
	/**
	 * This property holds all user defined presets, the keys
	 */
	public static final String userDefinedPresetsKey = "UserDefinedVRPresets";
	
	/**
	 * The used video adapter infos.
	 */
	public static final String videoInfosKey = "VR_INFOS";
	
	/**
	 * The type of render mode. (Hardware accelerated/Software)
	 */
	public static final String usedRenderModeKey = "USED_RENDER_MODE";
	
	/**
	 * The graphic card used description.
	 */
	public static final String usedGraphicCardKey = "USED_GRAPHIC_CARD";
	
	/**
	 * The total video memory key.
	 */
	public static final String totalVideoMemoryKey = "TOTAL_VIDEO_MEMORY";
	
	/**
	 * The available video memory key.
	 */
	public static final String availableVideoMemoryKey = "AVAILABLE_VIDEO_MEMORY";
	
	/**
	 * The driver vendor name and version used.
	 */
	public static final String driverVersionKey = "DRIVER_VERSION";
	
	/**
	 * String value of {@link #softwareRenderingProperty}
	 */
	public static final String softwareRenderingPropertyKey = "PROPERTY_SOFTWARE_RENDERING_ENABLED";
	
	/**
	 * This key accesses all the video infos that are created by the video adapters
	 * without the used one.
	 */
	public static final String otherGraphicCardsKey = "OTHER_GRAPHIC_CARDS";
	
	/**
	 * The video infos of all graphic cards installed on this system.
	 */
	public static final String allGraphicCardsKey = "ALL_GRAPHIC_CARDS";

	/**
	 * Name of RayCast-RenderMode
	 */
	public static final String rayCastModeName = "Ray-Cast Render-Mode (CPU)";
	/**
	 * Name of 3D-Texture-RenderMode
	 */
	public static final String texture3dModeName = "3D-Texture Render-Mode (CPU)";
	/**
	 * Name of GPU-RenderMode
	 */
	public static final String gpuModeName = "GPU Render-Mode (GPU)";
	/**
	 * Name of GPU-Low-Resolution-RenderMode
	 */
	public static final String gpuLowResolutionModeName = "GPU-Low-Resolution Render-Mode (GPU)";
	/**
	 * Name of undefined-RenderMode
	 */
	public static final String undefinedModeName = "Undefined Render-Mode";
	
	/**
	 * Stored as display text, unlike the upper-case identifiers used for the keys and messages in
	 * this interface.
	 */
	public static final String softwareRenderingName = "Software Rendering";
	
	public static final String hardwareRenderingName = "Hardware Rendering";
	
	/**
	 * The trailing space is part of the separator. For example, usedRenderModeKey +
	 * keyValueSeparator + softwareRenderingName gives "USED_RENDER_MODE: Software Rendering".
	 */
	public static final String keyValueSeparator = ": ";
	
	public static final String threeDInfosTitle = "3D Infos";
	
	/*
	 * Volume Viewer Events
	 */
	public static final String presetChangedEvent = "PRESET_CHANGED";
	/**
	 * Each event value is its constant name in upper case. A new event must not reuse any existing
	 * value, including those in the 3D-Viewer group below.
	 */
	public static final String clippingBoxRestoreEvent = "CLIPPING_BOX_RESTORE";
	public static final String resetFreehandClippingEvent = "RESET_FREEHAND_CLIPPING";
	public static final String resetClippingBoxEvent = "RESET_CLIPPING_BOX";
	public static final String resetCameraRotationEvent = "RESET_CAMERA_ROTATION";
	public static final String resetCameraPanEvent = "RESET_CAMERA_PAN";
	public static final String zoomChangedEvent = "ZOOM_CHANGED";
	/**
	 * Distinct from zoomChangedEvent. A point zoom has its own event name.
	 */
	public static final String pointZoomChangedEvent = "POINT_ZOOM_CHANGED";
	/**
	 * Distinct from cameraRotationChangedEvent in the 3D-Viewer group, although the names are
	 * close.
	 */
	public static final String cameraRotationAngleChangedEvent = "CAMERA_ROTATION_ANGLE_CHANGED";
	public static final String cameraAxisOrientationChangedEvent = "CAMERA_AXIS_ORIENTATION_CHANGED";
	public static final String clickpointSynchroFinishedEvent = "CLICKPOINT_SYNCHRO_FINISHED";
	
	/*
	 * 3D-Viewer Events
	 */
	public static final String volumeChangedEvent = "VOLUME_CHANGED";
	/**
	 * The enable and disable events come in pairs, one pair for the clipping box and one for
	 * freehand clipping.
	 */
	public static final String clippingBoxChangedEvent = "CLIPPING_BOX_CHANGED";
	public static final String enableClippingBoxEvent = "ENABLE_CLIPPING_BOX";
	public static final String disableClippingBoxEvent = "DISABLE_CLIPPING_BOX";
	public static final String enableFreehandClippingEvent = "ENABLE_FREEHAND_CLIPPING";
	public static final String disableFreehandClippingEvent = "DISABLE_FREEHAND_CLIPPING";
	public static final String cameraRotationChangedEvent = "CAMERA_ROTATION_CHANGED";
	/**
	 * Undo and redo are separate events for freehand clipping only.
	 */
	public static final String undoFreehandClippingEvent = "UNDO_FREEHAND_CLIPPING";
	public static final String redoFreehandClippingEvent = "REDO_FREEHAND_CLIPPING";	
	public static final String set3dCrosshairsMarkerEvent = "SET_3D_CROSSHAIRS_MARKER";	
	public static final String equalizeVolumeRotationEvent = "EQUALIZE_VOLUME_ROTATION";
	/**
	 * Absolute and relative rotation use different event names.
	 */
	public static final String applyAbsoluteRotationEvent = "APPLY_ABSOLUTE_ROTATION";
	public static final String applyRelativeRotationEvent = "APPLY_RELATIVE_ROTATION";
	public static final String deleteViewEvent = "DELETE_VIEW";
	public static final String interactivityRateChangedEvent = "INTERACTIVITY_RATE_CHANGED";
	public static final String transformMatrixChangedEvent = "TRANSFORM_MATRIX_CHANGED";
	
	
	/**
	 * Message text constants for memory error and warning
	 */
	public static final String memoryCloseOtherApplicationsMessage = "MEMORY_CLOSE_OTHER_APPLICATIONS_OR_VR_MESSAGE";
	/**
	 * These values are identifiers, not the message text. The value of
	 * memoryCloseOtherApplicationsMessage contains an extra "OR_VR", so the constant names and
	 * values do not match word for word.
	 */
	public static final String memoryAllocationMessage = "MEMORY_ALLOCATION_MESSAGE";
	public static final String memoryCloseOtherSeriesMessage = "MEMORY_CLOSE_OTHER_SERIES_MESSAGE";
	public static final String memoryCloseOtherVrMessage = "MEMORY_CLOSE_OTHER_VR_MESSAGE";
	public static final String memoryErrorMessageBoxTitle = "MEMORY_ERROR_MESSAGEBOX_TITLE";
	public static final String downsamplingAllowedMessage = "DOWNSAMPLING_ALLOWED_MESSAGE";
	
}
