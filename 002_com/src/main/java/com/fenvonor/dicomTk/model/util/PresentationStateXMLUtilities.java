package com.fenvonor.dicomTk.model.util;

import com.fenvonor.dicomTk.model.internalpstate.ChiropractorGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.GraphicAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.GraphicLayer;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObjectCoordinatesDouble;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObjectMultiDimensional;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObjectTransformable;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObjectType;
import com.fenvonor.dicomTk.model.internalpstate.PSAnnotationObjectTransformableInterface;
import com.fenvonor.dicomTk.model.internalpstate.PsAnnotationObject;
import com.fenvonor.dicomTk.model.internalpstate.TextObject;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.awt.geom.Point2D;
import java.math.BigDecimal;
import java.util.ArrayList;

import javax.vecmath.Matrix4d;

/**
 * The Class PresentationStateXMLUtilities.
 */
public class PresentationStateXMLUtilities implements XMLPresentationStateConstants
{
	/** No constructor. */
	private PresentationStateXMLUtilities()
	{
	}

	/**
	 * Tail for boolean attributes that are written only when they differ from their default; the
	 * leading space and the name are appended separately.
	 */
	private static final String EQUALS_TRUE = "=\"true\"";

	private static final String EQUALS_FALSE = "=\"false\"";

	private static final Logger LOGGER = LoggerFactory
			.getInstance("PresentationStates");

	/**
	 * Adds the attribute filled to the graphic annotation.
	 * 
	 * @param sb
	 *            the StringBuilder
	 * @param go
	 *            the psgo object
	 */
	public static void xmlAddAnnotationFilled(StringBuilder sb, GraphicObject go)
	{
		// Only a true value is written, so an unfilled object carries no filled attribute.
		if (go.isFilled())
			sb.append(" ").append("filled").append(EQUALS_TRUE);
	}

	/**
	 * Adds the attribute referenceLayer name to the graphic annotation.
	 * 
	 * @param sb
	 *            the StringBuilder
	 * @param go
	 *            the psgo object
	 */
	public static void xmlAddReferencedLayerName(StringBuilder sb,
			GraphicObject go)
	{
		sb.append(" ").append("referencedLayerName").append("=\"");
		sb.append(go.getReferencedLayerName()).append("\"");
	}

	/**
	 * Adds the moveable attribute to the graphic object.
	 * 
	 * @param sb
	 *            the StringBuilder
	 * @param go
	 *            the psgo object
	 */
	public static void xmlAddIsMovable(StringBuilder sb, GraphicObject go)
	{
		// Written only when false, so a movable object carries no moveable attribute; the
		// removeable, resizeable, unchangeable and visiblePerDefault flags below follow the same
		// rule.
		if (!go.isMoveable())
			sb.append(" ").append("moveable").append(EQUALS_FALSE);
	}

	/**
	 * Adds the removeable attribute to the graphic annotation.
	 * 
	 * @param sb
	 *            the StringBuilder
	 * @param go
	 *            the psgo object
	 */
	public static void xmlAddIsRemoveable(StringBuilder sb, GraphicObject go)
	{
		if (!go.isRemoveable())
			sb.append(" ").append("removeable").append(EQUALS_FALSE);
	}

	/**
	 * Adds the resizable attribute to the graphic annotation.
	 * 
	 * @param sb
	 *            the StringBuilder
	 * @param go
	 *            the psgo object
	 */
	public static void xmlAddIsResizeable(StringBuilder sb, GraphicObject go)
	{
		if (!go.isResizable())
			sb.append(" ").append("resizeable").append(EQUALS_FALSE);
	}

	/**
	 * Adds the unchangeable attribute to the graphic annotation.
	 * 
	 * @param sb
	 *            the StringBuilder
	 * @param go
	 *            the psgo object
	 */
	public static void xmlAddIsUnchangeable(StringBuilder sb, GraphicObject go)
	{
		if (go.isUnchangeable())
			sb.append(" ").append("unchangeable").append(EQUALS_TRUE);
	}

