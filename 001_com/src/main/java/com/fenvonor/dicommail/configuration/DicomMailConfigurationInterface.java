package com.fenvonor.dicommail.configuration;

import com.fenvonor.dicommail.data.DicomMailContactAddress;
import com.fenvonor.dicommail.data.DicomMailParticipantDetails;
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

import java.util.Collection;
import java.util.List;

/**
 * Every method declares a bare Exception, so callers must catch broadly and cannot tell database
 * failures from invalid arguments by type. The byte array returned by exportConfigurationSQLDump
 * is the input expected by inportConfigurationSQLDump. updateDicomMailAccount and
 * updateDicomMailServerAssignmentSortOrder take a List because element order carries meaning for
 * the sort order, while the delete methods accept any Collection. Network, account and contact IDs
 * are primitive long, so no null ID can reach those lookups; participant lookups use String IDs
 * instead.
 */
public interface DicomMailConfigurationInterface {
	
	/**
	 * This method will export all configuration tables from the database and returns them as byte array. The format is binary SQL dump.
	 * 
	 * @return byte array containing binary SQL dump.
	 * @throws Exception
	 */
	public byte[] exportConfigurationSQLDump() throws Exception;
	
	/**
	 * This method will import previously exported SQL configuration dump into the database.
	 *  
	 * @param sqlBinDump binary SQL dump
	 * @throws Exception
	 */
	public void inportConfigurationSQLDump(byte[] sqlBinDump) throws Exception;
	
	/**
	 * This method returns the {@link DicomMailGeneralSettings}. It expects the that there is only one record in the database.
	 * If the Key-Value pair has been stored more than one time, a {@link DicomMailConfigurationException} will be thrown.
	 * In case there are no general settings instance will be created. In default INSTANCIATOR implementation default values will be set and stored.
	 * Instance will be returned.
	 * 
	 * @return {@link DicomMailGeneralSettings} instance
	 * @throws Exception if number of records is not one.
	 */
	public DicomMailGeneralSettings getDicomMailGeneralSettings() throws Exception;
	
	/**
	 * This method will update General settings of DICOM mail. If there is already one existing instance, the record will be updated. 
	 * Otherwise a new one will be created.
	 * 
	 * @param settings General settings
	 * @throws Exception
	 */
	public void updateDicomMailGeneralSettings(DicomMailGeneralSettings settings) throws Exception;
	
	/**
	 * This method will return all records of DicomMailNetwork table.
	 * 
	 * @return list of {@link DicomMailNetwork}
	 * @throws Exception when database failure occurs
	 */
	public List<DicomMailNetwork> getAllDicomMailNetworks() throws Exception;
	
	/**
	 * This method will update the given instance of {@link DicomMailNetwork}. If instance is null or the the jive_network_id not exists in the system.
	 * If a record with the jive_network_id is already registered an UPDATE matched on this parameter will be executed, otherwise an INSERT.
	 * 
	 * @param operator user ID of the user triggering the update
	 * @param network {@link DicomMailNetwork} instance to insert/ update
	 * @param certAssignment {@link DicomMailNetworkCertificateAssignment} list of certificate to assign
	 * @return {@link DicomMailNetwork} instance in database state.
	 * @throws Exception if parameters are null or failure occurs.
	 */
	public DicomMailNetwork updateDicomMailNetwork(String operator, DicomMailNetwork network, Collection<DicomMailNetworkCertificateAssignment> certAssignment) throws Exception;

	/**
	 * This method will delete the {@link DicomMailNetwork} and the related {@link DicomMailNetworkCertificateAssignment} and {@link DicomMailServerAssignment} objects.
	 * 
	 * @param operator user ID of the user triggering the update
	 * @param network {@link DicomMailNetwork} to be deleted
	 * @throws Exception if a database failure occurs
	 */
	public void deleteDicomMailNetworks(String operator, Collection<DicomMailNetwork> network) throws Exception;
	
