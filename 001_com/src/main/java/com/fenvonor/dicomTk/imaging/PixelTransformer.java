package com.fenvonor.dicomTk.imaging;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.imaging.geometry.ByteMultiFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.ByteSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.IntMultiFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.IntSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.MultiFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.PixelData;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.geometry.ShortMultiFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.ShortSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataByte;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataInt;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataMultiFrameByte;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataMultiFrameInt;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataMultiFrameShort;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataShort;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.RequestReason;
import com.fenvonor.dicomTk.model.imagestate.ImageState;

import java.awt.geom.Point2D;

/**
 * Creates the image of a data set whose pixel data is already at hand (a rendered or reformatted
 * image of a volume): the DICOM information is built by {@link DicomObjectToImage} over the same
 * pixel arrays in the pixel classes of its model, and the image gets its display state (frame,
 * pixel data state) in the image-state model.
 */
public final class PixelTransformer {

	private PixelTransformer() {
	}

	/**
	 * Creates the image of the data set with the given pixel data; no pixel data is read or decoded
	 * from the data set.
	 *
	 * @param dicomObj  the data set (rows, columns, frames and pixel spacing are taken from it)
	 * @param codec     the codec settings the DICOM information is built with
	 * @param pixelData the decoded pixels of all frames
	 * @param pds       the pixel data state of the image; takes the size, frames, spacing and the
	 *                  pixel data
	 * @return the image, with its image state over pds
	 */
	public static DicomImage createImage(DicomObject dicomObj, CodecInformation codec, PixelData pixelData,
			PixelDataState pds) throws NoValidValueIndexException, UnsupportedDicomObjectException, InvalidDataException {
		fill(pds, dicomObj, pixelData);

		com.fenvonor.dicomTk.imaging.pixel.PixelDataState modelState =
				new com.fenvonor.dicomTk.imaging.pixel.PixelDataState(pds.getName());
		DicomInformation information = DicomObjectToImage.getDicomImage(dicomObj, codec, toModelPixelData(pixelData),
				modelState, RequestReason.REQUEST_REASON_UNKNOWN);
		information.dicomObj = dicomObj;
		// Created now, so it reads its identity from the data set set above.
		DicomImage image = information.getOriginalImageStateModel().getDicomImage();
		image.setImageState(new ImageState(new ImageFrame(dicomObj), pds));
		return image;
	}

	/**
	 * The display state of a decoded image in the image-state model: its frame from the data set and
	 * a pixel data state over the same pixel arrays that the decoder put into the image's DICOM
	 * information (all frames loaded). Without decoded pixels (e.g. compressed data decoded frame by
	 * frame when painted), the pixel data state stays empty.
	 *
	 * @param dicomObj    the data set
	 * @param modelPixels the decoded pixels of the image's DICOM information, or null
	 */
	public static ImageState createImageState(DicomObject dicomObj, com.fenvonor.dicomTk.imaging.pixel.PixelData modelPixels)
			throws InvalidDataException {
		PixelDataState pds = new PixelDataState();
		PixelData pixelData = toGeometryPixelData(modelPixels);
		if (pixelData != null) {
			fill(pds, dicomObj, pixelData);
		}
		return new ImageState(new ImageFrame(dicomObj), pds);
	}

	/**
	 * The display state of an RGB image that the decoder made for an object without pixel data (the
	 * text of a structured report, the sheet of a waveform): its size and packed RGB pixels come from
	 * the decoder's pixel data state, not from the data set, which holds no image module.
	 *
	 * @param model the image state model of the image's DICOM information (its pixels and window)
	 */
	public static ImageState createMadeImageState(com.fenvonor.dicomTk.model.imagestate.ImageStateModel model) {
		com.fenvonor.dicomTk.imaging.pixel.PixelDataState made = model.getPixelDataState();
		PixelDataState pds = new PixelDataState();
		PixelData pixelData = toGeometryPixelData(made.getPurePixelData());
		// The state keeps the rows as its width and the columns as its height (see fill).
		pds.setWidth(made.getImageHeight());
		pds.setHeight(made.getImageWidth());
		pds.setSamplesPerPixel(3);
		pds.setFrameCount(1);
		pds.setPixelDataState(pixelData, PixelDataState.STATE_EMPTY);
		pds.loadAllFrames();
		ImageFrame frame = new ImageFrame();
		frame.setColor(true);
		frame.setPixelRange(model.getDicomImagePixelStatus().getPixelRange());
		frame.setWindow(model.getDicomImagePixelStatus().getDicomWindow());
		return new ImageState(frame, pds);
	}

