/*
 * Holds one named rotation series preset: rotation axes, step, start and end angles, reverse flag,
 * image count and frames per second. updateFromPanel copies these from the dialog's rotation
 * controls, and SeriesSettingsRegistry reads and writes them as configuration attributes under the
 * preset's name.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.settings;

import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesGeneratorDialog;

public class SeriesGeneratorSettings {
	private String name;
	
	private String description = null;
	
	private boolean rotationAxisHorizontal;
	
	private boolean rotationAxisVertical;
	
	private int rotationStep;
	
	private int rotationFrom;
	
	private int rotationBy;
	
	private boolean rotationFromCheckbox;
	
	private int noOfImages;
	
	private int framesPerSecond;
	
	/**
	 * Starts true, but the constructor sets it to false, so instances count as not new until
	 * setNew(true) is called; the combo-box editor then shows their name in italics.
	 */
	private boolean isNew = true;
	
	
		
	// ----------------------------------------------------------------------------------------------------------
	
	
	public SeriesGeneratorSettings(String name) {
		super();
		this.name = name;
		isNew = false;
	}

	/**
	 * Sets the parameters in this object from the UI
	 */
	public void updateFromPanel(SeriesGeneratorDialog dialog) {
		setDescription(dialog.getRotationNameField().getText());
		setRotationAxisHorizontal(dialog.isHorizontalRotation());
		setRotationAxisVertical(dialog.isVerticalRotation());
		setRotationStep(dialog.getStepSlider().getValue());
		setRotationFrom(dialog.getStartAngle());
		setRotationBy(dialog.getEndAngle());
		setNoOfImages((int) dialog.getSeriesSteps());
		setRotationFromCheckbox(dialog.isReverseSelected());
		setFramesPerSecond(dialog.getCountSlider().getValue());
	}

	public String getName() {
		return name;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * The boxed return lets the registry call toString() on it when writing "true" or "false" into
	 * the configuration.
	 */
	public Boolean getRotationAxisHorizontal() {
		return rotationAxisHorizontal;
	}
	
	public Boolean getRotationAxisVertical() {
		return rotationAxisVertical;
	}
	
	public Boolean getRotationFromCheckbox() {
		return rotationFromCheckbox;
	}
	
	public int getRotationStep() {
		return rotationStep;
	}
	
	public int getRotationFrom() {
		return rotationFrom;
	}
	
	public int getRotationBy() {
		return rotationBy;
	}
	
	public int getNoOfImages() {
		return noOfImages;
	}

	/**
	 * Reads the same field as getNoOfImages.
	 */
	public int getImageCount() {
		return noOfImages;
	}
	
	public void setNoOfImages(int noOfImages) {
		this.noOfImages = noOfImages;
	}

	/**
	 * The registry keys a preset by its name at the moment it is added, so renaming a registered
	 * preset leaves it under its old key until it is removed and added again.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public void setRotationAxisHorizontal(boolean rotationAxisHorizontal) {
		this.rotationAxisHorizontal = rotationAxisHorizontal;
	}

	public void setRotationAxisVertical(boolean rotationAxisVertical) {
		this.rotationAxisVertical = rotationAxisVertical;
	}

	public void setRotationStep(int rotationStep) {
		this.rotationStep = rotationStep;
	}

	public void setRotationFrom(int rotationFrom) {
		this.rotationFrom = rotationFrom;
	}

	public void setRotationBy(int rotationBy) {
		this.rotationBy = rotationBy;
	}

	public void setRotationFromCheckbox(boolean rotationFromCheckbox) {
		this.rotationFromCheckbox = rotationFromCheckbox;
	}

	public int getFramesPerSecond() {
		return framesPerSecond;
	}

	public void setFramesPerSecond(int framesPerSecond) {
		this.framesPerSecond = framesPerSecond;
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
}
