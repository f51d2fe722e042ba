package com.fenvonor.dicomTk.sr.mammocad;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.sr.ValueFormatter;
import com.fenvonor.dicomTk.sr.content.FollowUpRecommendation;

import java.awt.geom.Point2D;

/**
 * The Class SpatialRegion implements the Spatial Region object.
 *
 * @ingroup Mammography CAD Report
 * 
 * The SpatialRegion describes a location in an image and has the following Attributes:
 *  -# <b>Center:</b> point indicating the center of the feature of interest
 *  -# <b>Outline Type:</b> defines the shape of the spatial region
 *  -# <b>Outline:</b> defines the dimensions of the spatial region
 */
public class SpatialRegion
{

    /** The center point. */
    private Point2D.Double center = null;

    /** Array of Outline coordinates */
    private double[] outline = null;

    /**
     * Outline Type.
     */
    private String outlineType = null;

    /**
     * Instantiates a new spatial Region.
     *
     * @param item the DICOM item
     */
    public SpatialRegion(FollowUpRecommendation item)
    {
        // The setters run in this order: outline type, then outline, then center. An
        // InvalidDataException stops the remaining steps, so a failed outline conversion leaves
        // the outline type set but the outline and center null.
        try
        {
            setOutlineType(item.getOutlineType());
            setOutline(ValueFormatter.toDoubleArray(item.getOutline()));
            setCenter(ValueFormatter.toPoint(item.getCenter()));
        }
        catch (InvalidDataException ide)
        {
            // invalid data leaves the remaining attributes unset
        }
    }

    /**
     * Sets the center of the object.
     *
     * @param center the coordinates (point)
     */
    public void setCenter(Point2D.Double center)
    {
        this.center = center;
    }

    /**
     * Sets the outline of the object.
     *
     * @param outline the set of coordinates (point) defining the outline of the object
     */
    public void setOutline(double[] outline)
    {
        this.outline = outline;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // A null center is printed as the text "null" by string concatenation rather than
        // throwing.
        StringBuilder info = new StringBuilder("center: " + center);
        if (outline != null)
        {
            // Values are read as x,y pairs. An odd length drops the last value, so a length of 5
            // gives 2 points and index 4 is never printed.
            int coordinates = (outline.length / 2);
            info.append(", outlineType: " + outlineType + ", \n    outline: ");
            for (int i = 0; i < coordinates; i++)
            {
                info.append("(" + outline[2 * i] + "," + outline[2 * i + 1] + ")");
            }
        }
        return info.toString();
    }

    /**
     * Sets the outline type.
     *
     * @param outlineType the outline type
     */
    public void setOutlineType(String outlineType)
    {
        this.outlineType = outlineType;
    }
}
