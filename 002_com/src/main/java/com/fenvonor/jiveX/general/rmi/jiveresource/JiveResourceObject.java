/*
 * Holds a resource's bytes and a timestamp, and reads or writes them as a resource file plus a
 * sidecar properties file named with ".jri" appended. The sidecar carries a jri_version and the
 * timestamp. When no sidecar exists, one is created, using the current time on load or the file's
 * last-modified time in the static getTimestamp. Loading and storing both route through
 * loadResourceInformation and storeResourceInformation. The updateJRIFiles switch makes those two
 * methods raise stored timestamps to at least the resource file's last-modified time.
 */
package com.fenvonor.jiveX.general.rmi.jiveresource;

import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.Properties;

public class JiveResourceObject implements Serializable, JiveResourceConstants {

	protected static final long serialVersionUID = 5041386388727186800L;
	public static final String VERSION = "1.1";

	/**
	 * Read once when the class loads. Only the value "true", in any case, enables it.
	 */
	private static boolean updateJRIFiles = System.getProperty("com.fenvonor.remoteResources.updateJRIFiles", "false").equalsIgnoreCase("true");
	/**
	 * Written at the top of every .jri file. A jri_version above 1.0 lets the loader accept the
	 * keyword timestamps.
	 */
	private static final transient String JRI_HEADER = "#\n# Jive Resource Information\n#\njri_version=" + JiveResourceObject.VERSION + "\n";

	private byte[] data;

	/**
	 * Holds -1 while unknown.
	 */
	private long timestamp;

	public JiveResourceObject() {
		this.timestamp = -1;
	}

	/**
	 * Copies the byte array, so the two objects do not share data. Null data stays null.
	 */
	public JiveResourceObject(JiveResourceObject jro) {
		if (jro == null) {
			throw new IllegalArgumentException("Specified JiveResouceObject must not be null");
		}
		if (jro.getData() != null) {
			this.data = new byte[jro.getLength()];
			System.arraycopy(jro.getData(), 0, this.data, 0, jro.getLength());
		}
		this.timestamp = jro.getTimestamp();
	}

	/**
	 * Keeps the given array reference, so later changes to that array show through getData.
	 */
	public JiveResourceObject(byte[] data, long timestamp) {
		this.data = data;
		this.timestamp = timestamp;
	}

	public JiveResourceObject(File resourceObjectFile)
			throws ResourceReadException, ResourceNotFoundException,
			ResourceWriteException {
		this.loadResource(resourceObjectFile);
	}

	public int getLength() {
		return this.data == null ? 0 : this.data.length;
	}

	public byte[] getData() {
		return this.data;
	}

