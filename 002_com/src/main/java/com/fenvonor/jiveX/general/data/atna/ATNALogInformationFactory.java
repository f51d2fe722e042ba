/*
 * Builds audit records of type ATNALogInformation, one public method per kind of audited event:
 * application start and stop, logins, DICOM access, deletions and queries, document exchange,
 * value-set export, patient and procedure records, and EPA uploads and imports. Each method
 * follows the same path. It checks the required arguments with requireNonNull, gets a fresh record
 * from createInfo stamped with the application name given at construction, and stores string
 * attributes under fixed keys such as eventID, eventTypeCode, eventActionCode, userName,
 * hostnameOrIP and success. Two helpers shape the values: fixNullValue turns absent patient data
 * into "unknown", and addSamlSummaryAttributes copies SAML details in. The only state shared
 * between calls is the final application name, so methods can be called in any order and each
 * returned record belongs to its caller.
 */
package com.fenvonor.jiveX.general.data.atna;

import static java.util.Objects.requireNonNull;

import com.fenvonor.jiveX.features.atna.pojo.CodedValueType;
import com.fenvonor.jiveX.general.data.atna.codes.EventID;
import com.fenvonor.jiveX.general.data.atna.codes.EventTypeCode;
import com.fenvonor.jiveX.general.data.atna.codes.VisusAuditTrailCodes;
import com.fenvonor.tools.lang.StringTool;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Instances hold nothing but the application name, so one factory can serve every audit event of
 * that application.
 */
public class ATNALogInformationFactory {

    /**
     * Shared by the document-exchange methods that take sourceEndpoint and targetEndpoint, so
     * their null checks all report the same message.
     */
    public static final String SOURCE_ENDPOINT_MUST_NOT_BE_NULL = "sourceEndpoint must not be null!";

    public static final String TARGET_ENDPOINT_MUST_NOT_BE_NULL = "targetEndpoint must not be null!";

    /**
     * Passed into every record built by createInfo; it cannot be null because the constructor
     * rejects null.
     */
    private final String application;

    public ATNALogInformationFactory(final String application) {
        // Fails fast with a NullPointerException, so no factory can exist without an application
        // name.
        this.application = requireNonNull(application, "application must not be null!");
    }

    /**
     * Every public factory method starts here, so each call gets its own new record and no
     * attributes carry over between calls.
     */
    private ATNALogInformation createInfo() {
        return new ATNALogInformation(application);
    }

    /**
     * Creates an ATNALogInformation for Application Activity auditing
     * 
     * @param eventTypeCode
     *            must be an EventTypCode with either APPL_START or APPL_STOP
     * @param applicationHostOrIP
     *            the hostname or IP address of the hosting computer
     * @param applicationUser
     *            the name of the user account associated with the process
     * @return the created log information
     */
    public ATNALogInformation createApplicationActivity(final CodedValueType eventTypeCode, final String applicationHostOrIP,
            final String applicationUser) {
        
        // All three checks run before any record is built, so a null argument throws
        // NullPointerException and returns no half-filled record.
        requireNonNull(eventTypeCode, "eventTypeCode must not be null!");
        requireNonNull(applicationHostOrIP, "applicationHostOrIP must not be null!");
        requireNonNull(applicationUser, "applicationUser must not be null!");

        // Only the code string of the coded value is read from here on; its code system and
        // display text are neither checked nor stored.
        final String eventCode = eventTypeCode.getCode();
        // Accepts the value only when its code equals the APPLICATION_START or APPLICATION_STOP
        // code. Because only codes are compared, a coded value whose code matches
        // APPLICATION_START is accepted whatever its other fields hold; any other code, for
        // example the LOGIN code, throws IllegalArgumentException.
        if (!(eventCode.equals(EventTypeCode.APPLICATION_START.getCode()) || eventCode.equals(EventTypeCode.APPLICATION_STOP.getCode())))
            throw new IllegalArgumentException("illegal event type code: " + eventTypeCode);

        final ATNALogInformation info = createInfo();
        // Stores the caller's code string, which the check above has limited to the two allowed
        // codes.
        info.setAttribute("eventTypeCode", eventCode);
        info.setAttribute("eventID", EventID.APPLICATION_ACTIVITY.getCode());
        info.setAttribute("userName", applicationUser);
        info.setAttribute("hostnameOrIP", applicationHostOrIP);
        return info;
    }

    /**
     * Creates an ATNALogInformation for DICOM Study Deleted auditing
     * 
     * @param userName
     * @param userIPAddress
     * @param studyInstanceUID
     * @param patientsID
     * @param patientsName
     * @param success
     * @return
     */
    public ATNALogInformation createDicomStudyDeleted(final String userName, final String userIPAddress,
            final String studyInstanceUID, final String patientsID, final String patientsName, final boolean success) {

        // Patient ID and name are not checked because fixNullValue replaces a null with "unknown"
        // further down.
        requireNonNull(userName, "userName must not be null!");
        requireNonNull(userIPAddress, "userIPAddress must not be null!");
        requireNonNull(studyInstanceUID, "studyInstanceUID must not be null!");

        final ATNALogInformation info = createInfo();
        info.setAttribute("eventID", EventID.DICOM_STUDY_DELETED.getCode());
        // The action code is fixed at "D" for every study-deleted record; only the success flag
        // tells a failed deletion apart.
        info.setAttribute("eventActionCode", "D");
        info.setAttribute("userName", userName);
        info.setAttribute("hostnameOrIP", userIPAddress);
        // The boolean is stored as the text "true" or "false", as in every other method that
        // records success.
        info.setAttribute("success", Boolean.toString(success));
        // A null patient ID or name is stored as "unknown", so these two keys always hold a
        // non-null value.
        info.setAttribute("patientsID", fixNullValue(patientsID));
        info.setAttribute("patientsName", fixNullValue(patientsName));
        info.setAttribute("studyInstanceUID", studyInstanceUID);
        return info;
    }

    /**
     * Maps null to the placeholder "unknown" and returns every other value unchanged, including an
     * empty string. It is protected, so a subclass may override it, and that changes the
     * placeholder for every method that calls it.
     */
    protected String fixNullValue(final String value) {
        if (value == null)
            return "unknown";
        return value;
    }

