package com.fenvonor.jiveX.viewer.dialogs.export.filechooser;

import com.sun.media.jai.codec.ImageEncodeParam;

import javax.swing.JComponent;

/**
 * An extension filter that also carries the format name, encoding parameters and a chooser
 * accessory. Any of these may be null.
 */
public class ImageEncodingFileFilter extends ExtensionFileFilter
{

	// format name of the exported data
	String					formatName;
	// encoding parameters, e.g. an instance of PNMEncodeParam
	ImageEncodeParam		encodeParam;
	// GUI component for the FileChooser
	JComponent				accessory;

	public ImageEncodingFileFilter(String ext, String descr, String format, ImageEncodeParam param, JComponent panel)
	{
		super(ext, descr);
		encodeParam = param;
		formatName = format;
		accessory = panel;
	}

	public ImageEncodeParam getEncodeParam()
	{
		return encodeParam;
	}

	public JComponent getAccessory()
	{
		return accessory;
	}

	public String getFormatName()
	{
		return formatName;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		// Shows the description, like the parent class.
		return super.getDescription();
	}

}
