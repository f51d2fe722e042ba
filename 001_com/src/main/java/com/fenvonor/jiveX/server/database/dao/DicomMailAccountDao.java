/*
 * Keeps stored mail accounts and their contacts consistent. saveAccount inserts a new account or
 * updates a changed one. In both cases it then copies each participant and connection pair found
 * on the account's network onto the account, so the account holds every pair of its network. When
 * the network changes, it first deals with the contacts tied to the old network. deleteAccountData
 * removes settings, user mappings, contacts and finally the account row. The contact and network
 * DAOs come from the session passed in, while account queries run on this DAO's own connection.
 */
package com.fenvonor.jiveX.server.database.dao;

import com.fenvonor.dicommail.configuration2.DicomMailDaoSession;
import com.fenvonor.dicommail.data.DicomMailNetworkType;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailContact;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.server.database.dao.base.BaseDicomMailAccountDao;
import com.fenvonor.tools.control.log.Logger;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

public class DicomMailAccountDao extends BaseDicomMailAccountDao
{

    public DicomMailAccountDao(Connection pConnection, Logger pLogger)
    {
        super(pConnection, pLogger);
    }

    /**
     * Returns true whenever it writes something. That is either a new row, when accountExists or
     * the ID lookup finds no account, or an update, when isModified reports a difference to the
     * stored row. An existing, unmodified account leaves the database untouched and returns false.
     */
    public boolean saveAccount(DicomMailDaoSession pSession, DicomMailAccount pAccount) throws SQLException
    {
        boolean result = false;

        if (!accountExists(pAccount))
        {
            insertAccount(pAccount);

            addMissingContacts(pSession, pAccount);

            result = true;
        }
        else
        {
            // When the ID lookup returns null even though accountExists reported the account, it
            // is inserted exactly as in the first branch.
            DicomMailAccount existingAccount = findAccountById(pAccount.getJiveAccountID());
            if (existingAccount == null)
            {
                insertAccount(pAccount);

                addMissingContacts(pSession, pAccount);

                result = true;
            }
            else if (pAccount.isModified(existingAccount))
            {
                // Runs before updateAccount, so the network comparison uses the stored account's
                // old network ID, and the lookup by that ID runs while this account's stored row
                // still carries it.
                removeStaleContacts(pSession, pAccount, existingAccount);

                updateAccount(pAccount);

                // Runs after every modification, not only after a network change, so any network
                // contact the account lacks is added.
                addMissingContacts(pSession, pAccount);

                result = true;
            }
        }

        return result;
    }

    /**
     * Does nothing unless the stored network ID and the incoming network ID differ.
     */
    private void removeStaleContacts(DicomMailDaoSession pSession, DicomMailAccount pAccount, DicomMailAccount pExistingAccount) throws SQLException
    {
        long existingNetworkID = pExistingAccount.getJiveNetworkID();
        if (existingNetworkID != pAccount.getJiveNetworkID())
        {
            DicomMailContactDao contactDao = pSession.getDicomMailContact();

            List<DicomMailAccount> accountsByNetworkID = findAccountsByNetworkId(existingNetworkID);
            long accountID = pAccount.getJiveAccountID();
            if (accountsByNetworkID.size() <= 1)
            {
                for (DicomMailContact contact : contactDao.getContactsByAccount(accountID))
                {
                    contactDao.hasContactReferences(contact);
                }
            }
            else
            {
                // Reached when the lookup for the old network returns two or more accounts. All
                // contacts of this account are cleared, and saveAccount then adds contacts for the
                // new network.
                contactDao.clearContactsByAccount(accountID);
            }
        }
    }

    /**
     * Inserts a contact for the account for each participant and connection pair on the network
     * that the account does not hold yet. New contacts are enabled only when
     * DicomMailNetworkType.isConnectToAll accepts the network.
     */
    private void addMissingContacts(DicomMailDaoSession pSession, DicomMailAccount pAccount) throws SQLException
    {
        DicomMailNetworkDao networkDao = pSession.getDicomMailNetwork();
        DicomMailContactDao contactDao = pSession.getDicomMailContact();

        long accountID = pAccount.getJiveAccountID();
        long networkID = pAccount.getJiveNetworkID();
        DicomMailNetwork network = networkDao.findById(networkID);

        boolean connectToAll = false;
        if (DicomMailNetworkType.isConnectToAll(network))
        {
            connectToAll = true;
        }

        List<DicomMailContact> contactsByNetwork = contactDao.getContactsByNetwork(networkID);


        // The loop walks an array copy because its body appends to contactsByNetwork, and changing
        // a standard list during a for-each over it throws ConcurrentModificationException.
        // Appended contacts are therefore not visited.
        for (DicomMailContact contact : contactsByNetwork.toArray(new DicomMailContact[contactsByNetwork.size()]))
        {
            // Example: the network holds contacts of accounts 5 and 6 with the same pair, and
            // account 7 is saved. The first contact has no match for 7, so a contact for 7 is
            // inserted and appended. The second contact then finds that new contact and is
            // skipped.
            if (!containsContact(contactsByNetwork, contact, accountID))
            {
                String connectionID = contact.getConnectionID();
                String participantID = contact.getParticipantID();

                DicomMailContact missingContact = new DicomMailContact();
                missingContact.setJiveNetworkID(networkID);
                missingContact.setJiveAccountID(accountID);
                missingContact.setParticipantID(participantID);
                missingContact.setConnectionID(connectionID);
                missingContact.setEnabled(connectToAll);
                // Example: if contacts of the same pair carry order numbers 1 and 3, the new
                // contact gets 4.
                int nextOrderNumber = nextOrderNumber(contactsByNetwork, networkID, participantID, connectionID);
                missingContact.setOrderNumber(nextOrderNumber);
                contactDao.insert(missingContact);

                // Appending the new contact lets later checks and order numbers in this loop see
                // it, so no pair is inserted twice for the account.
                contactsByNetwork.add(missingContact);
            }
        }
    }

