package com.fenvonor.jiveX.general.data.pojo;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * JAXB binds fields, not getters, so the accessor methods here have no effect on the XML form. The
 * static constants are not bound.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "JiveContainerContentData")
public class JiveContainerContentData extends DatabaseBaseData
{
    /**
     * Keep this value fixed so that serialized instances stay readable after the class changes.
     */
    private static final long serialVersionUID = 7411267562176621192L;

    public static final String TABLE_NAME = "JiveContainerContentData";

    /**
     * Every column constant must also be added in the static block at the end. Otherwise toString
     * skips it and getCaseSensitiveName cannot find it.
     */
    public static final String JIVE_CONTAINER_CONTENT_DATA_ID = "jiveContainerContentDataID";

    public static final String JIVE_CONTAINER_DATA_ID = "jiveContainerDataID";

    public static final String JIVE_SAVED_VIEW_ID = "jiveSavedViewID";

    public static final String SORT_ORDER = "sortOrder";

    public static final String DEMO_STATUS = "demoStatus";

    public static final String DEMO_PRESENTER = "demoPresenter";

    public static final String PRESENTATION_DATE_TIME = "presentationDateTime";

    public static final String PRESENTATION_DURATION = "presentationDuration";

    public static final String STUDY_ADDED_BY = "studyAddedBy";

    public static final String STUDY_ADDED_DATE_TIME = "studyAddedDateTime";

    public static final String CONTAINER_CONTENT_CAPTURE_FLAG = "containerContentCaptureFlag";

    public static final String CONTAINER_CONTENT_CAPTURE_INDEX = "containerContentCaptureIndex";

    public static final String CONTAINER_CONTENT_FREE1 = "containerContentFree1";

    public static final String CONTAINER_CONTENT_FREE2 = "containerContentFree2";

    public static final String CONTAINER_CONTENT_FREE3 = "containerContentFree3";

    public static final String CONTAINER_CONTENT_FREE4 = "containerContentFree4";

    public static final String CONTAINER_CONTENT_FREE5 = "containerContentFree5";

    public static final String CONTAINER_CONTENT_FREE6 = "containerContentFree6";

    public static final String CONTAINER_CONTENT_FREE7 = "containerContentFree7";

    /**
     * used to store the related study instance uid
     */
    public static final String STUDY_INSTANCE_UID = "studyInstanceUID";

    /**
     * contains all column names of this class
     */
    public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

    /**
     * Constructor of class JiveContainerContentData
     */
    public JiveContainerContentData()
    {
        super();
        setSortOrder(10);
        setPresentationDuration(0);
        // The no-arg constructor stores this fixed epoch-millisecond value. The getter's fallback
        // below is a separate string default, so changing one does not change the other.
        setStudyAddedDateTime(-62170160400000l);
        setContainerContentCaptureFlag(0);
        setContainerContentCaptureIndex(0);
    }

    /**
     * Constructor of class JiveContainerContentData
     * @param copyFrom
     */
    public JiveContainerContentData(JiveContainerContentData copyFrom)
    {
        // Unlike the no-arg constructor, this one applies no defaults. The new object holds only
        // what the superclass constructor carries over from copyFrom.
        super(copyFrom);
    }

    /**
     * @param jiveContainerContentDataID the jiveContainerContentDataID to set
     */
    public void setJiveContainerContentDataID(JiveDataID jiveContainerContentDataID)
    {
        setValue(JIVE_CONTAINER_CONTENT_DATA_ID, jiveContainerContentDataID);
    }

    /**
     * @param jiveContainerContentDataID the jiveContainerContentDataID to set
     * @throws IllegalArgumentException throws exception when value is set to null
     */
    public void setJiveContainerContentDataIDWithCheck(JiveDataID jiveContainerContentDataID) throws IllegalArgumentException
    {
        // Only this variant rejects null. The plain setter above stores whatever it is given.
        if (jiveContainerContentDataID == null)
        {
            throw new IllegalArgumentException("Value can't be null jiveContainerContentDataID");
        }
        setValue(JIVE_CONTAINER_CONTENT_DATA_ID, jiveContainerContentDataID);
    }

    /**
     * @return the jiveContainerContentDataID
     */
    public JiveDataID getJiveContainerContentDataID()
    {
        return getJiveDataIDValue(JIVE_CONTAINER_CONTENT_DATA_ID);
    }

