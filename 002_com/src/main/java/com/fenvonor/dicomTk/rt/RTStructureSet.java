/*
 * Reads an RT structure set held in a DICOM object and turns it into contour and ROI objects.
 * Sequence accessors expose the Structure Set ROI Sequence and ROI Contour Sequence. Per-item
 * readers turn missing or unreadable values into -1, "", null, 0 or white instead of failing.
 * getAllContours builds one RTStructureSetContour per contour item and caches the list. getAllROIs
 * builds one RTStructureSetROI per structure set item, attaches those contours by referenced ROI
 * number and caches the map. The default color counter is shared state, so palette colors depend
 * on the order in which items without a display color are read.
 */
package com.fenvonor.dicomTk.rt;

import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepDS;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

public class RTStructureSet extends DicomObject {

	protected static final Logger logger = LoggerFactory.getInstance("RT");

	/**
	 * Cache filled by getAllROIs; null until the first successful call, then returned unchanged by
	 * every later call, even when empty.
	 */
	Hashtable roiNumber2ROI; // Hashtable <Integer roiNumber, RTStructureSetROI>
	/**
	 * Cache filled by getAllContours; stays null if building throws, so the next call rebuilds
	 * from scratch.
	 */
	Vector contourList; // RTStructureSetContour

	/**
	 * Palette handed out in array order to ROI contour items that have no display color; it has 18
	 * entries.
	 */
	private static final Color defaultColors[] = { new Color(0, 0, 255),
			new Color(0, 100, 0), new Color(0, 255, 255), new Color(128, 0, 128),
			new Color(139, 0, 0), new Color(139, 0, 139),
			new Color(144, 238, 144), new Color(165, 42, 42),
			new Color(238, 144, 144), new Color(255, 0, 0),
			new Color(255, 0, 255), new Color(255, 165, 0),
			new Color(255, 255, 0), new Color(255, 255, 255),
			new Color(70, 140, 219), new Color(214, 70, 144),
			new Color(238, 142, 42), new Color(165, 144, 214)

	};

	/**
	 * Index of the next unused palette entry; it only grows and is never reset.
	 */
	private int defaultColorCount = 0;

	private final DicomInformation dicomInformation;

	public RTStructureSet(DicomModule dicomModule, DicomInformation dicomInformation) {
		super(dicomModule);
		this.dicomInformation = dicomInformation;
	}

	public DicomInformation getDicomInformation() {
		return dicomInformation;
	}

	/**
	 * Builds the list from this object's whole element list plus the sequence tag, and returns
	 * null when the tag is absent.
	 */
	public DicomModuleList getStructureSetROISequence() {
		if (existsDicomElement(DicomTagNames.TAG_structureSetROISequence))
			return (new DicomModuleList(
					DicomTagNames.TAG_structureSetROISequence,
					getDicomElementList()));
		return null;
	}

	/**
	 * Wraps the ROI Contour Sequence element itself as a list; null when the tag is absent.
	 */
	public DicomModuleList getROIContourSequence() {
		if (existsDicomElement(DicomTagNames.TAG_roiContourSequence))
			return (new DicomModuleList(
					(ValueRepSQ) contents
							.getDicomElement(DicomTagNames.TAG_roiContourSequence)));
		return null;
	}

	/**
	 * Reads the Contour Sequence nested in one ROI Contour item; null for a null item or a missing
	 * tag.
	 */
	public DicomModuleList getContourSequence(DicomModule roiContourSequenceItem) {
		if (roiContourSequenceItem == null)
			return null;
		if (roiContourSequenceItem
				.existsDicomElement(DicomTagNames.TAG_contourSequence)) {
			return (new DicomModuleList(
					(ValueRepSQ) roiContourSequenceItem
							.getDicomElement(DicomTagNames.TAG_contourSequence)));
		}
		return null;
	}

	/**
	 * Returns "" rather than null when the label is absent; name, date and time below follow the
	 * same rule.
	 */
	public String getLabel() {
		String label;
		label = getString(DicomTagNames.TAG_structureSetLabel);
		if (label == null)
			label = "";
		return label;
	}

	public String getName() {
		String name;
		name = getString(DicomTagNames.TAG_structureSetName);
		if (name == null)
			name = "";
		return name;
	}

