/*
 * Builds XML fragments by appending attribute text and child elements to a buffer supplied by the
 * caller. Nothing is returned, so the caller controls element boundaries and the order of
 * attributes. Attribute helpers each append a leading space and a name="value" pair, which lets
 * AnnotationWriter chain them inside one start tag. appendPoints, appendBoundingBox and
 * appendAnchorPoint instead start new lines holding whole elements. Text values pass through
 * escapeEntities, in appendValue after encodeUnicodeEscapes, and decodeUnicodeEscapes together
 * with decodeEntities reverses that pair.
 */
package com.fenvonor.dicomTk.model.presentation;

import com.fenvonor.dicomTk.model.internalpstate.DisplayLayer;
import com.fenvonor.dicomTk.model.internalpstate.DoubleCoordList;
import com.fenvonor.dicomTk.model.internalpstate.GraphicGroup;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObject2;
import com.fenvonor.dicomTk.model.internalpstate.MultiDimensionalGraphic;
import com.fenvonor.dicomTk.model.internalpstate.ShapeGraphic;
import com.fenvonor.dicomTk.model.internalpstate.TextAnnotation;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.awt.geom.Point2D;
import java.math.BigDecimal;

/**
 * <p>
 * Utility class to support XML writing for presentation state, image
 * registration and annotation state generation.
 * </p>
 * 
 * 
 */
public class PresentationXmlWriter implements PresentationConstants {

	/**
	 * Used for the debug message written when a multi-dimensional point has no usable extra
	 * coordinates.
	 */
	private static final Logger logger = LoggerFactory
			.getInstance("PresentationStates");

	private PresentationXmlWriter() {
		// Utilities classes should not provide a default constructor.
	}

    public static void appendFilled(StringBuffer xml,
            GraphicObject2 object) {
        xml.append(" filled=\"");
        // The boolean is appended in its string form, true or false.
        xml.append(object.isFilled());
        xml.append("\"");
    }

    public static void appendReferencedLayerName(StringBuffer xml,
            GraphicObject2 object) {
        xml.append(" referencedLayerName=\"");
        xml.append(object.getReferencedLayerName());
        xml.append("\"");
    }

    public static void appendMoveable(StringBuffer xml,
            GraphicObject2 object) {
        xml.append(" moveable=\"");
        xml.append(object.isMoveable());
        xml.append("\"");
    }

    public static void appendRemoveable(StringBuffer xml,
            GraphicObject2 object) {
        xml.append(" removeable=\"");
        xml.append(object.isRemoveable());
        xml.append("\"");
    }

    public static void appendResizeable(StringBuffer xml,
            GraphicObject2 object) {
        xml.append(" resizeable=\"");
        xml.append(object.isResizeable());
        xml.append("\"");
    }

    public static void appendUnchangeable(StringBuffer xml,
            GraphicObject2 object) {
        // changeable <-> ! unchangeable
        xml.append(" unchangeable=\"");
        xml.append(object.isUnchangeable());
        xml.append("\"");
    }

    public static void appendUnits(StringBuffer xml,
            GraphicObject2 object) {
        xml.append(" units=\"");
        // The units value comes from isPixelRelative, using the two unit names from
        // PresentationConstants.
        if (object.isPixelRelative()) {
            xml.append(PIXEL_RELATIVE_UNITS);
        } else {
            xml.append(DISPLAY_RELATIVE_UNITS);
        }
        xml.append("\"");
    }

    /**
     * Produces exactly the same output as appendMoveable.
     */
    public static void appendMoveableFlag(StringBuffer xml,
            GraphicObject2 object) {
        xml.append(" moveable=\"");
        xml.append(object.isMoveable());
        xml.append("\"");
    }

    public static void appendType(StringBuffer xml,
            GraphicObject2 object) {
        xml.append(" type=\"");
        xml.append(object.getType());
        xml.append("\"");
    }

	public static void appendVersion(StringBuffer xml, GraphicObject object) {
		// No attribute at all is written when the version is null, unlike the boolean flags, which
		// are always written.
		if (object.getVersion() != null) {
			xml.append(" version=\"");
			xml.append(object.getVersion());
			xml.append("\"");
		}
	}

	public static void appendCreator(StringBuffer xml, GraphicObject object) {
		// Both parts are required: if either the name or the date is null, neither attribute
		// appears. Only the name is entity-escaped; the date is appended in its string form.
		if (object.getCreatorsName() != null && object.getCreationDate() != null) {
			xml.append(" creatorsName=\"");
			xml.append(escapeEntities(object.getCreatorsName()));
			xml.append("\" creationDate=\"");
			xml.append(object.getCreationDate());
			xml.append("\"");
		}
	}

