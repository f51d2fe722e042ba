package com.fenvonor.jiveX.tools.database.compare;

import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.control.log.Logger;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;

/**
 * A DifferencesWriter can write the differences between a database.
 *
 */
class DifferencesWriter
{
    /**
     * Every line goes to the builder and, when outputFile is set, also to the file. The builder
     * keeps the full text even when file writes fail.
     */
    private final Logger logger;
    private final Path outputFile;
    private final StringBuilder builder;
    /**
     * Starts true and is only ever set to false, by the write methods. Nothing resets it, so it
     * reports whether any difference was written since construction, across all compared versions.
     */
    private boolean equals;

    /**
     * Creates a DifferencesWriter which can  write differences between 2 versions of a database.
     * @param logger the logger
     * @param outputFile the optional output file. if null witing to this file will be ignored
     */
    DifferencesWriter(final Logger logger, final Path outputFile) {
        this.logger = logger;
        this.outputFile = outputFile;
        this.equals = true;
        this.builder = new StringBuilder();
        // Runs before any line is written. It empties a file left from an earlier run, so new
        // lines are not appended to old content and appendEmptyLine sees size 0 before the first
        // header.
        truncateOutputFile();
    }

    /**
     * Write the header line for the differences.
     * @param olderVersion the older database version
     * @param newerVersion the newer database version
     */
    void writeHeader(final VisusVersionString olderVersion, final VisusVersionString newerVersion) {
        // Separates consecutive comparison blocks with a blank line. With an output file, the
        // first header gets none because the file was just truncated. Without one, every header,
        // the first included, is preceded by a blank line.
        if (appendEmptyLine()) {
            appendLine("");
        }

        // The header does not clear equals, so a version pair without differences leaves only
        // these two lines.
        appendLine("compare version " + olderVersion + " with version " + newerVersion);
        appendLine("=====");
    }

    /**
     * @param tableName the table name
     */
    void writeTableAdded(final String tableName) {
        appendLine(ChangeAction.ADD + " " + ChangeType.TABLE + " " + tableName);
        equals = false;
    }

    /**
     * @param tableName the table name
     */
    void writeTableRemoved(final String tableName) {
        appendLine(ChangeAction.REMOVE + " " + ChangeType.TABLE + " " + tableName);
        equals = false;
    }

    /**
     * @param tableName the table name
     * @param columnName the name of the editet column
     * @param isPrimaryKey <code>true</code> if the column is a primary key
     */
    void writeColumnAdded(final String tableName, final String columnName, final boolean isPrimaryKey) {
        // Both kinds use the same line format; only the label tells a primary key from an ordinary
        // column.
        ChangeType type = isPrimaryKey ? ChangeType.PRIMARY_KEY : ChangeType.COLUMN;

        appendLine(ChangeAction.ADD + " " + type + " " + columnName
                + " in table " + tableName);
        equals = false;
    }

    /**
     * @param tableName the table name
     * @param columnName the name of the editet column
     * @param changeType the changed content. contains old and new value.
     * @param olderValue the value from the older version
     * @param newerValue the value from the newer version
     */
    void writeColumnChanged(final String tableName, final String columnName,
            final ChangeContent changeType, final int olderValue, final int newerValue) {
        appendLine(ChangeAction.CHANGE + " " + ChangeType.COLUMN + " " + columnName
                + " in table " + tableName + ": " + changeType
                + " from " + olderValue + " to " + newerValue);
        equals = false;
    }

    /**
     * @param tableName the table name
     * @param columnName the name of the editet column
     * @param changeType the changed content. contains old and new value.
     * @param olderValue the value from the older version
     * @param newerValue the value from the newer version
     */
    void writeColumnChanged(final String tableName, final String columnName,
            final ChangeContent changeType, final String olderValue, final String newerValue) {
        // Empty strings are shown as '', so a change from empty to abc reads "from '' to abc"
        // instead of a double space.
        appendLine(ChangeAction.CHANGE + " " + ChangeType.COLUMN + " " + columnName
                + " in table " + tableName + ": " + changeType
                + " from " + convertEmpty(olderValue) + " to " + convertEmpty(newerValue));
        equals = false;
    }

