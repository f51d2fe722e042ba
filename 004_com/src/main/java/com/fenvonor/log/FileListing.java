package com.fenvonor.log;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A file and listing service / utility with path information. This file
 * listing contains only logging files.
 * <p>
 * 
 */
public final class FileListing {

    /**
     * Hide.
     */
    private FileListing() {
    }

    /**
     * Counts the log files contained by the given dir.
     * 
     * @return the file count or zero if failed otherwise
     */
    public static int countFiles(String path) {
        // A path that is a plain file counts as 1 without being filtered. A missing path counts as
        // 0.
        return countFiles(path, logFileFilter);
    }

    /**
     * Counts log files contained by the given dir.
     * 
     * @param filter
     *            FileFilter
     * @return the file count or zero if failed otherwise
     */
    public static int countFiles(String path,
            FileFilter filter) {
        return listFileNames(path, filter).length;
    }

    /**
     * Lists the names of the log files contained by the given dir or directly
     * contains the filename if the path is a file.
     * 
     * @return an array of log filenames
     */
    public static String[] listFileNames(String path) {
        return listFileNames(path, logFileFilter);
    }

    /**
     * Lists the names of the log files contained by the given dir or directly
     * contains the filename if the path is a file. The contained file list is
     * filted by the given filter.
     * 
     * @param filter
     *            used to filter the list of directory files.
     * @return an array of log filenames
     */
    public static String[] listFileNames(String path,
            FileFilter filter) {

        // get dir or file using arg path
        File file;
        // A null path lists the current working directory.
        if (path == null) {
            file = new File(".");
        } else {
            file = new File(path);
        }

        // get files from given file / dir
        File files[];
        if (file.isDirectory()) {

            // use FileFilter to avoid unwanted files
            files = file.listFiles(filter);
            if (files == null) {
                return new String[] {};
            }
        } else if (file.isFile()) {
            // A single file is returned as is, without applying the filter.
            files = new File[] { file };
        } else {
            // A path that is neither a directory nor a file, such as one that does not exist,
            // gives an empty array.
            return new String[] {};
        }

        // sort files by name and last modification date, both descending
        Arrays.sort(files, fileComparator);

        String filenames[] = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            filenames[i] = files[i].getName();
        }

        return filenames;
    }

    /**
     * The log FileFilter which only accepts some kind of files containing
     * logging.
     *
     */
    private static class LogFileFilter implements FileFilter {

        /**
         * Accept only files (no directories) which are very likely log files.
         * 
         * @param file
         *            to be considered
         * @return true if file matches the file filter
         */
        public boolean accept(File file) {
            if (! file.isFile()) {
            	return false;
            }

            String filename = file.getName().toLowerCase();
            // The check is case-insensitive and based on substrings, so "JiveX_server.log" and
            // "x.ERR" are accepted and "app.log" is not.
            boolean logfile = (filename.indexOf(jivexPrefix) >= 0)
                    || (filename.endsWith(".err"))
                    || (filename.indexOf("clientlog") >= 0)
                    || (filename.indexOf("clientaccess.") >= 0);

            return logfile;
        }
    }

    /**
     * To be used for sorting the files in descending name order (all files
     * starting with the prefix counted as one name), then in descending last
     * modification datetime order.
     * 
     */
    static class LogFileComparator implements Comparator<File> {

        /**
         * Compares its two arguments for order. Returns a negative integer,
         * zero, or a positive integer as the first argument is less than, equal
         * to, or greater than the second.
         * 
         * @param f1
         *            the first file
         * @param f2
         *            the second file
         * @return a negative integer, zero, or a positive integer as the first
         *         argument is less than, equal to, or greater than the second.
         */
        public int compare(File f1, File f2) {

            // use long for calculation, int as result
            long f1modified = 0;
            long f2modified = 0;

            String f1name = "";
            String f2name = "";
            // A null file sorts as an empty name with a modification time of 0.
            if (f1 != null) {
                f1modified = f1.lastModified();
                f1name = f1.getName();
                // Every name starting with the prefix compares equal, so those files are ordered
                // only by date, newest first. A name that contains the prefix elsewhere keeps its
                // full name.
                if (f1name.toLowerCase().startsWith(jivexPrefix)) {
                    f1name = jivexPrefix;
                }
            }
            if (f2 != null) {
                f2modified = f2.lastModified();
                f2name = f2.getName();
                if (f2name.toLowerCase().startsWith(jivexPrefix)) {
                    f2name = jivexPrefix;
                }
            }

            // Comparing f2 with f1 gives descending order. Names outside the prefix group compare
            // case-sensitively.
            long result = f2name.compareTo(f1name);
            if (result == 0) {
                result = f2modified - f1modified;
            }
            // The long is clamped to -1 or 1 before the cast, because a raw difference of
            // 4294967296 ms would cast to the int 0 and report the two files as equal.
            if (result > 0) {
                result = 1;
            } else if (result < 0) {
                result = -1;
            }
            return (int) result;
        }
    }

    /**
     * Both are stateless, so one shared instance of each serves every call.
     */
    private static final Comparator<File> fileComparator = new LogFileComparator();
    private static final FileFilter logFileFilter = new LogFileFilter();
    private static final String jivexPrefix = "jivex";
}
