package com.fenvonor.dicomTk.model;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.AbstractSyntaxNames;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.lut.DicomImagePixelStatus;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.visible.VisibleImageStateShort;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationModule;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.util.PixelRange;
import com.fenvonor.imageio.BufferedImageHelper;
import com.fenvonor.imageio.jpegnew.JPEGToBufferedImage;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.imaging.ImageCreator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

/**
 *  <p>Factory for creating new preview images from DicomInformation</p>
 */
public class PreviewFactory {

	// Logger variables
	private static Logger logger = LoggerFactory.getInstance("jx.vb");

	/**
	 * True unless the system property jivex.previewcopy.disabled is "true". Being public and
	 * non-final, it can be changed at runtime and affects later previews only.
	 */
	public static boolean replacePreviewBufferedImageEnabled = ! Boolean.getBoolean("jivex.previewcopy.disabled");


	/**
	 * Dicom Cursor Icon creation hack
	 *
	 * @param dinfo
	 * @param thumbnailSize
	 * @return
	 */
	public static final DicomPreview createDicomCursorIcon(DicomInformation dinfo, int thumbnailSize) {
		if (dinfo == null) {
			return null;
		}

		// The window is set on this new status object, not on the original model's status.
		DicomImagePixelStatus dicomImagePixelStatus = new DicomImagePixelStatus(dinfo.getOriginalImageStateModel().getDicomImagePixelStatus());
		// The first window preset wins; with no presets the optimal window range is used.
		if (dinfo.dicomObj.getImageModule().getNumberOfWindowPresets() > 0) {
			double center = dinfo.dicomObj.getImageModule().getWindowLevelPreset(0);
			double width = dinfo.dicomObj.getImageModule().getWindowWidthPreset(0);
			dicomImagePixelStatus.setDicomWindow(new DicomWindow(center, width));
		} else {
			dicomImagePixelStatus.setDicomWindow(dinfo.getOriginalImageStateModel().getDicomImagePixelStatus().getOptimalWindowRange());
		}

		return createDicomPreviewNew(dinfo, thumbnailSize, dicomImagePixelStatus, false);
	}

	/**
	 * Renders a thumbnail of the image with the window of the given frame. The preview is rendered
	 * anew on every call, so nothing is reloaded from a cache.
	 *
	 * @param image
	 * @param thumbnailSize
	 * @param frame the frame whose window is used
	 * @param forceReload
	 * @return the thumbnail, or null when no preview can be rendered
	 */
	public static final DicomPreview renderPreview(DicomImage image, int thumbnailSize, ImageFrame frame, boolean forceReload) {
		DicomInformation dinfo = image.getImageStateModel().getDicomInformation();
		DicomImagePixelStatus dicomImagePixelStatus = new DicomImagePixelStatus(dinfo.getOriginalImageStateModel().getDicomImagePixelStatus());
		dicomImagePixelStatus.setDicomWindow(frame.getWindow());

		return createDicomPreviewNew(dinfo, thumbnailSize, dicomImagePixelStatus, false);
	}