    /**
     * @param tableName the table name
     * @param columnName the name of the removed column
     * @param isPrimaryKey <code>true</code> if the column is a primary key
     */
    void writeColumnRemoved(final String tableName, final String columnName, final boolean isPrimaryKey) {
        ChangeType type = isPrimaryKey ? ChangeType.PRIMARY_KEY : ChangeType.COLUMN;

        appendLine(ChangeAction.REMOVE + " " + type + " " + columnName
                + " in table " + tableName);
        equals = false;
    }

    /**
     * @param tableName the table name
     * @param foreignKeyName the name of the foreign key
     */
    void writeForeignKeyAdded(final String tableName, final String foreignKeyName) {
        appendLine(ChangeAction.ADD + " " + ChangeType.FOREIGN_KEY + " " + foreignKeyName + " in table " + tableName);
        equals = false;
    }

    /**
     * @param tableName the table name
     * @param foreignKeyName the name of the foreign key
     */
    void writeForeignKeyRemoved(final String tableName, final String foreignKeyName) {
        appendLine(ChangeAction.REMOVE + " " + ChangeType.FOREIGN_KEY + " " + foreignKeyName + " in table " + tableName);
        equals = false;
    }

    /**
     * @param tableName the table name
     * @param indexName the name of the index
     */
    void writeIndexAdded(final String tableName, final String indexName) {
        appendLine(ChangeAction.ADD + " " + ChangeType.INDEX + " " + indexName + " in table " + tableName);
        equals = false;
    }

    /**
     * @param tableName the table name
     * @param indexName the name of the index
     * @param changeType the changed content. contains old end new value.
     * @param olderValue the value from the older version
     * @param newerValue the value from the newer version
     */
    void writeIndexChanged(final String tableName, final String indexName,
            final ChangeContent changeType, final String olderValue, final String newerValue) {
        appendLine(ChangeAction.CHANGE + " " + ChangeType.INDEX + " " + indexName
                + " in table " + tableName + ": " + changeType
                + " from " + convertEmpty(olderValue) + " to " + convertEmpty(newerValue));
        equals = false;
    }

    /**
     * @param tableName the table name
     * @param indexName the name of the index
     * @param changeType the changed content. contains old end new value.
     * @param olderValue the value from the older version
     * @param newerValue the value from the newer version
     */
    void writeIndexChanged(final String tableName, final String indexName,
            final ChangeContent changeType, final List<String> olderValue, final List<String> newerValue) {
        // The lists are printed with List.toString, for example [A, B], and an empty list prints
        // as []. No '' conversion is done here.
        appendLine(ChangeAction.CHANGE + " " + ChangeType.INDEX + " " + indexName
                + " in table " + tableName + ": " + changeType
                + " from " + olderValue + " to " + newerValue);
        equals = false;
    }

    /**
     * @param tableName the table name
     * @param indexName the name of the index
     */
    void writeIndexRemoved(final String tableName, final String indexName) {
        appendLine(ChangeAction.REMOVE + " " + ChangeType.INDEX + " " + indexName + " in table " + tableName);
        equals = false;
    }

    /**
     * @param tableName the table name
     * @param indexName the name of the index
     * @param columnName the name of the added column
     */
    void writeIndexColumnAdded(final String tableName, final String indexName, final String columnName) {
        appendLine(ChangeAction.ADD + " " + ChangeType.COLUMN + columnName
                + " at " + ChangeType.INDEX + indexName
                + " in table " + tableName);
        equals = false;
    }

    /**
     * @param tableName the table name
     * @param indexName the name of the index
     * @param columnName the name of the editet column
     * @param changeType the changed content. contains old and new value.
     * @param olderValue the value from the older version
     * @param newerValue the value from the newer version
     */
    void writeIndexColumnChanged(final String tableName, final String indexName, final String columnName,
            final ChangeContent changeType, final int olderValue, final int newerValue) {
        appendLine(ChangeAction.CHANGE + " " + ChangeType.COLUMN + columnName + " at " + ChangeType.INDEX + indexName
                + " in table " + tableName + ": " + changeType + " from " + olderValue + " to " + newerValue);
        equals = false;
    }

    /**
     * @param tableName the table name
     * @param indexName the name of the index
     * @param columnName the name of the removed column
     */
    void writeIndexColumnRemoved(final String tableName, final String indexName, final String columnName) {
        appendLine(ChangeAction.REMOVE + " " + ChangeType.COLUMN + columnName
                + " from " + ChangeType.INDEX + indexName
                + " in table " + tableName);
        equals = false;
    }

