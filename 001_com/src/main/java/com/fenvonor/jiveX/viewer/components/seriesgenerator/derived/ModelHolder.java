/*
 * Declares an owner of an ImageCollection that can return it, replace it, and regenerate it, where
 * regeneration may fail with InvalidDataException.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator.derived;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.model.ImageCollection;

public interface ModelHolder
{
	public void generate() throws InvalidDataException;
	
	public ImageCollection getModel2();
	
	public void setModel(ImageCollection newModel2);
}