	/**
	 * Dicom Preview + ECG icon
	 *
	 * @param dinfo
	 * @param thumbnailSize
	 * @return
	 */
	public static final DicomPreview createDicomPreview(DicomInformation dinfo, int thumbnailSize) {
		if (dinfo == null) {
			return null;
		}
		// Nothing to render: no pixel data, no stored preview and not a header object.
		if ((dinfo.isVisusNoPixelData() && !dinfo.hasVisusPreviewData() && !dinfo.isVisusDicomHeaderObject())) {
			return null;
		}

		// Waveforms get a fixed ECG icon instead of their own pixels. Other non-VRT, non-MPR
		// objects fall through to the private icon and normal rendering.
		if (!dinfo.isVRT && !dinfo.isMPR()) { // do not  create a special preview for Volume Rendering Texture and MPR
			if (dinfo.isWaveform) {
				DicomPreview prev = new DicomPreview();
				prev.previewSize = thumbnailSize;
				String text = "";
				DicomImagePixelStatus dicomImagePixelStatus = new DicomImagePixelStatus();
				// The icon is 8-bit, so the window is set to cover the full 0..255 range.
				dicomImagePixelStatus.setPixelRange(new PixelRange(0, 255));
				dicomImagePixelStatus.setDicomWindow(dicomImagePixelStatus.getWindowRange());

				DicomInformation newDinfo =
				        DicomInformationCreator
				                .createIconTextImage(text, "/com/fenvonor/resources/icons/ecg/signalPanelNormal-96x96.png", 256, 256,
				                                     dinfo.dicomObj.getSOPCommonModule().getSOPInstanceUID(), Color.BLACK);
				return createDicomPreviewNew(newDinfo, thumbnailSize, dicomImagePixelStatus, false);
			}
		} else { // isVRT or isMPR
			DicomPreview dicomPreview = dinfo.getDicomPreview();
			if (dicomPreview != null) {
				// Decompression of preview
				ValueRepSQ thumbnailIconSequenceList = dinfo.dicomObj.getSequence(DicomTagNames.TAG_iconImageSequence);

				// For VRT/MPR with an existing preview, an icon sequence item replaces the stored
				// image; without one the stored image is rescaled.
				if (null != thumbnailIconSequenceList && thumbnailIconSequenceList.getNumberOfItems() > 0) {
					DicomElementList vtkThumbnailElement = null;
					try {
						// The loop does not stop at a match, so the last ARGB item is the one
						// used.
						for (int i = 0; i < thumbnailIconSequenceList.getNumberOfItems(); i++) {
							DicomElementList tempThumbnailElement = thumbnailIconSequenceList.getValue(i);
							ImageModule imageModule = tempThumbnailElement.getImageModule();
							if (imageModule != null) {
								String photometricInterpretation = imageModule.getPhotometricInterpretation();
								if (null != photometricInterpretation) {
									if (photometricInterpretation.equals("ARGB")) {
										vtkThumbnailElement = thumbnailIconSequenceList.getValue(i);
									}
								}
							}
						}
						if (vtkThumbnailElement != null) {
							ImageModule imageModule = new ImageModule(vtkThumbnailElement);
							byte[] pixelDataAsByteArray = imageModule.getPixelDataAsByteArray();
							BufferedImage createBufferedImage = JPEGToBufferedImage.createBufferedImage(pixelDataAsByteArray);

							dicomPreview.image = BufferedImageHelper.getClippedScaledImage(thumbnailSize, createBufferedImage);
							dicomPreview.previewSize = thumbnailSize;
							return dicomPreview;
						}
						else {
							// The sequence has items but none is ARGB: the existing preview is kept.
							return dicomPreview;
						}
					} catch (NoValidValueIndexException e) {
						logger.warn("PreviewFactory detected an issue, strange things happened while using the ImageIconSequence: " + e, e);
						// On a bad index the existing preview is returned unchanged.
						return dicomPreview;
					}
				}
				else {
					// Scale previously stored VRT icon
					BufferedImage buffer = new BufferedImage(dicomPreview.previewSize, dicomPreview.previewSize, BufferedImage.TYPE_INT_RGB);
					// The stored image is first drawn onto a square RGB canvas of its recorded
					// size, then clipped and scaled to thumbnailSize.
					Graphics bufferGraphics = buffer.getGraphics();
					bufferGraphics.drawImage(dicomPreview.image, 0, 0, null);
					bufferGraphics.dispose();

					dicomPreview.image = BufferedImageHelper.getClippedScaledImage(thumbnailSize, buffer);
					dicomPreview.previewSize = thumbnailSize;
					return dicomPreview;
				}
			}
		}





		// Try restore cached private dicom preview icon DicomTagNames#TAG_visusDICOMheader_previewIcon
		byte[] privatePreviewIcon = getPrivatePreviewIcon(dinfo);

		if (privatePreviewIcon != null && privatePreviewIcon.length > 0) {
			DicomPreview preview = new DicomPreview();
			preview.image = JPEGToBufferedImage.createBufferedImage(privatePreviewIcon);
			if (replacePreviewBufferedImageEnabled) {
				preview.image = ImageCreator.toCompatibleImage(preview.image, null);
			}
			// previewSize is the larger image side, e.g. 120x96 gives 120, not thumbnailSize.
			preview.previewSize = Math.max(preview.image.getHeight(null), preview.image.getWidth(null));
			return preview;
		}

		DicomImagePixelStatus dicomImagePixelStatus = new DicomImagePixelStatus(dinfo.getOriginalImageStateModel().getDicomImagePixelStatus());

		DicomWindow dicomWindow;
		if (dinfo.isRGB) {
			// Center 128, width 256 spans the whole 0..255 RGB range, so color values pass through
			// unchanged.
			dicomWindow = new DicomWindow(128.0, 256.0);
		} else {
			if (dinfo.getDicomWindowPresets().length > 0) {
				dicomWindow = dinfo.getDicomWindowPresets()[0];
			} else {
				dicomWindow = dinfo.getOriginalImageStateModel().getDicomImagePixelStatus().getOptimalWindowRange();
			}
		}
		dicomImagePixelStatus.setDicomWindowAndDeleteVOIIntegrated(dicomWindow);

		// NOT for MPR
		if (dinfo.isMPR()) {
			return null;
		}

		return createDicomPreviewNew(dinfo, thumbnailSize, dicomImagePixelStatus, false);
	}

