package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.model.util.PresentationStateXMLUtilities;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Optional;
import java.util.StringJoiner;
import java.util.stream.IntStream;

import org.xml.sax.Attributes;

/**
 * Writes goniometry state as extra XML attributes on an annotation and reads it back from SAX
 * attributes. Attribute names must match exactly between the store and restore methods.
 */
public class GoniometryPersistenceService {

	private static final Logger LOGGER = LoggerFactory.getInstance("jx.dicom.pstate.goniometry");
	private static final String LOGGER_NAME_SUFFIX= GoniometryPersistenceService.class.getSimpleName()+ ": ";
	
	private static final String LOG_MSG_ERROR_CONVERTING_ATTRIBUTES_TO_XML = "Goniometry annotation attributes could not be written to xml";
		
	private static final String LOG_MSG_RESTORING_GONIOMETRY_LEG_INDEX_FAILED = "Restoring leg index of goniometry annotation failed. Default value 1 was used instead";
	private static final String LOG_MSG_RESTORING_GONIOMETRY_IS_RIGHT_LEG_FAILED = "Restoring attribute of goniometry annotation neccesary to differentiate legs failed. Default value true was used instead" + System.lineSeparator() + "This will result in overlapping of result labels";
	private static final String LOG_MSG_RESTORING_GONIOMETRY_GRAPHIC_DATA_FAILED = "Restoring goniometry annotation failed. Annotation will not be visible.";
	private static final String LOG_MSG_RESTORING_GONIOMETRY_LABEL_OFFSET_FAILED = "Restoring label offsets of goniometry annotation failed. Default values will be used instead";
	
	/**
	 * Restore splits on this delimiter with String.split, which reads it as a regular expression.
	 * ';' has no special meaning there, but the delimiter must never appear inside a written
	 * number.
	 */
	private static final CharSequence GRAPHIC_DATA_POINTS_XML_ATTRIBUTE_DELIMITER = ";";
	
	//---------------------------------------------------------------
	// Add xml attributes containing information necessary for the operation of the Goniometry class to the buffer
	//---------------------------------------------------------------

	private void apppendXMLAttritbute(StringBuilder buffer, String attributeTag, String value) {
		// A null buffer writes nothing and throws nothing. Only a warning is logged.
		if(buffer == null) {
			LOGGER.warn(LOGGER_NAME_SUFFIX + LOG_MSG_ERROR_CONVERTING_ATTRIBUTES_TO_XML);
		}
		else {
			// Writes ` name="value"` with a leading space, so attributes can follow each other.
			// The value is not escaped, and the shown callers pass only numbers and booleans.
			buffer.append(" " + attributeTag + "=\"");
			buffer.append(value);
			buffer.append("\"");		
		}
	}
	
	/**
	 * Adds the index of the presently edited leg as an attribute to the xml stream of the current annotation.
	 * 
	 * @param buffer must be the xml stream of the <code>AnnotationDefintion</code> of the currently processed goniometry annotation
	 * @param legIndex must be the index of the leg
	 */
	public void storeLegIndex(StringBuilder buffer, int legIndex) {
		// The attribute name must match the one read by restoreLegIndex.
		apppendXMLAttritbute(buffer, "GoniometryLegIndex", Integer.toString(legIndex));
	}
	
	/**
	 * Adds whether the presently edited leg is a right leg as an attribute to the xml stream of the current annotation.
	 * 
	 * @param buffer must be the xml stream of the <code>AnnotationDefintion</code> of the currently processed goniometry annotation
	 * @param isRightLeg must be boolean key indicating the orientaion of the current goniometry annotation
	 */
	public void storeIsRightLeg(StringBuilder buffer, boolean isRightLeg) {
		
		// The attribute name must match the one read by restoreIsRightLeg.
		apppendXMLAttritbute(buffer, "GoniometryIsRightLeg", Boolean.toString(isRightLeg));
		
	}
	
