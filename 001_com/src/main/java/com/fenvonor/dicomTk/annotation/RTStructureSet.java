package com.fenvonor.dicomTk.annotation;

import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.sequence.DicomSequence;
import com.fenvonor.dicomTk.data.ValueRepDS;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.dicomTk.model.ImageCollection;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Wraps an RT structure set object. Contours and annotation groups are built on first request and
 * cached in graphicAnnotations and annotationGroups, so later calls return the same collections
 * without rereading the data.
 */
public class RTStructureSet extends DicomObject {

	protected static final Logger	logger					= LoggerFactory.getInstance("RT");

	private final DicomImage		model;

	Hashtable						annotationGroups;

	Vector							graphicAnnotations;

	/**
	 * Next slot in defaultColors. It advances on each getRoiColor call for an ROI without its own
	 * display color and is never reset, so the color an ROI gets depends on how many such calls
	 * came before.
	 */
	private int						colorIndex				= 0;

	private static final Color[]	defaultColors			= { new Color(0, 0, 255),
			new Color(0, 100, 0), new Color(0, 255, 255), new Color(128, 0, 128),
			new Color(139, 0, 0), new Color(139, 0, 139), new Color(144, 238, 144),
			new Color(165, 42, 42), new Color(238, 144, 144), new Color(255, 0, 0),
			new Color(255, 0, 255), new Color(255, 165, 0), new Color(255, 255, 0),
			new Color(255, 255, 255), new Color(70, 140, 219), new Color(214, 70, 144),
			new Color(238, 142, 42), new Color(165, 144, 214) };

	public RTStructureSet(DicomModule module, DicomImage model) {
		super(module);
		this.model = model;
	}

	public DicomImage getModel() {
		return model;
	}

	public DicomSequence getRoiSequence() {
		if (existsDicomElement(DicomTagNames.TAG_structureSetROISequence)) {
			return new DicomSequence(DicomTagNames.TAG_structureSetROISequence,
					getDicomElementList());
		}
		return null;
	}

	/**
	 * Returns the outlines of the different ROIs.
	 * 
	 * @return <code>DicomSequence</code> with ROI contours
	 */
	public DicomSequence getRoiContourSequence() {
		if (existsDicomElement(DicomTagNames.TAG_roiContourSequence)) {
			return new DicomSequence((ValueRepSQ) contents
					.getDicomElement(DicomTagNames.TAG_roiContourSequence));
		}
		return null;
	}

	/**
	 * Returns the outline of this ROI.
	 * 
	 * @param roiContourSequenceItem
	 *            a <code>DicomModule</code> with ROI contour data
	 * @return <code>DicomSequence</code> with outlines
	 */
	public DicomSequence getContourSequence(DicomModule roiContourSequenceItem) {
		if (roiContourSequenceItem == null) {
			return null;
		}
		if (roiContourSequenceItem.existsDicomElement(DicomTagNames.TAG_contourSequence)) {
			return new DicomSequence((ValueRepSQ) roiContourSequenceItem
					.getDicomElement(DicomTagNames.TAG_contourSequence));
		}
		return null;
	}

	public String getStructureSetLabel() {
		// An absent value becomes an empty string rather than null, unlike getRoiName and
		// getRoiDescription.
		String label = getString(DicomTagNames.TAG_structureSetLabel);
		return label != null ? label : "";
	}

	public String getStructureSetName() {
		String name = getString(DicomTagNames.TAG_structureSetName);
		return name != null ? name : "";
	}

	public String getStructureSetDate() {
		String date = getString(DicomTagNames.TAG_structureSetDate);
		return date != null ? date : "";
	}

	public String getStructureSetTime() {
		String time = getString(DicomTagNames.TAG_structureSetTime);
		return time != null ? time : "";
	}

	public DicomSequence getContourImageSequence(DicomModule contourSequenceItem) {
		if (contourSequenceItem == null) {
			return null;
		}
		if (contourSequenceItem.existsDicomElement(DicomTagNames.TAG_contourImageSequence)) {
			return new DicomSequence((ValueRepSQ) contourSequenceItem
					.getDicomElement(DicomTagNames.TAG_contourImageSequence));
		}
		return null;
	}

