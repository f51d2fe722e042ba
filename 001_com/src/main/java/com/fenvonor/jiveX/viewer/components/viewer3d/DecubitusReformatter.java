package com.fenvonor.jiveX.viewer.components.viewer3d;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.imaging.geometry.IntSingleFramePixelData;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.tools.imageexport.MinMaxCalculator;
import com.fenvonor.jiveX.viewer.components.viewer3d.exceptions.InvalidOrientationException;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.DecubitusOrientation;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.ImageCollectionValidity;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.ToolBox;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

/**
 * In order to render decubitus {@link ImageCollection}s correctly for 3D
 * rendering, the slices need to be transversal. This class takes a decubitus
 * series as an argument and returns a transposed image collection, where each
 * slice is transposed.
 * 
 * @see MPRUtilities#getDecubitusOrUndeterminablePosition(ImageCollection)
 */
public class DecubitusReformatter {
	private static final Logger logger = LoggerFactory.getInstance("jx.vb.viewer3d.setup");

	
	private DecubitusReformatter() {
		// private constructor to hide the implicit public one
	}

	
	/**
	 * Reformats a given {@link ImageCollection} from any (valid) orientation to
	 * the transverse orientation.
	 * 
	 * @param ic
	 *            the input {@link ImageCollection}
	 * @param orientation
	 *            the current anatomic orientation of the collection
	 *            (transverse, coronal or sagittal).
	 * @param volumeSize
	 *            an array of size 3 holding the (x, y, z) size of the volume.
	 * @param volumeOrientations
	 *            an array of size 3 holding the (x, y, z) composition vectors
	 *            of the volume.
	 * @return the reformatted image collection.
	 * @throws CommonDicomException
	 *             on DICOM processing errors.
	 */
	public static ImageCollection reformatCollection(ImageCollection ic, int orientation, int[] volumeSize,
			HomogeneousVector[] volumeOrientations) throws CommonDicomException {
		
		logger.debug("Reformatting image collection from " + ToolBox.constantToString(orientation)
				+ " orientation");
		DecubitusOrientation decPos = null;
		int indX, indY, indZ;
		
		// Bits 0x600 select the plane: 512 transverse, 1024 coronal, 1536 sagittal. Any other
		// value returns the input collection unchanged.
		switch (orientation & 0x600) {
		
		case 512: // transverse
			indX = 0;
			indY = 1;
			indZ = 2;
			
			try {
				// A null result means the series is not decubitus, so the input is returned as is.
				// An invalid orientation also returns the input instead of throwing.
				decPos = MPRUtilities.getDecubitusOrUndeterminablePosition(ic);
				if (decPos == null) {
					logger.debug("Series is already transversal.");
					return ic;
				}
				logger.debug("Reformating decubitus series...");
			} catch (InvalidOrientationException e) {
				logger.error("Found invalid image orientation.");
				return ic;
			}

			break;

		case 1024: // coronal
			indX = 0;
			indY = 2;
			indZ = 1;
			break;

		case 1536: // sagittal
			indX = 2;
			indY = 0;
			indZ = 1;
			break;

		default:
			return ic;
		}

		/*
		 * The index correction is only required for decubitus series. The
		 * other orientations provide the correct (transposed) indices.
		 */
		boolean correctIndices = (decPos != null);
		// For decubitus slices the transpose turns rows into columns, so x and y swap (x=1, y=0).
		// Coronal (0,2,1) and sagittal (2,0,1) already name the output axes.
		int x = correctIndices ? indY : indX;
		int y = correctIndices ? indX : indY;
		int z = indZ;
		
		// normalize orientation vectors
		HomogeneousVector row = new HomogeneousVector(volumeOrientations[x]);
		HomogeneousVector col = new HomogeneousVector(volumeOrientations[y]);

		row.normalize();
		col.normalize();

		// store this "original" dep in case there is no difference (see below)
		HomogeneousVector dep = new HomogeneousVector(volumeOrientations[z]);
		logger.debug("Depth vector dep = " + dep);

		if (correctIndices) {
			logger.debug("Row = " + row + ", col = " + col);
			logger.debug("volOrient[z] = " + volumeOrientations[z]);
			
			HomogeneousVector rxc = new HomogeneousVector();
			rxc.setCross(row, col);
			logger.debug("row x col = " + rxc);
			
			// Swapping row and column reverses the cross product (col x row = -(row x col)), so
			// rxc can point away from the stored depth vector. Past 0.0001, dep is rebuilt from
			// rxc, rescaled via divideW by the original slice step length.
			double angleDiff = rxc.angle2(dep);
			
			if (Math.abs(angleDiff) > 0.0001) {
				logger.debug("angle difference = " + angleDiff);
				rxc.divideW(volumeOrientations[z].length());
				dep = new HomogeneousVector(rxc.toDoubleArray());
				logger.debug("dep2 = " + dep);
			}
		}
		
		// Row direction cosines, then column direction cosines, in the six-value order of the
		// DICOM image orientation.
		double[] dirCos = { row.getX(), row.getY(), row.getZ(), col.getX(), col.getY(), col.getZ() };

		DicomObject dObj = ic.getImage(0).dicomObject;
		// Every output slice is built from the first input image's header and position.
		HomVector pos = new HomVector(dObj.getImagePlaneModule().getImagePositionX().floatValue(), dObj.getImagePlaneModule()
				.getImagePositionY().floatValue(), dObj.getImagePlaneModule().getImagePositionZ().floatValue());
		// Spacings come from the unnormalized composition vectors, taken in the swapped x/y/z
		// roles.
		float rs = volumeOrientations[x].length();
		float cs = volumeOrientations[y].length();
		float ss = volumeOrientations[z].length();
		
		// volumeSize[2] is the input slice count whatever the orientation, so the range covers
		// every input slice.
		int[] minmax = MinMaxCalculator.calculateMinMax2(ic, volumeSize[2]);

		ImageCollection transposedImages = new ImageCollection();

		// One output slice per step along the new z axis. Each holds volumeSize[x] * volumeSize[y]
		// pixels.
		for (int i = 0; i < volumeSize[z]; i++) {
			int pixelDataSize = volumeSize[x] * volumeSize[y];
			int[] srcPixels = new int[pixelDataSize];
			
			switch (orientation & 0x600) {
			
			case 512:
				// Input slice i is transposed. If reformatDecubitusPixels returns early, srcPixels
				// stays all zeros. The cast requires int pixel data, else ClassCastException.
				reformatDecubitusPixels(
						((IntSingleFramePixelData)(ic.getImage(i).getImageState().getPixelDataState().getPixelData())).getIntData(),
						srcPixels, volumeSize[indX],
						volumeSize[indY], decPos);
				break;

			case 1024:
				// Coronal: output slice i takes row i (offset i * volumeSize[0]) of every input
				// slice as consecutive rows. E.g. size (4,3,2): output slice 1 copies indices 4..7
				// of slice 0 to 0..3 and of slice 1 to 4..7.
				copySlices(ic, srcPixels, volumeSize[y], volumeSize[x], 1, volumeSize[x],
						i * volumeSize[0], 1);
				break;

			case 1536:
				// Sagittal: row i of input slice j becomes column j, written with stride
				// volumeSize[2]. E.g. size (4,3,2): slice j=1 fills indices 1, 3, 5, 7.
				copySlices(ic, srcPixels, volumeSize[x], volumeSize[y], volumeSize[x],
						1, i * volumeSize[0], 1);
				break;

			default:
				return null;
			}

			// create a new SingleFramePixelData
			IntSingleFramePixelData transposedPixelData = new IntSingleFramePixelData(srcPixels);

			// Each output image gets its own clone of the header, so output images do not share
			// one DicomObject instance.
			DicomObject dObjClone = (DicomObject) dObj.clone();
			VolumeDecoderFacade v = new VolumeDecoderFacade(dObjClone, minmax[0], minmax[1], rs, cs, ss,
					volumeSize[x], volumeSize[y], volumeSize[z], pos.toDoubleArray(), dirCos, i,
					transposedPixelData);
			transposedImages.insertSorted(v.getDicomImage());
			// Every output image inherits the preserved flag of the first input image.
			v.getDicomImage().preserved = ic.getImage(0).preserved;
			
			double[] p = pos.toDoubleArray();
			double[] d = dep.toDoubleArray();
			pos = new HomVector((float) (p[0] + d[0]), (float) (p[1] + d[1]), (float) (p[2] + d[2]));
		}
		
		// Size and orientations of the result are recomputed only for logging, and only with debug
		// enabled.
		if (logger.debugIsEnabled()) {
			int[] volLenTrans = ImageCollectionValidity.calculateVolumeSize(transposedImages);
			HomogeneousVector[] volOrientTrans = ImageCollectionValidity
					.calculateVolumeOrientations(transposedImages);

			logger.debug("MPRUtilities.checkAndReformatImageCollection(): NEW volSize = " + volLenTrans[0] + "/"
					+ volLenTrans[1] + "/" + volLenTrans[2]);
			
			logger.debug("MPRUtilities.checkAndReformatImageCollection(): NEW volOrientations, x = "
					+ volOrientTrans[0]);
			
			logger.debug("MPRUtilities.checkAndReformatImageCollection(): NEW volOrientations, y = "
					+ volOrientTrans[1]);
			
			logger.debug("MPRUtilities.checkAndReformatImageCollection(): NEW volOrientations, z = "
					+ volOrientTrans[2]);
		}
		return transposedImages;
	}

	
	/**
	 * Reformats the given source pixel data and stores the result to the given
	 * destination pixel data.
	 * @param srcPixels the source array.
	 * @param destPixels the destination array.
	 * @param width the image width/height of the source, and the destination dimensions.
	 * @param orientation one of
	 * <ul>
	 * <li>{@link DecubitusOrientation#FFDL}</li>
	 * <li>{@link DecubitusOrientation#FFDR}</li>
	 * <li>{@link DecubitusOrientation#HFDL}</li>
	 * <li>{@link DecubitusOrientation#HFDR}</li>
	 * </ul>
	 */
	private static void reformatDecubitusPixels(int[] srcPixels, int[] destPixels, int width, int height,
			DecubitusOrientation orientation) {
		
		// Each guard returns without writing destPixels, which keeps its prior contents.
		if (orientation == null) {
			logger.warn("Unable to determine decubitus orientation, nothing will be reformatted.");
			return;
		}
		if ((srcPixels == null) || (destPixels == null)) {
			logger.warn("Invalid source or destination data arrays, nothing will be reformatted.");
			return;
		}
		if (width != height) {
			logger.warn("Only squared-size decubitus images are supported, nothing will be reformatted.");
			return;
		}

		String pos = "undefined";

		// All four positions get the same plain transpose. Left or right only changes the log
		// text. Other values leave destPixels untouched.
		switch (orientation) {

		case HFDR:
		case FFDR:
			pos = "right";
			transposeSquare(srcPixels, destPixels, height);
			break;

		case FFDL:
		case HFDL:
			pos = "left";
			transposeSquare(srcPixels, destPixels, height);
			break;

		default:
			break;
		}

		logger.debug("Transposed " + orientation + " pixels to " + pos + ".");
	}
	
	
	/**
	 * Simple implementation of a matrix transpose for the decubitus reformatter.
	 * @param srcPixels the source array.
	 * @param destPixels the destination array.
	 * @param width the image width/height of the source, and the destination dimensions.
	 */
	public static void transposeSquare(int[] srcPixels, int[] destPixels, int width) {
		transposeSquareOriented(srcPixels, destPixels, width, null);
	}
	
	
	/**
	 * Orientable version of a simple implementation of a matrix transpose for the decubitus reformatter.
	 * 
	 * @param srcPixels
	 *            the source array.
	 * @param destPixels
	 *            the destination array.
	 * @param width
	 *            the image width/height of the source, and the destination
	 *            dimensions.
	 * @param flip
	 *            if set to {@code null}, no vertical flip will be applied. If
	 *            set to {@code true}, the image will be flipped around the x
	 *            axis. If set to {code false}, the image will be flipped around
	 *            the y axis.
	 */
	public static void transposeSquareOriented(int[] srcPixels, int[] destPixels, int width, Boolean flip) {
		
		if ((srcPixels == null) || (destPixels == null) || (srcPixels.length != destPixels.length)) {
			logger.warn("Invalid source or destination data arrays.");
			return;
		}
		// width must equal the exact square root of the length, e.g. 3 for 9 pixels. A non-square
		// length never matches. Empty arrays with width 0 pass and copy nothing.
		if ((width < 0) || (width != Math.sqrt(srcPixels.length))) {
			logger.warn("Invalid pixel data size.");
			return;
		}

		// A null flip selects the plain transpose. Only a non-null flip reaches the unboxing in
		// transposeSquareOrientedRaw.
		if (flip != null) {
			transposeSquareOrientedRaw(srcPixels, destPixels, width, flip);
		}
		else {
			transposeSquareRaw(srcPixels, destPixels, width);
		}
		
	}


