package com.fenvonor.dicomTk.sr;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.tools.lang.NumberTool;

/**
 * 
 * Diese Klasse kapselt die entsprechenden Zugriffe auf CAD-SR-Instanzen, um
 * alle fuer das CAD-SR spezifischen Zugriffe an einer Stelle verfuegbar zu
 * machen.
 * 
 *
 */
public class CADSRWrapper {

	/**
	 * The summary container is looked up at the root; the description and certainty items are
	 * looked up among its children.
	 */
	private static final DicomCode CAD_PROCESSING_FINDING_SUMMARY = new DicomCode("111017",
			"CAD Processing and Findings Summary", "DCM");

	private static final DicomCode IMPRESSION_DESCRIPTION = new DicomCode("111033", "Impression Description", "DCM");

	private static final DicomCode CERTAINTY_OF_IMPRESSION = new DicomCode("111013", "Certainty of Impression", "DCM");

	private final SRContentRootNode root;

	/**
	 * 
	 * Konstruktor. Erzeugt einen neuen Wrapper.
	 * 
	 * @param object
	 *            {@link DicomObject} das zu wrappende {@link DicomObject}
	 */
	public CADSRWrapper(DicomObject object) {
		super();
		root = new SRContentRootNode(object);
	}

	/**
	 * Ermittelt den CaseScore, entsprechend des Vendors.
	 */
	public int getCaseScore() {

		// Only Mammography CAD SR objects produce a score. Every other SOP class gets -1.
		if (isMammoCAD()) {
			return getCaseScoreMammoCAD();
		}

		return -1;
	}

	/**
	 * Gibt zurück, ob das {@link DicomObject} ein MammoCAD-Objekt darstellt.
	 * (SOP Class UID = 1.2.840.10008.5.1.4.1.1.88.50)
	 * 
	 * @return {@link Boolean}
	 */
	private boolean isMammoCAD() {

		// The literal comes first, so a missing SOP Class UID gives false instead of an exception.
		return "1.2.840.10008.5.1.4.1.1.88.50".equals(root.getSOPCommonModule().getSOPClassUID());
	}

	/**
	 * Ermittelt den CaseScore fuer das MammoCAD.
	 */
	private int getCaseScoreMammoCAD() {

		int defaultCaseScore = -1;

		try {
			SRContentNode processingsFindingsNode = root.getContentSequenceItem(CAD_PROCESSING_FINDING_SUMMARY);
			// No summary container means no score.
			if (processingsFindingsNode == null)
				return -1;

			// read Value from CaseScore Description
			int valueFromImpressionDescription = getMammoCADCaseScoreFromImpressionDescription(processingsFindingsNode,
					-1);
			// The impression description wins. The certainty is read only when no non-negative
			// value could be taken from the description.
			if (valueFromImpressionDescription >= 0)
				return valueFromImpressionDescription;

			// read Value from CaseScore Certainty
			int valueFromImpressionCertainty = getMammoCADCaseScoreFromImpressionCertainty(processingsFindingsNode, -1);
			if (valueFromImpressionCertainty < 0)
				return -1;

			return valueFromImpressionCertainty;
		} catch (Exception e) {
			// Any failure while walking the tree also gives -1, so callers only ever see a score
			// of 0 or more, or -1.
			return -1;
		}

	}

	/**
	 * Ermittelt den Case Score aus den Impression Description
	 * 
	 * @param processingsFindingsNode
	 * @param defaultCaseScore
	 * @return
	 */
	private int getMammoCADCaseScoreFromImpressionDescription(SRContentNode processingsFindingsNode,
			int defaultCaseScore) {
		try {
			SRContentNode impressionDescriptionNode = processingsFindingsNode
					.getContentSequenceItem(IMPRESSION_DESCRIPTION);
			if (impressionDescriptionNode == null)
				return defaultCaseScore;

			String impressionDescriptionValue = impressionDescriptionNode.getDocumentContentMacroTable()
					.getTextValue();

			// A negative parse result is treated like a failed parse and falls back to the
			// default.
			int value = NumberTool.parseIntPortionDefault(impressionDescriptionValue, defaultCaseScore);
			if (value < 0)
				return defaultCaseScore;

			return value;
		} catch (Exception e) {
			return defaultCaseScore;
		}
	}

	/**
	 * Ermittelt den Case Score aus der Certainty Of Impression
	 * 
	 * @param processingsFindingsNode
	 * @param defaultCaseScore
	 * @return
	 */
	private int getMammoCADCaseScoreFromImpressionCertainty(SRContentNode processingsFindingsNode,
			int defaultCaseScore) {
		try {
			SRContentNode impressionCertaintyNode = processingsFindingsNode
					.getContentSequenceItem(CERTAINTY_OF_IMPRESSION);
			if (impressionCertaintyNode == null)
				return defaultCaseScore;

			// Certainty comes from the numeric measurement value, not from the text value used for
			// the description.
			String impressionCertaintyValue = impressionCertaintyNode.getDocumentContentMacroTable()
					.getNumericMeasurementMacro().getNumericValue();

			int value = NumberTool.parseIntPortionDefault(impressionCertaintyValue, defaultCaseScore);
			if (value < 0)
				return defaultCaseScore;

			return value;
		} catch (Exception e) {
			return defaultCaseScore;
		}
	}

}
