package com.fenvonor.tools.awt;

import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryKey;
import com.fenvonor.tools.control.log.Logger;

/**
 * Reads mouse configuration from the Windows registry.
 * This class is intended as alternative to the sole Java possibilities.
 * The "Control Panel\Mouse" key contains the information about the configured mouse behavior.
 * The class is implemented as utility class for several different purposes such as getting the time threshold for a
 * double click or the acceleration thresholds.
 */
public class RegisteredMouseInformation
{

    /**
     * Registry path to the mouse section
     */
    private static final String[] keys = {"Control Panel", "Mouse"};

    /**
     * The standard logger.
     */
    private final Logger logger;

    /**
     * Constructor.
     *
     * @param logger The standard logger.
     */
    public RegisteredMouseInformation(Logger logger)
    {
        this.logger = logger;
    }

    /**
     * Gets the value for beep in the Control Panel\Mouse key in the Windows Registry.
     *
     * @return The value of beep or an empty string (<i>null</i> in question)
     */
    public String getBeep()
    {
        // Every getter returns the raw registry string without parsing. Callers convert numeric
        // values such as sizes or times themselves and must handle the empty string returned when
        // the read fails.
        return getValue("Beep");
    }

    /**
     * Gets the value for double click height in the Control Panel\Mouse key i the Windows Registry.
     *
     * @return The value for double click hight or an empty string (<i>null</i> in question)
     */
    public String getDoubleClickHeight()
    {
        return getValue("DoubleClickHeight");
    }

    /**
     * Gets the value for double click width in the Control Panel\Mouse key i the Windows Registry.
     *
     * @return The value for double click width or an empty string (<i>null</i> in question)
     */
    public String getDoubleClickWidth()
    {
        return getValue("DoubleClickWidth");
    }

    /**
     * Gets the value for extended sounds for mouse actions in the Control Panel\Mouse key in the Windows Registry.
     *
     * @return The value extended sounds for mouse actions or an empty string (<i>null</i> in question)
     */
    public String getExtendedSounds()
    {
        return getValue("ExtendedSounds");
    }

    /**
     * Gets the value for mouse hover hight in the Control Panel\Mouse key in the Windows Registry.
     *
     * @return The value for mouse hover hight or an empty string (<i>null</i> in question)
     */
    public String getMouseHoverHeight()
    {
        return getValue("MouseHoverHeight");
    }

    /**
     * Gets the value for mouse hover time in the Control Panel\Mouse key in the Windows Registry.
     *
     * @return The value for mouse hover time or an empty string (<i>null</i> in question)
     */
    public String getMouseHoverTime()
    {
        return getValue("MouseHoverTime");
    }

    /**
     * Gets the value for mouse hover width in the Control Panel\Mouse key in the Windows Registry.
     *
     * @return The value for mouse hover width or an empty string (<i>null</i> in question)
     */
    public String getMouseHoverWidth()
    {
        return getValue("MouseHoverWidth");
    }

    /**
     * Gets the value of the mouse sensitivity in the Control Panel\Mouse key in the Windows Registry.
     *
     * @return The value of the mouse sensitivity or an empty string (<i>null</i> in question)
     */
    public String getMouseSensitivity()
    {
        return getValue("MouseSensitivity");
    }

    /**
     * Gets the value of the mouse speed in the Control Panel\Mouse key in the Windows Registry.
     *
     * @return The value of the mouse speed or an empty string (<i>null</i> in question)
     */
    public String getMouseSpeed()
    {
        return getValue("MouseSpeed");
    }

    /**
     * Gets the value of mouse threshold one in the Control Panel\Mouse key in the Windows Registry.
     *
     * @return The value of mouse threshold one or an empty string (<i>null</i> in question)
     */
    public String getMouseThreshold1()
    {
        return getValue("MouseThreshold1");
    }

    /**
     * Gets the value of mouse threshold two in the Control Panel\Mouse key in the Windows Registry.
     *
     * @return The value of mouse threshold two or an empty string (<i>null</i> in question)
     */
    public String getMouseThreshold2()
    {
        return getValue("MouseThreshold2");
    }

    /**
     * Gets the value of mouse trails in the Control Panel\Mouse key in the Windows Registry.
     *
     * @return The value of mouse trails or an empty string (<i>null</i> in question)
     */
    public String getMouseTrails()
    {
        return getValue("MouseTrails");
    }

    /**
     * Gets the value of "snap to default button" in the Control Panel\Mouse key in the Windows Registry.
     *
     * @return The value of snap to default button or an empty string (<i>null</i> in question)
     */
    public String getSnapToDefaultButton()
    {
        return getValue("SnapToDefaultButton");
    }

    /**
     * Gets the value of "swap mouse buttons" in the Control Panel\Mouse key in the Windows Registry.
     *
     * @return The value of "swap mouse buttons" or an empty string.
     */
    public String getSwapMouseButtons()
    {
        return getValue("SwapMouseButtons");
    }

    /**
     * Reads a string value from the mouse section of the current user's registry.
     *
     * @param key Name of the registry value.
     * @return The value or an empty string if it cannot be read.
     */
    private String getValue(String key)
    {
        // Starts at HKEY_CURRENT_USER, so the settings read are those of the user running the JVM.
        // The root key is only handed in and is never closed by this class.
        return getValueFromNextKey(key, keys, 0, Registry.HKEY_CURRENT_USER);
    }

    /**
     * Walks keyNames one level per call. Each call opens keyNames[nextKeyIndex] below currentKey
     * and recurses, and once the index reaches the array length it reads valueKey from the deepest
     * key. With {"Control Panel", "Mouse"} there are three frames: open "Control Panel", open
     * "Mouse", read the value. An empty keyNames reads valueKey directly from currentKey.
     */
    private String getValueFromNextKey(String valueKey, String[] keyNames, int nextKeyIndex, RegistryKey currentKey)
    {
        RegistryKey nextKey = null;
        try
        {
            if (nextKeyIndex < keyNames.length)
            {
                // Assigned before recursing so that this frame's finally block closes it after the
                // deeper frames have closed their keys. Keys are therefore released innermost
                // first.
                nextKey = currentKey.openSubKey(keyNames[nextKeyIndex]);
                return getValueFromNextKey(valueKey, keyNames, (nextKeyIndex + 1), nextKey);
            }
            else
            {
                return currentKey.getStringValue(valueKey);
            }
        }
        catch (Exception e)
        {
            // Any failure at any depth is caught here, in the frame where it happens, including a
            // missing subkey or value. Outer frames only pass the empty string on, so each failure
            // is logged once.
            logError(e);
            return "";
        }
        finally
        {
            // In the last frame nextKey is still null, so only keys opened by this method are
            // closed, never the key handed in.
            closeKey(nextKey);
        }
    }

    private void logError(Exception e)
    {
        logger.warn("Cannot read mouse information from registry (error: {})", e);
    }

    private void closeKey(RegistryKey key)
    {
        if (key != null)
        {
            key.closeKeyFinalize();
        }
    }

}
