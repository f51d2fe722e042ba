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

/**
 * Utilities for saving eml files to disk
 */
public class MailFileUtils {

	public static final String MAIL_FOLDER = "Mail";
	public static final String PARTIAL_FOLDER = "Partial";
	public static final String MSG_EXTENSION = ".msg";
	public static final String PARTIAL_PATH = "/partial/";
	public static final String PRT_EXTENSION = ".prt";
	private static final int BUFFER_SIZE = 1024*1024;

	private MailFileUtils() {
	}
	
	/**
	 * Ensure that the directory at the given path exists or can be created
	 * @param path of existing directory
	 */
	public static File ensureDirectory(String path) {
		try {
			File dir = null;
			// A null path gives a null result, so callers must check for it.
			if (path == null) {
				// Do not attempt to ensure the existence of a null directory
				return dir;
			}
			dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			return dir;
		} catch (SecurityException e) {
			throw e;
		}
	}

	/**
	 * Writes the MIME part to the file; the file is deleted again if writing fails.
	 */
	public static void saveMimePart(MimePart part, File file) throws IOException, MessagingException {
		// Set only on the failure paths, so a successful write never deletes the file.
		boolean failed = false;
		try (FileOutputStream fos = new FileOutputStream(file); OutputStream bos = new BufferedOutputStream(fos, BUFFER_SIZE)) {
			part.writeTo(bos);
		} catch (SecurityException e) {
			failed = true;
			// Wrapped so that callers only need to handle IOException and MessagingException.
			IOException ioe = new IOException("File access denied by SecurityManager");
			ioe.initCause(e);
			throw ioe;
		} catch (IOException | MessagingException e) {
			failed = true;
			throw e;
		} finally {
			if (failed && file != null && file.exists()) {
				try {
					// Runs only after the try-with-resources has already closed both streams, so
					// the partly written file is no longer open when it is deleted.
					file.delete();
				} catch (Exception e) {
					// Ignore
				}
			}
		}
	}

	public static final File saveBytesAsFile(byte[] bytes, String rootPath, String fileName) throws IOException {
		File parent = new File(rootPath);
		File file = new File(parent, FileUtils.sanitizeFileName(fileName));
		try {
			parent.mkdirs();
			try (ByteArrayInputStream is = new ByteArrayInputStream(bytes); OutputStream os = new FileOutputStream(file)) {
				FileCopy.copy(is, os, 32255);
			}
			return file;
		} catch (SecurityException e) {
			IOException ioe = new IOException("File access denied by SecurityManager");
			ioe.initCause(e);
			throw ioe;
		}
	}

	public static final File createNumberedFile(String rootPath, String fileNamePrefix, String fileNameExtension) throws IOException {
        File parent = new File(rootPath);
        DecimalFormat format = new DecimalFormat("00000");
        int i = 0;
        File file = null;
        do {
            // Numbers start at zero and are padded to five digits, e.g. prefix "img" and ".prt"
            // give "img00000.prt", then "img00001.prt"; past 99999 the number just grows longer.
            String fileName = fileNamePrefix + format.format(i++) + fileNameExtension;
            file = new File(parent, fileName);
        } while (file.exists());
        // The parent is created only after a free name is found, because a missing parent makes
        // every candidate look free.
        if (!parent.exists()) {
        	parent.mkdirs();
        }
        file.createNewFile();
        return file;
	}

	public static final File createStDirectory(String rootPath) {
		return createNumberedDirectory(rootPath, "ST");
	}

	public static final File createStDirectory(File rootDir) {
		return createNumberedDirectory(rootDir, "ST");
	}

	public static final File createSeDirectory(String rootPath) {
		return createNumberedDirectory(rootPath, "SE");
	}

	public static final File createSeDirectory(File rootDir) {
		return createNumberedDirectory(rootDir, "SE");
	}
	
	private static File createNumberedDirectory(String rootPath, String prefix) {
        File parent = new File(rootPath);
        return createNumberedDirectory(parent, prefix);
	}

