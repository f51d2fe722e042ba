/*
 * Serializes each TimedEvent into its own file in a log directory, named with a running counter
 * and the event type. When the directory cannot be created, or the path is a plain file,
 * logDirectory is left null and writeEvent drops every event. Before the real write,
 * prepareForSerialization writes each event property to a scratch file and replaces any property
 * that throws NotSerializableException with a text note. The event is changed in place. Errors
 * during writing are logged rather than passed to the caller.
 */
package com.fenvonor.jiveX.tools.ad.inspector;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.io.Closeables;
import com.fenvonor.tools.lang.StringTool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectOutputStream;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class EventWriter {

	public static final String INFO_FILE_NAME = "000000.info.txt";
	/**
	 * EventReader also uses this suffix to pick out event files.
	 */
	public static final String EVENT_FILE_EXTENSION = ".rvEvent";

	private final Logger LOG = LoggerFactory.getInstance("RVEventWriter");

	/**
	 * Static, so numbering is shared by all writers in the JVM and continues across instances. The
	 * AtomicInteger gives concurrent calls distinct numbers.
	 */
	private static final AtomicInteger cnt = new AtomicInteger();
	private File logDirectory;

	public EventWriter(File logDirectory) {
		if (logDirectory == null) {
			throw new IllegalArgumentException("logDirectory must not be null!");
		}

		if (logDirectory.exists() == false) {
			// mkdirs also creates any missing parent directories.
			if (logDirectory.mkdirs() == false) {
				LOG.error("Could not create log directory: " + logDirectory.getAbsolutePath()
						+ " - disabling event writer");
				this.logDirectory = null;
				return;
			}
		}

		if (logDirectory.isFile() == true) {
			LOG.error("log directory is not a directory: " + logDirectory.getAbsolutePath()
					+ " - disabling event writer");
			this.logDirectory = null;
			return;
		}

		this.logDirectory = logDirectory;
	}

	public void writeEvent(TimedEvent eventWrapper) throws IOException {
		if (this.logDirectory == null || eventWrapper == null) {
			/*
			 * ok, this is a drop -/-
			 */
			return;
		}

		RVEvent<?> event = eventWrapper.getEvent();
		// The counter is consumed here, before the file is opened, so a write that fails still
		// uses up its number.
		String fileName = buildFileName(event);

		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			File logFile = new File(this.logDirectory, fileName);
			fos = new FileOutputStream(logFile);
			oos = new ObjectOutputStream(fos);
			if (LOG.infoIsEnabled()) {
				LOG.info("Writing event: " + event.getType() + " to file: " + logFile.getAbsolutePath());
			}
			// Non-serializable properties are replaced first, so the whole wrapper can then be
			// written in one go.
			oos.writeObject(prepareForSerialization(eventWrapper));
			oos.flush();
			fos.flush();
		} catch (Exception e) {
			LOG.error("An error occured during export of RVEvent: " + event, e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					LOG.error(e);
				}
			}

			if (oos != null) {
				try {
					oos.close();
				} catch (Exception e) {
					LOG.error(e);
				}
			}
		}
	}

	/**
	 * Checks each property value by writing it to a scratch file named test in the log directory,
	 * then deletes that file. For example, a non-serializable value v becomes the string "Removed
	 * for serialization: " + v.toString() under the same key. The same wrapper instance is
	 * returned.
	 */
	private TimedEvent prepareForSerialization(TimedEvent timedEvent) {
		RVEvent<?> event = timedEvent.getEvent();
		Set<String> keys = event.getPropertyKeys();
		ObjectOutputStream oos = null;
		File tFile = null;
		try {
			tFile = new File(this.logDirectory, "test");
			oos = new ObjectOutputStream(new FileOutputStream(tFile));
			for (String key : keys) {
				Object obj = event.getValue(key);
				// Null values are not checked.
				if (obj != null) {
					try {
						oos.writeObject(obj);
					} catch (NotSerializableException nse) {
						String msg = "Removed for serialization: " + obj.toString();
						event.putProperty(key, msg);
						if (LOG.debugIsEnabled()) {
							LOG.debug(msg);
						}
					}
				}
			}
		} catch (FileNotFoundException e) {
			LOG.error(e, e);
		} catch (IOException e) {
			LOG.error(e, e);
		} finally {
			Closeables.close(oos);
			if (tFile != null) {
				if (tFile.exists()) {
					tFile.delete();
				}
			}
		}

		return timedEvent;
	}

	private String buildFileName(RVEvent<?> event) {
		// Using a leading counter means, this will preserve the order of the events.
		return StringTool.padLeft(Integer.toString(cnt.incrementAndGet()), '0', 6) + "_" + event.getType()
				+ EVENT_FILE_EXTENSION;
	}

	@Override
	public String toString() {
		return "EventWriter [logDirectory=" + this.logDirectory + "]";
	}
}
