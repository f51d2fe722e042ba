package org.gjt.mm.mysql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Test fixture under the MySQL driver name that the database tools load: answers
 * jdbc:mysql://host:port/db from an embedded in-memory H2 database named db (MySQL mode),
 * which lives until the test JVM ends.
 */
public class Driver implements java.sql.Driver
{
	private static final String PREFIX = "jdbc:mysql://";

	static
	{
		try
		{
			DriverManager.registerDriver(new Driver());
		}
		catch (SQLException e)
		{
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException
	{
		if (!acceptsURL(url))
		{
			return null;
		}
		String db = url.substring(url.indexOf('/', PREFIX.length()) + 1);
		return DriverManager.getConnection("jdbc:h2:mem:" + db + ";MODE=MySQL;DB_CLOSE_DELAY=-1", info);
	}

	public boolean acceptsURL(String url)
	{
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
	{
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion()
	{
		return 1;
	}

	public int getMinorVersion()
	{
		return 0;
	}

	public boolean jdbcCompliant()
	{
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}
}