	public DicomModule getRtObservationsModule() {
		if (existsDicomElement(DicomTagNames.TAG_rtroiObservationsSequence)) {
			return (getDicomModuleFromSequence(DicomTagNames.TAG_rtroiObservationsSequence));
		}
		return null;
	}

	/**
	 * Returns the number of contour points.
	 * 
	 * @return number of contour points
	 */
	public static final int getNumberOfContourPoints(DicomModule parent) {
		// Returns -1 for a null item or an unreadable value; readContourData then sees a mismatch
		// and returns null.
		if (parent == null)
			return -1;
		try {
			return parent.getInt(DicomTagNames.TAG_numberOfContourPoints);
		} catch (InvalidDataException e) {
			logger.error("getNumberOfContourPoints(DicomModule)", e);
		}
		return -1;
	}

	public String getContourGeometricType(DicomModule parent) {
		if (parent == null) {
			return "";
		}
		if (parent.existsDicomElement(DicomTagNames.TAG_contourGeometricType)) {
			return parent.getString(DicomTagNames.TAG_contourGeometricType);
		}
		return "";
	}

	/**
	 * Returns the contour number of the given item.
	 * 
	 * @return contour number, -1 otherwise
	 */
	public int getContourNumber(DicomModule item) {
		// The value becomes the annotation's frame number in createContour; it is -1 when absent
		// or unreadable.
		if (item == null)
			return -1;
		if (item.existsDicomElement(DicomTagNames.TAG_contourNumber)) {
			try {
				return item.getInt(DicomTagNames.TAG_contourNumber);
			} catch (InvalidDataException e) {
				if (logger.debugIsEnabled()) {
					logger.debug("getContourNumber() failed though tag exists");
				}
			}
		}
		return -1;
	}

	/**
	 * Returns the SOP instance UID of the Referenced SOP Instance UID.
	 * 
	 * @return the SOP instance UID
	 * @throws InvalidDataException
	 *             if more than one SOP instance is referenced
	 */
	public static String getReferencedSopInstanceUid(DicomModule contourSeqItem)
			throws InvalidDataException {
		if (contourSeqItem == null)
			return null;
		if (contourSeqItem.existsDicomElement(DicomTagNames.TAG_contourImageSequence)) {
			DicomModule contourImageSeqItem = contourSeqItem
					.getDicomModuleFromSequence(DicomTagNames.TAG_contourImageSequence);
			if (contourImageSeqItem != null) {
				// Only the first contour image item is read. A second value in its Referenced SOP
				// Instance UID raises the exception, which createContour passes on, so getContours
				// stops at that contour.
				String otherValueUid = contourImageSeqItem.getString(DicomTagNames.TAG_referencedSOPInstanceUID, 1);
				if (otherValueUid != null) {
					throw new InvalidDataException("more than one referenced SOP is currently not supported.");
				}
				return contourImageSeqItem.getString(DicomTagNames.TAG_referencedSOPInstanceUID);
			} else {
				return null;
			}
		}
		return null;
	}

	public Color getRoiColor(DicomModule parent) {
		if (parent == null)
			return Color.white;
		try {
			if (parent.existsDicomElement(DicomTagNames.TAG_roiDisplayColor)) {
				int red = parent.getInt(DicomTagNames.TAG_roiDisplayColor, 0);
				int green = parent.getInt(DicomTagNames.TAG_roiDisplayColor, 1);
				int blue = parent.getInt(DicomTagNames.TAG_roiDisplayColor, 2);
				return (new Color(red, green, blue));
			} else {
				// No display color given: the 18 default colors are handed out in order, then
				// random brightened colors. getContours calls this once per ROI contour item and
				// caches the result, so each ROI keeps its color on later calls.
				Color color;
				if (colorIndex < defaultColors.length) {
					color = defaultColors[colorIndex++];
				} else {
					// randomly choose color
					int red = (int) (Math.random() * 256);
					int green = (int) (Math.random() * 256);
					int blue = (int) (Math.random() * 256);
					color = new Color(red, green, blue);
					color = color.brighter();
				}
				return color;
			}
		} catch (Exception e) {
			logger.error("getROIDisplayColor(DicomModule)", e);
		}
		return Color.white;
	}

