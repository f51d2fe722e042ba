package com.fenvonor.jiveX.viewer.components.viewer3d;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.imaging.geometry.ShortSingleFramePixelData;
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
public class ShortDecubitusReformatter {
	private static final Logger logger = LoggerFactory.getInstance("jx.vb.viewer3d.setup");

	
	private ShortDecubitusReformatter() {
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
	 */
	public static ImageCollection reformatCollection(ImageCollection ic, int orientation, int[] volumeSize,
			HomogeneousVector[] volumeOrientations) throws UnsupportedDicomObjectException, InvalidDataException {
		
		logger.debug("Reformatting image collection from " + ToolBox.constantToString(orientation)
				+ " orientation");
		DecubitusOrientation decPos = null;
		int indX;
		int indY;
		int indZ;
		
		// Only bits 0x600 are read: 512 transverse, 1024 coronal, 1536 sagittal. Anything else
		// returns the input collection unchanged.
		switch (orientation & 0x600) {
		
		case 512: // transverse
			indX = 0;
			indY = 1;
			indZ = 2;
			
			try {
				// null means not decubitus, so the input is returned unchanged. An invalid
				// orientation also returns the input rather than throwing.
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
		// Transposing decubitus slices exchanges the row and column axes, so x=1 and y=0. Coronal
		// (0,2,1) and sagittal (2,0,1) already give output axes.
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
			
			// Since col x row = -(row x col), the swapped axes can give a normal opposite to the
			// stored depth vector. Above 0.0001, dep becomes rxc, rescaled through divideW by the
			// original slice step length.
			double angleDiff = rxc.angle2(dep);
			
			if (Math.abs(angleDiff) > 0.0001) {
				logger.debug("angle difference = " + angleDiff);
				rxc.divideW(volumeOrientations[z].length());
				dep = new HomogeneousVector(rxc.toDoubleArray());
				logger.debug("dep2 = " + dep);
			}
		}
		
		// Six values: row direction cosines followed by column direction cosines, as in the DICOM
		// image orientation.
		double[] dirCos = { row.getX(), row.getY(), row.getZ(), col.getX(), col.getY(), col.getZ() };

		// All output slices start from the first input image's header and position.
		DicomObject dObj = ic.getImage(0).dicomObject;
		HomVector pos = new HomVector(dObj.getImagePlaneModule().getImagePositionX().floatValue(), dObj.getImagePlaneModule()
				.getImagePositionY().floatValue(), dObj.getImagePlaneModule().getImagePositionZ().floatValue());
		// Spacings are the lengths of the unnormalized composition vectors in their swapped roles.
		float rs = volumeOrientations[x].length();
		float cs = volumeOrientations[y].length();
		float ss = volumeOrientations[z].length();
		
		// volumeSize[2] is used because it is always the input slice count.
		int[] minmax = MinMaxCalculator.calculateMinMax2(ic, volumeSize[2]);

		ImageCollection transposedImages = new ImageCollection();

		// volumeSize[z] output slices, each volumeSize[x] * volumeSize[y] pixels.
		for (int i = 0; i < volumeSize[z]; i++) {
			int pixelDataSize = volumeSize[x] * volumeSize[y];
			short[] srcPixels = new short[pixelDataSize];
			
			switch (orientation & 0x600) {
			
			case 512:
				// Transposes input slice i. The cast requires short pixel data, else
				// ClassCastException. On an early return, srcPixels stays all zeros.
				reformatDecubitusPixels(
						((ShortSingleFramePixelData)(ic.getImage(i).getImageState().getPixelDataState().getPixelData())).getShortData(), 
						srcPixels, volumeSize[indX],
						volumeSize[indY], decPos);
				break;

			case 1024:
				// Coronal: output slice i is row i (offset i * volumeSize[0]) of each input slice,
				// stacked. With size (4,3,2), output slice 1 takes indices 4..7 of both input
				// slices, placed at 0..3 and 4..7.
				copySlices(ic, srcPixels, volumeSize[y], volumeSize[x], 1, volumeSize[x],
						i * volumeSize[0], 1);
				break;

			case 1536:
				// Sagittal: row i of input slice j becomes column j with stride volumeSize[2].
				// With size (4,3,2), slice 1 fills indices 1, 3, 5, 7.
				copySlices(ic, srcPixels, volumeSize[x], volumeSize[y], volumeSize[x],
						1, i * volumeSize[0], 1);
				break;

			default:
				return null;
			}

			// create a new SingleFramePixelData
			ShortSingleFramePixelData transposedPixelData = new ShortSingleFramePixelData(srcPixels);

			// Cloned per slice so output images never share one DicomObject instance.
			DicomObject dObjClone = (DicomObject) dObj.clone();
			VolumeDecoderFacade v = new VolumeDecoderFacade(dObjClone, minmax[0], minmax[1], rs, cs, ss,
					volumeSize[x], volumeSize[y], volumeSize[z], pos.toDoubleArray(), dirCos, i,
					transposedPixelData);
			transposedImages.insertSorted(v.getDicomImage());
			// The preserved flag of the first input image is copied to every output image.
			v.getDicomImage().preserved = ic.getImage(0).preserved;
			
			double[] next = pos.toDoubleArray();
			next[0] += dep.getX();
			next[1] += dep.getY();
			next[2] += dep.getZ();
			pos.set(new HomogeneousVector(next));
		}
		
		// The result is re-measured for logging only, and only when debug is enabled.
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
	private static void reformatDecubitusPixels(short[] srcPixels, short[] destPixels, int width, int height,
			DecubitusOrientation orientation) {
		
		// Every guard returns without touching destPixels.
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

		// All four cases perform the same transpose. Only the logged side differs. Other values
		// leave destPixels unchanged.
		switch (orientation) {

		case HFDR:
			pos = "right";
			transposeSquare(srcPixels, destPixels, height);
			break;

		case FFDR:
			pos = "right";
			transposeSquare(srcPixels, destPixels, height);
			break;

		case HFDL:
			pos = "left";
			transposeSquare(srcPixels, destPixels, height);
			break;

		case FFDL:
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
	public static void transposeSquare(short[] srcPixels, short[] destPixels, int width) {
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
	public static void transposeSquareOriented(short[] srcPixels, short[] destPixels, int width, Boolean flip) {
		
		if ((srcPixels == null) || (destPixels == null) || (srcPixels.length != destPixels.length)) {
			logger.warn("Invalid source or destination data arrays.");
			return;
		}
		// width must be exactly the square root of the length, e.g. 4 for 16 pixels. Empty arrays
		// with width 0 pass and copy nothing.
		if ((width < 0) || (width != Math.sqrt(srcPixels.length))) {
			logger.warn("Invalid pixel data size.");
			return;
		}

		// null selects the plain transpose, so flip is only unboxed when non-null.
		if (flip != null) {
			transposeSquareOrientedRaw(srcPixels, destPixels, width, flip);
		}
		else {
			transposeSquareRaw(srcPixels, destPixels, width);
		}
		
	}


	/**
	 * dest[y * width + x] = src[x * width + y]. For width 3, index 2 moves to 6. Every destination
	 * index is written once. In-place use would overwrite values not yet read.
	 */
	private static void transposeSquareRaw(short[] srcPixels, short[] destPixels, int width) {
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < width; y++) {
				int c = x * width + y;
				int r = y * width + x;
				destPixels[r] = srcPixels[c];
			}
		}
	}
	
	
	private static void transposeSquareOrientedRaw(short[] srcPixels, short[] destPixels, int width, Boolean flip) {
		int c, r;
		// true: x * width + y goes to y * width + (width - 1 - x). false: it goes to (width - 1 -
		// y) * width + x. For width 3, index 2 goes to 8 or 0.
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
	 * For each image i below slices, copies size pixels from srcOff (step srcLimOff) into pixels
	 * at i * dstSlOff (step dstOff).
	 */
	private static void copySlices(ImageCollection ic, short[] pixels, int slices, int size, int dstOff, int dstSlOff,
			int srcOff, int srcLimOff) {
		for (int i = 0; i < slices; i++) {
			short[] data = ((ShortSingleFramePixelData)(ic.getImage(i).getImageState().getPixelDataState().getPixelData())).getShortData();
			copyStrided(data, srcOff, srcLimOff, pixels, i * dstSlOff, dstOff, size);
		}
	}


	/**
	 * pos and off change only locally. Only Java's array bounds checks apply.
	 */
	private static void copyStrided(short[] src, int off, int lim, short[] dst, int pos, int dstOff, int size) {
		int i = 0;
		while (i < size) {
			dst[pos] = src[off];
			i++;
			pos += dstOff;
			off += lim;
		}
	}
	
}
