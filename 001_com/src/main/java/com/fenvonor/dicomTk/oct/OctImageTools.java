/*
 * Decides whether a DICOM object is an ophthalmic image from a supported OCT device, and pulls
 * OCT-specific data out of its header. The checks compare header strings against fixed arrays and
 * log a warning when nothing matches. assignLaterality writes a laterality text element, and
 * addOctImageReference adds an annotation whose tag list names that same element. Pixel spacing
 * and the localizer reference UID both come from the first item of the shared functional groups
 * sequence. The media storage UID comes from the file meta header. One shared instance is created
 * on first use.
 */
package com.fenvonor.dicomTk.oct;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ShortTextValue;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.imaging.AnnotationText;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.geom.Point2D;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OctImageTools {

	/**
	 * isOphthalmicModality compares these against Modality, ignoring case.
	 */
	private static final String[] supportedModalities = new String[] { "OP", "OPT" };
	/**
	 * Manufacturer and model name must equal an entry whole (ignoring case), but a software
	 * version only has to begin with one of the strings in the versions array.
	 */
	private static final String[] supportedManufacturers = new String[] { "Carl Zeiss Meditec" };
	private static final String[] supportedModelNames = new String[] { "CIRRUS HD-OCT 5000" };
	private static final String[] supportedSoftwareVersions = new String[] { "8.0.0", "8.1.0", "11.5.2" };

	private static final Logger logger = LoggerFactory.getInstance("jx.dicomtk.oct");
	/**
	 * getInstance creates this on its first call and returns the same object afterwards.
	 */
	private static OctImageTools instance;
	
	private OctImageTools() {
	}

	public static OctImageTools getInstance() {
		if (instance == null) {
			instance = new OctImageTools();
		}
		return instance;
	}

	/**
	 * A null object, or a missing Modality, gives false, since equalsIgnoreCase(null) is false.
	 */
	public boolean isOphthalmicModality(DicomObject dicomObj) {
		if (dicomObj != null) {
			String modality = dicomObj.getString(BaseDicomTagNames.TAG_modality);
			for (String ophModality : supportedModalities) {
				if (ophModality.equalsIgnoreCase(modality)) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isSupportedOct(DicomObject dicomObj) {
		// The && chain short-circuits, so once manufacturer fails, the model and version checks
		// and their warnings are skipped.
		return isSupportedManufacturer(dicomObj) && matchesModelName(dicomObj, supportedModelNames) && matchesSoftwareVersion(dicomObj, supportedSoftwareVersions);
	}
	

	/**
	 * Only exact uppercase "R" and "L" pick a side; "r", "B", empty or absent all get the
	 * unknown-eye text, which is then inserted as short text under the visusOCTLaterality tag.
	 */
	public void assignLaterality(DicomObject dicomObj) throws InvalidDataException {
		IconResourceManager  irm = ResourceCache.getBundle(ResourcePath.VB_JIVEX_RV);
		if (dicomObj != null) {
			String lat;
			 String imageLaterality = dicomObj.getString(BaseDicomTagNames.TAG_imageLaterality);
			// A switch on a null String throws NullPointerException, so null is turned into "" and
			// falls to default.
			switch (imageLaterality == null ? "" : imageLaterality)
			{
				case "R":
					lat = irm.lookup("OCT_RIGHT_EYE");
					break;
				case "L":
					lat = irm.lookup("OCT_LEFT_EYE");
					break;
				default:
					lat = irm.lookup("OCT_UNKNOWN_EYE");
					break;
			}
			
			dicomObj.insertDicomElement(new ShortTextValue(DicomTagNames.TAG_visusOCTLaterality, lat));
		}
		
	}

	public void addOctImageReference(DicomImage dImage, String referencedImageUID) {
		// Does nothing for a null image or a null or empty UID; the UID itself becomes the
		// annotation text.
		if(dImage != null && referencedImageUID != null && !referencedImageUID.isEmpty()) {
			List tagList = new ArrayList<>(); // list of accepted applyToDicomTags for AnnotationText
			tagList.add(DicomTagNames.TAG_visusOCTLaterality);
			AnnotationText octImageReferenceAnnotation = new AnnotationText(null, referencedImageUID, 0, tagList);
			dImage.annotations.addElement(octImageReferenceAnnotation);
		}
	}

	/** Reads the PixelSpacing from the DICOM header */
	public Point2D.Double getPixelSpacing(DicomObject obj) throws NoValidValueIndexException {
		// (-1, -1) is the result when obj is null, the sequence is absent or empty, or no pixel
		// measures item carries PixelSpacing; callers must test for it.
		Point2D.Double pSpacing = new Point2D.Double(-1.0, -1.0);
		
		if(obj != null) {
			ValueRepSQ sharedFunctionalGroupsSequence = obj.getSequence(BaseDicomTagNames.TAG_sharedFunctionalGroupsSequence);

			if(sharedFunctionalGroupsSequence != null && sharedFunctionalGroupsSequence.getNumberOfDicomElementLists() > 0) {
				// Only the first functional group item is searched.
				DicomElementList elements = sharedFunctionalGroupsSequence.getDicomElementList(0);

				for(DicomElement element : elements) {
					readPixelSpacing(pSpacing, element);					
				}	
			}
		}

		return pSpacing;
	}

	/**
	 * Writes into the given point in place and ignores every element except the pixel measures
	 * sequence, of which only item 0 is read.
	 */
	private static void readPixelSpacing(Point2D.Double pixelSpacing,
			DicomElement element) throws NoValidValueIndexException {
		if (element.getDicomTag().equals(BaseDicomTagNames.TAG_pixelMeasuresSequence)) {
			DicomElement pSpacing = element.getValueAsSequence(0).getDicomElement(BaseDicomTagNames.TAG_pixelSpacing);
			if (pSpacing != null) {
				// second value goes to x, first value to y
				pixelSpacing.x = pSpacing.getValueAsDouble(1);
				pixelSpacing.y = pSpacing.getValueAsDouble(0);
			}
		}
	}

	/**
	 * A null or empty versions array returns false without a warning; a missing header value
	 * matches no prefix and is logged.
	 */
	protected static boolean matchesSoftwareVersion(DicomObject obj,
			String[] versions) {
		boolean retval = false;

		if (obj != null && versions != null && versions.length > 0) {
			String softWareVersion = obj .getString(BaseDicomTagNames.TAG_softwareVersions);
			for (String version : versions)  {
				if (softWareVersion != null && softWareVersion.startsWith(version)) {
					retval = true;
					break;
				}
			}
			if (!retval) {
				logger.warn(MessageFormat.format("No supported Modality Model for OCT-Images! Actual implemented:{0}. But recieved: {1}", Arrays.toString(versions), softWareVersion));
			}
		}

		return retval;
	}

	/**
	 * A null or empty modelNames array returns false silently; otherwise a missing or unmatched
	 * model name is logged.
	 */
	protected static boolean matchesModelName(DicomObject obj, String[] modelNames) {
		boolean retval = false;
		
		if (obj != null && modelNames != null && modelNames.length > 0) {
			String modelName = obj.getString(BaseDicomTagNames.TAG_manufacturerModelName);
			for (String mName : modelNames) {
				if (mName.equalsIgnoreCase(modelName)) {
					retval = true;
					break;
				}
			}
			if (!retval) {
				logger.warn(MessageFormat.format("No supported Modality Model for OCT-Images! Actual implemented:{0}. But recieved: {1}", Arrays.toString(modelNames), modelName));
			}
		}
		
		return retval;
	}

	/**
	 * A null object gives false with no log; any other mismatch, including a missing Manufacturer,
	 * is logged.
	 */
	private static boolean isSupportedManufacturer(DicomObject obj) {
		boolean retval = false;
		
		if (obj != null) {
			String manufacturerName = obj.getString(BaseDicomTagNames.TAG_manufacturer);
			for (String manName : supportedManufacturers) {
				if (manName.equalsIgnoreCase(manufacturerName)) {
					retval = true;
					break;
				}
			}
			if (!retval) {
				logger.warn(MessageFormat.format("No supported Manufacture for OCT-Images! Actual implemented:{0}. But recieved: {1}",Arrays.toString(supportedManufacturers), manufacturerName));
			}
		}
		
		return retval;
	}
	
	/**
	 * Gives a UID only when the referenced image's purpose is "localizer"; every other outcome is
	 * null.
	 */
	public String getReferencedImageUid(DicomObject octFileObj) throws NoValidValueIndexException {
		String referencedImageUID = null;
		
		if (octFileObj != null) {
			ValueRepSQ sharedFunctionalGroupsSequence = octFileObj.getSequence(BaseDicomTagNames.TAG_sharedFunctionalGroupsSequence);
	
			if(sharedFunctionalGroupsSequence != null && sharedFunctionalGroupsSequence.getNumberOfDicomElementLists() > 0) {
				DicomElementList elements = sharedFunctionalGroupsSequence.getDicomElementList(0);
					
				referencedImageUID = findReferencedImageUid(elements);
			}
		}
		
		return referencedImageUID;
	}

	private static String findReferencedImageUid(DicomElementList elements)
			throws NoValidValueIndexException {
		// Returns at the first ReferencedImageSequence element, even when that yields null, so
		// later elements are not searched.
		for(int i = 0; i < elements.getSize(); i++) {
			DicomElement de = elements.getDicomElementAt(i);				
			if (de.getDicomTag().equals(BaseDicomTagNames.TAG_referencedImageSequence)) {
				// Only the first referenced item is considered.
				DicomElementList dlSublist = de.getValueAsSequence(0);
				return findLocalizerReferenceUid(dlSublist.getDicomElement(BaseDicomTagNames.TAG_referencedSOPInstanceUID), new ArrayList<DicomElement>(dlSublist.getDicomElements()));
			}
		}
		
		return null;
	}

	/**
	 * sopUid is passed in already looked up; its first value is returned only if some
	 * purpose-of-reference code item has meaning "localizer", compared ignoring case.
	 */
	private static String findLocalizerReferenceUid(DicomElement sopUid, ArrayList<DicomElement> localizerElements)
			throws NoValidValueIndexException {
		String referencedSopInstanceUid = null;
		for(int i = 0; i < localizerElements.size(); i++) {
			DicomElement elem = localizerElements.get(i);
			if (elem.getDicomTag().equals(BaseDicomTagNames.TAG_purposeOfReferenceCodeSequence)) {
				// Casts the element to a sequence and reads CodeMeaning from its first item only.
				DicomElement reference = ((ValueRepSQ)elem).getDicomElementList(0).getDicomElement(BaseDicomTagNames.TAG_codeMeaning);
				if (reference != null && "localizer".equalsIgnoreCase(reference.getValueAsString(0))) {
					referencedSopInstanceUid = sopUid.getValueAsString(0);
					logger.debug("OphtalmicTools.getSOPInstanceUIDOfReferencedImageForOCT(): found localizer reference: "+referencedSopInstanceUid);
					return referencedSopInstanceUid;
				}
			}
		}
		return null;
	}

	/**
	 * Unsupported objects return null, and the support checks log their warnings; the UID is read
	 * from the file meta header, not the dataset.
	 */
	public String getMediaSopInstanceUid(DicomObject octObject) throws NoValidValueIndexException {
		String retval = null;
		
		if (octObject != null && isSupportedOct(octObject)) {
			DicomElement de = octObject.getFileMetaHeader().getDicomElement(BaseDicomTagNames.TAG_mediaStorageSOPInstanceUID);
			if (de != null) { 
				retval = de.getValueAsString(0);
			}
		}
		
		return retval;
	}
}