	/**
	 * Returns the number of the ROI in the <b>ROI contour sequence </b> to which this <b>Contour Sequence</b> item
	 * applies. This number shall match an item in the <b>Structure Set ROI Sequence (3006,0020)</b> of the referenced
	 * SOP Instance.
	 * 
	 * @param parent
	 *            a <code>DicomModule</code> with ROI contour data
	 * @return the referenced ROI number, -1 otherwise
	 */
	public int getReferencedRoiNumber(DicomModule parent) {
		if (parent == null)
			return -1;
		try {
			// Only the first value is read; any failure gives -1.
			return parent.getInt(DicomTagNames.TAG_referencedROINumber, 0);
		} catch (Exception e) {
			logger.error("getReferencedROINumber(DicomModule)", e);
		}
		return -1;
	}

	/**
	 * Gets the contour data.
	 * 
	 * @return arrays of contour data for the respective ROI
	 * @throws Exception
	 */
	private final double[] readContourData(DicomModule contourSequenceItem) throws Exception {
		// Reads Contour Data as flat x,y,z triplets. It returns null unless the value count is a
		// multiple of 3 and equals three times Number of Contour Points; for example, 12 values
		// need 4 points. A failed point count gives -1, which never matches.
		if (logger.debugIsEnabled()) {
			logger.debug("getContourData");
		}

		if (contourSequenceItem == null) {
			if (logger.debugIsEnabled()) {
				logger.debug("contourSequenceItem is null");
			}
			return null;
		}
		if (!contourSequenceItem.existsDicomElement(DicomTagNames.TAG_contourData)) {
			if (logger.debugIsEnabled()) {
				logger.debug("contourData tag does not exist");
			}
			return null;
		}
		ValueRepDS contourData = (ValueRepDS) contourSequenceItem
				.getDicomElement(DicomTagNames.TAG_contourData);
		if (contourData == null) {
			if (logger.debugIsEnabled()) {
				logger.debug("contourData is null");
			}
			return null;
		} else {
			if (contourData.getValueMultiplication() % 3 != 0) {
				if (logger.debugIsEnabled()) {
					logger.debug("contourData has a VM of " + contourData.getValueMultiplication());
				}
				return null;
			}
		}
		int nb_contour_points = getNumberOfContourPoints(contourSequenceItem);
		if (nb_contour_points != (contourData.getValueMultiplication() / 3)) {
			if (logger.debugIsEnabled()) {
				logger.debug("number of contour points " + nb_contour_points
						+ " unequal to VM/3 " + contourData.getValueMultiplication() / 3);
			}
			return null;
		}
		// A value count of 0 with a point count of 0 passes both checks and yields an empty array,
		// not null.
		double[] contour = new double[contourData.getValueMultiplication()];
		for (int i = 0; i < contour.length; i++) {
			contour[i] = contourData.getValueAsDouble(i);
		}
		return contour;
	}

	/*
	 * Create a Vector of GraphicAnnotation instances
	 */
	public Vector getContours() throws Exception {
		// Builds one GraphicAnnotation per contour item, in sequence order across all ROI contour
		// items, and caches the vector. ROI contour items without a contour sequence are skipped,
		// and an exception from one item propagates out of the loop.
		if (graphicAnnotations != null) {
			return graphicAnnotations;
		}
		graphicAnnotations = new Vector();
		// get the contours
		DicomSequence roiContourSequence = getRoiContourSequence();
		if (roiContourSequence == null)
			return graphicAnnotations;
		int roiContourCount = roiContourSequence.getItemCount();
		if (logger.debugIsEnabled()) {
			logger.debug("getContours() - itemCount: " + roiContourCount);
		}
		for (int counter = 0; counter < roiContourCount; counter++) {
			DicomModule roiContourSequenceItem = roiContourSequence.getModule(counter);
			DicomSequence contourSequence = getContourSequence(roiContourSequenceItem);
			if (contourSequence == null)
				continue;
			Color color = getRoiColor(roiContourSequenceItem);
			int referencedRoiNumber = getReferencedRoiNumber(roiContourSequenceItem);
			int contourSequenceItemCount = contourSequence.getItemCount();
			if (logger.debugIsEnabled()) {
				logger.debug("getContours() - roiContourCount: " + contourSequenceItemCount);
			}
			for (int cc = 0; cc < contourSequenceItemCount; cc++) {
				DicomModule contourSequenceItem = contourSequence.getModule(cc);
				if (contourSequenceItem == null)
					continue;
				try {
					graphicAnnotations.add(createContour(contourSequenceItem, color, referencedRoiNumber));
				} catch (Exception e) {
					graphicAnnotations = null;
					throw e;
				}
			}
		}
		return graphicAnnotations;
	}