	public long getTimestamp() {
		return this.timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Prefers the timestamp stored in the .jri file. Without one, it uses the file's last-modified
	 * time and tries to write a new .jri, silently ignoring a write failure.
	 */
	public static long getTimestamp(File resourceObjectFile)
			throws ResourceNotFoundException, ResourceReadException {
		if (resourceObjectFile == null) {
			throw new IllegalArgumentException("Specified resourceObject file must not be null");
		}

		if (!resourceObjectFile.exists()) {
			throw new ResourceNotFoundException("Resource does not exist: " + resourceObjectFile.getAbsolutePath());
		}

		JiveResourceObject resourceObject = new JiveResourceObject();

		File resourceInformationFile = new File(resourceObjectFile.getAbsolutePath() + ".jri");

		if (resourceInformationFile.exists()) {
			resourceObject.loadResourceInformation(resourceInformationFile);
			return resourceObject.getTimestamp();
		}

		resourceObject.setTimestamp(resourceObjectFile.lastModified());
		try {
			resourceObject.storeResourceInformation(resourceInformationFile);
		} catch (ResourceWriteException e) {
		}

		return resourceObject.getTimestamp();
	}

	public void loadResource(File resourceObjectFile)
			throws ResourceNotFoundException, ResourceReadException,
			ResourceWriteException {
		if (resourceObjectFile == null) {throw new IllegalArgumentException("Specified resourceObject file must not be null.");}

		File resourceInformationFile = new File(resourceObjectFile.getAbsolutePath() + ".jri");

		// The buffer is sized before the isFile check; for a missing file, File.length gives 0 and
		// the exception below follows.
		this.data = new byte[(int)resourceObjectFile.length()];

		// Reset here so that only a .jri value, or the current time, can set the timestamp for
		// this load.
		this.timestamp = -1;

		int offset = 0;
		int bytesRead = 0;

		if (!resourceObjectFile.isFile()) {
			throw new ResourceNotFoundException("Specified resource file does not exist or is not a file: " + resourceObjectFile.getAbsolutePath());
		}

		try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(resourceObjectFile))) {
			// read from file in chunk of 4096 bytes
			while ((bytesRead = bis.read(data, offset, Math.min(0x1000, data.length - offset)))!=-1 & offset!=data.length) {
				offset += bytesRead;
			}

			bis.close();

			// Errors in the .jri are only logged. The timestamp may then still be -1 and is
			// replaced just below.
			if (resourceInformationFile.exists()) {
				try {
					this.loadResourceInformation(resourceInformationFile);
				} catch (Exception e) {
					LoggerFactory.getInstance("JiveResourceInterface").error(e);
				}
			}

			// A .jri with no timestamp key also ends up here and takes the current time.
			if (timestamp == -1) {
				this.timestamp = System.currentTimeMillis();
			}

			// A .jri is written only when none exists, so the first load records the load time.
			if (!resourceInformationFile.exists()) {
				try {
					this.storeResourceInformation(resourceInformationFile);
				} catch (Exception e) {
					LoggerFactory.getInstance("JiveResourceInterface").error(e);
				}
			}
		} catch (FileNotFoundException f) {
			throw new ResourceNotFoundException("Resource file not found: " + resourceObjectFile.getAbsolutePath(), f);
		} catch (IOException io) {
			throw new ResourceReadException("Error reading resource: " + resourceObjectFile.getAbsolutePath(), io);
		}
	}

	private void loadResourceInformation(File resourceInformationFile)
			throws ResourceReadException, ResourceNotFoundException {

		try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(resourceInformationFile))) {
			Properties p = new Properties();
			p.load(bis);
			bis.close();

			boolean needToUpdateJRI = false;
			String timeString = p.getProperty("timestamp");
			// The resource file path is derived from the .jri path by removing a suffix of
			// ".jri".length() characters.
			File resourceFile = new File(StringTool.cutRight(
					resourceInformationFile.getAbsolutePath(),
					".jri".length()));
			long resourceFileTimestamp = resourceFile.lastModified();
			if (timeString != null) {
				String jriVersion = p.getProperty("jri_version");
				// Versions above 1.0 accept "new" or "now" (current time) and "lastModified" (the
				// resource file's time). Both keywords mark the file for rewriting, so the keyword
				// is replaced by a fixed number. Anything else, and any file at version 1.0 or
				// without a version, must be a plain long.
				if (jriVersion != null
						&& Double.parseDouble(jriVersion) > Double.parseDouble("1.0")) {
					if (timeString.equalsIgnoreCase("new")
							|| timeString.equalsIgnoreCase("now")) {
						// "new" => timestamp = now
						timestamp = System.currentTimeMillis();
						needToUpdateJRI = true;
					} else if (timeString.equalsIgnoreCase("lastModified")) {
						// "lastModified" -> timestamp = timestamp of the
						// resourceFile
						timestamp = resourceFileTimestamp;
						needToUpdateJRI = true;
					} else {
						// default format version 1.1, timestamp = long
						timestamp = Long.parseLong(timeString);
					}
				} else {
					// old format (Version 1.0):
					timestamp = Long.parseLong(timeString);
				}
			}
			// With updateJRIFiles and no keyword, an older stored time is raised to the file's
			// time and rewritten. Example: stored 1000 with a file time of 5000 becomes 5000.
			if (updateJRIFiles || needToUpdateJRI) {
				if (!needToUpdateJRI) {
					long fileTimestamp = resourceFileTimestamp;
					if (timestamp < fileTimestamp) {
						timestamp = fileTimestamp;
						needToUpdateJRI = true;
					}
				}

				if (needToUpdateJRI) {
					needToUpdateJRI = false;
					try {
						this.storeResourceInformation(resourceInformationFile);
					} catch (ResourceWriteException rwe) {
						LoggerFactory.getInstance("JiveResourceInterface").error(rwe);
					}
				}
			}
		} catch (FileNotFoundException f) {
			throw new ResourceNotFoundException("Resource file not found: "
					+ resourceInformationFile.getAbsolutePath(), f);
		} catch (Exception io) {
			throw new ResourceReadException("Error reading resource: "
					+ resourceInformationFile.getAbsolutePath(), io);
		}
	}

	/**
	 * Writes the header and a single timestamp line. Under updateJRIFiles, the value written is
	 * the larger of the object's timestamp and the resource file's last-modified time.
	 */
	@Deprecated
	void storeResourceInformation(File resourceInformationFile)
			throws ResourceWriteException {
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(resourceInformationFile))) {
			bw.write(JRI_HEADER);
			bw.write("timestamp=");

			if(updateJRIFiles) {
				String fileName = StringTool.cutRight(resourceInformationFile.getAbsolutePath(), ".jri".length());
				bw.write(Long.toString(Math.max(this.timestamp, new File(fileName).lastModified())));
			} else {
				bw.write(Long.toString(this.timestamp));
			}

			bw.write("\n");
			bw.flush();
			bw.close();
		} catch (IOException io) {
			throw new ResourceWriteException("Error writing ResourceInformationFile: "
					+ resourceInformationFile.getAbsolutePath(), io);
		}
	}

	/**
	 * Both target files are checked for writability before anything is written, so an unwritable
	 * existing .jri stops the store before the data file is touched. Missing parent directories
	 * are created. Null data produces an empty file. The .jri is written last, while the data
	 * stream is still open.
	 */
	public void storeResource(File resourceObjectFile) throws ResourceWriteException {
		File resourceInformationFile = new File(resourceObjectFile.getAbsolutePath() + ".jri");
		if (resourceObjectFile.exists() && !resourceObjectFile.canWrite()) {throw new ResourceWriteException("Existing ResourceObjectFile can't be overwritten: " + resourceObjectFile.getAbsolutePath());}
		if (resourceInformationFile.exists() && !resourceInformationFile.canWrite()) {throw new ResourceWriteException("Existing ResourceInformationFile can't be overwritten: " + resourceInformationFile.getAbsolutePath());}

		File parentDir = resourceObjectFile.getParentFile();
		if (parentDir != null && !parentDir.isDirectory()) {
			parentDir.mkdirs();
		}
		try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(resourceObjectFile))) {
			if (this.data != null) {
				bos.write(this.data);
			}
			this.storeResourceInformation(resourceInformationFile);
		} catch (IOException io) {
			throw new ResourceWriteException("Error writing ResourceObjectFile: "
					+ resourceObjectFile.getAbsolutePath(), io);
		}
	}

	@Override
	public String toString() {
		return "JiveResourceObject (Timestamp: " + this.timestamp + " | Data: byte["
				+ (data == null ? 0 : data.length) + "])";
	}

}
