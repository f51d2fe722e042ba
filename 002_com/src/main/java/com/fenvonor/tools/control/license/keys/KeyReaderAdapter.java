package com.fenvonor.tools.control.license.keys;

import com.fenvonor.tools.control.license.util.LicenseException;

import java.io.IOException;
import java.io.InputStream;

public abstract class KeyReaderAdapter implements KeyReader
{
    /**
     *  Creates a new {@link VisusLicenseKey} from the given stream.
     *  This method can be overwritten to create a more specific license.
     * @param in - InputStream
     * @return The VisusLicenseKey
     * @throws LicenseException if the key could not be created
     * @throws IOException if reading the stream fails
     */
    protected VisusLicenseKey newVisusLicenseKey(InputStream in) throws LicenseException, IOException
    {
        return new VisusLicenseKey(in);
    }
}