	/**
	 * Adds the goniometry graphic object label offsets to the xml stream of the current annotation.
	 * The label offsets are written as numeric strings with 4 decimal places.
	 * 
	 * @param buffer must be the xml stream of the <code>AnnotationDefintion</code> of the currently processed goniometry annotation
	 * @param femurHeadCircleLabelOffset must be the offset of the femur head circle label
	 * @param distalFemurCondyleTangentLabelOffset must be the offset of the distal femur condyle tangent label
	 * @param tibiaIntercondylarEminenceTangentLabelOffset must be the offset of the tibia intercondylar eminence tangent label
	 * @param subtalarJointLineLabelOffset must be the offset of the subtalar joint line label
	 * @param iPointLabelOffset must be the offset of the I-point label
	 */
	public void storeLabelOffsets(StringBuilder buffer, double femurHeadCircleLabelOffset, double distalFemurCondyleTangentLabelOffset, double tibiaIntercondylarEminenceTangentLabelOffset, double subtalarJointLineLabelOffset, Point2D.Double iPointLabelOffset){
		
		apppendXMLAttritbute(buffer, "femurHeadCircleLabelOffset", PresentationStateXMLUtilities.getNumber(femurHeadCircleLabelOffset, 4));
		apppendXMLAttritbute(buffer, "distalFemurCondyleTangentLabelOffset", PresentationStateXMLUtilities.getNumber(distalFemurCondyleTangentLabelOffset, 4));
		apppendXMLAttritbute(buffer, "tibiaIntercondylarEminenceTangentLabelOffset", PresentationStateXMLUtilities.getNumber(tibiaIntercondylarEminenceTangentLabelOffset, 4));
		apppendXMLAttritbute(buffer, "subtalarJointLineLabelOffset", PresentationStateXMLUtilities.getNumber(subtalarJointLineLabelOffset, 4));
		// The I-point offset is split into two attributes. Restore needs both to be present.
		apppendXMLAttritbute(buffer, "iPointLabelOffsetX", PresentationStateXMLUtilities.getNumber(iPointLabelOffset.getX(), 4));
		apppendXMLAttritbute(buffer, "iPointLabelOffsetY", PresentationStateXMLUtilities.getNumber(iPointLabelOffset.getY(), 4));
		
	}

	/**
	 * Adds the GraphicData points of the currently managed goniometry annotation to the xml stream of the current annotation,
	 * separated by the <code>GRAPHIC_DATA_POINTS_XML_ATTRIBUTE_DELIMITER</code>. Each value is written with 4 decimal places.
	 * 
	 * @param buffer must be the xml stream of the <code>AnnotationDefintion</code> of the currently processed goniometry annotation
	 * @param goniometryGraphicObjectGraphicData must be double[] containing the graphic data points of the goniometry annotation.
	 */
	public void storeGraphicDataPoints(StringBuilder buffer, double[] goniometryGraphicObjectGraphicData) {
		// If either argument is null, nothing is written and a warning is logged.
		if(buffer == null || goniometryGraphicObjectGraphicData == null) {
			LOGGER.warn(LOGGER_NAME_SUFFIX + LOG_MSG_ERROR_CONVERTING_ATTRIBUTES_TO_XML);
		}
		else {
			StringJoiner joiner = new StringJoiner(GRAPHIC_DATA_POINTS_XML_ATTRIBUTE_DELIMITER);
			
			// forEachOrdered keeps array order, because restore maps each value back by its
			// position.
			Arrays.stream(goniometryGraphicObjectGraphicData)
				.forEachOrdered(value -> joiner.add(PresentationStateXMLUtilities.getNumber(value, 4)));
			
			String joinedString = joiner.toString();
			apppendXMLAttritbute(buffer, "GoniometryGraphicDataPoints", joinedString);

		}
	}
	
	//---------------------------------------------------------------
	// Restore <code>GoniometryGraphicObject</code>
	//---------------------------------------------------------------
	