	private static File createNumberedDirectory(File parent, String prefix) {
		try {
			DecimalFormat format = new DecimalFormat("000000");
			int i = 0;
			File file = null;
			do {
				// Six-digit counter, e.g. "ST000000", then "ST000001".
				file = new File(parent, prefix + format.format(i++));
			} while (file.exists());
			file.mkdirs();
			return file;
		} catch (SecurityException e) {
			throw e;
		}
	}
	/**
	 * Moves the file into the directory at the given path, choosing a free name there.
	 */
	public static File moveFileTo(File file, String path) throws IOException {
		ensureDirectory(path);
		File newFile = findAvailableFile(file.getName(), path);
		try {
			// renameTo can fail, for example across file systems; the fallback copies the file,
			// and the source is deleted only if the copy did not throw.
			if (!file.renameTo(newFile)) {
				FileCopy.copy(file, newFile);
				file.delete();
			}
		} catch (IOException e) {
			throw e;
		}
		return newFile;
	}

	/**
	 * Returns a file in the directory with the given name, or with a numbered variant of it
	 * if that name is taken; an existing empty file is deleted and reused.
	 */
	public static File findAvailableFile(String fileName, String path) {
		try {
			String fileNamePrefix = null;
			String fileNameExtension = null;
			int lastDotIndex = fileName.lastIndexOf(".");
			if (lastDotIndex == -1) {
				fileNamePrefix = fileName;
				fileNameExtension = "";
			} else {
				fileNamePrefix = fileName.substring(0, lastDotIndex);
				fileNameExtension = fileName.substring(lastDotIndex);
			}

			int i = 1;
			File file = new File(path, fileName);
			while (file.exists()) {
				// An existing empty file is deleted and its path reused instead of moving on to a
				// numbered name.
				if (file.length() <= 0) {
					file.delete();
					return file;
				} else {
					// Numbering starts at 1 and goes before the last dot, e.g. "a.tar.gz" becomes
					// "a.tar_1.gz", then "a.tar_2.gz"; a name without a dot gets "_1" on the end.
					file = new File(path, fileNamePrefix + "_" + (i++) + fileNameExtension);
				}
			}

			return file;
		} catch (SecurityException e) {
			throw e;
		}
	}

	/**
	 * Copies the files into the directory at the given path, creating it if needed.
	 */
	public static final void copyFilesTo(List<File> filesToCopy, String newRootPath) throws IOException {
		try {
			if (newRootPath == null || filesToCopy == null) {
				// nothing to copy.
				return;
			}
			MailFileUtils.ensureDirectory(newRootPath);
			for (File srcFile : filesToCopy) {
				// Each copy keeps its source file name in the new directory.
				File dstFile = new File(newRootPath, srcFile.getName());
				FileCopy.copy(srcFile, dstFile);
			}
		} catch (IOException e) {
			throw e;
		}
	}

	/**
	 * Returns true if ANY of the files is in the directory.
	 * @return true if any filename in the first argument exists in the directory, false otherwise.
	 */
	public static boolean anyFileExistsIn(List<File> files, File dir) {
		try {
			if (files == null || dir == null) {
				return false;
			}
			if (dir.exists()) {
				for (File f: files) {
					// Only file names are compared; the files' own directories are ignored.
					if (new File(dir, f.getName()).exists()) {
						return true;
					}
				}
			}
			return false;
		} catch (SecurityException e) {
			throw e;
		}
	}
	
	public static byte[] readFileBytes(String path) throws IOException {
		File sendFile = new File(path);
		byte[] sendBytes = null;
		if (sendFile.exists()) {
			try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
				try (FileInputStream fis = new FileInputStream(sendFile)) {
					FileCopy.copy(fis, baos, 32255);
					sendBytes = baos.toByteArray();
				} catch (IOException ioe) {
					throw ioe;
				}
			} catch (IOException e) {
				throw e;
			}
		}
		// Stays null when the file does not exist, which is different from an empty file's
		// zero-length array.
		return sendBytes;
	}
}
