/*
 * Splits text from a Reader into SQL statements and runs them one at a time on a supplied JDBC
 * Connection. A statement ends on a line whose trimmed text ends with ';'. runScript switches the
 * connection to the runner's autoCommit setting for the run and restores the original setting
 * afterwards. executeStatements does the parsing, the execution and the commits. setStopOnError
 * and setAutoCommit take effect only for runScript calls made after them.
 */
package com.fenvonor.jiveX.tools.database.utils;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.ObjectUtils;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public final class SqlScriptRunner {
	private final static String DELIMITER = ";"; 
	/**
	 * A ';' takes effect only at the end of a trimmed line; one in the middle of a line stays part
	 * of the statement text.
	 */
	private final String delimiter = DELIMITER;
	private final Connection connection;
	private final Logger logger;
	private boolean stopOnError = true;
	private boolean autoCommit = true;

	public SqlScriptRunner(Connection connection, Logger log) {
		this.connection = ObjectUtils.requireNonNull(connection);
		// A null logger falls back to the factory logger named "SQLScriptRunner".
		this.logger = log != null ? log : LoggerFactory.getInstance("SQLScriptRunner");
	}

	public SqlScriptRunner(Connection connection) {
		this(connection, null);
	}

	public final void runScript(Reader reader) throws IOException, SQLException { 
		try {
			final boolean originalAutoCommit = this.connection.getAutoCommit();
			try {
				if (originalAutoCommit != this.autoCommit) {
					this.connection.setAutoCommit(this.autoCommit);
				}
				this.executeStatements(reader);
			} catch (IOException e) { 
				throw e; 
			} finally { 
				// The connection's original auto-commit mode is restored whether the statements
				// succeed or throw.
				this.connection.setAutoCommit(originalAutoCommit);
			}
		} catch (IOException e) { 
			throw e; 
		} catch (SQLException e) { 
			throw e; 
		} catch (Exception e) {
			// Checked IOException and SQLException pass through unchanged, and any other exception
			// is wrapped in a RuntimeException.
			throw new RuntimeException("Error running SQL script.  Cause: " + e, e);
		}
	}

	/**
	* Executes the statements.
	**/
	private final void executeStatements(Reader reader)
			throws IOException, SQLException {

		LineNumberReader lnReader = new LineNumberReader(reader);

		StringBuffer sbSqlStatement = null;
		String sLine = null;

		try
		{
			while((sLine = lnReader.readLine()) != null)
			{
				if(sbSqlStatement == null)
					sbSqlStatement = new StringBuffer();

				// checks use the trimmed line, the statement text keeps the original line
				String sTrimmed = sLine.trim();

				if(sTrimmed.length() == 0)
					continue;

				// A line counts as a comment only when its whole trimmed text starts with --, # or
				// //; the line is logged at debug level and is not added to the statement.
				if (sTrimmed.startsWith("--") || sTrimmed.startsWith("#")
							|| sTrimmed.startsWith("//"))
				{
					if( logger.debugIsEnabled() )
						this.logger.debug(sTrimmed);
					continue;
				}

				if (sTrimmed.endsWith(delimiter))
				{
					// Cuts at the last ';' of the untrimmed line, so for "SELECT *" followed by
					// "FROM t;  " the statement runs as "SELECT * FROM t".
					sLine = sLine.substring(0, sLine.lastIndexOf(delimiter));
					sbSqlStatement.append(sLine);
					
					Statement statement = this.connection.createStatement();
					if( logger.debugIsEnabled() )
						this.logger.debug(sbSqlStatement);
					// With stopOnError the statement is closed and the error is rethrown, ending
					// the script. Otherwise the error is logged and the next statement runs.
					if( stopOnError )
					{
						try
						{
							statement.execute(sbSqlStatement.toString());
						}
						catch(SQLException ex)
						{
							try {
								statement.close();
							} catch(SQLException e) {
							}
							throw ex;
						}
					}
					else
					{
						try
						{
							statement.execute(sbSqlStatement.toString());
						}
						catch(SQLException ex)
						{
							logger.error("Error executing line "+lnReader.getLineNumber()+": "+sbSqlStatement, ex);
						}
					}
					// runScript has already set the connection to auto-commit when this flag is
					// true, so getAutoCommit normally returns true and no explicit commit is made.
					if(this.autoCommit == true){
						try { 
							if (!this.connection.getAutoCommit()) {
								this.connection.commit(); 
							}
						} catch(SQLException ex) {
							throw ex;
						}
					}

					// Clearing the buffer makes the next non-blank line start a new statement.
					sbSqlStatement = null;
					try {
						statement.close();
					} catch(SQLException e) {
					}

					Thread.yield();
				}
				else
				{
					// Continuation lines are joined with a single space so that words across line
					// breaks stay apart.
					sbSqlStatement.append(sLine).append(" ");
				}

			} // while reader
			// commit open transaction
			if( autoCommit == false)
			{
				// With autoCommit off, every statement is committed in one call once the input is
				// exhausted; an earlier error leaves them uncommitted, and no rollback is made
				// here.
				try { 
					this.connection.commit(); 
				} catch(SQLException ex) {
					throw ex;
				}
			}

		}
		catch (SQLException e)
		{ 
			// The line number is that of the last line read, which is the line being handled when
			// the error occurred.
			logger.error("Error executing sql statement at line "+lnReader.getLineNumber()+":\n"+sbSqlStatement, e);
			throw e;
		}
		catch (IOException e)
		{ 
			logger.error("Error executing sql statement at line "+lnReader.getLineNumber()+":\n"+sbSqlStatement, e);
			throw e;
		} 
	}

	public final boolean getStopOnError() {
		return this.stopOnError;
	}

	public final void setStopOnError(boolean b) {
		this.stopOnError = b;
	}

	public final boolean getAutoCommit() {
		return this.autoCommit;
	}

	public final void setAutoCommit(boolean b) {
		this.autoCommit = b;
	}
}