	/**
	 * Restores the index of the presently edited leg from a persistent goniometry annotation.
	 * Returns empty if the leg index is missing or cannot be parsed.
	 * 
	 * @param atts must be the attributes of a persistent goniometry annotation.
	 */
	public Optional<Integer> restoreLegIndex(Attributes atts) {
		
		// A missing attribute yields empty. No default is applied here.
		if(atts.getValue("GoniometryLegIndex") == null) {
			LOGGER.warn(LOGGER_NAME_SUFFIX + LOG_MSG_RESTORING_GONIOMETRY_LEG_INDEX_FAILED);
			return Optional.empty();
		}
		else {
			String legIndexString = atts.getValue("GoniometryLegIndex");
			try {
				// parseInt rejects values such as "1.0" or " 1". The catch turns these into empty.
				int legIndex = Integer.parseInt(legIndexString);
				return Optional.of(legIndex);
			}
			catch (Exception e) {
				LOGGER.warn(LOGGER_NAME_SUFFIX + LOG_MSG_RESTORING_GONIOMETRY_LEG_INDEX_FAILED, e);
				return Optional.empty();
			}
		}
	}
	
	/**
	 * Restores a flag indicating whether the presently edited leg is a right leg from a persistent goniometry annotation.
	 * Returns empty if the flag is missing.
	 * 
	 * @param atts must be the attributes of a persistent goniometry annotation.
	 */
	public Optional<Boolean> restoreIsRightLeg(Attributes atts){
		
		if(atts.getValue("GoniometryIsRightLeg") == null) {
			LOGGER.warn(LOGGER_NAME_SUFFIX + LOG_MSG_RESTORING_GONIOMETRY_IS_RIGHT_LEG_FAILED);
			return Optional.empty();
		}
		else {
			String isRightLegString = atts.getValue("GoniometryIsRightLeg");
			// parseBoolean never throws. Any text other than "true", in any case, yields false.
			boolean isRightLeg = Boolean.parseBoolean(isRightLegString);
			return Optional.of(isRightLeg);
		}
	}
	
	// ----------------------------------------------------------
	// Restore interactive label offsets
	// ----------------------------------------------------------
	private Optional<Double> restoreLabelOffset(String restoreValue){
		
		// Blank or missing values yield empty without logging. Only unparsable values are logged.
		if(restoreValue == null || restoreValue.isEmpty() || restoreValue.trim().isEmpty()) {
			return Optional.empty();
		}
		else {
			try {
				// parseDouble also accepts surrounding whitespace, "NaN" and "Infinity".
				double labelOffset = Double.parseDouble(restoreValue);
				return Optional.of(labelOffset);
			}
			catch (Exception e) {
				LOGGER.warn(LOGGER_NAME_SUFFIX + LOG_MSG_RESTORING_GONIOMETRY_LABEL_OFFSET_FAILED, e);
				return Optional.empty();
			}
		}
		
	}

	/**
	 * Restores the label offset of the femur head circle from a persistent goniometry annotation.
	 * 
	 * @param atts must be the attributes of a persistent goniometry annotation.
	 */
	public Optional<Double> restoreFemurHeadLabelOffset(Attributes atts){
		
		return restoreLabelOffset(atts.getValue("femurHeadCircleLabelOffset"));
	
	}

	/**
	 * Restores the label offset of the distal femur condyle tangent from a persistent goniometry annotation.
	 * 
	 * @param atts must be the attributes of a persistent goniometry annotation.
	 */
	public Optional<Double> restoreDistalFemurCondyleTangentLabelOffset(Attributes atts){
		
		return restoreLabelOffset(atts.getValue("distalFemurCondyleTangentLabelOffset"));
	
	}
	
	/**
	 * Restores the label offset of the tibia intercondylar eminence tangent from a persistent goniometry annotation.
	 * 
	 * @param atts must be the attributes of a persistent goniometry annotation.
	 */
	public Optional<Double> restoreTibiaIntercondylarEminenceTangentLabelOffset(Attributes atts) {
		
		return restoreLabelOffset(atts.getValue("tibiaIntercondylarEminenceTangentLabelOffset"));
		
	}
	