	public String getDate() {
		String date;
		date = getString(DicomTagNames.TAG_structureSetDate);
		if (date == null)
			date = "";
		return date;
	}

	public String getTime() {
		String time;
		time = getString(DicomTagNames.TAG_structureSetTime);
		if (time == null)
			time = "";
		return time;
	}

	/**
	 * Reads the Contour Image Sequence nested in one contour item; null for a null item or a
	 * missing tag.
	 */
	public DicomModuleList getContourImageSequence(DicomModule contourSequenceItem) {
		if (contourSequenceItem == null)
			return null;
		if (contourSequenceItem
				.existsDicomElement(DicomTagNames.TAG_contourImageSequence)) {
			return (new DicomModuleList(
					(ValueRepSQ) contourSequenceItem
							.getDicomElement(DicomTagNames.TAG_contourImageSequence)));
		}
		return null;
	}

	/**
	 * Returns a single module taken from the observations sequence, not a list; null when the tag
	 * is absent.
	 */
	public DicomModule getRTROIObservationSequence() {
		if (existsDicomElement(DicomTagNames.TAG_rtroiObservationsSequence))
			return (getDicomModuleFromSequence(DicomTagNames.TAG_rtroiObservationsSequence));
		return null;
	}

	/**
	 * Returns -1 for a null item or an unreadable value; getContourData relies on this, because -1
	 * never matches a point count.
	 */
	public static final int getNumberOfContourPoints(DicomModule contourSequenceItem) {
		if (contourSequenceItem == null)
			return -1;
		try {
			return contourSequenceItem.getInt(DicomTagNames.TAG_numberOfContourPoints);
		} catch (InvalidDataException e) {
			logger.error("getNumberOfContourPoints(DicomModule)", e);
			return -1;
		}
	}

	/**
	 * Returns "" for a null item or a missing tag, so the equals("POINT") test in
	 * getROIContourPointData cannot hit a null.
	 */
	public String getContourGeometricType(DicomModule contourSequenceItem) {
		if (contourSequenceItem == null)
			return "";
		if (contourSequenceItem.existsDicomElement(DicomTagNames.TAG_contourGeometricType)) {
			return contourSequenceItem.getString(DicomTagNames.TAG_contourGeometricType);
		}
		return "";
	}
	
	
	/**
	 * Returns -1 when the item is null, the tag is missing or the value cannot be read; the read
	 * failure is logged only at debug level.
	 */
	public int getContourNumber(DicomModule contourSequenceItem) {
		if (contourSequenceItem == null)
			return -1;
		if (contourSequenceItem.existsDicomElement(DicomTagNames.TAG_contourNumber)) {
			try {
				return contourSequenceItem.getInt(DicomTagNames.TAG_contourNumber);
			} catch (InvalidDataException e) {
				if (logger.debugIsEnabled())
					logger.debug("getContourNumber() failed though tag exists");
				return -1;
			}
		}
		return -1;
	}
	
	

	/**
	 * Reads the UID from the module that getDicomModuleFromSequence returns for the Contour Image
	 * Sequence. A second value at index 1 raises InvalidDataException, which passes through
	 * createContour and getAllContours to the caller.
	 */
	public static String getFirstReferencedSOPInstanceUID(DicomModule contourSequenceItem)
			throws InvalidDataException {
		if (contourSequenceItem == null)
			return null;
		if (contourSequenceItem.existsDicomElement(DicomTagNames.TAG_contourImageSequence)) {
			DicomModule mod = contourSequenceItem
					.getDicomModuleFromSequence(DicomTagNames.TAG_contourImageSequence);

			if (mod != null) {
				String test = mod.getString(
						DicomTagNames.TAG_referencedSOPInstanceUID, 1);
				if (test != null)
					throw new InvalidDataException(
							"more than one referenced SOP is currently not supported.");
				return mod.getString(DicomTagNames.TAG_referencedSOPInstanceUID);
			}
		}
		return null;
	}

