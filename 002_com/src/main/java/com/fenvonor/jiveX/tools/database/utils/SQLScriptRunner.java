/*
 * Runs a SQL script read line by line over one JDBC connection, executing a statement each time a
 * line ends with a semicolon. runScript switches the connection's auto-commit to the runner's
 * setting, hands parsing and execution to doRunScript, and then restores the original auto-commit
 * mode. The stop-on-error and auto-commit flags should be set before runScript is called, because
 * doRunScript reads them during the run. Blank lines are skipped, and comment lines are only
 * logged.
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

public final class SQLScriptRunner {
    private static final String DEFAULT_DELIMITER = ";";
    private final Connection sqlConnection;
    private final String delimiter = DEFAULT_DELIMITER;
    private final Logger sqlLogger;
    /**
     * When true, the first failing statement aborts the script; when false, the failure is logged
     * with its line number and the next statement runs.
     */
    private boolean sqlStopOnError = true;
    /**
     * Requested auto-commit mode for the run; when false, the statements are committed together
     * once the whole script has been read.
     */
    private boolean sqlAutoCommit = true;

    public SQLScriptRunner(final Connection connection) {
        this(connection, null);
    }

    public SQLScriptRunner(final Connection connection, final Logger logger) {
        this.sqlConnection = ObjectUtils.requireNonNull(connection);
        // Without a logger, one named after the simple class name is used.
        this.sqlLogger = logger != null ? logger : LoggerFactory.getInstance(SQLScriptRunner.class.getSimpleName());
    }

    public final void runScript(final Reader reader) throws IOException, SQLException {
        try {
            final boolean originalAutoCommit = this.sqlConnection.getAutoCommit();

            boolean completed = false;
            try {
                // Only touches the connection when its current mode differs from the requested
                // one.
                if (originalAutoCommit != this.sqlAutoCommit) {
                    this.sqlConnection.setAutoCommit(this.sqlAutoCommit);
                }

                this.doRunScript(reader);
                completed = true;
            } finally {
                try {
                    // Rolls back only when the run failed and auto-commit was switched from on to
                    // off, so this run's uncommitted work is discarded; the inner finally restores
                    // the caller's mode even if the rollback throws.
                    if (!completed && originalAutoCommit && !this.sqlAutoCommit) {
                        this.sqlConnection.rollback();
                    }
                } finally {
                    this.sqlConnection.setAutoCommit(originalAutoCommit);
                }
            }
        } catch (final IOException e) {
            throw e;
        } catch (final SQLException e) {
            throw e;
        } catch (final Exception e) {
            throw new RuntimeException("Error running SQL script.  Cause: " + e, e);
        }
    }

    private final void doRunScript(final Reader reader) throws IOException, SQLException {
        LineNumberReader lineReader = new LineNumberReader(reader);
        StringBuffer command = null;
        try {
            String line = null;
            while ((line = lineReader.readLine()) != null) {
                if (command == null) {
                    command = new StringBuffer();
                }
                // The trimmed text is used only to classify the line; the untrimmed text is what
                // gets appended to the command.
                final String trimmedLine = line.trim();
                if (trimmedLine.length() == 0) {
                    // Do nothing
                } else if (trimmedLine.startsWith("--")) {
                    if (this.sqlLogger.debugIsEnabled()) {
                        this.sqlLogger.debug(trimmedLine);
                    }
                } else if (trimmedLine.startsWith("#")) {
                    if (this.sqlLogger.debugIsEnabled()) {
                        this.sqlLogger.debug(trimmedLine);
                    }
                } else if (trimmedLine.startsWith("//")) {
                    if (this.sqlLogger.debugIsEnabled()) {
                        this.sqlLogger.debug(trimmedLine);
                    }
                } else if (trimmedLine.endsWith(";")) {
                    // Example: the lines "SELECT *" and "FROM t;" build "SELECT * FROM t", because
                    // text after the last semicolon is cut off.
                    command.append(line.substring(0, line.lastIndexOf(";")));
                    final Statement statement = this.sqlConnection.createStatement();
                    try {

                    if (this.sqlLogger.debugIsEnabled()) {
                        this.sqlLogger.debug(command);
                    }

                    if (this.sqlStopOnError) {
                        try {
                            statement.execute(command.toString());
                        } catch (final SQLException e) {
                            try {
                                statement.close();
                            } catch (final SQLException ignore) {
                            }
                            throw e;
                        }
                    } else {
                        try {
                            statement.execute(command.toString());
                        } catch (final SQLException e) {
                            // Logs and continues; because the exception is caught here, command is
                            // still reset below, so the next statement starts fresh.
                            this.sqlLogger.error("Error executing line " + lineReader.getLineNumber() + ": " + command, e);
                        }
                    }

                    // Commits after each statement when the runner wants auto-commit but the
                    // connection reports it as off.
                    if (this.sqlAutoCommit && !this.sqlConnection.getAutoCommit()) {
                        this.sqlConnection.commit();
                    }

                    command = null;
                    } finally {
                    try {
                        statement.close();
                    } catch (final SQLException ignore) {

                    }
                    }
                    Thread.yield();
                } else {
                    command.append(line);
                    command.append(" ");
                }
            }
            // Reached only when no exception escaped; text after the last semicolon in the script
            // is never executed.
            if (!this.sqlAutoCommit) {
                this.sqlConnection.commit();
            }
        } catch (final SQLException e) {
            this.sqlLogger.error("Error executing sql statement at line " + lineReader.getLineNumber() + ":\n" + command, e);

            throw e;
        } catch (final IOException e) {
            this.sqlLogger.error("Error executing sql statement at line " + lineReader.getLineNumber() + ":\n" + command, e);

            throw e;
        }
    }

    public final boolean isStopOnError() {
        return this.sqlStopOnError;
    }

    public final void setStopOnError(final boolean stopOnError) {
        this.sqlStopOnError = stopOnError;
    }

    public final boolean isAutoCommit() {
        return this.sqlAutoCommit;
    }

    public final void setAutoCommit(final boolean autoCommit) {
        this.sqlAutoCommit = autoCommit;
    }

}
