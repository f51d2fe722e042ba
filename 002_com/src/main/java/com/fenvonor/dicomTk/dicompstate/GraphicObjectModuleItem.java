/*
 * Reads and writes one graphic object sequence item: annotation units, dimensions, graphic type,
 * filled flag, composite annotation type and the graphic point data, all on the DicomElementList
 * given to the superclass. Point data is passed in and out as doubles but stored as 32-bit floats.
 * Setting the data also writes the number of graphic points, so the count follows the data.
 */
package com.fenvonor.dicomTk.dicompstate;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepFL;
import com.fenvonor.dicomTk.data.ValueRepUS;

public class GraphicObjectModuleItem extends DicomModule
{
	
	public GraphicObjectModuleItem(DicomElementList sqItem)
	{
		super(sqItem);
	}

	/**
	 * Starts from an empty element list that the setters then fill.
	 */
	public GraphicObjectModuleItem()
	{
		super(new DicomElementList());
	}


	public String getGraphicAnnotationUnits() 
	{
        return getString(DicomTagNames.TAG_graphicAnnotationUnits);
	}
    
    public void setGraphicAnnotationUnits(String units) throws InvalidDataException 
    {
        insertDicomElement(new ValueRepCS(DicomTagNames.TAG_graphicAnnotationUnits, units));
    }

    public void setGraphicDimensions(int dims) throws InvalidDataException 
    {
        insertDicomElement(new ValueRepUS(DicomTagNames.TAG_graphicDimensions, dims));
    }
	
    public int getNumberOfGraphicPoints() 
	{
        // Any exception from getInt is reported as 0 points.
        try
        {
            return getInt(DicomTagNames.TAG_numberOfGraphicPoints);
        }
        catch(Exception ex)
        {
            return 0;
        }
    }
    
    public double[] getGraphicData()
    {
        // A missing graphic data element gives null, not an empty array.
        ValueRepFL currentElement = (ValueRepFL)contents.getDicomElement(DicomTagNames.TAG_graphicData);
        if (currentElement == null)
            return null;
        
        // The array length is the element's value count. If reading a value throws, filling stops
        // and the remaining entries stay 0.0.
        int n = currentElement.getValueMultiplication();
        double[] graData = new double[n];
        try
        {
            for (int i = 0; i < n; ++i)
                graData[i] = currentElement.getValue(i);
        }
        catch(Exception ex)
        {}
        return graData;
    }
    
    public void setGraphicData(double[] data) throws InvalidDataException
    {
        // Each double is narrowed to float, so any precision beyond float is lost.
        ValueRepFL gdata = new ValueRepFL(DicomTagNames.TAG_graphicData);
        // A null data array throws here, before anything is stored.
        int n = data.length;
        float[] graData = new float[n];
        for(int i=0; i<n; ++i)
            graData[i] = (float) data[i];
        gdata.setValues(graData);
        insertDicomElement(gdata);
        
        // The point count is half the value count because the data holds x,y pairs. {10, 20, 30,
        // 40} gives 2 points, and an odd length such as 5 also gives 2.
        insertDicomElement(new ValueRepUS(DicomTagNames.TAG_numberOfGraphicPoints, n/2));
    }        
    
    public String getGraphicType()
    {
        return getString(DicomTagNames.TAG_graphicType);
    }
    
    public void setGraphicType(String type) throws InvalidDataException 
    {
        insertDicomElement(new ValueRepCS(DicomTagNames.TAG_graphicType, type));
    }

    /**
     * Returns the raw stored string ("Y" or "N" when written by setGraphicFilled), not a boolean.
     */
    public String getGraphicFilled()
    {
        return getString(DicomTagNames.TAG_graphicFilled);
    }
    
    public void setGraphicFilled(boolean filled) throws InvalidDataException
    {
        insertDicomElement(new ValueRepCS(DicomTagNames.TAG_graphicFilled, filled ? "Y" : "N"));
    }
    
    public String getGraphicCompositeGraphicAnnotationType()
    {
        return getString(DicomTagNames.TAG_compositeGraphicAnnotationType);
    }
    
    public void setGraphicCompositeGraphicAnnotationType(String ctype) throws InvalidDataException
    {
        insertDicomElement(new ValueRepCS(DicomTagNames.TAG_compositeGraphicAnnotationType, ctype));
    }
}