	/**
	 * Creates the GraphicAnnotation that contains the contour data of the specified <code>DicomModule</code>.
	 * 
	 * @param contourSequenceItem
	 *            a <code>DicomModule</code> with contour sequence data
	 * @return <code>GraphicAnnotation</code> with the contour data
	 * @throws Exception
	 */
	private GraphicAnnotation createContour(DicomModule contourSequenceItem, Color color,
			int referencedRoiNumber) throws Exception {
		if (contourSequenceItem == null)
			return null;
		GraphicAnnotation annotation = new GraphicAnnotation();
		// The layer carries the referenced ROI number; getAnnotationGroups relies on it to sort
		// annotations into groups.
		annotation.setLayer(referencedRoiNumber);
		annotation.setColor(color);
		annotation.setSopInstanceUid(getReferencedSopInstanceUid(contourSequenceItem));
		annotation.setFrameNumber(getContourNumber(contourSequenceItem));
		annotation.setType(getContourGeometricType(contourSequenceItem));
		annotation.setOutline(readContourData(contourSequenceItem));
		return annotation;
	}

	/**
	 * Returns the UIDs of the images that are referenced by this RT structure set.
	 * 
	 * @return table of referenced UIDs, <code>null</code> on error
	 */
	public Hashtable getReferencedImageUids() {
		// Any failure is logged only at debug level and returned as null.
		try {
			return RtReferences.getReferencedUids(this);
		} catch (Exception e) {
			if (logger.debugIsEnabled()) {
				logger.debug("Error while getting referenced Images UIDs" + e);
			}
			return null;
		}
	}

	public double[] getRoiContourPointsByName(String roiName) {
		return getRoiContourPoints(DicomTagNames.TAG_roiName, roiName);
	}

	public double[] getRoiContourPointsByDescription(String roiDesc) {
		return getRoiContourPoints(DicomTagNames.TAG_roiDescription, roiDesc);
	}

	public double[] getRoiContourPoints(DicomTag tagName, String tagVal) {
		// Returns null both when no ROI matches and when the matching ROI has no single-point
		// contour, so callers cannot tell these cases apart.
		int refNumber = -1;
		try {
			refNumber = findRoiNumber(tagName, tagVal);
		} catch (InvalidDataException e1) {
			if (logger.debugIsEnabled()) {
				logger.debug("Error while getting ROI number " + e1);
			}
			return null;
		}
		if (refNumber == -1) {
			return null;
		}
		double[] coord = null;
		try {
			coord = getRoiContourPointData(refNumber);
			return coord;
		} catch (Exception e) {
			if (logger.debugIsEnabled()) {
				logger.debug("Error while getting ROI contour point data " + e);
			}
		}
		return null;
	}