	public static void appendVisiblePerDefault(StringBuffer xml, GraphicObject object) {
		xml.append(" visiblePerDefault=\"");
		xml.append(object.isVisiblePerDefault());
		xml.append("\"");
	}

	public static void appendLayer(StringBuffer xml, DisplayLayer layer) {
		xml.append(" layer=\"");
		xml.append(layer.getName());
		xml.append("\"");
	}

	public static void appendFrame(StringBuffer xml, GraphicGroup group) {
		// A frame number of -1 means no frame, so the attribute is left out.
		if (group.getFrameNumber() != -1) {
			xml.append(" frame=\"");
			xml.append(group.getFrameNumber());
			xml.append("\"");
		}
	}

	/**
	 * Reads the coordinates as consecutive x,y pairs, so point n uses array indexes 2n and 2n + 1.
	 */
	public static void appendPoints(StringBuffer xml, GraphicObject2 object, int indent) {
		double[] coords = null;

        coords = object.getCoordinates();
        int offset = 0;

        // Pixel-indexed objects are written with 1 added to each coordinate; e.g. a stored x of 9
        // is written as x="10".
        if (object.isPixelIndexed()) {
            offset = 1;
        }

        // CHIROPRACTOR graphics take their pairs from getShapeCoordinates instead, which requires
        // them to be ShapeGraphic instances. The offset computed above still applies to them.
        if (object.getType() != null && object.getType().equals("CHIROPRACTOR")) {
            coords = ((ShapeGraphic) object).getShapeCoordinates();
        }

        for (int i = 0; i < coords.length; i += 2) {
        
        	xml.append("\n");
			appendIndent(xml, indent);
			xml.append("<");
			xml.append(POINT);
			xml.append(" ");
			xml.append(X);
			xml.append("=\"");
			// Coordinates are truncated to DECIMAL_PLACES fraction digits with trailing zeros
			// removed; see formatDecimal.
			xml.append(formatDecimal((coords[i] + offset), DECIMAL_PLACES));
			xml.append("\" ");
			xml.append(Y);
			xml.append("=\"");
			xml.append(formatDecimal((coords[i + 1] + offset),
					DECIMAL_PLACES));

            // check for dimension extension
                int pointIndex = i / 2;

                // pointIndex (i / 2) is the point number used to look up the extra dimensions and
                // the fixed flag.
                if (object instanceof MultiDimensionalGraphic) {

                    DoubleCoordList coordList = ((MultiDimensionalGraphic) object).getDimensionCoords(pointIndex);

                    // Index 0 of the list is written as z and index 1 as w, each only when not
                    // null. A null list, or one with both entries null, is only logged, and the
                    // point keeps just x and y.
                    if (coordList != null && (coordList.get(0) != null || coordList.get(1) != null)) {
                        if (coordList.get(0) != null) {
                            xml.append("\" ").append(Z).append("=\"").append(formatDecimal(coordList.get(0).doubleValue(), 4));
                        }
                        if (coordList.get(1) != null) {
                            xml.append("\" ").append(W).append("=\"").append(formatDecimal(coordList.get(1).doubleValue(), 4));
                        }
                    } else {

                        logger.debug("Multi-dimensional graphic object with invalid coordinates @" + pointIndex);
                    }
                }

                // Only POLYLINE points can carry fixed="true"; an unfixed point gets no fixed
                // attribute at all rather than false.
                if (object.getType() != null && object.getType().equals("POLYLINE")) {
                    if (object.isPointFixed(pointIndex)) {
                        xml.append("\" ").append("fixed").append("=\"").append("true");
                    }
                }
            // Each branch above leaves its last value's closing quote unwritten, so this one quote
            // closes whichever attribute came last.
            xml.append("\"").append("/>");
        }
	}

	/**
	 * Same rule as AnnotationWriter.appendIndent: two spaces per level, and nothing for -1.
	 */
	private static void appendIndent(StringBuffer xml, int indent) {
		if (indent == -1) {
			return;
		}
		for (int i = 0; i < indent; i++) {
			xml.append("  ");
		}
	}

	public static void appendTextOffsets(StringBuffer xml, GraphicObject2 object,
			int numTextOffsets) {
		for (int i = 0; i < numTextOffsets; i++) {
			Point2D.Double textOffsetPoint = object.getTextOffsetPoint(i);
			// Pixel-indexed offsets are cast to int, which truncates toward zero (3.9 becomes 3,
			// -3.9 becomes -3); other offsets use the double's string form. Unlike appendPoints,
			// no 1 is added here.
			if (object.isPixelIndexed()) {
				xml.append(" " + TEXT_OFFSET_POINT_X_PREFIX + i + "=\"");
				xml.append((int) textOffsetPoint.x);
				xml.append("\" " + TEXT_OFFSET_POINT_Y_PREFIX + i + "=\"");
				xml.append((int) textOffsetPoint.y);
				xml.append("\"");
			} else {
				xml.append(" " + TEXT_OFFSET_POINT_X_PREFIX + i + "=\"");
				xml.append(textOffsetPoint.x);
				xml.append("\" " + TEXT_OFFSET_POINT_Y_PREFIX + i + "=\"");
				xml.append(textOffsetPoint.y);
				xml.append("\"");
			}
		}
	}