	/**
	 * Adds the units attribute to the graphic annotation.
	 * 
	 * @param sb
	 *            the StringBuilder
	 * @param go
	 *            the psgo object
	 */
	public static void xmlAddAnnotationUnits(StringBuilder sb, GraphicObject go)
	{
		sb.append(" ").append("units").append("=\"");
		// Image-relative points are written as pixelRelative and all others as displayRelative.
		if (go.isImageRelative())
			sb.append("pixelRelative");
		else
			sb.append("displayRelative");
		sb.append("\"");
	}

	/**
	 * Adds the type attribute to the graphic annotation.
	 * 
	 * @param sb
	 *            the StringBuilder
	 * @param go
	 *            the psgo object
	 */
	public static void xmlAddAnnotationType(StringBuilder sb, GraphicObject go)
	{
		sb.append(" ").append("type").append("=\"");
		sb.append(go.getGraphicType()).append("\"");
	}

	/**
	 * Adds the attribute creationVersion to the graphic annotation.
	 * 
	 * @param sb
	 *            the StringBuilder
	 * @param go
	 *            the psgo object
	 */
	public static void xmlAddCreationVersion(StringBuilder sb,
			PsAnnotationObject go)
	{
		if (null != go.getCreationVersion())
		{
			sb.append(" ").append("version").append("=\"");
			sb.append(go.getCreationVersion()).append("\"");
		}
	}

	/**
	 * Adds the attribute creationName and date to the graphic annotation.
	 * 
	 * @param sb
	 *            the StringBuilder
	 * @param go
	 *            the psgo object
	 */
	public static void xmlAddCreationNameDate(StringBuilder sb,
			PsAnnotationObject go)
	{
		// Name and date are written together or not at all; a name without a date is dropped.
		if (null != go.getCreatorsName() && null != go.getCreationDate())
		{
			sb.append(" ").append("creatorsName").append("=\"");
			sb.append(transformStringTextToXML(go.getCreatorsName()));
			sb.append("\"");
			sb.append(" ").append("creationDate").append("=\"");
			sb.append(go.getCreationDate()).append("\"");
		}
	}

	/**
	 * Adds the attribute visibility per default to the graphic annotation.
	 * 
	 * @param sb
	 *            the StringBuilder
	 * @param go
	 *            the psgo object
	 */
	public static void xmlAddVisibilityPerDefault(StringBuilder sb,
			PsAnnotationObject go)
	{
		if (!go.getVisiblePerDefault())
			sb.append(" ").append("visiblePerDefault").append(EQUALS_FALSE);
	}

	/**
	 * Adds the layer attribute to the graphic annotation.
	 * 
	 * @param sb
	 *            the StringBuilder
	 * @param gl
	 *            the graphic layer (for the graphic object)
	 */
	public static void xmlAddAnnotationLayer(StringBuilder sb, GraphicLayer gl)
	{
		sb.append(" ").append("layer").append("=\"");
		sb.append(gl.getLayerName()).append("\"");
		// The shared flag appears only for shared layers.
		if (gl.isSharedGraphicLayer())
			sb.append(" ").append("layerIsShared").append(EQUALS_TRUE);
	}

	/**
	 * Adds the frame attribute to the graphic annotation.
	 * 
	 * @param sb
	 *            the StringBuilder
	 * @param ga
	 *            the graphic annotation object
	 */
	public static void xmlAddAnnotationFrame(StringBuilder sb,
			GraphicAnnotation ga)
	{
		/*
		 * if the frame is not set, the attribute is not present in the
		 * xml-render
		 */
		if (ga.getFrame() != -1)
		{
			sb.append(" ").append("frame").append("=\"");
			sb.append(ga.getFrame()).append("\"");
		}
	}

