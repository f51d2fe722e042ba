package com.fenvonor.jiveX.tools.database.utils;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.ObjectHelper;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Tool to run database scripts
 */
public final class ScriptRunner {

  /**
   * A statement closes only on a line whose trimmed text ends with this string. A semicolon in the
   * middle of a line does not split it.
   */
  private static final String DEFAULT_DELIMITER = ";";
  
  private final Connection connection;

  private boolean stopOnError = true;
  private boolean autoCommit = true;

  private final String delimiter = DEFAULT_DELIMITER;
  
  private final Logger logger;

  /**
   * Creates a script runner for the given connection
   */
  public ScriptRunner(Connection connection) {
	  // A null logger falls back to the "SQLScriptRunner" logger.
	  this (connection, null);
  }

  /**
   * Creates a script runner for the given connection and logger
   */
  public ScriptRunner(final Connection connection, final Logger logger) {
    this.connection = ObjectHelper.requireNonNull(connection);
    this.logger = (logger != null) ? logger : LoggerFactory.getInstance("SQLScriptRunner");
  }

  /**
   * Runs an SQL script (read in using the Reader parameter)
   *
   * @param reader
   *          - the source of the script
   */
  public final void runScript(final Reader reader) throws IOException,
      SQLException {
    try {
      // The caller's auto-commit mode is restored in finally, even when a statement fails.
      final boolean originalAutoCommit = connection.getAutoCommit();
      try {
        if (originalAutoCommit != this.autoCommit) {
          connection.setAutoCommit(this.autoCommit);
        }
        executeStatements(reader);
      } finally {
        connection.setAutoCommit(originalAutoCommit);
      }
    } catch (final IOException e) {
      throw e;
    } catch (final SQLException e) {
      throw e;
    } catch (final Exception e) {
      // IOException and SQLException pass through unchanged. Only other exceptions are wrapped.
      throw new RuntimeException("Error running SQL script.  Cause: " + e, e);
    }
  }
  
  /**
   * Runs an SQL script (read in using the Reader parameter) using the
   * connection of this runner
   *
   * @param reader
   *          - the source of the script
   * @throws SQLException if any SQL errors occur
   * @throws IOException if there is an error reading from the Reader
   */
  private final void executeStatements(final Reader reader) throws IOException,
      SQLException {
    final LineNumberReader lineReader = new LineNumberReader(reader);
    String line;
    StringBuffer command = null;
    try {
      // Blank lines and lines starting with "--", "#" or "//" are skipped. Text after the last
      // delimiter in the script is never executed.
      while ((line = lineReader.readLine()) != null) {
        if (command == null) {
          command = new StringBuffer();
        }
        final String trimmedLine = line.trim();
        if (trimmedLine.length() == 0) {
          // nothing to do
        } else if (trimmedLine.startsWith("--")) {
          // comment lines are only logged
          if (logger.debugIsEnabled())
            logger.debug(trimmedLine);
        } else if (trimmedLine.startsWith("#")) {
          // comment lines are only logged
          if (logger.debugIsEnabled())
            logger.debug(trimmedLine);
        } else if (trimmedLine.startsWith("//")) {
          // comment lines are only logged
          if (logger.debugIsEnabled())
            logger.debug(trimmedLine);
        } else if (trimmedLine.endsWith(delimiter)) {
          // Text from the last delimiter onward is dropped, and continuation lines are joined with
          // a space. For example, "SELECT 1" then "FROM t;" become "SELECT 1 FROM t".
          command.append(line.substring(0, line.lastIndexOf(delimiter)));
          final Statement statement = connection.createStatement();


          if (logger.debugIsEnabled())
            logger.debug(command);

          // When stopping on error, the SQLException reaches the outer catch, which logs and
          // rethrows it. Otherwise the failure is logged with its line number and the script
          // continues.
          if (stopOnError) {
            try {
              statement.execute(command.toString());
            } catch (final SQLException e) {
              try {
                statement.close();
              } catch (final SQLException ignored) {
              }
              throw e;
            }
          } else {
            try {
              statement.execute(command.toString());
            } catch (final SQLException e) {
              logger.error("Error executing line " + lineReader.getLineNumber() + 
                ": " + command, e);
            }
          }
          if (autoCommit && !connection.getAutoCommit()) {
            connection.commit();
          }
          command = null;
          try {
            statement.close();
          } catch (final SQLException ignored) {
          }
          Thread.yield();
        } else {
          command.append(line);
          command.append(" ");
        }
      }
      // With auto-commit off, the whole script is committed once here. Any exception leaves the
      // method before this commit.
      if (!autoCommit) {
        connection.commit();
      }
    } catch (final SQLException e) {
      logger.error("Error executing sql statement at line " + lineReader.getLineNumber() + ":\n" + command, e);
      throw e;
    } catch (final IOException e) {
      logger.error("Error executing sql statement at line " + lineReader.getLineNumber() + ":\n" + command, e);
      throw e;
    }
  }

  /**
   * gets flag for stopping on error.
   */
  public final boolean getStopOnError() {
    return stopOnError;
  }

  /**
   * sets flag for stopping on error.
   * @param stopOnError - true to stop on error
   */
  public final void setStopOnError(boolean stopOnError) {
    this.stopOnError = stopOnError;
  }

  /**
   * gets flag for automatic commit.
   */
  public final boolean getAutoCommit() {
    return autoCommit;
  }

  /**
   * sets flag for automatic commit.
   * @param autoCommit - true for automatic commit
   */
  public final void setAutoCommit(boolean autoCommit) {
    // False runs the whole script as one transaction, committed at the end.
    this.autoCommit = autoCommit;
  }
}
