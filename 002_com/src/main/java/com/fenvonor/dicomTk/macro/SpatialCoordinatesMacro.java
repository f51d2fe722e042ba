package com.fenvonor.dicomTk.macro;

import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepFL;
import com.fenvonor.dicomTk.data.ValueRepUL;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.dicomTk.sr.SRUtils;

/**
 * This Macro specifies spatial coordinates associated with spatial or temporal image regions of interest. 
 * This Macro may be used to define Spatial Regions of Interest referenced by Content Items.
 * Attribute is type 1
 * 
 * <b>Spatial Coordinates Macro Attributes</b>
 */
public class SpatialCoordinatesMacro extends DicomModule 
{
	public SpatialCoordinatesMacro() 
	{
		super();
	}
	
	public SpatialCoordinatesMacro(DicomModule dicomModule) 
	{
		super(dicomModule);
	}

	/**
	 * Flat array of column,row pairs. For example, {10, 20, 30, 40} holds two points, (10,20) and
	 * (30,40).
	 */
	public void setGraphicData(float[] data) throws InvalidDataException
	{
		insertDicomElement(new ValueRepFL(DicomTagNames.TAG_graphicData, data));
	}
	
	/**
	 * Returns the dot separated references
	 * 
	 * @return
	 * dots separated references or <code>null</code> if no references are set.
	 */
	public String getReferences() throws NoValidValueIndexException
	{
		// Only the first item of the content sequence is examined. References are returned only
		// when its relationship type is "SELECTED FROM".
		SRContentNode node = new SRContentNode(this);
		DicomModuleList sequence = node.getContentSequence();
		if(sequence != null && !sequence.isEmpty())
		{
			SRContentNode subNode = new SRContentNode(sequence.getItemAt(0));
			// Putting the constant first means a null relationship type yields false instead of an
			// exception. For example, identifiers 1, 2, 3 come back as "1.2.3".
			if("SELECTED FROM".equals(subNode.getRelationshipType()))
				return SRUtils.concatLongs(subNode.getReferencedContentItemIdentifiers(),".");
		}
		
		return null; 
	}
	
	/**
	 * Returns the references as the raw referenced content item identifiers
	 * 
	 * @return
	 * referenced content item identifiers or <code>null</code> if not set.
	 */
	public long[] getReferencesDirect() throws NoValidValueIndexException
	{
		// Same lookup as getReferences, but the identifiers come back raw. Returns null when the
		// sequence is empty, the first item is not "SELECTED FROM", or the identifier attribute is
		// missing.
		SRContentNode node = new SRContentNode(this);
		DicomModuleList sequence = node.getContentSequence();
		if(sequence != null && !sequence.isEmpty())
		{
			SRContentNode subNode = new SRContentNode(sequence.getItemAt(0));
			if("SELECTED FROM".equals(subNode.getRelationshipType()))
			{
				// Checked before getDicomElement and the cast, so a missing attribute gives null
				// rather than a failure on value.
				if(!subNode.existsDicomElement((DicomTagNames.TAG_referencedContentItemIdentifier)))
					return null;
				
				ValueRepUL value = (ValueRepUL)subNode.getDicomElement(DicomTagNames.TAG_referencedContentItemIdentifier);
				return value.getValueDirect();
			}			
		}
		
		// default return value.
		return null; 
	}
	
	/** 
	 * Retrieves the Graphic Data (0070,0022) Attribute
	 * <p>
	 * Sequence of ordered pairs (Column and Row) expressed in the coordinate system of the frame.
	 * It contains the set of values for the spatial region as determined in the <code>Graphic Type</code> (0070,0023) and <code>Graphic Annotation Units</code> (0070,0005) Attributes.
	 * </p>
	 * 
	 * @return
	 * the graphic data or an empty array if not present
	 */
	public float[] getGraphicData()
	{
		// When the attribute is absent an empty array is returned, so callers can use its length
		// without a null check.
		ValueRepFL valueRepFL = (ValueRepFL) this.getDicomElement(DicomTagNames.TAG_graphicData);
		
		if(valueRepFL != null)
		{
			return valueRepFL.getDirect();
		}
		else return new float[0];
	}
	
