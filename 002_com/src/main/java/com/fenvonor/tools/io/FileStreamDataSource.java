package com.fenvonor.tools.io;

import com.fenvonor.tools.lang.StringTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

import javax.activation.DataSource;

/**
 * Allows a <code>File</code> to be used as a <code>DataSource</code>
 * in Java Mail.
 */
public class FileStreamDataSource implements DataSource {

	/**
	 * The file which reprents this data source.
	 */
	private final File file;

	/**
	 * A content-type which identifies the content of the underlying file.
	 */
	private String contentType;

	/**
	 * Creates a new DataSource from an underlying file.
	 * @param file The file to return data for. Not null.
	 */
	public FileStreamDataSource(final File file) {
		this(file, null);
	}

	/**
	 * Creates a new DataSource from an underlying file.
	 * @param file The file to return data for. Not null.
	 * @param contentType A content type which identifies the content type of
	 * the given file. <code>getContentType()</code> returns null if
	 * not defined.
	 */
	public FileStreamDataSource(final File file, final String contentType) {

		// A null file fails here, at construction, not when the first stream is opened.
		Objects.requireNonNull(file, "File cannot be null!");

		this.file = file;
		this.contentType = contentType;

	}

	/**
	 * Returns the underlying file.
	 * @return The file.
	 */
	public File getFile() {
		return this.file;
	}

	@Override
	public String getContentType() {
		// An undefined content type is reported as null rather than returned as stored.
		if (StringTool.isDefined(this.contentType)) {
			return this.contentType;
		} else {
			return null;
		}
	}

	@Override
	public InputStream getInputStream() throws IOException {
		// A new stream is opened on every call, and the caller must close it.
		return new FileInputStream(this.file);
	}

	@Override
	public String getName() {
		// The absolute path is used so the name identifies the file regardless of how it was
		// given.
		return this.file.getAbsolutePath();
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		// FileOutputStream truncates an existing file when opened.
		return new FileOutputStream(this.file);
	}

}
