/*
 * Holds the attributes of a named graphic layer (order, description, recommended grayscale and RGB
 * display values) together with the Color used to paint it. The two display values and paintColor
 * are kept in step. Each value setter also recolors through setPValueGray or setPValueRGB, which
 * ignore -1. setColor goes the other way, storing a gray color as a grayscale value and clearing
 * the RGB one, or the reverse. Layers sort by order through compareTo, while equals and hashCode
 * use name, description and the two display values but not order, color or the shared flag.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.util.DicomUtils;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;

public final class GraphicLayer implements Cloneable, Comparable {
	private static Logger logger = LoggerFactory.getInstance("jx.dicom.pstate");

	private String graphicLayerName = null;

	private int graphicLayerOrder = -1;

	private int graphicLayerRecDispGrayscaleValue = -1;

	private int graphicLayerRecDispRGBValue = -1;

	/**
	 * Kept non-null because the setter maps null to an empty string; equals and hashCode call
	 * methods on it directly.
	 */
	private String graphicLayerDescription = "";
	
	/**
	 * Starts white and changes only through setPValueGray, setPValueRGB, setColor and
	 * convertColorValueToGray.
	 */
	private Color paintColor = Color.white;

	private boolean isSharedGraphicLayer = false;
	
	public GraphicLayer(){
		super();
	}
	
	public GraphicLayer(String layerName){
		super();
		this.graphicLayerName = layerName;
	}
	  
	public String getLayerName() {
		return graphicLayerName;
	}

	public void setLayerName(String layerName) {
		graphicLayerName = layerName;
	}

	public String getName() {
		return graphicLayerName;
	}

	public String getGraphicLayerDescription() {
		return graphicLayerDescription;
	}

	public void setGraphicLayerDescription(String graphicLayerDescription) {
		if (graphicLayerDescription == null) {
			graphicLayerDescription = "";
		}
		this.graphicLayerDescription = graphicLayerDescription;
	}

	public int getGraphicLayerOrder() {
		return graphicLayerOrder;
	}

	public void setGraphicLayerOrder(int graphicLayerOrder) {
		this.graphicLayerOrder = graphicLayerOrder;
	}

	public void setOrder(int order) {
		setGraphicLayerOrder(order);
	}

	public int getGraphicLayerRecDispGrayscaleValue() {
		return graphicLayerRecDispGrayscaleValue;
	}

	public void setGraphicLayerRecDispGrayscaleValue(
			int graphicLayerRecDispGrayscaleValue) {
		this.graphicLayerRecDispGrayscaleValue = graphicLayerRecDispGrayscaleValue;
		// Recolors from the new value; passing -1 leaves the current color untouched.
		setPValueGray(graphicLayerRecDispGrayscaleValue);
	}

	public int getGraphicLayerRecDispRGBValue() {
		return graphicLayerRecDispRGBValue;
	}

	public void setGraphicLayerRecDispRGBValue(int graphicLayerRecDispRGBValue) {
		this.graphicLayerRecDispRGBValue = graphicLayerRecDispRGBValue;
		setPValueRGB(graphicLayerRecDispRGBValue);

	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			logger.error("Exception occured " + e, e);
			return null;
		}
	}

	@Override
	public int compareTo(Object o) {
		if (this == o)
			return 0;

		if (o == null || getClass() != o.getClass())
			throw new ClassCastException();

		GraphicLayer other = (GraphicLayer) o;

		// Negative when this layer has the lower order, e.g. orders 2 and 5 give -3; this ordering
		// does not agree with equals, which ignores the order.
		return graphicLayerOrder - other.graphicLayerOrder;
	}

	  @Override
	public boolean equals(Object obj) {
		  // instanceof also rejects null, and the class is final, so no subclass instance can
		  // reach the field comparisons.
		  if (!(obj instanceof GraphicLayer)){
			  return false;
		  }
		  
		  GraphicLayer gl = (GraphicLayer)obj;
		  
		  if(this == gl) return true;
		  
		  if(graphicLayerName == null ? gl.graphicLayerName != null : !graphicLayerName.equals(gl.graphicLayerName)){
			  return false;
		  }
		  
		  if(!graphicLayerDescription.equals(gl.graphicLayerDescription)){
			  return false;
		  }
		  
		  if(graphicLayerRecDispGrayscaleValue!= gl.graphicLayerRecDispGrayscaleValue){
			  return false;
		  }
		  
		  if(graphicLayerRecDispRGBValue!= gl.graphicLayerRecDispRGBValue){
			  return false;
		  }
		  
		return true;
	}

	@Override
	public int hashCode() {
		int result = graphicLayerName == null ? 0 : graphicLayerName.hashCode();
		result = 31 * result + graphicLayerDescription.hashCode();
		result = 31 * result + graphicLayerRecDispGrayscaleValue;
		result = 31 * result + graphicLayerRecDispRGBValue;
		return result;
	}

	public void setPValueGray(int pvalue) {
		if (pvalue == -1) {
			return;
		}

		// Keeps the high byte of a 16-bit value, e.g. 0xFFFF gives 255 and 0x8080 gives 128.
		// Values above 0xFFFF, or negative ones other than -1, give an out-of-range component, and
		// Color throws IllegalArgumentException.
		int temp = pvalue >> 8;

		paintColor = new Color(temp, temp, temp);
	}

	public void convertColorValueToGray(boolean use12Bit) {
		int temp = DicomUtils.convertRGBToGray(paintColor);
		
		// With use12Bit, a color that is neither gray nor one of the four listed basic colors
		// stays as it is.
		if(use12Bit){
			// if the red, blue, and green components of the color are equal, then
			// we have really a gray value; the basic colors get fixed gray levels.
			if(paintColor.getRed() == paintColor.getBlue() && paintColor.getBlue() == paintColor.getGreen()){
			   paintColor = new Color(temp, temp, temp);
			}
			else if(paintColor.equals(Color.yellow)){
			   paintColor = new Color(190, 190, 190);
			}
			else if(paintColor.equals(Color.red)){
			   paintColor = new Color(85, 85, 85);
			}
			else if(paintColor.equals(Color.green)){
			   paintColor = new Color(90, 90, 90);
			}
			else if(paintColor.equals(Color.blue)){
			   paintColor = new Color(100, 100, 100);
			}
		}
		else{
			// use the gray value computed from the color
			paintColor = new Color(temp, temp, temp);
		}
	}

	public void setPValueRGB(int rgb) {
		if (rgb == -1) {
			return;
		}

		// Color(int) reads red from bits 16-23, green from 8-15 and blue from 0-7, and ignores the
		// top byte, so 0xFF0000 gives pure red.
		paintColor = new Color(rgb);
	}

	public Color getColor() {
		return paintColor;
	}

	public void setColor(Color color) {
		if (color == null) {
			color = Color.WHITE;
		}

		int colR = color.getRed();
		int colG = color.getGreen();
		int colB = color.getBlue();
		int rgb = color.getRGB();
		// Repeats the red byte in both halves to make a 16-bit value, e.g. red 128 (0x80) gives
		// 0x8080.
		int pValue = (colR << 8) | (colR);
		// A gray color round-trips exactly: setPValueGray shifts pValue back to colR, so
		// paintColor ends equal to the input. The -1 call only clears the other stored value and
		// never recolors.
		if (colR == colG && colG == colB) {
			this.setGraphicLayerRecDispRGBValue(-1);
			this.setGraphicLayerRecDispGrayscaleValue(pValue);
		} else {
			this.setGraphicLayerRecDispGrayscaleValue(-1);
			this.setGraphicLayerRecDispRGBValue(rgb);
		}
	}
	
	@Override
	public String toString() {
		// Returns null for a layer created without a name.
		return graphicLayerName;
	}

	public boolean isSharedGraphicLayer() {
		return isSharedGraphicLayer;
	}

	public void setSharedGraphicLayer(boolean isSharedGraphicLayer) {
		this.isSharedGraphicLayer = isSharedGraphicLayer;
	}
}
