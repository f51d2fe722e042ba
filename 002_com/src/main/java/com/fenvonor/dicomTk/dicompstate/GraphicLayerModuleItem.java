/*
 * Reads and writes the attributes of one graphic layer sequence item: layer name, order,
 * description and recommended display color. All of them live in the DicomElementList given to the
 * superclass, which is either an existing item or a fresh empty list. String getters return the
 * stored text. Int getters return -1 when the value cannot be read. Setters build a typed value
 * element and pass it to insertDicomElement. The color can be kept either as three 16-bit RGB
 * values or as three 16-bit scaled CIELab values, and both are converted here to and from a packed
 * 0xRRGGBB int.
 */
package com.fenvonor.dicomTk.dicompstate;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepUS;

public class GraphicLayerModuleItem extends DicomModule
{
	/**
	 * Wraps an existing sequence item, so the getters and setters work directly on that item's
	 * element list.
	 */
	public GraphicLayerModuleItem(DicomElementList sqItem)
	{
		super(sqItem);
	}

	/**
	 * Starts from an empty element list that the setters then fill.
	 */
	public GraphicLayerModuleItem()
	{
		super(new DicomElementList());
	}

	public String getGraphicLayerName()
	{
		return getString(BaseDicomTagNames.TAG_graphicLayer);
	}

	public void setGraphicLayerName(String layerName) throws InvalidDataException
	{
		insertDicomElement(new ValueRepCS(
				BaseDicomTagNames.TAG_graphicLayer,layerName));
	}

	public int getGraphicLayerOrder()
	{
		// Any exception from getInt becomes -1, so -1 means the order is missing or unreadable; a
		// stored order of -1 cannot be told apart from that.
		try
		{
			return getInt(BaseDicomTagNames.TAG_graphicLayerOrder);
		}
		catch(Exception ex)
		{
			return -1;
		}
	}

	public void setGraphicLayerOrder(int order)
	{
		insertDicomElement(new ValueRepIS(
				BaseDicomTagNames.TAG_graphicLayerOrder,order));
	}

	public int getGraphicLayerRecommendedDisplayGrayscaleValue()
	{
		// As with the layer order, any exception from getInt is reported as -1.
		try
		{
			return getInt(BaseDicomTagNames.TAG_graphicLayerRecommendedDisplayGrayscaleValue);
		}
		catch(Exception ex)
		{
			return -1;
		}
	}

	public void setGraphicLayerRecommendedDisplayGrayscaleValue(int value) throws InvalidDataException
	{
		insertDicomElement(new ValueRepUS(
				BaseDicomTagNames.TAG_graphicLayerRecommendedDisplayGrayscaleValue, value));
	}

	public int getGraphicLayerRecommendedDisplayRGBValue()
	{
		// A missing element gives -1 before any value is read.
		ValueRepUS currentElement = (ValueRepUS)contents.getDicomElement(BaseDicomTagNames.TAG_graphicLayerRecommendedDisplayRGBValue);
		if (currentElement == null)
			return -1;

		int retval;
		try
		{
			// Each 16-bit component keeps only its high byte, so stored {0x3333, 0x6666, 0x9999}
			// gives 0x33, 0x66 and 0x99 and the result 0x336699. An error reading any of the three
			// values makes the whole result -1.
			int value = currentElement.getValue(0);
			int red = value >> 8;
			value = currentElement.getValue(1);
			int green = value >> 8;
			value = currentElement.getValue(2);
			int blue = value >> 8;
			retval = (red << 16) | (green << 8) | blue;
		}
		catch(Exception ex)
		{
			retval = -1;
		}
		return retval;

	}


