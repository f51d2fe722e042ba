package com.fenvonor.jiveX.tools.database.utils;

import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This class provides extended support on java.sql.ResultSet to make
 * database access independent from special database behavior.
 */
public class ResultSetUtil
{
    private ResultSetUtil()
    {
        // no instance
    }

    /**
     * Returns the object from the specified column as a long. Some
     * databases like MySQL may store numerical values as Long object
     * contained in a blob field. This method assumes this as a
     * number and not a blob and solves this by converting the Long to long.
     * @param index the column index beginning with 1.
     * @param resultSet the result set containing the column data.
     * @return long value.
     * @throws SQLException if data cannot be accessed.
     */
    public static long getLong(int index, ResultSet resultSet)
    throws SQLException
    {
        Object value = resultSet.getObject(index);
        return fixLongValue(value);
    }

    /**
     * Returns the object from the specified column as a long. Some
     * databases like MySQL may store numerical values as Long object
     * contained in a blob field. This method assumes this as a
     * number and not a blob and solves this by converting the Long to long.
     * @param columnName the column name.
     * @param resultSet the result set containing the column data.
     * @return long value.
     * @throws SQLException if data cannot be accessed.
     */
    public static long getLong(String columnName, ResultSet resultSet)
    throws SQLException
    {
        Object value = resultSet.getObject(columnName);
        return fixLongValue(value);
    }

    /**
     * Returns a long value based on given object. Some
     * databases like MySQL may store numerical values as Long object
     * contained in a blob field. This method assumes this as a
     * number and not a blob and solves this by converting the Long to long.
     * @param value the object to be fixed if necessary and returned.
     * @return long value.
     */
    protected static long fixLongValue(Object value)
    {
        // Any Number is narrowed with longValue, so a decimal 3.7 becomes 3. A SQL NULL, or any
        // non-number value such as a String, yields 0, so callers cannot tell NULL from zero.
        if (value instanceof Number)
        {
            return ((Number) value).longValue();
        }
        else
        {
            // may happen through null values
            return 0L;
        }
    }

    /**
     * Returns the object from the specified column. Some
     * databases like MySQL may store byte arrays as Blob objects.
     * This method assumes a byte array stored within a blob
     * and solves this by converting the Blob to byte array.
     * @param index the column index beginning with 1.
     * @param resultSet the result set containing the column data.
     * @return the object as byte array value.
     * @throws SQLException if data cannot be accessed.
     */
    public static Object getObject(int index, ResultSet resultSet)
    throws SQLException
    {
        Object value = resultSet.getObject(index);
        return fixBlob(value);
    }

    /**
     * Returns the object from the specified column. Some
     * databases like MySQL may store byte arrays as Blob objects.
     * This method assumes a byte array stored within a blob
     * and solves this by converting the Blob to byte array.
     * @param columnLabel the column label for which data should be returned.
     * @param resultSet the result set containing the column data.
     * @return the object as byte array.
     * @throws SQLException if data cannot be accessed.
     */
    public static Object getObject(String columnLabel, ResultSet resultSet)
    throws SQLException
    {
        Object value = resultSet.getObject(columnLabel);
        return fixBlob(value);
    }

    /**
     * Converts given Blob instance to byte array if necessary and returns
     * it. Some databases like MySQL may store byte arrays as Blob objects.
     * This method assumes a byte array stored within a blob
     * and solves this by converting the Blob to byte array.
     * @param value to be converted and returned.
     * @return the given object as byte array.
     * @throws SQLException if value cannot be converted.
     */
    protected static Object fixBlob(Object value) throws SQLException
    {
        // Values that are not a Blob, including null, are returned unchanged. The result is a byte
        // array only when the column held a Blob.
        if (value instanceof Blob)
        {
            // Blob positions start at 1, so reading from position 1 returns the whole content. The
            // length is cast to int because getBytes takes an int length.
            int length = (int) ((Blob) value).length();
            value = ((Blob) value).getBytes(1L, length);
        }

        return value;
    }
}
