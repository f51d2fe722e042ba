package com.fenvonor.jiveX.viewer.model.rt;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Hashtable;

//**********************************************************************************************************************
/**
 * The RtObject class is the basic implementation for rt objects like contours, doses and related items under
 * their own rt series.
 *
 */
public abstract class RtObject {

    //----------------------------------------------------------------------------------------------------------
    static protected final Logger logger = LoggerFactory.getInstance("RT");

    //----------------------------------------------------------------------------------------------------------
    /**
     * the viewer internal collection
     */
    RtObjectCollection collection;

    //----------------------------------------------------------------------------------------------------------
    /**
     * the represented dicom object
     */
    protected DicomObject dicomObject;

    //----------------------------------------------------------------------------------------------------------
    /**
     * the sop instance uid
     */
    protected String sopInstanceUid;

    //----------------------------------------------------------------------------------------------------------
    /**
     * description of the represented object
     */
    protected String description;

    //----------------------------------------------------------------------------------------------------------
    /**
     * label of the object
     */
    protected String label;

    //----------------------------------------------------------------------------------------------------------
    /**
     * secondary label of the item
     */
    protected String secondaryLabel;

    //----------------------------------------------------------------------------------------------------------
    /**
     * creation date of the object
     */
    protected String date;

    //----------------------------------------------------------------------------------------------------------
    /**
     * creation time of the objet
     */
    protected String time;

    //----------------------------------------------------------------------------------------------------------
    /**
     * used to hold specific implementation data
     */
    protected Hashtable properties;

    //----------------------------------------------------------------------------------------------------------
    /**
     * selection state of this object
     */
    protected boolean selected = false;

    //----------------------------------------------------------------------------------------------------------
    /**
     * processed status of this object
     */
    protected boolean processed = false;

    //----------------------------------------------------------------------------------------------------------
    /**
     * x position 1 of the label
     */
    private double x1;

    //----------------------------------------------------------------------------------------------------------
    /**
     * y position 1 of the label
     */
    private double y1;

    //----------------------------------------------------------------------------------------------------------
    /**
     * x position 2 of the label
     */
    private double x2;

    //----------------------------------------------------------------------------------------------------------
    /**
     * y position 2 of the label
     */
    private double y2;

    //----------------------------------------------------------------------------------------------------------
    /**
     * Creates a new instance of RtObject
     *
     * @param dicomObject
     *            the internal dicom representation of this rt object
     */
    public RtObject(DicomObject dicomObject) {

        this.dicomObject = dicomObject;
        // dicomObject must not be null and must provide a SOP common module. The UID is read once
        // and is what collections use to detect duplicates.
        sopInstanceUid = dicomObject.getSOPCommonModule().getSOPInstanceUID();

    } // constructor

    //----------------------------------------------------------------------------------------------------------
    /**
     * returns whether this rt object is available.
     *
     * @return true if all items are available, false if there are missing items
     */
    public abstract boolean isAvailable();

    //----------------------------------------------------------------------------------------------------------
    /**
     * refreshes the rt object
     */
    public abstract void refresh();

    //----------------------------------------------------------------------------------------------------------
    /**
     * make this rt object visible
     */
    public abstract void activate();

    //----------------------------------------------------------------------------------------------------------
    /**
     * deactivates this rt obejct
     */
    public abstract void deactivate();

    //----------------------------------------------------------------------------------------------------------
    /**
     * returns the dicom object
     *
     * @return the dicom object
     */
    public DicomObject getDicomObject() {
        return dicomObject;
    } // getDicomObject

    //----------------------------------------------------------------------------------------------------------
    /**
     * returns the sop instance uid of this rt object
     *
     * @return the sop instance uid of this rt object
     */
    public String getSopInstanceUid() {
        return sopInstanceUid;
    } // getSopInstanceUid

    //----------------------------------------------------------------------------------------------------------
    /**
     * returns the description of this object
     *
     * @return The description value
     */
    public String getDescription() {
        return description;
    } // getDescription

