/*
 * Wraps one input stream as a reader that reports exactly one key. Parsing goes through
 * newVisusLicenseKey, and hasMoreKeys turns false after the first read.
 */
package com.fenvonor.tools.control.license.keys;

import com.fenvonor.tools.control.license.util.LicenseException;

import java.io.IOException;
import java.io.InputStream;

public class InputStreamKeyReader extends KeyReaderAdapter
{

    private InputStream is;
    private boolean hasNext;

    public InputStreamKeyReader(InputStream is)
    {
            this.is = is;
            hasNext = true;
    }

    @Override
    public VisusLicenseKey readNextKey() throws LicenseException, IOException
    {
        VisusLicenseKey key = newVisusLicenseKey(is);
        // This is reached only when parsing succeeds, so if it throws, hasMoreKeys still reports
        // true.
        hasNext = false;

        return key;
    }


    @Override
    public boolean hasMoreKeys()
    {
        return hasNext;
    }

    @Override
    public int getKeyCount()
    {
        return 1;
    }

}