	/**
	 * Uses values 0, 1 and 2 of ROI Display Color as red, green and blue. Without that tag it
	 * takes the next palette entry, and once the palette is used up it takes a random color. Any
	 * exception gives white, including the IllegalArgumentException that Color throws for a
	 * component outside 0..255.
	 */
	public Color getROIDisplayColor(DicomModule roiContourSequenceItem) {
		if (roiContourSequenceItem == null)
			return Color.white;
		try {
			if (roiContourSequenceItem
					.existsDicomElement(DicomTagNames.TAG_roiDisplayColor)) {
				int r = roiContourSequenceItem.getInt(
						DicomTagNames.TAG_roiDisplayColor, 0);
				int g = roiContourSequenceItem.getInt(
						DicomTagNames.TAG_roiDisplayColor, 1);
				int b = roiContourSequenceItem.getInt(
						DicomTagNames.TAG_roiDisplayColor, 2);
				return new Color(r, g, b);
			}
			else {
				//if there's no roiDisplayColor element in the DICOM set try a default color from defaultColors array
				Color c;
				// Example: the first item without a color gets (0,0,255) and the second gets
				// (0,100,0). The nineteenth and every later one get random colors.
				if (defaultColorCount < defaultColors.length)
					c = defaultColors[defaultColorCount++];
				else {
					// Math.random() is below 1, so each component falls in 0..255.
					int r = (int) (Math.random() * 256);
					int g = (int) (Math.random() * 256);
					int b = (int) (Math.random() * 256);
					c = new Color(r,g,b);
					// brighter() raises the components, so random colors lean toward light shades.
					c = c.brighter();
				}
				return c;
			}
		} catch (Exception e) {
			logger.error("getROIDisplayColor(DicomModule)", e);
			return Color.white;
		}
	}
	

	/**
	 * Reads only the first value of Referenced ROI Number; returns -1 for a null item or on any
	 * exception.
	 */
	public int getReferencedROINumber(DicomModule roiContourSequenceItem) {
		if (roiContourSequenceItem == null)
			return -1;
		try {
			return roiContourSequenceItem.getInt(
					DicomTagNames.TAG_referencedROINumber, 0);
		} catch (Exception e) {
			logger.error("getReferencedROINumber(DicomModule)", e);
			return -1;
		}
	}

	/**
	 * Returns the contour data as flat x,y,z triples. It returns null if the item or data is
	 * missing, if the value count is not a multiple of 3, or if Number of Contour Points differs
	 * from that count / 3. Example: 12 values need a point count of 4.
	 */
	private final double[] getContourData(DicomModule contourSequenceItem)
			throws Exception {
		if (logger.debugIsEnabled())
			logger.debug("getContourData");
		if (contourSequenceItem == null) {
			if (logger.debugIsEnabled())
				logger.debug("contourSequenceItem is null");
			return null;
		}
		if (!contourSequenceItem
				.existsDicomElement(DicomTagNames.TAG_contourData)) {
			if (logger.debugIsEnabled())
				logger.debug("contourData tag does not exist");
			return null;
		}
		ValueRepDS contourData = (ValueRepDS) contourSequenceItem
				.getDicomElement(DicomTagNames.TAG_contourData);
		if (contourData == null) {
			if (logger.debugIsEnabled())
				logger.debug("contourData is null");
			return null;
		}
		int vm = contourData.getValueMultiplication();
		if (vm % 3 != 0) {
			if (logger.debugIsEnabled())
				logger.debug("contourData has a VM of " + vm);
			return null;
		}
		int numberOfContourPoints = getNumberOfContourPoints(contourSequenceItem);
		// An unreadable point count is -1, and vm / 3 is never negative, so that case always ends
		// in null.
		if (numberOfContourPoints != vm / 3) {
			if (logger.debugIsEnabled())
				logger.debug("number of contour points " + numberOfContourPoints
						+ " unequal to VM/3 " + (vm / 3));
			return null;
		}

		double[] d = new double[vm];
		for (int i = 0; i < d.length; i++) {
			d[i] = contourData.getValueAsDouble(i);
		}
		return d;
	}