	/**
	 * Adds the points to the graphic annotation.
	 * 
	 * @param sb
	 *            the StringBuilder
	 * @param go
	 *            the psgo object
	 */
	public static void xmlAddAnnotationPoints(StringBuilder sb,
			GraphicObject go)
	{
		// The offset is 0 or 1 and is added to every x and y written below, e.g. point (10.5, 20)
		// with offset 1 becomes 11.5,21.
		int offset = xmlAddAnnotationPointsGetDicomCoordsPixelOffset(go);
		// Chiropractor objects supply their own data array; the cast relies on the graphic type
		// matching the class.
		double coor[] = xmlAddAnnotationPointsGetGraphicData(go);
		// For transformable objects not flagged non-transformable, the cached coordinates replace
		// both the plain and the chiropractor data; a null cache keeps them.
		if (isTransformablePSAnnotationObject(go))
		{
			GraphicObjectTransformable graphicObjectTransformable = (GraphicObjectTransformable) go;
			double tmpCoor[] = graphicObjectTransformable.getGraphicDataCached();
			if (tmpCoor != null)
				coor = tmpCoor;
		}

		// Multi-dimensional objects get one Point element per point; all others get a single
		// Points element with a flat xy list.
		if (go instanceof GraphicObjectMultiDimensional)
			xmlAddAnnotationPointsMultiDimensional(sb, go, offset, coor);
		else
			xmlAddAnnotationPointsStandard(sb, go, offset, coor);
	}

	private static void xmlAddAnnotationPointsStandard(StringBuilder sb,
			GraphicObject go, int offset, double[] coor)
	{
		ArrayList<Integer> fixedPointIndexes = new ArrayList<Integer>();
		sb.append("\n");
		sb.append("<").append("Points").append(" ");
		sb.append("xy").append("=\"");
		// coor is interleaved x,y, so element p belongs to point p/2; e.g. {10, 20, 30, 40} with
		// offset 0 gives xy="10,20,30,40".
		for (int p = 0; p < coor.length; p++)
		{
			sb.append(getNumber(coor[p] + offset, 4));
			if (p < (coor.length - 1))
				sb.append(",");
			// Checking only even p adds each fixed point's index once instead of once per
			// coordinate.
			if (go.isFixedPoint(p / 2) && p % 2 == 0)
				fixedPointIndexes.add(p / 2);
		}
		sb.append("\"");
		if (!fixedPointIndexes.isEmpty())
		{
			sb.append(" ").append("fixedPointIndexes").append("=\"");
			for (int i = 0; i < fixedPointIndexes.size(); i++)
			{
				sb.append(fixedPointIndexes.get(i));
				if (i < fixedPointIndexes.size() - 1)
					sb.append(",");
			}
			sb.append("\"");
		}
		sb.append("/>");
	}

	private static void xmlAddAnnotationPointsMultiDimensional(StringBuilder sb,
			GraphicObject go, int offset, double[] coor)
	{
		GraphicObjectMultiDimensional gomd = (GraphicObjectMultiDimensional) go;
		// Steps by two over interleaved x,y, so coor is read as holding an even number of values.
		for (int p = 0; p < coor.length; p += 2)
		{
			sb.append("\n");
			sb.append("<").append("Point");
			// Each value is left without its closing quote; the next attribute opens with a quote
			// and a space, and the final "\"/>" closes the last one.
			sb.append(" ").append("x").append("=\"");
			sb.append(getNumber(coor[p] + offset, 4));
			sb.append("\" ").append("y").append("=\"");
			sb.append(getNumber(coor[p + 1] + offset, 4));
			/* multi-dimensional coordinates */
			int pointIndex = p / 2;
			// Component 0 is written as z and component 1 as w; each is omitted when null, and the
			// point keeps only x and y when both are missing.
			GraphicObjectCoordinatesDouble coordinate = gomd
					.getCoordinate(pointIndex);
			if (coordinate == null
					|| (coordinate.getComponent(0) == null && coordinate
							.getComponent(1) == null))
			{
				LOGGER.debug("Multi-dimensional graphic object with invalid coordinates @"
						+ pointIndex);
			}
			else
			{
				if (coordinate.getComponent(0) != null)
				{
					sb.append("\" ").append("z").append("=\"");
					sb.append(getNumber(coordinate.getComponent(0).doubleValue(), 4));
				}
				if (coordinate.getComponent(1) != null)
				{
					sb.append("\" ").append("w").append("=\"");
					sb.append(getNumber(coordinate.getComponent(1).doubleValue(), 4));
				}
			}
			/* is fixed point? */
			if (GraphicObjectType.POLYLINE.equalsType(go.getGraphicType())
					&& go.isFixedPoint(pointIndex))
			{
				// The fixed marker is written only for polylines, whatever isFixedPoint reports
				// for other types.
				sb.append("\" ").append("fixed").append("=\"true");
			}
			/* end node */
			sb.append("\"/>");
		}
	}