    /**
     * @param jiveContainerDataID the jiveContainerDataID to set
     */
    public void setJiveContainerDataID(long jiveContainerDataID)
    {
        setValue(JIVE_CONTAINER_DATA_ID, jiveContainerDataID);
    }

    /**
     * @return the jiveContainerDataID
     */
    public long getJiveContainerDataID()
    {
        return getLongValue(JIVE_CONTAINER_DATA_ID);
    }

    /**
     * @param jiveSavedViewID the jiveSavedViewID to set
     */
    public void setJiveSavedViewID(double jiveSavedViewID)
    {
        setValue(JIVE_SAVED_VIEW_ID, jiveSavedViewID);
    }

    /**
     * @return the jiveSavedViewID
     */
    public double getJiveSavedViewID()
    {
        return getDoubleValue(JIVE_SAVED_VIEW_ID);
    }

    /**
     * @param sortOrder the sortOrder to set
     */
    public void setSortOrder(int sortOrder)
    {
        setValue(SORT_ORDER, sortOrder);
    }

    /**
     * @return the sortOrder
     */
    public int getSortOrder()
    {
        // This fallback of 10 matches the default set in the no-arg constructor. Keep the two in
        // step, or new and loaded rows will disagree.
        return getIntegerValue(SORT_ORDER, 10);
    }

    /**
     * @param demoStatus the demoStatus to set
     */
    public void setDemoStatus(String demoStatus)
    {
        setValue(DEMO_STATUS, demoStatus);
    }

    /**
     * @param demoStatus the demoStatus to set
     * @throws IllegalArgumentException throws exception when value is too long for field demoStatus
     */
    public void setDemoStatusWithCheck(String demoStatus) throws IllegalArgumentException
    {
        // The limit counts UTF-16 chars from String.length(), not bytes. A null value passes the
        // check. The plain setter above checks no length at all.
        if ((demoStatus != null) && (demoStatus.length() > 16))
        {
            throw new IllegalArgumentException("Value too long for field demoStatus; limit = 16");
        }

        setValue(DEMO_STATUS, demoStatus);
    }

    /**
     * @return the demoStatus
     */
    public String getDemoStatus()
    {
        return getStringValue(DEMO_STATUS);
    }

    /**
     * @param demoPresenter the demoPresenter to set
     */
    public void setDemoPresenter(String demoPresenter)
    {
        setValue(DEMO_PRESENTER, demoPresenter);
    }

    /**
     * @param demoPresenter the demoPresenter to set
     * @throws IllegalArgumentException throws exception when value is too long for field demoPresenter
     */
    public void setDemoPresenterWithCheck(String demoPresenter) throws IllegalArgumentException
    {
        // Same rule as demoStatus, with a limit of 96. Null passes.
        if ((demoPresenter != null) && (demoPresenter.length() > 96))
        {
            throw new IllegalArgumentException("Value too long for field demoPresenter; limit = 96");
        }

        setValue(DEMO_PRESENTER, demoPresenter);
    }

    /**
     * @return the demoPresenter
     */
    public String getDemoPresenter()
    {
        return getStringValue(DEMO_PRESENTER);
    }

    /**
     * @param presentationDateTime the presentationDateTime to set
     */
    public void setPresentationDateTime(long presentationDateTime)
    {
        setValue(PRESENTATION_DATE_TIME, presentationDateTime);
    }

    /**
     * @return the presentationDateTime
     */
    public long getPresentationDateTime()
    {
        return getLongValue(PRESENTATION_DATE_TIME);
    }

    /**
     * @param presentationDuration the presentationDuration to set
     */
    public void setPresentationDuration(long presentationDuration)
    {
        setValue(PRESENTATION_DURATION, presentationDuration);
    }

    /**
     * @return the presentationDuration
     */
    public long getPresentationDuration()
    {
        // This fallback of 0 matches the constructor default.
        return getLongValue(PRESENTATION_DURATION, 0L);
    }

    /**
     * @param studyAddedBy the studyAddedBy to set
     */
    public void setStudyAddedBy(String studyAddedBy)
    {
        setValue(STUDY_ADDED_BY, studyAddedBy);
    }

