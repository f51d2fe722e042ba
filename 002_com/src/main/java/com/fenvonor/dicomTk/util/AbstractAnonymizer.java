/*
 * Reads an anonymization rule set from configuration and sorts each rule into a list for its kind,
 * for subclasses to apply to DICOM data. setConfig (or readAnonymizationConfig, which loads a file
 * first) resets every list through initializeEmpty, picks the AnonymizationMap element or falls
 * back to TagMapping, reads three flags and passes each child element to parseConfigElement.
 * Single-tag static values become elements of the pre-insert list. Placeholder values,
 * multi-reference paths, swaps, removals, new IDs or UUIDs, hashes and current date or time rules
 * each go into their own list. Post-inserts are added later through addPostInserts, the UID mapper
 * can be shared between instances, and createHash turns a digest into a base-36 string of bounded
 * length.
 */
package com.fenvonor.dicomTk.util;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.dict.DicomDictionary;
import com.fenvonor.dicomTk.dict.ElementInformation;
import com.fenvonor.dicomTk.sequence.reference.DicomTagPath;
import com.fenvonor.dicomTk.sequence.reference.DicomTagPathFactory;
import com.fenvonor.dicomTk.sequence.reference.DicomTagPathNewValue;
import com.fenvonor.dicomTk.sequence.reference.DicomTagPathUtil;
import com.fenvonor.dicomTk.util.anonymize.AnonymizerCreateHashConfig;
import com.fenvonor.dicomTk.util.anonymize.AnonymizerCreateIDConfig;
import com.fenvonor.dicomTk.util.anonymize.AnonymizerCreateValueConfig;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.config.main.util.ConfigReader;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.NumberTool;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Base class for anonymizers. The configuration is read from an
 * <tt>AnonymizationMap</tt> (or <tt>TagMapping</tt>) element whose children
 * describe, per <tt>dicomTag</tt>, a static or dynamic new value, a removal,
 * a swap with another tag, a new ID/UUID or a hash value.
 * <br><br>
 * Following replacement values are possible for the <tt>value</tt> attribute:<br>
 * ${now.date}: Replaced with the current date<br>
 * ${now.time}: Replaced with the current time
 */
public abstract class AbstractAnonymizer {

	/**
	 * Attribute names looked up on each child element; parseConfigElement tests them in the order
	 * value, removeTag, swapDicomTag, createNewID, createNewUUID, createHash, so a child carrying
	 * several of them is registered only under the first one found.
	 */
	protected static final String	CFG_SWAP_DICOM_TAG				= "swapDicomTag";
	protected static final String	CFG_CREATE_NEW_ID				= "createNewID";
	protected static final String	CFG_CREATE_NEW_UUID				= "createNewUUID";
	protected static final String	CFG_CREATE_HASH					= "createHash";
	protected static final String	CFG_REMOVE_TAG					= "removeTag";
	protected static final String 	CFG_VALUE						= "value";
	protected static final String	CFG_DICOM_TAG					= "dicomTag";
	
	/**
	 * Flags read from the map element itself, not from its children.
	 */
	protected static final String 	CFG_REMOVE_PRIVATE_TAGS 		= "removePrivateTags";
	protected static final String 	CFG_PSEUDONYMISATION_ENABLED	= "pseudonymisationEnabled";
	protected static final String 	CFG_ALLOW_DB_PLACEHOLDERS 		= "allowDBPlaceholders";

	/**
	 * Preferred root element name; when it is present its removePrivateTags flag defaults to true,
	 * while under the TagMapping fallback the same flag defaults to false.
	 */
	protected static final String	CFG_ANONYMIZATION_MAP			= "AnonymizationMap";
	
	protected static final String	CFG_TAG_MAPPING					= "TagMapping";
	
	/**
	 * A value is treated as one of these placeholders only when the whole value matches it,
	 * ignoring case; any other value that contains "${" becomes a dynamic value rule instead.
	 */
	protected static final String	NOW_DATE						= "${now.date}";
	protected static final String	NOW_TIME						= "${now.time}";

	protected final Logger logger;
	

	public AbstractAnonymizer(Logger logger) {
		super();
		this.logger = logger;
	}

