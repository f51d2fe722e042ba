package com.fenvonor.tools.util.jar;

import com.fenvonor.tools.util.properties.PropertyProvider;

import java.util.HashSet;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * Diese Klasse stellt eine lesenden Zugriff auf die Hauptattribute eines
 * JarManifests als Properties zur Verfügung. Der Objekt wird typisch über der
 * JarManifest-Element instanziiert und für reine lesende Zugriffe auf die
 * MainAttributes verwendet.
 */
public class ManifestPropertyReadAccess implements PropertyProvider {

	/**
	 * Bezug auf Manifest. Wird benötigt, solange das Lesen aus den MainAttributes noch nicht gefordert ist.
	 */
	private Manifest manifest;

	
	/**
	 * MainAttributes, wenn schon gelesen. Sonst null. 
	 */
	private Attributes main_attributes = null;


	/**
	 * Konstruktor speichert den Manifest.
	 */	 
	public ManifestPropertyReadAccess(Manifest manifest) {
		this.manifest = manifest;
	}


	
	/**
	 * Liest MainAttributes aus dem Manifest, falls nicht schon getan.
	 * Rückgabe welche.
	 */
	private Attributes getMainAttributes() {
		
		// Ggf. allererstes Lesen der MainAttributes!!!
		if ( (main_attributes == null) && (manifest != null) ) {
			// Read only once. After copying, the manifest is dropped and every later call returns
			// the cached copy.
			Attributes a = manifest.getMainAttributes();
			if ( a != null ) {
				// Eine Kopie ziehen, damit das Manifest nicht beeinflusst wird.
				main_attributes = new Attributes(a);

				// Das Manifest wird nicht mehr gebraucht
				manifest = null;
			}
		}
		
		// Null only while there is no manifest, or when it gave no main attributes.
		return main_attributes;
	}



	/**
	 * Beantwortet anhand des übergebenen Keys und des enthaltenen gespeicherten Werts.
	 */
	@Override
	public String getProperty(String key) {
		Attributes a = getMainAttributes();
		if ( a != null ) {
			try {
				return a.getValue(key);
			}
			catch ( IllegalArgumentException iae ) {
				// getValue wirft IllegalArgumentException bei ungültigem Attributnamen.
				return null; 
			}
		}
		
		return null;
	}



	/**
	 * Liefert die Menge der Schlüssel der Hauptattribute.
	 */
	@Override
	public Set getPropertyKeys() {
		Attributes a = getMainAttributes();
		if ( a != null ) {
			// The keys are Attributes.Name objects, not Strings, and the set is backed by the
			// cached copy.
			return a.keySet();
		}
		
		// Without attributes a new empty set is returned, never null.
		return new HashSet();
	}


}
