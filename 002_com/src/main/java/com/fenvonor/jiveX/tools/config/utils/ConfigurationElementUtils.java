package com.fenvonor.jiveX.tools.config.utils;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.core.number.DurationNumberConverter;
import com.fenvonor.tools.lang.ObjectUtils;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Helper methods for reading and writing window settings, colors, durations
 * and attributes of a ConfigurationElement.
 * <p>
 * The window settings store the rectangle of the position and dimension
 * coordinates and a boolean that stores whether the window was maximized
 * when it was saved.
 * </p>
 */
public class ConfigurationElementUtils {
    /** No instance */
    private ConfigurationElementUtils()
    {
    }

    /**
     * Wraps a complete state (size and maximized) of a window.
     */
    public static class StoredWindowSettings
    {
        private final Rectangle rectangle;
        private final boolean   maximized;

        public StoredWindowSettings(Rectangle rectangle,
                                    boolean   maximized )
         {
            this.rectangle = rectangle;
            this.maximized = maximized;
        }

        public final Rectangle getRectangle()
        {
            return rectangle;
        }

        public final boolean isMaximized()
        {
            return maximized;
        }
    }

    /**
     * Sets a rectangle (position and dimension) in the configuration element
     * by storing its attributes
     * <i>&lt;attrPrefix&gt;x</i>, <i>&lt;attrPrefix&gt;y</i>,
     * <i>&lt;attrPrefix&gt;width</i> and <i>&lt;attrPrefix&gt;height</i>.
     * The attrPrefix might be <code>null</code>.
     */
    public static void setRectangle(ConfigurationElement elem,
                                    String               attrPrefix,
                                    Rectangle            rect)
     {
            // Nothing is written when elem or rect is null.
            if (elem == null)
            {
                return;
            }
            if (rect == null) {
              return;
            }
            if (attrPrefix == null) {
              attrPrefix = "";
            }
            // Normalizes the prefix: "win" becomes "win." giving "win.x", a prefix already ending
            // with "." is kept, and null or empty gives plain "x".
            if (
            StringTool.isDefined(
              attrPrefix) && (!attrPrefix.endsWith("."))
            ) {
              attrPrefix =  attrPrefix + ".";
            }
            elem.addAttribute(attrPrefix + "x", String.valueOf(rect.x));
            elem.addAttribute(attrPrefix + "y", String.valueOf(rect.y));
            elem.addAttribute(attrPrefix + "width", String.valueOf(rect.width));
            elem.addAttribute(attrPrefix + "height", String.valueOf(rect.height));
        }

    /**
     * Reads a rectangle (position and dimension) from the configuration element
     * by reading its attributes
     * <i>&lt;attrPrefix&gt;x</i>, <i>&lt;attrPrefix&gt;y</i>,
     * <i>&lt;attrPrefix&gt;width</i> and <i>&lt;attrPrefix&gt;height</i>.
     * The attrPrefix might be <code>null</code>.
     * <p>
     * If <code>elem</code> is null, an empty rectangle will be returned.
     * </p>
     */
    public static Rectangle getRectangle(ConfigurationElement elem,
                                         String               attrPrefix)
                                            throws ConfigurationException
     {
            // Attributes that are missing keep the Rectangle defaults of 0.
            Rectangle rect = new Rectangle();
            if (elem != null) {
              if (attrPrefix == null) {
                attrPrefix =  "";
              }
              if (
              StringTool.isDefined(
                attrPrefix) && (!attrPrefix.endsWith("."))
              ) {
                attrPrefix =  attrPrefix + ".";
              }
              rect.x =  elem.getIntValueMinMaxDefault(
                 attrPrefix + "x", Integer.MIN_VALUE, Integer.MAX_VALUE, rect.x);
              rect.y =  elem.getIntValueMinMaxDefault(
                 attrPrefix + "y", Integer.MIN_VALUE, Integer.MAX_VALUE, rect.y);
              // Width and height are limited to 0 and above, while x and y may be negative.
              rect.width =  elem.getIntValueMinMaxDefault(
                 attrPrefix + "width", 0, Integer.MAX_VALUE, rect.width);
              rect.height =  elem.getIntValueMinMaxDefault(
                 attrPrefix + "height", 0, Integer.MAX_VALUE, rect.height);
            }
            return rect;
        }

