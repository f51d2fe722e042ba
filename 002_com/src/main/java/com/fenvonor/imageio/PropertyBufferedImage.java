package com.fenvonor.imageio;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.util.Hashtable;

/**
 * A BufferedImage which holds as well a list of properties.
 *
 */
public class PropertyBufferedImage extends BufferedImage {
	Hashtable properties;
	
     /**
      * Constructs a new <code>BufferedImage</code> with a specified 
      * <code>ColorModel</code>, <code>Raster</code>, whether or not the 
      * <code>Raster</code> data is premultiplied, and an optional list of 
      * properties.
      * @param cm The specified <code>ColorModel</code>.
      * @param raster The specified <code>Raster</code>.
      * @param isRasterPremultiplied if <code>true</code>, the data in the raster
      * has been premultiplied with alpha; if <code>false</code>, the data
      * in the raster has not been premultiplied with alpha.
      * @param properties A list of properties that this image references.
      * @exception IllegalArgumentException If the product of
      * {@link SampleModel#getWidth() width} and
      * {@link SampleModel#getHeight() height} is greater than
      * <code>Integer.MAX_VALUE</code> or the <code>SampleModel</code>
      * is incompatible with the <code>ColorModel</code> or the
      * <code>aRaster</code>,  where width and height are the
      * width and height of the <code>Raster</code> in the sample model.
     */
	public PropertyBufferedImage( ColorModel 			cm, 
  					     		  WritableRaster 		raster, 
  					     		  boolean 				isRasterPremultiplied, 
  					     		  Hashtable 			properties) {
		 // The assignment inside the argument turns a null properties into a new empty table, and
		 // the field below gets that same table, so getProperties never returns null for this
		 // constructor.
		 super( cm, 
       		    raster, 
       		    isRasterPremultiplied, 
       		    properties == null ? ( properties = new Hashtable() ) : properties );
		 
		 this.properties	 = properties;
	}
	
	/**
	 * Constructs a new <code>BufferedImage</code> with the specified 
	 * image and properties list.
	 * 
	 * @param image The specified <code>image</code>.
     * @param properties A list of properties that this image references. 
	 */
	public PropertyBufferedImage( BufferedImage image, Hashtable properties ) {
		
		// The raster is shared, not copied, so pixel writes through either image show in both. A
		// null properties is kept as null here, and getProperties then returns null.
		super( image.getColorModel(), 
			   image.getRaster(), 
			   image.isAlphaPremultiplied(), 
			   properties );		
		
		this.properties = properties;
	}
	
	
	/**
	 * Returns the stored table itself, so changes made to it are seen by this image.
	 */
	public Hashtable getProperties() {
		
		return this.properties;
	}
	
}