	/**
	 * The pre- and post-insert lists start as null and the other rule lists are null by default,
	 * until initializeEmpty creates them all; logConfig and the parse methods dereference them, so
	 * setConfig or initializeEmpty must have run first.
	 */
	protected DicomElementList anonymizationMap_preInserts		= null;
	protected List<AnonymizerCreateIDConfig> anonymizationMap_newIDs;
	protected List<AnonymizerCreateHashConfig> anonymizationMap_hashes;
	protected List<AnonymizerCreateValueConfig> anonymizationMap_newValues;
	protected List<SwapDicomTag> anonymizationMap_swapTags;
	protected List<DicomTagPath>	anonymizationMap_nowDates;
	protected List<DicomTagPath>	anonymizationMap_nowTimes;
	protected List<DicomTagPath>	anonymizationMap_removes;
	protected DicomElementList		anonymizationMap_postInserts	= null;

	/**
	 * This initial true holds only until initializeEmpty, which sets it to false; setConfig then
	 * reads the configured value.
	 */
	protected boolean				anonymization_removePrivateTags	= true;
	protected boolean				allowDBPlaceholders				= false;
	protected boolean				pseudonymisationEnabled;

	/**
	 * Each instance starts with its own mapper, but setTemporaryUIDMapper can put one mapper into
	 * several anonymizers so that they share mappings, and resetUIDMapper clears whatever mapper
	 * is set.
	 */
	protected TemporaryUIDMapper uidMapper = new TemporaryUIDMapper();

	/**
	 * Logs the anonymization configuration.
	 */
	protected void logConfig() throws Exception
	{
		// Builds the whole report in one buffer so that it is logged as a single info message at
		// the end.
		StringBuffer sb = new StringBuffer();
		final DicomDictionary dic = DicomDictionary.instance();

		sb.append( "Anonymizer configuration:\n" );
		sb.append( "    Remove all private tags: " ).append( this.anonymization_removePrivateTags ).append( "\n" );
		sb.append( "    Allow db value placeholders: " ).append( this.allowDBPlaceholders ).append( "\n" );

		sb.append( "    Tags that will be removed:\n" );
		for ( int i = 0; i < this.anonymizationMap_removes.size(); i++ )
		{
			final DicomTagPath dicomTag = this.anonymizationMap_removes.get( i );
			sb.append( "        * " )
					.append( dicomTag ).append( " - " )
					.append( getElementName( dic, dicomTag ) ).append( "\n" );
		}

		sb.append( "    Tags with a static new value:\n" );
		final Vector<DicomElement> elements = this.anonymizationMap_preInserts.getDicomElements();
		for ( int i = 0; i < elements.size(); i++ )
		{
			final DicomElement dicomElement = elements.get( i );
			sb.append( "        * " )
					.append( dicomElement.getDicomTag() ).append( " - " )
					.append( dicomElement.getElementName() ).append( " -> " )
					.append( dicomElement.getValueAsString( 0 ) ).append( "\n" );
		}

		sb.append( "    Tags which values will be swapped:\n" );
		for ( int i = 0; i < this.anonymizationMap_swapTags.size(); i++ )
		{
			final SwapDicomTag tags = this.anonymizationMap_swapTags.get( i );
			sb.append( "        * " )
					.append( tags.tag0 ).append( " <-> " )
					.append( tags.tag1 ).append( "\n" );
		}

		sb.append( "    Tags with a new dynamic value:\n" );
		for ( int i = 0; i < this.anonymizationMap_newValues.size(); i++ )
		{
			final AnonymizerCreateValueConfig cfg = this.anonymizationMap_newValues.get( i );

			final DicomTagPath dicomTag = cfg.getDicomTag();
			sb.append( "        * " )
					.append( dicomTag ).append( " - " )
					.append( getElementName( dic, dicomTag ) )
					.append( " -> Value: " ).append( cfg.getValue() ).append( "\n" );
		}

		sb.append( "    Tags with a new dynamic id:\n" );
		for ( int i = 0; i < this.anonymizationMap_newIDs.size(); i++ )
		{
			final AnonymizerCreateIDConfig cfg = this.anonymizationMap_newIDs.get( i );

			final DicomTagPath dicomTag = cfg.getDicomTag();
			sb.append( "        * " )
					.append( dicomTag ).append( " - " )
					.append( getElementName( dic, dicomTag ) )
					.append( " -> ID Size: " ).append( cfg.getLength() ).append( "\n" );
		}

		sb.append( "    Tags with a hash value:\n" );
		for ( int i = 0; i < this.anonymizationMap_hashes.size(); i++ )
		{
			final AnonymizerCreateHashConfig cfg = this.anonymizationMap_hashes.get( i );

			final DicomTagPath dicomTag = cfg.getDicomTag();
			sb.append( "        * " )
					.append( dicomTag ).append( " - " )
					.append( getElementName( dic, dicomTag ) )
					.append( " -> Algorithm: " ).append( cfg.getAlgorithm() )
					.append( " (Hash size: " ).append( cfg.getLength() ).append( ")\n" );
		}

		sb.append( "    Tags with a new dynamic date:\n" );
		for ( int i = 0; i < this.anonymizationMap_nowDates.size(); i++ )
		{
			final DicomTagPath dicomTag = this.anonymizationMap_nowDates.get( i );
			sb.append( "        * " )
					.append( dicomTag ).append( " - " )
					.append( getElementName( dic, dicomTag ) ).append( "\n" );
		}

		sb.append( "    Tags with a new dynamic time:\n" );
		for ( int i = 0; i < this.anonymizationMap_nowTimes.size(); i++ )
		{
			final DicomTagPath dicomTag = this.anonymizationMap_nowTimes.get( i );
			sb.append( "        * " )
					.append( dicomTag ).append( " - " )
					.append( getElementName( dic, dicomTag ) ).append( "\n" );
		}

		// The post-insert section is printed only when addPostInserts has put at least one element
		// there.
		final Vector<DicomElement> postElements = this.anonymizationMap_postInserts.getDicomElements();
		if ( !postElements.isEmpty() )
		{
			sb.append( "    Tags with a static new value (inserted at the end):\n" );
			for ( int i = 0; i < postElements.size(); i++ )
			{
				final DicomElement dicomElement = postElements.get( i );
				sb.append( "        * " )
						.append( dicomElement.getDicomTag() ).append( " - " )
						.append( dicomElement.getElementName() ).append( " -> " );
				// A post-insert added with a null value holds no values, so its first value is
				// read only when the element holds at least one.
				if ( dicomElement.getValueMultiplication() > 0 )
					sb.append( dicomElement.getValueAsString( 0 ) );
				sb.append( "\n" );
			}
		}

		this.logger.info( sb.toString() );
	}

