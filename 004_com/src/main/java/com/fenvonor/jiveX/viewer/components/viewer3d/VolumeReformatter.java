/*
 * Builds a new image collection that shows a volume along a different axis, or re-lays decubitus
 * slices. reformatCollection picks an axis mapping from bits 0x600 of the orientation and derives
 * row, column and depth vectors and spacings from volOrient. It then fills each output slice's
 * pixels, either by transposing a decubitus source slice or by copying one row out of every source
 * slice with strides. Each slice is wrapped through Volume3dDicomFacade around a clone of the
 * first source image's DicomObject. The class holds no state; the square transpose and rotate
 * helpers are public for other callers.
 */
package com.fenvonor.jiveX.viewer.components.viewer3d;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.imaging.pixel.ShortPixelData;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.presentation.DecoderFacade;
import com.fenvonor.jiveX.tools.image.ImageSizeCalculator;
import com.fenvonor.jiveX.viewer.components.viewer3d.exceptions.InvalidOrientationException;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.DecubitusOrientation;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.ImageCollectionValidity;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.ToolBox;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

public class VolumeReformatter {

	private static final Logger logger = LoggerFactory.getInstance("jx.vb.viewer3d.setup");
	
	private VolumeReformatter()
	{
		// private constructor
	}
	
	/**
	 * volSize holds the extents of volume axes 0, 1 and 2, and the length of each volOrient vector
	 * is taken as that axis's pixel spacing. Input that is not decubitus, has no decubitus to
	 * undo, or has an invalid orientation comes back as the same collection instance, not a copy.
	 */
	public static ImageCollection reformatCollection(ImageCollection imageCollection,
			int reformatOrientation, int[] volSize, Direction[] volOrient) throws UnsupportedDicomObjectException, InvalidDataException {
		
		logger.debug("Reformatting image collection from " + ToolBox.constantToString(reformatOrientation) + " orientation");
		
		int[] order = new int[3]; // volume indices of the row, column and depth directions
        Direction[] unit = new Direction[3]; // row, column and depth unit vectors
        DecubitusOrientation imgDecubitus = null;
        
        // order[0] and order[1] pick the volume axes that become the output row and column, and
        // order[2] the axis stepped through from slice to slice.
        switch (reformatOrientation & 0x600)
        {
	        case 512:
                //reformat decubitus to non-decubitus format.
	        	order[0] = 0;
	            order[1] = 1;
	            order[2] = 2;
                try 
                {
                	// A null result means the stack is neither decubitus nor undeterminable, so
                	// there is nothing to reformat.
                	imgDecubitus = MPRUtilities.getDecubitusOrUndeterminablePosition(imageCollection);
                	if (imgDecubitus == null)
                	{
                		logger.debug("Series is already transversal.");
                		// if the images are not decubitus and not undeterminable, the reformatting job is already done
                		return imageCollection;
                	}
                	else
                	{
                		logger.debug("Reformating decubitus series...");
                	}
                } catch (InvalidOrientationException e) {
                	logger.error("Found invalid image orientation.");
                	return imageCollection;
                }
                break;
	        // Output images take width from axis 0 and height from axis 2, with one image per
	        // index along axis 1.
	        case 1024:
	        	order[0] = 0;
	            order[1] = 2;
	            order[2] = 1;
	            break;
	        // Output images take width from axis 2 and height from axis 0, with one image per
	        // index along axis 1.
	        case 1536:
	        	order[0] = 2;
	            order[1] = 0;
	            order[2] = 1;
	            break;
	        default:
	        	// returning unchanged image collection
	        	return imageCollection;
        }

        // Only the decubitus path gets here with a non-null value, so only that path swaps the row
        // and column axes and checks the depth vector against them.
        boolean isReformatNecessary = imgDecubitus != null;
        int firstIndex = isReformatNecessary ? order[1] : order[0];
        int secondIndex = isReformatNecessary ? order[0] : order[1];
        int indexForDepthDirection = order[2];

        unit[0] = new Direction(volOrient[firstIndex]);
        unit[1] = new Direction(volOrient[secondIndex]);
        
        // Row and column are normalized for the orientation cosines. unit[2] keeps its length,
        // because it becomes the position step between output slices.
        unit[0].normalize();
        unit[1].normalize();

        unit[2] = new Direction(volOrient[indexForDepthDirection]);
        logger.debug("Depth vector dep = " + unit[2]);

        if (isReformatNecessary)
        {
        	logger.debug("Row = " + unit[0] + ", col = " + unit[1]);
        	logger.debug("volOrient[z] = " + volOrient[indexForDepthDirection]);
        	
        	Direction tmp = new Direction();
            tmp.cross(unit[0], unit[1]);
            logger.debug("row x col = " + tmp);
            
            // The depth vector is kept only if it lies in the row/column plane. Otherwise it
            // becomes row × col scaled to the old depth length, on the same side as the old depth.
            // E.g. row (0,1,0), col (1,0,0), depth (0,0,2): the cross product is (0,0,-1), the
            // dot is -2, and depth becomes (0,0,2).
            double difAngleCos = tmp.dot(unit[2]);
            
            // A tolerance of 0.0001 on the dot product treats a depth nearly in the plane as lying
            // in it.
            if (Math.abs(difAngleCos) > 0.0001)
            {
            	logger.debug("angle difference = " + difAngleCos);
                tmp.scale((float) Math.signum(difAngleCos) * volOrient[indexForDepthDirection].length());
                unit[2] = new Direction(tmp.toArray());
                logger.debug("dep2 = " + unit[2]);
            }
        }

        //save old image-plane first values
        
        double[] dcmVectors = new double[6];
        // The six values run row cosines, then column cosines, which is the layout of the DICOM
        // Image Orientation (Patient) attribute.
        dcmVectors[0] = unit[0].getX();
        dcmVectors[1] = unit[0].getY();
        dcmVectors[2] = unit[0].getZ();
        dcmVectors[3] = unit[1].getX();
        dcmVectors[4] = unit[1].getY();
        dcmVectors[5] = unit[1].getZ();
        
        DicomObject oldDicomObject = imageCollection.getImage(0).dicomObject;
        
        // Output slice positions start at the first source image's position and are advanced by
        // unit[2] after each slice.
        HomogeneousVector nxtImgPos = new HomogeneousVector(
        		oldDicomObject.getImagePlaneModule().getPositionX().floatValue(),
        		oldDicomObject.getImagePlaneModule().getPositionY().floatValue(),
        		oldDicomObject.getImagePlaneModule().getPositionZ().floatValue()
        		);
        
        //save old pixel spacing values
        float rowPixelSpacing = volOrient[firstIndex].length();
        float colPixelSpacing = volOrient[secondIndex].length();
        float depthPixelspacing = volOrient[indexForDepthDirection].length();

        int[] image_size = ImageSizeCalculator.calculate(imageCollection, volSize[2]);
        
        // Apply reformat
        ImageCollection generatedCollection = new ImageCollection();
        
        // The loop yields volSize[order[2]] images, each holding volSize[order[0]] *
        // volSize[order[1]] pixels.
        for (int depthIndex = 0; depthIndex < volSize[indexForDepthDirection]; ++depthIndex)
        {
            int imageCapacity = volSize[order[0]] * volSize[order[1]];
            short[] pixels = new short[imageCapacity];
            int indexForPixelsInCurrentDirection = 0;
            int indexForImagesInCurrentDirection = 0;
            int indexIncrement = 1;

            switch (reformatOrientation & 0x600)
            {
	            case 512:
	                short[] vol = ((ShortPixelData)imageCollection.getImage(depthIndex).getPresentationState().
	                		getPixelSource().getPixelData()).getData3();
	                // Slice depthIndex of the source is transposed whole. If
	                // transposeDecubitusPixels returns early, pixels stays zero-filled.
	                transposeDecubitusPixels(vol, pixels,
	                		volSize[order[0]],  volSize[order[1]], imgDecubitus);
	            	break;
            	case 1024: 
            		indexIncrement = 1;
		                // Reads source row depthIndex, stored at depthIndex * volSize[0]. Source
		                // slice d fills output row d. E.g. volSize {4,3,5}, depthIndex 2: each
		                // slice's elements 8..11 go to d*4..d*4+3, giving a 4x5 image, and 3
		                // images in all.
		                indexForPixelsInCurrentDirection = depthIndex * volSize[0];
		                indexForImagesInCurrentDirection = volSize[order[0]];
		                
		                copyVolumeSlices(imageCollection, pixels,
		                		volSize[order[1]],  volSize[order[0]],
		                		1, indexForImagesInCurrentDirection, indexForPixelsInCurrentDirection,
		                		indexIncrement);
		            break;
            	case 1536:
            		indexIncrement = 1;
		                // Output column d is row depthIndex of source slice d, written with a
		                // stride of volSize[2]. E.g. volSize {4,3,5}: element k of that row lands
		                // at k*5+d, giving a 5x4 image.
		                indexForPixelsInCurrentDirection = depthIndex * volSize[0];
		                indexForImagesInCurrentDirection = 1;
		                
		                copyVolumeSlices(imageCollection, pixels,
		                		volSize[order[0]],  volSize[order[1]],
		                		volSize[order[0]], indexForImagesInCurrentDirection, indexForPixelsInCurrentDirection,
		                		indexIncrement);
		            break;
            	default:
            		return null;
            }

            // create Volume3dDicom instance
            ShortPixelData pixelData = new ShortPixelData(pixels);
            
            // Each slice needs its own clone, since the facade receives this object along with the
            // new geometry.
            DicomObject dicomObject = (DicomObject)oldDicomObject.clone();
            DecoderFacade facade = new Volume3dDicomFacade(
            		dicomObject,
            		image_size[0],
            		image_size[1],
            		rowPixelSpacing, colPixelSpacing, depthPixelspacing,
                    volSize[firstIndex], volSize[secondIndex], volSize[indexForDepthDirection],
                    nxtImgPos.toDoubleArray(),
                    dcmVectors, depthIndex, pixelData
                );
            
            // sourceReference is copied from the first source image onto every generated image.
            generatedCollection.addSorted(facade.getDicomImage());
            facade.getDicomImage().sourceReference = imageCollection.getImage(0).sourceReference;

            //calculate image position for next iteration
            nxtImgPos.translate(new Direction(unit[2].toArray()));
        }

        // Re-measuring the new collection costs a full pass, so it runs only when debug logging is
        // on.
        if (logger.debugIsEnabled())
        {
        	int[] rf_volSize = ImageCollectionValidity.calculateVolumeSize(generatedCollection);
        	Direction[] rf_volOrient = ImageCollectionValidity.calculateVolumeOrientations(generatedCollection);
	        logger.debug("MPRUtilities.checkAndReformatImageCollection(): NEW volSize = " +
	        		rf_volSize[0] + "/" + rf_volSize[1] + "/" + rf_volSize[2]);
	        logger.debug("MPRUtilities.checkAndReformatImageCollection(): NEW volOrientations, x = " + rf_volOrient[0]);
	        logger.debug("MPRUtilities.checkAndReformatImageCollection(): NEW volOrientations, y = " + rf_volOrient[1]);
	        logger.debug("MPRUtilities.checkAndReformatImageCollection(): NEW volOrientations, z = " + rf_volOrient[2]);
        }
        
        return generatedCollection;
	}
	