    /**
     * @param studyAddedBy the studyAddedBy to set
     * @throws IllegalArgumentException throws exception when value is too long for field studyAddedBy
     */
    public void setStudyAddedByWithCheck(String studyAddedBy) throws IllegalArgumentException
    {
        // The length check runs before the null check, so a null value gets the null message, not
        // the length one. This is the only String setter here that rejects null.
        if ((studyAddedBy != null) && (studyAddedBy.length() > 96))
        {
            throw new IllegalArgumentException("Value too long for field studyAddedBy; limit = 96");
        }

        if (studyAddedBy == null)
        {
            throw new IllegalArgumentException("Value can't be null studyAddedBy");
        }
        setValue(STUDY_ADDED_BY, studyAddedBy);
    }

    /**
     * @return the studyAddedBy
     */
    public String getStudyAddedBy()
    {
        return getStringValue(STUDY_ADDED_BY);
    }

    /**
     * @param studyAddedDateTime the studyAddedDateTime to set
     */
    public void setStudyAddedDateTime(long studyAddedDateTime)
    {
        setValue(STUDY_ADDED_DATE_TIME, studyAddedDateTime);
    }

    /**
     * @param studyAddedDateTime the studyAddedDateTime to set
     */
    public void setStudyAddedDateTimeAsDate(Date studyAddedDateTime)
    {
        // Stores the Date through the superclass timestamp helper, into the same column that the
        // long setter above writes.
        setTimestampValueAsDate(STUDY_ADDED_DATE_TIME, studyAddedDateTime);
    }

    /**
     * @return the studyAddedDateTime
     */
    public long getStudyAddedDateTime()
    {
        // The string is the fallback used only when no value is stored. Rows built by the no-arg
        // constructor already hold the long set there.
        return getTimestampValue(STUDY_ADDED_DATE_TIME, "0000-00-00 00:00:00");
    }

    /**
     * @return the studyAddedDateTime
     */
    public Date getStudyAddedDateTimeAsDate()
    {
        // Reads the same column as getStudyAddedDateTime, returned as a Date by the superclass
        // helper.
        return getTimestampValueAsDate(STUDY_ADDED_DATE_TIME);
    }

    /**
     * @param containerContentCaptureFlag the containerContentCaptureFlag to set
     */
    public void setContainerContentCaptureFlag(int containerContentCaptureFlag)
    {
        setValue(CONTAINER_CONTENT_CAPTURE_FLAG, containerContentCaptureFlag);
    }

    /**
     * @return the containerContentCaptureFlag
     */
    public int getContainerContentCaptureFlag()
    {
        // This fallback of 0 matches the constructor default.
        return getIntegerValue(CONTAINER_CONTENT_CAPTURE_FLAG, 0);
    }

    /**
     * @param containerContentCaptureIndex the containerContentCaptureIndex to set
     */
    public void setContainerContentCaptureIndex(int containerContentCaptureIndex)
    {
        setValue(CONTAINER_CONTENT_CAPTURE_INDEX, containerContentCaptureIndex);
    }

    /**
     * @return the containerContentCaptureIndex
     */
    public int getContainerContentCaptureIndex()
    {
        // This fallback of 0 matches the constructor default.
        return getIntegerValue(CONTAINER_CONTENT_CAPTURE_INDEX, 0);
    }

    /**
     * @param containerContentFree1 the containerContentFree1 to set
     */
    public void setContainerContentFree1(String containerContentFree1)
    {
        setValue(CONTAINER_CONTENT_FREE1, containerContentFree1);
    }

    /**
     * @param containerContentFree1 the containerContentFree1 to set
     * @throws IllegalArgumentException throws exception when value is too long for field containerContentFree1
     */
    public void setContainerContentFree1WithCheck(String containerContentFree1) throws IllegalArgumentException
    {
        // Each of the free fields 1 to 7 has a limit of 255. The plain setters accept any length.
        if ((containerContentFree1 != null) && (containerContentFree1.length() > 255))
        {
            throw new IllegalArgumentException("Value too long for field containerContentFree1; limit = 255");
        }

        setValue(CONTAINER_CONTENT_FREE1, containerContentFree1);
    }

    /**
     * @return the containerContentFree1
     */
    public String getContainerContentFree1()
    {
        return getStringValue(CONTAINER_CONTENT_FREE1);
    }