	/**
	 * Get the element tag name from dictionary.
	 *
	 * @param dic
	 * @param dicomTag
	 * @return tag name or Unknown if not in dic.
	 */
	public String getElementName( DicomDictionary dic, DicomTagPath dicomTag )
	{
		// Only the last tag of the path is looked up, so for a nested path the name of the
		// innermost element is reported.
		ElementInformation tagInfo = dic.searchElement( dicomTag.getLastDicomTag() );
		if ( tagInfo != null )
			return tagInfo.getElementName();
		else
			return "Unknown";
	}

	protected synchronized void readAnonymizationConfig( File configurationFile )
			throws ConfigurationException
	{
		if ( this.logger.debugIsEnabled() )
		{
			this.logger.debug( "Reading anonymization configuration from file: " + configurationFile.getAbsolutePath() );
		}

		// The absolute path is used for reading as well as for the debug message, so a relative
		// file name is resolved against the working directory.
		RootElement anoCfg = ConfigReader.readRootConfig( configurationFile.getAbsolutePath() );

		setConfig( anoCfg );
	}

	public synchronized void setConfig( ConfigurationElement anoCfg ) throws ConfigurationException
	{
		// Resetting first makes a second call replace the earlier rules rather than add to them;
		// if a child fails to parse, the children before it stay registered.
		initializeEmpty();

		// AnonymizationMap wins when both elements exist; TagMapping is only looked up when
		// AnonymizationMap is absent.
		ConfigurationElement anom = anoCfg.getConfiguration( CFG_ANONYMIZATION_MAP );
		if ( anom == null )
		{
			anom = anoCfg.getConfiguration( CFG_TAG_MAPPING );
			if ( anom == null )
			{
				throw new ConfigurationException( "Neither " + CFG_ANONYMIZATION_MAP + " nor " + CFG_TAG_MAPPING
						+ " configuration found" );
			}

			this.anonymization_removePrivateTags = anom.getBooleanValue(
					CFG_REMOVE_PRIVATE_TAGS, false );
		}
		else
		{
			this.anonymization_removePrivateTags = anom.getBooleanValue(
					CFG_REMOVE_PRIVATE_TAGS, true );
		}
		
		this.allowDBPlaceholders = anom.getBooleanValue( CFG_ALLOW_DB_PLACEHOLDERS,
				false );
		this.pseudonymisationEnabled = anom.getBooleanValue( CFG_PSEUDONYMISATION_ENABLED, false );
		
		List<ConfigurationElement> allChildren = anom.getAllChildren();
		// Children are handled in document order, and the first failure, of any exception type, is
		// wrapped with the failing element and stops the loop.
		for ( ConfigurationElement config : allChildren )
		{
			try
			{
				parseConfigElement( config );
			}
			catch ( Exception ex )
			{
				throw new ConfigurationException( "Error while parsing AnonymizationConfig: " + config, ex );
			}
		}
	}
	
