package com.fenvonor.jiveX.client.jiveXViewer.license;

import com.fenvonor.tools.control.license.keys.KeyProvider;
import com.fenvonor.tools.control.license.util.VisusLicenseConstants;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileIterator.BaseFileIterator;
import com.fenvonor.tools.io.FileIterator.FileIteratorException;
import com.fenvonor.tools.system.JavaRuntimeInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Stellt die im File-System vorhandenen Lizenzkeys zum Auschecken von Lizenzen bereit. Dabei wird jeweils ein
 * Lizenzkey aus mehreren Key-Files gesucht und geoeffnet. Wenn keine jiveX-Lizenzkeys gefunden werden,
 * wird <em>default_tester_key.jdv.vlk</em>, <em>default_trial_key-lic.pcd.</em>&lt;Mnemonic&gt;<em>.mainkey.vlk</em>
 * bzw. <em>default_trial_key-lic.trial.</em>&lt;Mnemonic&gt;<em>.mainkey.trial.vlk</em> als Resource geoeffnet.
 * 
 */
public class LicenseKeyProvider
implements KeyProvider
{
	private final static String trialKeyName
		= "default_trial_key-lic.trial." + VisusLicenseConstants.getProductMnemonic(74) + ".mainkey.trial.vlk" ;
	private final static String pcdKeyName
		= "default_trial_key-lic.pcd." + VisusLicenseConstants.getProductMnemonic(74) + ".mainkey.vlk" ;
	private final static String testerKeyName = "default_tester_key.jdv.vlk" ;

	private BaseFileIterator keyFiles ;
	private boolean moreKeys = true ;
	private boolean fileOpened = false ;


	private static Logger logger = LoggerFactory.getInstance("jx.util.lic") ;


	/**
	 * Konstruiert einen LicenseKeyProvider. Ausser unter Web Start muss keyDir ein Verzeichnis sein.
	 * 
	 * @param dir	Verzeichnis der Lizenzkeys
	 * @throws IOException	wenn <em>dir</em> kein Verzeichnis ist
	 */
	public LicenseKeyProvider(File dir)
	throws IOException
	{
		// Under Web Start the directory check is skipped. Otherwise a non-directory fails here
		// instead of during iteration.
		if (!JavaRuntimeInfo.isWebStart() && !dir.isDirectory())
		{
			throw new IOException("KeyDir \""+dir+"\" is not a directory!") ;
		}
		keyFiles= new BaseFileIterator(dir,true,true);
	}

	@Override
	public boolean hasMoreKeys()
	{
		return moreKeys ;
	}

	/**
	 * Liefert <em>0</em> als Key-Typ zurueck.
	 */
	@Override
	public int getKeyType()
	{
		return 0 ;
	}

	/**
	 * Oeffnet den Lizenzkey als InputStream. Dabei wird wie folgt vorgegangen:
	 * <ol>
	 * <li>
	 * Passendes File-Objekt vom  {@link BaseFileIterator}-Objekt anfordern. 
	 * </li>
	 * <li>
	 * Das File oeffnen und den zugehoerigen InputStream fuer weitere Operationen (Lesen des Schluessels) an die Lizenzverwaltung liefern. 
	 * </li>
	 * <li>
	 * Wenn keine weiteren Dateien vorhanden sind, auf <em>hasMoreKeys() = false</em> setzen.
	 * </li>
	 * <li>
	 * Wenn bereits eine Datei geoeffnet wurde, wird <b>null</b> geliefert.
	 * </li>
	 * <li>
	 * Wenn <b>keine</b> Datei des File-Iterators das Produkt-Mnemonic im Namen enthaelt und auf <em>.vlk</em> endet,
	 * wird als Ausweichlösung aus dem Classpath der Standard-Key <em><b>default_tester_key.jdv.vlk</b></em> geliefert.
	 * </li>
	 * <li>
	 * Wenn auch dieser nicht gelesen werden kann, werden nacheinander der pcd-Key und der Trial-Key versucht, zu öffnen.
	 * </li>
	 * <li>
	 * Wenn keine weitere Key-Datei geliefert werden kann, so wird <b>null</b> geliefert
	 * </li>
	 * </ol>
	 * 
	 * 
	 * @return InputStream eines zu lesenden Lizenzkeys, <b>null</b>, 
	 * wenn kein weiterer InputStream erzeugt werden kann
	 */
	@Override
	public InputStream openKeyStream()
	{
		// The dots around the mnemonic make it match only as a whole dot-separated name segment,
		// e.g. "a.<mnemonic>.key.vlk" but not "a<mnemonic>.vlk".
		String searchKey = "." + VisusLicenseConstants.getProductMnemonic(74) + "." ;
		
		try {
			// The loop ends only by returning a matching file or by an exception from the
			// iterator. Each call resumes where the previous one stopped, so one stream is handed
			// out per call.
			while (true) {
				File f = keyFiles.nextFile();
				if (f == null) {
					logger.warn("fileIterator returned a null-file...");
					continue;
				}
				if (f.getName().indexOf(searchKey)!=-1 && f.getName().endsWith(".vlk"))
				{
					logger.debug("parsing file '" + f + "'");
					final InputStream result =  new FileInputStream(f);
					fileOpened = true ;
					return result ;
				}
			}
		}catch(Exception fle) {
			// A FileIteratorException is taken as the normal end of the directory listing and is
			// not logged.
			if (!(fle instanceof FileIteratorException)) {
				logger.warn(fle,fle);
			}


		}
		// From here on hasMoreKeys reports false.
		moreKeys=false;

		// If any key file was found in the directory, the classpath defaults are never used, and
		// the call after exhaustion yields null.
		if( fileOpened )
		{
			return null ;
		}

		// last effort: "default_tester_key.jdv.vlk" als resource 
		InputStream result ;
		try
		{
			result = openResourceKey(testerKeyName) ;
			return result ;
		}
		catch (IOException e)
		{
			// A missing resource is expected and passes silently to the next fallback; other I/O
			// errors are logged.
			if	(!(e instanceof FileNotFoundException))
				logger.error (e, e) ;
		}

		// or pcd key
		try
		{
			result = openResourceKey(pcdKeyName) ;
			return result ;
		}
		catch (IOException e)
		{
			if	(!(e instanceof FileNotFoundException))
				logger.error (e, e) ;
		}

		// or trial key
		try
		{
			result = openResourceKey(trialKeyName) ;
			return result ;
		}
		catch (IOException e)
		{
			// For the last fallback every failure, including a missing resource, is logged before
			// null is returned.
			logger.error (e, e) ;
			return null ;
		}
	}

	private static InputStream openResourceKey (String name) throws IOException
	{
		String prep ;
		// A leading slash makes Class.getResource resolve from the classpath root instead of this
		// class's package, e.g. "default_tester_key.jdv.vlk" becomes
		// "/default_tester_key.jdv.vlk".
		if	(!name.startsWith("/"))
			prep = "/" + name ;
		else
			prep = name ;

		URL keyURL = LicenseKeyProvider.class.getResource(prep) ;

		// Throwing FileNotFoundException lets callers tell a missing resource apart from a read
		// error.
		if(keyURL==null)
		{
			String errMsg = "key resource '"+name+"' not detected in classpath.";
			logger.debug(errMsg);
			throw new FileNotFoundException(errMsg);
		}
		else if(logger.debugIsEnabled())
		{
			logger.debug("fetching key resource '"+ name +"' from '"+ keyURL +"'");
		}
		return keyURL.openStream() ;
	}
}
