package com.fenvonor.dicommail.ui;

import com.fenvonor.dicommail.configuration.DicomMailServicePartActionTrigger;
import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.data.DicomMailContactAddress;
import com.fenvonor.dicommail.data.DicomMailParticipantDetails;
import com.fenvonor.dicommail.data.MailSSLCertificateData;
import com.fenvonor.dicommail.ui.utils.DataChangeNotifier;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccountCertficateAssignment;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccountUserMapping;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAddress;
import com.fenvonor.jiveX.general.data.pojo.DicomMailContact;
import com.fenvonor.jiveX.general.data.pojo.DicomMailGeneralSettings;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetworkCertificateAssignment;
import com.fenvonor.jiveX.general.data.pojo.DicomMailParticipant;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServerAssignment;
import com.fenvonor.jiveX.general.data.user.User;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The service the dicom mail dialogs work through. Every method may throw Exception, and callers
 * must expect any read or write to fail. The methods named update create the entry when it does
 * not exist yet and update it otherwise. Account, network and contact IDs are longs, but a
 * participant ID is a String, so the two kinds cannot be mixed up by type. Deletes take whole
 * collections in one call. Passwords are passed as char arrays, not Strings, so the caller can
 * overwrite them once the call returns. The import replaces configuration from an SQL dump, so
 * lists a caller holds from before an import may no longer match what is stored. isChanged and
 * getActionHandler are final in AbstractDicomMailService and cannot be overridden there.
 */
