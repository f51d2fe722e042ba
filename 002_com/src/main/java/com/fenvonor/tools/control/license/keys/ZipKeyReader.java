package com.fenvonor.tools.control.license.keys;

import com.fenvonor.tools.control.license.util.LicenseException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A {@code KeyReader} that reads all files of a {@code ZipFile} as keys.
 * 
 *
 */
public class ZipKeyReader extends KeyReaderAdapter {

	private ZipFile zipFile;
	private List<? extends ZipEntry> entries;
	
	/**
	 * Creates a new {@code ZipKeyReader}.
	 * 
	 * @param zipFile the zip
	 */
	public ZipKeyReader(ZipFile zipFile) {
		this.zipFile = zipFile;
		this.entries = Collections.list(zipFile.entries()).stream().filter(z -> z.getName().endsWith("")).collect(Collectors.toList());
	}

	@Override
	public VisusLicenseKey readNextKey() throws LicenseException, IOException {
		try(InputStream in = zipFile.getInputStream(entries.remove(0))){
			return newVisusLicenseKey(in);
		}
	}

	@Override
	public boolean hasMoreKeys() {
		return !entries.isEmpty();
	}

	@Override
	public int getKeyCount() {
		return entries.size();
	}

}