	/**
	 * dest[y * width + x] = src[x * width + y]. For width 3, source index 2 lands at 6. Each
	 * destination index is written once. src and dest must be different arrays, or values are
	 * overwritten before being read.
	 */
	private static void transposeSquareRaw(int[] srcPixels, int[] destPixels, int width) {
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < width; y++) {
				int c = x * width + y;
				int r = y * width + x;
				destPixels[r] = srcPixels[c];
			}
		}
	}
	
	
	private static void transposeSquareOrientedRaw(int[] srcPixels, int[] destPixels, int width, Boolean flip) {
		int c, r;
		// true moves source index x * width + y to y * width + (width - 1 - x). false moves it to
		// (width - 1 - y) * width + x. For width 3, source index 2 goes to 8 or to 0.
		if (flip) {
			for (int x = 0; x < width; x++) {
				for (int y = 0; y < width; y++) {
					c = x * width + y;
					r = y * width + (width - 1 - x);
					destPixels[r] = srcPixels[c];
				}
			}
		}
		else {
			for (int x = 0; x < width; x++) {
				for (int y = 0; y < width; y++) {
					c = x * width + y;
					r = (width - 1 - y) * width + x;
					destPixels[r] = srcPixels[c];
				}
			}
		}
	}
	
	
	/**
	 * For each of the first slices images, copies size pixels from srcOff with step srcLimOff into
	 * pixels, starting at i * dstSlOff with step dstOff.
	 */
	private static void copySlices(ImageCollection ic, int[] pixels, int slices, int size, int dstOff, int dstSlOff,
			int srcOff, int srcLimOff) {
		for (int i = 0; i < slices; i++) {
			int[] data = ((IntSingleFramePixelData)(ic.getImage(i).getImageState().getPixelDataState().getPixelData())).getIntData();
			copyStrided(data, srcOff, srcLimOff, pixels, i * dstSlOff, dstOff, size);
		}
	}


	/**
	 * pos and off are local copies, so the caller's values are unchanged. Only Java's array bounds
	 * checks apply.
	 */
	private static void copyStrided(int[] src, int off, int lim, int[] dst, int pos, int dstOff, int size) {
		int i = 0;
		while (i < size) {
			dst[pos] = src[off];
			i++;
			pos += dstOff;
			off += lim;
		}
	}
	
}