	private static double[] xmlAddAnnotationPointsGetGraphicData(
			GraphicObject go)
	{
		double coor[] = go.getGraphicData();
		if (GraphicObjectType.CHIROPRACTOR.equalsType(go.getGraphicType()))
		{
			ChiropractorGraphicObject cgo = (ChiropractorGraphicObject) go;
			coor = cgo.getChiroGraphicData();
		}
		return coor;
	}

	private static int xmlAddAnnotationPointsGetDicomCoordsPixelOffset(
			GraphicObject go)
	{
		int offset = 0;
		if (go.isDICOMCoordinatesTextOffset())
		{
			/*
			 * DICOM coordinate system: the rendered points are shifted by one
			 * pixel.
			 */
			offset = 1;
		}
		return offset;
	}

	/**
	 * Adds the text offset points (location of the rendered text) to the
	 * graphic annotation.
	 * 
	 * @param sb
	 *            the StringBuilder
	 * @param go
	 *            the psgo object
	 * @param nCoordinates
	 *            the number of coordinates
	 */
	public static void xmlAddAnnotationTextOffsetPoints(StringBuilder sb,
			GraphicObject go, int nCoordinates)
	{
		for (int p = 0; p < nCoordinates; p++)
		{
			Point2D.Double point = go.getTextOffset(p);
			// DICOM-coordinate offsets are cast to int, truncating toward zero (3.9 gives 3, -0.5
			// gives 0); otherwise the full double text is written.
			if (go.isDICOMCoordinatesTextOffset())
			{
				// Attributes are numbered per point: textOffsetPoint_X_0, textOffsetPoint_Y_0,
				// textOffsetPoint_X_1, and so on up to nCoordinates - 1.
				sb.append(" ").append("textOffsetPoint_X" + "_" + p + "=\"");
				sb.append((int) point.x);
				sb.append("\" ").append("textOffsetPoint_Y" + "_" + p + "=\"");
				sb.append((int) point.y);
				sb.append("\"");
			}
			else
			{
				sb.append(" ").append("textOffsetPoint_X" + "_" + p + "=\"");
				sb.append(point.x);
				sb.append("\" ").append("textOffsetPoint_Y" + "_" + p + "=\"");
				sb.append(point.y);
				sb.append("\"");
			}
		}

	}

	/**
	 * Adds the color to the graphic annotation.
	 * 
	 * @param sb
	 *            the StringBuilder
	 * @param ga
	 *            the psga object
	 */
	public static void xmlAddAnnotationColor(StringBuilder sb,
			GraphicAnnotation ga)
	{
		sb.append(" ").append("color").append("=\"");
		// The mask drops the alpha byte and the value is written in decimal, e.g. opaque red
		// 0xFFFF0000 becomes 16711680.
		sb.append(ga.getGraphicLayer().getColor().getRGB() & 0xFFFFFF)
				.append("\"");
	}