	/**
	 * Restores the label offset of the subtalar joint line from a persistent goniometry annotation.
	 * 
	 * @param atts must be the attributes of a persistent goniometry annotation.
	 */
	public Optional<Double> restoreSubtalarJointLineLabelOffsetOptional (Attributes atts) {
		
		return restoreLabelOffset(atts.getValue("subtalarJointLineLabelOffset"));
		
	}
	
	public Optional<Point2D.Double> restoreIPointLabelOffset (Attributes atts) {
		
		Optional<Double> restoredIPointLabelOffsetXOptional = restoreLabelOffset(atts.getValue("iPointLabelOffsetX"));
		Optional<Double> restoredIPointLabelOffsetYOptional = restoreLabelOffset(atts.getValue("iPointLabelOffsetY"));
		// Both coordinates are required. If only one is present the result is empty.
		if(restoredIPointLabelOffsetXOptional.isPresent() && restoredIPointLabelOffsetYOptional.isPresent()) {

			Point2D.Double restoredIPointLabelOffset = new Point2D.Double(restoredIPointLabelOffsetXOptional.get().doubleValue(), restoredIPointLabelOffsetYOptional.get().doubleValue());
			return Optional.of(restoredIPointLabelOffset);			
		}
		else {
			return Optional.empty();
		}
	}
	
	// ----------------------------------------------------------
	// GraphicDataPointsRestore
	// ----------------------------------------------------------
	
	/**
	 * Restores the graphic data points of the <code>GoniometryGraphicObject</code> from a persistent goniometry annotation,
	 * separated by the <code>GRAPHIC_DATA_POINTS_XML_ATTRIBUTE_DELIMITER</code>.
	 * Returns empty if the attribute is missing, has the wrong number of values or cannot be parsed.
	 * 
	 * @param atts must be the attributes of a persistent goniometry annotation.
	 */
	public Optional<double[]> restoreGraphicDataPoints(Attributes atts){
		
		String graphicDataPointsString = atts.getValue("GoniometryGraphicDataPoints");
		if(graphicDataPointsString == null || graphicDataPointsString.isEmpty() || graphicDataPointsString.trim().isEmpty()) {
			LOGGER.error(LOGGER_NAME_SUFFIX + LOG_MSG_RESTORING_GONIOMETRY_GRAPHIC_DATA_FAILED);
			return Optional.empty();
		}
		
		// Two values per point, x and y: for n required points, 2n values.
		double[] restoredGoniometryGraphicObjectGraphicData = new double[GraphicObjectType.GONIOMETRY.getNumberOfPointsRequired()*2];
		
		// split drops trailing empty parts, so "1;2;" gives two parts. The length check below then
		// rejects the shortened list.
		String[] graphicDataParts = graphicDataPointsString.split(GRAPHIC_DATA_POINTS_XML_ATTRIBUTE_DELIMITER.toString());
		
		// Only an exact count is accepted. Extra or missing values reject the whole attribute.
		if(graphicDataParts.length != restoredGoniometryGraphicObjectGraphicData.length) {
			LOGGER.error(LOGGER_NAME_SUFFIX + LOG_MSG_RESTORING_GONIOMETRY_GRAPHIC_DATA_FAILED);
			return Optional.empty();
		}
		try {
			// Values are filled in place. If parsing fails, the partly filled array is discarded
			// and empty is returned.
			IntStream.range(0, graphicDataParts.length)
				.forEachOrdered(index -> {
						restoredGoniometryGraphicObjectGraphicData[index] = Double.parseDouble(graphicDataParts[index]);
				});
		}
		catch(Exception e) {
			LOGGER.error(LOGGER_NAME_SUFFIX + LOG_MSG_RESTORING_GONIOMETRY_GRAPHIC_DATA_FAILED, e);
			return Optional.empty();
		}
		
		return Optional.of(restoredGoniometryGraphicObjectGraphicData);

	}
	
}