    /**
     * Creates an ATNALogInformation for Security Alert auditing
     * 
     * @param userName
     * @param userIPAddress
     * @param eventTypeCode
     * @return
     */
    public ATNALogInformation createSecurityAlert(final String userName, final String userIPAddress,
            final CodedValueType eventTypeCode) {

        requireNonNull(userName, "userName must not be null!");
        requireNonNull(userIPAddress, "userIPAddress must not be null!");
        // The event type code comes from the caller and is not limited to a set of values, unlike
        // createApplicationActivity.
        requireNonNull(eventTypeCode, "eventTypeCode must not be null!");

        final ATNALogInformation info = createInfo();
        // The event ID is fixed to SECURITY_ALERT; the caller's code only sets the event type.
        info.setAttribute("eventID", EventID.SECURITY_ALERT.getCode());
        info.setAttribute("eventTypeCode", eventTypeCode.getCode());
        info.setAttribute("userName", userName);
        info.setAttribute("hostnameOrIP", userIPAddress);
        // The action code is fixed at "E" for security alerts.
        info.setAttribute("eventActionCode", "E");
        return info;
    }

    /**
     * Creates an ATNALogInformation for User Authentication auditing
     * 
     * @param actionType
     *            must be "login" or "logout"
     * @param userName
     * @param hostnameOrIP
     * @param successful
     * @return
     */
    public ATNALogInformation createUserAuthentication(final String actionType, final String userName, final String hostnameOrIP,
            final boolean successful) {
        
        requireNonNull(actionType, "actionType must not be null!");
        requireNonNull(hostnameOrIP, "hostnameOrIP must not be null!");
        requireNonNull(userName, "userName must not be null!");

        String eventTypeCode;
        // The match ignores case, so "Login" and "LOGOUT" are accepted. Surrounding spaces are not
        // trimmed, so " login" falls through to the exception.
        if ("login".equalsIgnoreCase(actionType))
            eventTypeCode = EventTypeCode.LOGIN.getCode();
        else if ("logout".equalsIgnoreCase(actionType))
            eventTypeCode = EventTypeCode.LOGOUT.getCode();
        else
            throw new IllegalArgumentException("wrong action for user authentication: " + actionType);

        final ATNALogInformation info = createInfo();
        info.setAttribute("eventTypeCode", eventTypeCode);
        info.setAttribute("eventID", EventID.USER_AUTHENTICATION.getCode());
        info.setAttribute("userName", userName);
        info.setAttribute("hostnameOrIP", hostnameOrIP);
        // Stored as "true" or "false", so a failed login is recorded as well as a successful one.
        info.setAttribute("success", Boolean.toString(successful));
        return info;
    }

    /**
     * Creates an ATNALogInformation for Register Document set for Repository
     * 
     * @param patientID
     * @param patientName
     * @param submissionSetUniqueID
     * @param registryEndpoint
     * @param success
     * @param samlSummary
     * @return
     */
    public ATNALogInformation createRegisterDocumentSetForRepository(final String patientID, final String patientName,
            final String submissionSetUniqueID, final String registryEndpoint, final boolean success, final SamlSummary samlSummary) {

        // Only patientName is required here while patientID may be null; a null patientID is
        // stored as "unknown" below, and since patientName is never null, fixNullValue leaves it
        // as given.
        requireNonNull(patientName, "patientName must not be null!");
        requireNonNull(submissionSetUniqueID, "submissionSetUniqueID must not be null!");
        requireNonNull(registryEndpoint, "registryEndpoint must not be null!");

        final ATNALogInformation info = createInfo();
        // Recorded as an EXPORT event with action code "R" and the register-document-set event
        // type.
        info.setAttribute("eventID", EventID.EXPORT.getCode());
        info.setAttribute("eventActionCode", "R");
        info.setAttribute("eventTypeCode", EventTypeCode.IHE_XDSB_REGISTER_DS.getCode());
        info.setAttribute("submissionSetUniqueID", submissionSetUniqueID);
        // The registry endpoint is the target of the export and is stored under targetEndpoint.
        info.setAttribute("targetEndpoint", registryEndpoint);
        info.setAttribute("success", Boolean.toString(success));
        info.setAttribute("patientsID", fixNullValue(patientID));
        info.setAttribute("patientsName", fixNullValue(patientName));
        // Added last, so when a SAML summary is given its formatted user name is the last value
        // written to userName.
        addSamlSummaryAttributes(samlSummary, info);
        return info;
    }

    /**
     * Creates an ATNALogInformation for "Provide and Register Document Set" on Source site
     * 
     * @param patientID
     * @param patientName
     * @param submissionSetUniqueID
     * @param repositoryEndpoint
     * @param success
     * @param samlSummary
     * @return
     */
    public ATNALogInformation
            createProvideAndRegisterDocumentSetForSource(final String patientID, final String patientName,
                    final String submissionSetUniqueID, final String repositoryEndpoint, final boolean success,
                    final SamlSummary samlSummary) {

        // Patient ID and name are optional and become "unknown" when null. The SAML summary may
        // also be null, in which case no SAML keys are added.
        requireNonNull(submissionSetUniqueID, "submissionSetUniqueID must not be null!");
        requireNonNull(repositoryEndpoint, "repositoryEndpoint must not be null!");

        final ATNALogInformation info = createInfo();
        info.setAttribute("eventID", EventID.EXPORT.getCode());
        info.setAttribute("eventActionCode", "R");
        // Same attributes as createRegisterDocumentSetForRepository except for the event type
        // code, which marks a provide-and-register request.
        info.setAttribute("eventTypeCode", EventTypeCode.IHE_XDSB_PNR_DS.getCode());
        info.setAttribute("submissionSetUniqueID", submissionSetUniqueID);
        info.setAttribute("targetEndpoint", repositoryEndpoint);
        info.setAttribute("success", Boolean.toString(success));
        info.setAttribute("patientsID", fixNullValue(patientID));
        info.setAttribute("patientsName", fixNullValue(patientName));
        addSamlSummaryAttributes(samlSummary, info);
        return info;
    }