    /**
     * Matches on network, account, participant ID and connection ID, taking the network ID from
     * the given contact. It calls equals on the listed contacts' IDs, so those IDs must not be
     * null.
     */
    private boolean containsContact(List<DicomMailContact> pContacts, DicomMailContact pContact, long pAccountID)
    {
        long networkID = pContact.getJiveNetworkID();
        String connectionID = pContact.getConnectionID();
        String participantID = pContact.getParticipantID();

        // Check if there are contacts for the same connection in this account.
        for (DicomMailContact existingContact : pContacts)
        {
            if (existingContact.getJiveNetworkID() == networkID)
            {
                if (existingContact.getJiveAccountID() == pAccountID)
                {
                    if (existingContact.getParticipantID().equals(participantID))
                    {
                        if (existingContact.getConnectionID().equals(connectionID))
                        {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Starts at 0 and returns the highest matching order number plus one, so the first contact of
     * a pair gets 1. Contacts of all accounts on the network count.
     */
    private int nextOrderNumber(List<DicomMailContact> pContacts, long networkID, String participantID, String connectionID)
    {
        int orderNumber = 0;

        for (DicomMailContact contact : pContacts)
        {
            if (contact.getJiveNetworkID() == networkID)
            {
                // Highest order number of the same connection and participant.
                if (contact.getParticipantID().equals(participantID) && contact.getConnectionID().equals(connectionID))
                {
                    if (contact.getOrderNumber() > orderNumber)
                    {
                        orderNumber = contact.getOrderNumber();
                    }
                }
            }
        }

        return orderNumber + 1;
    }

    /**
     * Embeds the escaped address as a literal and maps only the first row, returning null when no
     * row matches. The finally block closes the result set and the statement on both paths.
     */
    public DicomMailAccount findAccountByMailAddress(String pMailAddress) throws SQLException
    {
        StringBuilder query = newSelectBuilder();
        query.append(" WHERE ").append("DicomMailAccount.").append("mailAddress").append(" = '").append(escapeSqlValue(pMailAddress)).append("'");
        if (logger.debugIsEnabled())
        {
            logger.debug(query);
        }

        Statement statement = null;

        ResultSet result = null;

        try
        {
            statement = connection.createStatement();
            result = statement.executeQuery(query.toString());
            if (result.next())
            {
                return mapAccount(result);
            }
        }
        finally
        {
            closeResultSet(result);

            closeStatement(statement);
        }

        return null;
    }


    /**
     * Deletes dependent rows before the account row itself. The non-short-circuit |= runs every
     * step even after an earlier one reported a deletion. The result is true when any step removed
     * something. pConnection is the DAO session the other DAOs come from.
     */
    public final boolean deleteAccountData(DicomMailDaoSession pConnection, long pAccountID) throws SQLException
    {
        boolean updated = false;

        updated |= deleteSettingsByAccount(pConnection, pAccountID);

        updated |= deleteUserMappingsByAccount(pConnection, pAccountID);

        updated |= deleteContactsByAccount(pConnection, pAccountID);

        updated |= deleteAccountById(pAccountID);

        return updated;
    }

    /**
     * Each of these three helpers returns true only when its delete reported at least one removed
     * row.
     */
    private boolean deleteContactsByAccount(DicomMailDaoSession pSession, long pAccountID) throws SQLException
    {
        int removedContacts = 0;

        DicomMailContactDao contactDao = pSession.getDicomMailContact();

        try
        {
            removedContacts = contactDao.clearContactsByAccount(pAccountID);
        }
        catch (SQLException e)
        {
            // asSqlException returns its argument, so the original exception propagates unchanged
            // and the remaining deletions in deleteAccountData do not run.
            throw asSqlException(e);
        }

        return removedContacts > 0;
    }

    private boolean deleteUserMappingsByAccount(DicomMailDaoSession pSession, long pAccountID) throws SQLException
    {
        int rowsUpdated = 0;

        DicomMailAccountUserMappingDao dicomMailAccountUserMapping = pSession.getDicomMailAccountUserMapping();

        try
        {
            rowsUpdated = dicomMailAccountUserMapping.deleteMappingsByAccount(pAccountID);
        }
        catch (SQLException e)
        {
            throw asSqlException(e);
        }

        return rowsUpdated > 0;
    }

    private boolean deleteSettingsByAccount(DicomMailDaoSession pSession, long pAccountID) throws SQLException
    {
        int deletedAssignments = 0;

        // The session's certificate assignment accessor supplies the settings DAO that deletes the
        // account's settings.
        DicomMailAccountSettingDao accountSettingDao = pSession.getDicomMailAccountCertificateAssignment();

        try
        {
            deletedAssignments = accountSettingDao.deleteByAccount(pAccountID);
        }
        catch (SQLException e)
        {
            throw asSqlException(e);
        }

        return deletedAssignments > 0;
    }

    public List<DicomMailAccount> findAllEnabledForAllUsers() throws SQLException
    {
        StringBuilder query = newSelectBuilder();
        // Only accounts whose enabledForAllUser flag is exactly 'Y' are returned.
        query.append(" WHERE ").append("DicomMailAccount.").append("enabledForAllUser").append(" = 'Y'");
        if (logger.debugIsEnabled())
        {
            logger.debug(query);
        }

        return queryAccounts(query.toString());
    }

    private static SQLException asSqlException(SQLException e)
    {
        return e;
    }

    // Doubles single quotes so that the value cannot leave its SQL string literal.
    private static String escapeSqlValue(String pValue)
    {
        return pValue == null ? null : pValue.replace("'", "''");
    }
}
