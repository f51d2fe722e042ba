/*
 * Holds display settings under a name: order, text, a highlight flag and a color kept in step with
 * either a 16-bit gray value or a packed RGB value. setColor chooses which of the two values is
 * set, with -1 marking the unused one, and the apply methods derive the color from that value.
 * Ordering uses only order, while equality and hashing use name, text and the two values, leaving
 * color and the highlight flag out.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.util.DicomByteUtils;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;

public final class PresentationState2 implements Cloneable, Comparable {
    private static Logger logger = LoggerFactory.getInstance("jx.dicom.pstate");
    private String name;
    private int order;
    /**
     * -1 means unset; otherwise this is a 16-bit gray whose high byte becomes each color channel.
     */
    private int grayValue;
    /**
     * -1 means unset; otherwise this is a packed RGB value.
     */
    private int rgbValue;
    private String text;
    private Color color;
    private boolean highlighted;

    public PresentationState2() {
        this.name = null;
        this.order = -1;
        this.grayValue = -1;
        this.rgbValue = -1;
        this.text = "";
        this.color = Color.white;
        this.highlighted = false;
    }

    public PresentationState2(String name) {
        this.name = null;
        this.order = -1;
        this.grayValue = -1;
        this.rgbValue = -1;
        this.text = "";
        this.color = Color.white;
        this.highlighted = false;
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return this.text;
    }

    /**
     * null is stored as the empty string, so text is never null and equals and hashCode can call
     * it directly.
     */
    public void setText(String text) {
        if (text == null) {
            text = "";
        }

        this.text = text;
    }

    public int getOrder() {
        return this.order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getGrayValue() {
        return this.grayValue;
    }

    public void setGrayValue(int grayValue) {
        this.grayValue = grayValue;
        this.applyGray(grayValue);
    }

    public int getRgbValue() {
        return this.rgbValue;
    }

    public void setRgbValue(int rgbValue) {
        this.rgbValue = rgbValue;
        this.applyRgb(rgbValue);
    }

    /**
     * Shallow copy: the copy shares the name, text and Color objects with this one.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            logger.error("Exception occured " + e, e);
            return null;
        }
    }

    /**
     * Sorts by order only; null or another class throws ClassCastException.
     */
    public int compareTo(Object obj) {
        if (this == obj) {
            return 0;
        } else if (obj != null && this.getClass() == obj.getClass()) {
            PresentationState2 other = (PresentationState2) obj;
            return this.order - other.order;
        } else {
            throw new ClassCastException();
        }
    }

    /**
     * Compares name, text, grayValue and rgbValue; order, color and the highlight flag are
     * ignored, which matches hashCode.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof PresentationState2)) {
            return false;
        } else {
            PresentationState2 that = (PresentationState2) obj;
            if (this == that) {
                return true;
            } else if (this.name == null ? that.name != null : !this.name.equals(that.name)) {
                return false;
            } else if (!this.text.equals(that.text)) {
                return false;
            } else if (this.grayValue != that.grayValue) {
                return false;
            } else {
                return this.rgbValue == that.rgbValue;
            }
        }
    }

    public int hashCode() {
        int result = this.name == null ? 0 : this.name.hashCode();
        result = 31 * result + this.text.hashCode();
        result = 31 * result + this.grayValue;
        return 31 * result + this.rgbValue;
    }

    /**
     * Keeps the high byte: 0x8080 gives 128 and 0xFFFF gives 255. A value whose shifted result
     * lies outside 0..255 makes the Color constructor throw IllegalArgumentException, while -1
     * leaves the color unchanged.
     */
    public void applyGray(int grayValue) {
        if (grayValue != -1) {
            int value = grayValue >> 8;
            this.color = new Color(value, value, value);
        }
    }

    /**
     * Only the color changes, never grayValue or rgbValue. When yes is set and the color is not
     * gray, pure yellow, red, green and blue map to fixed grays and any other color stays as it
     * is; otherwise the color becomes the gray of its luminance as given by DicomByteUtils.
     */
    public void toGrayscale(boolean yes) {
        int gray = DicomByteUtils.luminance(this.color);
        if (yes && (this.color.getRed() != this.color.getBlue() || this.color.getBlue() != this.color.getGreen())) {
            if (this.color.equals(Color.yellow)) {
                this.color = new Color(190, 190, 190);
                return;
            }

            if (this.color.equals(Color.red)) {
                this.color = new Color(85, 85, 85);
                return;
            }

            if (this.color.equals(Color.green)) {
                this.color = new Color(90, 90, 90);
                return;
            }

            if (this.color.equals(Color.blue)) {
                this.color = new Color(100, 100, 100);
                return;
            }
        } else {
            this.color = new Color(gray, gray, gray);
        }

    }

    /**
     * The Color(int) constructor ignores the alpha bits of rgb, so the result is opaque.
     */
    public void applyRgb(int rgb) {
        if (rgb != -1) {
            this.color = new Color(rgb);
        }

    }

    public Color getColor() {
        return this.color;
    }

    /**
     * Gray colors store r in both bytes; for example, r = 128 gives 0x8080, which applyGray shifts
     * back to 128. The unused value is reset to -1 first, so the second setter decides the final
     * color. In the other branch getRGB can never equal -1, since that is opaque white, which
     * takes the gray branch. null counts as white.
     */
    public void setColor(Color color) {
        if (color == null) {
            color = Color.WHITE;
        }

        int r = color.getRed();
        int g = color.getGreen();
        int b = color.getBlue();
        int rgb = color.getRGB();
        int gray = r << 8 | r;
        if (r == g && g == b) {
            this.setRgbValue(-1);
            this.setGrayValue(gray);
        } else {
            this.setGrayValue(-1);
            this.setRgbValue(rgb);
        }

    }

    public String toString() {
        return this.name;
    }

    public boolean isHighlighted() {
        return this.highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }
}