    /**
     * Creates an <code>ATNALogInformation</code> for auditing DICOM Instances Accessed
     * 
     * @param actionCode
     *            must not be <code>null</code>
     * @param userName
     *            must not be <code>null</code>
     * @param userHostnameOrIP
     *            optional
     * @param studyInstanceUID
     *            must not be <code>null</code>
     * @param patientID
     *            optional
     * @param patientName
     *            optional
     * @param success
     *            true for success
     * @return
     */
    public ATNALogInformation createDicomInstancesAccessed(final String actionCode, final String userName,
            final String userHostnameOrIP, final String studyInstanceUID, final String patientID, final String patientName,
            final boolean success) {

        // Patient ID, patient name and host are optional; the first two fall back to "unknown",
        // while the host is stored as given, even when null.
        requireNonNull(actionCode, "actionCode must not be null!");
        requireNonNull(userName, "userName must not be null!");
        requireNonNull(studyInstanceUID, "studyInstanceUID must not be null!");

        final ATNALogInformation info = createInfo();

        info.setAttribute("eventID", EventID.DICOM_INSTANCES_ACCESSED.getCode());
        // The action code is passed through from the caller without checking it against a set of
        // values.
        info.setAttribute("eventActionCode", actionCode);
        info.setAttribute("userName", userName);
        info.setAttribute("hostnameOrIP", userHostnameOrIP);
        info.setAttribute("success", Boolean.toString(success));
        info.setAttribute("studyInstanceUID", studyInstanceUID);
        info.setAttribute("patientsID", fixNullValue(patientID));
        info.setAttribute("patientsName", fixNullValue(patientName));
        return info;
    }

    /**
     * Creates an <code>ATNALogInformation</code> for auditing Query
     * 
     * @param userName
     *            must not be <code>null</code>
     * @param userHostnameOrIP
     *            optional
     * @param success
     *            true for success
     * @param query
     *            must not be <code>null</code>
     * @return
     */
    public ATNALogInformation createQuery(final String userName, final String userHostnameOrIP, final boolean success,
            final byte[] query) {

        requireNonNull(userName, "userName must not be null!");
        // The query bytes are required; the host is optional and stored as given.
        requireNonNull(query, "query must not be null!");

        final ATNALogInformation info = createInfo();

        info.setAttribute("eventID", EventID.QUERY.getCode());
        // Every query record built here uses action code "E".
        info.setAttribute("eventActionCode", "E");
        info.setAttribute("userName", userName);
        info.setAttribute("hostnameOrIP", userHostnameOrIP);
        info.setAttribute("success", Boolean.toString(success));
        // The bytes are decoded with the platform default charset, so the stored text depends on
        // the JVM the code runs on.
        info.setAttribute("query", new String(query));
        return info;
    }

    /**
     * Creates an {@link ATNALogInformation} for auditing Visus specific item deletion
     * 
     * @param deleteType
     *            must not be <code>null</code>
     * @param deletedItemID
     *            must not be <code>null</code>
     * @param userName
     *            must not be <code>null</code>
     * @param userIPAddress
     *            must not be <code>null</code>
     * @param success
     *            true for success
     * @param patientsID
     * @param patientsName
     * @param studyInstanceUID
     * @return
     */
    public ATNALogInformation createVisusItemDeleted(final String deleteType, final String deletedItemID, final String userName,
            final String userIPAddress, final boolean success, final String patientsID, final String patientsName,
            final String studyInstanceUID) {

        // Five arguments are required; patient ID and name may be null and are stored as
        // "unknown".
        requireNonNull(deleteType, "deleteType must not be null!");
        requireNonNull(deletedItemID, "deletedItemID must not be null!");
        requireNonNull(userName, "userName must not be null!");
        requireNonNull(userIPAddress, "userIPAddress must not be null!");
        requireNonNull(studyInstanceUID, "studyInstanceUID must not be null!");

        final ATNALogInformation info = createInfo();

        // The event ID comes from VisusAuditTrailCodes instead of EventID, and the event type is
        // the raw deleteType string.
        info.setAttribute("eventID", VisusAuditTrailCodes.EVENT_ID_ITEM_DELETED.getCode());
        info.setAttribute("eventTypeCode", deleteType);

        info.setAttribute("eventActionCode", "D");
        info.setAttribute("userName", userName);
        info.setAttribute("hostnameOrIP", userIPAddress);

        info.setAttribute("patientsID", fixNullValue(patientsID));
        info.setAttribute("patientsName", fixNullValue(patientsName));
        info.setAttribute("studyInstanceUID", studyInstanceUID);

        info.setAttribute("success", Boolean.toString(success));

        return info;
    }

    /**
     * Creates an {@link ATNALogInformation} for auditing software configuration
     * 
     * @param serviceType
     * @param serviceName
     * @param eventActionCode
     *            <code>C|R|U|D|E</code> for Create, Read, Update, Delete or Execute
     * @param userName
     * @param userIPAddress
     * @param oldCfg
     *            optional old server configuration
     * @param newCfg
     *            optional new server configuration
     * @param eventOutcomeIndicator
     *            the outcome of the event
     * @return
     */
    public ATNALogInformation createSoftwareConfiguration(final String serviceType, final String serviceName,
            final String eventActionCode,
            final String userName, final String userIPAddress, final byte[] oldCfg, final byte[] newCfg,
            final int eventOutcomeIndicator) {

        // serviceName and both configuration arrays may be null; serviceName is not checked, and
        // the arrays are handled by the optional steps below.
        requireNonNull(serviceType, "serviceType must not be null!");
        requireNonNull(eventActionCode, "eventActionCode must not be null!");
        requireNonNull(userName, "userName must not be null!");
        requireNonNull(userIPAddress, "userIPAddress must not be null!");

        final ATNALogInformation info = createInfo();

        // Uses the SECURITY_ALERT event ID together with the SOFTWARE_CONFIGURATION event type
        // code.
        info.setAttribute("eventID", EventID.SECURITY_ALERT.getCode());
        info.setAttribute("eventTypeCode", EventTypeCode.SOFTWARE_CONFIGURATION.getCode());
        info.setAttribute("eventActionCode", eventActionCode);
        info.setAttribute("userName", userName);
        info.setAttribute("hostnameOrIP", userIPAddress);
        info.setAttribute("serviceType", serviceType);
        // Stored as decimal text, so 4 becomes "4". This method has no success key; the outcome
        // indicator carries the result instead.
        info.setAttribute("eventOutcomeIndicator", Integer.toString(eventOutcomeIndicator));

        // The three optional attributes are set only when a value is present, so a missing value
        // leaves its key unset instead of storing null.
        if (serviceName != null)
            info.setAttribute("serviceName", serviceName);

        if (oldCfg != null)
            info.setAttribute("oldConfig", new String(oldCfg));

        if (newCfg != null)
            info.setAttribute("newConfig", new String(newCfg));

        return info;
    }