	/**
	 * Only the decubitus cases copy anything. targetOrientation serves just the log message, and
	 * every listed case runs the same plain transpose.
	 */
	private static void transposeDecubitusPixels(
			short[] src, short[] dst, int w, int h, DecubitusOrientation decubitusPosition)
	{
		// check pre-conditions
		if (decubitusPosition == null)
		{
			logger.warn("Unable to determine decubitus orientation, nothing will be reformatted.");
			return;
		}
		
		if ((src == null) || (dst == null))
		{
			logger.warn("Invalid source or destination data arrays, nothing will be reformatted.");
			return;
		}
		
		// Square slices are required because the transpose writes an h x h layout into dst.
		if (w != h)
		{
			logger.warn("Only squared-size decubitus images are supported, nothing will be reformatted.");
			return;
		}
		
		// reorientate
		String targetOrientation = "undefined";

		switch (decubitusPosition)
		{
			case HFDR:
				targetOrientation = "right";
				transposeSquare(src, dst, h);
				break;
			
			case FFDR:
				targetOrientation = "right";
				transposeSquare(src, dst, h);
				break;
			
			case HFDL:
				targetOrientation = "left";
				transposeSquare(src, dst, h);
				break;
	
			case FFDL:
				targetOrientation = "left";
				transposeSquare(src, dst, h);
				break;
	
			default:
				break;
		}
		
		logger.debug("Transposed " + decubitusPosition + " pixels to " + targetOrientation + ".");
	}
	