    /**
     * @param containerContentFree2 the containerContentFree2 to set
     */
    public void setContainerContentFree2(String containerContentFree2)
    {
        setValue(CONTAINER_CONTENT_FREE2, containerContentFree2);
    }

    /**
     * @param containerContentFree2 the containerContentFree2 to set
     * @throws IllegalArgumentException throws exception when value is too long for field containerContentFree2
     */
    public void setContainerContentFree2WithCheck(String containerContentFree2) throws IllegalArgumentException
    {
        if ((containerContentFree2 != null) && (containerContentFree2.length() > 255))
        {
            throw new IllegalArgumentException("Value too long for field containerContentFree2; limit = 255");
        }

        setValue(CONTAINER_CONTENT_FREE2, containerContentFree2);
    }

    /**
     * @return the containerContentFree2
     */
    public String getContainerContentFree2()
    {
        return getStringValue(CONTAINER_CONTENT_FREE2);
    }

    /**
     * @param containerContentFree3 the containerContentFree3 to set
     */
    public void setContainerContentFree3(String containerContentFree3)
    {
        setValue(CONTAINER_CONTENT_FREE3, containerContentFree3);
    }

    /**
     * @param containerContentFree3 the containerContentFree3 to set
     * @throws IllegalArgumentException throws exception when value is too long for field containerContentFree3
     */
    public void setContainerContentFree3WithCheck(String containerContentFree3) throws IllegalArgumentException
    {
        if ((containerContentFree3 != null) && (containerContentFree3.length() > 255))
        {
            throw new IllegalArgumentException("Value too long for field containerContentFree3; limit = 255");
        }

        setValue(CONTAINER_CONTENT_FREE3, containerContentFree3);
    }

    /**
     * @return the containerContentFree3
     */
    public String getContainerContentFree3()
    {
        return getStringValue(CONTAINER_CONTENT_FREE3);
    }

    /**
     * @param containerContentFree4 the containerContentFree4 to set
     */
    public void setContainerContentFree4(String containerContentFree4)
    {
        setValue(CONTAINER_CONTENT_FREE4, containerContentFree4);
    }

    /**
     * @param containerContentFree4 the containerContentFree4 to set
     * @throws IllegalArgumentException throws exception when value is too long for field containerContentFree4
     */
    public void setContainerContentFree4WithCheck(String containerContentFree4) throws IllegalArgumentException
    {
        if ((containerContentFree4 != null) && (containerContentFree4.length() > 255))
        {
            throw new IllegalArgumentException("Value too long for field containerContentFree4; limit = 255");
        }

        setValue(CONTAINER_CONTENT_FREE4, containerContentFree4);
    }

    /**
     * @return the containerContentFree4
     */
    public String getContainerContentFree4()
    {
        return getStringValue(CONTAINER_CONTENT_FREE4);
    }

    /**
     * @param containerContentFree5 the containerContentFree5 to set
     */
    public void setContainerContentFree5(String containerContentFree5)
    {
        setValue(CONTAINER_CONTENT_FREE5, containerContentFree5);
    }

    /**
     * @param containerContentFree5 the containerContentFree5 to set
     * @throws IllegalArgumentException throws exception when value is too long for field containerContentFree5
     */
    public void setContainerContentFree5WithCheck(String containerContentFree5) throws IllegalArgumentException
    {
        if ((containerContentFree5 != null) && (containerContentFree5.length() > 255))
        {
            throw new IllegalArgumentException("Value too long for field containerContentFree5; limit = 255");
        }

        setValue(CONTAINER_CONTENT_FREE5, containerContentFree5);
    }

    /**
     * @return the containerContentFree5
     */
    public String getContainerContentFree5()
    {
        return getStringValue(CONTAINER_CONTENT_FREE5);
    }

    /**
     * @param containerContentFree6 the containerContentFree6 to set
     */
    public void setContainerContentFree6(String containerContentFree6)
    {
        setValue(CONTAINER_CONTENT_FREE6, containerContentFree6);
    }

    /**
     * @param containerContentFree6 the containerContentFree6 to set
     * @throws IllegalArgumentException throws exception when value is too long for field containerContentFree6
     */
    public void setContainerContentFree6WithCheck(String containerContentFree6) throws IllegalArgumentException
    {
        if ((containerContentFree6 != null) && (containerContentFree6.length() > 255))
        {
            throw new IllegalArgumentException("Value too long for field containerContentFree6; limit = 255");
        }

        setValue(CONTAINER_CONTENT_FREE6, containerContentFree6);
    }

