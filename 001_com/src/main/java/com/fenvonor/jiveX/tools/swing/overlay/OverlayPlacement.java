package com.fenvonor.jiveX.tools.swing.overlay;

/**
 * <p>
 * Basic bean-class for simplifying calculation and aligning of {@link Overlay overlays} within a {@link JComponent} in
 * which the overlays are drawn.
 * </p>
 */
public class OverlayPlacement {

    public enum VerticalAlignment {
        TOP, MIDDLE, BOTTOM
    }

    public enum HorizontalAlignment {
        LEFT, MIDDLE, RIGHT
    }

    public enum SizeMode {
        RELATIVE, ABSOLUTE
    }

    public static final VerticalAlignment DEFAULT_VERTICAL = VerticalAlignment.BOTTOM;
    public static final HorizontalAlignment DEFAULT_HORIZONTAL = HorizontalAlignment.RIGHT;
    public static final SizeMode DEFAULT_SIZE_MODE = SizeMode.RELATIVE;

    /**
     * Under RELATIVE this is a fraction of the component's shorter side; under ABSOLUTE it is
     * pixels.
     */
    public static final float DEFAULT_SIZE = 0.5f;

    private VerticalAlignment vertical = DEFAULT_VERTICAL;
    private HorizontalAlignment horizontal = DEFAULT_HORIZONTAL;
    private SizeMode sizeMode = DEFAULT_SIZE_MODE;

    private float size = DEFAULT_SIZE;

    /**
     * Constructs a new instance with default values for all attributes.
     * 
     * @see {@link #DEFAULT_VERTICAL},
     * @see {@link #DEFAULT_HORIZONTAL},
     * @see {@link #DEFAULT_SIZE_MODE},
     * @see {@link #DEFAULT_SIZE}.
     */
    public OverlayPlacement() {
    }

    /**
     * Constructs a new instance as a copy of the passed other instance.
     */
    public OverlayPlacement(OverlayPlacement other) {
        // All fields are enums or a primitive, so the copy shares no mutable state with other.
        this.vertical = other.getVertical();
        this.horizontal = other.getHorizontal();
        this.sizeMode = other.getSizeMode();
        this.size = other.getSize();
    }

    public VerticalAlignment getVertical() {
        return vertical;
    }

    public void setVertical(VerticalAlignment vertical) {
        this.vertical = vertical;
    }

    public HorizontalAlignment getHorizontal() {
        return horizontal;
    }

    public void setHorizontal(HorizontalAlignment horizontal) {
        this.horizontal = horizontal;
    }

    public SizeMode getSizeMode() {
        return sizeMode;
    }

    public void setSizeMode(SizeMode sizeMode) {
        this.sizeMode = sizeMode;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }
}
