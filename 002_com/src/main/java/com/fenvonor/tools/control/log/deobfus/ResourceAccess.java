/*
 * Loads a resource's full contents as bytes. It looks first on the class loader's classpath and,
 * only if the resource is absent there, as a local file path. A missing or unreadable file yields
 * FileNotFoundException.
 */
package com.fenvonor.tools.control.log.deobfus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

public class ResourceAccess {

    /** not instantiable */
    private ResourceAccess() {}

	protected static byte[] getResourceBytes(final   String resource)
      throws   java.io.IOException {
		ClassLoader cl = ResourceAccess.class.getClassLoader();
		try (InputStream inputStream = cl.getResourceAsStream(resource)) {
			if (inputStream == null) {

				// try as local filename
				final File file = new File(resource);
				if (! file.isFile() || ! file.canRead()) {
					throw new java.io.FileNotFoundException(resource);
				}
				return Files.readAllBytes(file.toPath());

			}
			return inputStream.readAllBytes();
		}
	}

}