    /**
     * @return the containerContentFree6
     */
    public String getContainerContentFree6()
    {
        return getStringValue(CONTAINER_CONTENT_FREE6);
    }

    /**
     * @param containerContentFree7 the containerContentFree7 to set
     */
    public void setContainerContentFree7(String containerContentFree7)
    {
        setValue(CONTAINER_CONTENT_FREE7, containerContentFree7);
    }

    /**
     * @param containerContentFree7 the containerContentFree7 to set
     * @throws IllegalArgumentException throws exception when value is too long for field containerContentFree7
     */
    public void setContainerContentFree7WithCheck(String containerContentFree7) throws IllegalArgumentException
    {
        if ((containerContentFree7 != null) && (containerContentFree7.length() > 255))
        {
            throw new IllegalArgumentException("Value too long for field containerContentFree7; limit = 255");
        }

        setValue(CONTAINER_CONTENT_FREE7, containerContentFree7);
    }

    /**
     * @return the containerContentFree7
     */
    public String getContainerContentFree7()
    {
        return getStringValue(CONTAINER_CONTENT_FREE7);
    }

    /**
     * @param studyInstanceUID the studyInstanceUID to set
     */
    public void setStudyInstanceUID(String studyInstanceUID)
    {
        setValue(STUDY_INSTANCE_UID, studyInstanceUID);
    }

    /**
     * @param studyInstanceUID the studyInstanceUID to set
     * @throws IllegalArgumentException throws exception when value is too long for field studyInstanceUID
     */
    public void setStudyInstanceUIDWithCheck(String studyInstanceUID) throws IllegalArgumentException
    {
        // The limit is 64 chars. Null passes.
        if ((studyInstanceUID != null) && (studyInstanceUID.length() > 64))
        {
            throw new IllegalArgumentException("Value too long for field studyInstanceUID; limit = 64");
        }

        setValue(STUDY_INSTANCE_UID, studyInstanceUID);
    }

    /**
     * @return the studyInstanceUID
     */
    public String getStudyInstanceUID()
    {
        return getStringValue(STUDY_INSTANCE_UID);
    }

    /**
     * Returns the first entry in COLUMN_NAMES that matches ignoring case, or null if none matches.
     * A null columnName never matches, because equalsIgnoreCase(null) is false.
     */
    public String getCaseSensitiveName(String columnName)
    {
        for (String originalName : COLUMN_NAMES)
        {
            if (originalName.equalsIgnoreCase(columnName))
            {
                return originalName;
            }
        }
        return null;
    }