	/**
	 * Sets the  Graphic Type (0070,0023) (Type: 1) Attribute
	 * <p>
	 * Specify the geometric shape which represents a set of (column,row) coordinate pairs within the frame.
	 * 
	 * @param type
	 * one of CIRCLE, ELLIPSE, POLYLINE, MULTIPOINT or POINT
	 */
	public void setGraphicType(String type) throws InvalidDataException
	{
		// Only these five exact, case-sensitive names are accepted. Null is rejected too, because
		// each comparison puts the constant first.
		if(!"CIRCLE".equals(type) && !"ELLIPSE".equals(type) && !"POLYLINE".equals(type) && !"MULTIPOINT".equals(type) && !"POINT".equals(type))
		{
			throw new InvalidDataException("Unknown graphic type '"+type+"'");
		}
			
		insertDicomElement(new ValueRepCS(DicomTagNames.TAG_graphicType, type));
	}
	
	/**
	 * Retrieves the Graphic Type (0070,0023) (Type: 1) Attribute
	 * 
	 * @see setGraphicType
	 */
	public String getGraphicType()
	{
		return getString(DicomTagNames.TAG_graphicType);
	}

	/**
	 * Sets the Graphic Annotation Units (0070,0005) Attribute
	 * <p>
	 * Specifies units of (x,y) coordinate values.
	 */
	public void setGraphicAnnotationUnits(String units) throws InvalidDataException
	{
		// Units are not checked against a list here, unlike the graphic type.
		insertDicomElement(new ValueRepCS(DicomTagNames.TAG_graphicAnnotationUnits, units));
	}
	
	/**
	 * Retrieves the Graphic Annotation Units (0070,0005) Attribute 
	 * 
	 * @see setGraphicAnnotationUnits
	 */
	public String getGraphicAnnotationUnits()
	{
		return getString(DicomTagNames.TAG_graphicAnnotationUnits);
	}
	
	/**
	 * Retrieves the Graphic Layer Attribute 
	 * <p>
	 * Used to identify this individual graphic/layer set.
	 */
	public String getGraphicLayerName()
	{
		return getString(DicomTagNames.TAG_graphicLayer);
	}
	
	/**
	 * Sets the  Graphic Layer Attribute
	 * <p>
	 * Used to identify this individual graphic/layer set.
	 * 
	 * @param layerName
	 * Name in layer
	 * 
	 * @throws InvalidDataException 
	 */
	public void setGraphicLayerName(String layerName) throws InvalidDataException
	{
		insertDicomElement(new ValueRepCS(DicomTagNames.TAG_graphicLayer, layerName));
	}
	
	
	/**
	 * Retrieves the  Graphic Filled (0070,0024) (Type: 3) Attribute
	 * <p>
	 * Specifies whether the neighboring area encompassed by the graphic is filled by the graphic.
	 * If <code>Graphic Filled</code> (0070,0024) is not present the default value is "N".
	 */
	public String getGraphicFilled()
	{
		// When the attribute is absent this yields "N", so isGraphicFilled is false. A value that
		// is present is returned as stored.
		if(this.existsDicomElement(DicomTagNames.TAG_graphicFilled))
		{
			return getString(DicomTagNames.TAG_graphicFilled);
		}
		
		// default value
		return "N";
	}
	
	/**
	 * Checks if <code>Graphic Filled</code> is equal to "Y".
	 * 
	 * @return
	 * <code>true</code> if the graphic is filled, <code>false</code> otherwise
	 */
	public boolean isGraphicFilled()
	{
		// Only an exact "Y" counts as filled. Any other value, including lowercase "y", gives
		// false.
		return "Y".equals(getGraphicFilled());
	}

	/**
	 * Sets the  Graphic Filled (0070,0024) (Type: 3) Attribute
	 */
	public void setGraphicFilled(boolean filled) throws InvalidDataException
	{
		// Always writes "Y" or "N", matching what isGraphicFilled tests for.
		insertDicomElement(new ValueRepCS(DicomTagNames.TAG_graphicFilled, filled ? "Y" : "N"));
	}

	/**
	 * Retrieves the Composite Graphic Annotation Type Attribute
	 */
	public String getGraphicCompositeGraphicAnnotationType()
	{
		return getString(DicomTagNames.TAG_compositeGraphicAnnotationType);
	}
	
	/**
	 * Sets the Composite Graphic Annotation Type Attribute
	 */
	public void setGraphicCompositeGraphicAnnotationType(String ctype) throws InvalidDataException
	{
		insertDicomElement(new ValueRepCS(DicomTagNames.TAG_compositeGraphicAnnotationType, ctype));
	}
}