    /**
     * Records the repository side of a retrieve-document-set exchange as an EXPORT. The repository
     * is the source, and the requester's details come from destinationUserData. homeCommunityID
     * and samlSummary may be null.
     */
    public ATNALogInformation createRetrieveDSForRepository(final String repositoryUniqueID,
            final String repositorySOAPEndpointURL, final Map<String, String> destinationUserData,
            final List<String> retrievedDocuments, final String homeCommunityID, final boolean successful,
            final SamlSummary samlSummary) {

        requireNonNull(repositoryUniqueID, "repositoryUniqueID must not be null!");
        requireNonNull(repositorySOAPEndpointURL, "repositorySOAPEndpointURL must not be null!");
        requireNonNull(destinationUserData, "destinationUserData must not be null!");
        requireNonNull(retrievedDocuments, "retrievedDocuments must not be null!");

        final ATNALogInformation info = createInfo();

        info.setAttribute("eventID", EventID.EXPORT.getCode());
        info.setAttribute("eventTypeCode", EventTypeCode.IHE_XDSB_RETRIEVE_DS.getCode());

        // Set only for a non-empty list. The documents are passed to StringTool.createString with
        // "|" as the second argument, so two IDs "a" and "b" go in as one call; an empty list
        // leaves the key unset.
        if (!retrievedDocuments.isEmpty())
            info.setAttribute("documentUIDs", StringTool.createString(retrievedDocuments, "|"));

        // Reads the targetHostOrIP entry of the map; if the key is missing, Map.get returns null
        // and that null is stored.
        info.setAttribute("targetHostOrIP", destinationUserData.get("targetHostOrIP"));
        // Copies back the value just stored under targetHostOrIP, so this line must stay after the
        // one above or it would read nothing.
        info.setAttribute("hostnameOrIP", info.getAttribute("targetHostOrIP"));

        info.setAttribute("homeCommunityID", homeCommunityID);
        info.setAttribute("repositoryUID", repositoryUniqueID);
        // The repository's own SOAP URL is the source endpoint; the target endpoint is taken from
        // the requester's map on the next step.
        info.setAttribute("sourceEndpoint", repositorySOAPEndpointURL);
        info.setAttribute("targetEndpoint", destinationUserData.get("targetEndpoint"));

        info.setAttribute("success", Boolean.toString(successful));
        // A null summary adds nothing, so a record built without SAML holds no userName key at
        // all.
        addSamlSummaryAttributes(samlSummary, info);

        return info;
    }

    /**
     * Adds SAML attributes of passed <code>samlSummary</code> to passed <code>info</code>
     * 
     * @param samlSummary
     *            may be <code>null</code>
     * @param info
     */
    private void addSamlSummaryAttributes(final SamlSummary samlSummary, final ATNALogInformation info) {
        // A null summary adds nothing. A summary without a purpose of use adds only the alias,
        // SAML user name, issuer and userName.
        if (samlSummary != null) {
            final CodedValueType purposeOfUse = samlSummary.getPurposeOfUse();
            info.setAttribute("samlAlias", samlSummary.getAlias());
            info.setAttribute("samlUserName", samlSummary.getUserName());
            info.setAttribute("samlIssuer", samlSummary.getIssuer());
            // Writes the formatted SAML user name under the same userName key that callers may
            // have set earlier, so this write follows theirs.
            info.setAttribute("userName", samlSummary.getFormattedUserName());
            if (purposeOfUse != null) {
                // The display name is taken from the coded value's original text, and all four
                // purpose-of-use keys are written together.
                info.setAttribute("samlPurposeOfUseDisplayName", purposeOfUse.getOriginalText());
                info.setAttribute("samlPurposeOfUseCode", purposeOfUse.getCode());
                info.setAttribute("samlPurposeOfUseCodeSystem", purposeOfUse.getCodeSystem());
                info.setAttribute("samlPurposeOfUseCodeSystemName", purposeOfUse.getCodeSystemName());
            }
        }
    }

    /**
     * The consumer-side counterpart of createRetrieveDSForRepository. It uses the IMPORT event ID
     * with the same retrieve event type, and takes the user and source details from
     * sourceUserData. requestors is not checked here, but a null list throws NullPointerException
     * at its isEmpty call.
     */
    public ATNALogInformation createRetrieveDocumentSetForConsumer(final String repositoryUniqueID,
            final Map<String, String> sourceUserData, final List<String> retrievedDocuments, final List<String> requestors,
            final String homeCommunityID, final boolean successful) {

        requireNonNull(repositoryUniqueID, "repositoryUniqueID must not be null!");
        requireNonNull(sourceUserData, "sourceUserData must not be null!");
        requireNonNull(retrievedDocuments, "retrievedDocuments must not be null!");

        final ATNALogInformation info = createInfo();

        info.setAttribute("eventID", EventID.IMPORT.getCode());
        info.setAttribute("eventTypeCode", EventTypeCode.IHE_XDSB_RETRIEVE_DS.getCode());
        // An empty list of retrieved documents leaves documentUIDs unset.
        if (!retrievedDocuments.isEmpty())
            info.setAttribute("documentUIDs", StringTool.createString(retrievedDocuments, "|"));
        info.setAttribute("homeCommunityID", homeCommunityID);
        info.setAttribute("repositoryUID", repositoryUniqueID);
        info.setAttribute("success", Boolean.toString(successful));
        // Requestors are joined only when the list has entries; an empty list leaves the key
        // unset.
        if (!requestors.isEmpty())
            info.setAttribute("requestors", StringTool.createString(requestors, "|"));
        // Each of the three values is read from sourceUserData by key, and a missing key stores
        // null.
        info.setAttribute("userName", sourceUserData.get("userName"));
        info.setAttribute("sourceEndpoint", sourceUserData.get("sourceEndpoint"));
        info.setAttribute("sourceAlternativeUserID", sourceUserData.get("sourceAlternativeUserID"));
        return info;
    }

