/*
 * Fixes the filter description at construction: the constructor passes every argument unchanged to
 * ImageEncodingFileFilter, and setDescription is overridden to ignore calls silently.
 */
package com.fenvonor.jiveX.viewer.dialogs.export.filechooser;

import com.sun.media.jai.codec.ImageEncodeParam;

import javax.swing.JComponent;

/**
 * A ReadOnly-Description class. No set, only get
 */
public class ReadOnlyDescriptionFileFilter extends ImageEncodingFileFilter
{

	public ReadOnlyDescriptionFileFilter(String extensions, String description, String formatName, ImageEncodeParam encodeParam,
			JComponent accessory)
	{
		super(extensions, description, formatName, encodeParam, accessory);
	}

	@Override
	public void setDescription(String description) {};
}
