/*
 * Reads and writes participant rows through the generic helpers of BaseDao, keyed by the single
 * column PARTICIPANT_ID. Its COLUMN_TYPES map is built from the column enum and then extended in a
 * static block, so every helper call sees converters for the two anonymization columns as well.
 * Both steps run once, when the class is initialized and before any constructor runs, and all
 * instances share the resulting map. The lookups matches and exists build on load, and delete
 * builds on remove.
 */
package com.fenvonor.jiveX.server.database.dao.base;

import com.fenvonor.dicommail.database.data.DicomMailParticipantColumns;
import com.fenvonor.jiveX.general.data.pojo.DicomMailParticipant;
import com.fenvonor.jiveX.server.database.dao.column.BooleanColumnType;
import com.fenvonor.jiveX.server.database.dao.column.ColumnType;
import com.fenvonor.jiveX.server.database.dao.column.StringColumnType;
import com.fenvonor.tools.control.log.Logger;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * Access to the table DicomMailParticipant: one row per participant, keyed by DicomMailParticipant.PARTICIPANT_ID.
 */
public abstract class BaseDicomMailParticipantDao extends BaseDao<DicomMailParticipant> {

    /** The converters of the table columns. */
    private static final Map<String, ColumnType> COLUMN_TYPES =
        createColumnTypes(DicomMailParticipant.TABLE_NAME, DicomMailParticipantColumns.values());

    // The column enum lacks the two anonymization columns of the value object.
    static {
        // Static initializers run in textual order, so the field above is already set when these
        // puts run; they only work if createColumnTypes returns a mutable map.
        COLUMN_TYPES.put(DicomMailParticipant.ANONYMIZE, new BooleanColumnType(DicomMailParticipant.TABLE_NAME, DicomMailParticipant.ANONYMIZE));
        COLUMN_TYPES.put(DicomMailParticipant.ANONYMIZE_MAP_FILE, new StringColumnType(DicomMailParticipant.TABLE_NAME, DicomMailParticipant.ANONYMIZE_MAP_FILE));
    }

    public BaseDicomMailParticipantDao(Connection connection, Logger logger) {
        super(connection, logger);
    }

    @Override
    public String getTableName() {
        return DicomMailParticipant.TABLE_NAME;
    }

    @Override
    public List<String> getColumnNames() {
        return DicomMailParticipant.COLUMN_NAMES;
    }

    /**
     * @return true if the stored row with the key of <code>other</code> holds the same values
     * @throws IllegalStateException if the row cannot be read
     */
    @Override
    public boolean matches(DicomMailParticipant other) {
        try {
            final DicomMailParticipant stored = load(other);
            // A null stored row gives false before sameValues is reached; only a failing read
            // throws, as an IllegalStateException.
            return stored != null && sameValues(stored, other, getColumnNames());
        } catch (SQLException e) {
            throw new IllegalStateException("Failed to load the stored row of " + other, e);
        }
    }

    @Override
    public DicomMailParticipant load(DicomMailParticipant t) throws SQLException {
        // PARTICIPANT_ID is the only key column named, so t must have it set; null means no row.
        return findRow(t, COLUMN_TYPES, DicomMailParticipant.PARTICIPANT_ID);
    }

    @Override
    public DicomMailParticipant mapRow(ResultSet result) throws SQLException {
        return mapRowColumns(result, getColumnNames());
    }

    @Override
    protected DicomMailParticipant mapRowColumns(ResultSet result, List<String> columnName) throws SQLException {
        final DicomMailParticipant row = new DicomMailParticipant();
        // A new object is filled for each row, with converters for the anonymization columns
        // included through COLUMN_TYPES.
        readColumns(result, row, columnName, COLUMN_TYPES);
        return row;
    }

    @Override
    public List<DicomMailParticipant> loadAll() throws SQLException {
        return findByColumn(null, null);
    }

    @Override
    public DicomMailParticipant insert(DicomMailParticipant type) throws SQLException {
        insertRow(type, null, COLUMN_TYPES);
        // Returns the passed object itself, not a row read back from the table.
        return type;
    }

    @Override
    public DicomMailParticipant update(DicomMailParticipant type) throws SQLException {
        updateRow(type, COLUMN_TYPES, DicomMailParticipant.PARTICIPANT_ID);
        return type;
    }

    @Override
    public void delete(DicomMailParticipant t) throws SQLException {
        // The result of remove is dropped, so a missing participant is not reported to the caller.
        remove(t);
    }

    @Override
    public boolean exists(DicomMailParticipant t) throws SQLException {
        return load(t) != null;
    }

    @Override
    public boolean remove(DicomMailParticipant t) throws SQLException {
        // True only for a deleted-row count above 0.
        return deleteRow(t, COLUMN_TYPES, DicomMailParticipant.PARTICIPANT_ID) > 0;
    }

    /**
     * @param participantID the key of the participant
     * @return the participant or <code>null</code>
     */
    public DicomMailParticipant findParticipant(String participantID) throws SQLException {
        // Looks up the same key column as load, but from a plain string.
        return findOneByColumn(DicomMailParticipant.PARTICIPANT_ID, participantID);
    }
}