	/**
	 * Please avoid setting the graphic layer recommended display value as RGB value,
	 * prefer the CIELab value instead.
	 * 
	 * @param rgbValue packed RGB value (0xRRGGBB)
	 * @throws InvalidDataException 
	 */
	@Deprecated
	public void setGraphicLayerRecommendedDisplayRGBValue(int rgbValue) throws InvalidDataException
	{
		// Unpacks from the low end, blue first, and drops any bits above the lowest 24.
		int blue = rgbValue & 0xff;
		rgbValue >>= 8;
		int green = rgbValue & 0xff;
		rgbValue >>= 8;
		int red = rgbValue & 0xff;
		// Each 8-bit channel is widened to 16 bits by copying it into both bytes, which equals c *
		// 257. For example, 0x336699 becomes {13107, 26214, 39321}, and the getter turns that back
		// into 0x336699.
		blue = (blue<<8) + blue;
		green = (green<<8) + green;
		red = (red<<8) + red;
		int[] rgbarray = new int[]{red,green,blue};
		
		ValueRepUS element = new ValueRepUS(BaseDicomTagNames.TAG_graphicLayerRecommendedDisplayRGBValue);
		element.setValues(rgbarray);
		insertDicomElement(element);
	}

	/**
	 * Converts the stored CIELab value (each component scaled to 0..65535) into a packed RGB value.
	 * 
	 * @return packed RGB value (0xRRGGBB), or -1 if not present or not convertible
	 */
	public int getGraphicLayerRecommendedDisplayCIELabValueAsRGB()
	{
		ValueRepUS cielabValue = (ValueRepUS)contents.getDicomElement(BaseDicomTagNames.TAG_graphicLayerRecommendedDisplayCIELabValue);
		if (cielabValue == null)
			return -1;
		
		try
		{
			// Masking keeps each component in 0..65535.
			int webL = cielabValue.getValue(0) & 0xFFFF;
			int webA = cielabValue.getValue(1) & 0xFFFF; 
			int webB = cielabValue.getValue(2) & 0xFFFF; 

			//Scale the Web Safe Values into the Default Lab Values between 0 100 and -128 127
			float scaledL = (float)((100.0 * webL) / 65535.0);
			// L maps linearly from 0..65535 onto 0..100. a and b map onto -128..127: 0 gives -128,
			// 32896 (0x8080) gives exactly 0.0, and 65535 gives 127.
			float scaledA = (float)((255.0 * webA / 65535.0) - 128.0);
			float scaledB = (float)((255.0 * webB / 65535.0) - 128.0);
			
			int[] rgb = CIELabRGBColorConverter.convertLABtoRGB(scaledL, scaledA, scaledB);
			// Packs the three converted components as 0xRRGGBB. Any exception while reading or
			// converting returns -1, the same value as a missing element.
			return rgb[0] << 16 | rgb[1] << 8 | rgb[2];
		}
		catch(Exception ex)
		{
			return -1;
		}
	}

	public void setGraphicLayerRecommendedDisplayCIELabValue(int rgbValue) throws InvalidDataException
	{
		// Unpacks 0xRRGGBB into 8-bit channels, the same way as the RGB setter.
		int blue = rgbValue & 0xff;
		rgbValue >>= 8;
		int green = rgbValue & 0xff;
		rgbValue >>= 8;
		int red = rgbValue & 0xff;
		
		int[] rgb = new int[]{red,green,blue};
		float[] lab = CIELabRGBColorConverter.convertRGBtoLAB(rgb[0], rgb[1], rgb[2]);

		// L in 0..100 is scaled to 0..65535 with truncation, so L = 50 gives 32767.
		int websafeL = (int) (65535.0 * (lab[0] / 100.0));
		// a and b are shifted by 128 and truncated, then copied into both bytes, which inverts the
		// getter's scaling. For example, a = 0 gives 128, then 0x8080 = 32896, which the getter
		// maps back to 0.0. Any fraction of a or b is lost at this step.
		int websafeA = (int)(lab[1] + 128.0);
		websafeA = (websafeA << 8) + websafeA;
		int websafeB = (int) (lab[2] + 128.0);
		websafeB = (websafeB << 8) + websafeB;
		
		int[] websafeCIE = {websafeL,websafeA,websafeB};
		
		ValueRepUS element = new ValueRepUS(BaseDicomTagNames.TAG_graphicLayerRecommendedDisplayCIELabValue);
		element.setValues(websafeCIE);
		insertDicomElement(element);
	}

	public String getGraphicLayerDescription()
	{
		return getString(BaseDicomTagNames.TAG_graphicLayerDescription);
	}

	public void setGraphicLayerDescription(String desc) throws InvalidDataException
	{
		insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_graphicLayerDescription, desc));
	}

}
