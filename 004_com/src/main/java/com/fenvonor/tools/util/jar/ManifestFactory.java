package com.fenvonor.tools.util.jar;

import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayInputStream;
import java.util.jar.Manifest;

/**
 * Hilfsklasse zur Erzeugung von Manifesten.
 */
public class ManifestFactory {

/**
 * Konstante für Kopfzeile Manifest-Version.
 */
public static final String MANIFEST_VERSION = "Manifest-Version: 1.0";


/**
 * Klasse wird nur statisch!
 */
private ManifestFactory() {
	// Nixtun
}


/**
 * Erzeugt das Manifest mit Hilfe des Strings ohne Überprüfung.
 */
public static Manifest create(String checksum, String releasetype, String generator, String version) throws IOException {

	// Bauen:
	String manStr = MANIFEST_VERSION   + "\n" +
					"PROP_PRODUCT_RC: "+checksum+"\n" +
					"PROP_PRODUCT_RELEASED: "+releasetype+"\n" +
					"PROP_BUILD_HOST: "+generator+"\n" +
					"PROP_PRODUCT_VERSION: "+version+"\n";

	// Arguments are inserted unescaped, so a newline inside a value starts a new header line.
	return parse(manStr);
}


/**
 * Reines Parsing des Manifesteintrags. Keine Prüfungen.
 */
public static Manifest parse( String manStr ) throws IOException {

	InputStream is = new ByteArrayInputStream(manStr.getBytes("UTF-8"));
	try {
		return new Manifest(is);
	}
	finally {
		// Closed even when parsing throws.
		is.close();
	}

}


}
