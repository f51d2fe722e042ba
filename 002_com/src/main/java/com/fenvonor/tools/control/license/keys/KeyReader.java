package com.fenvonor.tools.control.license.keys;

import com.fenvonor.tools.control.license.util.LicenseException;

import java.io.IOException;

/**
 *  Implementations of this interface are allowed to read a sequence of
 *  <code>VisusLicenseKey</code>s.
 *
 *
 */
public interface KeyReader
{

    /**
     * Reads the next stream's key..
     *
     * @return a <code>VisusLicenseKey</code>
     * @throws LicenseException if an exception occurs while reading the key
     * @throws IOException if an exception occurs while reading the key
     */
    public VisusLicenseKey readNextKey() throws LicenseException, IOException;

    /**
     *  Checks if there are any keys in the stream left to read?
     *
     * @return true if there are keys left, false if all keys have been read
     */
    public boolean hasMoreKeys();

    /**
     *  Returns the number of keys available in this reader, if -1 is returned the number of keys is unknown.
     *
     * @return -1 if not known, otherwise the number of keys.
     */
    public int getKeyCount();
}
