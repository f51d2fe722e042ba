package com.fenvonor.jiveX.general.message;

/**
 * This Message will be send to the server where the requested data resides and moves the Data
 * to the host where the corresponding client sent this Message via a ConfirmMoveMessage
 */
public class RequestMoveMessage implements JiveMessage {

    private static final long serialVersionUID = 4968173348587521184l;


    private String target;

    private String[] patientUIDs;

    private String[] studyUIDs;

    private String[] seriesUIDs;

    private String[] imageUIDs;

    private String genericDataTypeName;

    private String[] description;

    /**
     * Creates a new RequestMoveMessage
     * <p>
     * The specified Lists of IDs, for Patients, Studies, Series and Images should
     * correspond to each other, so that Patient[1] relates to Study[1], Serie[1] and Image[1]
     * <p>
     * A null-entry in the list of selects all Entries in the subcategories
     */
    public RequestMoveMessage(String target, String[] description,
                              String[] patientUIDs, String[] studyUIDs,
                              String[] seriesUIDs, String[] imageUIDs, String genericDataTypeName)
    {
        // The arrays are kept by reference, so changes the caller makes to them afterwards are
        // visible here. Index i of each array is meant to describe the same item.
        this.target = target;
        this.genericDataTypeName = genericDataTypeName;
        this.patientUIDs = patientUIDs;
        this.studyUIDs = studyUIDs;
        this.seriesUIDs = seriesUIDs;
        this.imageUIDs = imageUIDs;
        this.description = description;
    }


    /**
     * Leaves all UID arrays, the description and genericDataTypeName null.
     */
    public RequestMoveMessage(String target) {
        this.target = target;
    }

    /**
     * Returns the genericDataTypeName
     * <p>
     * The GenericDataTypeName is needed to connect properly to the remote IOS
     *
     * @return the GenericDataTypeName
     */
    public String getRealTarget() {
        return genericDataTypeName;
    }


    /**
     * Returns the List of Patient IDs
     *
     * @return
     */
    public String[] getPatientUIDs() {
        return patientUIDs;
    }

    /**
     * Returns the List of Study IDs
     *
     * @return
     */
    public String[] getStudyUIDs() {
        return studyUIDs;
    }

    /**
     * Returns the List of Series IDs
     *
     * @return
     */
    public String[] getSeriesUIDs() {
        return seriesUIDs;
    }

    /**
     * Returns the List of Image IDs
     *
     * @return
     */
    public String[] getImageUIDs() {
        return imageUIDs;
    }

    public String getRealGenericDataTypeName() {
        return target;
    }

    @Override
    public String toString() {
        // Each non-null array is listed with every element followed by ", ". For patientUIDs {"a",
        // "b"} the text contains ", patientUIDs: a, b, ". Null arrays are omitted, and null
        // elements print as "null".
        String returnString = this.getClass().getSimpleName() +
                " Target: " + target +
                ", GenericDataTypeName: " + genericDataTypeName;
        if (patientUIDs != null) {
            returnString += ", patientUIDs: ";
            for (int i = 0; i < patientUIDs.length; i++) {
                returnString += (patientUIDs[i]) + ", ";
            }
        }
        if (studyUIDs != null) {
            returnString += ", studyUIDs: ";
            for (int i = 0; i < studyUIDs.length; i++) {
                returnString += (studyUIDs[i]) + ", ";
            }
        }
        if (seriesUIDs != null) {
            returnString += ", seriesUIDs: ";
            for (int i = 0; i < seriesUIDs.length; i++) {
                returnString += (seriesUIDs[i]) + ", ";
            }
        }
        if (imageUIDs != null) {
            returnString += ", imageUIDs: ";
            for (int i = 0; i < imageUIDs.length; i++) {
                returnString += (imageUIDs[i]) + ", ";
            }
        }
        if (description != null) {
            returnString += ", description: ";
            for (int i = 0; i < description.length; i++) {
                returnString += (description[i]) + ", ";
            }
        }
        return returnString;
    }


    /**
     * Returns the stored array itself, so writes to it change this message.
     */
    public String[] getDescription() {
        return description;
    }
}
