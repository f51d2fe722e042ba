/*
 * Constants shared by the thumbnail tree: image and icon names, base sizes in pixels, attribute,
 * property and group keys, and label patterns. Two flags are read once from system properties when
 * the class is loaded; all other values are fixed.
 */
package com.fenvonor.jiveX.viewer.components.tree;

/**
 * This class holds constants used by the *TnT* subsystem.
 */
public class ThumbnailTreeConstants {

	/**
	 * True only when the property equals "true" ignoring case; an absent property or any other
	 * value gives false. Unlike the next flag it is not final, so code can change it at runtime.
	 */
	public static boolean dicomPreThumbnailUpdate = "true"
			.equalsIgnoreCase(System.getProperty("jx.client.dicomPreThumbnailUpdate", "false"));

	/**
	 * Read once when the class loads, so setting the property later has no effect.
	 */
	public static final boolean showInvestigativeAttributes = "true"
			.equalsIgnoreCase(System.getProperty("jx.client.showInvestigativeAttributes", "false"));

	public static final String keyImageName = "keyimage";
	public static final String multiKeyImageName = "multikeyimage";
	public static final String penIconName = "pen";
	public static final String movieIconName = "movieicon";
	public static final String brokenIconName = "broken";
	public static final String completeIconName = "complete";

	/**
	 * The compile-time constants here are inlined into the classes that use them, so changing one
	 * requires recompiling those classes.
	 */
	public static final int largeThumbnailSize = 90;
	/**
	 * ThumbnailTree.updateScaling multiplies this by the UI scale to get the tree model's default
	 * thumbnail size, e.g. 120*1.5=180.
	 */
	public static final int maxThumbnailSize = 120;
	/**
	 * ThumbnailTree.updateScaling multiplies this by the UI scale to get the tree model's label
	 * height.
	 */
	public static final int smallThumbnailSize = 60;
	public static final int iconSize = 32;
	public static final double scaleFactor = 0.11d;
	public static final int optionOne = 1;
	public static final int optionTwo = 2;
	public static final int optionThree = 3;
	public static final int optionFour = 4;

	public static final String patientIdAttribute = "patident";
	public static final String studyUidAttribute = "studyuid";
	public static final String instanceUidAttribute = "instanceuid";
	public static final String seriesUidAttribute = "seriesuid";
	public static final String dinfoAttribute = "dinfo";

	/**
	 * Client property key holding the panel index on the tree, combo, navigation panel and
	 * buttons; the scroll pane uses the same string as a literal.
	 */
	public static final String tntIndexProperty = "tntindex";
	public static final String treePathProperty = "treepath";

	public static final String scopeAll = "ALL";
	public static final String scopeOnlyFirst = "ONLY_FIRST";

	/**
	 * Placeholders take the form ${xxxx,yyyy}. In these Java literals "\\n" is a backslash
	 * followed by n, not a line break, so whatever reads the pattern must interpret it.
	 */
	public static final String patientNameFormat = "${0010,0010}\\n*${0010,0030}\\nPatID: ${0010,0020}";
	public static final String studyDescriptionFormat = "${0008,1030}\\n${0008,0020}";
	public static final String modalityFormat = "${0008,103e}";
	/**
	 * Same string as patientNameFormat.
	 */
	public static final String patientIdFormat = "${0010,0010}\\n*${0010,0030}\\nPatID: ${0010,0020}";
	/**
	 * The parts are joined with the same backslash-n sequence.
	 */
	public static final String studyLabelFormat = "${0008,1030} (${0008,0020})"
			+ "\\n${0010,0010} (*${0010,0030}, PatID ${0010,0020})";
	public static final String seriesLabelFormat = "${0008,0060}: ${0008,103e}" + "\\n${0008,1030} (${0008,0020})"
			+ "\\n${0010,0010} (*${0010,0030}, PatID ${0010,0020})";

	public static final boolean showStudyNodes = true;
	public static final boolean showSeriesNodes = true;
	public static final boolean showPatientNodes = true;

	public static final int updateDelayMillis = 500;
	public static final boolean autoScrollEnabled = false;
	public static final boolean hangEnabled = true;
	public static final int maxLines = 2;
	
	public static final String thumbnailTreeName = "ThumbnailTree";
	public static final String generalGroup = "General";
	public static final String dimensionsGroup = "Dimensions";
	public static final String nodeDescriptionsGroup = "NodeDescriptions";
	public static final String colorsGroup = "Colors";
	public static final String overviewsGroup = "Overviews";
	public static final String interactionsGroup = "Interactions";

	public static final String patientNodeName = "PatientNode";
	public static final String studyNodeName = "StudyNode";
	public static final String seriesNodeName = "SeriesNode";
	public static final String studyOverviewName = "StudyOverview";
	public static final String seriesOverviewName = "SeriesOverview";
	public static final String studyColorScaleName = "StudyColorScale";

	public static final String visibleProperty = "visible";
	public static final String updateOnTraverseProperty = "updateOnTraverse";
	public static final String alignmentProperty = "alignment";
	public static final String modeProperty = "mode";
	public static final String typeProperty = "type";
	public static final String sortByDateProperty = "sortByDate";
	public static final String sortByTimeProperty = "sortByTime";
	public static final String widthProperty = "width";
	public static final String fontSizeProperty = "fontSize";
	public static final String studyLineBreaksProperty = "studyLineBreaks";
	public static final String seriesLineBreaksProperty = "seriesLineBreaks";
	public static final String seriesMinLinesProperty = "seriesMinLines";
	public static final String patternProperty = "pattern";
	public static final String tooltipProperty = "tooltip";
	public static final String showModalitiesProperty = "showModalities";
	public static final String hangByClickProperty = "hangByClick";
	public static final String enabledProperty = "enabled";
	public static final String showDelayProperty = "showDelay";
	public static final String hideDelayProperty = "hideDelay";
	
	/**
	 * Values that the property keys above can take, such as reduced or full for a mode and left or
	 * right for an alignment.
	 */
	public static final String reducedValue = "reduced";
	public static final String fullValue = "full";
	public static final String leftValue = "left";
	public static final String rightValue = "right";
	public static final String modeAuto = "AUTO";
	public static final String modeColor = "COLOR";
	public static final String modeGray = "GRAY";
	public static final String modeCustom = "CUSTOM";

	/**
	 * Private constructor to prevent instantiation.
	 */
	private ThumbnailTreeConstants() {
	}
	
}
