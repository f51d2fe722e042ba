/*
 * Reads and writes rows of the PGP key information table through the generic helpers of BaseDao,
 * using the single column CERTIFICATE_ID as the key of every row operation. The static
 * COLUMN_TYPES map is built once from the column enum and passed to each helper, so load, insert,
 * update and delete convert values the same way. The lookups matches and exists build on load, and
 * delete builds on remove, so a change to the key column in load or remove carries through to
 * them.
 */
package com.fenvonor.jiveX.server.database.dao.base;

import com.fenvonor.dicommail.database.data.DicomMailPGPCertificateInformationColumns;
import com.fenvonor.jiveX.general.data.pojo.DicomMailPGPCertificateInformation;
import com.fenvonor.jiveX.server.database.dao.column.ColumnType;
import com.fenvonor.tools.control.log.Logger;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * Access to the table DicomMailPGPCertificateInformation: one row per PGP key, keyed by DicomMailPGPCertificateInformation.CERTIFICATE_ID.
 */
public abstract class BaseDicomMailPGPCertificateInformationDao extends BaseDao<DicomMailPGPCertificateInformation> {

    /** The converters of the table columns. */
    private static final Map<String, ColumnType> COLUMN_TYPES =
        createColumnTypes(DicomMailPGPCertificateInformation.TABLE_NAME, DicomMailPGPCertificateInformationColumns.values());

    /**
     * Hands the connection and logger to BaseDao; this class keeps no instance state of its own.
     */
    public BaseDicomMailPGPCertificateInformationDao(Connection connection, Logger logger) {
        super(connection, logger);
    }

    @Override
    public String getTableName() {
        return DicomMailPGPCertificateInformation.TABLE_NAME;
    }

    @Override
    public List<String> getColumnNames() {
        return DicomMailPGPCertificateInformation.COLUMN_NAMES;
    }

    /**
     * @return true if the stored row with the key of <code>other</code> holds the same values
     * @throws IllegalStateException if the row cannot be read
     */
    @Override
    public boolean matches(DicomMailPGPCertificateInformation other) {
        try {
            // The checked SQLException becomes an IllegalStateException because matches declares
            // none, and a null stored row gives false without any comparison of values.
            final DicomMailPGPCertificateInformation stored = load(other);
            return stored != null && sameValues(stored, other, getColumnNames());
        } catch (SQLException e) {
            throw new IllegalStateException("Failed to load the stored row of " + other, e);
        }
    }

    @Override
    public DicomMailPGPCertificateInformation load(DicomMailPGPCertificateInformation t) throws SQLException {
        // CERTIFICATE_ID is the only key column named, so t must have that field set; a null
        // result means no row, which exists and matches depend on.
        return findRow(t, COLUMN_TYPES, DicomMailPGPCertificateInformation.CERTIFICATE_ID);
    }

    @Override
    public DicomMailPGPCertificateInformation mapRow(ResultSet result) throws SQLException {
        return mapRowColumns(result, getColumnNames());
    }

    @Override
    protected DicomMailPGPCertificateInformation mapRowColumns(ResultSet result, List<String> columnName) throws SQLException {
        // A new object is made for each row, so objects built from one result set never share
        // state.
        final DicomMailPGPCertificateInformation row = new DicomMailPGPCertificateInformation();
        readColumns(result, row, columnName, COLUMN_TYPES);
        return row;
    }

    @Override
    public List<DicomMailPGPCertificateInformation> loadAll() throws SQLException {
        return findByColumn(null, null);
    }

    @Override
    public DicomMailPGPCertificateInformation insert(DicomMailPGPCertificateInformation type) throws SQLException {
        insertRow(type, null, COLUMN_TYPES);
        // The passed object itself is returned, not a row read back from the table.
        return type;
    }

    @Override
    public DicomMailPGPCertificateInformation update(DicomMailPGPCertificateInformation type) throws SQLException {
        updateRow(type, COLUMN_TYPES, DicomMailPGPCertificateInformation.CERTIFICATE_ID);
        return type;
    }

    @Override
    public void delete(DicomMailPGPCertificateInformation t) throws SQLException {
        // The boolean from remove is dropped, so deleting a key that has no row does not fail
        // here.
        remove(t);
    }

    @Override
    public boolean exists(DicomMailPGPCertificateInformation t) throws SQLException {
        return load(t) != null;
    }

    @Override
    public boolean remove(DicomMailPGPCertificateInformation t) throws SQLException {
        // True only when deleteRow reports at least one deleted row; a count of 0 gives false.
        return deleteRow(t, COLUMN_TYPES, DicomMailPGPCertificateInformation.CERTIFICATE_ID) > 0;
    }

    /**
     * @param certificateID the identifier (fingerprint) of the key
     * @return the key information or <code>null</code>
     */
    public DicomMailPGPCertificateInformation findByCertificateId(String certificateID) throws SQLException {
        // Looks up the same column as load, but takes a plain string key instead of a value
        // object.
        return findOneByColumn(DicomMailPGPCertificateInformation.CERTIFICATE_ID, certificateID);
    }
}