	/**
	 * Xml add anchor point.
	 * 
	 * @param sb
	 *            the String Builder
	 * @param to
	 *            the TextObject Graphic Object
	 */
	public static void xmlAddAnchorPoint(StringBuilder sb, TextObject to)
	{
		// Nothing is written for a hidden anchor point.
		if (to.getAnchorPointVisible())
		{
			double x = to.getAnchorPointX();
			double y = to.getAnchorPointY();
			// transformable
			if (isTransformablePSAnnotationObject(to))
			{
				// The cached data holds the anchor position in elements 0 and 1; the bounding box
				// follows in elements 2 to 5.
				double[] coor = to.getGraphicDataCached();
				if (coor != null)
				{
					x = coor[0];
					y = coor[1];
				}
			}
			// xml rendering
			sb.append("\n");
			sb.append("<").append("AnchorPoint").append(" ");
			sb.append("x").append("=\"");
			sb.append(getNumber(x, 4)).append("\" ");
			sb.append("y").append("=\"");
			sb.append(getNumber(y, 4)).append("\" ");
			sb.append("units").append("=\"");
			if (to.isAnchorImageRelative())
				sb.append("pixelRelative" + "\"");
			else
				sb.append("displayRelative" + "\"");
			sb.append("/>");
		}
	}

	/**
	 * Xml add anchor line representation.
	 * 
	 * @param sb
	 *            the String Builder
	 * @param to
	 *            the TextObject Graphic Object
	 */
	public static void xmlAddAnchorLineRepresentation(StringBuilder sb,
			TextObject to)
	{
		// Each attribute is written only when it differs from the TextObject default, and its name
		// is the enum constant's name.
		if (to.getAnchorPointWidth() != TextObject.DefaultValues.ANCHOR_POINT_WIDTH
				.value().intValue())
		{
			sb.append(" " + TextObject.DefaultValues.ANCHOR_POINT_WIDTH.name());
			sb.append("=\"").append(to.getAnchorPointWidth()).append("\"");
		}
		if (to.getAnchorPointHeight() != TextObject.DefaultValues.ANCHOR_POINT_HEIGHT
				.value().intValue())
		{
			sb.append(" "
					+ TextObject.DefaultValues.ANCHOR_POINT_HEIGHT.name());
			sb.append("=\"").append(to.getAnchorPointHeight()).append("\"");
		}
		if (to.isDrawAnchorPoint() != TextObject.DefaultValues.DRAW_ANCHOR_POINT
				.value().booleanValue())
		{
			sb.append(" " + TextObject.DefaultValues.DRAW_ANCHOR_POINT.name());
			sb.append("=\"").append(to.isDrawAnchorPoint()).append("\"");
		}
		if (to.isAnchorPointFilled() != TextObject.DefaultValues.ANCHOR_POINT_FILLED
				.value().booleanValue())
		{
			sb.append(" "
					+ TextObject.DefaultValues.ANCHOR_POINT_FILLED.name());
			sb.append("=\"").append(to.isAnchorPointFilled()).append("\"");
		}
		if (to.isDrawDashedLine() != TextObject.DefaultValues.DRAW_DASHED_LINE
				.value().booleanValue())
		{
			sb.append(" " + TextObject.DefaultValues.DRAW_DASHED_LINE.name());
			sb.append("=\"").append(to.isDrawDashedLine()).append("\"");
		}
		if (to.isDrawArrowHead() != TextObject.DefaultValues.DRAW_ARROW_HEAD
				.value().booleanValue())
		{
			sb.append(" " + TextObject.DefaultValues.DRAW_ARROW_HEAD.name());
			sb.append("=\"").append(to.isDrawArrowHead()).append("\"");
		}
	}

