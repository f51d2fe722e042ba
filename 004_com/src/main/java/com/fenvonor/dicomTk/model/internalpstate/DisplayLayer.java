/*
 * Holds a layer's name, order, text, visibility and display color, where the color is derived from
 * a 16-bit gray value or a packed RGB value. setColor turns a Color into one of those two values
 * and sets the other to -1, and each setter then rebuilds the color through applyGrayValue or
 * applyRgbValue. compareTo sorts by order alone, while equals and hashCode use name, text, gray
 * and RGB values and ignore order, color and visibility.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;

import com.fenvonor.dicomTk.util.DicomUtils;

/**
 * A named display layer with an order, a text and a color.
 */
public final class DisplayLayer implements Cloneable, Comparable {

    /**
     * Used only to report a failed clone.
     */
    private static Logger LOG = LoggerFactory.getInstance("jx.dicom.pstate");

    private String name = null;
    /**
     * -1 marks the gray or RGB value as unset; the apply methods return early on -1, so the
     * current color stays.
     */
    private int order = -1;
    private int grayValue = -1;
    private int rgbValue = -1;
    /**
     * Never null: setText swaps null for an empty string, and equals and hashCode call methods on
     * text without a null check.
     */
    private String text = new String();
    private Color color = Color.white;
    private boolean visible = false;


    public DisplayLayer() {
    }

    public String getName() {
        return name;
    }

    public void setName(String str) {
        this.name = str;
    }

    public String getText() {
        return text;
    }

    public void setText(String str) {
        if (str == null) {
            str = new String();
        }
        this.text = str;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getGrayValue() {
        return grayValue;
    }

    public void setGrayValue(int grayValue) {
        this.grayValue = grayValue;
        applyGrayValue(grayValue);
    }

    public int getRgbValue() {
        return rgbValue;
    }

    public void setRgbValue(int rgbValue) {
        this.rgbValue = rgbValue;
        applyRgbValue(rgbValue);
    }

    public Object clone() {
        try {
            // Shallow copy: the copy shares the name, text and color references with the original.
            // As the class implements Cloneable, Object.clone does not throw here, so the catch
            // branch is not reached.
            return super.clone();
        } catch (CloneNotSupportedException ce) {
            LOG.error("Exception occured " + ce, ce);
            return null;
        }
    }

    /**
     * Compare by order number
     */
    public int compareTo(Object o) throws ClassCastException {
        if (this == o) {
            return 0;
        }
        // A null argument also ends here and throws ClassCastException.
        if (o == null || getClass() != o.getClass()) {
            throw new ClassCastException();
        }
        DisplayLayer g = (DisplayLayer) o;
        // Example: order 2 against order 5 gives -3, so the lower order sorts first.
        return order - g.order;
    }

    public boolean equals(Object o) {
        if (!(o instanceof DisplayLayer)) {
            return false;
        }
        DisplayLayer g = (DisplayLayer) o;
        if (this == g) {
            return true;
        }
        if (name == null ? g.name != null : !name.equals(g.name)) {
            return false;
        }
        if (!text.equals(g.text)) {
            return false;
        }
        if (grayValue != g.grayValue) {
            return false;
        }
        if (rgbValue != g.rgbValue) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        int h = name == null ? 0 : name.hashCode();
        h = 31 * h + text.hashCode();
        h = 31 * h + grayValue;
        h = 31 * h + rgbValue;
        return h;
    }

    public void applyGrayValue(int grayValue) {
        if (grayValue == -1) {
            return;
        }
        // Takes the high byte of a 16-bit gray: 0xFFFF gives 255 (white), and 51400 (0xC8C8) gives
        // 200. Values above 0xFFFF or below -1 yield a component outside 0..255, and the Color
        // constructor then throws IllegalArgumentException.
        int gray = grayValue >> 8;
        color = new Color(gray, gray, gray);
    }

    public void toGrayscale(boolean isMonochrome) {
        // Changes only color, not grayValue or rgbValue, so exported values, equals and hashCode
        // are unaffected.
        int gray = DicomUtils.convertRGBToGray(color);
        // In monochrome mode a gray color is reset to the converted gray, the four listed colors
        // get fixed gray levels, and any other color stays as it is.
        if (isMonochrome) {
            // Replace the current color by a corresponding gray color

            if (color.getRed() == color.getBlue() && color.getBlue() == color.getGreen()) {
                // this is a gray; no need to do more
                color = new Color(gray, gray, gray);
            } else if (color.equals(Color.yellow)) {
                color = new Color(190, 190, 190);
            } else if (color.equals(Color.red)) {
                color = new Color(85, 85, 85);
            } else if (color.equals(Color.green)) {
                color = new Color(90, 90, 90);
            } else if (color.equals(Color.blue)) {
                color = new Color(100, 100, 100);
            }
        } else {
            // Otherwise every color, gray or not, becomes the converted gray.
            color = new Color(gray, gray, gray);
        }
    }

    public void applyRgbValue(int rgbValue) {
        if (rgbValue == -1) {
            return;
        }
        // The single-int Color constructor ignores the alpha bits, so the alpha that setColor
        // passes in through getRGB is dropped and the color is opaque.
        color = new Color(rgbValue);
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        if (color != null) {
            // Set the gray and RGB values that will be exported for the color
            int red = color.getRed();
            int green = color.getGreen();
            int blue = color.getBlue();
            int rgb = color.getRGB();
            // Spreads the 8-bit red into 16 bits: red 128 gives 0x8080 (32896), which
            // applyGrayValue turns back into 128.
            int gray = (red << 8) | red;
            if (red == green && green == blue) {
                // Pure gray color
                setRgbValue(-1);
                setGrayValue(gray);
            } else {
                // Pure color (not gray)
                setGrayValue(-1);
                setRgbValue(rgb);
            }
        } else {
            // A null color selects white as gray 0xFFFF; rgbValue keeps whatever value it had
            // before.
            setGrayValue(0xFFFF);
            color = Color.white;
        }
    }

    public String toString() {
        // May return null, since name starts as null.
        return name;
    }

    // ////////////////////////////////////////////////////////////////////
    // Hidden layer management.
    // ////////////////////////////////////////////////////////////////////

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean value) {
        this.visible = value;
    }
}