	/**
	 * Lists contours in ROI Contour Sequence order, then in Contour Sequence order within each
	 * item. ROI items without a Contour Sequence are skipped. The color and ROI number are read
	 * once per ROI item and shared by all of its contours. The first call builds and caches the
	 * list and later calls return the same Vector.
	 */
	public Vector getAllContours() throws Exception {
		if (contourList != null)
			return contourList;

		Vector contours = new Vector();

		DicomModuleList roiContourSequence = getROIContourSequence();
		if (roiContourSequence == null) {
			contourList = contours;
			return contourList;
		}

		int itemCount = roiContourSequence.getNumberOfItems();
		if (logger.debugIsEnabled())
			logger.debug("getContours() - itemCount: " + itemCount);

		for (int i = 0; i < itemCount; i++) {
			DicomModule roiContourSequenceItem = roiContourSequence
					.getModuleAt(i);
			DicomModuleList contourSequence = getContourSequence(roiContourSequenceItem);
			if (contourSequence == null)
				continue;
			// Read before the inner loop, so one palette entry is used per ROI item, not per
			// contour.
			Color roiDisplayColor = getROIDisplayColor(roiContourSequenceItem);
			int referencedROINumber = getReferencedROINumber(roiContourSequenceItem);

			int roiContourCount = contourSequence.getNumberOfItems();
			if (logger.debugIsEnabled())
				logger.debug("getContours() - roiContourCount: " + roiContourCount);

			for (int j = 0; j < roiContourCount; j++) {
				DicomModule contourSequenceItem = contourSequence.getModuleAt(j);
				if (contourSequenceItem == null)
					continue;
				contours.add(createContour(contourSequenceItem, roiDisplayColor,
						referencedROINumber));
			}
		}
		// Cached only after every contour has been built; an exception from createContour leaves
		// the cache empty, although palette entries already used stay used.
		contourList = contours;
		return contourList;
	}

	/**
	 * The outline may be null when the contour data fails the checks in getContourData; such a
	 * contour is still returned and listed. The center is never set here.
	 */
	private RTStructureSetContour createContour(DicomModule contourSequenceItem,
			Color roiDisplayColor, int referencedROINumber) throws Exception {
		if (contourSequenceItem == null)
			return null;

		RTStructureSetContour rtGeometry = new RTStructureSetContour();

		// set referencedROINumber
		rtGeometry.setReferencedROINumber(referencedROINumber);

		// set color
		rtGeometry.setColor(roiDisplayColor);

		// set referencedSOPInstanceUID
		rtGeometry.setReferencedSOPInstanceUID(getFirstReferencedSOPInstanceUID(contourSequenceItem));
		
		// set contourNumber
		rtGeometry.setContourNumber(getContourNumber(contourSequenceItem));

		// set type
		rtGeometry.setType(getContourGeometricType(contourSequenceItem));

		// set outline
		rtGeometry.setOutline(getContourData(contourSequenceItem));
		return rtGeometry;
	}

	/**
	 * Returns a Hashtable containing all Referenced SOP Instance UIDs of this
	 * RTSTR, or null if they could not be determined.
	 * 
	 * @return Hashtable -> key=referenced SOP Instance UID
	 */
	public Hashtable getReferencedSOPInstanceUIDs() {
		// Delegates to RTUtils and turns any exception into null, logging it only at debug level.
		try {
			return RTUtils.getReferencedSOPInstanceUIDs(this);
		} catch (Exception e) {
			if (logger.debugIsEnabled())
				logger.debug("Error while getting referenced Images UIDs" + e);
			return null;
		}
	}

	/**
	 * Returns the dose value reference point of a region of interest identified
	 * by name. If there is no ROI with the given name or if the ROI is not of
	 * the form POINT, then null is returned.
	 * 
	 * @param roiName
	 *            Name of the region of interest.
	 * @return Dose value reference point array with 3 elements.
	 */
	public double[] getDoseValueReferencePointByROIName(String roiName) {
		return getDoseValueReferencePoint(DicomTagNames.TAG_roiName, roiName);
	}

	/**
	 * Returns the dose value reference point of a region of interest identified
	 * by description. If there is no ROI with the given description or if the
	 * ROI is not of the form POINT, then null is returned.
	 * 
	 * @param roiDescription
	 *            Description of the Region Of Interest.
	 * @return Dose value reference point array with 3 elements.
	 */
	public double[] getDoseValueReferencePointByROIDescription(String roiDescription) {
		return getDoseValueReferencePoint(DicomTagNames.TAG_roiDescription, roiDescription);
	}

