/*
 * Checks that a destination tree mirrors a source tree when used as the visitor of a file-tree
 * walk over the source. Each directory and file the filter accepts is mapped to the same relative
 * path under the destination. That path must exist there, and for files the content must be
 * byte-equal. The first missing entry, difference or unreadable entry ends the walk with an
 * IOException. Only the source side is read through the throttle.
 */
package com.fenvonor.tools.io;

import com.fenvonor.tools.core.io.StreamThrottle;
import com.fenvonor.tools.core.io.ThrottledInputStream;

import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileVisitResult;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

public class BinaryCompareVisitor implements FileVisitor<Path>
{
    private final FilenameFilter filter;
    private final Path source;
    private final Path destination;
    private final StreamThrottle bandwidthLimit;
    /**
     * Counts files that passed the filter and compared equal; a differing file throws before the
     * increment.
     */
    private int matches;

    public BinaryCompareVisitor(FilenameFilter filter, Path source, Path destination)
    {
        this(filter, source, destination, null);
    }

    public BinaryCompareVisitor(FilenameFilter filter, Path source, Path destination, StreamThrottle bandwidthLimit)
    {
        this.filter = filter;
        this.source = source.normalize();
        this.destination = destination.normalize();
        this.bandwidthLimit = bandwidthLimit;
        this.matches = 0;
    }

    @Override
    public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException
    {
        Path destinationDir = resolveDestinationPath(dir);
        // The walk's root relativizes to an empty path and so maps onto destination itself; it
        // continues without consulting the filter.
        if (destinationDir.equals(destination))
        {
            return FileVisitResult.CONTINUE;
        }

        String fileName = dir.getFileName().toString();
        if (!filter.accept(dir.getParent().toFile(), fileName))
        {
            // A rejected directory is not descended into, so none of its files are compared or
            // required in the destination.
            return FileVisitResult.SKIP_SUBTREE;
        }
        if (!Files.isDirectory(destinationDir))
        {
            throw new IOException("Directory not found in destination path! " + destinationDir.toString());
        }

        return FileVisitResult.CONTINUE;
    }

    private Path resolveDestinationPath(Path dir)
    {
        // Example: source /s and dir /s/a/b give a/b, which resolves against destination /d to
        // /d/a/b.
        Path relativize = source.relativize(dir);
        return destination.resolve(relativize);
    }

    @Override
    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException
    {
        String fileName = file.getFileName().toString();
        if (filter.accept(file.getParent().toFile(), fileName))
        {
            Path destFile = resolveDestinationPath(file);
            if (!Files.exists(destFile))
            {
                throw new IOException("File not found in destination path! " + destFile.toString());
            }

            // Throws when the content differs, so the counter below is reached only for equal
            // files.
            binaryCompareFiles(file, destFile);
            matches++;
        }
        return FileVisitResult.CONTINUE;
    }

    protected void binaryCompareFiles(Path file, Path destFile) throws IOException
    {
        // Both streams are closed even when the comparison throws.
        try (
             InputStream firstStream = new ThrottledInputStream(Files.newInputStream(file), bandwidthLimit);
             InputStream secondStream = Files.newInputStream(destFile))
        {
            boolean contentEquals = FileTool.contentEquals(firstStream, secondStream);
            if (!contentEquals)
            {
                throw new IOException("Files not equals! " + file.toString() + " != " + destFile.toString());
            }
        }
    }

    @Override
    public FileVisitResult visitFileFailed(Path file, IOException exc) throws IOException
    {
        // Rethrowing makes an unreadable source entry end the walk instead of being skipped.
        throw exc;
    }

    @Override
    public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException
    {
        return FileVisitResult.CONTINUE;
    }

    public int getComparedFiles()
    {
        return matches;
    }

}
