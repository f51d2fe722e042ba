/*
 * Deletes mail addresses together with the contacts that share their connection ID. It also lists
 * the connection IDs of addresses that are enabled and not deleted. deleteAddress and
 * removeAddressIfUnused reach the contact DAO through the session passed in, while address rows
 * use this DAO's own connection. removeAddressIfUnused keeps an address as long as any contact for
 * its connection is enabled.
 */
package com.fenvonor.jiveX.server.database.dao;

import com.fenvonor.dicommail.configuration2.DicomMailDaoSession;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAddress;
import com.fenvonor.jiveX.general.data.pojo.DicomMailContact;
import com.fenvonor.jiveX.server.database.dao.base.BaseDicomMailAddressDao;
import com.fenvonor.tools.control.log.Logger;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DicomMailAddressDao extends BaseDicomMailAddressDao
{

    public DicomMailAddressDao(Connection pConnection, Logger pLogger)
    {
        super(pConnection, pLogger);
    }

    /**
     * Public static access to the base select builder, usable without a DAO instance.
     */
    public static StringBuilder createSelectBuilder()
    {
        return BaseDicomMailAddressDao.newSelectBuilder();
    }

    /**
     * Processes every address even after one has reported a change, and returns true when at least
     * one deletion changed something.
     */
    public boolean deleteAddresses(DicomMailDaoSession pDaoSession, Collection<DicomMailAddress> pAddressesToDelete) throws SQLException
    {
        boolean modified = false;

        for (DicomMailAddress addressToDelete : pAddressesToDelete)
        {
            if (deleteAddress(pDaoSession, addressToDelete))
            {
                modified = true;
            }
        }

        return modified;
    }

    /**
     * Both steps always run: the address row is deleted, then every contact with the same
     * connection ID. The result is true if either step removed anything.
     */
    public boolean deleteAddress(DicomMailDaoSession pDaoSession, DicomMailAddress pAddeddressToDelete) throws SQLException
    {
        DicomMailContactDao contactDao = pDaoSession.getDicomMailContact();

        boolean modified = false;

        if (deleteAddressRow(pAddeddressToDelete))
        {
            modified = true;
        }

        if (contactDao.deleteByConnectionID(pAddeddressToDelete.getConnectionID()))
        {
            modified = true;
        }

        return modified;
    }

    /**
     * An empty contact list counts as unused, so the address is removed in that case too. The
     * method returns true whenever the deletions run, whether or not they removed any rows.
     */
    public boolean removeAddressIfUnused(DicomMailDaoSession pDaoSession, DicomMailAddress pAddressToCheck) throws SQLException
    {
        boolean modified = false;

        String connectionID = pAddressToCheck.getConnectionID();

        DicomMailContactDao contactDao = pDaoSession.getDicomMailContact();
        List<DicomMailContact> contacts = contactDao.getContactsByConnectionID(connectionID);

        boolean enabledContactFound = false;

        for (DicomMailContact contact : contacts)
        {
            if (contact.isEnabled())
            {
                enabledContactFound = true;
                break;
            }
        }

        if (!enabledContactFound)
        {
            // Contacts are deleted first, then every address row with this connection ID, not only
            // the given address.
            contactDao.deleteByConnectionID(pAddressToCheck.getConnectionID());

            deleteAddressesByConnectionID(connectionID);
            modified = true;
        }
        return modified;
    }

    /**
     * Returns the unique connection-IDs of the currently available addresses.
     *
     * @return The connection-IDs of the currently available addresses.
     * @throws SQLException on datbase errors.
     */
    public Set<String> findEnabledConnectionIDs() throws SQLException
    {
        StringBuilder query = new StringBuilder();

        query.append("SELECT ").append("DicomMailAddress.").append("connectionID");
        query.append(" FROM ").append("DicomMailAddress");
        query.append(" WHERE ").append("DicomMailAddress.").append("enabled").append(" = 'Y'");
        query.append(" AND ").append("DicomMailAddress.").append("deleted").append(" = 'N'");

        String sql = query.toString();

        logger.debug(sql);

        try (Statement statement = connection.createStatement())
        {
            // queryStrings closes the result set, and the surrounding try then closes the
            // statement.
            return queryStrings(statement, sql);
        }
    }

    private Set<String> queryStrings(Statement pStatement, String pSql) throws SQLException
    {
        Set<String> result = new HashSet<>();

        try (ResultSet resultSet = pStatement.executeQuery(pSql))
        {
            while (resultSet.next())
            {
                // The HashSet keeps each connection ID only once. A SQL NULL is read as null and
                // stored as a null element.
                result.add(resultSet.getString(1));
            }
        }

        return result;

    }
}
