/*
 * Gathers shared values for volume rendering: render-mode codes, numeric limits, string keys,
 * event names, message keys and literal message texts. Every field is implicitly public, static
 * and final, whether or not the modifiers are written. Only CURSOR_SYNC_OPACITY_THRESHOLD is
 * computed at run time. The rest are compile-time constants that Java copies into the classes that
 * use them, so those classes must be recompiled after a value changes.
 */
package com.fenvonor.jiveX.viewer.components.volumerendering;

public interface VolumeRenderingConstants {
    String VOLUME_RENDERING_RESOURCES_BUNDLE = "com.fenvonor.jiveX.viewer.components.volumerendering.resources.volumeRenderingResources";
    public static final String SOFTWARE_RENDERING_ENABLED_PROPERTY = "jx.vb.volumerendering.softwareRenderingEnabled";
    /**
     * Read once when the interface is initialized, so later changes to the system property have no
     * effect. Without the property, the default text 0.1 gives 0.1. A value that is not a number
     * makes Double.parseDouble throw, and initialization of the interface fails.
     */
    public static final double CURSOR_SYNC_OPACITY_THRESHOLD = Double.parseDouble(System.getProperty("jx.vb.volumerendering.cursorSyncOpacityTreshold", "0.1"));
    /**
     * The four render modes use distinct codes 1 to 4, and UNDEFINED_VALUE is -1, outside that
     * range, so it cannot be mistaken for a mode.
     */
    public static final int UNDEFINED_VALUE = -1;
    public static final int RAY_CAST_RENDER_MODE = 1;
    public static final int TEXTURE_3D_RENDER_MODE = 2;
    public static final int GPU_RENDER_MODE = 3;
    public static final int GPU_LOW_RESOLUTION_RENDER_MODE = 4;
    public static final int SERIES_SLICE_LIMIT_A = 8;
    public static final int SERIES_SLICE_LIMIT_B = 9;
    public static final int MAX_PRESET_COUNT = 10;
    public static final String ANTERIOR_CODE = "A";
    public static final String POSTERIOR_CODE = "P";
    public static final String RIGHT_CODE = "R";
    public static final String LEFT_CODE = "L";
    public static final String HEAD_CODE = "H";
    public static final String FOOT_CODE = "F";
    public static final String BOTTOM_LOCATION = "bottom";
    public static final String TOP_LOCATION = "top";
    /**
     * The opacity levels are ordered MIN 0.1 < MIDDLE 0.4 < MAX 0.9, and all lie within the range
     * 0 to 1.
     */
    public static final double MIN_OPACITY = 0.1;
    public static final double MAX_OPACITY = 0.9;
    public static final double MIDDLE_OPACITY = 0.4;
    public static final double CAMERA_DISTANCE = 20.0;
    public static final double MIN_SHADING_STEP = 0.01;
    public static final double HIGH_QUALITY_THRESHOLD = 0.8;
    public static final int MIN_DOWNSAMPLING_FACTOR = 1;
    public static final int PRESET_INDEX_CUSTOM = 21;
    public static final int CLIP_STEP_COUNT = 7;
    public static final int ROTATION_STEP_COUNT = 11;
    public static final int PAN_STEP_COUNT = 12;
    public static final double ROTATION_ANGLE_LIMIT = 90.0;
    public static final boolean DOWNSAMPLING_ENABLED_DEFAULT = true;
    /**
     * The number 2048 is also written out in ENOUGH_GPU_MEMORY_DOWNSAMPLING_TOO_STRONG_MESSAGE, so
     * changing this value leaves that text stating the old limit.
     */
    public static final int MAX_SLICES_FOR_GPU = 2048;
    /**
     * The interactivity rates satisfy MIN 0.1 <= TARGET 0.8 <= MAX 0.99, even though the target is
     * declared after both bounds.
     */
    public static final double MIN_INTERACTIVITY_RATE = 0.1;
    public static final double MAX_INTERACTIVITY_RATE = 0.99;
    public static final double TARGET_INTERACTIVITY_RATE = 0.8;
    /**
     * Unlike the event names below, these key values do not all match their constant names; for
     * example VRT_INFO_KEY holds VRT.
     */
    String VRT_INFO_KEY = "VRT";
    String INTERACTIVITY_RATE_KEY = "InteractivityRate";
    String FRAMES_PER_SECOND_KEY = "framespersecond";
    String DOWNSAMPLING_ALLOWED_KEY = "DownsamplingAllowed";
    String ALLOWED_VALUE = "allowed";
    String USER_DEFINED_PRESETS_KEY = "UserDefinedVRPresets";
    String VR_INFOS_KEY = "VR_INFOS";
    String USED_RENDER_MODE_KEY = "USED_RENDER_MODE";
    String USED_GRAPHIC_CARD_KEY = "USED_GRAPHIC_CARD";
    String TOTAL_VIDEO_MEMORY_KEY = "TOTAL_VIDEO_MEMORY";
    String AVAILABLE_VIDEO_MEMORY_KEY = "AVAILABLE_VIDEO_MEMORY";
    String DRIVER_VERSION_KEY = "DRIVER_VERSION";
    String SOFTWARE_RENDERING_PROPERTY_KEY = "PROPERTY_SOFTWARE_RENDERING_ENABLED";
    String OTHER_GRAPHIC_CARDS_KEY = "OTHER_GRAPHIC_CARDS";
    String ALL_GRAPHIC_CARDS_KEY = "ALL_GRAPHIC_CARDS";
    /**
     * These display texts match the render-mode codes above by name; for example, joining
     * GPU_MODE_LABEL, LABEL_SEPARATOR and a value x reads "GPU Render-Mode (GPU): x".
     */
    String RAY_CAST_MODE_LABEL = "Ray-Cast Render-Mode (CPU)";
    String TEXTURE_3D_MODE_LABEL = "3D-Texture Render-Mode (CPU)";
    String GPU_MODE_LABEL = "GPU Render-Mode (GPU)";
    String GPU_LOW_RESOLUTION_MODE_LABEL = "GPU-Low-Resolution Render-Mode (GPU)";
    String UNDEFINED_MODE_LABEL = "Undefined Render-Mode";
    String SOFTWARE_RENDERING_LABEL = "Software Rendering";
    String HARDWARE_RENDERING_LABEL = "Hardware Rendering";
    String LABEL_SEPARATOR = ": ";
    String INFOS_3D_TITLE = "3D Infos";
    /**
     * Each event value equals its constant name without the _EVENT suffix, so ZOOM_CHANGED_EVENT
     * holds ZOOM_CHANGED and no two event constants share a value.
     */
    String PRESET_CHANGED_EVENT = "PRESET_CHANGED";
    String CLIPPING_BOX_RESTORE_EVENT = "CLIPPING_BOX_RESTORE";
    String RESET_FREEHAND_CLIPPING_EVENT = "RESET_FREEHAND_CLIPPING";
    String RESET_CLIPPING_BOX_EVENT = "RESET_CLIPPING_BOX";
    String RESET_CAMERA_ROTATION_EVENT = "RESET_CAMERA_ROTATION";
    String RESET_CAMERA_PAN_EVENT = "RESET_CAMERA_PAN";
    String ZOOM_CHANGED_EVENT = "ZOOM_CHANGED";
    String POINT_ZOOM_CHANGED_EVENT = "POINT_ZOOM_CHANGED";
    String CAMERA_ROTATION_ANGLE_CHANGED_EVENT = "CAMERA_ROTATION_ANGLE_CHANGED";
    String CAMERA_AXIS_ORIENTATION_CHANGED_EVENT = "CAMERA_AXIS_ORIENTATION_CHANGED";
    String CLICKPOINT_SYNCHRO_FINISHED_EVENT = "CLICKPOINT_SYNCHRO_FINISHED";
    String VOLUME_CHANGED_EVENT = "VOLUME_CHANGED";
    String CLIPPING_BOX_CHANGED_EVENT = "CLIPPING_BOX_CHANGED";
    String ENABLE_CLIPPING_BOX_EVENT = "ENABLE_CLIPPING_BOX";
    String DISABLE_CLIPPING_BOX_EVENT = "DISABLE_CLIPPING_BOX";
    String ENABLE_FREEHAND_CLIPPING_EVENT = "ENABLE_FREEHAND_CLIPPING";
    String DISABLE_FREEHAND_CLIPPING_EVENT = "DISABLE_FREEHAND_CLIPPING";
    String CAMERA_ROTATION_CHANGED_EVENT = "CAMERA_ROTATION_CHANGED";
    String UNDO_FREEHAND_CLIPPING_EVENT = "UNDO_FREEHAND_CLIPPING";
    String REDO_FREEHAND_CLIPPING_EVENT = "REDO_FREEHAND_CLIPPING";
    String SET_3D_CROSSHAIRS_MARKER_EVENT = "SET_3D_CROSSHAIRS_MARKER";
    String EQUALIZE_VOLUME_ROTATION_EVENT = "EQUALIZE_VOLUME_ROTATION";
    String APPLY_ABSOLUTE_ROTATION_EVENT = "APPLY_ABSOLUTE_ROTATION";
    String APPLY_RELATIVE_ROTATION_EVENT = "APPLY_RELATIVE_ROTATION";
    String DELETE_VIEW_EVENT = "DELETE_VIEW";
    String INTERACTIVITY_RATE_CHANGED_EVENT = "INTERACTIVITY_RATE_CHANGED";
    String TRANSFORM_MATRIX_CHANGED_EVENT = "TRANSFORM_MATRIX_CHANGED";
    /**
     * These message keys hold uppercase identifiers rather than readable text; this first one
     * spells out APPLICATIONS where its name shortens it, and the others equal their constant
     * names.
     */
    String MEMORY_CLOSE_OTHER_APPS_OR_VR_MESSAGE = "MEMORY_CLOSE_OTHER_APPLICATIONS_OR_VR_MESSAGE";
    String MEMORY_ALLOCATION_MESSAGE = "MEMORY_ALLOCATION_MESSAGE";
    String MEMORY_CLOSE_OTHER_SERIES_MESSAGE = "MEMORY_CLOSE_OTHER_SERIES_MESSAGE";
    String MEMORY_CLOSE_OTHER_VR_MESSAGE = "MEMORY_CLOSE_OTHER_VR_MESSAGE";
    String MEMORY_ERROR_MESSAGEBOX_TITLE = "MEMORY_ERROR_MESSAGEBOX_TITLE";
    String DOWNSAMPLING_ALLOWED_MESSAGE = "DOWNSAMPLING_ALLOWED_MESSAGE";
    /**
     * From here to the end, the values are complete English sentences rather than keys.
     */
    String NOT_ENOUGH_HEAP_MEMORY_MESSAGE = "Not enough memory to render volume: Heap is full!";
    String NOT_ENOUGH_GPU_MEMORY_NO_DOWNSAMPLING_MESSAGE = "Not enough GPU memory to render volume without downsampling!";
    String ENOUGH_GPU_MEMORY_DOWNSAMPLING_TOO_STRONG_MESSAGE = "Enough GPU memory to render volume but downsampling would be too strong! Series is larger than 2048 slices or MAX_MEM_FRACTION is reached";
    String NOT_ENOUGH_GPU_MEMORY_DOWNSAMPLING_TOO_STRONG_MESSAGE = "Not enough GPU memory to render volume! Downsampling would be too strong!";
    String NOT_ENOUGH_GPU_MEMORY_MESSAGE = "Not enough GPU memory to render volume!";
    String NOT_ENOUGH_MEMORY_ALLOCATION_MESSAGE = "Not enough memory to render volume: Memory is low and cannot be allocated";
    String NOT_ENOUGH_SYSTEM_MEMORY_MESSAGE = "Not enough memory to render volume: Systemmemory is occupied by other Applications or VRTs";
    String ZERO_AVAILABLE_GPU_MEMORY_MESSAGE = "Available GPU memory is 0. Obviously the available memory could not be determined. Full memory is returned!";
}
