/*
 * Works out whether a DICOM image is axial, coronal or sagittal for spine labelling, returning
 * UNKNOWN when it cannot tell. The patient-position route is tried first and the protocol-name
 * route only when that gives UNKNOWN. The patient-position route returns UNKNOWN for localizer
 * images. Otherwise it uses the volume render state's initial orientation when the static provider
 * returns a state, and matches the image's PatientOrientation string when it does not. All
 * instances share the static provider.
 */
package com.fenvonor.jiveX.viewer.features.spineLabelling;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.util.LocalizerDetector;
import com.fenvonor.jiveX.viewer.components.viewer3d.Volume3dRendererState;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Locale;

public class AnatomicalPlaneDetector {
	
	private static final Logger logger = LoggerFactory.getInstance("jx.viewer.features.spineLabelling");
	
	/**
	 * Wraps the static MPRUtilities lookup so that a subclass can replace it; a non-null result
	 * sends detection down the MPR path.
	 */
	protected static class VolumeRenderStateProvider {
		public Volume3dRendererState getVolumeRenderState(DicomImage img) {
			return MPRUtilities.getVolumeRenderState(img);
		}
	}
	
	/**
	 * Static and mutable, so assigning a different provider changes the behaviour of every
	 * detector instance at once.
	 */
	protected static VolumeRenderStateProvider renderStateProvider = new VolumeRenderStateProvider();
					
		/**
		 * UNKNOWN is the result of every route that cannot decide, and determineAnatomicalPlane
		 * takes it as the signal to try the next route.
		 */
		public enum AnatomicalPlane {
			AXIAL,
			CORONAL,
			SAGITTAL,
			UNKNOWN;
		}
	
	/**
	 * A route that succeeds is evaluated twice, once for the test and once for the return, so its
	 * debug message is logged twice and the render state is looked up again.
	 */
	public AnatomicalPlane determineAnatomicalPlane(DicomImage dicomImage) {
		
		if (determineViaPatientPosition(dicomImage) != AnatomicalPlane.UNKNOWN) {
					return determineViaPatientPosition(dicomImage);
		}else if (determineViaProtocolName(dicomImage) != AnatomicalPlane.UNKNOWN) {
			return  determineViaProtocolName(dicomImage);
		}else {
			logger.debug("SpineLabellingAnatomicalPlaneDetector.determineAnatomicalPlane(): Anatomical plane could not be determined via patient orientation or protocol name");
		}
		return AnatomicalPlane.UNKNOWN;
	};
	
	private AnatomicalPlane determineViaProtocolName(DicomImage dicomImage) {
		
			// A missing dicomObject becomes an empty string, and a null value from the lookup is
			// caught below; both give UNKNOWN.
			String protocolName = dicomImage.dicomObject !=null ? dicomImage.dicomObject.getValueAsString(BaseDicomTagNames.TAG_protocolName) : "";
		
			
			if (protocolName == null || protocolName.isEmpty()) {
				logger.debug("SpineLabellingAnatomicalPlaneDetector.determineAnatomicalPlaneViaProtocolName(): Anatomical plane could not be determined via protol name /n PatientOrientation == null or emtpy");
				return AnatomicalPlane.UNKNOWN;
			}
			
			// The checks run in a fixed order: coronal, then axial, then sagittal. For example,
			// "SAG_TRA" contains both "SAG" and "TRA" and so yields AXIAL. Each keyword is matched
			// as a substring of the name uppercased with both the root and the default locale, and
			// either match counts.
			if (protocolName.toUpperCase(Locale.ROOT).contains("COR") || protocolName.toUpperCase().contains("COR") || protocolName.toUpperCase(Locale.ROOT).contains("KOR") || protocolName.toUpperCase().contains("KOR")) {
				logger.debug("SpineLabellingAnatomicalPlaneDetector.determineAnatomicalPlaneViaProtocolName(): Determined coronal anatomical plane via protocol name");
				return AnatomicalPlane.CORONAL;
			}
			if (protocolName.toUpperCase(Locale.ROOT).contains("TRA") || protocolName.toUpperCase() .contains("TRA")) {
				logger.debug("SpineLabellingAnatomicalPlaneDetector.determineAnatomicalPlaneViaProtocolName(): Determined axial anatomical plane via protocol name");
				return AnatomicalPlane.AXIAL;
			}
			if (protocolName.toUpperCase(Locale.ROOT).contains("SAG") ||protocolName.toUpperCase().contains("SAG")) {
				logger.debug("SpineLabellingAnatomicalPlaneDetector.determineAnatomicalPlaneViaProtocolName(): Determined sagittal anatomical plane via protocol name");
				return AnatomicalPlane.SAGITTAL;
			}
			logger.debug("SpineLabellingAnatomicalPlaneDetector.determineAnatomicalPlaneViaProtocolName(): Anatomical plane could not be determined via protocol name");
		return AnatomicalPlane.UNKNOWN;
	
	
	}
	
