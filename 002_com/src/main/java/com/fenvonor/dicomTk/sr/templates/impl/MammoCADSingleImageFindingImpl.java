/*
 * Wraps an SR content item as a mammography CAD single-image finding and gives typed read access
 * to its child content items. Construction fills in the template identifier, concept name and CODE
 * value type only where they are absent. Each getter first fetches a child node through one of the
 * *Item helpers. It then unwraps that node's document content macro into a text, numeric or
 * spatial-coordinate value. The breast geometry and calcification count getters first test the
 * finding's own concept code with the is* predicates, and otherwise return null or -1.
 * getSingleImageFindingItems wraps nested findings in new instances of this class, so the tree can
 * be walked recursively.
 */
package com.fenvonor.dicomTk.sr.templates.impl;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.macro.DocumentContentMacroTable;
import com.fenvonor.dicomTk.macro.NumericMeasurementMacro;
import com.fenvonor.dicomTk.macro.SpatialCoordinatesMacro;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.dicomTk.sr.mammocat.MammoCatCodes;
import com.fenvonor.dicomTk.sr.templates.DicomSRTemplate;
import com.fenvonor.dicomTk.sr.templates.MammoCADSingleImageFinding;

import java.util.Vector;

public class MammoCADSingleImageFindingImpl extends DicomSRTemplate implements
		MammoCADSingleImageFinding {

	/**
	 * An InvalidDataException from initialize is logged and not rethrown, so the object is still
	 * built even if its defaults could not be written.
	 */
	public MammoCADSingleImageFindingImpl(DicomElementList content) {
		super(content);
		try {
			initialize();
		} catch (InvalidDataException e) {
			logger
					.error(
							"Could not initialize the MammoCADSingleImageFinding template.",
							e);
		}
	}

	/**
	 * Same as the element-list constructor, but for module-backed content; a failure in initialize
	 * is logged and swallowed here too.
	 */
	public MammoCADSingleImageFindingImpl(DicomModule module) {
		super(module);
		try {
			initialize();
		} catch (InvalidDataException e) {
			logger
					.error(
							"Could not initialize the MammoCADSingleImageFinding template.",
							e);
		}
	}

	/**
	 * Each default is written only when the current value is null, so wrapping existing content
	 * keeps its own template identifier, concept name and value type.
	 */
	private void initialize() throws InvalidDataException {
		if (getTemplateIdentifier() == null) {
			setTemplateIdentifier("4006");
		}
		if (getConceptNameCode() == null) {
			setConceptNameSequence(new CodeSequenceMacroTable(
					MammoCatCodes.singleImageFinding));
		}
		if (getValueType() == null) {
			setValueType("CODE");
		}
	}

	/**
	 * Returns null when the rendering intent node or its concept code sequence is missing.
	 */
	public DicomCode getRenderingIntent() throws InvalidDataException {
		SRContentNode node = getRenderingIntentItem();
		if (node != null && node.getConceptCodeSequence() != null) {
			return node.getConceptCodeSequence().getDicomCode();
		}
		return null;
	}

	public DicomCode getConceptCode() {
		return this.getConceptCodeSequence().getDicomCode();
	}

	/**
	 * A null code removes the rendering intent item entirely; any other code replaces the item's
	 * concept code sequence with one built from that code.
	 */
	public void setRenderingIntent(DicomCode code) throws InvalidDataException {
		if (code == null) {
			removeContentItem(MammoCatCodes.renderingIntent);
			return;
		}
		getRenderingIntentItem().setConceptCodeSequence(
				new CodeSequenceMacroTable(code));
	}

	/**
	 * Returns the text value of the algorithm name child, or null when that node carries no
	 * document content macro; the version and parameter getters below follow the same pattern.
	 */
	public String getAlgorithmName() throws InvalidDataException {
		SRContentNode node = getAlgorithmNameItem();
		if (node.getDocumentContentMacroTable() != null) {
			return node.getDocumentContentMacroTable().getTextValue();
		}
		return null;
	}

	public String getAlgorithmVersion() throws InvalidDataException {
		SRContentNode node = getAlgorithmVersionItem();
		if (node.getDocumentContentMacroTable() != null) {
			return node.getDocumentContentMacroTable().getTextValue();
		}
		return null;
	}

	public String getAlgorithmParameter() throws InvalidDataException {
		SRContentNode node = getAlgorithmParameterItem();
		if (node.getDocumentContentMacroTable() != null) {
			return node.getDocumentContentMacroTable().getTextValue();
		}
		return null;
	}

	/**
	 * Joins the numeric value and the unit code's value with a single space, for example value
	 * "87" and unit value "X" give "87 X". It returns the bare value when there is no unit code,
	 * and null when the macro or the value is missing.
	 */
	public String getCertaintyOfFinding() throws InvalidDataException {
		SRContentNode node = getCertaintyOfFindingItem();
		if (node.getDocumentContentMacroTable() != null) {
			NumericMeasurementMacro nma = node.getDocumentContentMacroTable()
					.getNumericMeasurementMacro();
			if (nma != null) {
				String value = nma.getNumericValue();
				if (value == null) {
					return null;
				}
				DicomCode code = nma.getMeasurementUnitCode();
				if (code == null) {
					return value;
				}
				return value + " " + code.getValue();
			}
		}
		return null;
	}

	/**
	 * True when the concept code matches either the plain calcification cluster code or its _ICAD
	 * variant; the breast geometry, breast density and individual calcification predicates use the
	 * same two-code test.
	 */
	public boolean isCalcificationCluster() {
		return MammoCatCodes.calcificationCluster.equals(this
				.getConceptCodeSequence().getDicomCode())
				|| MammoCatCodes.calcificationCluster_ICAD
						.equals(getConceptCodeSequence().getDicomCode());
	}

	public boolean isBreastGeometry() {
		return MammoCatCodes.breastGeometry.equals(this
				.getConceptCodeSequence().getDicomCode())
				|| MammoCatCodes.breastGeometry_ICAD
						.equals(getConceptCodeSequence().getDicomCode());
	}

	public boolean isBreastDensity() {
		return MammoCatCodes.breastDensity.equals(this
				.getConceptCodeSequence().getDicomCode())
				|| MammoCatCodes.breastDensity_ICAD.equals(getConceptCodeSequence().getDicomCode());
	}

	public boolean isIndividualCalcification() {
		return MammoCatCodes.individualCalcification.equals(this
				.getConceptCodeSequence().getDicomCode())
				|| MammoCatCodes.individualCalcification_ICAD
						.equals(getConceptCodeSequence().getDicomCode());
	}

	/**
	 * Unlike the other predicates, this one checks a single code with no _ICAD variant.
	 */
	public boolean isNipple() {
		return MammoCatCodes.nipple.equals(this.getConceptCodeSequence()
				.getDicomCode());
	}

	/**
	 * Returns -1 when the finding is not a calcification cluster, when the node or its numeric
	 * macro is missing, or when the value does not parse as an int. For example "12" gives 12,
	 * while "12.0" or a null value makes Integer.parseInt throw NumberFormatException, which
	 * yields -1.
	 */
	public int getNumberOfCalcifications() throws InvalidDataException {
		if (isCalcificationCluster()) {
			try {
				SRContentNode node = getNumberOfCalcificationsItem();
				if (node == null || node.getDocumentContentMacroTable() == null) {
					return -1;
				}
				DocumentContentMacroTable dcm = node
						.getDocumentContentMacroTable();
				NumericMeasurementMacro macro = dcm
						.getNumericMeasurementMacro();
				if (macro == null) {
					return -1;
				}
				return Integer.parseInt(macro.getNumericValue());
			} catch (NumberFormatException e) {
				return -1;
			}
		}
		return -1;
	}

	/**
	 * Applies only to breast geometry findings and returns the flat graphic data array of the
	 * breast outline SCOORD item; any other finding gets null.
	 */
	public float[] getBreastOutline() throws InvalidDataException {
		if (isBreastGeometry()) {
			SRContentNode node = getBreastOutlineItem();
			if (node.getDocumentContentMacroTable() != null) {
				SpatialCoordinatesMacro scoord = node
						.getDocumentContentMacroTable()
						.getSpatialCoordinatesMacro();
				return scoord.getGraphicData();
			}
		}
		return null;
	}

	/**
	 * Reads the same breast outline node as getBreastOutline, but returns its references as a long
	 * array.
	 */
	public long[] getBreastOutlineReference() throws InvalidDataException {
		if (isBreastGeometry()) {
			SRContentNode node = getBreastOutlineItem();
			if (node.getDocumentContentMacroTable() != null) {
				SpatialCoordinatesMacro scoord = node
						.getDocumentContentMacroTable()
						.getSpatialCoordinatesMacro();
				return scoord.getReferencesDirect();
			}
		}
		return null;
	}

	/**
	 * Same as getBreastOutline, but reads the pectoralis outline item instead.
	 */
	public float[] getPectoralisOutline() throws InvalidDataException {
		if (isBreastGeometry()) {
			SRContentNode node = getPectoralisOutlineItem();
			if (node.getDocumentContentMacroTable() != null) {
				SpatialCoordinatesMacro scoord = node
						.getDocumentContentMacroTable()
						.getSpatialCoordinatesMacro();
				return scoord.getGraphicData();
			}
		}
		return null;
	}

	/**
	 * Returns the references of the pectoralis outline item, only for breast geometry findings.
	 */
	public long[] getPectoralisOutlineReference() throws InvalidDataException {
		if (isBreastGeometry()) {
			SRContentNode node = getPectoralisOutlineItem();
			if (node.getDocumentContentMacroTable() != null) {
				SpatialCoordinatesMacro scoord = node
						.getDocumentContentMacroTable()
						.getSpatialCoordinatesMacro();
				return scoord.getReferencesDirect();
			}
		}
		return null;
	}

	/**
	 * Unlike the outline getters, this one has no finding-type check: any finding's center item is
	 * read.
	 */
	public float[] getCenterCoords() throws InvalidDataException {
		SRContentNode node = getCenterItem();
		if (node.getDocumentContentMacroTable() != null) {
			SpatialCoordinatesMacro scoord = node
					.getDocumentContentMacroTable()
					.getSpatialCoordinatesMacro();
			return scoord.getGraphicData();
		}
		return null;
	}

	/**
	 * Reads the same center item as getCenterCoords but returns its references in string form;
	 * getImageReferenceDirect returns the long array form.
	 */
	public String getImageReference() throws InvalidDataException {
		SRContentNode node = getCenterItem();
		if (node.getDocumentContentMacroTable() != null) {
			SpatialCoordinatesMacro scoord = node
					.getDocumentContentMacroTable()
					.getSpatialCoordinatesMacro();
			return scoord.getReferences();
		}
		return null;
	}

	public long[] getImageReferenceDirect() throws InvalidDataException {
		SRContentNode node = getCenterItem();
		if (node.getDocumentContentMacroTable() != null) {
			SpatialCoordinatesMacro scoord = node
					.getDocumentContentMacroTable()
					.getSpatialCoordinatesMacro();
			return scoord.getReferencesDirect();
		}
		return null;
	}

	/**
	 * Returns the graphic type recorded on the center item's spatial coordinates.
	 */
	public String getCenterType() throws InvalidDataException {
		SRContentNode node = getCenterItem();
		if (node.getDocumentContentMacroTable() != null) {
			SpatialCoordinatesMacro scoord = node
					.getDocumentContentMacroTable()
					.getSpatialCoordinatesMacro();
			return scoord.getGraphicType();
		}
		return null;
	}

	/**
	 * Returns the graphic data of the outline item; getOutlineType reads that same node's graphic
	 * type.
	 */
	public float[] getOutlineCoords() throws InvalidDataException {
		SRContentNode node = getOutlineItem();
		if (node.getDocumentContentMacroTable() != null) {
			SpatialCoordinatesMacro scoord = node
					.getDocumentContentMacroTable()
					.getSpatialCoordinatesMacro();
			return scoord.getGraphicData();
		}
		return null;
	}

	public String getOutlineType() throws InvalidDataException {
		SRContentNode node = getOutlineItem();
		if (node.getDocumentContentMacroTable() != null) {
			SpatialCoordinatesMacro scoord = node
					.getDocumentContentMacroTable()
					.getSpatialCoordinatesMacro();
			return scoord.getGraphicType();
		}
		return null;
	}

	/**
	 * Wraps this template object in a new SRContentNode.
	 */
	public SRContentNode getSRContent() throws InvalidDataException {
		return new SRContentNode(this);
	}

	/**
	 * Each *Item helper passes getTemplateContentItem the concept code, the expected value type
	 * and the relationship type. Only the rendering intent uses HAS CONCEPT MOD; the rest use HAS
	 * PROPERTIES.
	 */
	public SRContentNode getRenderingIntentItem() throws InvalidDataException {
		return getTemplateContentItem(this, MammoCatCodes.renderingIntent,
				"CODE", "HAS CONCEPT MOD");
	}

	public SRContentNode getAlgorithmNameItem() throws InvalidDataException {
		return getTemplateContentItem(this, MammoCatCodes.algorithmName,
				"TEXT", "HAS PROPERTIES");
	}

	public SRContentNode getAlgorithmVersionItem() throws InvalidDataException {
		return getTemplateContentItem(this, MammoCatCodes.algorithmVersion,
				"TEXT", "HAS PROPERTIES");
	}

	public SRContentNode getAlgorithmParameterItem()
			throws InvalidDataException {
		return getTemplateContentItem(this, MammoCatCodes.algorithmParameter,
				"TEXT", "HAS PROPERTIES");
	}

	public SRContentNode getCertaintyOfFindingItem()
			throws InvalidDataException {
		return getTemplateContentItem(this, MammoCatCodes.certaintyOfFinding,
				"NUM", "HAS PROPERTIES");
	}

	public SRContentNode getCenterItem() throws InvalidDataException {
		return getTemplateContentItem(this, MammoCatCodes.center, "CODE",
				"HAS PROPERTIES");
	}

	public SRContentNode getOutlineItem() throws InvalidDataException {
		return getTemplateContentItem(this, MammoCatCodes.outline, "CODE",
				"HAS PROPERTIES");
	}

	public SRContentNode getNumberOfCalcificationsItem()
			throws InvalidDataException {
		return getTemplateContentItem(this,
				MammoCatCodes.numberOfCalcifications, "CODE", "HAS PROPERTIES");
	}

	/**
	 * The two outline helpers request SCOORD items, matching the spatial-coordinate reads in the
	 * geometry getters.
	 */
	public SRContentNode getBreastOutlineItem() throws InvalidDataException {
		return getTemplateContentItem(this, MammoCatCodes.breastOutline,
				"SCOORD", "HAS PROPERTIES");
	}

	public SRContentNode getPectoralisOutlineItem() throws InvalidDataException {
		return getTemplateContentItem(this, MammoCatCodes.pectoralisOutline,
				"SCOORD", "HAS PROPERTIES");
	}

	/**
	 * Collects child content items named singleImageFinding and wraps each one's element list in a
	 * new instance, which also runs initialize on it. Returns an empty Vector when there are none.
	 */
	public Vector getSingleImageFindingItems() throws InvalidDataException {
		Vector result = new Vector();
		Vector contentItems = getTemplateContentItems(this,
				MammoCatCodes.singleImageFinding);
		if (contentItems != null && !contentItems.isEmpty()) {
			for (int i = 0; i < contentItems.size(); i++) {
				SRContentNode item = (SRContentNode) contentItems.get(i);
				result.add(new MammoCADSingleImageFindingImpl(item
						.getDicomElementList()));
			}
		}
		return result;
	}

}
