/*
 * Collects the string keys for the annotation, measurement, shutter, mammography and navigation
 * commands, plus one dotted property key, as public static final constants in a class that cannot
 * be instantiated. Every command value is its field name with a CMD_ prefix, so a key can be read
 * off the constant name, while the property key uses a dotted jx.mammo form. Callers pass these
 * strings where a command is registered or looked up, so it is the string value, not the field
 * name, that must stay stable and unique.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab;

/**
 * This class contains command keys, which are used to access jiveX's annotation functions.
 */
public class AnnotationCommands {

    /**
     * Property key for enabling the tomo image quality statistics.
     */
	public static final String ENABLE_TOMO_IMAGE_QUALITY_STATISTICS_PROPERTY = 
        "jx.mammo.enableTomoImageQualityStatistics";
	
	/**
	 * Keys for collapsing the sub-panels; each value is distinct, since a shared value would make
	 * two commands indistinguishable wherever keys are compared.
	 */
	public static final String COLLAPSE_ANNOTATIONCOLOR_PANEL = 
            "CMD_COLLAPSE_ANNOTATIONCOLOR_PANEL";
	public static final String COLLAPSE_ANNOTATION_SUB_PANEL = 
            "CMD_COLLAPSE_ANNOTATION_SUB_PANEL";
	public static final String COLLAPSE_MEASUREMENT_PANEL = 
            "CMD_COLLAPSE_MEASUREMENT_PANEL";
	public static final String COLLAPSE_SHUTTERCOLOR_PANEL = 
            "CMD_COLLAPSE_SHUTTERCOLOR_PANEL";
	public static final String COLLAPSE_SHUTTER_PANEL = 
            "CMD_COLLAPSE_SHUTTER_PANEL";
	public static final String COLLAPSE_MAMMOGRAPHY_PANEL = 
            "CMD_COLLAPSE_MAMMOGRAPHY_PANEL";
	public static final String COLLAPSE_NAVIOGATEANNOTATIONS = 
            "CMD_COLLAPSE_NAVIOGATEANNOTATIONS";
	public static final String COLLAPSE_SRANNOTATIONS =
            "CMD_COLLAPSE_SRANNOTATIONS";

	/**
	 * Opens the annotation configuration dialog.
	 */
	public static final String ANNOTATIONCONFIG = "CMD_ANNOTATIONCONFIG";

	/**
	 * Circle-creation keys for annotations, measurements and shutters; they are separate from the
	 * plain CREATECIRCLE key below and never equal it.
	 */
	public static final String CREATECIRCLEANNOTATIONS = 
			"CMD_CREATECIRCLEANNOTATIONS";
	public static final String CREATECIRCLEMEASUREMENTS = 
			"CMD_CREATECIRCLEMEASUREMENTS";
	public static final String CREATECIRCLESHUTTER = 
		"CMD_CREATECIRCLESHUTTER";

	// annotation region
	public static final String ANNOTATIONS = "CMD_ANNOTATIONS";
	public static final String CREATECIRCLE = "CMD_CREATECIRCLE";
	public static final String CREATECIRCLEPOPUP = "CMD_CREATECIRCLEPOPUP";
	/**
	 * CREATECIRCLE_FROM and its FROMCENTER and FROMSIDE variants are three separate keys; the
	 * suffix is part of the value, so no variant matches the base key.
	 */
	public static final String CREATECIRCLE_FROM = "CMD_CREATECIRCLE_FROM";
	public static final String CREATECIRCLE_FROMCENTER = 
			"CMD_CREATECIRCLE_FROMCENTER";
	public static final String CREATECIRCLE_FROMSIDE = 
		"CMD_CREATECIRCLE_FROMSIDE";
	public static final String CREATEBOX = "CMD_CREATEBOX";
	public static final String CREATEARROW = "CMD_CREATEARROW";
	public static final String CREATECIRCLECENTER = 
		"CMD_CREATECIRCLECENTER";
	public static final String CREATECLOSEDFREEHAND = 
		"CMD_CREATECLOSEDFREEHAND";
	public static final String CREATETEXTANCHORPT = 
		"CMD_CREATETEXTANCHORPT";
	public static final String CREATECIRCLE3POINTS = 
		"CMD_CREATECIRCLE3POINTS";
	public static final String CREATEOPENFREEHAND = 
		"CMD_CREATEOPENFREEHAND";
	public static final String CREATETEXT = "CMD_CREATETEXT";
	public static final String CREATEELLIPSE = "CMD_CREATEELLIPSE";
	public static final String CREATELINE = "CMD_CREATELINE";
	public static final String ANNOTFILL = "CMD_ANNOTFILL";
	public static final String DOLASTANNOT = "CMD_DOLASTANNOT";
	public static final String COPYSELANNOTTEXT =
			"CMD_COPYSELANNOTTEXT";
	public static final String REMOVESELANNOT = 
		"CMD_REMOVESELANNOT";

