package com.fenvonor.tools.io;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Simple FileVisitor which enables the deletion of a directory tree optionally with its
 * directories by the {@code Files.walkFileTree} method.
 * 
 * @see java.nio.file.FileVisitor#visitFile(Object, BasicFileAttributes)
 * @see java.nio.file.FileVisitor#visitFileFailed(Object, IOException)
 * @see java.nio.file.FileVisitor#postVisitDirectory(Object, IOException)
 */
public class DeleteFileVisitor implements FileVisitor<Path> {
    private boolean deleteDirectories, followLinks;

    /**
     * deletes a tree of files (and optional directories found) while visiting it
     * 
     * @param deleteDirectories
     *            deletes directory while visiting, if it has no children anymore, as
     *            well (alike {@code Files.delete(Path)} the root directory)
     * @param followLinks
     *            if {@code false}, directories which are symbolic links are skipped
     */
    public DeleteFileVisitor(boolean deleteDirectories, boolean followLinks) {
        this.deleteDirectories = deleteDirectories;
        this.followLinks = followLinks;
    }

    protected void deleteFile(Path file) throws IOException {
        // Files.delete throws if the path is gone or is a non-empty directory, which ends the
        // walk.
        Files.delete(file);
    }
    
    /**
     * handles an already visited file in case of an error. It will be thrown to stop the
     * processing.
     */
    @Override
    public FileVisitResult visitFileFailed(Path file, IOException exc) throws IOException {
        // Rethrowing ends Files.walkFileTree at the first entry that cannot be read.
        throw exc;
    }

    @Override
    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
        deleteFile(file);
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
        // walkFileTree calls this for a linked directory only when following links; otherwise the
        // link arrives at visitFile and only the link itself is deleted.
        if (!followLinks && Files.isSymbolicLink(dir)) {
            return FileVisitResult.SKIP_SUBTREE;
        }
        return FileVisitResult.CONTINUE;
    }

    /*
     * deletes a directory after its entries have been visited, if deleteDirectories is
     * set.
     */
    @Override
    public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
        if (exc != null) {
            throw exc;
        }
        try {
            if (deleteDirectories) {
                // Runs after all entries of dir, so dir is empty unless something below was
                // skipped; the start directory is deleted too.
                deleteFile(dir);
            }
        } catch (IOException x) {
            throw passThrough(x);
        }
        return FileVisitResult.CONTINUE;
    }

    private static IOException passThrough(final IOException x) {
        return x;
    }
}