    /**
     * @param tableName the table name
     * @param foreignKeyName the name of foreign key
     * @param changeType the changed content. contains old and new value.
     * @param olderValue the value from the older version
     * @param newerValue the value from the newer version
     */
    void writeForeignKeyChanged(final String tableName, final String foreignKeyName,
            final ChangeContent changeType, final String olderValue, final String newerValue) {
        appendLine(ChangeAction.CHANGE + " " + ChangeType.FOREIGN_KEY + " " + foreignKeyName
                + " in table " + tableName + ": " + changeType
                + " from " + convertEmpty(olderValue) + " to " + convertEmpty(newerValue));
        equals = false;
    }

    /**
     * @param tableName the table name
     * @param foreignKeyName the name of the foreign key
     * @param columnName the name of the added column
     */
    void writeForeignKeyColumnAdded(final String tableName, final String foreignKeyName, final String columnName) {
        appendLine(ChangeAction.ADD + " " + ChangeType.COLUMN + columnName + " at " + ChangeType.FOREIGN_KEY + foreignKeyName
                + " in table " + tableName);
        equals = false;
    }

    /**
     * @param tableName the table name
     * @param foreignKeyName the name of foreign key
     * @param columnName the name of the removed column
     */
    void writeForeignKeyColumnRemoved(final String tableName, final String foreignKeyName, final String columnName) {
        appendLine(ChangeAction.REMOVE + " " + ChangeType.COLUMN + columnName + " from " + ChangeType.FOREIGN_KEY + foreignKeyName
                + " in table " + tableName);
        equals = false;
    }

    /**
     * @return <code>true</code> if olderVersion equals newerVersion
     */
    public boolean isEquals() {
        return equals;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return builder.toString();
    }

    /**
     * Converts an empty string to "''".
     * @param string the string to convert
     * @return "''" when the given string is empty otherwise the string itself
     */
    private String convertEmpty(final String string) {
        // A null stays null, and string concatenation prints it as null. Only an empty, non-null
        // string becomes ''.
        return string != null && string.isEmpty() ? "''" : string;
    }

    /**
     * Appends a new line to the output-file. The line separator will be appended at the end of the added line.
     * @param line the line to append to the output-file.
     */
    private void appendLine(final String line) {
        // The separator is platform dependent, so lines end in CRLF on Windows and in LF
        // elsewhere.
        final String lineToAppend = line + System.lineSeparator();
        // The builder is filled before the file write, so toString still holds the line if that
        // write fails.
        builder.append(lineToAppend);
        if (outputFile != null) {
            try {
                // APPEND alone fails when the file does not exist, and CREATE alone on an existing
                // file would overwrite it from its start. That is why the option depends on the
                // file's existence. SYNC pushes each line to storage before returning.
                Files.write(outputFile,
                        lineToAppend.getBytes(StandardCharsets.UTF_8),
                        (Files.exists(outputFile) ? StandardOpenOption.APPEND : StandardOpenOption.CREATE),
                        StandardOpenOption.SYNC);
            } catch (final IOException e) {
                // A failed write is only logged. The comparison goes on, and the file can lack
                // lines that toString has.
                logger.error("error while append line " + lineToAppend + " in output file " + outputFile, e);
            }
        }
    }

    /**
     * Deletes the content of output-file.
     */
    private void truncateOutputFile() {
        if (outputFile != null) {
            try {
                // Writing zero bytes with TRUNCATE_EXISTING empties an existing file, and CREATE
                // makes a missing one.
                Files.write(outputFile,
                        "".getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE,
                        StandardOpenOption.TRUNCATE_EXISTING);
            } catch (final IOException e) {
                // If truncation fails, later lines are appended after the old content.
                logger.error("error while resetting output file " + outputFile, e);
            }
        }
    }

    /**
     * Detects whether an empty line has to be appended to the output file.
     * @return <code>true</code> when the outputfile is not empty and an empty line has to be appended.
     */
    private boolean appendEmptyLine() {
        boolean ret = true;
        if (outputFile != null) {
            try {
                // If the size cannot be read, ret stays true and a blank line is written.
                ret = Files.size(outputFile) > 0L;
            } catch (final IOException e) {
                logger.error("error while getting size from output file " + outputFile, e);
            }
        }
        return ret;
    }
}