	/**
	 * Gives the pixel data state the size, frames and spacing of the data set and the pixels of all
	 * frames.
	 */
	private static void fill(PixelDataState pds, DicomObject dicomObj, PixelData pixelData) throws InvalidDataException {
		ImageModule im = dicomObj.getImageModule();
		// The state keeps the rows as its width and the columns as its height (see getViewWidth).
		pds.setWidth(im.getImageHeight());
		pds.setHeight(im.getImageWidth());
		pds.setSamplesPerPixel(im.getSamplesPerPixelAsInt());
		pds.setFrameCount(Math.max(1, im.getNumberOfFrames()));
		if (im.imageContainsPixelAspectRatio()) {
			pds.setPixelAspect(im.getPixelAspectRatioX(), im.getPixelAspectRatioY());
		}
		Point2D.Double spacing = im.getRealModalityDependentPixelSpacing();
		if (spacing != null) {
			pds.setZoom(spacing.x, spacing.y);
		}
		// All frames are decoded and in memory.
		pds.setPixelDataState(pixelData, pixelData instanceof MultiFramePixelData ? PixelDataState.STATE_COPIED
				: PixelDataState.STATE_EMPTY);
		pds.loadAllFrames();
	}

	/**
	 * The pixel arrays of the DICOM information in the pixel classes of the image-state model; null
	 * for none or pixel data of another kind.
	 */
	private static PixelData toGeometryPixelData(com.fenvonor.dicomTk.imaging.pixel.PixelData pixelData) {
		if (pixelData instanceof PixelDataByte) {
			return new ByteSingleFramePixelData(((PixelDataByte) pixelData).getPixelData());
		} else if (pixelData instanceof PixelDataShort) {
			return new ShortSingleFramePixelData(((PixelDataShort) pixelData).getPixelData());
		} else if (pixelData instanceof PixelDataInt) {
			return new IntSingleFramePixelData(((PixelDataInt) pixelData).getPixelData());
		} else if (pixelData instanceof PixelDataMultiFrameByte) {
			PixelDataMultiFrameByte frames = (PixelDataMultiFrameByte) pixelData;
			return new ByteMultiFramePixelData((byte[][]) frames.getPixelData(), frames.getImageSize(), frames.getNumberOfFrames());
		} else if (pixelData instanceof PixelDataMultiFrameShort) {
			PixelDataMultiFrameShort frames = (PixelDataMultiFrameShort) pixelData;
			return new ShortMultiFramePixelData((short[][]) frames.getPixelData(), frames.getImageSize(), frames.getNumberOfFrames());
		} else if (pixelData instanceof PixelDataMultiFrameInt) {
			PixelDataMultiFrameInt frames = (PixelDataMultiFrameInt) pixelData;
			return new IntMultiFramePixelData((int[][]) frames.getPixelData(), frames.getImageSize(), frames.getNumberOfFrames());
		}
		return null;
	}

	/**
	 * The same pixel arrays in the pixel classes of the DICOM information; null for pixel data of
	 * another kind, which the DICOM information then reads from the data set.
	 */
	private static com.fenvonor.dicomTk.imaging.pixel.PixelData toModelPixelData(PixelData pixelData) {
		if (pixelData instanceof ByteSingleFramePixelData) {
			return new PixelDataByte(((ByteSingleFramePixelData) pixelData).getBytes());
		} else if (pixelData instanceof ShortSingleFramePixelData) {
			return new PixelDataShort(((ShortSingleFramePixelData) pixelData).getShortData());
		} else if (pixelData instanceof IntSingleFramePixelData) {
			return new PixelDataInt(((IntSingleFramePixelData) pixelData).getIntData());
		} else if (pixelData instanceof ByteMultiFramePixelData) {
			ByteMultiFramePixelData frames = (ByteMultiFramePixelData) pixelData;
			return new PixelDataMultiFrameByte((byte[][]) frames.getData3(), frames.getFirstFrameLength(), frames.getFrameCount());
		} else if (pixelData instanceof ShortMultiFramePixelData) {
			ShortMultiFramePixelData frames = (ShortMultiFramePixelData) pixelData;
			return new PixelDataMultiFrameShort((short[][]) frames.getData3(), frames.getFirstFrameLength(), frames.getFrameCount());
		} else if (pixelData instanceof IntMultiFramePixelData) {
			IntMultiFramePixelData frames = (IntMultiFramePixelData) pixelData;
			return new PixelDataMultiFrameInt((int[][]) frames.getData3(), frames.getFirstFrameLength(), frames.getFrameCount());
		}
		return null;
	}
}