	public static void appendColor(StringBuffer xml, GraphicGroup group) {
		xml.append(" color=\"");
		// Masking with 0xffffff drops the alpha byte, so opaque red, whose getRGB is 0xFFFF0000,
		// is written as 16711680.
		xml.append(group.getLayer().getColor().getRGB() & 0xffffff);
		xml.append("\"");
	}

	public static void appendAnchorPoint(StringBuffer xml, TextAnnotation text, int indent) {
		if (text.hasAnchorPoint()) {
			xml.append("\n");
			appendIndent(xml, indent);
			xml.append("<");
			xml.append(ANCHOR_POINT);
			xml.append(" ");
			xml.append(X);
			xml.append("=\"");
			xml.append(formatDecimal(text.getAnchorX(), DECIMAL_PLACES));
			xml.append("\" ");
			xml.append(Y);
			xml.append("=\"");
			xml.append(formatDecimal(text.getAnchorY(), DECIMAL_PLACES));
			xml.append("\" ");
			xml.append(UNITS);
			xml.append("=\"");
			// The units value comes from isAnchorPixelRelative, which is separate from the
			// annotation's own units flag.
			if (text.isAnchorPixelRelative()) {
				xml.append(PIXEL_RELATIVE_UNITS);
				xml.append("\"");
			} else {
				xml.append(DISPLAY_RELATIVE_UNITS);
				xml.append("\"");
			}
			xml.append("/>");
		}
	}

	public static void appendBoundingBox(StringBuffer xml, TextAnnotation text, int indent) {
		// Unlike the anchor point, this element is always written. Its coordinates use 4 fraction
		// digits directly, which equals DECIMAL_PLACES.
		xml.append("\n");
		appendIndent(xml, indent);
		xml.append("<");
		xml.append(BOUNDING_BOX).append(" ");
		xml.append(TX).append("=\"").append(formatDecimal(text.getTopLeftX(), 4));
		xml.append("\" ");
		xml.append(TY).append("=\"").append(formatDecimal(text.getTopLeftY(), 4));
		xml.append("\" ");
		xml.append(BX).append("=\"").append(formatDecimal(text.getBottomRightX(), 4));
		xml.append("\" ");
		xml.append(BY).append("=\"").append(formatDecimal(text.getBottomRightY(), 4));
		xml.append("\"").append("/>");
	}

	public static void appendTextUnits(StringBuffer xml, TextAnnotation text) {
		xml.append(" ").append(UNITS).append("=\"");
		// The value comes from isUnitsPixelRelative and covers the text's bounding box
		// coordinates.
		if (text.isUnitsPixelRelative()) {
			xml.append(PIXEL_RELATIVE_UNITS).append("\"");
		} else {
			xml.append(DISPLAY_RELATIVE_UNITS).append("\"");
		}
	}

	public static void appendJustification(StringBuffer xml, TextAnnotation text) {
		xml.append(" ").append(JUSTIFICATION).append("=\"");
		xml.append(text.getJustification());
		xml.append("\"");
	}

	public static void appendValue(StringBuffer xml, TextAnnotation text) {
		String value = text.getValue();
		value = encodeValue(value);
		xml.append(" ").append(VALUE).append("=\"").append(value).append("\"");
	}

	/**
	 * Adds unicode escaping and xml entity escaping to the value.
	 * 
	 * @param value the value to encode
	 * @return the encoded value
	 */
	public static String encodeValue(String value) {
		return PresentationXmlWriter.escapeEntities(PresentationXmlWriter.encodeUnicodeEscapes(value));
	}

	/**
	 * Replaces the xml entities in the value string by their characters.
	 * 
	 * @param value the value to decode
	 * @return the decoded value
	 */
	public static String decodeEntities(String value) {
		// &amp; is replaced last, so an encoded &amp;lt; turns back into &lt; rather than into <.
		value = StringTool.replaceAllString(value, "&gt;", ">");
		value = StringTool.replaceAllString(value, "&lt;", "<");
		value = StringTool.replaceAllString(value, "&quot;", "\"");
		value = StringTool.replaceAllString(value, "&apos;", "'");
		value = StringTool.replaceAllString(value, "&#44;", ",");
		value = StringTool.replaceAllString(value, "&amp;", "&");

		return value;
	}

