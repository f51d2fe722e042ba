package com.fenvonor.dicomTk.presentation;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.LessMemoryException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.converter.PtolemaeusDecoderFacade;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepOB;
import com.fenvonor.dicomTk.data.ValueRepOW;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.PixelTransformer;
import com.fenvonor.dicomTk.memory.DataRequestInformation;
import com.fenvonor.dicomTk.memory.MemoryFlags;
import com.fenvonor.dicomTk.waveform.render.WaveformBuilder;
import com.fenvonor.dicomTk.CommonDicomException;

import java.util.Hashtable;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

/**
 * Parses a DicomObject into a displayable DicomImage: the image data are built with the given
 * codec settings, and the memory flags tell whether the pixel data could be kept.
 */
public class DicomParser {

	protected static Logger logger = LoggerFactory.getInstance("jx.dicomTk");

	private static final byte[] nullByteArray = new byte[0];

	private static final short[] nullShortArray = new short[0];

	private DicomInformation dicomInformation;

	/**
	 * The codec settings the data set is parsed with.
	 */
	private CodecInformation codecInformation;

	protected DicomImage image;

	/**
	 * A parser without any information: the subclass builds the image itself.
	 */
	protected DicomParser() {
		super();
	}

	public DicomParser(DicomObject dicomObject, CodecInformation codecInformation, MemoryFlags memoryFlags)
			throws LessMemoryException, InvalidDataException {
		this.codecInformation = codecInformation;
		// A subclass that builds its image itself does so in its initialize.
		initialize(dicomObject, null);
		memoryFlags.setMemoryEnough(image.getPixelDataState().getPurePixelData() != null);
	}

	/**
	 * Parses the data set into the parser's image with the parser's codec settings, through the
	 * toolkit's decoder, which also fills the patient, study, series and instance values of the
	 * image's DICOM information.
	 *
	 * @param dicomObject the data set
	 * @param options the options of a subclass that builds its image itself; the base ignores them
	 * @throws LessMemoryException when the memory does not suffice to decode the data set
	 * @throws InvalidDataException when the data set cannot be made into an image
	 */
	protected void initialize(DicomObject dicomObject, String options) throws LessMemoryException, InvalidDataException {
		try {
			// As the viewer's other decoders ask: objects without pixels made into an image (SR text, rendered ECG).
			DataRequestInformation request = new DataRequestInformation();
			request.setCreateImageFromObject(true);
			request.setEcgRenderImage(true);
			dicomInformation = new PtolemaeusDecoderFacade(dicomObject, codecInformation, request).getDicomInformation();
		} catch (NoValidValueIndexException e) {
			throw new InvalidDataException("unsupported DICOM object: " + e.getMessage(), e);
		} catch (OutOfMemoryError e) {
			throw new LessMemoryException("not enough memory to decode the DICOM object: " + e.getMessage());
		}
		dicomInformation.dicomObj = dicomObject;
		// The DicomImage reads its UIDs and frame count from the data set set above; one that the
		// decoder made before the data set was set takes them here.
		image = dicomInformation.getOriginalImageStateModel().getDicomImage();
		if (image.dicomObject == null) {
			image.readDicomObject(dicomObject);
		}
		// The display state of a displayable image: its frame from the data set over the decoded pixels
		// (compressed frames are decoded when the image is painted).
		if (image.getImageState() == null) {
			// An RGB image the decoder made for an object without pixel data (SR text, ECG sheet) has no image module.
			if (dicomInformation.isWaveform) {
				// An ECG: its sheet with the ECG layer that draws the leads (the viewer's waveform model).
				try {
					image.setImageState(WaveformBuilder.renderEcg(null, WaveformBuilder.createWaveform(dicomObject, new Hashtable<>()), true, true));
				} catch (CommonDicomException | com.fenvonor.dicomTk.SopClassUidNotSupportedException e) {
					throw new InvalidDataException("ECG not readable: " + e.getMessage(), e);
				}
			} else if (dicomInformation.isRGB && dicomObject.getDicomElement(BaseDicomTagNames.TAG_pixelData) == null) {
				image.setImageState(PixelTransformer.createMadeImageState(dicomInformation.getOriginalImageStateModel()));
			} else {
				image.setImageState(PixelTransformer.createImageState(dicomObject,
						dicomInformation.getOriginalImageStateModel().getPixelDataState().getPurePixelData()));
			}
			image.getImageState().setSeries(image);
			image.getBaseState().setSeries(image);
		}
	}

	/**
	 * Builds the image of the parser and returns it: the parsed image, or an empty one when none
	 * was parsed.
	 */
	public DicomImage build() {
		return ensureImage();
	}

	/** a Method for subclasses: creates the image if there is none yet */
	protected DicomImage ensureImage() {
		if (image == null) {
			image = new DicomImage();
		}
		return image;
	}

	/**
	 * @return false if the decoding has to be stopped: the object is a presentation state or a
	 *         key-images-object
	 */
	public boolean checkSeriesInformation(DicomObject dicomObject) {
		if ((image.modality != null) && image.modality.equals("PR")) {
			return false;
		} else if ((image.modality != null) && image.modality.equals("KO")) {
			return false;
		}
		return true;
	}

	/**
	 * Clears the pixel data of the parsed dicom object once all frames are decoded.
	 */
	public void release() {
		// dicomObject == null means the object was never parsed
		if (image != null && image.dicomObject != null && image.getPixelDataState().isAllFrameDecoded()) {

			DicomElement pixels = image.dicomObject.getDicomElement(BaseDicomTagNames.TAG_pixelData);

			if (pixels != null && pixels.valueIsByteArrayType()) {
				((ValueRepOB) pixels).setValue(nullByteArray);
			} else {
				if (pixels instanceof ValueRepOW) {
					((ValueRepOW) pixels).setValue(nullShortArray);
				}
			}
		}
	}

	/**
	 * With true the parser makes sure it holds an image (a new one when it built none).
	 */
	public void setCreateImage(boolean createImage) {
		if (createImage) {
			ensureImage();
		}
	}

	public DicomImage getDicomImage() {
		return image;
	}
}