	public static void transposeSquare(short[] src, short[] dst, int dimension)
	{
		transposeSquareOriented(src, dst, dimension, null);
	}
	
	/**
	 * A null ccw gives a plain transpose, and a non-null value picks one of the two rotations. src
	 * and dst must have equal length dimension², e.g. 16 pixels for dimension 4. Otherwise the
	 * method only logs and leaves dst untouched.
	 */
	public static void transposeSquareOriented(short[] src, short[] dst, int dimension, Boolean ccw)
	{
		// check pre-conditions
		if ((src == null) || (dst == null) || (src.length!=dst.length))
		{
			logger.warn("Invalid source or destination data arrays.");
			return;
		}
		
		if ((dimension < 0) || (dimension != Math.sqrt(src.length)))
		{
			logger.warn("Invalid pixel data size.");
			return;
		}
		
		// transpose
		if (ccw!=null)
		{
			rotateSquareMatrix(src, dst, dimension, ccw);
		}
		else
		{
			transposeMatrix(src, dst, dimension);
		}
	}
	
	/**
	 * Swaps rows and columns. For dimension 2, src {a,b,c,d} becomes dst {a,c,b,d}.
	 */
	private static void transposeMatrix(short[] src, short[] dst, int dimension)
	{
		int srcLineComponent;
		int dstLineComponent;
		
		for (int y = 0; y < dimension; y++)
		{
			srcLineComponent = y*dimension;
			
			for (int x = 0; x < dimension; x++)
			{		
				dstLineComponent = x*dimension;
				
				dst[dstLineComponent + y] = src[srcLineComponent + x]; 
			}
		}
	}
	