public interface DicomMailService
extends
    DicomMailServicePartActionTrigger
{
    /**
     * Sets text for data changes source.
     * @param text Text without additional information added by the service instance.
     * @throws Exception in case the update source couldn't be set.
     */
    public void setUpdateSource(String text) throws Exception;

    /**
     * Returns whether the service is running.
     * @return Returns whether the service is running.
     */
    public boolean isRunning();

    /**
     * Returns whether somebody has changed data.
     * @return Returns whether somebody has changed data.
     */
    public boolean isChanged();

    /**
     * Returns a {@link DataChangeNotifier} for advanced application logic concerning the acting of this service.
     * @return Returns a {@link DataChangeNotifier} for advanced application logic concerning the acting of this service.
     */
    public DataChangeNotifier getActionHandler();

    // ***********************************************************************
    // global configuration handling
    // ***********************************************************************

    /**
     * Exports the current dicom mail configuration as an SQL dump into a file.
     * @param textFile File in which to write the SQL dump of the current configuration.
     * @throws Exception in case of errors executing the export.
     */
    public void exportConfiguration(File textFile) throws Exception;

    /**
     * Imports a dicom mail configuration from an SQL dump file.
     * @param file SQL dump file to import.
     * @throws Exception in case of errors executing the import.
     */
    public void importConfiguration(File file) throws Exception;

    /**
     * Imports dicom mail certificates from the given files or folders.
     * @param certificateFolders Files or folders to check for dicom mail certificates.
     * @throws Exception in case existing certificated couldn't be checked or imported as expected.
     */
    public void importCertificates(File[] certificateFolders) throws Exception;

    // ***********************************************************************
    // certificate handling
    // ***********************************************************************

    /**
     * Updates the enabled status of the given certificate.
     * @param pojo Certificate for which to change the enabled status.
     * @param newEnabledStatus The new enabled status for the given certificate.
     * @throws Exception in case of unable to store the changed status.
     */
    public void updateCertificate(DicomMailCertificate pojo, boolean newEnabledStatus) throws Exception;

    /**
     * Install a mail certificate based on the given details.
     * @param details Details for the certificate to install to the system.
     * @param configurationBase Base folder of the active dicom mail configuration.
     * @throws Exception in case of unable to store or alter certificate data.
     */
    public void installCertificate(DicomMailCertificate details, File configurationBase) throws Exception;

    /**
     * Export a certificate file to a stand-alone file.
     * @param details Details of the certificate.
     * @param file File to store the certificate to.
     * @throws Exception in case of unable to access the certificate.
     */
    public void exportCertificate(DicomMailCertificate details, File file) throws Exception;

    /**
     * Generates a new certificate.
     * @param commonName The certificate issuer's common name.
     * @param emailAddress The certificate issuer's e-mail address.
     * @param organisation The certificate issuer's organization.
     * @param yearsValid The number of years for which the certificate shall be valid.
     * @param password Password for the certificate.
     * @param keysize Key size of the certificate.
     * @throws Exception in case of unable to generate the certificate.
     */
    public void generateCertificate(
        String commonName,
        String emailAddress,
        String organisation,
        int yearsValid,
        char[] password,
        int keysize
    )
    throws Exception;

    /**
     * Changes the password of an existing dicom mail certificate.
     * @param details Certificate details controlling which certificate to handle.
     * @param refOldPassword Current password of the certificate.
     * @param refNewPassword New password of the certificate.
     * @throws Exception in case of not being able to handle the certificate as expected.
     */
    public void changeCertificatePassword(DicomMailCertificate details, char[] refOldPassword, char[] refNewPassword) throws Exception;

    /**
     * Verifies a certificates password.
     * @param details Certificate details controlling which certificate to verify.
     * @param password The Password (private key password) for the certificate.
     * @throws Exception Thrown in case the certificate can't be read with the given password.
     * @return Returns <code>true</code> in case the certificate can be read with the given password, <code>false</code> otherwise.
     */
    boolean verifyCertificatePassword(DicomMailCertificate details, char[] password) throws Exception;

    /**
     * Imports a set of certificate data into the database.
     * @param refCertificateData The certificate data to store to the database.
     * @throws Exception in case of unable to store certificate data.
     */
    void importCertificateData(List<MailSSLCertificateData> refCertificateData) throws Exception;

    // ***********************************************************************
    // general handling
    // ***********************************************************************

    /**
     * Returns all certificate names.
     * @return Returns all certificate names.
     * @throws Exception in case of not working database access.
     */
    List<String> getCertificateNames() throws Exception;
    /**
     * Keyed by user name. A Map holds only one User per key, so two users with the same name
     * cannot both appear.
     */
    Map<String, User> getUsersByName() throws Exception;
    /**
     * This takes the loaded account and server objects, not their IDs, so callers must have both
     * pojos at hand.
     */
    void assignServerToAccount(DicomMailAccount account, DicomMailServer server) throws Exception;
    /**
     * The counterpart of assignServerToAccount, taking the same pair of objects.
     */
    void removeServerFromAccount(DicomMailAccount account, DicomMailServer server) throws Exception;

    // ***********************************************************************
    // general settings handling
    // ***********************************************************************

    /**
     * Stores changed general settings.
     * @param details Settings data with optional changes to store.
     * @throws Exception in case of unable to update the given settings.
     */
    void updateGeneralSettings(DicomMailGeneralSettings details) throws Exception;

    // ***********************************************************************
    // SMTP network handling
    // ***********************************************************************

    /**
     * Creates or updates an SMTP network.
     * @param networkPojo Details of the given network.
     * @param certificateAssignments Details of the given network's certificates.
     * @return Returns the updated network pojo.
     * @throws Exception thrown if anything went wrong.
     */
    DicomMailNetwork updateNetwork(
        DicomMailNetwork networkPojo,
        Collection<DicomMailNetworkCertificateAssignment> certificateAssignments)
    throws Exception;

    /**
     * Deletes {@link DicomMailNetwork}s.
     * @param pojos Collection of {@link DicomMailNetwork}s to delete.
     * @throws Exception Thrown in case of not working database access.
     */
    void deleteNetworks(Collection<DicomMailNetwork> pojos) throws Exception;

    /**
     * Returns all registered certificates assigned to an SMTP network.
     * @param networkID ID of the selected network.
     * @return Returns all registered certificates assigned to an SMTP network.
     * @throws Exception in case of unable unable to access database.
     */
    public List<DicomMailNetworkCertificateAssignment> getNetworkCertificateAssignments(long networkID) throws Exception;

    // ***********************************************************************
    // SMTP network server handling
    // ***********************************************************************

    /**
     * Creates or updates an SMTP server.
     * @param pojo Details of the given SMTP server.
     * @throws Exception thrown if anything went wrong.
     */
    void updateServer(DicomMailServer pojo) throws Exception;

    /**
     * Deletes {@link DicomMailServer}s.
     * @param pojos Collection of {@link DicomMailServer}s to delete.
     * @throws Exception Thrown in case of not working database access.
     */
    void deleteServers(Collection<DicomMailServer> pojos) throws Exception;

    // ***********************************************************************
    // network server assignment handling
    // ***********************************************************************

    /**
     * Updates a {@link DicomMailServerAssignment}.
     * @param details {@link DicomMailServerAssignment} to update.
     * @return Returns the saved/updated pojo.
     * @throws Exception in case of not beeing able to create, get, or update objects in the database.
     */
    public DicomMailServerAssignment updateServerAssignment(DicomMailServerAssignment details) throws Exception;

    /**
     * Updates the sort order of {@link DicomMailServerAssignment}s.
     * @param details {@link DicomMailServerAssignment}s to be stored.
     * @throws Exception in case of not beeing able to get or update objects in the database.
     */
    public void updateServerAssignmentSortOrder(List<DicomMailServerAssignment> details) throws Exception;

    /**
     * Returns all registered server assignments of an SMTP network.
     * @param networkID ID of the selected network.
     * @return Returns all registered server assignments of an SMTP network.
     * @throws Exception in case of unable unable to access database.
     */
    public List<DicomMailServerAssignment> getServerAssignments(long networkID) throws Exception;

    // ***********************************************************************
    // account handling
    // ***********************************************************************

    /**
     * Creates or updates an SMTP account and its stored details.
     * @param accountPojo Details of the given account.
     * @param certificateAssignmentPojos Certificate assignments of the account.
     * @param userMappingPojos User mappings of the account.
     * @throws Exception thrown if anything went wrong.
     */
    void updateAccount(
        DicomMailAccount accountPojo,
        List<DicomMailAccountCertficateAssignment> certificateAssignmentPojos,
        List<DicomMailAccountUserMapping> userMappingPojos
    )
    throws Exception;

    /**
     * Deletes a collection of {@link DicomMailAccount}s.
     * @param refPojos Collection of {@link DicomMailAccount}s to delete.
     * @throws Exception thrown if anything went wrong.
     */
    void deleteAccounts(Collection<DicomMailAccount> refPojos) throws Exception;

    /**
     * Returns all registered certificate assigned to an SMTP account.
     * @param accountID ID of the selected account.
     * @return Returns all registered certificate assigned to an SMTP account.
     * @throws Exception in case of unable unable to access database.
     */
    public List<DicomMailAccountCertficateAssignment> getAccountCertificateAssignments(long accountID) throws Exception;

    /**
     * Returns all registered user mappings of an SMTP account.
     * @param accountID ID of the selected account.
     * @return Returns all registered user mappings of an SMTP account.
     * @throws Exception in case of unable unable to access database.
     */
    public List<DicomMailAccountUserMapping> getAccountUserMappings(long accountID) throws Exception;

    // ***********************************************************************
    // participant handling
    // ***********************************************************************

    /**
     * Creates or updates an SMTP member with its mail addresses and common details.
     * @param details Details about the given participant.
     * @throws Exception in case of unable to store/update details.
     */
    void updateParticipant(DicomMailParticipantDetails details) throws Exception;

    /**
     * Deletes {@link DicomMailParticipant}s.
     * @param objects Collection of {@link DicomMailParticipant}s to delete.
     * @throws Exception thrown if anything went wrong.
     */
    void deleteParticipants(Collection<? extends DicomMailParticipant> objects) throws Exception;

    /**
     * Returns the contact addresses of a participant.
     * @param participantId ID of the matching participant.
     * @return Returns the contact addresses of the participant.
     * @throws Exception in case of unable to access the contact addresses.
     */
    public List<DicomMailContactAddress> getContactAddresses(String participantId) throws Exception;

    /**
     * Deletes some {@link DicomMailAddress}s.
     * @param pojos Collection of {@link DicomMailAddress}s to delete.
     * @throws Exception thrown if anything went wrong.
     */
    void deleteAddresses(Collection<DicomMailAddress> pojos) throws Exception;

    /**
     * Changes the alias name of a dicom mail contact.
     * @param currentContactId ID of the contact to rename.
     * @param addressId Dicom Mail contact addresses ID of the associated contact ID.
     * @param newAliasName The new contact's alias name.
     * @param configurationDetails Existing configuration details with only the alias to change.
     * @return Returns all addresses assigned to the renamed contact.
     * @throws Exception in case of not beeing able to handle the contacts.
     */
    List<DicomMailContact> updateContactAddress(
        long currentContactId,
        long addressId,
        String newAliasName,
        DicomMailAddress configurationDetails) throws Exception;

    /**
     * Sets the enabled status of a {@link DicomMailContact}.
     * @param contactId Database ID of the contact.
     * @param enabled Enabled status to set to the contact.
     * @throws Exception in case of not being able to update the contact.
     */
    void setContactEnabled(long contactId, boolean enabled) throws Exception;
}