	protected void parseConfigElement( ConfigurationElement config ) throws ConfigurationException, CommonDicomException
	{
		
		// The dicomTag path is parsed for every child before its kind is known, so a child without
		// a valid dicomTag fails here whatever else it declares.
		DicomTagPath dcmTag = DicomTagPathFactory.getAttributeAsString( config, CFG_DICOM_TAG );
		if ( config.checkForAttribute( CFG_VALUE ) ) {
			String value = config.getAttributeAsString( CFG_VALUE, "," );

			// For example "${now.date}" goes to the date list, "ID_${X}" to the dynamic values,
			// and "ANON" to addPreInsert.
			if ( value.equalsIgnoreCase( NOW_DATE ) )
				anonymizationMap_nowDates.add( dcmTag );
			else if ( value.equalsIgnoreCase( NOW_TIME ) )
				anonymizationMap_nowTimes.add( dcmTag );
			else if ( value.indexOf( "${" ) != -1 )
				anonymizationMap_newValues.add( new AnonymizerCreateValueConfig( dcmTag, value ) );
			else {
				addPreInsert( dcmTag, value );
			}
		}
		else if ( config.checkForAttribute( CFG_REMOVE_TAG ) ) {
			anonymizationMap_removes.add( dcmTag );
		}
		else if ( config.checkForAttribute( CFG_SWAP_DICOM_TAG ) ) {
			DicomTagPath swapDcmTag = DicomTagPathFactory.getAttributeAsString( config, CFG_SWAP_DICOM_TAG );
			anonymizationMap_swapTags.add( new SwapDicomTag( dcmTag, swapDcmTag ) );
		}
		else if ( config.checkForAttribute( CFG_CREATE_NEW_ID ) ) {
			parseConfigElementCreateNewID( config, dcmTag );
		}
		else if ( config.checkForAttribute( CFG_CREATE_NEW_UUID ) ) {
			parseConfigElementCreateNewUUID( config, dcmTag );
		}
		else if ( config.checkForAttribute( CFG_CREATE_HASH ) ) {
			// The first value of createHash is the MessageDigest algorithm name and the second is
			// the maximum hash length; the algorithm name is not checked here, so an unknown one
			// fails only later when createHash runs.
			String algo  = config.getStringValueAt( CFG_CREATE_HASH, 0 );
			int    len   = config.getIntValueAt( CFG_CREATE_HASH, 1 );
			
			anonymizationMap_hashes.add( new AnonymizerCreateHashConfig( dcmTag, algo, len ) );
		}
	}

	protected void parseConfigElementCreateNewID( ConfigurationElement config, DicomTagPath dcmTag ) throws ConfigurationException {
		// Only the first value is checked to be an integer; the stored length then comes from
		// getIntValue with 16 as its default.
		String stringValue = config.getStringValueAt( CFG_CREATE_NEW_ID, 0 );
		if ( StringTool.isInteger( stringValue ) ) {
			anonymizationMap_newIDs.add( new AnonymizerCreateIDConfig( dcmTag, config.getIntValue(
					CFG_CREATE_NEW_ID, 16 ) ) );
		} else {
			throw new ConfigurationException( "Specified parameter for attribute \"" + CFG_CREATE_NEW_ID 
					+ "\" is not a number: " + stringValue );
		}
	}
	