    public ATNALogInformation createStoredQueryForConsumer(final String patientID, final String query,
            final Map<String, String> destinationUserData, final String adhocQueryRequestID, final List<String> requestors,
            final String sourceUserID, final boolean success, final String host) {
        
        // patientID, sourceUserID and host may be null; the patient ID then becomes "unknown",
        // while the other two are stored as given.
        requireNonNull(query, "query must not be null!");
        requireNonNull(adhocQueryRequestID, "adhocQueryRequestID must not be null!");
        requireNonNull(destinationUserData, "destinationUserData must not be null!");
        requireNonNull(requestors, "requestors must not be null!");

        final ATNALogInformation info = createInfo();

        info.setAttribute("eventID", EventID.QUERY.getCode());
        info.setAttribute("eventTypeCode", EventTypeCode.IHE_XDSB_REGISTRY_STORED_QUERY.getCode());
        info.setAttribute("eventActionCode", "E");
        info.setAttribute("patientsID", fixNullValue(patientID));
        // The ad hoc query request ID is stored under the submissionSetUniqueID key.
        info.setAttribute("submissionSetUniqueID", adhocQueryRequestID);
        info.setAttribute("targetEndpoint", destinationUserData.get("targetEndpoint"));
        info.setAttribute("userName", destinationUserData.get("userName"));
        // The caller's source user ID is stored under sourceEndpoint, and the user name comes from
        // the destination map.
        info.setAttribute("sourceEndpoint", sourceUserID);
        info.setAttribute("hostnameOrIP", host);

        // Unlike createQuery, the query arrives as a String and is stored without any charset
        // decoding.
        info.setAttribute("query", query);

        if (!requestors.isEmpty())
            info.setAttribute("requestors", StringTool.createString(requestors, "|"));

        info.setAttribute("success", Boolean.toString(success));
        return info;
    }

    /**
     * Builds the same attributes as createStoredQueryForConsumer; only the event type code
     * differs, being the PIX query code.
     */
    public ATNALogInformation createPIXQueryForConsumer(final String patientID, final String query,
            final Map<String, String> destinationUserData, final String adhocQueryRequestID, final List<String> requestors,
            final String sourceUserID, final boolean success, final String host) {

        requireNonNull(query, "query must not be null!");
        requireNonNull(query, "query must not be null!");
        requireNonNull(adhocQueryRequestID, "adhocQueryRequestID must not be null!");
        requireNonNull(destinationUserData, "destinationUserData must not be null!");
        requireNonNull(requestors, "requestors must not be null!");

        final ATNALogInformation info = createInfo();

        info.setAttribute("eventID", EventID.QUERY.getCode());
        // This event type code is the only attribute value that sets this record apart from a
        // stored-query record.
        info.setAttribute("eventTypeCode", EventTypeCode.IHE_PIX_QUERY.getCode());
        info.setAttribute("eventActionCode", "E");
        info.setAttribute("patientsID", fixNullValue(patientID));
        info.setAttribute("submissionSetUniqueID", adhocQueryRequestID);
        info.setAttribute("targetEndpoint", destinationUserData.get("targetEndpoint"));
        info.setAttribute("userName", destinationUserData.get("userName"));
        info.setAttribute("sourceEndpoint", sourceUserID);
        info.setAttribute("hostnameOrIP", host);

        info.setAttribute("query", query);

        if (!requestors.isEmpty())
            info.setAttribute("requestors", StringTool.createString(requestors, "|"));

        info.setAttribute("success", Boolean.toString(success));
        return info;
    }

    /**
     * No arguments are checked here. destinationUserData, requestors and query are used directly,
     * so a null map or list throws NullPointerException, while a null query, source or host is
     * simply stored.
     */
    public ATNALogInformation createFindDocumentReferenceQuerySearch(final String query,
            final Map<String, String> destinationUserData,
            final List<String> requestors, final String source, final boolean success, final String host,
            final String patientID) {

        final ATNALogInformation info = createInfo();

        info.setAttribute("targetEndpoint", destinationUserData.get("targetEndpoint"));
        info.setAttribute("userName", destinationUserData.get("userName"));

        info.setAttribute("eventActionCode", "E");
        info.setAttribute("eventID", EventID.QUERY.getCode());
        // Query event with action "E" and the find-document-references event type.
        info.setAttribute("eventTypeCode", EventTypeCode.IHE_FIND_DOCUMENT_REFERENCES.getCode());
        info.setAttribute("success", Boolean.toString(success));

        info.setAttribute("query", query);
        info.setAttribute("sourceEndpoint", source);
        info.setAttribute("hostnameOrIP", host);
        if (!requestors.isEmpty())
            info.setAttribute("requestors", StringTool.createString(requestors, "|"));

        // The patient ID is optional and becomes "unknown" when null.
        info.setAttribute("patientsID", fixNullValue(patientID));

        return info;
    }

    /**
     * Records the repository receiving a provide-and-register request: an IMPORT with action code
     * "C". Host, source endpoint and user name are read from sourceUserData.
     */
    public ATNALogInformation createProvideAndRegisterForRepository(final String patientID, final String patientName,
            final String submissionSetUniqueID, final Map<String, String> sourceUserData, final String repositoryEndpoint,
            final boolean success, final SamlSummary samlSummary) {

        requireNonNull(submissionSetUniqueID, "submissionSetUniqueID must not be null!");
        requireNonNull(sourceUserData, "sourceUserData must not be null!");
        requireNonNull(repositoryEndpoint, "repositoryEndpoint must not be null!");

        final ATNALogInformation info = createInfo();
        info.setAttribute("eventID", EventID.IMPORT.getCode());
        info.setAttribute("eventTypeCode", EventTypeCode.IHE_XDSB_PNR_DS.getCode());
        info.setAttribute("eventActionCode", "C");
        info.setAttribute("patientsID", fixNullValue(patientID));
        info.setAttribute("patientsName", fixNullValue(patientName));
        info.setAttribute("submissionSetUniqueID", submissionSetUniqueID);
        // The host comes from the sourceUserData entry named hostnameOrIP; a missing key stores
        // null.
        info.setAttribute("hostnameOrIP", sourceUserData.get("hostnameOrIP"));
        info.setAttribute("targetEndpoint", repositoryEndpoint);
        info.setAttribute("sourceEndpoint", sourceUserData.get("sourceEndpoint"));
        info.setAttribute("userName", sourceUserData.get("userName"));
        info.setAttribute("success", Boolean.toString(success));
        // A SAML summary, when given, is written after the map's userName, so its formatted user
        // name is the later value.
        addSamlSummaryAttributes(samlSummary, info);
        return info;
    }

