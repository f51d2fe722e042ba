package com.fenvonor.jiveX.general.data.atna;

import com.fenvonor.jiveX.features.atna.pojo.CodedValueType;
import com.fenvonor.jiveX.general.data.atna.codes.NetworkAccessPointTypeCode;
import com.fenvonor.jiveX.general.data.atna.codes.RoleIDCode;
import com.fenvonor.jiveX.general.data.atna.pojo.ActiveParticipant;
import com.fenvonor.jiveX.general.data.atna.pojo.AuditSourceIdentificationType;
import com.fenvonor.jiveX.general.data.atna.pojo.DocumentObjectIdentificationType;
import com.fenvonor.jiveX.general.data.atna.pojo.PatientObjectIdentificationType;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.core.net.IPAddressUtil;

/**
 * Audit message element factory. Helper class for creating new instances of audit message elements by using a global
 * method.
 * 
 *
 */
public class AuditMessageElementFactory {

    /**
     * Private constructor (only static methods).
     */
    private AuditMessageElementFactory() {
      // The only constructor is private, so no instances exist and only the static methods are
      // used.
      super();
    }
    
    /**
     * Creates and fills a new active participant (source).
     * 
     * @param userID user id
     * @param alternativeUserID Username alternative for ATNA (optional)
     * @param username user name
     * @param networkAccessPoint variable for network access point id / code
     * @return new active participant (source instance)
     */
    public static ActiveParticipant createSource(String userID,
            String alternativeUserID, String username, String networkAccessPoint) {
        // Source and destination differ only in the role code passed on.
        return createActiveParticipant(
                userID, alternativeUserID, username, RoleIDCode.SOURCE, networkAccessPoint);
    }
    
    /**
     * Creates and fills a new active participant (destination).
     * 
     * @param userID user id
     * @param alternativeUserID Username alternative for ATNA (optional)
     * @param username user name
     * @param networkAccessPoint variable for network access point id / code
     * @return new active participant (destination instance)
     */
    public static ActiveParticipant createDestination(String userID,
            String alternativeUserID, String username, String networkAccessPoint) {
        return createActiveParticipant(
                userID, alternativeUserID, username, RoleIDCode.DESTINATION, networkAccessPoint);
    }
    
    /**
     * Creates and fills a new active participant (human requestor) without role id code and network access point.
     * 
     * @param humanRequestorUserID human requestor's user id
     * @param humanRequestorAlternativeUserID Username alternative for ATNA (optional)
     * @param humanRequestorUserName human requestor's user name
     * @return new active participant (human requestor instance)
     */
    public static ActiveParticipant createHumanRequestor(String humanRequestorUserID,
            String humanRequestorAlternativeUserID, String humanRequestorUserName) {
        // Both the role code and the network access point are left unset on a human requestor.
        return createActiveParticipant(
                humanRequestorUserID, humanRequestorAlternativeUserID, humanRequestorUserName, null, null);
    }
    
    /**
     * Creates and fills a new active participant instance.
     * 
     * @param userID user id
     * @param alternativeUserID Username alternative for ATNA (optional)
     * @param username user name
     * @param roleIDCode role id code
     * @param networkAccessPointID variable for network access point id / code
     * @return new active participant instance
     */
    public static ActiveParticipant createActiveParticipant(String userID, String alternativeUserID, String username,
            CodedValueType roleIDCode, String networkAccessPointID) {
        // User id, alternative id and user name are stored exactly as given; null values are not
        // rejected.
        ActiveParticipant participant = new ActiveParticipant();
        participant.setUserID(userID);
        participant.setAlternativeUserID(alternativeUserID); // maybe null
        participant.setUserName(username);
        if (roleIDCode != null) {
          // The role is appended to the participant's role list. A null role leaves that list
          // untouched.
          participant.getRoleIDCode().add(roleIDCode);
        }
        // An undefined access point leaves both the id and its type code unset, so a type code
        // never appears without an id.
        if (StringTool.isDefined(networkAccessPointID)) {
            participant.setNetworkAccessPointID(networkAccessPointID); // optional
            // Any value that is not recognized as an IP address, malformed input included, is
            // typed as a machine name.
            if (IPAddressUtil.isIPAddress(networkAccessPointID)) {
                // valid ip address => set code to "IP Address"
                participant.setNetworkAccessPointTypeCode(NetworkAccessPointTypeCode.IP_ADDRESS);
            } else {
                // no valid ip address => set code to "Machine Name (including DNS name)"
                participant.setNetworkAccessPointTypeCode(
                        NetworkAccessPointTypeCode.MACHINE_NAME_INCLUDING_DNS_NAME);
            }
        }
        return participant;
    }
    
    /**
     * Creates and fills a new auditSource instance.
     * 
     * @param auditSourceID audit source id
     * @param auditEnterpriseSiteID audit enterprise site id
     * @param auditSourceTypeCode audit source type code
     * @return new auditSource instance
     */
    public static AuditSourceIdentificationType createAuditSource(String auditSourceID, String auditEnterpriseSiteID, String auditSourceTypeCode) {
        AuditSourceIdentificationType auditSource = new AuditSourceIdentificationType();
        // Although required, the id is not checked here, so null passes through to the element.
        auditSource.setAuditSourceID(auditSourceID); // required attribute
        auditSource.setAuditEnterpriseSiteID(auditEnterpriseSiteID); // optional
        auditSource.setCode(auditSourceTypeCode); // optional
        return auditSource;
    }
    
    /**
     * Creates  and fills a new participant object identification instance
     * (patient).
     * 
     * @param patientID patient id
     * @param patientName patient name
     * @return new patient instance
     */
    public static PatientObjectIdentificationType createPatient(String patientID, String patientName) {
        // The patient id goes to the constructor unchecked. An undefined name leaves the name
        // unset rather than storing an empty value.
        PatientObjectIdentificationType patient = new PatientObjectIdentificationType(patientID);
        if (StringTool.isDefined(patientName)) {
            patient.setPatientName(patientName);
        }
        return patient;
    }
    
    /**
     * Creates a new instance of the {@code DocumentObjectIdentificationType}.
     * The object is filled with the given values.
     * 
     * @param documentUniqueID document unique id
     * @param repositoryUniqueID repository unique id
     * @param homeCommunityID home community iD
     * @return new {@code DocumentObjectIdentificationType} instance
     */
    public static DocumentObjectIdentificationType createDocument(
            String documentUniqueID, String repositoryUniqueID, String homeCommunityID) {
        // No checks are made; all three values are set as given, null included.
        DocumentObjectIdentificationType doc = new DocumentObjectIdentificationType();
        doc.setDocumentUniqueID(documentUniqueID);
        doc.setRepositoryUniqueID(repositoryUniqueID);
        doc.setHomeCommunityID(homeCommunityID);
        return doc;
    }
}