	/**
	 * Returns the x, y and z coordinates of the point contour of the ROI with the given number.
	 * 
	 * @return the x, y and z coordinates of the contour data of this ROI
	 * @throws Exception
	 */
	private double[] getRoiContourPointData(int refNumberROI) throws Exception {
		// Finds the first ROI contour item with this ROI number whose only contour holds exactly
		// one POINT with three coordinates, and returns those coordinates as a new array. An item
		// that fails a check does not end the search; later items with the same number are still
		// tried.
		if (logger.debugIsEnabled()) {
			logger.debug("getROIContourPointData()");
		}
		double[] coord3D;
		double[] contourData;
		DicomSequence rcSequence = getRoiContourSequence();
		if (rcSequence == null) {
			return null;
		}
		int rcSequenceSize = rcSequence.count();
		if (logger.debugIsEnabled()) {
			logger.debug("roiContourSequence size = " + rcSequenceSize);
		}
		for (int i = 0; i < rcSequenceSize; i++) {
			DicomModule rcModule = new DicomModule(rcSequence.getModule(i));
			int refNumber = getReferencedRoiNumber(rcModule);
			if ((refNumber == refNumberROI)) {
				if (logger.debugIsEnabled()) {
					logger.debug("found a ROI contour with number " + refNumberROI);
				}
				DicomSequence contourSequence = getContourSequence(rcModule);
				if (contourSequence == null) {
					continue;
				} else {
					if (logger.debugIsEnabled()) {
						logger.debug("contour sequence size: " + contourSequence.count());
					}
				}
				if (contourSequence.count() != 1) {
					continue;
				}
				DicomModule module = new DicomModule(contourSequence.getModule(0));
				if (logger.debugIsEnabled()) {
					logger.debug("number of contour points: " + getNumberOfContourPoints(module));
				}
				if (getNumberOfContourPoints(module) != 1) {
					continue;
				}
				if (logger.debugIsEnabled()) {
					logger.debug("contour geometric type: " + getContourGeometricType(module));
				}
				if (!getContourGeometricType(module).equals("POINT")) {
					continue;
				}
				contourData = readContourData(module);
				if (contourData == null) {
					continue;
				} else if (logger.debugIsEnabled()) {
					String s = "";
					for (int j = 0; j < contourData.length; j++) {
						s += contourData[j];
						if (j < (contourData.length - 1)) {
							s += ", ";
						}
					}
					logger.debug("contour data: (" + s + ")");
				}
				if (contourData.length != 3) {
					continue;
				}
				coord3D = new double[3];
				coord3D[0] = contourData[0];
				coord3D[1] = contourData[1];
				coord3D[2] = contourData[2];
				return (coord3D);
			}
		}
		return null;
	}

	/**
	 * Returns the number of the current ROI.
	 * 
	 * @return the ROI number
	 */
	public int getRoiNumber(DicomModule rcmItem) {
		if (rcmItem == null)
			return -1;
		if (rcmItem.existsDicomElement(DicomTagNames.TAG_roiNumber)) {
			try {
				return rcmItem.getInt(DicomTagNames.TAG_roiNumber);
			} catch (InvalidDataException e) {
				logger.error("getROINumber(DicomModule)", e);
			}
		}
		return -1;
	}

	/**
	 * Returns the number of the ROI whose given tag has the given value.
	 * 
	 * @return the ROI number, -1 otherwise
	 */
	public int findRoiNumber(DicomTag tagName, String tagVal) throws InvalidDataException {
		DicomSequence roiSequence = getRoiSequence();
		if (roiSequence == null) {
			return -1;
		}
		String tagValue;
		int rssSize = roiSequence.count();
		for (int i = 0; i < rssSize; i++) {
			DicomModule module = new DicomModule(roiSequence.getModule(i));
			tagValue = module.getString(tagName);
			if (tagValue == null)
				continue;
			// Exact, case-sensitive match; the first matching item wins.
			if (tagValue.equals(tagVal)) {
				return getRoiNumber(module);
			}
		}
		return -1;
	}

