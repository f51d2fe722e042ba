package com.fenvonor.jiveX.tools.database.utils;

import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * utility to read from result set based on index or name 
 */
public class ResultSetReader {
    /** private constructor to disable instantiation */
    private ResultSetReader() {
        // nothing to do
    }

    /**
     * Read BIGINT field from result set
     * @param index int index of the field
     * @param rs ResultSet to read field from
     * @return long field value
     *
     * @exception SQLException thrown by ResultSet methods
     */
    public static long getLong(final int index, 
                               final ResultSet rs) throws SQLException {
        // get object from result set
        final Object val = rs.getObject(index);
        
        // try to get long from object
        return toLong(val);
    }

    /**
     * Read BIGINT field from result set
     * @param name String name of the field
     * @param rs ResultSet to read filed from
     * @return long field value
     *
     * @exception SQLException thrown by ResultSet methods
     */
    public static long getLong(final String name,
                               final ResultSet rs) throws SQLException {
        // get the specified object from the result set
        final Object val =  rs.getObject(name);
        
        // try to get long from object
        return toLong(val);
    }

    /**
     * convert object value to long
     * @param val Object value read from result set
     * @return long
     */
    protected static long toLong(final Object val) {
        // we only care about number objects
        if (val instanceof Number)
            return ((Number)val).longValue();

        // all other objects are return as 0
        return 0;
    }
    
    /**
     * Read general data from result set
     * @param index int index of the field
     * @param rs ResultSet to read field from
     * @return Object field value, with Blobs returned as byte[]
     *
     * @exception SQLException thrown by ResultSet methods
     */
    public static Object getObject(final int index, 
                               final ResultSet rs) throws SQLException {
        // get object from result set
        Object val = rs.getObject(index);
        
        // convert Blobs to byte[]
        return blobToBytes(val);
    }

    /**
     * Read general data from result set
     * @param name String name of the field
     * @param rs ResultSet to read filed from
     * @return Object field value, with Blobs returned as byte[]
     *
     * @exception SQLException thrown by ResultSet methods
     */
    public static Object getObject(final String name,
                               final ResultSet rs) throws SQLException {
        // get the specified object from the result set
        Object val =  rs.getObject(name);
        
        // convert Blobs to byte[]
        return blobToBytes(val);
    }
    
    /**
     * convert Blobs to byte[]
     * @param val Object value read from result set
     * @return Object
     * @throws SQLException 
     */
    protected static Object blobToBytes(Object val) throws SQLException {
        // only Blob objects are converted
        if (val instanceof Blob) {
        	// The length is cast to int, so this covers blobs up to Integer.MAX_VALUE bytes. A
        	// null column value is not a Blob and comes back as null.
        	int l = (int) ((Blob) val).length();
        	// JDBC blob positions start at 1, so reading from position 1 for the full length
        	// copies the whole blob. For example, a 10-byte blob gives a byte[10].
        	val = ((Blob)val).getBytes(1, l);
        }

        // all other objects are returned unchanged
        return val;
    }
    
}
