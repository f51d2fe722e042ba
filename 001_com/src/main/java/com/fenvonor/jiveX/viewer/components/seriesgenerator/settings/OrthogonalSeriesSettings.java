/*
 * Holds one named orthogonal series preset: description, image spacing, slab width, scout-image,
 * direction and cut-line flags, and the chosen orientation button. updateFromPanel fills it from
 * the dialog, and SeriesSettingsRegistry sets it attribute by attribute when loading and writes it
 * back out under its name.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.settings;

import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesGeneratorDialog;

public class OrthogonalSeriesSettings {

	// Type for the OrthogonalSeriesSetting
	public static final int TYPE_SERIES			= 0;
	public static final int TYPE_ORTHOGONAL	= 1;
	
	
	private String name;
	/**
	 * Starts true, but the only constructor sets it to false, so a preset reports isNew() false
	 * until setNew(true) is called; SeriesComboBoxEditor then shows its name in italics.
	 */
	private boolean isNew = true;
	private String description = null;
	private float imageSpacing = 1.0f;
	private float slabWidth = 1.0f;
	private boolean saveScoutImage = false;
	private boolean inverseRunningDirection =false;
	
	/**
	 * Saved and restored as an int, 0 unless the dialog or the configuration supplies another
	 * index.
	 */
	private int orientationButtonIndex = 0;
	
	// ----------------------------------------------------------------------------------------------------------
	

	public OrthogonalSeriesSettings(String name) {
		super();
		this.name = name;
		isNew = false;
	}

	
	/**
	 * Sets the parameters in this object from the UI
	 */
	public void updateFromPanel(SeriesGeneratorDialog dialog) {
		setDescription(dialog.getOrthoNameField().getText());
		setImageSpacing(dialog.getStartModel().getNumber().floatValue());
		setSlabWidth(dialog.getEndModel().getNumber().floatValue());
		setSaveScoutImage(dialog.isSaveScoutSelected());
		setInverseRunningDirection(dialog.isSortingSelected());
		setOrientationButtonIndex(dialog.getOrthoSelectionIndex());
		setVisibilityOfLines(dialog.isCutlineSelected());

	}
	
	
	
	
	/**
	 * No setter exists, so the name stays the one given at construction and matches the registry
	 * key.
	 */
	public String getName() {
		return name;
	}

	
	public String getDescription() {
		return description;
	}
	
	
	
	public void setDescription(String description) {
		this.description = description;
	}


	public float getImageSpacing() {
		return imageSpacing;
	}


	public void setImageSpacing(float imageSpacing) {
		this.imageSpacing = imageSpacing;
	}


	public float getSlabWidth() {
		return slabWidth;
	}


	public void setSlabWidth(float slabWidth) {
		this.slabWidth = slabWidth;
	}


	public boolean isSaveScoutImage() {
		return saveScoutImage;
	}


	public void setSaveScoutImage(boolean saveScoutImage) {
		this.saveScoutImage = saveScoutImage;
	}


	public boolean isInverseRunningDirection() {
		return inverseRunningDirection;
	}


	public void setInverseRunningDirection(boolean inverseRunningDirection) {
		this.inverseRunningDirection = inverseRunningDirection;
	}


	public int getOrientationButtonIndex() {
		return orientationButtonIndex;
	}


	public void setOrientationButtonIndex(int orientationButtonIndex) {
		this.orientationButtonIndex = orientationButtonIndex;
	}


	public boolean isNew() {
		return isNew;
	}


	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	
	@Override
	public String toString() {
		return this.getName();
	}


	public boolean isVisibilityOfLines() {
		return visibilityOfLines;
	}


	public void setVisibilityOfLines(boolean visibilityOfLines) {
		this.visibilityOfLines = visibilityOfLines;
	}
	
	/**
	 * Defaults to false; set from the cut-line checkbox or the visibilityOfLines attribute.
	 */
	private boolean visibilityOfLines;
	
}
