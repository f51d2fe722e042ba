package com.fenvonor.jiveX.viewer.components.annotation;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.util.HashMap;

/**
 * Keyboard shortcuts for viewer actions, read from the keyboard-only action resources.
 * <p>
 * Handled actions include:
 * <li>Pan
 * <li>Zoom
 * <li>Window level/contrast
 * <li>Rotation
 * <li>Navigate
 * <li>Hide focus frame
 */
public class KeyboardShortcuts {

    /** Key strings */
    public static final String PAN = "kbgrabber.PAN";
    public static final String ZOOM = "kbgrabber.ZOOM";
    public static final String WINDOW = "kbgrabber.WINDOW";
    public static final String NAVIGATE = "kbgrabber.NAVIGATE";
    public static final String SCROLL_BOTH_V_SECTS = "kbgrabber.SCROLLBOTHVSECTS";
    public static final String SCROLL_BOTH_V_SECTS_MM = "kbgrabber.SCROLLBOTHVSECTSMM";
    public static final String ROTATE = "kbgrabber.ROTATE";
    public static final String EQUI_MG_PLANS_3D = "kbgrabber.EQUIMGPLNS3D";
    public static final String HIDE_CURSOR = "kbgrabber.HIDECURSOR";
    public static final String TASTE_Q = "kbgrabber.TASTEQ";
    public static final String HIDE_FOCUS_FRAME = "kbgrabber.HIDEFOCUSFRAME";

    /** Internal action resource bundle */
    private static ResourceActionRegistry resources = null;

    private static HashMap<String, String> shortcutCache = null;

    static {
        // Must be loaded before the cache is filled, because getShortcut reads resources for keys
        // not yet cached.
        resources = ResourceManager.getRegistry(ResourcePath.VB_KEYBOARD_ONLY_ACTIONS);

        // While this block fills the cache, each key is still missing, so getShortcut reads it
        // from resources. A missing text is cached as '\0', and later lookups return it without
        // re-reading.
        shortcutCache = new HashMap<String, String>();
        shortcutCache.put(PAN, String.valueOf(KeyboardShortcuts.getShortcut(PAN)));
        shortcutCache.put(ZOOM, String.valueOf(KeyboardShortcuts.getShortcut(ZOOM)));
        shortcutCache.put(WINDOW, String.valueOf(KeyboardShortcuts.getShortcut(WINDOW)));
        shortcutCache.put(NAVIGATE, String.valueOf(KeyboardShortcuts.getShortcut(NAVIGATE)));
        shortcutCache.put(SCROLL_BOTH_V_SECTS, String.valueOf(KeyboardShortcuts.getShortcut(SCROLL_BOTH_V_SECTS)));
        shortcutCache.put(SCROLL_BOTH_V_SECTS_MM, String.valueOf(KeyboardShortcuts.getShortcut(SCROLL_BOTH_V_SECTS_MM)));
        shortcutCache.put(ROTATE, String.valueOf(KeyboardShortcuts.getShortcut(ROTATE)));
        shortcutCache.put(EQUI_MG_PLANS_3D, String.valueOf(KeyboardShortcuts.getShortcut(EQUI_MG_PLANS_3D)));
        shortcutCache.put(HIDE_CURSOR, String.valueOf(KeyboardShortcuts.getShortcut(HIDE_CURSOR)));
        shortcutCache.put(TASTE_Q, String.valueOf(KeyboardShortcuts.getShortcut(TASTE_Q)));
        shortcutCache.put(HIDE_FOCUS_FRAME, String.valueOf(KeyboardShortcuts.getShortcut(HIDE_FOCUS_FRAME)));
    }

    private KeyboardShortcuts() {
    }

    /**
     * Lookup the associated key char for the specified key
     * 
     * @param key
     *            key string
     * @return corresponding key char
     */
    public static char getShortcut(String key) {
        // Returned when neither the cache nor the resources know the key.
        char shortcut = '\0';

        if (shortcutCache.containsKey(key)) {
            // Only the first character of the stored or resource text is used. An empty resource
            // text makes charAt(0) throw.
            shortcut = shortcutCache.get(key).charAt(0);
        } else {
            String string = resources.getText(key);

            if (string != null) {
                shortcut = string.charAt(0);
            }
        }

        return shortcut;
    }

    /**
     * Update the internal shortcut cache for a given key. Can be used to customize key assignments.
     * 
     * @param key
     *            key to update
     * @param shortcut
     *            corresponding key char
     */
    public static void setShortcut(String key, char shortcut) {
        // Overrides, including keys not defined above, take precedence over the resources for all
        // later lookups.
        shortcutCache.put(key, String.valueOf(shortcut));
    }
}