	protected void parseConfigElementCreateNewUUID( ConfigurationElement config, DicomTagPath dcmTag ) throws ConfigurationException {
		String stringValue = config.getStringValueAt( CFG_CREATE_NEW_UUID, 0 );
		// Any defined string is accepted: Boolean.parseBoolean gives true only for "true" in any
		// case, so "yes" or "false" both give 32, the length of a UUID without hyphens, while true
		// gives 36, the hyphenated form.
		if ( StringTool.isDefined( stringValue ) ) {
			boolean value = Boolean.parseBoolean( stringValue );
			int length =  value ? 36 : 32;
			anonymizationMap_newIDs.add( new AnonymizerCreateIDConfig( dcmTag, length, true ) );
		} else {
			throw new ConfigurationException( "Specified parameter for attribute \"" + CFG_CREATE_NEW_UUID 
					+ "\" is not a boolean: " + stringValue );
		}
	}
	
	/**
	 * Helper for parseConfigElement: registers a static value for a tag path.
	 * Paths with more than one reference are handled as new values, single
	 * references are inserted into the pre inserts.
	 * @param path
	 * @param value
	 * @throws CommonDicomException
	 */
	protected void addPreInsert( DicomTagPath path, String value )
			throws CommonDicomException
	{
		// The supplier ignores the element and list it is given and always returns the same single
		// configured value.
		DicomTagPathNewValue supplier = ( de, elementList ) -> new Object[] { value };

		// the path has more than one reference: handle it like a dynamic value
		if ( path.getReferences().size() > 1 )
		{
			anonymizationMap_newValues.add( new AnonymizerCreateValueConfig( path, value ) );
		}
		// single dicom tag reference, for example (0010,1000) = "x": just insert
		else
			DicomTagPathUtil.insertNoSaveSequence( supplier, path, this.anonymizationMap_preInserts, this.logger );
	}
	
	public void initializeEmpty()
	{
		// All flags are cleared here; setConfig sets them again right after.
		anonymization_removePrivateTags = false;
		pseudonymisationEnabled = false;
		allowDBPlaceholders = false;
		
		anonymizationMap_preInserts		= new DicomElementList();
		anonymizationMap_swapTags 		= new ArrayList<SwapDicomTag>();
		anonymizationMap_newValues		= new ArrayList<AnonymizerCreateValueConfig>();
		anonymizationMap_newIDs			= new ArrayList<AnonymizerCreateIDConfig>();
		anonymizationMap_hashes			= new ArrayList<AnonymizerCreateHashConfig>();
		anonymizationMap_nowDates		= new ArrayList<DicomTagPath>();
		anonymizationMap_nowTimes 		= new ArrayList<DicomTagPath>();
		anonymizationMap_removes 		= new ArrayList<DicomTagPath>();
		anonymizationMap_postInserts 	= new DicomElementList();
	}

	/**
	 * Returns the static replacement string for a tag, if the tag
	 * refers to an attribute that is statically replaced.
	 *
	 * @param tag DicomTag to check
	 * @return replacement string or <code>null</code> if the tag is not in the map
	 */
	public String getStaticTagReplacement( DicomTag tag )
	{
		// Only the pre-insert list is searched, so tags with dynamic values, IDs, hashes or
		// post-inserts give null here.
		DicomElement de = this.anonymizationMap_preInserts.getDicomElement( tag );
		if ( de == null )
			return null;
		else
			return de.getValuesAsObject().toString();
	}

	/**
	 * Add a static new value.
	 *
	 * @param replacements DicomTag to value
	 */
	public void addPostInserts( Map< DicomTag, String > replacements ) throws InvalidDataException, ClassCastException
	{
		for ( Map.Entry< DicomTag, String > entry : replacements.entrySet() )
		{
			DicomTag tag = entry.getKey();
			String value = entry.getValue();
			// The tag is first added and then fetched back so that its values can be set; a null
			// map value leaves the element with an empty value array.
			this.anonymizationMap_postInserts.addAttribute( tag );
			DicomElement de = this.anonymizationMap_postInserts.getDicomElement( tag );
 			de.setElementObjects( value != null ? new Object[] { value } : new Object[] { } );
		}
	}
	
