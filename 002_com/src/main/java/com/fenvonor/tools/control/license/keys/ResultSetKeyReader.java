package com.fenvonor.tools.control.license.keys;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.InputStream;
import java.sql.ResultSet;

/**
 *  This class is a KeyReader that reads the keys from a {@link ResultSet}.<br>
 * <br>
 * This {@link KeyReader} requires the {@link ResultSet} to have a column called <i>KeyData</i>
 * which has a {@link InputStream} with a license key.
 *
 *
 */
public class ResultSetKeyReader extends KeyReaderAdapter
{
    private final Logger logger;
    private final ResultSet rs;

    /**
     *  Creates a new ResultSetKeyReader using the given <code>ResultSet</code>.
     * @param rs - the ResultSet
     */
    public ResultSetKeyReader(ResultSet rs)
    {
        this.rs = rs;
        logger = LoggerFactory.getInstance("jx.license.KeyReader");
    }


    @Override
    public VisusLicenseKey readNextKey()
    {
        try
        {
            if (!rs.next())
            {
                return null;
            }

            try (InputStream in = rs.getAsciiStream("KeyData"))
            {
                return newVisusLicenseKey(in);
            }
        }
        catch (Exception e)
        {
            logger.error("Error reading next key.", e);

            return null;
        }
    }

    @Override
    public int getKeyCount()
    {
        return -1;
    }

    @Override
    public boolean hasMoreKeys()
    {
        try
        {
            return !rs.isLast();
        }
        catch (Exception e)
        {
            logger.error("Error checking if there are any keys left to read.", e);

            return true;
        }
    }
}
