/*
 * Loads events that EventWriter serialized into a directory back into memory. The constructor
 * accepts only an existing directory. readEvents lists the files that end in EventWriter's
 * extension and deserializes each one through readEvent, keeping only those that hold a
 * TimedEvent. Files that cannot be opened or deserialized, or that hold another type, are logged
 * and skipped, so one bad file does not stop the rest.
 */
package com.fenvonor.jiveX.tools.ad.inspector;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.io.Closeables;
import com.fenvonor.tools.io.filter.EndsWithFileFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

public class EventReader {

	private static final Logger LOG = LoggerFactory.getInstance("RVEventReader");

	private final File directory;

	public EventReader(File directory) {
		if (directory == null || directory.isDirectory() == false) {
			throw new IllegalArgumentException("'" + directory + "' is not a directory!");
		}
		this.directory = directory;
	}

	public List<TimedEvent> readEvents() {
		List<TimedEvent> events = new ArrayList<TimedEvent>();

		File[] files = directory.listFiles(new EndsWithFileFilter(EventWriter.EVENT_FILE_EXTENSION));
		// The list keeps the order that listFiles returns, which is not guaranteed to be sorted.
		// The zero-padded counter at the start of EventWriter's file names allows sorting by name
		// to restore write order.
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			// Skips a directory whose name happens to end with the event extension.
			if (file.isFile() == false) {
				LOG.error("not an event file, skipping: " + file.getAbsolutePath());
				continue;
			}

			TimedEvent event = readEvent(file);
			if (event != null) {
				if (LOG.debugIsEnabled()) {
					LOG.debug("read event: " + event.getEvent().getType() + " ( " + file.getName() + " )");
				}
				events.add(event);
			}
		}

		return events;
	}

	/**
	 * Returns null whenever the file cannot be read or holds something other than a TimedEvent, so
	 * callers must check for null.
	 */
	private TimedEvent readEvent(File file) {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			Object obj = ois.readObject();
			if (obj instanceof TimedEvent) {
				return (TimedEvent)obj;
			} else {
				LOG.error(file + " does not contain an object of type RVEventInspectorTableWrapper but a: "
						+ obj.getClass().getName());
			}
		} catch (Exception e) {
			LOG.error("Failed reading event from file: " + file, e);
		} finally {
			// Both streams are closed on every path, the object stream first.
			Closeables.close(ois);
			Closeables.close(fis);
		}

		return null;
	}
}