	/**
	 * Adds the bounding box point to the text object.
	 * 
	 * @param sb
	 *            the StringBuilder
	 * @param to
	 *            the TextObject
	 */
	public static void xmlAddTextBoundingBoxPoint(StringBuilder sb,
			TextObject to)
	{
		sb.append(" ").append("boundingBoxXY").append("=\"");
		double tlhc_x = to.getBoundingBoxTLHCx();
		double tlhc_y = to.getBoundingBoxTLHCy();
		double brhc_x = to.getBoundingBoxBRHCx();
		double brhc_y = to.getBoundingBoxBRHCy();

		// transformable: use the cached coordinates
		if (isTransformablePSAnnotationObject(to))
		{
			double boundingBoxCoordinates[] = to.getGraphicDataCached();
			if (boundingBoxCoordinates != null)
			{
				// Same cache layout as in xmlAddAnchorPoint: top-left corner at 2 and 3,
				// bottom-right corner at 4 and 5.
				tlhc_x = boundingBoxCoordinates[2];
				tlhc_y = boundingBoxCoordinates[3];
				brhc_x = boundingBoxCoordinates[4];
				brhc_y = boundingBoxCoordinates[5];
			}
		}

		// Order is top-left x, top-left y, bottom-right x, bottom-right y.
		sb.append(getNumber(tlhc_x, 4));
		sb.append("," + getNumber(tlhc_y, 4));
		sb.append("," + getNumber(brhc_x, 4));
		sb.append("," + getNumber(brhc_y, 4));
		sb.append("\"");
	}

	/**
	 * Adds the units attribute to the text object.
	 * 
	 * @param sb
	 *            the StringBuilder
	 * @param to
	 *            the TextObject
	 */
	public static void xmlAddTextUnits(StringBuilder sb, TextObject to)
	{
		sb.append(" ").append("units").append("=\"");
		if (to.isTextImageRelative())
			sb.append("pixelRelative" + "\"");
		else
			sb.append("displayRelative" + "\"");
	}

	/**
	 * Adds the justification attribute to the text object.
	 * 
	 * @param sb
	 *            the StringBuilder
	 * @param to
	 *            the TextObject
	 */
	public static void xmlAddTextJustification(StringBuilder sb, TextObject to)
	{
		sb.append(" ").append("justification").append("=\"");
		sb.append(to.getTextJustification()).append("\"");
	}

	/**
	 * Adds the text value of the text object.
	 * 
	 * @param sb
	 *            the StringBuilder
	 * @param to
	 *            the TextObject
	 */
	public static void xmlAddTextValue(StringBuilder sb, TextObject to)
	{
		String newText = transformStringTextToXML(to.getText());

		sb.append(" ").append("value").append("=\"");
		sb.append(newText).append("\"");
	}

	/**
	 * Transform text from the annotation into the XML-DICOM-SR format.
	 * 
	 * @param text
	 *            the annotation text
	 * @return the escaped text
	 */
	public static String transformStringTextToXML(String text)
	{
		// convertToUTF8 runs first and passes & < > " ' and , unchanged, so decodeXMLString still
		// turns them into entities; the backslash-u escapes it creates contain none of those
		// characters.
		return decodeXMLString(convertToUTF8(text));
	}

	/**
	 * Replaces the XML entities (like &amp;lt; &amp;amp; ...) with the
	 * characters they stand for.
	 * 
	 * @param s
	 *            the string
	 * 
	 * @return the string with the entities replaced by their characters
	 */
	public static String encodeXMLString(String s)
	{
		String result = s;
		result = StringTool.replaceAllString(result, "&gt;", ">");
		result = StringTool.replaceAllString(result, "&lt;", "<");
		result = StringTool.replaceAllString(result, "&quot;", "\"");
		result = StringTool.replaceAllString(result, "&apos;", "'");
		result = StringTool.replaceAllString(result, "&#44;", ",");
		// &amp; is replaced last, so "&amp;lt;" yields "&lt;" rather than "<".
		result = StringTool.replaceAllString(result, "&amp;", "&");
		return result;
	}

