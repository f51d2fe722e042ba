/*
 * Static file-system helpers for mail processing. They create directories, write MIME parts and
 * byte arrays to files, and pick unused file and directory names by counting up an index. They
 * also move and copy files and read a file into memory. The methods are independent of each other
 * except that moveToDirectory and copyFilesTo call ensureDirectory, and moveToDirectory calls
 * uniqueFileIn. They share only the constants and the buffer size.
 */
package com.fenvonor.dicommail.utils;

import com.fenvonor.tools.io.FileCopy;
import com.fenvonor.tools.io.FileUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.internet.MimePart;

public class FileUtil {

    public static final String MAIL_DIR = "Mail";
    public static final String PARTIAL_DIR = "Partial";
    public static final String MSG_EXTENSION = ".msg";
    public static final String PARTIAL_PATH = "/partial/";
    public static final String PRT_EXTENSION = ".prt";

    /**
     * The 1 MiB buffer applies only to writeMimePart's output stream.
     */
    private static final int BUFFER_SIZE = 1024 * 1024;

    private FileUtil() {
    }

    /**
     * A null path gives null. Otherwise the directory is returned, and it and any missing parents
     * are created first when absent.
     */
    public static File ensureDirectory(String dirPath) {
        if (dirPath == null) {
            return null;
        }

        File tempDir = new File(dirPath);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }

