package com.fenvonor.integration.vessel;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.tools.ck.resourcecache.ResourceProvider;
import com.fenvonor.jiveX.viewer.components.function.vessel.VesselConstants;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileAccess;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VesselNameProvider
{

	/**
	 * Created on the first getInstance call; names are loaded once, in the constructor.
	 */
	private static VesselNameProvider instance = null;

	private static final Logger logger = LoggerFactory.getInstance("VesselNameProvider");

	/**
	 * getVesselNames returns this same list, not a copy.
	 */
	private static final List<String> vesselNames = new ArrayList<String>();

	public static VesselNameProvider getInstance()
	{

		if (instance == null)
		{
			instance = new VesselNameProvider();

		}

		return instance;

	}

	private VesselNameProvider()
	{
		loadVesselNames();
	}

	public List<String> getVesselNames()
	{
		return vesselNames;
	}

	private void loadVesselNames()
	{
		InputStream vesselNamesStream = null;

		final StringBuffer vesselNamesURL = new StringBuffer(VesselConstants.VESSEL_NAMES_PATH);
		// Check for a language specific vessel names path
		// The ISO 639 language code will be inserted between the filename and the
		// file extension
		if (hasLocalizedFile())
		{

			// The default locale is read again here, as in hasLocalizedFile, so both build the
			// same path.
			final Locale
			locale = Locale.getDefault();
			final String ISOLanguageCode = locale.getLanguage();

			// E.g. "names.xml" with language "de" gives "names_de.xml"; the first ".xml" in the
			// path is used.
			final int indexOfEnd = vesselNamesURL.indexOf(".xml");
			final String languageCode = "_" + ISOLanguageCode;
			vesselNamesURL.insert(indexOfEnd, languageCode);

		}

		try
		{
			// Without a localized file the unlocalized path is fetched.
			final File vesselNamesFile = ResourceProvider.fetchFile(vesselNamesURL.toString());
			vesselNamesStream = FileAccess.getStream(vesselNamesFile.getAbsolutePath());
			parseVessels(vesselNamesStream);

		}
		catch (final IOException ioe)
		{
			// Load failures are only logged; the name list then stays empty or partly filled.
			logger.error("No vesselNames.xml given in " + vesselNamesURL);

		}
		catch (final ConfigurationException ce)
		{
			logger.error("XML Vessels -> VesselList -> Vessel -> VesselName does not exists " + ce, ce);

		}
		catch (final Exception e)
		{
			logger.error(e, e);
		}
		finally
		{
			// The stream is closed on every path.
			FileAccess.closeInputStreamQuietly(vesselNamesStream);
		}
	}

	/**
	 * Checks if there exists an ISO 639 language code specific file for the given locale and returns
	 * true if a
	 * vessel names file has been found.
	 *
	 * @return true if a language specific vessel names file exists
	 */
	private boolean hasLocalizedFile()
	{
		final Locale locale = Locale.getDefault();
		final StringBuffer vesselNamesURL = new StringBuffer(VesselConstants.VESSEL_NAMES_PATH);
		final String ISOLanguageCode = locale.getLanguage();
		final int indexOfEnd = vesselNamesURL.indexOf(".xml");
		final String languageCode = "_" + ISOLanguageCode;
		vesselNamesURL.insert(indexOfEnd, languageCode);
		try
		{
			// Existence is tested by fetching; any exception counts as no localized file.
			ResourceProvider.fetchFile(vesselNamesURL.toString());
			return true;
		}
		catch (final Exception e)
		{
			logger.debug("No locale vesselNames.xml given for " + locale.getDisplayName());
		}
		return false;
	}

	/**
	 * Reads out the vessel names from the given vessel names XML stream and writes them in the global
	 * vesselNames
	 * list
	 *
	 * @param vesselNamesFile, stream of the vessel names XML
	 * @throws ConfigurationException, thrown if the XML could not be read
	 * @throws Exception, thrown on any other error while reading
	 */
	private void parseVessels(final InputStream vesselNamesFile) throws ConfigurationException, Exception
	{
		final ConfigurationElement rootElem = new RootElement(vesselNamesFile);

		final ConfigurationElement vesselListElem = rootElem.getChild("Vessels").getChild("VesselList");
		// A missing VesselList leaves the list empty.
		if (vesselListElem == null)
		{
			return;
		}
		final ConfigurationElement[] vesselElementList = vesselListElem.getAllChildrenWithName("Vessel");

		for (final ConfigurationElement vesselElement : vesselElementList)
		{
			// Vessels without a VesselName are skipped; names are trimmed and duplicates are kept.
			final ConfigurationElement nameElem = vesselElement.getChild("VesselName");
			if (nameElem != null)
			{
				vesselNames.add(nameElem.getBodyText().trim());
			}
		}

	}

}