	/**
	 * This method returns all certificate assignments to the jive network ID.
	 * 
	 * @param jiveNetworkID matches {@link DicomMailNetwork#getJiveNetworkId()}
	 * @return list of {@link DicomMailNetworkCertificateAssignment}
	 * @throws Exception
	 */
	public List<DicomMailNetworkCertificateAssignment> getDicomMailNetworkCertificateAssignmentsByJiveNetworkID(long jiveNetworkID) throws Exception;
	
	/**
	 * This method returns all records of DicomMailServer table.
	 * 
	 * @return list of {@link DicomMailServer}
	 * @throws Exception when database failure occurs
	 */
	public List<DicomMailServer> getAllDicomMailServers() throws Exception;
	
	/**
	 * This method will update the given {@link DicomMailServer} instance.
	 *  
	 * @param server {@link DicomMailServer} to be updated
	 * @throws Exception
	 */
	public void updateDicomMailServer(DicomMailServer server) throws Exception;
	
	/**
	 * This method deletes {@link DicomMailServer} instances and related {@link DicomMailServerAssignment} instances.
	 * 
	 * @param servers {@link DicomMailServer} to be deleted.
	 * @throws Exception
	 */
	public void deleteDicomMailServers(Collection<DicomMailServer> servers) throws Exception;
	
	/**
	 * This method updates or stores given server assignment.
	 * 
	 * @param serverAssignment {@link DicomMailServerAssignment} to update akt stored.
	 * @return {@link DicomMailServerAssignment} instance in database state.
	 * @throws Exception
	 */
	public DicomMailServerAssignment updateDicomMailServerAssignment(DicomMailServerAssignment serverAssignment) throws Exception;
	
	/**
	 * This method will fix the order of the sort_order values.
	 * sort_order starts on 0 and ends on n -1, where n is the length of the array.
	 * The parameter contains for now only a list of {@link DicomMailServerAssignment} for a network, the order in the array is interpreted 
	 * as the order for the sort_order.
	 * 
	 * @param serverAssignments list of {@link DicomMailServerAssignment} for an network.
	 * @throws Exception when serverAssignments array mixed records or failure occurs.
	 */
	public void updateDicomMailServerAssignmentSortOrder(List<DicomMailServerAssignment> serverAssignments) throws Exception;
	
	/**
	 * This method returns all server assignments to the jive network ID.
	 * 
	 * @param jiveNetworkID matches {@link DicomMailServerAssignment#getJiveNetworkId()}
	 * @return list of {@link DicomMailServerAssignment}
	 * @throws Exception
	 */
	public List<DicomMailServerAssignment> getDicomMailServerAssignmentByJiveNetworkID(long jiveNetworkID) throws Exception;	

	/**
	 * This method returns all records of DicomMailAccount table.
	 * 
	 * @return list of {@link DicomMailAccount}
	 * @throws Exception when database failure occurs
	 */
	public List<DicomMailAccount> getAllDicomMailAccounts() throws Exception;
	
	/**
	 * This method will update an existing instance of {@link DicomMailAccount}, updates or inserts also {@link DicomMailAccountCertficateAssignment} and
	 * {@link DicomMailAccountUserMapping} instances. This method expects the the instance will be updated atomic.
	 * 
	 * @param account dicom mail account to be updated or inserted.
	 * @param certAssignment list of {@link DicomMailAccountCertficateAssignment} objects
	 * @param mapping list of {@link DicomMailAccountUserMapping} objects
	 */
	public void updateDicomMailAccount(DicomMailAccount account, List<DicomMailAccountCertficateAssignment> certAssignment, List<DicomMailAccountUserMapping> mapping) throws Exception;

	/**
	 * This method deletes {@link DicomMailAccount} instances from database.
	 * 
	 * @param accounts Array of interface
	 * @throws Exception when database failure occurs
	 */
	public void deleteDicomMailAccounts(Collection<DicomMailAccount> accounts) throws Exception;
	
