/*
 * Keeps a colour, an opacity and a stroke thickness alongside the PolyShape geometry, and it
 * always reports itself as neither drawable nor selectable.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import java.awt.Color;

/** Never drawable or selectable, unlike its super class */
public class ColoredPolyShape extends PolyShape {

	private Color color = Color.black;
	private float opacity;
    private int thickness;

	@Override
	public boolean isDrawable() {
		return false;
	}

	@Override
	public boolean isSelectable() {
		return false;
	}

    /** Finished shape that is relativeDisplay, movable and not editable */
    public ColoredPolyShape(int pixelMask, boolean lockedSt) {
        super();
        setEditable(false);
        // The second argument sets the hidden flag. In PolyShape, that flag makes the shape draw,
        // hit-test and edit as a closed polygon.
        setHidden(lockedSt);
        setLocked(false);
        // Once finished, PolyShape's getHandleAt returns -1, and its move and moveHandle return
        // without changing anything.
        finish();
        setRelativeDisplay(true);
        setMovable(true);
        setDrawable(false);
        setSelectable(false);
        thickness = pixelMask;
    }

	public int getThickness() {
		return thickness;
	}

	public void setThickness(int pixelMask) {
		this.thickness = pixelMask;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public float getOpacity() {
		return opacity;
	}

}