    public static void writeWindowSettings(
      Rectangle poWindowRectangle, boolean poMaximized,
      ConfigurationElement poElement,
      String poAttrPrefix)
    {
        // A null rectangle writes nothing here, but "maximized" is still written below. poElement
        // must not be null.
        setRectangle(poElement, poAttrPrefix, poWindowRectangle);
        if(poAttrPrefix == null) {
            poAttrPrefix = "";
        }
        if(StringTool.isDefined(poAttrPrefix) && ! poAttrPrefix.endsWith(".")) {
            poAttrPrefix = poAttrPrefix + ".";
        }
        poElement.addAttribute(poAttrPrefix + "maximized",
                String.valueOf(poMaximized));
    }

    public static StoredWindowSettings readWindowSettings(ConfigurationElement poElement,
                                                          String poAttrPrefix)
                                                                throws ConfigurationException
    {
        // Normalized here and again in getRectangle. The second pass leaves a prefix that already
        // ends with "." unchanged.
        if(poAttrPrefix == null) {
            poAttrPrefix = "";
        } else if(StringTool.isDefined(poAttrPrefix) && ! poAttrPrefix.endsWith(".")) {
            poAttrPrefix = poAttrPrefix + ".";
        }
        Rectangle loRectangle = getRectangle(poElement, poAttrPrefix);
        boolean   boMaximized = false;
        // A null element gives an empty rectangle that is not maximized.
        if(poElement != null) {
            boMaximized = poElement.getBooleanValue(
                                poAttrPrefix + "maximized", false);
        }
        return new StoredWindowSettings(loRectangle, boMaximized);
    }

    /**
     * Gets a color from element
     *
     * @param element
     * @param attr
     * @param orig
     */
    public static Color getColor(ConfigurationElement element,
                                 String attr,
                                 Color orig)  throws ConfigurationException
    {
        // element must not be null. orig is returned when the attribute is missing or its values
        // fit none of the forms below.
        Color loResultColor = orig;
        if(element.checkForAttribute(attr)) {
            // A single value starting with "#" is decoded as hex, so "#FF0000" gives red.
            if(element.getValueCount(attr) == 1 &&
               element.getStringValue(attr).startsWith("#")) {
                String colorHex = element.getStringValue(attr);
                loResultColor = Color.decode(colorHex);
            } else if(element.getValueCount(attr) >= 3) {
                String value = element.getStringValueAt(attr, 0);
                // The first value alone decides the format. Float components run from 0.0 to 1.0
                // and int components from 0 to 255; Color throws IllegalArgumentException outside
                // these ranges.
                if(value.indexOf('.') != -1) { //has a dot => float values
                    float colorFloat[] = element.getAttributeAsFloatArray(attr);
                    // Any count other than 3 or 4 keeps orig.
                    if(colorFloat.length == 3) {
                        loResultColor = new Color(colorFloat[0],
                                                  colorFloat[1],
                                                  colorFloat[2]);
                    } else if(colorFloat.length == 4) {
                        loResultColor = new Color(colorFloat[0],
                                                  colorFloat[1],
                                                  colorFloat[2],
                                                  colorFloat[3]);
                    }
                } else {                        // not a float value => int
                    int color[] = element.getAttributeAsIntArray(attr);
                    if(color.length == 3) {
                        loResultColor = new Color(color[0], color[1], color[2]);
                    } else if(color.length == 4) {
                        loResultColor = new Color(color[0],
                                                  color[1],
                                                  color[2],
                                                  color[3]);
                    }
                }
            }
        }
        return loResultColor;
    }

