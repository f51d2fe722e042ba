/*
 * Holds the display state of one slice, such as its series, grid row and column, window, value
 * range, volume data, zoom and bounds, as public fields that callers read and write directly; only
 * the initialized flag goes through accessors.
 */
package com.fenvonor.jiveX.viewer.components.viewer3d;

import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.util.DicomWindow;

public class SliceState {
	public Series image;
	public boolean preserved = false;
	/**
	 * Row, column, location and index start at -1 until set.
	 */
	public int row = -1;
	public int column = -1;
    public DicomWindow window = null;
    public float lowValue = 0; 
	public float highValue = 0; 
	public Volume3d sliceData = null;
	private boolean initialized = false;
	public double location = -1;
	public boolean selected = false;
	public boolean visible = false;
	public float offset = 0;

	public float zoom = 1.0f;
	public int  left = 0;
	public int  top = 0;
	public int  right = 0;
	public int  bottom = 0;
	
	public int frame = 0;

	public int index = -1;
	public boolean enabled = true;
	
	public SliceState() {
	}

	public SliceState(int row, int column, Series image) {
		this.row = row;
		this.column = column;
		this.image = image;
        // The window comes from the series' first image, so image must not be null.
        this.window = image.getImage(0).getImageState().getDicomImage().getWindow();
	}

	public SliceState(int row, int column, Series image, boolean preserved) {
		this(row, column, image);
		this.preserved = preserved;
	}
	
	public boolean getInitialized() { 
		return this.initialized; 
	}
	
	public void setInitialized(boolean bln) { 
		this.initialized = bln; 
	}
	
}