    public ATNALogInformation createProvideDocumentBundle(final boolean success, final String sourceEndpoint,
            final String sourceUser, final String targetEndpoint,
            final String patientID, final String patientName, final Collection<String> documents) {
        // Only the two endpoints are checked. documents must also be non-null because its isEmpty
        // is called, while sourceUser may be null.
        requireNonNull(sourceEndpoint, SOURCE_ENDPOINT_MUST_NOT_BE_NULL);
        requireNonNull(targetEndpoint, TARGET_ENDPOINT_MUST_NOT_BE_NULL);

        final ATNALogInformation info = createInfo();
        info.setAttribute("eventID", EventID.IMPORT.getCode());
        // IMPORT event with action "C" and the provide-document-bundle event type.
        info.setAttribute("eventTypeCode", EventTypeCode.IHE_PROVIDE_DOCUMENT_BUNDLE.getCode());
        info.setAttribute("eventActionCode", "C");
        info.setAttribute("success", Boolean.toString(success));
        info.setAttribute("targetEndpoint", targetEndpoint);
        info.setAttribute("sourceEndpoint", sourceEndpoint);
        info.setAttribute("userName", sourceUser);
        info.setAttribute("patientsID", fixNullValue(patientID));
        info.setAttribute("patientsName", fixNullValue(patientName));
        // documentUIDs is present only when at least one document ID is given.
        if (!documents.isEmpty()) {
            info.setAttribute("documentUIDs", StringTool.createString(documents, "|"));
        }
        return info;
    }

    public ATNALogInformation createSimplifiedPublish(final boolean success, final String sourceEndpoint,
            final String sourceUser, final String targetEndpoint,
            final String patientID, final String patientName, final Collection<String> documents,
            final String targetIP) {
        // Same checks and attributes as createProvideDocumentBundle, plus the target IP stored as
        // hostnameOrIP.
        requireNonNull(sourceEndpoint, SOURCE_ENDPOINT_MUST_NOT_BE_NULL);
        requireNonNull(targetEndpoint, TARGET_ENDPOINT_MUST_NOT_BE_NULL);

        final ATNALogInformation info = createInfo();
        info.setAttribute("eventID", EventID.IMPORT.getCode());
        // Only the event type code and the added host set this record apart from a
        // provide-document-bundle record.
        info.setAttribute("eventTypeCode", EventTypeCode.IHE_SIMPLIFIED_PUBLISH.getCode());
        info.setAttribute("eventActionCode", "C");
        info.setAttribute("success", Boolean.toString(success));
        info.setAttribute("targetEndpoint", targetEndpoint);
        info.setAttribute("sourceEndpoint", sourceEndpoint);
        info.setAttribute("userName", sourceUser);
        info.setAttribute("hostnameOrIP", targetIP);
        info.setAttribute("patientsID", fixNullValue(patientID));
        info.setAttribute("patientsName", fixNullValue(patientName));
        if (!documents.isEmpty()) {
            info.setAttribute("documentUIDs", StringTool.createString(documents, "|"));
        }
        return info;
    }

    public ATNALogInformation createRetrieveDocuments(final boolean success, final String sourceEndpoint,
            final String sourceUser, final String targetEndpoint,
            final String patientID, final String patientName, final Collection<String> binaryIds,
            final String requestorIP) {
        // Only the endpoints are checked; binaryIds must be non-null for the isEmpty call below.
        requireNonNull(sourceEndpoint, SOURCE_ENDPOINT_MUST_NOT_BE_NULL);
        requireNonNull(targetEndpoint, TARGET_ENDPOINT_MUST_NOT_BE_NULL);

        final ATNALogInformation info = createInfo();
        // An EXPORT event with action "E"; the requestor's IP is stored as the host.
        info.setAttribute("eventID", EventID.EXPORT.getCode());
        info.setAttribute("eventTypeCode", EventTypeCode.IHE_RETRIEVE_DOCUMENT.getCode());
        info.setAttribute("eventActionCode", "E");
        info.setAttribute("success", Boolean.toString(success));
        info.setAttribute("hostnameOrIP", requestorIP);
        info.setAttribute("targetEndpoint", targetEndpoint);
        info.setAttribute("sourceEndpoint", sourceEndpoint);
        info.setAttribute("userName", sourceUser);
        info.setAttribute("patientsID", fixNullValue(patientID));
        info.setAttribute("patientsName", fixNullValue(patientName));
        if (!binaryIds.isEmpty()) {
            // These IDs go under binaryIDs, not documentUIDs, and the key is left unset when there
            // are none.
            info.setAttribute("binaryIDs", StringTool.createString(binaryIds, "|"));
        }
        return info;
    }

    /**
     * Create ATNA message for removing documents
     * 
     * @param success
     * @param sourceEndpoint
     *            Removing System
     * @param sourceUser
     *            Removing User
     * @param targetEndpoint
     *            Consumer System
     * @param patientID
     * @param patientName
     * @param documents
     *            the documents to remove
     * @return
     */
    public ATNALogInformation createPatientRecord(final boolean success, final String sourceEndpoint,
            final String sourceUser, final String targetEndpoint,
            final String patientID, final String patientName, final Collection<String> documents) {
        // This overload is told apart from the other createPatientRecord by its leading boolean
        // parameter. The endpoints are required, and documents must be non-null for its isEmpty
        // call.
        requireNonNull(sourceEndpoint, SOURCE_ENDPOINT_MUST_NOT_BE_NULL);
        requireNonNull(targetEndpoint, TARGET_ENDPOINT_MUST_NOT_BE_NULL);

        final ATNALogInformation info = createInfo();
        // Uses the PATIENT_RECORD event ID with the remove-document event type and action code
        // "D".
        info.setAttribute("eventID", EventID.PATIENT_RECORD.getCode());
        info.setAttribute("eventTypeCode", EventTypeCode.IHE_REMOVE_DOCUMENT.getCode());
        info.setAttribute("eventActionCode", "D");
        info.setAttribute("success", Boolean.toString(success));
        info.setAttribute("targetEndpoint", targetEndpoint);
        info.setAttribute("sourceEndpoint", sourceEndpoint);
        // The removing system's endpoint is stored both as sourceEndpoint and as hostnameOrIP.
        info.setAttribute("hostnameOrIP", sourceEndpoint);
        info.setAttribute("userName", sourceUser);
        info.setAttribute("patientsID", fixNullValue(patientID));
        info.setAttribute("patientsName", fixNullValue(patientName));
        if (!documents.isEmpty()) {
            info.setAttribute("documentUIDs", StringTool.createString(documents, "|"));
        }
        return info;
    }