	/**
	 * Decode a xml string, in order to create a correct xml text. Replaces
	 * special characters like > &amp; ... with their entities.
	 * 
	 * @param s
	 *            the string
	 * 
	 * @return the right string which does not contain xml specific characters
	 */
	public static String decodeXMLString(String s)
	{
		String result = s;
		// & must go first; otherwise the & of every entity added below would be turned into &amp;
		// again.
		result = StringTool.replaceAllString(result, "&", "&amp;");
		result = StringTool.replaceAllString(result, ">", "&gt;");
		result = StringTool.replaceAllString(result, "<", "&lt;");
		result = StringTool.replaceAllString(result, "\"", "&quot;");
		result = StringTool.replaceAllString(result, "'", "&apos;");
		// Commas become an entity as well, e.g. "a,b" becomes "a&#44;b".
		result = StringTool.replaceAllString(result, ",", "&#44;");
		return result;
	}

	/**
	 * Escapes every character outside the standard character ranges as a
	 * backslash-u sequence with four hex digits.
	 * 
	 * @param value
	 *            the string, may be null
	 * @return the escaped string, or null if value is null
	 */
	public static String convertToUTF8(String value)
	{
		if (value == null)
			return null;

		final StringBuilder res = new StringBuilder();
		// Each char is tested on its own, so every character above 127 becomes a single escape.
		final char bytes[] = value.toCharArray();
		for (int i = 0; i < bytes.length; i++)
		{
			/* [32;90] [97;122] -> standard characters */
			if ((bytes[i] >= 32 && bytes[i] <= 90)
					|| (bytes[i] >= 97 && bytes[i] <= 122))
			{
				res.append(bytes[i]);
			}
			/* special characters */
			else
			{
				res.append("\\u");

				final StringBuilder hex = new StringBuilder(Integer
						.toHexString(bytes[i]));
				while (hex.length() < 4)
					hex.insert(0, "0");
				res.append(hex);
			}
		}
		return res.toString();
	}

	/**
	 * Checks for special characters.
	 * 
	 * @param value
	 *            some String
	 * 
	 * @return true, if there are special characters
	 */
	public static boolean hasSpecialCharacters(String value)
	{
		final byte bytes[] = value.getBytes();
		for (int i = 0; i < bytes.length; i++)
		{
			/* [32;122] -> standard characters */
			if (bytes[i] < 32 || bytes[i] > 122)
				return true;
		}
		return false;
	}