	public void resetUIDMapper()
	{
		uidMapper.cleanMapping();
	}
	
	/**
	 * Returns false when there are no swap rules or the list has not been created yet.
	 */
	public boolean hasPatientRelatedSwapTagMappings() {
		if ( anonymizationMap_swapTags != null && !anonymizationMap_swapTags.isEmpty() ) {
			for ( int i = 0; i < anonymizationMap_swapTags.size(); i++ ) {
				SwapDicomTag tags = anonymizationMap_swapTags.get( i );

				DicomTag src = tags.tag0.getLastDicomTag();
				DicomTag dest = tags.tag1.getLastDicomTag();

				// Group 0x0010 is the DICOM patient group; only the last tag of each path is
				// checked, and one match on either side of any pair is enough.
				if ( src.getGroupNumber() == 0x0010 || dest.getGroupNumber() == 0x0010 )
					return true;
			}
		}
		return false;
	}
	
	public TemporaryUIDMapper getTemporaryUIDMapper() {
		return uidMapper;
	}
	
	public void setTemporaryUIDMapper( TemporaryUIDMapper uidMapper ) {
		this.uidMapper = uidMapper;
	}

	protected String createHash( String algo, int maxLen, String oldValue ) throws NoSuchAlgorithmException
	{
		// The old value is encoded with the platform default charset, so for non-ASCII input the
		// hash depends on the JVM's default encoding.
		MessageDigest digest = MessageDigest.getInstance( algo );
		byte[] hash = digest.digest( oldValue.getBytes() );
		StringBuffer buffer = new StringBuffer();
		final int hashLen = hash.length;
		// The digest is read in 4-byte big-endian chunks, and reading stops as soon as the buffer
		// holds maxLen characters; for example a 16-byte MD5 digest with maxLen 10 uses two
		// chunks, giving 12 characters.
		for ( int j = 0; j < hashLen && buffer.length() < maxLen; j += 4 )
		{
			String x = null;
			if ( j + 4 <= hashLen )
			{
				x = Integer.toString( NumberTool.getIntegerFromBigEndianByteArray( hash, j ), 36 );
			}
			else
			{
				// A digest whose length is not a multiple of 4 gets its last chunk padded on the
				// right with zero bytes before conversion.
				byte[] tmp = new byte[4];
				for ( int k = 0; k < tmp.length; ++k )
				{
					if ( j + k < hashLen )
						tmp[k] = hash[j + k];
					else
						tmp[k] = 0;
				}
				x = Integer.toString( NumberTool.getIntegerFromBigEndianByteArray( tmp, 0 ), 36 );
			}
			// Dropping the minus sign makes an int and its negation give the same chunk; since
			// 36^6 exceeds 2^31, every chunk fits in six base-36 digits and the zero padding below
			// makes each exactly six.
			x = StringTool.eraseString( x, "-" );
			while ( x.length() < 6 )
			{
				x = "0" + x;
			}
			buffer.append( x );
		}
		// The buffer may overshoot maxLen by up to five characters, so it is cut on the right; in
		// the MD5 example above 12 characters become 10.
		String newValue = StringTool.truncateRight( buffer.toString(), maxLen );
		return newValue;
	}
	
	public boolean isAllowDBPlaceHolders()
    {
    	return allowDBPlaceholders;
    }

	public boolean isPseudonymisationEnabled()
	{
		return pseudonymisationEnabled;
	}

	/**
	 * Holds one swap rule read from a dicomTag attribute (tag0) and a swapDicomTag attribute
	 * (tag1); the constructor is package-private, so instances come from parseConfigElement or
	 * this package.
	 */
	public static class SwapDicomTag {
		public final DicomTagPath tag0;
		public final DicomTagPath tag1;
		
		SwapDicomTag( DicomTagPath src, DicomTagPath dest ) {
			tag0 = src;
			tag1 = dest;
		}
	};
}