    //----------------------------------------------------------------------------------------------------------
    /**
     * returns the label of the represented object
     *
     * @return the short label
     */
    public String getLabel() {
        return label;
    } // getLabel

    //----------------------------------------------------------------------------------------------------------
    /**
     * returns if the rt object is selected
     *
     * @return true, if selected
     */
    public boolean isSelected() {
        return selected;
    }

    //----------------------------------------------------------------------------------------------------------
    /**
     * returns a representation of this rt object as string
     *
     * @return label, description, date and time joined by "-"
     */
    @Override
    public String toString() {
        // Fields that were never set appear as "null" in the result.
        return label + "-" + description + "-" + date + "-" + time;
    }

    //----------------------------------------------------------------------------------------------------------
    /**
     * holds the collection of which this item is a member
     *
     * @return the collection belonging to
     */
    public RtObjectCollection getCollection() {
        // Null until the object is added to an RtObjectCollection, which sets it.
        return collection;
    }

    //----------------------------------------------------------------------------------------------------------
    /**
     * set the collection of which this item is a member
     *
     * @param collection
     *            the collection to which this items belongs to
     */
    public void setCollection(RtObjectCollection collection) {
        this.collection = collection;
    }

    //----------------------------------------------------------------------------------------------------------
    /**
     * returns the creation date
     *
     * @return the creation date
     */
    public String getDate() {
        return date;
    }

    //----------------------------------------------------------------------------------------------------------
    /**
     * returns the creation time
     *
     * @return the creation time
     */
    public String getTime() {
        return time;
    }

    //----------------------------------------------------------------------------------------------------------
    /**
     * returns the peper diplay name for this item
     *
     * @return the display name for this item
     */
    public String getDisplayName() {
        StringBuffer sb = new StringBuffer();

        // description and secondaryLabel must both be set, since equals is called on them.
        // Example: "Plan" and "A" give "Plan - A". When both are empty, ">dummy<" is used.
        if (!description.equals("") && !secondaryLabel.equals("")) {
            sb.append(description + " - " + secondaryLabel);
        } else if (!description.equals("")) {
            sb.append(description);
        } else if (!secondaryLabel.equals("")) {
            sb.append(secondaryLabel);
        } else {
            sb.append(">dummy<");
        }

        return sb.toString();
    }

    //----------------------------------------------------------------------------------------------------------
    /**
     * set a point to this label
     *
     * @param x
     *            x pos
     * @param y
     *            y pos
     */
    public void setPoint(double x, double y) {
        // A point is stored as bounds whose two corners coincide.
        x1 = x;
        y1 = y;
        x2 = x;
        y2 = y;
    }

    //----------------------------------------------------------------------------------------------------------
    /**
     * set the bounds for textlabel
     *
     * @param x1
     *            x value for upper left corner
     * @param y1
     *            y value for upper left corner
     * @param x2
     *            x value for lower right corner
     * @param y2
     *            y value for lower right corner
     */
    public void setBounds(double x1, double y1, double x2, double y2) {
        // Stored as given. The corners are not reordered or checked.
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;

    }

    //----------------------------------------------------------------------------------------------------------
    /**
     * returns the position x-value 1
     *
     * @return the position x-value 1
     */
    double getX1() {
        return x1;
    }

    //----------------------------------------------------------------------------------------------------------
    /**
     * returns the position y-value 1
     *
     * @return the position y value 1
     */
    double getY1() {
        return y1;
    }

    //----------------------------------------------------------------------------------------------------------
    /**
     * returns the position x-value 2
     *
     * @return the position x-value 2
     */
    double getX2() {
        return x2;
    }

    //----------------------------------------------------------------------------------------------------------
    /**
     * returns the position y-value 2
     *
     * @return the position y value 2
     */
    double getY2() {
        return y2;
    }

    //----------------------------------------------------------------------------------------------------------
}// RtObject