	/**
	 * ccw is unboxed here, so only transposeSquareOriented's non-null branch calls it.
	 */
	private static void rotateSquareMatrix(short[] src, short[] dst, int dimension, Boolean ccw)
	{
		// For dimension 2, src {a,b,c,d} (rows [a b],[c d]) becomes {c,a,d,b}, rows [c a],[d b].
		if (ccw)
		{
			int lc; // line component
			
			for (int y = 0; y < dimension; y++)
			{
				lc = y*dimension;
				
				for (int x = 0; x < dimension; x++)
				{
					dst[x*dimension + dimension - 1 - y] = src[lc + x];
				}
			}
		}
		else
		{
			int lc; // line component
			
			// For dimension 2, src {a,b,c,d} becomes {b,d,a,c}, rows [b d],[a c].
			for (int y = 0; y < dimension; y++)
			{
				lc = y*dimension;
				
				for (int x = 0; x < dimension; x++)
				{
					dst[(dimension-1-x)* dimension + y] = src[lc + x];
				}
			}
		}
	}
	
	/**
	 * For each of nrOfSlices source images it copies capacityOfSlice values. Reading starts at
	 * destPixelsIncrementAt with step indexIncrement, and writing starts at slice *
	 * destPixelsIncrementat with step sourcePixelsIncrement, so the parameter names do not match
	 * their roles.
	 */
	private static void copyVolumeSlices(ImageCollection imgCol, short[] pixels, int nrOfSlices,
			int capacityOfSlice, int sourcePixelsIncrement,
            int destPixelsIncrementat, int destPixelsIncrementAt, int indexIncrement)
	{
        for (int depthIndex = 0; depthIndex < nrOfSlices; ++depthIndex)
        {
        	// Each source image's pixel data must be ShortPixelData, or the cast throws
        	// ClassCastException.
        	short[] shortPixelArray = ((ShortPixelData)imgCol.getImage(depthIndex).getPresentationState().getPixelSource().getPixelData()).getData3();
	        copyStrided(shortPixelArray, destPixelsIncrementAt, indexIncrement, pixels,
	                        depthIndex * destPixelsIncrementat, sourcePixelsIncrement, capacityOfSlice);
        }
	}
	
    /**
     * Copies count values, advancing the source and destination indices by their own steps. E.g.
     * start 0, step 5, count 4 writes dest[0], dest[5], dest[10], dest[15].
     */
    private static void copyStrided(short[] src, int sourceStartIx, int sourceStepLen, short[] dest, int destStartIx, int destStepLen, int count) {
        //array indexes and steplen are assumed to be correct - algorithmic test will only catch errors in runtime 
    	int srcIndexOffset = sourceStartIx;
    	int destIndexOffset = destStartIx;
        for (int i = 0; i < count; i++, destIndexOffset+=destStepLen, srcIndexOffset+=sourceStepLen) {
            dest[destIndexOffset] = src[srcIndexOffset];
        }
    }
}