    /**
     * checks if this object is modified compared with another object
     * @param compareTo
     * @return true if different
     */
    public boolean isModified(JiveContainerContentData compareTo)
    {
        if (compareTo == null)
        {
            return true;
        }

        // The ID is an object that may be null, so Objects.equals is used. Two null IDs count as
        // unchanged here, even though equals treats them as unequal.
        if (!Objects.equals(getJiveContainerContentDataID(), compareTo.getJiveContainerContentDataID()))
        {
            return true;
        }
        if (getJiveContainerDataID() != compareTo.getJiveContainerDataID())
        {
            return true;
        }
        // The saved view ID is held as a double and compared exactly, with no tolerance.
        if (getJiveSavedViewID() != compareTo.getJiveSavedViewID())
        {
            return true;
        }
        if (getSortOrder() != compareTo.getSortOrder())
        {
            return true;
        }
        if (!Objects.equals(getDemoStatus(), compareTo.getDemoStatus()))
        {
            return true;
        }
        if (!Objects.equals(getDemoPresenter(), compareTo.getDemoPresenter()))
        {
            return true;
        }
        if (getPresentationDateTime() != compareTo.getPresentationDateTime())
        {
            return true;
        }
        if (getPresentationDuration() != compareTo.getPresentationDuration())
        {
            return true;
        }
        if (!Objects.equals(getStudyAddedBy(), compareTo.getStudyAddedBy()))
        {
            return true;
        }
        // The timestamp is the only field not compared with != or Objects.equals. It goes through
        // timestampValueEquals instead.
        if (!timestampValueEquals(getStudyAddedDateTime(), compareTo.getStudyAddedDateTime()))
        {
            return true;
        }
        if (getContainerContentCaptureFlag() != compareTo.getContainerContentCaptureFlag())
        {
            return true;
        }
        if (getContainerContentCaptureIndex() != compareTo.getContainerContentCaptureIndex())
        {
            return true;
        }
        if (!Objects.equals(getContainerContentFree1(), compareTo.getContainerContentFree1()))
        {
            return true;
        }
        if (!Objects.equals(getContainerContentFree2(), compareTo.getContainerContentFree2()))
        {
            return true;
        }
        if (!Objects.equals(getContainerContentFree3(), compareTo.getContainerContentFree3()))
        {
            return true;
        }
        if (!Objects.equals(getContainerContentFree4(), compareTo.getContainerContentFree4()))
        {
            return true;
        }
        if (!Objects.equals(getContainerContentFree5(), compareTo.getContainerContentFree5()))
        {
            return true;
        }
        if (!Objects.equals(getContainerContentFree6(), compareTo.getContainerContentFree6()))
        {
            return true;
        }
        if (!Objects.equals(getContainerContentFree7(), compareTo.getContainerContentFree7()))
        {
            return true;
        }
        if (!Objects.equals(getStudyInstanceUID(), compareTo.getStudyInstanceUID()))
        {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // The hash uses only the ID, which matches equals. With a null ID it is 31 * 1 + 0 = 31.
        // Changing the ID of an object held in a hash-based collection moves it to a different
        // bucket, so do not do that.
        result = prime * result + ((getJiveContainerContentDataID() == null) ? 0 : getJiveContainerContentDataID().hashCode());
        return result;
    }

    /**
     * Equality means "same ID" only. Two rows with different content but the same ID are equal.
     * Use isModified to compare content.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof JiveContainerContentData))
        {
            return false;
        }
        JiveContainerContentData compareTo = (JiveContainerContentData) obj;
        // An object whose ID is null is never equal to another object, not even to one that also
        // has a null ID. It is still equal to itself, because the identity check above runs first.
        if (getJiveContainerContentDataID() == null)
        {
            return false;
        }
        if (!getJiveContainerContentDataID().equals(compareTo.getJiveContainerContentDataID()))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        // Prints one "name: value" line per entry in COLUMN_NAMES, in list order. A null value
        // prints as "null".
        StringBuilder sb = new StringBuilder();
        sb.append("JiveContainerContentData\n");
        for (String columnName : COLUMN_NAMES)
        {
            sb.append(columnName);
            sb.append(": ");
            sb.append(getValue(columnName));
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * This block runs after the list initializer above, because static initializers run in source
     * order. The order of these adds is the order toString prints and the order
     * getCaseSensitiveName searches.
     */
    static
    {
        COLUMN_NAMES.add(JIVE_CONTAINER_CONTENT_DATA_ID);
        COLUMN_NAMES.add(JIVE_CONTAINER_DATA_ID);
        COLUMN_NAMES.add(JIVE_SAVED_VIEW_ID);
        COLUMN_NAMES.add(SORT_ORDER);
        COLUMN_NAMES.add(DEMO_STATUS);
        COLUMN_NAMES.add(DEMO_PRESENTER);
        COLUMN_NAMES.add(PRESENTATION_DATE_TIME);
        COLUMN_NAMES.add(PRESENTATION_DURATION);
        COLUMN_NAMES.add(STUDY_ADDED_BY);
        COLUMN_NAMES.add(STUDY_ADDED_DATE_TIME);
        COLUMN_NAMES.add(CONTAINER_CONTENT_CAPTURE_FLAG);
        COLUMN_NAMES.add(CONTAINER_CONTENT_CAPTURE_INDEX);
        COLUMN_NAMES.add(CONTAINER_CONTENT_FREE1);
        COLUMN_NAMES.add(CONTAINER_CONTENT_FREE2);
        COLUMN_NAMES.add(CONTAINER_CONTENT_FREE3);
        COLUMN_NAMES.add(CONTAINER_CONTENT_FREE4);
        COLUMN_NAMES.add(CONTAINER_CONTENT_FREE5);
        COLUMN_NAMES.add(CONTAINER_CONTENT_FREE6);
        COLUMN_NAMES.add(CONTAINER_CONTENT_FREE7);
        COLUMN_NAMES.add(STUDY_INSTANCE_UID);
    }
}