	/**
	 * Works in two steps: match the tag value to an ROI number, then search that ROI's contours
	 * for a single point. Any failure or a missing match gives null.
	 */
	public double[] getDoseValueReferencePoint(DicomTag tag, String roiNameOrDescription) {
		// get ROI Number
		int roiNumber;
		try {
			roiNumber = getROINumber(tag, roiNameOrDescription);
		} catch (InvalidDataException e) {
			if (logger.debugIsEnabled())
				logger.debug("Error while getting ROI number " + e);
			return null;
		}
		if (roiNumber == -1)
			return null;

		// now get the ROI contour point data
		try {
			double[] result = getROIContourPointData(roiNumber);
			return result;
		} catch (Exception e) {
			if (logger.debugIsEnabled())
				logger.debug("Error while getting ROI contour point data " + e);
			return null;
		}
	}

	/**
	 * Returns the dose value reference point from RTStructureSet-Module
	 * 
	 * @param roiNumber
	 *            Number of the ROI in the RT Structure Set ROI Sequence
	 * @return double array with the 3 components of the Contour Data
	 */
	private double[] getROIContourPointData(int roiNumber) throws Exception {
		if (logger.debugIsEnabled())
			logger.debug("getROIContourPointData()");

		DicomModuleList roiContourSequence = getROIContourSequence();
		if (roiContourSequence == null)
			return null;

		int size = roiContourSequence.size();
		if (logger.debugIsEnabled())
			logger.debug("roiContourSequence size = " + size);

		for (int i = 0; i < size; i++) {
			DicomModule roiContourSequenceItem = new DicomModule(roiContourSequence
					.getModuleAt(i));
			int referencedROINumber = getReferencedROINumber(roiContourSequenceItem);
			if (referencedROINumber == roiNumber) {
				if (logger.debugIsEnabled())
					logger.debug("found a ROI contour with number " + roiNumber);

				DicomModuleList contourSequence = getContourSequence(roiContourSequenceItem);
				if (contourSequence == null)
					continue;

				if (logger.debugIsEnabled())
					logger.debug("contour sequence size: " + contourSequence.size());
				// A reference point must be the only contour of its ROI; an ROI with several
				// contours is passed over.
				if (contourSequence.size() != 1)
					continue;

				DicomModule contourSequenceItem = new DicomModule(contourSequence
						.getModuleAt(0));

				if (logger.debugIsEnabled())
					logger.debug("number of contour points: "
							+ getNumberOfContourPoints(contourSequenceItem));

				if (getNumberOfContourPoints(contourSequenceItem) != 1)
					continue;

				if (logger.debugIsEnabled())
					logger.debug("contour geometric type: "
							+ getContourGeometricType(contourSequenceItem));

				if (!getContourGeometricType(contourSequenceItem).equals("POINT")) {
					continue;
				}

				double d[] = getContourData(contourSequenceItem);

				if (d == null)
					continue;

				if (logger.debugIsEnabled()) {
					String refPtString = "";
					for (int rp = 0; rp < d.length; rp++) {
						refPtString += d[rp];
						if (rp < d.length - 1)
							refPtString += ", ";
					}
					logger.debug("contour data: (" + refPtString + ")");
				}

				if (d.length == 3) {
					return d;
				}
			}
		}
		return null;
	}

	/**
	 * Returns -1 for a null item, a missing ROI Number or an unreadable value.
	 */
	public int getROINumber(DicomModule structureSetROISequenceItem) {
		if (structureSetROISequenceItem == null)
			return -1;
		if (structureSetROISequenceItem.existsDicomElement(DicomTagNames.TAG_roiNumber)) {
			try {
				return structureSetROISequenceItem.getInt(DicomTagNames.TAG_roiNumber);
			} catch (InvalidDataException e) {
				logger.error("getROINumber(DicomModule)", e);
				return -1;
			}
		}
		return -1;
	}
	