	public static String escapeEntities(String value) {
		// & must be replaced first; replacing it later would turn the & of every entity just
		// inserted into &amp;. Commas are escaped too, as &#44;.
		value = StringTool.replaceAllString(value, "&", "&amp;");
		value = StringTool.replaceAllString(value, ">", "&gt;");
		value = StringTool.replaceAllString(value, "<", "&lt;");
		value = StringTool.replaceAllString(value, "\"", "&quot;");
		value = StringTool.replaceAllString(value, "'", "&apos;");
		value = StringTool.replaceAllString(value, ",", "&#44;");

		return value;
	}

	public static String encodeUnicodeEscapes(String value) {
		// A null value stays null.
		if (value == null) {
			return null;
		}

		StringBuffer str = new StringBuffer();

		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c >= 32 && c <= 'Z'
					|| c >= 'a' && c <= 'z') {
				str.append(c);
			} else {
				str.append("\\u");
				String append = Integer.toHexString(c);
				// Pads to exactly four digits; a char never exceeds 0xFFFF, so no hex string is
				// longer.
				while (append.length() < 4) {
					append = "0" + append;
				}
				str.append(append);
			}
		}

		return str.toString();
	}

	public static boolean needsUnicodeEscape(String value) {
		// Checks the bytes of the platform default encoding, not chars. Any byte outside 32 to 'z'
		// (122), including the negative values Java gives the bytes of non-ASCII characters,
		// returns true at once.
		byte[] bytes = value.getBytes();

		for (int i = 0; i < bytes.length; i++) {

			if ((bytes[i]) >= 32 && (bytes[i]) <= 'z') {

			} else {
				return true;
			}
		}

		return false;
	}

	/**
	 * Expects the form encodeUnicodeEscapes produces: every backslash must be followed by 'u' and
	 * four hex digits. Any other character after a backslash makes the whole result null. A
	 * truncated escape at the end throws StringIndexOutOfBoundsException, and bad hex digits throw
	 * NumberFormatException.
	 */
	public static String decodeUnicodeEscapes(String value) {

		StringBuffer decoded = new StringBuffer(value.length());

		for (int i = 0; i < value.length(); i++) {

			char c = value.charAt(i);
			if (c != '\\') {
				decoded.append(c);
				continue;
			}
			i++;
			c = value.charAt(i);
			if (c != 'u') {
				return null;
			}
			i++;
			StringBuffer escape = new StringBuffer();
			escape.append(value.charAt(i++));
			escape.append(value.charAt(i++));
			escape.append(value.charAt(i++));
			// The last digit is read without incrementing i, because the loop's own i++ moves past
			// it.
			escape.append(value.charAt(i));
			decoded
					.append((char) Integer.parseInt(escape.toString(),
							16));
		}

		return PresentationXmlWriter.decodeEntities(decoded.toString());
	}

	/**
	 * Uses truncation rather than rounding
	 * 
	 * @param d the value to format
	 * @param digits the maximum number of decimal places
	 * @return the value without trailing zeros
	 */
	public static String formatDecimal(double d, int digits) {
		// Works on the Double.toString text. Scientific notation is first turned into plain
		// digits, e.g. 1.0E-5 becomes 0.000010, and ".0" is added if no point results, as for
		// 1.0E10.
		String str = d + "";
		if (str.indexOf('E') != -1) {
			str = BigDecimal.valueOf(d).toPlainString();
			if (str.indexOf('.') == -1) str += ".0";
		}
		int decimalLength = str.length();
		int decimal = str.indexOf('.');
		// Keeps at most digits characters after the point, truncating without rounding: for
		// 3.14159 and 4 digits the point is at index 1, so 6 characters give 3.1415.
		int numberLength = 1 + decimal + digits > decimalLength ? decimalLength
				: 1 + decimal + digits;

		str = str.substring(0, numberLength);

		// Strips trailing zeros, and the point too when only zeros remain: 2.0 gives 2, and
		// 0.000010 cut to 0.0000 gives 0.
		if (decimal != -1) {
			int len = str.length();
			for (int i = len - 1; i > decimal; i--) {
				if (str.charAt(i) == '0') {
					continue;
				}
				return str.substring(0, i + 1);
			}
			return str.substring(0, decimal);
		}
		return str;
	}

	/**
	 * Produces the same output as appendLayer.
	 */
	public static void appendTextLayer(StringBuffer xml, DisplayLayer layer) {
		xml.append(" layer=\"");
		xml.append(layer.getName());
		xml.append("\"");
	}
}