	/**
	 * Create an new image state model for the given Dicom information object and create it's visible image state
	 *
	 * @param dinfo
	 * @param thumbnailSize
	 * @return
	 */
	public static final DicomPreview createDicomPreviewNew(DicomInformation dinfo, int thumbnailSize, DicomImagePixelStatus dicomImagePixelStatus, boolean use12Bit) {
		// Returns null for a null dinfo and for balanced mammo creation.
		if (dinfo != null && !dinfo.isBalancedMammoCreation) {
			ImageStateModel imageStateModel = new ImageStateModel(dinfo.getOriginalImageStateModel());
			imageStateModel.setDicomImagePixelStatus(dicomImagePixelStatus);

			DisplayAreaState zoomValues = imageStateModel.getZoomValues();
			zoomValues.setImageAlignment(0);

			// Screen size is the thumbnail size
			zoomValues.setScreenSize(new Dimension(thumbnailSize, thumbnailSize));

			// fit to screen so that the icons are not clipped
			zoomValues.resetDefaultDisplay();
			zoomValues.fitToScreen();

			imageStateModel.setAnnotationModule(new AnnotationModule());

			PixelDataState pixelDataState = imageStateModel.getPixelDataState();
			// The current frame is saved because predecoding may move it; it is put back before
			// returning.
			int currentFrame = pixelDataState.getCurrentFrame();

			// predecode a suitable frame for multi-frame images
			if (dinfo.isMultiFrame && !AbstractSyntaxNames.isEncapsulatedPDF(dinfo.sopClassUID)) {
				predecodeForMultiframe(dinfo, imageStateModel, pixelDataState);
			}
			// Can run after the multi-frame predecode; it then decodes the frame that step
			// selected.
			if (dinfo.isPaletteColor() && dinfo.isVisusDicomHeaderObject()) {
				predecodeForPaletteColorHeaders(dinfo, imageStateModel, pixelDataState);
			}

			DicomImage dicomImage = imageStateModel.getDicomImage();
			if (use12Bit) {
				// Must be set before createVisibleImageState so the short state is the one that
				// gets created.
				dicomImage.setVisibleImageState(new VisibleImageStateShort());
			}
			dicomImage.getVisibleImageState().setUseVisibleArrayCreatorFactory(false);

			dicomImage.createVisibleImageState();

			DicomPreview prev = new DicomPreview();
			prev.image = dicomImage.getVisibleImageState().getDicomBufferedImage();

			// the overlays are drawn separately onto the preview
			handleImageOverlays(imageStateModel, prev);

			// Runs after overlays are drawn, so the replacement copy already contains them.
			if (replacePreviewBufferedImageEnabled) {
				prev.image = ImageCreator.toCompatibleImage(prev.image, null);
			}
			prev.previewSize = thumbnailSize;

			pixelDataState.setCurrentFrame(currentFrame);
			return prev;
		} else {
			return null;
		}
	}