	/**
	 * This method returns all certificate assignments to the jive account ID.
	 * 
	 * @param jiveAccountID matches {@link DicomMailAccountCertficateAssignment#getJiveAccountId()}
	 * @return list of {@link DicomMailAccountCertficateAssignment}
	 * @throws Exception
	 */
	public List<DicomMailAccountCertficateAssignment> getDicomMailAccountCertficateAssignmentByJiveAccountID(long jiveAccountID) throws Exception;
	
	/**
	 * This method returns all user mappings to the account ID.
	 * 
	 * @param accountID matches {@link DicomMailAccountUserMapping#getAccountId()}
	 * @return list of {@link DicomMailAccountUserMapping}
	 * @throws Exception
	 */
	public List<DicomMailAccountUserMapping> getDicomMailAccountUserMappingByAccountID(long accountID) throws Exception;
	
	/**
	 * This method returns all records in {@link DicomMailParticipant} table and {@link DicomMailAddress} instances
	 * for each {@link DicomMailParticipant}. Table "dmail_addresses" will be read and all users with email-address
	 * will be added to dmail_participants.
	 * 
	 * @return Array of {@link DicomMailParticipantDetails}
	 * 
	 * @throws Exception when database error occurs.
	 */
	public List<DicomMailParticipantDetails> getAllDicomMailParticipants() throws Exception;
	
	/**
	 * This method will store or update  {@link DicomMailParticipant}.
	 * 
	 * @param details contains {@link DicomMailParticipantDetails} to store or update. 
	 * @throws Exception
	 */
	public void updateDicomMailParticipant(DicomMailParticipantDetails details) throws Exception;
	
	/**
	 * This method deletes {@link DicomMailParticipant} instances from database.
	 * 
	 * @param participants list of {@link DicomMailParticipant} which implement the interface.
	 * @throws Exception when database failure occurs
	 */
	public void deleteDicomMailParticipants(Collection<? extends DicomMailParticipant> participants) throws Exception;
	
	/**
	 * This method returns for the participantID all encryption keys and the email-address keys.
	 * Jive users without keys already created will be excluded. Encryption keys will be created on demand at DICOM mail type of usage. 
	 * 	
	 * @param participantID ID of participant
	 * @return list of {@link DicomMailContactAddress} containing encryption keys and email-address
	 * @throws Exception when user lookup failed.
	 */
	public List<DicomMailContactAddress> getDicomMailContactAddressesByParticipantID(String participantID) throws Exception;
	
	/**
	 * This method will delete or mask an {@link DicomMailAddress}. The table will not be touched but the address will be marked as deleted.
	 * 
	 * @param addresses array of {@link DicomMailAddress}
	 * @throws Exception when database failure occurs.
	 */
	public void deleteDicomMailAddresses(Collection<DicomMailAddress> addresses) throws Exception;
	
	/**
	 * This method will add or update the email-address for given contact.
	 * 
	 * @param contactID the ID from the contact to update
	 * @param eonmisID the ID from the eonmis user, if the contact is an external one, than the ID is -1
	 * @param creator ID of user who created the contact, every user is able to create external contacts.
	 * @param contactAddress {@link DicomMailAddress} for contact ID
	 * @return List of {@link DicomMailParticipant} with updated addresses
	 * @throws Exception
	 */
	public List<DicomMailContact> updateDicomMailContactAddress(long contactID, long eonmisID, String creator, DicomMailAddress contactAddress) throws Exception;

	/**
	 * This method will set the enabled flag in {@link DicomMailContact} matched by ID.
	 * 
	 * @param contactID contact to be updated.
	 * @param enabled true if contact is enabled, false otherwise
	 * @throws Exception when database failure occurs or contact not exists
	 */
	public void setDicomMailContactEnabled(long contactID, boolean enabled) throws Exception;
}