	private AnatomicalPlane determineViaPatientPosition(DicomImage dicomImage) {
		
		// Localizers always give UNKNOWN here, so for them the result depends only on the protocol
		// name.
		if (LocalizerDetector.isImageLocalizer(dicomImage.getImageStateModel().getDicomInformation())) {
			logger.debug("SpineLabellingAnatomicalPlaneDetector.determineAnatomicalPlaneViaPatientPosition(): Anatomical plane could not be determined via patient orientation "
					+ "/n because image used for determination is localizer, which do not necessarily have same orientation as other images in series");
			return AnatomicalPlane.UNKNOWN;
		} else if (renderStateProvider.getVolumeRenderState(dicomImage) != null) {
			return determineViaPatientPositionForMpr(dicomImage);

		} else {
			String patientOrientation = dicomImage.getPatientOrientation();
			if (patientOrientation == null || patientOrientation.isEmpty()) {
				logger.debug("SpineLabellingAnatomicalPlaneDetector.determineAnatomicalPlaneViaPatientPosition(): "
						+ "Anatomical plane could not be determined via patient orientation /n PatientOrientation == null or emtpy");
				return AnatomicalPlane.UNKNOWN;
			}
			// The whole uppercased string must equal one of these six codes; any other value, even
			// one that only adds characters, gives UNKNOWN.
			switch (patientOrientation.toUpperCase(Locale.ROOT)) {
			case "ALPR":
			case "PLAR":
			case "LPRA":
			case "RPLA":
				logger.debug("SpineLabellingAnatomicalPlaneDetector.determineAnatomicalPlaneViaPatientPosition(): Determined axial anatomical plane via patient orientation");
				return AnatomicalPlane.AXIAL;
			case "HLFR":
				logger.debug("SpineLabellingAnatomicalPlaneDetector.determineAnatomicalPlaneViaPatientPosition(): Determined coronal anatomical plane via patient orientation");
				return AnatomicalPlane.CORONAL;
			case "HPFA":
				logger.debug("SpineLabellingAnatomicalPlaneDetector.determineAnatomicalPlaneViaPatientPosition(): Determined sagittal anatomical plane via patient orientation");
				return AnatomicalPlane.SAGITTAL;
			default:
				logger.debug("SpineLabellingAnatomicalPlaneDetector.determineAnatomicalPlaneViaPatientPosition(): Anatomical plane could not be determined via patient orientation");
				return AnatomicalPlane.UNKNOWN;
	
			}
		}
	
	}
	
		
	private AnatomicalPlane determineViaPatientPositionForMpr(DicomImage dicomImage) {
			
			
			// This fetches the state a second time and relies on the provider still returning
			// non-null, as it did for the caller's check.
			Volume3dRendererState renderState = renderStateProvider.getVolumeRenderState(dicomImage);
			// Only the initial orientations 8, 16 and 24 are recognised; any other value gives
			// UNKNOWN.
			switch(renderState.getInitialOrientation()) {
			case 8:
				logger.debug("SpineLabellingAnatomicalPlaneDetector.determineAnatomicalPlaneViaPatientPositionForMPR(): Determined axial anatomical plane via patient orientation for MPR");
				return AnatomicalPlane.AXIAL;
			case 16:
				logger.debug("SpineLabellingAnatomicalPlaneDetector.determineAnatomicalPlaneViaPatientPositionForMPR(): Determined coronal anatomical plane via patient orientation for MPR");
				return AnatomicalPlane.CORONAL;
			case 24:
				logger.debug("SpineLabellingAnatomicalPlaneDetector.determineAnatomicalPlaneViaPatientPositionForMPR(): Determined sagittal anatomical plane via patient orientation for MPR");
				return AnatomicalPlane.SAGITTAL;
			default:
				logger.debug("SpineLabellingAnatomicalPlaneDetector.determineAnatomicalPlaneViaPatientPositionForMPR(): Anatomical plane could not be determined via patient orientation for MPR");
				return AnatomicalPlane.UNKNOWN;
			}
		}
	
	

}
