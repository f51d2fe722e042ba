// Stand-in for the installer framework's file helpers (com.valbeza.io), which no registry serves:
// the called helpers do their real work on this machine.
package com.valbeza.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import com.valbeza.JExpress.Installer.CustomInstaller;

public class FileSystem {

	/**
	 * Copies the rest of the stream into the file, replacing it; the stream stays open.
	 */
	public static void copyStreamToFile(InputStream in, String fileName) throws IOException {
		OutputStream out = new FileOutputStream(fileName);
		try {
			in.transferTo(out);
		} finally {
			out.close();
		}
	}

	public static void copyStreamToFile(InputStream in, File file) throws IOException {
		copyStreamToFile(in, file.getPath());
	}

	/**
	 * Copies a file, replacing the target; a target that is a folder gets the file under its own name.
	 */
	public static void copyFile(String from, String to) throws IOException {
		copyFile(new File(from), new File(to));
	}

	public static void copyFile(File from, File to) throws IOException {
		if (!from.isFile()) {
			throw new IOException("not a file: " + from);
		}
		if (to.isDirectory()) {
			to = new File(to, from.getName());
		}
		File parent = to.getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
	}

	/**
	 * Copies a folder with all it holds into the target folder (made if missing), replacing files there.
	 */
	public static void copyDirectory(File from, File to) throws IOException {
		if (!from.isDirectory()) {
			throw new IOException("not a directory: " + from);
		}
		to.mkdirs();
		File[] children = from.listFiles();
		if (children == null) {
			throw new IOException("cannot list " + from);
		}
		for (File child : children) {
			File target = new File(to, child.getName());
			if (child.isDirectory()) {
				copyDirectory(child, target);
			} else {
				copyFile(child, target);
			}
		}
	}

	public static void copyDirectory(String from, String to) throws IOException {
		copyDirectory(new File(from), new File(to));
	}

	/**
	 * Deletes the file; true if it is gone afterwards.
	 */
	public static boolean removeFile(String fileName) {
		return removeFile(new File(fileName));
	}

	public static boolean removeFile(File file) {
		return !file.exists() || file.delete();
	}

	/**
	 * Deletes the folder and all it holds; true if it is gone afterwards.
	 */
	public static boolean removeDirectory(File dir) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory() && !Files.isSymbolicLink(child.toPath())) {
					removeDirectory(child);
				} else {
					child.delete();
				}
			}
		}
		return !dir.exists() || dir.delete();
	}

	public static boolean removeDirectory(String dir) {
		return removeDirectory(new File(dir));
	}

	/**
	 * Writes an installer resource into the file; false if there is no such resource.
	 */
	public static boolean getResourceAsFile(String resource, String fileName) throws IOException {
		return CustomInstaller.getResourceAsFile(resource, fileName);
	}
}