	/**
	 * Records a value-set export with the EXPORT event ID, action code "R" and the caller's event
	 * type code. Four arguments are required, and details are read by key from the two maps.
	 */
	public ATNALogInformation createExportValueSetForRepository(
			CodedValueType pEventTypeCode, 
			boolean pSuccess, 
			String pEndpointURI, 
			Map<String, String> destinationUserData, 
			Map<String, String> valueSetData ) {

		requireNonNull( pEventTypeCode, "event tyope code must not be null!" );
		requireNonNull( valueSetData   , "valueSetData must not be null!"     );
		requireNonNull( pEndpointURI   , "endpoint URI must not be null!"     );
		requireNonNull( destinationUserData   , "destinationUserData must not be null!"     );

		final ATNALogInformation info = createInfo();
		info.setAttribute( "eventID"                 , EventID.EXPORT                             .getCode() );
		info.setAttribute( "eventActionCode"         , "R" );
		info.setAttribute( "eventTypeCode"           , pEventTypeCode.getCode()                   );
		// The UID, name and version are read from valueSetData by key, and any missing key stores
		// null.
		info.setAttribute( "valueSetUID"             , valueSetData.get( "valueSetUID" )          );
		info.setAttribute( "valueSetName"            , valueSetData.get( "valueSetName" )         );
		info.setAttribute( "valueSetVersion"         , valueSetData.get( "valueSetVersion" )      );		
		// The endpoint URI is stored under sourceAlternativeUserID, not under sourceEndpoint.
		info.setAttribute( "sourceAlternativeUserID" , pEndpointURI                               );
		// Target endpoint and host come from destinationUserData; missing keys store null.
		info.setAttribute( "targetEndpoint"          , destinationUserData.get( "targetEndpoint" ));	
		info.setAttribute( "hostnameOrIP"            , destinationUserData.get( "hostnameOrIP" )  );	

		info.setAttribute( "success"                 , Boolean.toString( pSuccess )               );
		
		return info;
	}
	
	/**
	 * Records a document-reference retrieval as an EXPORT with action "R". No arguments are
	 * checked: a null pEventTypeCode or documentIDs throws NullPointerException when it is used,
	 * while the other values are stored as given.
	 */
	public ATNALogInformation createRetrieveDocumentReference(
			CodedValueType pEventTypeCode, 
			boolean pSuccess, 
			String pSourceAddress , 
			String pEndpointURI, 
			List<String> documentIDs, 
			String patientID, 
			String patientName, 
			String userID, 
			String host) {

		final ATNALogInformation info = createInfo();
		info.setAttribute( "eventID"                 , EventID.EXPORT                             .getCode() );
		info.setAttribute( "eventActionCode"         , "R" );
		info.setAttribute( "eventTypeCode"           , pEventTypeCode.getCode()                   );
		info.setAttribute( "targetEndpoint"          , pEndpointURI                               );	
		// The patient ID falls back to "unknown" when null.
		info.setAttribute( "patientsID"            , fixNullValue( patientID )                  );	
		// The patient name is stored as given, so a null name is not replaced with "unknown".
		info.setAttribute( "patientsName"            , patientName);	
		info.setAttribute( "sourceEndpoint"  , pSourceAddress                               );	
		info.setAttribute( "userName"  , userID );	
		info.setAttribute( "hostnameOrIP"  , host );	
		
		// documentUIDs is set only when the list holds at least one ID.
		if( ! documentIDs.isEmpty()) {
			info.setAttribute( "documentUIDs", StringTool.createString( documentIDs, "|" ));
		}

		info.setAttribute( "success"                 , Boolean.toString( pSuccess )               );
		
		return info;
	}
	
	public ATNALogInformation createMobileQueryAuditMessage(
			CodedValueType pEventTypeCode, 
			boolean pSuccess, 
			String pEndpointURI , 
			String remoteAddress, 
			String remoteUser, 
			String queryString) {

		// Four arguments are required; remoteUser may be null and is stored as given.
		requireNonNull( pEventTypeCode, "event type code must not be null!" );
		requireNonNull( remoteAddress   , "remote address must not be null!"     );
		requireNonNull( pEndpointURI   , "endpoint URI must not be null!"     );
		requireNonNull( queryString   , "query string must not be null!"     );

		final ATNALogInformation info = createInfo();
		info.setAttribute( "eventID"                 , EventID.QUERY.getCode() );
		info.setAttribute( "eventActionCode"         , "E" );
		info.setAttribute( "eventTypeCode"           , pEventTypeCode.getCode()                   );
		// The query string is stored under the submissionSetUniqueID key, and the endpoint URI
		// under sourceEndpoint.
		info.setAttribute( "submissionSetUniqueID"           , queryString);	
		info.setAttribute( "sourceEndpoint"          , pEndpointURI                               );	
		info.setAttribute( "hostnameOrIP"          , remoteAddress  );
		info.setAttribute( "userName"          , remoteUser  );

		// Stored as "true" or "false".
		info.setAttribute( "success"                 , Boolean.toString( pSuccess )               );
		
		return info;
	}
	
	// Patient record event
	public ATNALogInformation createPatientRecord(final String eventActionCode, final String eventSource,
	        final String pUserName, final String pUserIPAddress, final String pPatientID,
	        final String pPatientName, final String pStudyInstanceUID) {

	    // This overload checks no arguments and takes no outcome. Each value is stored as given,
	    // except the patient ID and name, which fall back to "unknown".
	    final ATNALogInformation info = createInfo();
	    
	    info.setAttribute("eventID", EventID.PATIENT_RECORD.getCode());
	    info.setAttribute("eventActionCode", eventActionCode);
	    // The caller's event source string goes under its own eventSource key, which no other
	    // method here sets.
	    info.setAttribute("eventSource", eventSource);
	    
	    info.setAttribute("userName", pUserName);
	    info.setAttribute("hostnameOrIP", pUserIPAddress);
	    
	    // The study UID is optional, and the key is left unset when it is null.
	    if (pStudyInstanceUID != null) {
	        info.setAttribute("studyInstanceUID", pStudyInstanceUID);
	    }
	    
	    info.setAttribute("patientsID", fixNullValue(pPatientID));
	    info.setAttribute("patientsName", fixNullValue(pPatientName));
	    // The success key is always "true" for this overload, whatever happened.
	    info.setAttribute("success", "true");
	    return info;
	}

