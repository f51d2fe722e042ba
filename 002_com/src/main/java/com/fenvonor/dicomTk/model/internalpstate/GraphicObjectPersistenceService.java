/*
 * Writes a double array as one XML attribute of semicolon-separated numbers, and reads it back
 * from SAX attributes. storeGraphicDataPoints formats each value with getNumber, passing 4 as its
 * second argument, joins the results and appends them through apppendXMLAttritbute.
 * restoreGraphicDataPoints splits the value on the same delimiter and parses each part. A bad
 * argument is only logged on store, and on restore it is logged and gives Optional.empty.
 * getInstance returns a lazily created shared instance.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.model.util.PresentationStateXMLUtilities;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Arrays;
import java.util.Optional;
import java.util.StringJoiner;
import java.util.stream.IntStream;

import org.xml.sax.Attributes;

public class GraphicObjectPersistenceService {

	private static GraphicObjectPersistenceService instance = null;

	private static final Logger LOGGER = LoggerFactory
			.getInstance("jx.dicom.pstate.goniometry");
	private static final String LOGGER_NAME_SUFFIX = "GraphicObjectPersistenceService: ";

	private static final String LOG_MSG_ERROR_CONVERTING_ATTRIBUTES_TO_XML = "Annotation attributes could not be written to xml";
	private static final String LOG_MSG_RESTORING_GRAPHIC_DATA_FAILED = "Restoring annotation graphic data failed.";
	private static final CharSequence GRAPHIC_DATA_POINTS_XML_ATTRIBUTE_DELIMITER = ";";

	/**
	 * Creates the instance on the first call and returns that same one on later calls.
	 */
	public static GraphicObjectPersistenceService getInstance() {
		if (instance == null) {
			instance = new GraphicObjectPersistenceService();
		}
		return instance;
	}

	/**
	 * Prefix and suffix tags: <tt> attributeTag - quot; </tt> and <tt> quot;
	 * </tt> will be filled with the value in the middle and written to the
	 * buffer.
	 *
	 * @param buffer       Buffer in which the attribute is written to.
	 * @param attributeTag XML attribute tag of the attribute.
	 * @param value        The value of the attribute.
	 */
	public void apppendXMLAttritbute(StringBuilder buffer, String attributeTag, String value) {
		// A null buffer is only logged. Otherwise the value is appended as given, e.g. tag x and
		// value 1;2 append x="1;2" with a leading space.
		if (buffer == null) {
			LOGGER.warn(LOGGER_NAME_SUFFIX + LOG_MSG_ERROR_CONVERTING_ATTRIBUTES_TO_XML);
		} else {
			buffer.append(" " + attributeTag + "=\"");
			buffer.append(value);
			buffer.append("\"");
		}
	}

	public void storeGraphicDataPoints(StringBuilder buffer, double[] graphicObjectGraphicData, String uniqueAttributeTag) {
		// A null argument or a blank tag stops here with a warning and leaves the buffer
		// unchanged.
		if (buffer == null || graphicObjectGraphicData == null || uniqueAttributeTag == null || uniqueAttributeTag.trim().isEmpty()) {
			LOGGER.warn(LOGGER_NAME_SUFFIX + LOG_MSG_ERROR_CONVERTING_ATTRIBUTES_TO_XML);
		} else {
			StringJoiner joiner = new StringJoiner(GRAPHIC_DATA_POINTS_XML_ATTRIBUTE_DELIMITER);

			// forEachOrdered keeps the array order, which restore relies on to put each part back
			// at its index, e.g. {1.5, 2.0} gives two parts joined by ";".
			Arrays.stream(graphicObjectGraphicData).forEachOrdered(value -> joiner.add(PresentationStateXMLUtilities.getNumber(value, 4)));

			String joinedString = joiner.toString();
			apppendXMLAttritbute(buffer, uniqueAttributeTag, joinedString);
		}
	}

	public Optional<double[]> restoreGraphicDataPoints(Attributes atts, String attributeTag, int numberOfGraphicDataPoints) {
		// getValue returns null when the attribute is absent, and that case is rejected below like
		// an empty or blank value.
		String graphicDataPointsString = atts.getValue(attributeTag);

		if (graphicDataPointsString == null || graphicDataPointsString.isEmpty() || graphicDataPointsString.trim().isEmpty()) {
			LOGGER.error(LOGGER_NAME_SUFFIX + LOG_MSG_RESTORING_GRAPHIC_DATA_FAILED);
			return Optional.empty();
		} else {
			double[] restoredGoniometryGraphicObjectGraphicData = new double[numberOfGraphicDataPoints];
			// String.split drops trailing empty strings, so "1;2;" gives two parts. The length
			// check rejects any other count than the one requested, e.g. three parts when two are
			// expected.
			String[] graphicDataParts = graphicDataPointsString.split(GRAPHIC_DATA_POINTS_XML_ATTRIBUTE_DELIMITER.toString());

			if (graphicDataParts.length != restoredGoniometryGraphicObjectGraphicData.length) {
				LOGGER.error(LOGGER_NAME_SUFFIX + LOG_MSG_RESTORING_GRAPHIC_DATA_FAILED);
				return Optional.empty();
			}

			try {
				// A part that is not a number throws NumberFormatException, which is caught below,
				// so a partly filled array is never returned.
				IntStream.range(0, graphicDataParts.length).forEachOrdered(index -> restoredGoniometryGraphicObjectGraphicData[index] = Double.parseDouble(graphicDataParts[index]));
			} catch (Exception e) {
				LOGGER.error(LOGGER_NAME_SUFFIX + LOG_MSG_RESTORING_GRAPHIC_DATA_FAILED, e);
				return Optional.empty();
			}
			return Optional.of(restoredGoniometryGraphicObjectGraphicData);
		}
	}

}
