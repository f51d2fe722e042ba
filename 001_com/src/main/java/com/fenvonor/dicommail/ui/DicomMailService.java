/*
 * Declares the operations a configuration user interface uses to edit the mail setup and its
 * certificates. The operations cover general settings, networks, servers and their server
 * assignments, accounts, participants with their contact addresses, and certificates, plus
 * configuration import and export through files. Nearly every method declares Exception, so
 * callers must handle failures from whatever storage backs an implementation. DicomMailServiceBase
 * implements many of these by delegating to a configuration interface and then refreshing an open
 * dialog. Other methods here, such as the certificate, user and busy-state operations, are left to
 * subclasses.
 */
package com.fenvonor.dicommail.ui;

import com.fenvonor.dicommail.configuration.DicomMailServicePartActionTrigger;
import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.data.DicomMailContactAddress;
import com.fenvonor.dicommail.data.DicomMailParticipantDetails;
import com.fenvonor.dicommail.data.MailSSLCertificateData;
import com.fenvonor.dicommail.ui.utils.DicomMailDialogActions;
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

public interface DicomMailService extends DicomMailServicePartActionTrigger {

    void setLocalAddress(String address) throws Exception;
            
    /**
     * Separate from getReady. In DicomMailServiceBase, getReady reads a flag set through setReady,
     * while isBusy is left to subclasses.
     */
    boolean isBusy();

    boolean getReady();
    
    DicomMailDialogActions getActionHelper();
    
    void exportConfiguration(File file) throws Exception;
    
    void importConfiguration(File file) throws Exception;

    void importCertificates(File[] files) throws Exception;

    void setCertificateActive(DicomMailCertificate certificate, boolean active) throws Exception;

    void saveCertificateFile(DicomMailCertificate certificate, File savedCertificate) throws Exception;
    
    void exportCertificateFile(DicomMailCertificate certificate, File targetFile) throws Exception;

    /**
     * Passwords travel as char arrays rather than Strings, so a caller can overwrite the contents
     * after the call.
     */
    void createCertificate(String caName, String org, String unit, int years, char[] password, int bottomLimit) throws Exception;

    void changeCertificatePassword(DicomMailCertificate certificate, char[] oldPassword, char[] newPassword) throws Exception;

    boolean verifyCertificatePassword(DicomMailCertificate certificate, char[] oldPassword) throws Exception;

    void saveCertificates(List<MailSSLCertificateData> allCertificates) throws Exception;

    List<String> getCertificateNames() throws Exception;

    Map<String, User> getUsersByName() throws Exception;

    void assignAccountServer(DicomMailAccount account, DicomMailServer server) throws Exception;

    void unassignAccountServer(DicomMailAccount account, DicomMailServer server) throws Exception;

    void saveGeneralSettings(DicomMailGeneralSettings settingsFinal) throws Exception;

    /**
     * Returns a network object in addition to saving; DicomMailServiceBase returns whatever the
     * configuration's update call hands back, which may be a different instance from the argument.
     */
    DicomMailNetwork saveNetwork(final DicomMailNetwork network, Collection<DicomMailNetworkCertificateAssignment> assignments) throws Exception;

    void deleteNetworks(Collection<DicomMailNetwork> networks) throws Exception;

    /**
     * Each id-based lookup takes a numeric id. DicomMailServiceBase resolves this one against the
     * network id, getServerAssignments against the network id too, and the two account lookups
     * against the account id.
     */
    List<DicomMailNetworkCertificateAssignment> getNetworkCertificateAssignments(long id) throws Exception;

    void saveServer(DicomMailServer server) throws Exception;

    void deleteServers(Collection<DicomMailServer> servers) throws Exception;

    DicomMailServerAssignment saveServerAssignment(DicomMailServerAssignment assignment) throws Exception;

    /**
     * The list carries the new order itself; no separate index values are passed.
     */
    void updateServerAssignmentOrder(List<DicomMailServerAssignment> assignments) throws Exception;
    
    List<DicomMailServerAssignment> getServerAssignments(long id) throws Exception;
    
    void saveAccount(DicomMailAccount account, List<DicomMailAccountCertficateAssignment> accountCertificates, List<DicomMailAccountUserMapping> userMappings) throws Exception;

    void deleteAccounts(Collection<DicomMailAccount> accounts) throws Exception;

    List<DicomMailAccountCertficateAssignment> getAccountCertificateAssignments(long id) throws Exception;

    List<DicomMailAccountUserMapping> getAccountUserMappings(long id) throws Exception;

    void saveParticipant(DicomMailParticipantDetails participant) throws Exception;

    /**
     * The wildcard accepts a collection of any subtype of DicomMailParticipant, not just the base
     * type.
     */
    void deleteParticipants(Collection<? extends DicomMailParticipant> participants) throws Exception;

    /**
     * The participant is identified here by a String, while saveContactAddress takes a long
     * participant id.
     */
    List<DicomMailContactAddress> getContactAddresses(final String participantId) throws Exception;
    
    void deleteAddresses(Collection<DicomMailAddress> addresses) throws Exception;

    /**
     * DicomMailServiceBase names the third parameter localAddressId and passes it through
     * unchanged. The returned contact list comes straight from the configuration.
     */
    List<DicomMailContact> saveContactAddress(long participantId, long contactId, String vendorId, DicomMailAddress newAddress) throws Exception;

    void setContactEnabled(long contactId, boolean isEnabled) throws Exception;
}