    /**
     * Creates an <code>ATNALogInformation</code> for auditing Procedure Record
     * 
     * @param actionCode
     *            must not be <code>null</code>
     * @param userName
     *            must not be <code>null</code>
     * @param userIPAddress
     *            optional
     * @param patientID
     *            optional
     * @param patientName
     *            optional
     * @param studyInstanceUID
     *            optional
     * @param success
     *            true for success
     * @return
     */
    public ATNALogInformation createProcedureRecord(final String eventActionCode, final String pUserName,
            final String pUserIPAddress, final String pPatientID, final String pPatientName,
            final String pStudyInstanceUID, final boolean pSuccess) {

        // Only the action code and user name are required; the other values may be null.
        requireNonNull(eventActionCode, "actionCode must not be null!");
        requireNonNull(pUserName, "userName must not be null!");
        
        final ATNALogInformation info = createInfo();
        info.setAttribute("eventID", EventID.PROCEDURE_RECORD.getCode());
        info.setAttribute("eventActionCode", eventActionCode);
        info.setAttribute("userName", pUserName);
        info.setAttribute("hostnameOrIP", pUserIPAddress);
        // The study UID is stored even when it is null, unlike the createPatientRecord overload,
        // which skips a null UID.
        info.setAttribute("studyInstanceUID", pStudyInstanceUID);
        info.setAttribute("patientsID", fixNullValue(pPatientID));
        info.setAttribute("patientsName", fixNullValue(pPatientName));
        info.setAttribute("success", Boolean.toString(pSuccess));
        return info;
    }

    public ATNALogInformation createDicomInstancesTransferred(final String actionCode, final String userName,
            final String userHostnameOrIP, final String studyInstanceUID, final String patientID, final String patientName,
            final boolean successful) {

        requireNonNull(actionCode, "actionCode must not be null!");
        requireNonNull(userName, "userName must not be null!");
        requireNonNull(studyInstanceUID, "studyInstanceUID must not be null!");
        
        final ATNALogInformation info = createInfo();
        // Mirrors createDicomInstancesAccessed except for the DICOM_INSTANCES_TRANSFERRED event
        // ID.
        info.setAttribute("eventID", EventID.DICOM_INSTANCES_TRANSFERRED.getCode());
        info.setAttribute("eventActionCode", actionCode);
        info.setAttribute("userName", userName);
        info.setAttribute("hostnameOrIP", userHostnameOrIP);
        info.setAttribute("success", Boolean.toString(successful));
        info.setAttribute("studyInstanceUID", studyInstanceUID);
        info.setAttribute("patientsID", fixNullValue(patientID));
        info.setAttribute("patientsName", fixNullValue(patientName));
        return info;
    }

	public ATNALogInformation createDicomQuery(
				final String login,
				final String host, 
				final boolean success, 
				final byte[] query,
				final String sopClassUID,
				final String transferSyntax
			) {		
		// The login and the query bytes are required; host, SOP class UID and transfer syntax may
		// be null and are stored as given.
		requireNonNull(login, "userName must not be null!");
		requireNonNull(query, "query must not be null!");

		final ATNALogInformation info = createInfo();
		info.setAttribute("eventID"      , EventID.QUERY.getCode()  );
		info.setAttribute("eventActionCode" , "E" );
		info.setAttribute("userName" , login );
		info.setAttribute("hostnameOrIP" , host );
		info.setAttribute("success"      , Boolean.toString( success )  );
		// Decoded with the platform default charset, as in createQuery.
		info.setAttribute("query"        , new String( query ) );
		// The SOP class UID and transfer syntax are extra keys that createQuery does not set.
		info.setAttribute("sopClassUID"        , sopClassUID );
		info.setAttribute("transferSyntax"        , transferSyntax );

		return info;		
	}

	// Export event for an EPA upload
	public ATNALogInformation createEPAUpload(
			final CodedValueType eventTypeCode,
			final String baseUrl,
			final int eventOutcomeIndicator,
			final String sourceUserID,
			final String hostname,
			final String seriesInstanceUID
	) {
		// No arguments are checked; eventTypeCode must be non-null because its code is read. The
		// result is stored as the outcome indicator, not as a success flag.
		final ATNALogInformation info = createInfo();
		info.setAttribute("userName", sourceUserID);
		info.setAttribute("baseURL", baseUrl);
		// Concatenating with "" turns the int into decimal text, so 0 becomes "0".
		info.setAttribute("eventOutcomeIndicator", "" + eventOutcomeIndicator);
		info.setAttribute("eventTypeCode", eventTypeCode.getCode());
		// EXPORT event carrying the caller's event type code and a single series UID.
		info.setAttribute("eventID", EventID.EXPORT.getCode());
		info.setAttribute("hostnameOrIP", hostname);
		info.setAttribute("seriesInstanceUID", seriesInstanceUID);
		return info;
	}

	// Import event for an EPA document
	public ATNALogInformation createEPAImport(
			final CodedValueType eventTypeCode,
			final String baseUrl,
			final int eventOutcomeIndicator,
			final String hostname,
			final String documentUniqueId,
			final String destinationUserId
	) {
		final ATNALogInformation info = createInfo();
		info.setAttribute("baseURL", baseUrl);
		// Same outcome text conversion as in createEPAUpload.
		info.setAttribute("eventOutcomeIndicator", "" + eventOutcomeIndicator);
		info.setAttribute("userName", destinationUserId);
		info.setAttribute("eventTypeCode", eventTypeCode.getCode());
		// IMPORT event; the destination user ID is stored as userName.
		info.setAttribute("eventID", EventID.IMPORT.getCode());
		info.setAttribute("hostnameOrIP", hostname);
		// The single document ID is stored directly under documentUIDs without
		// StringTool.createString, and a null ID is stored as given.
		info.setAttribute("documentUIDs", documentUniqueId);
		return info;
	}
}
