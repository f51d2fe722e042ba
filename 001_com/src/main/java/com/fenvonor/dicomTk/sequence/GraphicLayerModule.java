package com.fenvonor.dicomTk.sequence;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.data.ValueRepLO;

/**
 *
 * This class corresponds to a Graphic Layer module in a DicomObject. <p>
 *
 */
public class GraphicLayerModule extends DicomModule
{
	/**
	 * Constructs a module backed by the given element list.
	 *
	 * @param contents The data set module
	 */
	public GraphicLayerModule(DicomElementList contents)
	{
		super(contents);
	}

	/**
	 * Constructs an empty module.
	 */
	public GraphicLayerModule()
	{
		super(new DicomElementList());
	}
	
	/**
	 *  Returns the Graphic Layer
	 */
	public String getGraphicLayer()
	{
		return getString(BaseDicomTagNames.TAG_graphicLayer);
	}
	
	/**
	 * Sets the Graphic Layer
	 */
	public void setGraphicLayer(String id)
	throws InvalidDataException
	{
		this.insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_graphicLayer,id));	
	}

	/**
	 *  Returns the Graphic Layer Order
	 */
	public int getGraphicLayerOrder()
	{
		// Any read failure returns -1, which stands for "no order".
		try
		{
		return getInt(BaseDicomTagNames.TAG_graphicLayerOrder);
		}
		catch (Exception e)
		{
		return -1;
		}
	}
	
	/**
	 * Sets the Graphic Layer Order
	 */
	public void setGraphicLayerOrder(int order)
	{
		ValueRepIS elt	= new ValueRepIS(BaseDicomTagNames.TAG_graphicLayerOrder,order);
		insertDicomElement(elt);
	}
	
	/**
	 *  Returns the Graphic Layer Recommended Display Grayscale Value
	 */
	public int getGraphicLayerRecommendedDisplayGrayscaleValue()
	{
	// -1 on failure cannot clash with a stored value, since unsigned 16-bit values are never
	// negative.
	try
	{
		return getInt(BaseDicomTagNames.TAG_graphicLayerRecommendedDisplayGrayscaleValue);
	}
	catch (Exception e)
	{
		return -1;
	}
	}
	
	/**
	 * Sets the Graphic Layer Recommended Display Grey Scale Value
	 */
	public void setGraphicLayerRecommendedDisplayGrayscaleValue(int value)
	throws InvalidDataException
	{
	this.insertDicomElement( new ValueRepUS(BaseDicomTagNames.TAG_graphicLayerRecommendedDisplayGrayscaleValue,value));	
	}


	/**
	 * Rgb value 
	 * 0x00ff0000  specifies the red component
	 * 0x0000ff00  specifies the green compent 
	 * 0x000000ff specifies the blue compoenet
	 * 
	 * Returns the Graphic Layer Recommended Display RGB Value
	 */
	public int getGraphicLayerRecommendedDisplayRGBValue()
	{
	// The cast assumes an UnsignedShortElement under this tag; an absent element returns -1.
	ValueRepUS element=(ValueRepUS)
	contents.getDicomElement(BaseDicomTagNames.TAG_graphicLayerRecommendedDisplayRGBValue);
	if (element == null)
		return -1;
		int red = 0;
		int green = 0;
		int blue = 0;
	try
		{
		// Each 16-bit component keeps only its high byte: 0xFFFF, 0x8000, 0x0000 packs to
		// 0xFF8000.
		red = element.getValue(0) >> 8;
		green = element.getValue(1) >> 8;
		blue = element.getValue(2) >> 8;
		}
		catch (Exception e)
		{
			return -1;
		}
		return (red << 16) | (green << 8) | blue;
		
	}
	

	/**
	 * Sets the Graphic Layer Recommended Display RGB Value
	 * Rgb value 
	 * 0x00ff0000  specifies the  red component
	 * 0x0000ff00  specifies the  green compent 
	 * 0x000000ff specifies the blue compoenet
	 */
	@Deprecated
	public void setGraphicLayerRecommendedDisplayRGBValue(int rgb)
	throws InvalidDataException
	{
	// Only the low 24 bits of rgb are used; the top byte is ignored.
	int blue =  rgb & 0xff;
	int green = (rgb >> 8) & 0xff;
	int red = (rgb >> 16) & 0xff;
	// Each byte is widened to 16 bits by repeating it, 0xAB becoming 0xABAB, so the getter's >> 8
	// returns 0xAB again.
	int [] dataelts = new int[] { (red << 8) + red  , (green << 8) + green ,  (blue << 8) + blue }; 
	ValueRepUS elt=new ValueRepUS(BaseDicomTagNames.TAG_graphicLayerRecommendedDisplayRGBValue);
	elt.setValues(dataelts);
	insertDicomElement(elt);
	}

	/**
	 * Returns the Graphic Layer Recommended Display CIELAB Value
	 * converted to an rgb value
	 *
	 */
	public int getGraphicLayerRecommendedDisplayCIELabValue()
	{
	ValueRepUS element=(ValueRepUS)
	contents.getDicomElement(BaseDicomTagNames.TAG_graphicLayerRecommendedDisplayCIELabValue);
	if (element == null)
		return -1;
	try
	{
		// L is scaled from 0..65535 to 0..100, and a and b to -128..127: 0x8080 (32896) gives 255
		// * 32896 / 65535 - 128 = 0. The mask keeps sign-extended reads in 0..65535.
		float CIE_l = (float) (100.0 * (element.getValue(0) & 0xffff) / 65535.0);
		float CIE_a = (float) ((255.0 * (element.getValue(1) & 0xffff) / 65535.0) - 128.0);
		float CIE_b = (float) ((255.0 * (element.getValue(2) & 0xffff) / 65535.0) - 128.0);
		int[] rgb = ColourConverter.labToRgb(CIE_l,CIE_a,CIE_b);
		return (rgb[0] << 16) | (rgb[1] << 8) | rgb[2];
	}
	catch (Exception e)
		{
			return -1;
		}
	}
	
	/**
	 * Sets the Graphic Layer Recommended Display CIELAB Value
	 */
	public void setGraphicLayerRecommendedDisplayCIELabValue(int rgbi)
	throws InvalidDataException
	{
	int blue =  rgbi & 0xff;
	int green = (rgbi >> 8) & 0xff;
	int red = (rgbi >> 16) & 0xff;
	int [] rgb = new int[] { red,green ,  blue }; 
	float [] cie = ColourConverter.rgbToLab(rgb[0], rgb[1], rgb[2]);
	// L is truncated into 0..65535; a and b are offset by 128 and byte-repeated, so a = 0 stores
	// 0x8080, which the getter decodes back to 0.
	int l = (int)(cie[0]/100.0 * 65535.0);
	int a = (int)(cie[1]+128.0);
	a = (a << 8) + a;
	int b = (int)(cie[2]+128.0);
	b = (b << 8) + b;
	int [] dataelts = new int[] { l, a ,  b }; 
	ValueRepUS elt=new ValueRepUS(BaseDicomTagNames.TAG_graphicLayerRecommendedDisplayCIELabValue);
	elt.setValues(dataelts);
	insertDicomElement(elt);
	}
	
	/**
	 *  Returns the Graphic Layer Description
	 */
	public String getGraphicLayerDescription()
	{
		return getString(BaseDicomTagNames.TAG_graphicLayerDescription);
	}
	
	/**
	 * Sets the Graphic Layer Description
	 */
	public void setGraphicLayerDescription(String desc)
	throws InvalidDataException
	{
	this.insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_graphicLayerDescription,desc));	
	}
}