	/**
	 * Creates and returns annotation groups of the annotations contained within this structure set. An annotation
	 * group is identified by ROI number and consists of all annotations that reference this ROI. The original order
	 * of the contained annotations is kept.
	 * 
	 * @return <code>AnnotationGroup</code>s, stored in a Hashtable, which maps a <code>Integer</code> value (ROI
	 *         number) to the annotation group
	 */
	public Hashtable getAnnotationGroups() throws Exception {
		// Groups are keyed by Integer ROI number. An item without a readable number lands under
		// -1, and a repeated number replaces the earlier group.
		if (annotationGroups != null) {
			// return buffered groups
			return annotationGroups;
		}
		// create new groups
		annotationGroups = new Hashtable();
		DicomSequence roiSequence = getRoiSequence();
		if (roiSequence == null) {
			return annotationGroups;
		}
		int rssSize = roiSequence.count();
		// create and put new annotation groups
		for (int i = 0; i < rssSize; i++) {
			DicomModule module = new DicomModule(roiSequence.getModule(i));
			int roiNumber = getRoiNumber(module);
			String roiName = getRoiName(module);
			String roiDescription = getRoiDescription(module);
			float roiVolume = getRoiVolume(module);
			AnnotationGroup annotationGroup = new AnnotationGroup(roiNumber, roiName,
					roiDescription, roiVolume);
			annotationGroups.put(new Integer(roiNumber), annotationGroup);
		}
		// fill groups
		Vector annotations;
		try {
			annotations = getContours();
		} catch (Exception e) {
			annotationGroups = null;
			throw e;
		}
		// Annotations are matched to groups by layer, which createContour sets to the referenced
		// ROI number. Annotations without a matching group stay only in the contour vector.
		for (int i = 0; i < annotations.size(); ++i) {
			GraphicAnnotation annotation = (GraphicAnnotation) annotations.get(i);
			if (annotation != null) {
				Integer layer = annotation.getLayer();
				AnnotationGroup group = (AnnotationGroup) annotationGroups.get(layer);
				if (group != null) {
					group.addAnnotation(annotation);
					// The group keeps the color of its last annotation. All annotations of one ROI
					// get the same color in getContours, so this is that ROI's color.
					group.setColor(annotation.getColor());
				}
			}
		}
		// return filled groups
		return annotationGroups;
	}

	/**
	 * Returns the name of this ROI.
	 * 
	 * @param structureSetRoiSequenceItem
	 *            a <code>DicomModule</code> with ROI data
	 * @return <code>String</code> with the name of the ROI, <code>null</code> otherwise
	 */
	public String getRoiName(DicomModule structureSetRoiSequenceItem) {
		if (structureSetRoiSequenceItem == null) {
			return null;
		}
		if (structureSetRoiSequenceItem.existsDicomElement(DicomTagNames.TAG_roiName)) {
			return structureSetRoiSequenceItem.getString(DicomTagNames.TAG_roiName);
		}
		return null;
	}

	/**
	 * Returns the description of this ROI.
	 * 
	 * @param structureSetRoiSequenceItem
	 *            a <code>DicomModule</code> with ROI data
	 * @return <code>String</code> with the description of the ROI, <code>null</code> otherwise
	 */
	public String getRoiDescription(DicomModule structureSetRoiSequenceItem) {
		if (structureSetRoiSequenceItem == null) {
			return null;
		}
		if (structureSetRoiSequenceItem.existsDicomElement(DicomTagNames.TAG_roiDescription)) {
			return structureSetRoiSequenceItem.getString(DicomTagNames.TAG_roiDescription);
		}
		return null;
	}

	/**
	 * Returns the volume of this ROI.
	 * 
	 * @param structureSetRoiSequenceItem
	 *            a <code>DicomModule</code> with ROI data
	 * @return <code>float</code> with the volume of the ROI, <code>0</code> otherwise
	 */
	public float getRoiVolume(DicomModule structureSetRoiSequenceItem) {
		if (structureSetRoiSequenceItem == null) {
			return 0.0f;
		}
		if (structureSetRoiSequenceItem.existsDicomElement(DicomTagNames.TAG_roiVolume)) {
			return structureSetRoiSequenceItem.getFloat(DicomTagNames.TAG_roiVolume);
		}
		return 0.0f;
	}

	/**
	 * The viewer images of this structure set: the image model it was created with, none when it
	 * has no model.
	 */
	public ImageCollection getImages() {
		ImageCollection images = new ImageCollection();
		DicomImage image = getModel();
		if (image != null && image.getImageStateModel() != null && image.getImageStateModel().getDicomInformation() != null) {
			images.addImageNoSort(image.getImageStateModel().getDicomInformation());
		}
		return images;
	}
}