	public static final String DICOMIMAGEOVERLAYS = "CMD_DICOMIMAGEOVERLAYS";
	public static final String DICOMIMAGEOVERLAYSCOLOR = "CMD_DICOMIMAGEOVERLAYSCOLOR";
	public static final String CADANNOTCFG = "CMD_CADANNOTCFG";

	// Measuremenents
	public static final String MEASUREMENTS = "CMD_MEASUREMENTS";
	/**
	 * The auxiliary key differs from MEASUREMENTS only by its suffix, so a prefix match on
	 * CMD_MEASUREMENTS would hit both.
	 */
	public static final String MEASUREMENTS_AUXILIARY = "CMD_MEASUREMENTS_AUXILIARY";
	public static final String CREATEDISTANCE = "CMD_CREATEDISTANCE";
	public static final String CREATEANGLE = "CMD_CREATEANGLE";
	public static final String CREATEHISTO = "CMD_CREATEHISTO";
	public static final String CREATELINERELATION = 
		"CMD_CREATELINERELATION";
	public static final String CREATEOPENANGLE = "CMD_CREATEOPENANGLE";
	public static final String CREATECIRCLESTATISTICS = 
		"CMD_CREATECIRCLESTATISTICS";
	public static final String CREATEPARALLEL = 
		"CMD_CREATEPARALLEL";
	public static final String CREATETHREEANGLE = 
		"CMD_CREATETHREEANGLE";
	public static final String CREATEPOLYDISTANCE = 
		"CMD_CREATEPOLYDISTANCE";
	public static final String CREATEPOLYSTATISTICS = 
			"CMD_CREATEPOLYSTATISTICS";
	public static final String CREATEPLUMBLINE = "CMD_CREATEPLUMBLINE";
	public static final String CREATE4POINTSANGLE = 
			"CMD_CREATE4POINTSANGLE";
	public static final String CREATECHIROPRACTOR = 
		"CMD_CREATECHIROPRACTOR";
	public static final String CREATEDIAMETER = 
		"CMD_CREATEDIAMETER";
	public static final String CREATECOBBANGLE = "CMD_CREATECOBBANGLE";
	public static final String CREATEDISTANCECHARRIERE = 
        "CMD_CREATEDISTANCECHARRIERE";

	// Shutter
	public static final String RECTSHUTTERNEW = "CMD_RECTSHUTTERNEW";
	/**
	 * Shutter keys end in NEW rather than starting with CREATE; the circular-shutter key here is
	 * distinct from CREATECIRCLESHUTTER above.
	 */
	public static final String CIRCSHUTTERNEW = "CMD_CIRCSHUTTERNEW";
	public static final String POLYSHUTTERNEW = "CMD_POLYSHUTTERNEW";

	// Mammography
	public static final String MAMMOAUTOSHUTTER = "CMD_MAMMOAUTOSHUTTER";
	public static final String MAMMOALIGN = "CMD_MAMMOALIGN";
	public static final String MAMMOSHOWOUTLINE = "CMD_MAMMOSHOWOUTLINE";
	/**
	 * This key follows the CREATE naming of the measurement block although it is declared with the
	 * mammography keys; its placement has no effect on the value.
	 */
	public static final String CREATEMAMILADISTANCE = "CMD_CREATEMAMILADISTANCE";
	public static final String PAINT_MAMILA_POINTS = "CMD_PAINT_MAMILA_POINTS";

	/**
	 * Short command key for the mammography projection line
	 */
	public static final String MAMMOPROJECTIONLINE = "CMD_MAMMOPROJECTIONLINE";

	/**
	 * Command key for the tomo image quality statistics, separate from
	 * ENABLE_TOMO_IMAGE_QUALITY_STATISTICS_PROPERTY, which is a property name and not a command.
	 */
	public static final String TOMOIMAGEQUALITYSTATISTICS = "CMD_TOMOIMAGEQUALITYSTATISTICS";
	/**
	 * The blank line inside this initializer does not split the declaration; the value is the
	 * single string on the following line.
	 */
	public static final String NEXTIMAGEWITHANNOTATION =

			"CMD_NEXTIMAGEWITHANNOTATION";
	public static final String PREVIMAGEWITHANNOTATION =

			"CMD_PREVIMAGEWITHANNOTATION";

	/**
	 * The private empty constructor keeps other classes from creating instances, so the class only
	 * holds static constants.
	 */
	private AnnotationCommands() {

	}
}