	/**
	 * Check if there is an overlay, and in that case, draw the image over the dicomPreview image.
	 *
	 * @param imageStateModel
	 * @param dicomPreview
	 */
	private static void handleImageOverlays(ImageStateModel imageStateModel, DicomPreview dicomPreview) {
		// No overlay state means the preview is left as rendered.
		if (imageStateModel.getImageOverlayState() == null) {
			return;
		}
		ImageStateModel oism = imageStateModel.getImageOverlayState().getOverlayImageStateModel();

		oism.getDicomImagePixelStatus().resetLUTs();
		DicomImage dicomImage = oism.getDicomImage();
		dicomImage.getVisibleImageState().setUseVisibleArrayCreatorFactory(false);

		dicomImage.createVisibleImageState();


		BufferedImage obi = dicomImage.getVisibleImageState().getDicomBufferedImage();
		// The overlay is converted to ARGB through the overlay color LUT and drawn at 0,0 without
		// scaling.
		obi = ImageCreator.applyPalette(obi, null, imageStateModel.getImageOverlayState().getOverlayColorLUT());

		Graphics previewGraphics = dicomPreview.image.getGraphics();
		previewGraphics.drawImage(obi, 0, 0, null);
		previewGraphics.dispose();
	}

	/**
	 * Pre-decode certain frames for multi-frame dicoms
	 *
	 * @param dinfo
	 * @param imageStateModel
	 * @param pixelDataState
	 */
	private static void predecodeForMultiframe(DicomInformation dinfo, ImageStateModel imageStateModel, PixelDataState pixelDataState) {
		// Takes the frame just before the middle, e.g. 10 frames gives 4 (zero-based); 1 frame
		// gives -1, reset to 0 below.
		int newFrame = pixelDataState.getNumberOfFrames() / 2 - 1;

		if (newFrame < 0 || dinfo.isTomosynthesis()) {
			newFrame = 0; // tomosynthesis always uses the first frame
		}

		// Preview data overrides the middle-frame choice and keeps the current frame.
		if (dinfo.hasVisusPreviewData()) {
			newFrame = pixelDataState.getCurrentFrame();
		}

		// only frames already received can be decoded
		if (dinfo.isVisusDicomHeaderObject() && newFrame >= pixelDataState.getNumberOfReceivedFrames()) {
			// Clamps to the last received frame, e.g. 3 received and frame 4 gives 2; 0 received
			// gives 0.
			newFrame = Math.max(0, pixelDataState.getNumberOfReceivedFrames() - 1);

		}

		try {
			dinfo.decodeFrame(newFrame, imageStateModel.getDicomImagePixelStatus(), pixelDataState);
			// Set only after a successful decode; on failure the current frame stays as it was.
			pixelDataState.setCurrentFrame(newFrame);
		} catch (Exception ex) {
			logger.warn("Cannot decode frame: " + ex, ex);
		}
	}

	/**
	 * Decoding palette color dicom headers is important to get the preview icon,
	 * the current frame is decoded without shifting it
	 *
	 * @param dinfo
	 * @param imageStateModel
	 * @param pixelDataState
	 */
	private static void predecodeForPaletteColorHeaders(DicomInformation dinfo, ImageStateModel imageStateModel, PixelDataState pixelDataState) {
		try {
			// A decode failure is only logged; the preview is still rendered.
			dinfo.decodeFrame(pixelDataState.getCurrentFrame(), imageStateModel.getDicomImagePixelStatus(), pixelDataState);
		} catch (Exception ex) {
			logger.warn("Cannot decode frame: " + ex, ex);
		}
	}

	/**
	 * Reads the private preview icon, or returns an empty array if it cannot be read
	 *
	 * @param dicomInformation
	 * @return
	 */
	private static byte[] getPrivatePreviewIcon(DicomInformation dicomInformation) {
		// Any exception while reading gives an empty array, which the caller treats as "no icon".
		try {
			return dicomInformation.dicomObj.getDicomElement(DicomTagNames.TAG_visusDICOMheader_previewIcon).getValueAsByteArray();
		} catch (Exception e) {
			return new byte[0];
		}
	}
}
