/*
 * Stores one timestamp in a file as decimal milliseconds. setDate deletes the file, or creates its
 * missing parent directories, then writes the text. getDate parses the text back and returns
 * Date(Long.MAX_VALUE) when the file is missing, unreadable or not a number.
 */
package com.fenvonor.tools.control.license.util;

import com.fenvonor.tools.am.DateHolder;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * A simple file based date store implementation.
 * 
 *
 */
public class FileDateStore implements DateHolder {

	private File file;

	private static final Logger LOG = LoggerFactory.getInstance("jx.util.lic");

	public FileDateStore(File file) throws IllegalArgumentException {
		if (file == null)
			throw new IllegalArgumentException();
		this.file = file;
	}

	@Override
	public Date getDate() {
		try {
			byte[] b = new byte[20];
			FileInputStream fi = new FileInputStream(file);
			fi.read(b);
			fi.close();
			// Only one read of up to 20 bytes is made, and unused buffer bytes stay zero. trim
			// strips those NUL characters, so "1700" followed by 16 zero bytes parses to 1700.
			long l = Long.parseLong(new String(b).trim());
			return new Date(l);
		} catch (Exception ex) {
		}
		return new Date(Long.MAX_VALUE);
	}

	@Override
	public void setDate(Date date) throws IOException {
		
		if (file.exists())
			file.delete();
		else
			if (file.getParentFile() != null && false==file.getParentFile().exists())
				if (false==file.getParentFile().mkdirs())
					LOG.warn("failed to ccreate dir:" + file);
		FileOutputStream fo = new FileOutputStream(file);
		fo.write(Long.toString(date.getTime()).getBytes());
		fo.flush();
		fo.close();
	}

}