    /**
     * Sets the color in the element
     *
     * @param element
     * @param attr
     * @param toSet
     */
    public static void setColor(ConfigurationElement element,
                                String attr,
                                Color toSet) {
        // Always writes four ints including alpha, which getColor reads back through its int
        // branch. Color.RED is stored as 255,0,0,255.
        if((element!=null)&&(toSet!=null)) {
            // Integer-Array (red, green, blue, alpha)
            int[] color = {toSet.getRed(),
                           toSet.getGreen(),
                           toSet.getBlue(),
                           toSet.getAlpha()};

            // Copy the array into a vector
            java.util.Vector v = new java.util.Vector();
            for(int i=0; i<color.length; i++) {
                v.add(color[i]);
            }

            element.addAttribute(attr,v);
        }
    }

    /**
     * Parse duration.
     *
     * @param ci configuration element
     * @param defaultValue Default value is returned if attribute is not found.
     * @param attribute attribute to read value from
     * @return converted value
     * @throws ConfigurationException
     */
    public static int parseDuration(ConfigurationElement ci,
                                    final int defaultValue,
                                    final String attribute) throws ConfigurationException
    {
        ObjectUtils.requireNonNull(ci, "ConfigurationElement must not be null!");
        ObjectUtils.requireNonNull(attribute, "Attribute must not be null!");
        // A missing or undefined value returns defaultValue. Any parse failure becomes a
        // ConfigurationException naming the attribute and the value.
        String value = ci.getStringValue(attribute, null);
        if(StringTool.isDefined(value)) {
            long result;
            try {
                result = DurationNumberConverter.parseDurationString(value);
                return (int) result;
            } catch (Exception e) {
                throw new ConfigurationException(
                        "Invalid duration value for attribute '" + attribute
                                + "' value " + value);
            }
        }
        return defaultValue;
    }

    /**
     * This method checks the given ConfigurationElement (without its child elements)
     * whether an attribute contains the expected value (search case insensitive).
     *
     * If attribute is not null than only check for this attribute of the element,
     * otherwise check all attributes of the element
     *
     * If it exists the method returns true, otherwise false
     *
     * @param xml: The node to be checked.
     * @param attribute: if not null than only check for this attribute of the element,
     *                   otherwise check all attributes of the element
     * @param expectedValue: the value to check
     *
     * @return true if an attribute contains the given value, otherwise false.
     *
     * @throws ConfigurationException
     */
    public static boolean searchAttribute(ConfigurationElement xml,
                                          String attribute,
                                          String expectedValue) throws ConfigurationException {
         boolean found=false;
        //return false if we have no xml or expectedValue
        if((xml==null)||(expectedValue==null)){
            return false;
        }

        // Lowercased once here, and matchValue lowercases each attribute value. The result is a
        // case-insensitive substring test, so "Error" finds "fatal error".
        expectedValue = expectedValue.toLowerCase();

        // With a named attribute only that one is tested. Otherwise the first matching attribute
        // ends the search.
        if(attribute != null){
            return matchValue(xml, attribute, expectedValue);
        } else {
            String[] attributeNames = xml.getAttributeNames();
            for(String attributeName : attributeNames) {
                found = matchValue(xml, attributeName, expectedValue);
                if(found){
                    return  true ;
                }
            }
        }
        return found;
    }
    /**
     * Matches if attribute contains expected value in a  configuration element.
     *
     * @param xml of a ConfigurationElement
     * @param attribute of the given element to be matched
     * @param expectedValue to be matched
     * @return true if attribute contains expected value, else false.
     * @throws ConfigurationException
     */
    private static boolean matchValue(ConfigurationElement xml, String attribute, String expectedValue)
            throws ConfigurationException {
        boolean match = false;
        // A missing attribute reads as null and never matches.
        String value = xml.getStringValue(attribute, null);
        if((value != null) && value.toLowerCase().contains(expectedValue)){
            match = true;
        }
        return match;
    }
}
