package com.fenvonor.jiveX.general.data.demofolder;

/**
 * Keys and constant values for the properties stored in a DemoListContainer map. DemoListContainer
 * implements this interface, so the constants are used there unqualified. Values are read through
 * the container's typed getters. getString formats Calendar values as yyyyMMddHHmmss, and
 * getBoolean accepts Boolean, String or Integer values. The default transparency set by the
 * container constructor is TRANSPARANCY_OPAQUE, so that constant's name must stay as spelled.
 */
public interface DemoListContainerProperties {


	public static final String EXCEPTION_SEPARATOR = "/";


    /**
     * Value for the PROP_TRANSP for 'free'
     */
    public static final String TRANSPARENCY_TRANSP = "TRANSP";

    /**
     * Value for the PROP_TRANSP for 'occupied'
     */
    public static final String TRANSPARANCY_OPAQUE = "OPAQUE";

    /**
     * Key for the container ID.
     */
    public static final String PROP_CONTAINER_ID = "JiveContainerDataID";

    /**
     * Parent container id.
     *
     * Used just for filter conditions to filter the page-windows of this container.
     */
    public static final String PROP_PARENT_CONTAINER_ID = "parentContainerDataID";

    /**
     * Key for the container ID of a serial container. Used if a DemoListContainer
     * is a (single date) container that belongs to a series.
     */
    public static final String PROP_CONTAINER_SERIAL_ID = "containerSerialDataID";

    /**
     * The owner name of the container.
     */
    public static final String PROP_OWNER = "containerOwner";

    /**
     * Key for the container type.
     * <br>
     * Typical property value: String
     */
    public static final String PROP_TYPE = "containerType";

    /**
     * Key to define the property if a container is public or private.
     * <br>
     * Typical property value: Boolean
     */
    public static final String PROP_PUBLIC = "containerPublicFlag";

    /**
     * Flag read with getBoolean. If neither this flag nor PROP_PUBLIC is true,
     * DemoListAccessHandler grants access only to the owner. When both flags are set, getType
     * reports PUBLIC rather than DEMO. The container constructor stores Boolean.FALSE by default.
     */
    public static final String PROP_DEMO = "containerDemoFlag";

    /**
     * Determines how to proceed if a patient folder/case (OR study) is dropped on a case collection.
     * <br>
     * Typical property value: integer.
     */
    public static final String PROP_CASE_COLLECTION_LEVEL = "containerCaseCollectionLevel";

    /**
     * Key to add whether the container cntents sharable between different WS-Servers.
     * <br>
     * Typical property value:Boolean
     */
    public static final String PROP_SHARED = "containerSharedFlag";

    /**
     * Key for the name of the DemoListContainer
     * the typical property value would be a String.
     */
    public static final String PROP_NAME = "containerName";

    /**
     * Key for the description of the DemoList Container.
     */
    public static final String PROP_DESCRIPTION = "containerDescription";

    /**
     * Key for the creation time of the DemoListContainer
     */
    public static final String PROP_CREATION_DATETIME = "containerCreationDateTime";

    /**
     * Key for the time of the last change of the containers data
     */
    public static final String PROP_LAST_CHANGE = "containerLastChangeDateTime";

    /**
     * Key for the order value of this container in the table
     * the typical property value would be an integer.
     */
    public static final String PROP_SORT_ORDER = "sortOrder";

    /**
     * Key for the instance UID of the Jive container.<br>
     * Typical property value: String.
     */
    public static final String PROP_INSTANCE_UID = "containerInstanceUID";

    /**
     * Key for the start date time of the occasions. For simple/normal demo folders that value
     * is null and/or not defined.
     */
    public static final String PROP_START_DATETIME = "containerStartDateTime";

    /**
     * Key for the end date time of the occasions, if defined. For simple/normal demo folders that value
     * is null and/or not defined.
     */
    public static final String PROP_END_DATETIME = "containerEndDateTime";

    /**
     * Key for the recur rule of the occasions, if defined. For simple/normal demo folders that value
     * is null and/or not defined.
     */
    public static final String PROP_RECUR_RULE = "containerRRule";

    /**
     * Key for the recur end date time of the occasions, if defined. For simple/normal demo folders that value
     * is null and/or not defined.
     */
    public static final String PROP_RECUR_END_DATETIME = "containerREndDateTime";

    /**
     * Key for the revision number of the containers content.
     */
    public static final String PROP_REVISION_NUMBER = "containerRevisionNumber";

    /**
     * Key for the location.
     */
    public static final String PROP_LOCATION = "containerLocation";


    /**
     * Key for the exception dates of the occasions.
     */
    public static final String PROP_EXCEPTIONDATE = "containerExceptionDate";

    /**
     * Key for the full time flag (for all day occasion)
     * The value has to be added with putBoolean!
     */
    public static final String PROP_FULL_TIME = "containerFulltimeFlag";

    /**
     * Key to add the RGB color of the occasions
     */
    public static final String PROP_CALENDAR_COLOR = "containerColorData";

    /**
     * Key for the folders panel height in pixels.
     */
    public static final String PROP_PANEL_HEIGHT = "containerPanelHeight";

    /**
     * Key for the occasions transparency. If the value is OPAQUE
     * the occasion is busy. If the value is TRANSP, then the occasion is tentative.
     * Default value is OPAQUE (busy).
     */
    public static final String PROP_TRANSP = "containerTransparency";

    /**
     * Key for the containers locked state
     */
    public static final String PROP_LOCKED = "containerLocked";

    /**
     * Key for the time until which it is allowed to enter new entries to this container.
     */
    public static final String PROP_FILLABLE_UNTIL = "containerFillableUntil";

    /**
     * Key for the occasions's appointment group that is activated.
     */
    public static final String PROP_APPOINTMENT_GROUP = "containerAppointmentGroup";

    /**
     * Key to add the occasions's appointment group list as definition of all appointment group colors.
     */
    public static final String PROP_APPOINTMENT_GROUP_LIST = "containerAppointmentGroupList";

    /**
     * Key for the DemoListContaoners activation/selection state.
     */
    public static final String PROP_ACTIVATION = "containerSelection";

    /**
     * Integer value to define the external presentation mode of the container.
     * Possible values are {@link DemoListContainer#TREE_PRESENTATION} and {@link DemoListContainer#FLAT_PRESENTATION}.
     *
     * Typical property value: Integer.
     */
    public static final String PROP_PRESENTATION_MODE = "presentationMode";

    /**
     * Key for the new container property.
     */
    public static final String PROP_NEW_CONTAINER = "newContainer";

    /**
     * Key for the content included property.
    */
    public static final String PROP_CONTENT_INCLUDED = "contentIncluded";

    /**
     * Key for the DICOM level property.
     */
    public static final String PROP_DICOM_LEVEL = "dicomLevel";

    public static final String PROP_DRAG_STARTED = "dragStarted";
    public static final String PROP_DROP_COMPLETE = "dropComplete";

    /**
     * Key for server access.
     */
    public static final String PROP_ACCESS = "containerAccess";

    /**
     * Key for conditions.
     */
    public static final String PROP_CONDITIONS = "containerConditions";

    /**
     * Key for dateEnabled
     */
    public static final String PROP_DATE_ENABLED = "dateEnabled";

    /**
     * Key for action rename
     */
    public static final String PROP_ACTION_RENAME = "actionRename";
    
    /**
     * getJiveServer casts the value to String. Any other stored type throws ClassCastException on
     * read. getString is used for this key in toString.
     */
    public static final String PROP_JIVE_SERVER = "jiveServer";

}
