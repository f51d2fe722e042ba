package com.fenvonor.jiveX.viewer.model;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;

/**
 * Contract of a viewer model whose items are addressed by DICOM UID; change events arrive through
 * NamedPropertyListener.
 */
public interface ViewerModel extends NamedPropertyListener {
	
	public void setDisplayedObject(DicomObject object);
	
	public void setImage(DicomImage sopInstanceUID);
	
	public void select(String UID);
	
	public void removeItem(String UID);
	
	public void addItem(String UID);
	
	/**
	 * Return DicomObject.
	 * @param UID the DICOM UID to retrieve the item
	 * @return retrieved DicomObject
	 */
	public DicomObject getDicomObject(String UID);
	

	public void reset();
	
	public void refresh();
	
	/**
	 * Return number of viewer-images.
	 * @return number of viewer-images
	 */
	public int getCount();
	
	/**
	 * Delete images in viewer.
	 */
	public void clear();
	
	public void update();


}