	/**
	 * Translate encoded character (f.e. \u00e4) could transformed back into the
	 * UTF8 character.
	 * 
	 * @param text
	 *            the text
	 * 
	 * @return the converted string
	 */
	public static String transformXMLTextToString(String text)
	{
		final StringBuilder res = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char ch = text.charAt(i);
			// Every backslash is taken as the start of a backslash-u escape with exactly four hex
			// digits.
			if (ch != '\\')
				res.append(ch);
			else
			{
				i++;
				ch = text.charAt(i);
				// Any other character after a backslash makes the whole result null.
				if (ch != 'u')
					return null;
				i++;
				final StringBuilder hex = new StringBuilder();
				hex.append(text.charAt(i++));
				hex.append(text.charAt(i++));
				hex.append(text.charAt(i++));
				hex.append(text.charAt(i));
				// parseInt throws NumberFormatException on a non-hex digit; a text ending inside
				// an escape throws StringIndexOutOfBoundsException.
				final int chHex = Integer.parseInt(hex.toString(), 16);
				res.append((char) chHex);
			}
		}
		// Entities are resolved only after the escapes, reversing the order used by
		// transformStringTextToXML.
		return encodeXMLString(res.toString());
	}

	/**
	 * Gets the number as string, cut after the given number of fraction
	 * digits and without trailing zeros.
	 * 
	 * @param n
	 *            the number
	 * @param fractionSize
	 *            the maximum number of fraction digits
	 * 
	 * @return the number as string
	 */
	public static String getNumber(double n, int fractionSize)
	{
		String dStr = "" + n;
		if (dStr.indexOf('E') != -1) {
			dStr = BigDecimal.valueOf(n).toPlainString();
			if (dStr.indexOf('.') == -1) dStr += ".0";
		}
		int l = dStr.length();
		int dot = dStr.indexOf('.');
		// Keeps at most fractionSize digits after the dot, truncating rather than rounding:
		// 3.14159 with 4 gives "3.1415".
		int end = ((1 + dot + fractionSize) > l) ? l : (1 + dot + fractionSize);
		String str = dStr.substring(0, end);

		if (dot != -1)
		{
			// Trailing zeros are stripped, and the dot with them when no digit remains: 2.50 gives
			// "2.5", 7.0 gives "7".
			for (int i = str.length() - 1; i > dot; i--)
			{
				if (str.charAt(i) != '0')
					return str.substring(0, i + 1);
			}
			return str.substring(0, dot);
		}
		return str;
	}

	/**
	 * Xml add joined annotation ID.<br>
	 * TAG : JoinedAnnotationID
	 * 
	 * @param stringBuilder
	 *            the string builder.
	 * @param annotationObject
	 *            the absract annotation object containing the joint annotation
	 *            ID.
	 */
	public static void xmlAddJointAnnotationID(StringBuilder stringBuilder,
			PsAnnotationObject annotationObject)
	{
		String joinedAnnotationID = annotationObject.getJointAnnotationID();
		// The literal "Not applicable" stands for no joined annotation, and the attribute is then
		// omitted.
		if (!"Not applicable".equals(joinedAnnotationID))
		{
			stringBuilder.append(" ").append("JoinedAnnotationID");
			stringBuilder.append("=\"").append(joinedAnnotationID)
					.append("\"");
		}
	}

	/**
	 * Parses the transformation matrix given by the transformationMatrix
	 * attribute stored in the referenced psa.
	 * 
	 * @param trafo
	 *            the TransformationMatrix attribute of the referenced PSA
	 *            (4x4).
	 * 
	 * @return the Matrix4d containing all the given affine transformation
	 *         values. <p>
	 *         | coef[0] coef[1] coef[2] coef[3] | | coef[4] coef[5] coef[6]
	 *         coef[7] | | coef[8] coef[9] coef[10] coef[11] | | coef[12]
	 *         coef[13] coef[14] coef[15] | </p>
	 */
	public static Matrix4d parseTransformationMatrix(String trafo)
	{
		Matrix4d matrix = null;
		// Splits on runs of spaces only; a leading space yields an empty first token and so 17
		// tokens, and tabs or newlines are not separators.
		final String[] tokens = trafo.split("[ ]+");
		// Any token count other than 16 returns null; a non-numeric token throws
		// NumberFormatException.
		if (tokens != null && tokens.length == 16)
		{
			matrix = new Matrix4d();
			int index = 0;
			// Row-major: tokens 0 to 3 fill the first row, 4 to 7 the second, and so on.
			for (int row = 0; row < 4; row++)
			{
				for (int col = 0; col < 4; col++)
				{
					final double value = Double.parseDouble(tokens[index++]);
					matrix.setElement(row, col, value);
				}
			}
		}
		return matrix;
	}

	/**
	 * Checks if is transformable PS annotation object.
	 * 
	 * @param psao
	 *            the psao
	 * 
	 * @return true, if is transformable PS annotation object
	 */
	public static boolean isTransformablePSAnnotationObject(
			PsAnnotationObject psao)
	{
		boolean isTransformableObject = psao instanceof PSAnnotationObjectTransformableInterface;
		// Implementing the interface is not enough; an object flagged non-transformable is treated
		// as plain.
		if (isTransformableObject
				&& ((PSAnnotationObjectTransformableInterface) psao)
						.isNonTransformable())
			isTransformableObject = false;
		return isTransformableObject;
	}
}