	/**
	 * Linear search that returns the ROI Number of the first item whose value for tag equals
	 * tagValue exactly, case included. Items without the tag are skipped. It returns -1 when
	 * nothing matches, including when tagValue is null.
	 */
	public int getROINumber(DicomTag tag, String tagValue) throws InvalidDataException {
		DicomModuleList structureSetROISequence = getStructureSetROISequence();
		if (structureSetROISequence == null)
			return -1;

		int size = structureSetROISequence.size();
		for (int i = 0; i < size; i++) {
			DicomModule structureSetROISequenceItem = new DicomModule(
					structureSetROISequence.getModuleAt(i));
			String roiText = structureSetROISequenceItem.getString(tag);
			if (roiText == null)
				continue;
			if (roiText.equals(tagValue)) {
				// we found the correct ROI Sequence Item
				// now get the ROI Number
				return getROINumber(structureSetROISequenceItem);
			}
		}
		return -1;
	}

	/**
	 * returns a Hashtable of all ROIs of the RTStructureSet
	 * 
	 * @return Hashtable <Integer roiNumber, RTStructureSetROI>
	 */
	public Hashtable getAllROIs() throws Exception {
		if (roiNumber2ROI != null)
			return roiNumber2ROI;

		Hashtable roiMap = new Hashtable();

		DicomModuleList structureSetROISequence = getStructureSetROISequence();

		if (structureSetROISequence == null) {
			roiNumber2ROI = roiMap;
			return roiNumber2ROI;
		}

		int size = structureSetROISequence.size();

		for (int i = 0; i < size; i++) {

			DicomModule structureSetROISequenceItem = new DicomModule(
					structureSetROISequence.getModuleAt(i));

			int roiNumber = getROINumber(structureSetROISequenceItem);
			String roiName = getROIName(structureSetROISequenceItem);
			String roiDescription = getROIDescription(structureSetROISequenceItem);

			float roiVolume = getROIVolume(structureSetROISequenceItem);

			RTStructureSetROI rtStructureSetROI = new RTStructureSetROI(roiNumber,
					roiName, roiDescription, roiVolume);

			roiMap.put(Integer.valueOf(roiNumber), rtStructureSetROI);

		}

		// Calls getAllContours, so building the ROI map also fills the contour cache and uses up
		// palette colors.
		Vector v = getAllContours();
		for (int i = 0; i < v.size(); i++) {

			RTStructureSetContour rtGeometry = (RTStructureSetContour) v.get(i);
			if (rtGeometry == null)
				continue;
			// Boxes the int so the lookup matches the Integer.valueOf keys stored above.
			Integer ii = rtGeometry.getReferencedROINumber();
			RTStructureSetROI rtStructureSetROI = (RTStructureSetROI) roiMap
					.get(ii);
			if (rtStructureSetROI != null) {
				rtStructureSetROI.addContour(rtGeometry);
				// Set once per contour, so the ROI ends with the color of its last attached
				// contour.
				rtStructureSetROI.setDisplayColor(rtGeometry.getColor());
			}
		}

		roiNumber2ROI = roiMap;
		return roiNumber2ROI;
	}

	public String getROIName(DicomModule structureSetROISequenceItem) {
		if (structureSetROISequenceItem == null)
			return null;
		if (structureSetROISequenceItem.existsDicomElement(DicomTagNames.TAG_roiName)) {
			return structureSetROISequenceItem.getString(DicomTagNames.TAG_roiName);
		}
		return null;
	}

	public String getROIDescription(DicomModule structureSetROISequenceItem) {
		if (structureSetROISequenceItem == null)
			return null;
		if (structureSetROISequenceItem
				.existsDicomElement(DicomTagNames.TAG_roiDescription)) {
			return structureSetROISequenceItem
					.getString(DicomTagNames.TAG_roiDescription);
		}
		return null;
	}

	/**
	 * Returns 0 for a null item or a missing ROI Volume, so 0 also stands for an unknown volume.
	 */
	public float getROIVolume(DicomModule structureSetROISequenceItem) {
		if (structureSetROISequenceItem == null)
			return 0.0f;
		if (structureSetROISequenceItem.existsDicomElement(DicomTagNames.TAG_roiVolume)) {
			return structureSetROISequenceItem.getFloat(DicomTagNames.TAG_roiVolume);
		}
		return 0.0f;
	}
	
	
}
