/*
 * Contract for a single pane in the viewer: its name, view type, scale, overlay and crosshair
 * visibility, slice position, window level and a way to capture its image. Position, label and
 * command listeners are registered and removed in pairs. getPresets hands out a PresetList, whose
 * readWindowLevel returns null when the state lacks a center or width.
 */
package com.fenvonor.integration;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.List;

public interface ViewerPane {
	String getName();
	
	ViewType getViewType();

	boolean isVisible2();

	PresetList getPresets();

	void setScale(double scale);

	double getScale();

	void setOverlayVisible(boolean visible);

	boolean isOverlayVisible();

	void setCrosshairVisible(boolean visible);

	boolean isLocked();

	void addPositionListener(PositionListener positionListener);

	void removePositionListener(PositionListener positionListener);

	void setSlicePosition(int index, double x, double y, double z);

	int mapIndex(int index, int delay);

	void setCrosshair(double x, double y, double z);

	void reset();

	
	void addLabelListener(CursorListener positionListener);

	void removeLabelListener(CursorListener positionListener);

	/**
	 * The window level is read and written as a DicomWindow.
	 */
	DicomWindow getWindowLevel();

	/**
	 * Takes the same DicomWindow type that getWindowLevel returns, so a read value can be written
	 * back unchanged.
	 */
	void setWindowLevel(DicomWindow wlData);

	List<String> getVesselIds();

	void setSliceIndex(int value);

	void setAutoScroll(boolean autoScroll);

	boolean isAutoScroll();

	String[] getLabels();

	/**
	 * Registered listeners get each command's name and argument array through
	 * CommandListener.onCommand.
	 */
	void addCommandListener(CommandListener listener);

	void removeCommandListener(CommandListener listener);

	BufferedImage captureImage(Dimension size);

	void repaint();
	
	Cursor getCursor();
	
	Cursor getHoverCursor();
}
