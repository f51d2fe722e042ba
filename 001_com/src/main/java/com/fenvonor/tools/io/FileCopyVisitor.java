package com.fenvonor.tools.io;

import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Objects;

/**
 * copies a directory tree to a target folder, the file content stays unchanged.
 */
class FileCopyVisitor extends SimpleFileVisitor<Path> {
    /**
     * targetRoot and sourceRoot are never null, so the path mapping in resolveTarget does not need
     * null checks.
     */
    private final Path targetRoot;
    private final Path sourceRoot;
    private PathMatcher nameMatcher;
    private String suffix;
    private boolean negateGlob, negateSuffix, ignoreFilters;

    /**
     * 
     * @param toDir
     *            the destination directory
     * @param fromDir
     *            the source directory
     */
    FileCopyVisitor(Path fromDir, Path toDir) {
        targetRoot = Objects.requireNonNull(toDir);
        sourceRoot = Objects.requireNonNull(fromDir);
    }

    /**
     * enables to name a simple file glob pattern for filtering folders. If a
     * pattern starts with '!', negation will be applied. Pattern are converted to
     * lower case. Only relative file names (not including directory names) can be
     * used for matching the glob pattern like: * or *.doc
     * 
     * @param glob
     *            simple file glob, see {@link FileSystem#getPathMatcher(String)}
     */
    public void setNameGlob(String glob) {
        if (glob != null) {
            // A leading '!' inverts the match; the pattern is kept without it, in lower case, e.g.
            // "!*.TMP" becomes "*.tmp" with negation set.
            negateGlob = glob.startsWith("!");
            glob = normalizePattern(negateGlob, glob);
            FileSystem fs = FileSystems.getDefault();
            nameMatcher = fs.getPathMatcher("glob:" + glob);
        } else {
            negateGlob = false;
            nameMatcher = null;
        }
    }

    /**
     * @param ignoreFilters
     *            if {@code true}, no folder below the source root is entered,
     *            default is {@code false}
     */
    public void setIgnoreFilters(boolean ignoreFilters) {
        this.ignoreFilters = ignoreFilters;
    }

    /**
     * sets the file suffix (without a dot) which will be copied. Matching of the
     * suffix will be case-insensitiv, too. If the suffix starts with '!', negation
     * will be applied.
     * 
     * @param suffix
     *            file suffix (within dosname notation), null or empty is default.
     */
    public void setSuffix(String suffix) {
        if (suffix != null) {
            negateSuffix = suffix.startsWith("!");
            this.suffix = normalizePattern(negateSuffix, suffix);
        } else {
            negateSuffix = false;
            this.suffix = null;
        }
    }

    /**
     * enters the source root and every folder accepted by the name filter, other
     * folders are skipped.
     */
    @Override
    public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
        //ignore glob filter, if source root: root here, ignore a glob restriction
        if (sourceRoot.equals(dir) || matchesName(dir)) {
            // The root is always entered, even with ignoreFilters set, so its own files are always
            // candidates for copying.
            return FileVisitResult.CONTINUE;
        }
        // A rejected folder is skipped with everything below it, so matching folders deeper down
        // are never reached.
        return FileVisitResult.SKIP_SUBTREE;
    }

    /**
     * copies a file accepted by the suffix filter to the target location
     * 
     * @param file
     *            current file which will be copied
     */
    @Override
    public FileVisitResult visitFile(Path file, BasicFileAttributes attr) throws IOException {
        try {
            if (matchesSuffix(file)) {
                // Files.copy does not create missing parent folders, so the parent's mirror under
                // targetRoot is created first; an existing one is accepted.
                Files.createDirectories(resolveTarget(file.getParent()));
                // REPLACE_EXISTING lets a second run overwrite earlier copies instead of failing
                // on them.
                Files.copy(file, resolveTarget(file), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
            }
        } catch (IOException x) {
            throw passThrough(x);
        }
        return FileVisitResult.CONTINUE;
    }

    private Path resolveTarget(Path source) {
        // Keeps the relative place under targetRoot, e.g. root /src and target /out map
        // /src/a/b.doc to /out/a/b.doc; relativize needs both paths absolute or both relative.
        return targetRoot.resolve(sourceRoot.relativize(source));
    }

    private boolean matchesName(Path path) {
        // With ignoreFilters every folder below the root is rejected, so only files directly in
        // the root are copied.
        if (ignoreFilters) {
            return false;
        }
        if (nameMatcher != null) {
            boolean match = nameMatcher.matches(path.getFileSystem().getPath(fileNameLower(path)));
            return negateGlob ? !match : match;
        }
        return true;
    }

    private boolean matchesSuffix(Path path) {
        if (suffix != null) {
            // Compared without a dot: suffix "doc" accepts "a.doc" and also "adoc".
            boolean match = fileNameLower(path).endsWith(suffix);
            return negateSuffix ? !match : match;
        }
        return true;
    }

    //returns the filename as lower case
    private String fileNameLower(Path path) {
        return path.getFileName().toString().toLowerCase();
    }

    private String normalizePattern(boolean negation, String pattern) {
        if (negation) {
            return pattern.substring(1).toLowerCase();
        }
        return pattern.toLowerCase();
    }
    
    private static IOException passThrough(IOException x) {
        return x;
    }
}
