package com.fenvonor.jiveX.server.database.dao.base;

import com.fenvonor.dicommail.database.data.DicomMailAddressColumns;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAddress;
import com.fenvonor.jiveX.server.database.dao.column.ColumnType;
import com.fenvonor.tools.control.log.Logger;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * Access to the table DicomMailAddress: one row per mail address of a participant connection, keyed by DicomMailAddress.CONNECTION_ID.
 */
public abstract class BaseDicomMailAddressDao extends BaseDao<DicomMailAddress> {

    /** The converters of the table columns. */
    private static final Map<String, ColumnType> COLUMN_TYPES =
        createColumnTypes(DicomMailAddress.TABLE_NAME, DicomMailAddressColumns.values());

    public BaseDicomMailAddressDao(Connection connection, Logger logger) {
        super(connection, logger);
    }

    @Override
    public String getTableName() {
        return DicomMailAddress.TABLE_NAME;
    }

    @Override
    public List<String> getColumnNames() {
        return DicomMailAddress.COLUMN_NAMES;
    }

    /**
     * @return true if the stored row with the key of <code>other</code> holds the same values
     * @throws IllegalStateException if the row cannot be read
     */
    @Override
    public boolean matches(DicomMailAddress other) {
        try {
            final DicomMailAddress stored = load(other);
            return stored != null && sameValues(stored, other, getColumnNames());
        } catch (SQLException e) {
            throw new IllegalStateException("Failed to load the stored row of " + other, e);
        }
    }

    @Override
    public DicomMailAddress load(DicomMailAddress t) throws SQLException {
        return findRow(t, COLUMN_TYPES, DicomMailAddress.CONNECTION_ID);
    }

    @Override
    public DicomMailAddress mapRow(ResultSet result) throws SQLException {
        return mapRowColumns(result, getColumnNames());
    }

    @Override
    protected DicomMailAddress mapRowColumns(ResultSet result, List<String> columnName) throws SQLException {
        final DicomMailAddress row = new DicomMailAddress();
        readColumns(result, row, columnName, COLUMN_TYPES);
        return row;
    }

    @Override
    public List<DicomMailAddress> loadAll() throws SQLException {
        return findByColumn(null, null);
    }

    @Override
    public DicomMailAddress insert(DicomMailAddress type) throws SQLException {
        insertRow(type, null, COLUMN_TYPES);
        return type;
    }

    @Override
    public DicomMailAddress update(DicomMailAddress type) throws SQLException {
        updateRow(type, COLUMN_TYPES, DicomMailAddress.CONNECTION_ID);
        return type;
    }

    @Override
    public void delete(DicomMailAddress t) throws SQLException {
        remove(t);
    }

    @Override
    public boolean exists(DicomMailAddress t) throws SQLException {
        return load(t) != null;
    }

    @Override
    public boolean remove(DicomMailAddress t) throws SQLException {
        return deleteRow(t, COLUMN_TYPES, DicomMailAddress.CONNECTION_ID) > 0;
    }

    /**
     * @return "SELECT ... FROM DicomMailAddress " over all columns, aliased as the converters read them
     */
    protected static StringBuilder newSelectBuilder() {
        return selectQuery(DicomMailAddress.TABLE_NAME, DicomMailAddress.COLUMN_NAMES, true);
    }

    /**
     * @param mailAddress a mail address
     * @return the address entries of that mail address
     */
    public List<DicomMailAddress> findAddressesByMailAddress(String mailAddress) throws SQLException {
        return findByColumn(DicomMailAddress.MAIL_ADDRESS, mailAddress);
    }

    /**
     * @param connectionID the key of the address
     * @return the address or <code>null</code>
     */
    public DicomMailAddress findAddress(String connectionID) throws SQLException {
        return findOneByColumn(DicomMailAddress.CONNECTION_ID, connectionID);
    }

    /**
     * @param address the address whose row is deleted
     * @return true if the row was deleted
     */
    protected boolean deleteAddressRow(DicomMailAddress address) throws SQLException {
        return remove(address);
    }

    /**
     * @param connectionID the key of the addresses to delete
     * @return the number of deleted rows
     */
    protected int deleteAddressesByConnectionID(String connectionID) throws SQLException {
        return deleteByColumn(DicomMailAddress.CONNECTION_ID, connectionID);
    }
}
