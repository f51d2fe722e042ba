/*
 * Reads and writes the part rows of telemedicine sets through the generic helpers of BaseDao. Each
 * single-row operation names both JIVE_SET_ID and X_TELEMEDICINE_SET_PART as key columns, so a row
 * is found only when both values match. The set-wide methods deleteBySetId and findMessages use
 * JIVE_SET_ID alone and so act on every part of a set at once. The shared static COLUMN_TYPES map
 * gives every helper the same converters.
 */
package com.fenvonor.jiveX.server.database.dao.base;

import com.fenvonor.dicommail.database.data.DicomMailXTelemedicineSetMessageColumns;
import com.fenvonor.jiveX.general.data.pojo.DicomMailXTelemedicineSetMessage;
import com.fenvonor.jiveX.server.database.dao.column.ColumnType;
import com.fenvonor.tools.control.log.Logger;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * Access to the table DicomMailXTelemedicineSetMessage: one row per part of a telemedicine set, keyed by
 * DicomMailXTelemedicineSetMessage.JIVE_SET_ID and DicomMailXTelemedicineSetMessage.X_TELEMEDICINE_SET_PART.
 */
public abstract class BaseTelemedicineSetAddressDao extends BaseDao<DicomMailXTelemedicineSetMessage> {

    /** The converters of the table columns. */
    private static final Map<String, ColumnType> COLUMN_TYPES =
        createColumnTypes(DicomMailXTelemedicineSetMessage.TABLE_NAME, DicomMailXTelemedicineSetMessageColumns.values());

    public BaseTelemedicineSetAddressDao(Connection connection, Logger logger) {
        super(connection, logger);
    }

    @Override
    public String getTableName() {
        return DicomMailXTelemedicineSetMessage.TABLE_NAME;
    }

    @Override
    public List<String> getColumnNames() {
        return DicomMailXTelemedicineSetMessage.COLUMN_NAMES;
    }

    /**
     * @return true if the stored row with the key of <code>other</code> holds the same values
     * @throws IllegalStateException if the row cannot be read
     */
    @Override
    public boolean matches(DicomMailXTelemedicineSetMessage other) {
        try {
            final DicomMailXTelemedicineSetMessage stored = load(other);
            // Both key fields of other pick the stored row; a null result gives false, and a
            // failed read surfaces as IllegalStateException.
            return stored != null && sameValues(stored, other, getColumnNames());
        } catch (SQLException e) {
            throw new IllegalStateException("Failed to load the stored row of " + other, e);
        }
    }

    @Override
    public DicomMailXTelemedicineSetMessage load(DicomMailXTelemedicineSetMessage t) throws SQLException {
        // Both key columns are passed, so a set id alone does not identify a row here;
        // findMessages serves that case.
        return findRow(t, COLUMN_TYPES, DicomMailXTelemedicineSetMessage.JIVE_SET_ID, DicomMailXTelemedicineSetMessage.X_TELEMEDICINE_SET_PART);
    }

    @Override
    public DicomMailXTelemedicineSetMessage mapRow(ResultSet result) throws SQLException {
        return mapRowColumns(result, getColumnNames());
    }

    @Override
    protected DicomMailXTelemedicineSetMessage mapRowColumns(ResultSet result, List<String> columnName) throws SQLException {
        final DicomMailXTelemedicineSetMessage row = new DicomMailXTelemedicineSetMessage();
        readColumns(result, row, columnName, COLUMN_TYPES);
        return row;
    }

    @Override
    public List<DicomMailXTelemedicineSetMessage> loadAll() throws SQLException {
        return findByColumn(null, null);
    }

    @Override
    public DicomMailXTelemedicineSetMessage insert(DicomMailXTelemedicineSetMessage type) throws SQLException {
        insertRow(type, null, COLUMN_TYPES);
        // Returns the passed object itself, not a row read back from the table.
        return type;
    }

    @Override
    public DicomMailXTelemedicineSetMessage update(DicomMailXTelemedicineSetMessage type) throws SQLException {
        // The key columns select the row, so this call cannot move a part to another set or part
        // number.
        updateRow(type, COLUMN_TYPES, DicomMailXTelemedicineSetMessage.JIVE_SET_ID, DicomMailXTelemedicineSetMessage.X_TELEMEDICINE_SET_PART);
        return type;
    }

    @Override
    public void delete(DicomMailXTelemedicineSetMessage t) throws SQLException {
        remove(t);
    }

    @Override
    public boolean exists(DicomMailXTelemedicineSetMessage t) throws SQLException {
        return load(t) != null;
    }

    @Override
    public boolean remove(DicomMailXTelemedicineSetMessage t) throws SQLException {
        // Removes one part only; for a set with parts 1 and 2, removing part 1 leaves part 2
        // stored.
        return deleteRow(t, COLUMN_TYPES, DicomMailXTelemedicineSetMessage.JIVE_SET_ID, DicomMailXTelemedicineSetMessage.X_TELEMEDICINE_SET_PART) > 0;
    }

    /**
     * Deletes the part rows of the given set.
     *
     * @param id the set key
     * @return the number of deleted rows
     */
    public int deleteBySetId(long id) throws SQLException {
        // Filters on the set column alone, so every part of the set goes: for set 7 with parts 1
        // and 2 stored, the result is 2.
        return deleteByColumn(DicomMailXTelemedicineSetMessage.JIVE_SET_ID, id);
    }

    /**
     * @param id the set key
     * @return the part rows of the set
     */
    public List<DicomMailXTelemedicineSetMessage> findMessages(long id) throws SQLException {
        // Filters on the set column alone, so all parts of the set are returned, whatever their
        // part values.
        return findByColumn(DicomMailXTelemedicineSetMessage.JIVE_SET_ID, id);
    }
}