        return tempDir;
    }

    // the partially written target is deleted when writing fails
    public static void writeMimePart(MimePart mimePart, File target) throws IOException, MessagingException {
        boolean success = true;
        try (final FileOutputStream fos = new FileOutputStream(target);
                final OutputStream out = new BufferedOutputStream(fos, BUFFER_SIZE)) {
            mimePart.writeTo(out);
        } catch (SecurityException ex) {
            success = false;
            IOException ioe = new IOException("File access denied by SecurityManager");
            ioe.initCause(ex);
            throw ioe;
        } catch (IOException ioe) {
            success = false;
            throw ioe;
        } catch (MessagingException me) {
            success = false;
            throw me;
        } finally {
            if (!success && target != null && target.exists()) {
                try {
                    // Errors during cleanup are swallowed so that the exception that caused the
                    // failure is the one that propagates.
                    target.delete();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * The file name goes through FileUtils.sanitizeFileName before it is joined to the directory.
     * The directory is created when missing, and an existing file of that name is truncated and
     * overwritten by FileOutputStream.
     */
    public static final File saveBytes(byte[] in, String directoryPath, String filename) throws IOException {
        File dir = new File(directoryPath);
        File file = new File(dir, FileUtils.sanitizeFileName(filename));
        dir.mkdirs();
        try (
                final ByteArrayInputStream bais = new ByteArrayInputStream(in);
                final OutputStream fos = new FileOutputStream(file)) {
            FileCopy.copy(bais, fos, 32255);
        } catch (SecurityException ex) {
            IOException ioe = new IOException("File access denied by SecurityManager");
            ioe.initCause(ex);
            throw ioe;
        }
        return file;
    }

    /**
     * Candidate names are prefix plus a five-digit zero-padded index plus suffix. With prefix
     * "msg" and suffix ".prt", the method tries "msg00000.prt", then "msg00001.prt" when that
     * exists, and so on. The directory is created only once a free name is found. Indexes past
     * 99999 simply print with more digits.
     */
    public static final File createUniqueFile(String directoryPath, String prefix, String suffix) throws IOException {
        File dir = new File(directoryPath);
        DecimalFormat indexFormat = new DecimalFormat("00000");
        int i = 0;
        final File result;
        while (true) {
            StringBuilder sb = new StringBuilder();
            sb.append(prefix);
            sb.append(indexFormat.format(i));
            sb.append(suffix);
            File file = new File(dir, sb.toString());
            i++;
            if (file.exists()) {
                continue;
            }
            if (!dir.exists()) {
                dir.mkdirs();
            }
            result = file;
            break;
        }
        result.createNewFile();
        return result;
    }

    /**
     * The String and File overloads differ only in how the parent is given; both end in
     * createNumberedDirectory.
     */
    public static final File createStDirectory(String directoryPath) {
        return createPrefixedDirectory(directoryPath, "ST");
    }

    public static final File createStDirectory(File parentDirectory) {
        return createNumberedDirectory(parentDirectory, "ST");
    }

    public static final File createSeDirectory(String directoryPath) {
        return createPrefixedDirectory(directoryPath, "SE");
    }

    public static final File createSeDirectory(File parentDirectory) {
        return createNumberedDirectory(parentDirectory, "SE");
    }

    private static File createPrefixedDirectory(String directoryPath, String prefix) {
        File result = new File(directoryPath);
        return createNumberedDirectory(result, prefix);
    }

    /**
     * The index is six-digit zero-padded, so the "ST" prefix yields ST000000, ST000001 and so on.
     * The first name that does not exist is created and returned. The loop has no upper bound and
     * returns the File whatever mkdirs reports.
     */
    private static File createNumberedDirectory(File parentDirectory, String prefix) {
        DecimalFormat indexFormat = new DecimalFormat("000000");
        int i = 0;
        while (true) {
            File result = new File(parentDirectory, prefix + indexFormat.format(i));
            i++;
            if (!result.exists()) {
                result.mkdirs();
                return result;
            }
        }
    }

    /**
     * The target name comes from uniqueFileIn, so an existing non-empty file in the destination is
     * never replaced. When rename fails, the file is copied instead and the source is then
     * deleted.
     */
    public static File moveToDirectory(File sourceFile, String destinationDirPath) throws IOException {
        ensureDirectory(destinationDirPath);
        File result = uniqueFileIn(sourceFile.getName(), destinationDirPath);
        if (!sourceFile.renameTo(result)) {
            FileCopy.copy(sourceFile, result);
            sourceFile.delete();
        }
        return result;
    }

    // an existing empty file of the same name is deleted and reused
    public static File uniqueFileIn(String fileName, String directory) {
        String part = null;
        String ext = null;
        // The split is at the last dot, so "report.tar.gz" collides as "report.tar_1.gz",
        // "report.tar_2.gz". A name without a dot gets the counter appended at its end.
        int dotIndex = fileName.lastIndexOf(".");
        int counter = 1;
        if (dotIndex == -1) {
            part = fileName;
            ext = "";
        } else {
            part = fileName.substring(0, dotIndex);
            ext = fileName.substring(dotIndex);
        }
        File result = new File(directory, fileName);
        while (result.exists()) {
            // This check also applies to numbered candidates, so an empty "name_1.ext" is deleted
            // and reused in the same way.
            if (result.length() <= 0) {
                result.delete();
                break;
            }

            result = new File(directory, part + "_" + counter + ext);
            counter++;
        }
        return result;
    }

    /**
     * Null arguments make this a no-op. Each copy keeps its source's name, so two sources with the
     * same name target the same destination path.
     */
    public static final void copyFilesTo(List<File> sources, String destination) throws IOException {
        if (destination == null || sources == null) {
            return;
        }
        ensureDirectory(destination);
        for (File source : sources) {
            FileCopy.copy(source, new File(destination, source.getName()));
        }
    }

    /**
     * Only names are compared, and only directly inside upperDir. A missing upperDir or null input
     * gives false.
     */
    public static boolean containsAnyFile(List<File> files, File upperDir) {
        if (files == null || upperDir == null) {
            return false;
        }

        if (upperDir.exists()) {
            for (File file : files) {
                File testFile = new File(upperDir, file.getName());
                if (testFile.exists()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns null instead of throwing when the file does not exist. The whole file is held in
     * memory.
     */
    public static byte[] readFileBytes(String filePath) throws IOException {
        File sourceFile = new File(filePath);
        byte[] result = null;
        if (sourceFile.exists()) {
            try (final ByteArrayOutputStream out = new ByteArrayOutputStream(); FileInputStream in = new FileInputStream(sourceFile)) {
                FileCopy.copy(in, out, 32255);
                result = out.toByteArray();
            }
        }
        return result;
    }
}
