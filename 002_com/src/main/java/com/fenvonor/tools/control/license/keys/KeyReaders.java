package com.fenvonor.tools.control.license.keys;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.List;
import java.util.zip.ZipFile;

public class KeyReaders
{
    private KeyReaders()
    {
            // empty constructor
    }

    /**
     * Creates a new {@link ArrayKeyReader}.
     *
     * @param keys - keys to be read
     * @return The new KeyReader
     */
    public static KeyReader newArrayKeyReader(List<VisusLicenseKey> keys)
    {
        return new ArrayKeyReader(keys);
    }

    /**
     * Creates a new {@link ArrayKeyReader}.
     *
     * @param keys - keys to be read
     * @return The new KeyReader
     */
    public static KeyReader newArrayKeyReader(VisusLicenseKey... keys)
    {
        return new ArrayKeyReader(keys);
    }

    /**
     * Creates a new {@link ArrayKeyReader}.
     *
     * @param keys - keys to be read
     * @return The new KeyReader
     */
    public static KeyReader newListKeyReader(List<VisusLicenseKey> keys)
    {
        return new ArrayKeyReader(keys);
    }

    /**
     * Creates a new {@link InputStreamKeyReader}.
     *
     * @param in - InputStream to read key from.
     * @return The new KeyReader
     */
    public static KeyReader newInputStreamKeyReader(InputStream in)
    {
        return new InputStreamKeyReader(in);
    }

    /**
     * Creates a new {@link ResultSetKeyReader}.
     *
     * @param result - the ResultSet
     * @return The new KeyReader
     */
    public static KeyReader newResultSetKeyReader(ResultSet result)
    {
        return new ResultSetKeyReader(result);
    }

    public static KeyReader newFileKeyReader(File file)
    {
        try
        {
            return new VisusKeyReader(file);
        }
        catch (IOException e)
        {
            throw new RuntimeException("Failed initializing VisusKeyReader from specified file or folder", e);
        }
    }

    public static KeyReader newZipFileKeyReader(ZipFile file)
    {
        return new ZipKeyReader(file);
    }
}
