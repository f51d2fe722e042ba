/*
 * Carries six independent boolean request flags, all false until set, which callers set and read
 * back through paired accessors; each method reads or writes exactly one field, so the flags never
 * affect one another inside this class.
 */
package com.fenvonor.dicomTk.memory;

public class DataRequestInformation {
	private boolean requestingImageForThumbnailTree = false;
	private boolean requestingImageForViewingInRV = false;
	private boolean requestPixelDataWithForce = false;
	private boolean createImageFromObject = false;
	private boolean ecgRenderImage = false;
	private boolean allowPurgingOfPixelData = false;

	/**
	 * Reads the flag written by setRequestByThumbnailTree; the getter and setter names differ, so
	 * trace use by the field.
	 */
	public boolean isPixeldataEssentialForThumbnailTree() {
		return requestingImageForThumbnailTree;
	}

	public void setRequestByThumbnailTree(boolean requestingImageForThumbnailTree) {
		this.requestingImageForThumbnailTree = requestingImageForThumbnailTree;
	}

	public boolean isRequestingImageForViewingInRV() {
		return requestingImageForViewingInRV;
	}

	public void setRequestingImageForViewingInRV(boolean requestingImageForViewingInRV) {
		this.requestingImageForViewingInRV = requestingImageForViewingInRV;
	}

	/**
	 * Paired with setPixeldataIsEssential, which writes the same requestPixelDataWithForce field.
	 */
	public boolean isPixeldataEssentialForViewing() {
		return requestPixelDataWithForce;
	}

	public void setPixeldataIsEssential(boolean requestPixelDataWithForce) {
		this.requestPixelDataWithForce = requestPixelDataWithForce;
	}

	/**
	 * A plain getter despite its verb-like name: it returns the flag stored by
	 * setCreateImageFromObject and creates nothing.
	 */
	public boolean createImageFromObject() {
		return createImageFromObject;
	}

	public void setCreateImageFromObject(boolean createImageFromObject) {
		this.createImageFromObject = createImageFromObject;
	}

	public boolean ecgRenderImage() {
		return ecgRenderImage;
	}

	public void setEcgRenderImage(boolean ecgRenderImage) {
		this.ecgRenderImage = ecgRenderImage;
	}

	public boolean isAllowPurgingOfPixelData() {
		return allowPurgingOfPixelData;
	}

	public void setAllowPurgingOfPixelData(boolean allowPurgingOfPixelData) {
		this.allowPurgingOfPixelData = allowPurgingOfPixelData;
	}
}
