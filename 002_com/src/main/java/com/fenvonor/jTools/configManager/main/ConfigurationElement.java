package com.fenvonor.jTools.configManager.main;

import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.tree.TreeNode;

/**
 * This is the entity class for a
 * configuration element.
 * 
 */

public class ConfigurationElement extends Element implements TreeNode {

	static final long         serialVersionUID = -6380268613784381857L;

	private static final Logger logger = LoggerFactory.getInstance( "jx.config" );

	private static final String BLANKS_ERROR_MSG = "Child- and Attributenames with blanks aren't allowed and will be ignored: ";

	/**
	 * fixTagName replaces each of these with '_'.
	 */
	private static final char[] ILLEGAL_XML_TAG_NAME_CHARS = { '@', ';', '#', '$', '%', '^', '(', ')', '+', '=' };

    /**
     * removeTransientChilds removes a child when this attribute's value is "true".
     */
    public static final String TRANSIENT_KEY = "TRANSIENT";

	/**
	 * Order matters: the first of these present on an element is its id in paths such as "Input
	 * <In1>". Path lookups match an id against any of them.
	 */
	private static final String[] CHILD_IDENTIFIER = new String[] { "name", "alias", "IP", "description" };

	protected String configurationName;

	/*
	 * todo change type to a more reasonable one and find a better approach to object attributes
	 * (can't be simple strings anymore)
	 */
	protected final Hashtable<KeyString, Vector<?>> attributes;

	/**
	 * Used for output order only while its size equals the attribute count; see
	 * getAttributeNamesInOriginalOrder.
	 */
	protected final Vector originalAttributeKeys; // to save original order and capitalization of attributes in configuration file
	// hashtable of comments for attributes. The key is the attributeName Vector element is the comment
	protected  final Hashtable attributeComments;

	protected final Vector<ConfigurationElement> children;

	protected ConfigurationElement parent;

	protected String definitionID = null;

	protected String          configurationVersion = null;

	protected Object body;

	protected String comment;

	/**
	 * Lower-case names of attributes asked for through the getters. It stays null until first
	 * needed.
	 */
	private HashSet requestedAttributes;

	private String bodyComment;

	// this switch is only important for marshalling
	private boolean useCRBetweenAttributes = false;

	private int maxAttributeLineLength = 80;

	private String characterEncoding = null;

	/**
	 * Unlimited by default; _mergeConfiguration explains how depth is counted.
	 */
	private int maxMergeDepth = Integer.MAX_VALUE;
    // such that users of this class can make it fast
    // if they really don't want the requested attributes
    private boolean requestedAttributesEnabled = true;

    private String includeConfigFile;
    private String includeConfigComment;
    private boolean includeConfigModified;

    /**
     * Attribute key that keeps the spelling it was created with for printing, but compares and
     * hashes by its lower-case form. "Port" and "port" therefore address the same table entry.
     */
    private class KeyString implements Serializable {

    	private static final long serialVersionUID = -7542367058618325393L;

		private final String key;

		/**
		 * Transient, so it is null after deserialization; getLCaseKey rebuilds it on first use.
		 */
		private transient String lowerCaseKey;

        private KeyString( String key )
		{
			this.key = key;
			// The key must not be null; toLowerCase would throw NullPointerException here, so
			// every attribute name passed to this class must be non-null.
			this.lowerCaseKey = key.toLowerCase();
		}

		public String getLCaseKey()
		{
			if ( lowerCaseKey == null )
				lowerCaseKey = key.toLowerCase();

			return lowerCaseKey;
		}

		/**
		 * Also equal to a plain String that matches ignoring case. removeAttribute depends on this
		 * when it removes a KeyString from the String list originalAttributeKeys.
		 */
		public final boolean equals( Object anObject )
		{
			// if I am comparing myself against myself
			if ( this == anObject )
				return true;

			// if the other object in the comparison is of the same class
			if ( anObject instanceof KeyString )
				return getLCaseKey().equals( ((KeyString) anObject).getLCaseKey() );

			// if the other object in the comparison is of class java.lang.String
			if ( anObject instanceof String )
				return getLCaseKey().equals( ((String) anObject).toLowerCase() );

			// if the other object in the comparison is of neither of the two above
			return false;
		}

		public final int hashCode()
		{
			// since we use a lower case version of the string as the basis for the hash code
			// other string, based on lower case comparison, will be considered equal by hashtable
			// code
			return getLCaseKey().hashCode();
		}

        /**
         * Attention: In the application the toString is used to print the
         * configuration. So be careful if you change stringification!
         */
		public final String toString()
		{
			return key;
		}
	}

	/**
	 * Orders by the original spelling, case-sensitive, with null first. It is used only when
	 * printing attributes sorted.
	 */
	private class KeyStringComparator implements Comparator<KeyString> {
        @Override
        public int compare( KeyString o1, KeyString o2 )
		{
			if ( o1 == o2 ) {
				return 0;
			}
			else if ( o1 == null ) {
				return -1;
			}
			else if ( o2 == null ) {
				return 1;
			}
			else {
				return o1.toString().compareTo( o2.toString() );
			}
		}
	}

	/**
	 * If parent is given, this element takes over the parent's definition ID and version and
	 * appends itself to the parent's children.
	 */
	public ConfigurationElement( String name, ConfigurationElement parent )
	{
		super();

		// The name is normalised through fixTagName here; setName stores names without this step.
		this.configurationName = fixTagName( name );
		attributes = new Hashtable<KeyString, Vector<?>>();
		originalAttributeKeys = new Vector();
		attributeComments = new Hashtable( 0 );
		children = new Vector<ConfigurationElement>( 5 );
		this.parent = parent;
		this.body = null;
		this.comment = "";

		if ( parent != null ) // inherited default value of configurationDefinition
		{
			definitionID = parent.definitionID;
			configurationVersion = parent.configurationVersion; // take over version from parent
			// Runs last, so the parent only receives an element whose fields are all set.
			parent.addChild( this );
		}

	}

	public ConfigurationElement( String name )
	{
		this( name, (ConfigurationElement) null );
	}

	public ConfigurationElement()
	{
		this( null, (ConfigurationElement) null );
	}

	/**
	 * Shallow copy: attributes, attribute comments, children and body are the same objects as in
	 * ce, so changes to them through either element affect both. Only the attribute order list is
	 * duplicated. The copy is not added to the parent's children. The requested-attribute set,
	 * include comment and formatting switches start at their defaults.
	 */
	public ConfigurationElement( ConfigurationElement ce )
	{
		attributeComments = ce.attributeComments;
		attributes = ce.attributes;
		body = ce.body;
		bodyComment = ce.bodyComment;
		characterEncoding = ce.characterEncoding;
		children = ce.children;
		comment = ce.comment;
		configurationName = ce.configurationName;
		definitionID = ce.definitionID;
		configurationVersion = ce.configurationVersion;
		originalAttributeKeys = new Vector( ce.originalAttributeKeys );
		parent = ce.parent;
        includeConfigFile = ce.includeConfigFile;
        includeConfigModified = ce.includeConfigModified;
	}

	 /**
     * Set if this element contains an included file
     * If the config file is written again, the newly included file
     * comment should be replaced, if its name was modified.
     *
     * e.g. the XML include element contains a link to an config
     * file:
     * <include href="Filename.xml"/>
     * If this filename was modified the comment get replaced for this
     * element, if it was not modified the older comment is written again
     * during write the configuration file.
     * @param includeConfigFile name of included config file
     */
    public final void setIncludeConfigFile( final String includeConfigFile )
    {
        this.includeConfigFile = includeConfigFile;
    }

    /**
     * @return the name of the included config file
     * @see #setIncludeConfigFile
     */
    public final String getIncludeConfigFile()
    {
        return includeConfigFile;
    }

    /**
     * Set the modified state if the file name was modified.
     * @see #setIncludeConfigFile
     * @param includeConfigModified if true the new name is written in XML file
     * without adding the old comment.
     */
    public final void setIncludeConfigModified( final boolean includeConfigModified )
    {
        this.includeConfigModified = includeConfigModified;
    }

    /**
     * @return the modification state.
     * @see #setIncludeConfigFile
     */
    public final boolean isIncludeConfigModified()
    {
        return includeConfigModified;
    }

    /**
	 * set the conf specific comment. The comment of an included config file
	 * is usually placed here (wrapped by JX_RealModified).
     *
	 * @param includeConfigComment comment without JX_RealModified
	 */
	public void setIncludeConfigComment( String includeConfigComment )
	{
		this.includeConfigComment = includeConfigComment;
	}

	/**
	 * @see #setIncludeConfigComment
	 * @return a string containing this config RealModifiedComment
	 */
	public String getIncludeConfigComment()
	{
		return includeConfigComment;
	}

    /**
     * Sort the children lexicographically (non-case-sensitive order).
     */
    public void sortChildren()
    {
		sortChildren( false );
    }

	/**
	 * Sorts by the lower-case element name followed by the lower-case "name" attribute, so
	 * same-named groups are ordered by their name value. The two parts are joined without a
	 * separator. "In" with name "put" and "Input" without one both give "input" and keep their
	 * relative order, because Collections.sort is stable.
	 */
	public void sortChildren( boolean recurse )
	{
		Collections.sort( children, new Comparator<ConfigurationElement>() {
            @Override
            public int compare( ConfigurationElement o1, ConfigurationElement o2 )
			{
				String n1 = "";
				String n2 = "";

				if ( o1 != null ) {
					ConfigurationElement c1 = o1;
					n1 = String.valueOf( c1.getName() ).toLowerCase();

					// account for virtual groups
					try {
						// Reading the name attribute also marks it as requested. Any read failure
						// leaves the key at the element name alone.
						n1 += c1.getStringValue( "name", "" ).toLowerCase();
					}
					catch ( Exception e ) {
						// do nothing
					}
				}

				if ( o2 != null ) {
					ConfigurationElement c2 = o2;
					n2 = String.valueOf( c2.getName() ).toLowerCase();

					// account for virtual groups
					try {
						n2 += c2.getStringValue( "name", "" ).toLowerCase();
					}
					catch ( Exception e ) {
						// do nothing
					}
				}

				return n1.compareTo( n2 );
			}
		} );

		if ( recurse ) {
			Iterator<ConfigurationElement> childIt = children.iterator();
			while ( childIt.hasNext() ) {
				ConfigurationElement child = childIt.next();
				// Leaves have nothing to sort, so recursion skips them.
				if ( !child.isLeaf() ) {
					child.sortChildren( true );
				}
			}
		}
	}

	 /**
     * Cleans a XML tag name so it will not confuse the XML parser.
     *
     * @param name the tag name from the XML file.
     * @return the tag name safe to be written into a XML file
     */
    public static String fixTagName( String name ) 
    {
    	String configurationName = null;
		if ( name != null ) {
			configurationName = name;
			// add underscore if name begins with digit, because this is not valid XML
			if ( Character.isDigit( configurationName.charAt( 0 ) ) || configurationName.startsWith( "xml" ) ) {
				configurationName = "_" + configurationName;
			}

			// remove/replace all characters which are not valid in XML tag names

			for ( int i = 0; i < ILLEGAL_XML_TAG_NAME_CHARS.length; i++ ) {
				if ( configurationName.indexOf( ILLEGAL_XML_TAG_NAME_CHARS[i] ) != -1 ) {
					configurationName = configurationName.replace( ILLEGAL_XML_TAG_NAME_CHARS[i], '_' );
				}
			}
		}
		return configurationName;
	}

	/**
	 * Adds an attribute, and the value list of this attribute, to this
	 * configuration. If there is already an entry for this attribute, it will be replaced.
	 *
	 * @param key the key for the attribute.
	 * @param value the values
	 */
	public void addAttribute( String key, List<?> value )
	{
		KeyString k = new KeyString( key );
		// Hashtable.put keeps the existing key object when an equal key is present. Removing first
		// makes the new spelling the stored key: adding "Port" over "port" prints as "Port"
		// afterwards.
		attributes.remove( k ); // remove old attributes
		// The list is copied, so later changes to the caller's list do not reach this element.
		attributes.put( k, new Vector( value ) ); // put new attributes

		// This list holds plain Strings and compares case-sensitively. Re-adding "Port" after
		// "port" adds a second entry, the sizes then differ, and getAttributeNamesInOriginalOrder
		// falls back to table order.
		if ( !originalAttributeKeys.contains( key ) ) {
			originalAttributeKeys.addElement( key );
		}
	}

	/**
	 * Adds an attribute, and the value list of this attribute, to this
	 * configuration. If there is already an entry for this attribute, it will be replaced.
	 *
	 * @param key the key for the attribute.
	 * @param value the values
	 */
	public void addAttribute( String key, Vector<?> value )
	{
		KeyString k = new KeyString( key );
		attributes.remove( k ); // remove old attributes
		// Unlike the List overload, the caller's vector itself is stored, so later changes to it
		// are visible here and the other way round.
		attributes.put( k, value ); // put new attributes

		 if ( !originalAttributeKeys.contains( key ) ) {
		        originalAttributeKeys.addElement( key );
	    }
	}

	/**
	 * Adds an attribute, and a value for this attribute, to this
	 * configuration. If there is already an entry for this attribute, it will be replaced. The single
	 * String value of this attribute is added to a Vector with one element and then forwarded to
	 * the addAttribute method with the String based key and Vector<String> type value.
	 *
	 * @param key the key for the attribute.
	 * @param value the String value to be added.
	 */
	public void addAttribute( String key, String value )
	{
		// we add a single String value
		// so a single Vector is created here, with only one
		// position set and registered under the provided String key
		Vector v = new Vector( 1, 1 );
		// Control characters are stripped before storing. A null value is stored as a null
		// element.
		v.addElement( removeIllegalCharacters( value ) );
		addAttribute( key, v );
	}

	/**
	 * Adds an attribute, and the value for this attribute, to this
	 * configuration. If there is already an entry for this attribute, it will be replaced. The int
	 * value of this attribute is added to a Vector with one element and then forwarded to the
	 * addAttribute method with the String based key and Vector<Integer> type value.
	 *
	 * @param key the key for the attribute.
	 * @param value the int value to be added.
	 */
	public void addAttribute( String key, int value )
	{
		// we add a single int value
		// so a single Vector is created here, with only one Integer
		// at position zero, registered under the provided String key
		Vector v = new Vector( 1, 1 );
		// Autoboxed to Integer. The typed getters read it back through toString, so it parses like
		// a text value.
		v.addElement( value );
		addAttribute( key, v );
	}

	/**
	 * Adds an attribute, and the value for this attribute, to this configuration. If there is
	 * already an entry for this attribute, it will be replaced. The double value of this attribute
	 * is added to a Vector with one element and then forwarded to the addAttribute method with the
	 * String based key and Vector<Double> type value.
	 *
	 * @param key the key for the attribute.
	 * @param value the double value to be added.
	 */
	public void addAttribute( String key, double value )
	{
		// we add a single double value
		// so a single Vector is created here, with only one Double
		// at position zero, registered under the provided String key
		Vector v = new Vector( 1, 1 );
		v.addElement( value );
		addAttribute( key, v );
	}

	/**
	 * Adds an attribute, and the value for this attribute, to this configuration. If there is
	 * already an entry for this attribute, it will be replaced. The long value of this attribute is
	 * added to a Vector with one element and then forwarded to the addAttribute method with the
	 * String based key and Vector<Long> type value.
	 *
	 * @param key the key for the attribute.
	 * @param value the long value to be added.
	 */
	public void addAttribute( String key, long value )
	{
		// we add a single long value
		// so a single Vector is created here, with only one Long
		// at position zero, registered under the provided String key
		Vector v = new Vector( 1, 1 );
		v.addElement( value );
		addAttribute( key, v );
	}

	/**
	 * Adds an attribute, and the value for this attribute, to this configuration. If there is
	 * already an entry for this attribute, it will be replaced. The byte value of this attribute is
	 * added to a Vector with one element and then forwarded to the addAttribute method with the
	 * String based key and Vector<Byte> type value.
	 *
	 * @param key the key for the attribute.
	 * @param value the byte value to be added.
	 */
	public void addAttribute( String key, byte value )
	{
		// we add a single byte value
		// so a single Vector is created here, with only one Byte
		// at position zero, registered under the provided String key
		Vector v = new Vector( 1, 1 );
		v.addElement( value );
		addAttribute( key, v );
	}

	/**
	 * Adds an attribute, and the value for this attribute, to this
	 * configuration. If there is already an entry for this attribute, it will be replaced. The
	 * boolean value of this attribute is added to a Vector with one element and then forwarded to
	 * the addAttribute method with the String based key and Vector<Boolean> type value.
	 *
	 * @param key the key for the attribute.
	 * @param value the boolean value to be added.
	 */
	public void addAttribute( String key, boolean value )
	{
		// we add a single boolean value
		// so a single Vector is created here, with only one Boolean
		// at position zero, registered under the provided String key
		Vector v = new Vector( 1, 1 );
		v.addElement( value );
		addAttribute( key, v );
	}

	/**
	 * Adds a comment belonging to the attribute attributeName.
	 *
	 * @param attributeName the name of the atribute
	 * @param comment the comment still unstrutured
	 *
	 */
	void addAttributeComment( String attributeName, String comment )
	{
		attributeComments.put( new KeyString( attributeName ), comment );
	}

	/**
	 * Adds a child to this configuration but sets enabled=false, directly setting disabled, is not allowed!
	 *
	 * @param child the child to add
	 */
	private void addChildSetDisabled( ConfigurationElement child )
	{
		// Only an existing enabled attribute is rewritten; a child without one is added unchanged.
		// A failure to rewrite is logged, and the child is still added.
		if ( !isExisting( child ) ) {
			try {
				if ( child.checkForAttribute( "enabled" ) ) {
					child.setValueAtIndex( "enabled", "false", 0 );
				}
				else if ( child.checkForAttribute( "Enabled" ) ) {
					child.setValueAtIndex( "Enabled", "false", 0 );
				}
			}
			catch ( Exception e ) {
				logger.error( "Unable to change \"enabled\" flag to \"false\". Please check configuration." + e, e );
			}

			children.addElement( child );
		}
	}

	/**
	 * Adds a child to this configuration.
	 *
	 * @param child the child to add
	 */
	public void addChild( ConfigurationElement child )
	{
		// The child's parent field is not set here; the constructor sets it before calling this.
		if ( !isExisting( child ) ) {
			children.addElement( child );
		}
	}

	/**
	 * The position is clamped: beyond the end appends, and negative inserts at the front. A child
	 * already present is not added again.
	 */
	public void addChildAt( ConfigurationElement child, int position )
	{
		if ( !isExisting( child ) ) 
		{
			if ( position > children.size() ) // position is not realistic
			{
				children.addElement( child );
			}
			else if ( position < 0 ) // position is negative
			{
				children.insertElementAt( child, 0 );
			}
			else {
				children.insertElementAt( child, position );
			}
		}
	}

	/**
	 * Adds a value to the given attribute
	 * 
	 * @param attribute The attribute where the data will be added
	 * @param value The data which will be added to the given attribute
	 */
	public void addValue( String attribute, Object value )
	{
		// The attribute must already exist, otherwise tmpVal is null and addElement throws
		// NullPointerException. The value is stored as given, without removing control characters.
		Vector tmpVal = (Vector) attributes.get( new KeyString( attribute ) );
		tmpVal.addElement( value );
	}

	/**
	 * Checks if there exists an element with the given name.
	 *
	 * @param attributeName the name of the element
	 * @return true if there exists an element with the given name
	 */
	public boolean checkForAttribute( String attributeName )
	{
		return checkForAttribute( new KeyString( attributeName ) );
	}

	/**
	 * Uses getAttribute_ instead of getAttribute, so an existence check does not mark the
	 * attribute as requested.
	 */
	private boolean checkForAttribute( KeyString attributeKey )
	{
		Vector v = getAttribute_( attributeKey );
		return ( v != null );
	}

	@Override
	public Enumeration<ConfigurationElement> children()
	{
		return children.elements();
	}

	/**
	 * Returns the live child list; changes to it change this element.
	 */
	public Vector<ConfigurationElement> getAllChildren()
	{
		return children;
	}

	/**
	 * This returns the path to all children of this ConfigurationElements in the ConfigurationElement
	 * tree
	 * @param parent the path of the parent, or null for none
	 * @return the paths of this element and all its descendants
	 */
	public Vector<String> getAllChildrenPaths( String parent )
	{
		Vector<String> allPaths = new Vector();
		String n = null;

		try {
			// The first identifier attribute present supplies the id shown in angle brackets.
			for ( int i = 0; i < CHILD_IDENTIFIER.length; i++ ) {
				if ( checkForAttribute( CHILD_IDENTIFIER[i] ) ) {
					n = getStringValue( CHILD_IDENTIFIER[i] );
					break;
				}
			}
		}
		catch ( Exception e ) {
			logger.warn( "Unable to resolve child's identifier.", e );
		}

		// Segments are joined with File.separator, and a blank precedes the id. Example:
		// "Root/Input <In1>" where the separator is '/'. getChildWithPath and removeChildWithPath
		// parse this form back.
		String myName = ( parent == null ? "" : parent + File.separator ) + getName()
		+ ( StringTool.isDefined( n ) ? " <" + n + ">" : "" );
		allPaths.add( myName );

		Iterator<ConfigurationElement> iterator = children.iterator();
		while ( iterator.hasNext() ) {
			ConfigurationElement child = iterator.next();
			allPaths.addAll( child.getAllChildrenPaths( myName ) );
		}
		return allPaths;
	}

	/**
	 * returns all the children available with that name, in their current order
	 */
	public ConfigurationElement[] getAllChildrenWithName( String name ) throws ConfigurationException
	{
		// Matching ignores case. A blank in the name is only logged, not rejected.
		if ( name == null ) {
			throw new ConfigurationException( "Element name could not be null!" );
		}

		assertNoWhitespaceInName( name );

		ArrayList<ConfigurationElement> list = new ArrayList<ConfigurationElement>( children.size() );
		Iterator<ConfigurationElement> iterator = children.iterator();
		while ( iterator.hasNext() ) {
			ConfigurationElement element = iterator.next();
			if ( element != null && name.equalsIgnoreCase( element.getName() ) ) {
				list.add( element );
			}
		}

		int size = list.size();
		ConfigurationElement[] ret = new ConfigurationElement[size];
		System.arraycopy( list.toArray(), 0, ret, 0, size );

		return ret;
	}

	/**
	 * Only logs and returns, so callers go on with the name. A null name throws
	 * NullPointerException here.
	 */
	private static void assertNoWhitespaceInName( String name )
	{
		if ( name.indexOf( " " ) != -1 ) {
			Exception e = new IllegalArgumentException( BLANKS_ERROR_MSG + name );
			e.fillInStackTrace();
			logger.error( ":" + e, e );
		}
	}

	@Override
	public boolean getAllowsChildren()
	{
		return true;
	}

	/**
	 * Return all the values of a given attribute as Vector.<br>
	 * The values stored in this Vector are Object typed!<br> 
	 * Nevertheless in most cases they are only Strings or Integers
	 *
	 * @param attributeName the name for the attribute
	 * @return the vector
	 */
	public Vector getAttribute( String attributeName )
	{
		// Marks the name as requested even when the attribute is absent, and returns null in that
		// case.
		return getAttribute_( registerAttributeNameAndGetKey(attributeName) );
	}

	private final Vector getAttribute_( String attributeName )
	{
		return getAttribute_( new KeyString( attributeName ) );
	}

	private final Vector getAttribute_( KeyString attributeKey )
	{
		assertNoWhitespaceInName( attributeKey.toString() );
		return attributes.get( attributeKey );
	}

	/**
	 * Registers the name before the check, so a failed lookup of a required attribute still counts
	 * as requested.
	 */
	private final Vector getAttributeWithCheck( KeyString attributeKey ) throws ConfigurationException
	{
		Vector attribute = attributes.get( attributeKey );
        registerAttributeLowerCaseName(attributeKey.getLCaseKey());

        if ( attribute == null ) {
			StringBuffer errorMessage = new StringBuffer();
			errorMessage.append( "The required attribute '" );
			errorMessage.append( attributeKey.toString() );
			errorMessage.append( "' is not found in '" );
			errorMessage.append( getPathToRoot() );
			errorMessage.append( "'!" );

			throw new ConfigurationException( errorMessage.toString() );
		}

		return attribute;
	}

	public int[] getAttributeAsIntArray( String attributeName ) throws ConfigurationException
	{
		// Throws if the attribute is missing. An empty value list gives an empty array.
		int numValues = getValueCount( attributeName );

		int[] intArray = new int[numValues];
		int myvalue = 0;

		for ( int count = 0; count < numValues; count++ ) {
			myvalue = getIntValueAt( attributeName, count );
			intArray[count] = myvalue;
		}
		return intArray;
	}

	public long[] getAttributeAsLongArray( String attributeName ) throws ConfigurationException
	{
		int numValues = getValueCount( attributeName );

		long[] longArray = new long[numValues];

		for ( int count = 0; count < numValues; count++ ) {
			longArray[count] = getLongValueAt( attributeName, count );
		}
		return longArray;
	}

	public float[] getAttributeAsFloatArray( String attributeName ) throws ConfigurationException
	{
		int numValues = getValueCount( attributeName );

		float[] floatArray = new float[numValues];
		float myvalue = 0;

		for ( int count = 0; count < numValues; count++ ) {
			myvalue = getFloatValueAt( attributeName, count );
			floatArray[count] = myvalue;
		}
		return floatArray;
	}

	public String[] getAttributeAsStringArray( String attributeName ) throws ConfigurationException
	{
		Vector attribute = getAttributeWithCheck( new KeyString( attributeName ) );

		int numValues = attribute.size();
        String[] array = new String[numValues];

		int index = 0;
		Iterator iterator = attribute.iterator();

		while ( iterator.hasNext() ) {
			Object element = iterator.next();
            // A null value leaves a null entry at its index.
            if ( element != null ) {
                array[index] = element.toString();
            }
			index++;
		}
		return array;
	}

	public String getAttributeAsString( String attributeName, String concat ) throws ConfigurationException
	{
		Vector attribute = getAttributeWithCheck( new KeyString( attributeName ) );

		StringBuffer sb = new StringBuffer( 64 );
		boolean first = true;

		for ( Object next : attribute ) {
			if ( !first ) {
				sb.append( concat );
			}
			else {
				first = false;
			}
			// StringBuffer appends a null value as "null". Example: values [a, b] with concat ","
			// give "a,b".
			sb.append( next );
		}

		return sb.toString();
	}

	/**
	 * This allows to obtain the first value of a certain attribute (is such
	 * attribute key is associated with a Vector with more than one element,
	 * all elements but the first will be ignored).<br>
	 * If the attribute does not exist or is empty an empty string will be returned.
	 *
	 * @param attributeName attribute name
	 * @return the first element, associated with the given attribute name, in the
	 * <code>Vector</code>
	 */
	public String getFirstAttributeValueAsString( String attributeName )
	{
		Vector<String> attribute = getAttribute( attributeName );
		if ( attribute == null || attribute.isEmpty() ) {
			return "";
		}
		// The first value must be a String. The generic cast fails for boxed values added through
		// the numeric overloads.
		return attribute.get( 0 );
	}

	/**
	 * Return the first value of an attribute as <code>int</code>, or
	 * <code>-1</code> if it does not exist or is neither an Integer nor a String.
	 *
	 * @param attributeName the name of the attribute to get
	 * @return the int value
	 * @throws ConfigurationException indicates some problem with the
	 * configuration
	 */
	public int getFirstAttributeValueAsPositiveInt( String attributeName ) throws ConfigurationException
	{
		Vector<Object> attribute = getAttribute( attributeName );
		if ( attribute == null || attribute.isEmpty() ) {
			return -1;
		}

		Object anObject = attribute.get( 0 );
		try {
			if ( anObject instanceof Integer ) {
				return ( (Integer) anObject ).intValue();
			}
			else if ( anObject instanceof String ) {
				// A non-numeric String lets NumberFormatException reach the caller; only
				// ClassCastException is converted. Negative numbers are returned as they are, so a
				// stored -1 looks the same as a missing value.
				return Integer.parseInt( (String) anObject );
			}
			else {
				return -1;
			}
		}
		catch ( ClassCastException e ) {
			throw new ConfigurationException( attributeName + " value should be of type Integer: "
					+ attribute.get( 0 ) );
		}
	}

	/**
	 * Return the first value of an attribute as <code>double</code>, or
	 * <code>-1</code> if it does not exist or is neither a Double nor a String.
	 *
	 * @param attributeName the name of the attribute to get
	 * @return the double value
	 * @throws ConfigurationException indicates some problem with the
	 * configuration
	 */
	public double getFirstAttributeValueAsDouble( String attributeName ) throws ConfigurationException
	{
		List<Object> attribute = getAttribute( attributeName );
		if ( attribute == null || attribute.isEmpty() ) {
			return -1;
		}

		Object anObject = attribute.get( 0 );
		try {
			// An Integer or any other value that is neither Double nor String yields -1, not a
			// conversion.
			if ( anObject instanceof Double ) {
				return ( (Double) anObject ).doubleValue();
			}
			else if ( anObject instanceof String ) {
				return Double.parseDouble( (String) anObject );
			}
			else {
				return -1;
			}
		}
		catch ( NumberFormatException e ) {
			throw new ConfigurationException( attributeName + " value should be of type Double: " + attribute.get( 0 ) );
		}
	}

	/**
	 * Return the first value of an attribute if the value is a boolean. If the
	 * value is anything but true then false will be returned.
	 *
	 * @param attributeName the name of the boolean attribute
	 * @return the boolean value
	 */
	public boolean getFirstAttributeValueAsBoolean( String attributeName )
	{
		Vector<Object> attribute = getAttribute( attributeName );
		if ( attribute == null || attribute.isEmpty() ) {
			return false;
		}

		Object anObject = attribute.get( 0 );
		if ( anObject instanceof Boolean ) {
			return ( (Boolean) anObject ).booleanValue();
		}
		else if ( anObject instanceof String ) {
			// Boolean.parseBoolean accepts "true" in any case; everything else is false.
			return ( Boolean.parseBoolean( (String) anObject ) );
		}
		else {
			return false;
		}
	}

	/**
	 * Gets the comment stored for the given attribute, or null if there is none.
	 */
	String getAttributeComment( String attribute )
	{
		return (String) attributeComments.get( new KeyString( attribute ) );
	}

	/**
	 * Returns the Number of Attributes of this ConfigurationElement.
	 *
	 * @return int AttributeNumber of this ConfigurationElement
	 */
	public int getAttributeCount()
	{
		return attributes.size();
	}

	/**
	 * Gets the names of the attributes of this configuration as an enumeration. This may be used as
	 * an iterator to return all the configuration.
	 *
	 * @return the Enumeration containing the attribute names
	 * @see ConfigurationElement#getConfiguration(String)
	 */
	public Enumeration getAttributes()
	{
		return attributes.keys();
	}

	/**
	 * Returns the attribute names of this configuration element in the order defined
	 * within the XML configuration file, if that order is still complete; otherwise in
	 * the order of the attribute table.
	 */
	String[] getAttributeNamesInOriginalOrder()
	{
		String[] result = null;
		Object[] resultO = null;
		 // Original order is used only when both counts agree. A duplicate entry in the order list
		 // makes it fall back to the table's unspecified order.
		 if ( originalAttributeKeys.size() == attributes.size() ) {
		        resultO = new String[originalAttributeKeys.size()];
		        if (resultO.length > 0 ) {
		   	        resultO = originalAttributeKeys.toArray();
		   	    }
		    }
		 else{
			 resultO = attributes.keySet().toArray();
		 }

		result = new String[resultO.length];
		for ( int i = 0; i < resultO.length; i++ ) {
			result[i] = resultO[i].toString();
		}

		return result;
	}

	/**
	 * Returns the attributenames of this ConfigurationElement as an Array in same order as contained
	 * in the hashtable attributes. It is of unknown order.
	 * @return String[] result mit den Attributnamen
	 */
	public String[] getAttributeNames()
	{
		Vector v = new Vector();
		Enumeration en = getAttributes();
		while ( en.hasMoreElements() ) {
			v.add( en.nextElement().toString() );
		}
		String[] result = new String[v.size()];
		v.copyInto( result );
		return result;
	}

	/**
	 * Returns the attributenames of this ConfigurationElement as an Array.
	 * The array is sorted lexicographically (case-sensitive).
	 */
	public String[] getSortedAttributeNames()
	{
		String[] result = getAttributeNames();
		Arrays.sort( result );
		return result;
	}

	/**
	 * Gets the body String og this configuration.
	 *
	 * @return the body string
	 */
	String getBodyString()
	{
		return (String) body;
	}

	/**
	 * Return the text body of an XML element. The text body is the 
	 * character data of the element with all entities resolved. It
	 * does not include any tags or comments from the element.
	 * 
	 * @return the XML element text body
	 */
	public String getBodyText()
	{
		if ( body == null )
			return (String) body;
		
		String bd = (String) body;
		// Example: a body "abc<b>x</b>" gives "abc". The body must be a String, so a non-String
		// object from setBody fails the cast above.
		int ix = bd.indexOf( "<" );
		if ( ix == -1 )
			return bd;
		
		// if not, return up to the first "<"
		return bd.substring( 0, ix );
	}

	/**
	 * Resets the list of requested attributes
	 */
	public void resetRequestedAttributes()
	{
		if ( requestedAttributes == null ) {
			requestedAttributes = new HashSet();
		}
		else {
			requestedAttributes.clear();
		}
	}


	private KeyString registerAttributeNameAndGetKey(String attributeName){
		KeyString key = new KeyString( attributeName );
		if ( attributeName != null ) {
	        registerAttributeLowerCaseName( key.getLCaseKey() );
	    }
		return key;
	}

	private void registerAttributeName(String attributeName){
		if ( attributeName != null ) {
	        registerAttributeLowerCaseName( attributeName.toLowerCase() );
	    }
	}

	/**
	 * Names are stored lower-case so getUnrequestedAttributes can compare ignoring case. Nothing
	 * is recorded while requestedAttributesEnabled is false.
	 */
	private void registerAttributeLowerCaseName(String attributeName){

		if ( requestedAttributesEnabled ) {

            if ( requestedAttributes == null ) {
                requestedAttributes = new HashSet();
            }

            requestedAttributes.add( attributeName );
        }

	}

	/**
	 * Gives the set of unrequested attributes stored in this configuration element
	 * @return a new set of the unrequested attributes
	 */
	public Set<String> getUnrequestedAttributes()
	{
		return getUnrequestedAttributes( false, "" );
	}

	/**
	 * Gives the set of unrequested attributes stored in this configuration element
	 * @param includeChilds set to true if the childs of this configuration element should be inspected
	 * for unrequested attributes as well
	 * @return a new set of the unrequested attributes
	 */
	public Set<String> getUnrequestedAttributes( boolean includeChilds )
	{
		return getUnrequestedAttributes( includeChilds, "" );
	}

	/**
	 * Lists attribute names, in their original spelling, that no getter has asked for. When
	 * recursive, child entries are prefixed with the element path joined by "->", e.g. "Net->port"
	 * for attribute port of child Net.
	 */
	private Set<String> getUnrequestedAttributes( boolean recursive, String prefix )
	{
		if ( requestedAttributes == null ) {
			requestedAttributes = new HashSet();
		}

		HashSet<String> unreq = new HashSet<String>();
		Iterator<KeyString> attIt = attributes.keySet().iterator();
		while ( attIt.hasNext() ) {
			String name = String.valueOf( attIt.next() );
			if ( !requestedAttributes.contains( name.toLowerCase() ) ) {
				unreq.add( ( StringTool.isDefined( prefix ) ? prefix + "->" : "" ) + name );
			}
		}

		if ( recursive ) {
			for ( ConfigurationElement child : children ) {
				// child.getName() marks "name" as requested on the child before the child is
				// inspected.
				unreq.addAll( child.getUnrequestedAttributes( true, ( StringTool.isDefined( prefix ) ? prefix + "->" : "" )
						+ child.getName() ) );
			}
		}

		return unreq;
	}

	/**
	 * Gets a boolean value of the first attribute
	 *
	 * @param attributeName the attirbute name
	 * @return true if the value is defined in the configuration true for true else
	 * false
	 * @throws ConfigurationException exception describing a configuration error
	 */
	public boolean getBooleanValue( String attributeName ) throws ConfigurationException
	{
		return getBooleanValueAt( attributeName, 0 );
	}

	/**
	 * Gets a boolean value of the first attribute
	 *
	 * @param attributeName the attribute name
	 * @return default_value if the value is not defined in the configuration or
	 * true for true else false
	 * @throws ConfigurationException exception describing a configuration error
	 */
	public boolean getBooleanValue( String attributeName, boolean default_value ) throws ConfigurationException
	{
		KeyString attributeKey = new KeyString( attributeName );
		// The default applies only when the attribute is absent; a present non-boolean value still
		// throws.
		if ( checkForAttribute( attributeKey ) ) {
			return getBooleanValueAt( attributeKey, 0 );
		}
		else {
            registerAttributeLowerCaseName(attributeKey.getLCaseKey());
			return default_value;
		}
	}

	/**
	 * Gets a boolean attribute value at a special index in the attribute value Vector.
	 *
	 * @param attributeName the attribute name
	 * @param index the index to get
	 * @return true if the value is defined in the configuration true for true else
	 * false
	 * @throws ConfigurationException exception describing a configuration error
	 */
	private boolean getBooleanValueAt( String attributeName, int index ) throws ConfigurationException
	{
		return getBooleanValueAt( new KeyString( attributeName ), index );
	}

	/**
	 * Gets a boolean attribute value at a special index in the attribute value Vector.
	 */
	private boolean getBooleanValueAt( KeyString attributeName, int index ) throws ConfigurationException
	{
		Object value = getValueAt( attributeName, index );
		// A null value throws NullPointerException here.
		String sValue = value.toString();

		// Only exact lower-case "true" and "false" are accepted; "TRUE" or "yes" throw.
		if ( sValue.equals( "true" ) )
			return true;

		if ( sValue.equals( "false" ) )
			return false;

		throw new ConfigurationException( "The required value for attribute '" + attributeName + "' in '" + getPathToRoot()
				+ "' is not boolean!" );
	}

	/**
	 * Retrieves the child of the configuration element. If the child is not found
	 * a ConfigurationException is thrown.
	 * Use this function when child elements are mandatory for application start!
	 * 
	 * @param name the name of the child to find
	 * @return Returns the child
	 * @throws ConfigurationException Exception describing a configuration error
	 */
	public ConfigurationElement getChildForce( String name ) throws ConfigurationException
	{
		// Use the normal implementation to get a child of the configuration element
		ConfigurationElement cfg = getChild( name );
		// If the child is not found throw ConfigurationException.
		if ( cfg == null )
			throw new ConfigurationException( "Missing Configuration: " + name + " in path " + getPathToRoot() );
		// Else return the found child.
		return cfg;
	}

	/**
	 * Returns the first child, by iterating over the children Vector,
	 * with the given name of this
	 * configuration, if it exists. Otherwise, null is returned.
	 *
	 * @param name - a <code>String</code> with the name of the child
	 * @return a child or <code>null</code>
	 * @see ConfigurationElement#getAllChildrenWithName ( String name )
	 * @see ConfigurationElement#hasChild ( ConfigurationElement ce )
	 * @see ConfigurationElement#hasChild ( String name )
	 */
	public ConfigurationElement getChild( String name )
	{
		assertNoWhitespaceInName( name );

		// Returns the first match in child order, ignoring case.
		for ( int count = 0; count < children.size(); count++ ) {
			ConfigurationElement child = children.elementAt( count );
			if ( child != null && name.equalsIgnoreCase( child.getName() ) ) {
				return child;
			}
		}

		return null;
	}

	/**
	 * Indicates whether this configuration contains the given.
	 *
	 * @param ce - a <code>ConfigurationElement</code>
	 * @return whether this configuration contains an element with the given
	 * name.
	 * @see ConfigurationElement#getAllChildrenWithName ( String name )
	 * @see ConfigurationElement#hasChild ( String name )
	 */
	public boolean hasChild( ConfigurationElement ce )
	{
		return children.contains( ce );
	}

	/**
	 * Indicates whether this configuration contains a child with the
	 * name name.
	 *
	 * @param name - a <code>String</code>
	 * @return whether this configuration contains an element with the given
	 * name.
	 * @see ConfigurationElement#getAllChildrenWithName ( String name )
	 * @see ConfigurationElement#hasChild ( ConfigurationElement ce )
	 */
	public boolean hasChild( String name )
	{
		// A null name makes getAllChildrenWithName throw, and that is reported as false.
		try {
			return ( getAllChildrenWithName( name ).length > 0 );
		}
		catch ( ConfigurationException e ) {
			return false;
		}
	}

	/**Removes the child designated by the path
	 * @param path the path to the child to delete
	 * @return true if any ConfigurationElement was removed
	 * @throws ConfigurationException
	 */
	public boolean removeChildWithPath( String path ) throws ConfigurationException
	{
		if ( path == null ) {
			return false;
		}
		String nextChildName = null;
		String childID = null;
		boolean didRemoveAnything = false;
		// Splits off one segment per pass at File.separator. Leading segments equal to this
		// element's name (case-sensitive) are skipped while more path follows. "Root/Input <In1>"
		// therefore works when called on Root and when called on Root's parent.
		do {
			childID = null;
			int ix = path.indexOf( File.separator );
			if ( ix != -1 ) {
				nextChildName = path.substring( 0, ix );
				path = path.substring( ix + 1 ); // remove nodename from path
			}
			else {
				nextChildName = path;
				path = null;
			}
			ix = nextChildName.indexOf( '<' );
			if ( ix != -1 ) {
				// The id is the text between the first '<' and the last character, so a segment
				// must end with '>'. trim drops the blank that getAllChildrenPaths puts before
				// '<'. Example: "Input <In1>" gives name "Input" and id "In1".
				childID = nextChildName.substring( ix + 1, nextChildName.length() - 1 );
				nextChildName = nextChildName.substring( 0, ix ).trim();
			}
		} while ( path != null && nextChildName.equals( getName() ) );
		ConfigurationElement[] nextChildren = getAllChildrenWithName( nextChildName );
		if ( nextChildren != null ) {
			for ( int i = 0; i < nextChildren.length; i++ ) {
				if ( childID != null ) {
					// A child matches if any identifier attribute equals the id exactly,
					// case-sensitive. Every matching child is removed or descended into, not only
					// the first.
					for ( int j = 0; j < CHILD_IDENTIFIER.length; j++ ) {
						if ( nextChildren[i].checkForAttribute( CHILD_IDENTIFIER[j] ) ) {
							if ( nextChildren[i].getStringValue( CHILD_IDENTIFIER[j] ).equals( childID ) ) {
								if ( path == null ) {
									removeChild( nextChildren[i] );
									didRemoveAnything = true;
								}
								else {
									didRemoveAnything |= nextChildren[i].removeChildWithPath( path );
								}
								break; // found and removed child for path requirements
							}
						}
					}
				}
				else { //no childID was spezified
					if ( path == null ) {
						removeChild( nextChildren[i] );
						didRemoveAnything = true;
					}
					else {
						didRemoveAnything |= nextChildren[i].removeChildWithPath( path );
					}
				}
			}
		}
		return didRemoveAnything;
	}

	/**
	 * Returns the child designated by the path, if it exists. Otherwise it returns null.
	 * 
	 * @param path the path to the child, e.g. AggList<A1>/AggGroup/Input<Input1>
	 * @return the child
	 * @see #getAllChildrenWithName(String)
	 */
	public ConfigurationElement getChildWithPath( String path ) throws ConfigurationException
	{
		// A null path means this element itself, which also ends the recursion below.
		if ( path == null ) { //means no path has been spezified
			return this;
		}
		String nextChildName = null;
		String childID = null;
		do {
			childID = null;
			int ix = path.indexOf( File.separator );
			if ( ix != -1 ) {
				nextChildName = path.substring( 0, ix );
				path = path.substring( ix + 1 ); // remove nodename from path
			}
			else {
				nextChildName = path;
				path = null;
			}
			ix = nextChildName.indexOf( '<' );
			if ( ix != -1 ) {
				childID = nextChildName.substring( ix + 1, nextChildName.length() - 1 );
				nextChildName = nextChildName.substring( 0, ix ).trim();
			}
		} while ( path != null && nextChildName.equals( getName() ) );
		ConfigurationElement[] nextChildren = getAllChildrenWithName( nextChildName );
		if ( nextChildren != null ) {
			for ( int i = 0; i < nextChildren.length; i++ ) {
				if ( childID != null ) {
					for ( int j = 0; j < CHILD_IDENTIFIER.length; j++ ) {
						if ( nextChildren[i].checkForAttribute( CHILD_IDENTIFIER[j] ) ) {
							if ( nextChildren[i].getStringValue( CHILD_IDENTIFIER[j] ).equals( childID ) ) {
								// Returns the first matching child's result even when that is
								// null; later same-named children are not tried.
								return nextChildren[i].getChildWithPath( path );
							}
						}
					}
				}
				else { //no childID was spezified
					return nextChildren[i].getChildWithPath( path );
				}
			}
		}
		return null;
	}

	@Override
	public ConfigurationElement getChildAt( int index )
	{
		ConfigurationElement child = new ConfigurationElement();
		// An index past the end yields null. A negative index makes elementAt throw
		// ArrayIndexOutOfBoundsException.
		if ( index >= children.size() ) {
			return null; // could be exception!
		}
		else {
			child = children.elementAt( index );
		}

		return child;
	}

	@Override
	public int getChildCount()
	{
		return children.size();
	}

	/**
	 * @deprecated use configuration.getAllChildrenWithName instead.
	 *
	 * Gives the child with the given name and the given index, 
	 * If there exist more than one with this name. This Function is deprecated!!! Just Call 
	 * getAllChildrenWithName, and you'll get the children with proper indexes
	 * Indices start with 0
	 *
	 * @param name the child name
	 * @param index the child index
	 * @return the child element
	 * @throws ConfigurationException Configuration exception describing 
	 * a particular configuration error
	 * @see ConfigurationElement#getAllChildrenWithName(String name)
	 */
	@Deprecated
	public ConfigurationElement getChildWithNameAtIndex( String name, int index ) throws ConfigurationException
	{
		ConfigurationElement[] allChildren = getAllChildrenWithName( name );
		if ( allChildren.length == 0 ) {
			throw new ConfigurationException( "There is no child with name '" + name + "'\n in '" + getPathToRoot()
					+ "'!" );
		}

		// A negative index is not checked here and fails on the array access.
		if ( index >= allChildren.length ) {
			throw new ConfigurationException( "The given index in '" + getPathToRoot() + "'\n is out of range ( " + index
					+ ">=" + allChildren.length + " )!" );
		}

		return allChildren[index];
	}

	/**
	 * Gets the number of children with the given name
	 * @param name the child names
	 * @return the number of children with the given name
	 * @throws ConfigurationException Configuration exception describing a particular configuration error
	 */
	public int getChildWithNameCount( String name ) throws ConfigurationException
	{
		int number = 0;
		// A null name counts as zero matches.
		if ( name != null ) {
			Iterator iterator = children.iterator();
			while ( iterator.hasNext() ) {
				ConfigurationElement element = (ConfigurationElement) iterator.next();
				if (name.equalsIgnoreCase(element.getName()) ) {
					number++;
				}
			}
		}
		return number;
	}

	/**
	 * Returns the body comment for this configuration.
	 *
	 * @return the comment
	 */
	public String getComment()
	{
		return comment;
	}

	/**
	 * Gets the named configuration as a searchre result.
	 *
	 * @param name the configuration name
	 * @return the configuration as a search result
	 */
	public ConfigurationElement getConfiguration( String name ) throws ConfigurationException
	{
		ConfigurationElement currentConfiguration = null;
		/* ... to allow more efficient checking for wrong names like "One, Two, Three"
		 * -> Exception does not work here -> Error message, but no Exception!
		 */
		assertNoWhitespaceInName( name );

		// Without a comma, this is a depth-first search of this element and all descendants for
		// the first name that matches ignoring case. With commas, "A,B,C" finds A first and then
		// looks for "B,C" below it.
		if ( name.indexOf( "," ) == -1 ) {
			if ( name.equalsIgnoreCase( getName() ) ) 
			{
				return this;
			}

			Enumeration children = children();
			while ( children.hasMoreElements() ) 
			{
				currentConfiguration = ( (ConfigurationElement) children.nextElement() ).getConfiguration( name );
				if ( currentConfiguration != null )
				{
					return currentConfiguration;
				}
			}
		}
		else {
			currentConfiguration = getConfigurationAsChildOf( name.substring( 0, name.indexOf( "," ) ), name.substring( name
							.indexOf( "," ) + 1, name.length() ) );
		}

		return currentConfiguration;
	}

	private ConfigurationElement getConfigurationAsChildOf( String parent, String name ) throws ConfigurationException
	{
		ConfigurationElement parentConfiguration = getConfiguration( parent );
		ConfigurationElement currentConfiguration = parentConfiguration == null ? null : parentConfiguration.getConfiguration( name );
		return currentConfiguration;
	}

	/**
	 * Gets the definition ID of this configuration.
	 *
	 * @return The definition ID.
	 */
	public String getDefinitionID()
	{
		return definitionID;
	}

	/**
	 * Gets the version of this Configuration.
	 * @return the version of this configuration
	 */
	public String getConfigurationVersion()
	{
		return configurationVersion;
	}

	/**
	 * Gets the version of this configuration as a float, 0 if it is undefined or cannot be parsed.
	 */
	public float getConfigurationVersionFloat()
	{
		float versionNumber = 0;

		if ( !StringTool.isDefined( configurationVersion ) ) {
			return versionNumber;
		}

		try {
			// DecimalFormat uses the default locale's symbols and parses only a leading number;
			// trailing text is ignored.
			DecimalFormat format = new DecimalFormat( "0.#" );
			versionNumber = format.parse( configurationVersion ).floatValue();
		}
		catch ( ParseException e ) {
			logger.warn( "Cannot convert version number "+ configurationVersion + " to float." + e.getMessage() );
		}

		return versionNumber;
	}

	@Override
	/* ConfigurationElement is manndatory! */public int getIndex( TreeNode tn )
	{
		// Looks tn up among this element's children, by identity.
		ConfigurationElement c = (ConfigurationElement) tn;
		ConfigurationElement cp = this;
		for ( int i = 0; i < cp.getChildCount(); i++ ) {
			if ( cp.getChildAt( i ) == c ) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Gets an Int value of the first attribute.
	 *
	 * @return the int value
	 * @param attributeName - a <code>String</code> the name for the attribute
	 * @exception ConfigurationException - thrown if the attribute is missing or it's not possible to parse the
	 * value of the attribute to an <code>int</code>
	 */
	public int getIntValue( String attributeName ) throws ConfigurationException
	{
		return getIntValueAt( attributeName, 0 );
	}

    /**
     * Gets an <code>int</code> value of the given <code>ConfigurationElement</code>
     * with minimum and maxmimum value check and the given default
     * value. The fetched value is clamped to the range.
     *
     * @return the int value, if found
     * @param key
     *            - a <code>String</code> the name for the attribute
     * @param min the minimum value
     * @param max the maximum value
     * @param def_value the default value
     * @throws ConfigurationException
     *             - if the fetched value is no valid <code>int</code> or the
     *             default value does not match the given minimum and maximum
     *             values
     */
    public int getIntValueMinMaxDefault( String key, int min, int max, int def_value ) throws ConfigurationException
    {
        // The bounds and the default are checked before reading. A stored value outside the range
        // is clamped: with min 1 and max 10, a stored 50 gives 10 and -3 gives 1.
        if ( max < min )
            throw new ConfigurationException( "min (" + min + ") > max (" + max + ") for property " + key );
        if ( def_value > max )
            throw new ConfigurationException( "default_value (" + def_value + ") > max (" + max + ") for property " + key );
        if ( def_value < min )
            throw new ConfigurationException( "default_value (" + def_value + ") < min (" + min + ") for property " + key );

        int result = getIntValue( key, def_value );
        return ( result < min ? min : result > max ? max : result );
    }
    /**
     * Gets an <code>int</code> value of the given <code>ConfigurationElement</code>
     * with minimum and maxmimum value check.
     *
     * @return the int value, if found
     * @param key
     *            - a <code>String</code> the name for the attribute
     * @param min the minimum value
     * @param max the maximum value
     * @throws ConfigurationException
     *             - if the fetched value is no valid <code>int</code> or
     *             does not match the given minimum and maximum values
     */
    public int getIntValueMinMax( String key, int min, int max ) throws ConfigurationException
    {
        if ( max < min)
            throw new ConfigurationException( "min (" + min + ") > max (" + max + ") for property " + key );
        // Unlike getIntValueMinMaxDefault, an out-of-range value throws instead of being clamped,
        // and a missing attribute throws too.
        int result = getIntValue( key);
        if ( result > max )
            throw new ConfigurationException( "value (" + result + ") > max (" + max + ") for property " + key );
        if ( result < min )
            throw new ConfigurationException( "value (" + result + ") < min (" + min + ") for property " + key );
        return result;
    }

	/**
	 * Gets an Int value of the first attribute.
	 *
	 * @return is the value not set the default value
	 * @param attributeName - a <code>String</code> the name for the attribute
	 * @exception ConfigurationException - thrown it's not possible to parse the
	 * value of the attribute to an <code>int</code>
	 */
	public int getIntValue( String attributeName, int default_value ) throws ConfigurationException
	{
		KeyString attributeKey = new KeyString( attributeName );
		// The default applies only when the attribute is absent; a present unparsable value still
		// throws.
		if ( checkForAttribute( attributeKey ) ) {
			return getIntValueAt( attributeKey, 0 );
		}
		else {
            registerAttributeLowerCaseName(attributeKey.getLCaseKey());
			return default_value;
		}
	}

	/**
	 * Gets an Int value at a special index in the attribute value <code>Vector</code>.
	 * Indexing for the Vector starts with 0.
	 *
	 * @param attributeName - a <code>String</code> the name for the attribute
	 * @param index - an <code>int</code> with the index in the value vector.
	 * @return the integer value.
	 * @exception ConfigurationException it's not possible to parse the
	 *                value of the attribute to an integer.
	 */
	public int getIntValueAt( String attributeName, int index ) throws ConfigurationException
	{
		return getIntValueAt( new KeyString( attributeName ), index );
	}

	/**
	 * Gets an Int value at a special index in the attribute value Vector.
	 */
	private int getIntValueAt( KeyString attributeKey, int index ) throws ConfigurationException
	{
		Object value = getValueAt( attributeKey, index );
		try {
			// Parses the text form as a decimal int, so "0x10", " 5" or "1.0" throw.
			return Integer.valueOf( value.toString() ).intValue();
		}
		catch ( NumberFormatException ne ) {
			throw new ConfigurationException( "The attribute '" + attributeKey.toString() + "' in '" + getPathToRoot()
					+ "' has no valid integer value at index #" + index );
		}

	}

	/**
	 * Gets a long attribute value at a special index in the attribute value Vector.
	 *
	 * @param attributeName the attribute name
	 * @param index the index
	 * @return the long value
	 * @throws ConfigurationException - exception describing a particular configuration error
	 */
	private long getLongValueAt( String attributeName, int index ) throws ConfigurationException
	{
		return getLongValueAt( new KeyString( attributeName ), index );
	}

	/**
	 * Gets a long attribute value at a special index in the attribute value Vector.
	 */
	private long getLongValueAt( KeyString attributeName, int index ) throws ConfigurationException
	{
		Object value = getValueAt( attributeName, index );
		try {
			return Long.valueOf( value.toString() ).longValue();
		}
		catch ( NumberFormatException ne ) {
			throw new ConfigurationException( "The attribute '" + attributeName + "' in '" + getPathToRoot()
					+ "' has no valid long value at index #" + index );
		}
	}

	/**
	 * Gets a long attribute value at the index 0.
	 *
	 * @param attributeName the attribute name
	 * @return the long
	 * @throws ConfigurationException exception describing a particular configuration error
	 */
	public long getLongValue( String attributeName ) throws ConfigurationException
	{
		return getLongValueAt( attributeName, 0 );
	}

	/**
	 * Gets a long value at index 0 of the attribute value Vector, or the default value
	 * if the attribute does not exist.
	 *
	 * @param attributeName Name of the attribute
	 * @param default_value The default value
	 * @return the value
	 * @throws ConfigurationException Problem parsing the value.
	 */
	public long getLongValue( String attributeName, long default_value ) throws ConfigurationException
	{
		KeyString attributeKey = new KeyString( attributeName );
		if ( checkForAttribute( attributeKey ) ) {
			return getLongValueAt( attributeKey, 0 );
		}
		else {
			registerAttributeLowerCaseName(attributeKey.getLCaseKey());
			return default_value;
		}
	}

	/**
	 * Gets a float value at the index 0.
	 *
	 * @param attributeName Attribute name
	 * @return The value
	 * @throws ConfigurationException Problem parsing the value.
	 */
	public float getFloatValue( String attributeName ) throws ConfigurationException
	{
		return getFloatValueAt( attributeName, 0 );
	}

	/**
	 * Gets a float value at index 0 of the attribute value Vector, or the default value
	 * if the attribute does not exist.
	 *
	 * @param attributeName Name of the attribute
	 * @param default_value The default value
	 * @return The value
	 * @throws ConfigurationException Problem parsing the value.
	 */
	public float getFloatValue( String attributeName, float default_value ) throws ConfigurationException
	{
		KeyString attributeKey = new KeyString( attributeName );
		if ( checkForAttribute( attributeKey ) ) {
			return getFloatValueAt( attributeKey, 0 );
		}
		else {
			registerAttributeLowerCaseName(attributeKey.getLCaseKey());
			return default_value;
		}
	}

	/**
	 * Gets a float attribute value at a special index in the attribute value Vector.
	 *
	 * @param attributeName Name of the attribute
	 * @param index The index.
	 * @return The value
	 * @throws ConfigurationException Problem parsing the value.
	 */
	private float getFloatValueAt( String attributeName, int index ) throws ConfigurationException
	{
		return getFloatValueAt( new KeyString( attributeName ), index );
	}

	private float getFloatValueAt( KeyString attributeName, int index ) throws ConfigurationException
	{
		Object value = getValueAt( attributeName, index );
		try {
			return Float.valueOf( value.toString() ).floatValue();
		}
		catch ( NumberFormatException ne ) {
			throw new ConfigurationException( "The attribute '" + attributeName + "' in '" + getPathToRoot()
					+ "' has no valid float value at index #" + index );
		}
	}

	/**
	 * Gets a double value at index 0 of the <code>Vector</code> belonging to an attribute.
	 *
	 * @param attributeName the attribute for which you want
	 * @return the double value at index 0 of the <code>Vector</code>.
	 * @throws ConfigurationException the value is not a double
	 */
	public double getDoubleValue( String attributeName ) throws ConfigurationException
	{
		return getDoubleValueAt( attributeName, 0 );
	}

	/**
	 * Gets a double value at index 0 of the attribute value Vector, or the default value
	 * if the attribute does not exist.
	 *
	 * @param attributeName the name for the attribute
	 * @return the double value at index 0 of the <code>Vector</code>.
	 * @throws ConfigurationException it's not possible to parse the value of the attribute to an
	 *                double
	 */
	public double getDoubleValue( String attributeName, double default_value ) throws ConfigurationException
	{
		KeyString attributeKey = new KeyString( attributeName );
		if ( checkForAttribute( attributeKey ) ) {
			return getDoubleValueAt( attributeKey, 0 );
		}
		else {
			registerAttributeLowerCaseName(attributeKey.getLCaseKey());
			return default_value;
		}
	}

	/**
	 * Gets a double attribute_value at the special index of the <code>Vector</code>.
	 *
	 * @param attributeName the attribute for which you want
	 * @param index the index of the attribute to be returned
	 * @return the value at that index of the <code>Vector</code>.
	 * @throws ConfigurationException the value is not a double
	 */
	private double getDoubleValueAt( String attributeName, int index ) throws ConfigurationException
	{
		return getDoubleValueAt( new KeyString( attributeName ), index );
	}

	private double getDoubleValueAt( KeyString attributeKey, int index ) throws ConfigurationException
	{
		Object value = getValueAt( attributeKey, index );
		try {
			return Double.valueOf( value.toString() ).doubleValue();
		}
		catch ( NumberFormatException ne ) {
			throw new ConfigurationException( "The attribute '" + attributeKey.toString() + "' in '" + getPathToRoot()
					+ "' has no valid double value at index #" + index );
		}
	}

	/**
	 * Gets the configurationName of this configuration.
	 *
	 * @return a String with the name of this configuration
	 */
	public String getName()
	{
        // Every name read marks a "name" attribute as requested. Once an element's name has been
        // read, "name" never shows in getUnrequestedAttributes, and sorting, printing and path
        // building all read names.
        registerAttributeName("name");
		return configurationName;
	}

	public TreeNode getParent()
	{
		return parent;
	}

	/**
	 * Gets the path to the root configuration element. The path components are separated with ","
	 * like "Typ4SGroupConfig,Typ4SGroup,GeneralProperiesGroup,Portnumber"
	 * @return the path to the root configuration
	 */
	public String getPathToRoot()
	{
		// Built from the root down and joined with ",", e.g. "Root,Net,Port". It reads
		// configurationName directly, so no attribute is marked requested.
		ConfigurationElement root = this;
		StringBuffer path = new StringBuffer( 256 );
		path.append( configurationName );
		while ( root.getParent() != null ) {
			root = (ConfigurationElement) root.getParent();
			path.insert( 0, ',' );

			path.insert( 0, root.configurationName );
		}

		return path.toString();
	}

	/**
	 * Gets the root configurationElement for this element.
	 * @return the root of this element
	 */
	public ConfigurationElement getRoot()
	{
		ConfigurationElement root = this;
		while ( root.getParent() != null ) {
			root = (ConfigurationElement) root.getParent();
		}
		return root;
	}

	/**
	 * Get a character value from a Hex-Char definition, e.g. "0x41".
	 * 
	 * @param attributeName  the name of the attribute
	 * 
	 * @return  a single character composed of the two hex digits
	 *          
	 * @throws  ConfigurationException  If the value string does not have exactly 4
	 *                                  characters, if it cannot be decoded as a byte,
	 *                                  or if ConfigurationElement does not contain the given Attribute
	 */
	public char getCharFromHexValue( String attributeName ) throws ConfigurationException
	{
		String s = getStringValueAt( attributeName, 0 );
		// Needs exactly four characters, as in "0x41", which gives the character with code 0x41.
		// Byte.decode accepts only -128 to 127, so "0x80" and above throw.
		if ( s == null || s.length() != 4 ) 
		{
			throw new ConfigurationException( "Illegal value for attribute: " + attributeName + ": " + s + ". Configuration: " + getPathToRoot() );
		}
		
		try 
		{
			return (char)Byte.decode( s ).byteValue();
		} 
		catch ( Exception e ) 
		{
			throw new ConfigurationException( "Illegal value for attribute: " + attributeName + ": " + s + ". Configuration: " + getPathToRoot(), e );
		}
	}

	/**
	 * Gets the String value of the first attribute
	 *
	 * @param attributeName the attribute name
	 * @return the String value
	 * @throws ConfigurationException exception describing a particular configuration error
	 */
	public String getStringValue( String attributeName ) throws ConfigurationException
	{
		return getStringValueAt( attributeName, 0 );
	}

	/**
	 * Gets the String value of the first attribute or the default value if the attribute does not
	 * exist.
	 *
	 * @param attributeName the attribute name
	 * @return the String value
	 * @throws ConfigurationException exception describing a particular configuration error
	 */
	public String getStringValue( String attributeName, String default_value ) throws ConfigurationException
	{
		KeyString attributeKey = new KeyString( attributeName );
		if ( checkForAttribute( attributeKey ) ) {
			return getStringValueAt( attributeKey, 0 );
		}
		else {
            registerAttributeLowerCaseName(attributeKey.getLCaseKey());
			return default_value;
		}
	}

	/**
	 * Gets a String attribute value at a special index in the attribute value index.
	 * Indexing starts with 0.
	 *
	 * @param attributeName the attribute name
	 * @param index the index
	 * @return the String value
	 * @throws ConfigurationException exception describing a particular configuration error
	 */
	public String getStringValueAt( String attributeName, int index ) throws ConfigurationException
	{
		return getStringValueAt( new KeyString( attributeName ), index );
	}

	private final String getStringValueAt( KeyString attributeKey, int index ) throws ConfigurationException
	{
		Object value = getValueAt( attributeKey, index );
		// A null value is returned as an empty string.
		if ( value != null ) {
			return value.toString();
		}
		else {
			return "";
		}
	}

	/**
	 * Gets the number of attribute values stored for an attribute.
	 *
	 * @param attributeName the name of the attribute
	 * @return the number of values of this attribute
	 * throw ConfigurationException exception describing a particular configuration error
	 */
	public int getValueCount( String attributeName ) throws ConfigurationException
	{
		// Does not mark the attribute as requested. The error names only this element, not its
		// path.
		Vector<?> attribute = (Vector<?>) attributes.get( new KeyString( attributeName ) );
		if ( attribute == null ) {
			throw new ConfigurationException( "The required attribute '" + attributeName + "' is not found in '"
					+ getName() + "'!" );
		}
		else {
			return attribute.size();
		}
	}

	private Object getValueAt( KeyString attributeKey, int index ) throws ConfigurationException
	{
		Vector attribute = getAttributeWithCheck( attributeKey);
		// A negative index passes this check and makes elementAt throw
		// ArrayIndexOutOfBoundsException.
		if ( attribute.size() <= index ) {
			StringBuffer errorMessage = new StringBuffer();
			errorMessage.append( "The index given for attribute '" );
			errorMessage.append( attributeKey.toString() );
			errorMessage.append( "' in '" );
			errorMessage.append( getPathToRoot() );
			errorMessage.append( "' is out of range!" );
			throw new ConfigurationException( errorMessage.toString() );
		}
		else {
			return attribute.elementAt( index );
		}
	}

	/**
	 * @param c the element to look for
	 * @return true if the element is already a child of this configuration
	 */
	private final boolean isExisting( ConfigurationElement c )
	{
		return children.contains( c );
	}

	/**
	 * @param name the child name
	 * @return true if a child with the given name exists (case-insensitive)
	 */
	public boolean isExisting( String name )
	{
		assertNoWhitespaceInName( name );

		for ( int i = 0; i < children.size(); i++ ) {
			ConfigurationElement childElement = children.elementAt( i );
			if ( name.equalsIgnoreCase( childElement.getName() ) ) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isLeaf()
	{
		if ( children.size() > 0 ) {
			return false;
		}
		else {
			return true;
		}
	}

	/**
	 * Removes the attribute from the ConfigurationElement.
	 * ConfigurationElement will stay unchanged, if there is no such Attribute.
	 *
	 * @param attributeName the name of the attribute to remove.
	 */
	public void removeAttribute( String attributeName )
	{
		assertNoWhitespaceInName( attributeName );
		KeyString key = new KeyString( attributeName );

		attributes.remove( key );

		// originalAttributeKeys holds Strings, and Vector.remove calls equals on the KeyString.
		// That equals accepts a String ignoring case, so this removes the first stored spelling
		// that matches, e.g. "Port" for the name "port".
		originalAttributeKeys.remove( key );
	}

	/**
	 * @param attributeName the name of the attribute.
	 */
	public boolean isAttributeExisting( String attributeName )
	{
		assertNoWhitespaceInName( attributeName );
		KeyString key = new KeyString( attributeName );
		return attributes.containsKey( key );
	}

	/**
	 * Removes the named child from this configuration element.
	 *
	 * @param name the name of the child to remove
	 * @throws ConfigurationException Exception describing a configuration error
	 */
	public void removeChild( String name ) throws ConfigurationException
	{
		assertNoWhitespaceInName( name );
		boolean found = false;

		for ( int i = 0; i < children.size(); i++ ) {
			// Only the first child whose name matches ignoring case is removed.
			if ( children.elementAt( i ).getName().equalsIgnoreCase( name ) ) {
				children.removeElementAt( i );
				found = true;
				break;
			}
		}

		if ( !found ) {
			throw new ConfigurationException( "The child '" + name + "' could not be removed\nfrom '" + getName()
					+ "' because it was not found!" );
		}
	}

	/**
	 * Removes all children of this ConfiurationElement
	 */
	public void removeAllChild()
	{
		children.clear();
	}

	/**
	 * Removes the given child from this configuration element.
	 *
	 * @param ce the child to remove
	 * @throws ConfigurationException Exception describing a configuration error
	 */
	public void removeChild( ConfigurationElement ce ) throws ConfigurationException
	{
		if ( !children.remove( ce ) ) {
			throw new ConfigurationException( "The child '" + ce.getName() + "' could not be removed\nfrom '" + getName()
					+ "' because it was not found!" );
		}
	}

	/**
	 * Removes the child at the given position from this configuration element.
	 *
	 * @param i - a <code>int</code> with the position
	 * @throws ConfigurationException Exception describing a configuration error
	 */
	void removeChild( int i ) throws ConfigurationException
	{
		// A negative position passes this check and Vector.remove throws
		// ArrayIndexOutOfBoundsException.
		if ( i >= children.size() )
			throw new ConfigurationException( "The child at position " + i + " can not be removed. Illegal position!" );
		children.remove( i );
	}

	/**
	 * Adds an body to the configuration.
	 *
	 * @param obj Object containing body
	 */
	public void setBody( Object obj )
	{
		this.body = obj;
	}

	/**
	 * Adds an Object to the body. If the body is still null, the object becomes the body;
	 * otherwise its string form is appended.
	 *
	 * @param obj Object to add to the body
	 */
	public void addBody( Object obj )
	{
		// The first object is kept as given. Any later one turns the body into a String by
		// concatenation: "ab" followed by "cd" gives "abcd".
		if ( body == null )
			body = obj;
		else // append new object to current body String
		body = body + obj.toString();
	}

	/**
	 * Sets a comment for this configuration.
	 *
	 * @param comment - a <code>String</code> with the comment
	 */
	public void setComment( String comment )
	{
		this.comment = comment;
	}

	/**
	 * Sets the definition ID of this configuration.
	 *
	 * @param ndf - a String containing the definition ID
	 */
	public void setDefinitionID( String ndf )
	{
		definitionID = ndf;
	}

	/**
	 * Sets the version of this Configuration.
	 * @param version the configuration version
	 */
	public void setConfigurationVersion( String version )
	{
		configurationVersion = version;
	}

	/**
	 * Sets the name of this configuration.
	 *
	 * @param name - a <code>String</code> with the name
	 */
	public void setName( String name )
	{
		// Stored as given, without fixTagName.
		this.configurationName = name;
	}

	/**
	 * Sets the parent of a configuration element.
	 *
	 * @param parent - the parent <code>ConfigurationElement</code>
	 */
	public void setParent( ConfigurationElement parent )
	{
		this.parent = parent;
	}

	/**
	 * Sets the value at a specified index in the attribute Vector.
	 *
	 * @param attributeName the name of the attribute.
	 * @param newValue the new value
	 * @param index the index in the Vector
	 * @throws ConfigurationException thrown if something's wrong
	 */
	public void setValueAtIndex( String attributeName, String newValue, int index ) throws ConfigurationException
	{
		// Lookup ignores case and does not mark the attribute as requested.
		Vector v = getAttribute_( attributeName );
		if ( v == null ) {
			throw new ConfigurationException( "The attribute '" + attributeName + "' was not found in '" + configurationName
					+ "'!" );
		}

		if ( index < 0 ) {
			throw new ConfigurationException( "The given index for attribute '" + attributeName + "' is\n" + "out of range ( "
					+ index + " < 0 ). Value was not set!" );
		}

		if ( index >= v.size() ) {
			throw new ConfigurationException( "The given index for attribute '" + attributeName + "' is\n" + "out of range ( "
					+ index + " < 0 ). Value was not set!" );
		}

		// Remove all characters from the new value, if the character is not in the range of space and a non visible character
		v.setElementAt( removeIllegalCharacters( newValue ), index );
	}

	/**
	 * Returns the configuration as a string.
	 *
	 * @return the string
	 */
	@Override
	public String toString()
	{
		return toString( false, true, false );
	}

	/**
	 * Returns the configuration as a string.
	 *
	 * @return the string
	 */
	public String toString( boolean suppressChilds, boolean suppressComments )
	{
		return toString( suppressChilds, suppressComments, false );
	}

	public String toString( boolean suppressChilds, boolean suppressComments, boolean sortAttributes )
	{
		// With a "name" attribute, its first value follows the element name, e.g. "Input: In1
		// Attributes: {...}".
		if ( !checkForAttribute( "name" ) ) {
			return getName() + " Attributes: " + getAttributesString( sortAttributes )
					+ ( ( ( suppressChilds ) || ( getAllChildren() == null ) || ( getAllChildren().size() == 0 ) ) ? ""
							: " Children: " + getAllChildren() )
					+ ( ( suppressComments || getComment() == null ) ? "" : getComment() );
		}

		return getName() + ": " + (String) getAttribute_( "name" ).elementAt( 0 ) + " Attributes: " + getAttributesString( sortAttributes )
				+ ( ( ( suppressChilds ) || ( getAllChildren() == null ) || ( getAllChildren().size() == 0 ) ) ? ""
						: " Children: " + getAllChildren() )
				+ ( ( suppressComments || getComment() == null ) ? "" : getComment() );
	}

	private String getAttributesString( boolean sortAttributes )
	{
		if ( !sortAttributes ) {
			return String.valueOf( attributes );
		}

		// Same "{k=v, k=v}" shape as Hashtable.toString, but in key order, e.g. "{a=[1], b=[x,
		// y]}".
		StringBuilder sb = new StringBuilder( 1024 );
		sb.append( "{" );
		ArrayList<KeyString> keys = new ArrayList<KeyString>( attributes.keySet() );
		Collections.sort( keys, new KeyStringComparator() );
		for ( KeyString key : keys ) {
			sb.append( key ).append( "=" ).append( attributes.get( key ) ).append( ", " );
		}
		if ( keys.size() > 0 ) {
			// Drops the trailing ", " after the last entry.
			sb.delete( sb.length() - 2, sb.length() );
		}
		sb.append( "}" );

		return sb.toString();
	}

	String getBodyComment()
	{
		return bodyComment;
	}

	void setBodyComment( String bodyComment )
	{
		this.bodyComment = bodyComment;
	}

	/**
	 * This is a recursive mergeing algorithm which merges all sub configuration elements
	 * of cfg2 into this element
	 * @param cfg2 ConfigurationElement, which will be merged into this element
	 * @param overwrite boolean, if true, all attributes existing in cfg2 will be copied and will overwrite existing ones
	 * @return boolean true, if the configuration has been changed
	 * @throws ConfigurationException
	 */
	public boolean mergeConfiguration( ConfigurationElement cfg2, boolean overwrite ) throws ConfigurationException
	{
		return mergeConfiguration( cfg2, overwrite, "name" );
	}

	/**
	 * This is a recursive mergeing algorithm which merges all sub configuration elements
	 * of cfg2 into this element
	 * @param cfg2 ConfigurationElement, which will be merged into this element
	 * @param overwrite boolean, if true, all attributes existing in cfg2 will be copied and will overwrite existing ones
     * @param disableNewChilds disables new Elements by setting enabled=false
	 * @return boolean true, if the configuration has been changed
	 * @throws ConfigurationException
	 */
	public boolean mergeConfiguration( ConfigurationElement cfg2, boolean overwrite, boolean disableNewChilds )
	throws ConfigurationException 
	{
		return mergeConfiguration( cfg2, overwrite, "name", disableNewChilds );
	}

	  /**
     * This is a recursive mergeing algorithm which merges all sub configuration elements
     * of cfg2 into this element.<br>
     * Children whose configuration name is contained in mergeExcludes are excluded from the
     * update.<b> If cfg2 is <code>null</code> no update will be done!</b><br>
     *
     * @param cfg2
     *            ConfigurationElement, which will be merged into this element
     * @param overwrite
     *            boolean, if true, all attributes existing in cfg2
     *            will be copied and will overwrite existing ones
     * @param disableNewChilds disables new Elements by setting enabled=false
     * @param mergeExcludes
     *            - the names of the child configurations to skip
     * @return boolean true, if the configuration has been changed
     * @throws ConfigurationException
     */
    public boolean mergeConfiguration( ConfigurationElement cfg2, boolean overwrite, boolean disableNewChilds, String[] mergeExcludes )
        throws ConfigurationException
    {
        return mergeConfiguration( cfg2, overwrite, new String[] { "name" }, true, disableNewChilds, mergeExcludes );
    }

	/**
	 * This is a recursive mergeing algorithm which merges all sub configuration elements
	 * of cfg2 into this element
	 * @param cfg2 ConfigurationElement, which will be merged into this element
	 * @param overwrite boolean, if true, all attributes existing in cfg2 will be copied and will overwrite existing ones
	 * @param idAttribute attribute name which is used to identify two entites with the same name
	 * @return boolean true, if the configuration has been changed
	 * @throws ConfigurationException
	 */
	public boolean mergeConfiguration( ConfigurationElement cfg2, boolean overwrite, String idAttribute )
	throws ConfigurationException
	{
		return mergeConfiguration( cfg2, overwrite, new String[] { idAttribute }, true, false );
	}

	  /**
     * This is a recursive mergeing algorithm which merges all sub configuration elements
     * of cfg2 into this element
     *
     * @param cfg2
     *            ConfigurationElement, which will be merged into this element
     * @param overwrite
     *            boolean, if true, all attributes existing in cfg2
     *            will be copied and will overwrite existing ones
     * @param idAttribute attribute name which is used to identify two entites
     *            with the same name
     * @param disableNewChilds disables new Elements by setting enabled=false
     * @return boolean true, if the configuration has been changed
     * @throws ConfigurationException
     */
    private boolean mergeConfiguration( ConfigurationElement cfg2, boolean overwrite, String idAttribute,
        boolean disableNewChilds ) throws ConfigurationException
    {
        return mergeConfiguration( cfg2, overwrite, new String[] { idAttribute }, true, disableNewChilds );
    }

	/**
	 * This is a recursive mergeing algorithm which merges all sub configuration elements
	 * of cfg2 into this element
	 * @param cfg2 ConfigurationElement, which will be merged into this element
	 * @param overwrite boolean, if true, all attributes existing in cfg2 will be copied and will overwrite existing ones
	 * @param idAttributes an array containing the attributes, which are used to identify an child as allready existing.
	 * 	all attributes in order e.g. name/IP
	 * @param useFirstMatchingIDOnly boolean, if true, then only the first matching id pair ( 1. name pair, 2. IP pair) in both
	 * 	must match, other id pairs are than ignored
	 * @return boolean true, if the configuration has been changed
	 * @throws ConfigurationException
	 */
	public boolean mergeConfiguration( ConfigurationElement cfg2, boolean overwrite, String[] idAttributes,
			boolean useFirstMatchingIDOnly ) 
	throws ConfigurationException
	{
		return mergeConfiguration( cfg2, overwrite, idAttributes, useFirstMatchingIDOnly, false );
	}

	/**
	 * This is a recursive mergeing algorithm which merges all sub configuration elements
	 * of cfg2 into this element
	 * @param cfg2 ConfigurationElement, which will be merged into this element
	 * @param overwrite boolean, if true, all attributes existing in cfg2 will be copied and will overwrite existing ones
	 * @param idAttributes an array containing the attributes, which are used to identify an child as allready existing.
	 * 	all attributes in order e.g. name/IP
	 * @param useFirstMatchingIDOnly boolean, if true, then only the first matching id pair ( 1. name pair, 2. IP pair) in both
	 * 	must match, other id pairs are than ignored
	 * @param disableNewChilds disables new Elements by setting enabled=false
	 * @return boolean true, if the configuration has been changed
	 * @throws ConfigurationException
	 */
	public boolean mergeConfiguration( ConfigurationElement cfg2, boolean overwrite, String[] idAttributes,
			boolean useFirstMatchingIDOnly, boolean disableNewChilds ) throws
	ConfigurationException
	{
		return mergeConfiguration( cfg2, overwrite, idAttributes, useFirstMatchingIDOnly, disableNewChilds, null );
	}

	/**
	 * This is a recursive mergeing algorithm which merges all sub configurationelements
	 * of cfg2 into this element
	 *
	 * @param cfg2
	 *            ConfigurationElement, which will be merged into this element
	 * @param overwrite
	 *            boolean, if true, all attributes existing in cfg2
	 *            will be copied and will overwrite existing ones
	 * @param idAttributes
	 *            an array containing the attributes, which are used to identify
	 *            an child as allready existing. all attributes in order e.g.
	 *            name/IP
	 * @param useFirstMatchingIDOnly
	 *            boolean, if true, then only the first matching id pair ( 1.
	 *            name pair, 2. IP pair) in both must match, other id pairs
	 *            are than ignored
	 * @param disableNewChilds
	 *            disables new Elements by setting enabled=false
     * @param idExcludes
     *            an array containing the names of configurations which should
     *            be excluded from the merge.
     * @return boolean true, if the configuration has been changed
	 * @throws ConfigurationException
	 */
	public boolean mergeConfiguration( ConfigurationElement cfg2, boolean overwrite, String[] idAttributes,
			boolean useFirstMatchingIDOnly, boolean disableNewChilds, String[] idExcludes )
			throws ConfigurationException
		{
			return _mergeConfiguration( cfg2, overwrite, idAttributes, useFirstMatchingIDOnly, disableNewChilds,
					idExcludes, 0, getMaxMergeDepth() );
		}

	/**
	 * Core of every mergeConfiguration overload. Attributes of cfg2 are copied first, then each
	 * child of cfg2 is merged into a matching child here or attached as a new one. Returns true as
	 * soon as any attribute is written or any child is added, even if the written values equal the
	 * old ones.
	 */
	private boolean _mergeConfiguration( ConfigurationElement cfg2, boolean overwrite, String[] idAttributes,
			boolean useFirstMatchingIDOnly, boolean disableNewChilds, String[] idExcludes, int currentDepth, int maxDepth )
		throws ConfigurationException
	{
		boolean changed = false;
		if ( cfg2 == null ) {
			return changed;
		}

		// Depth counts levels of this recursion, starting at 1 for the element merged into
		// directly. With maxDepth 1, this element's attributes are merged and unmatched children
		// are attached, but matched children return at once at depth 2. A maxDepth of 0 changes
		// nothing. New children are attached with their whole subtree whatever the depth.
		if ( ++currentDepth > maxDepth ) {
			return changed;
		}

		Set<Map.Entry<KeyString, Vector<?>>> attributes = cfg2.attributes.entrySet();
		for ( Map.Entry<KeyString, Vector<?>> entry : attributes ) {
			KeyString key = entry.getKey();
			String name = key.key;
			// Names match case-insensitively through KeyString, so with overwrite false an
			// existing "Port" keeps its value against an incoming "port".
			if ( !overwrite && checkForAttribute( name ) ) {
				continue;
			}

			Vector values = entry.getValue();
			// values is a raw Vector, so the Vector overload runs and stores cfg2's own vector
			// here. Later changes through either element show up in both.
			addAttribute( name, values );
			changed = true;
		}

		Vector<ConfigurationElement> children = cfg2.getAllChildren();
		ConfigurationElement existingChildren = new ConfigurationElement();
		existingChildren.children.addAll( this.children );
		for ( int i = 0; i < children.size(); i++ ) {
			boolean merged = false;
			ConfigurationElement childToMerge = children.get( i );
			// whether this child must be excluded from merge
			// procedure
			boolean mustExclude = false;
			// Exclusion compares the child's element name ignoring case, not any id attribute.
			if ( idExcludes != null ) {
				for ( int j = 0; j < idExcludes.length; j++ ) {
					if ( childToMerge.getName().equalsIgnoreCase( idExcludes[j] ) ) {
						mustExclude = true;
						break;
					}
				}
			}

			if ( !mustExclude ) {
				ConfigurationElement[] childCfgs = existingChildren.getAllChildrenWithName( childToMerge.getName() );

				// With several same-named children here, every child that areSameChilds accepts is
				// merged, not just the first one.
				if ( childCfgs.length > 1 ) {
					for ( int k = 0; k < childCfgs.length; k++ ) {
						if ( areSameChilds( childCfgs[k], childToMerge, idAttributes, useFirstMatchingIDOnly ) ) {
							boolean childChanged = childCfgs[k]._mergeConfiguration( childToMerge, overwrite,
									idAttributes, useFirstMatchingIDOnly, disableNewChilds, idExcludes, currentDepth,
									maxDepth );

							changed = changed || childChanged;
							merged = true;
						}
					}

					// no merge match found so it must be an new ConfigurationElement
					if ( !merged ) {
						if ( disableNewChilds )
							addChildSetDisabled( childToMerge );
						else
							addChild( childToMerge );
						changed = true;
					}

				}
				else if ( childCfgs.length > 0 && childCfgs[0] != null ) {
					boolean childChanged = childCfgs[0]._mergeConfiguration( childToMerge, overwrite, idAttributes,
							useFirstMatchingIDOnly, disableNewChilds, idExcludes, currentDepth, maxDepth );

					changed = changed || childChanged;
				}
				else { // else, no corresponding child->add new
					// The cfg2 child instance itself is attached, not a copy, and its parent field
					// is left unchanged. addChildSetDisabled also rewrites that instance's enabled
					// value.
					if ( disableNewChilds )
						addChildSetDisabled( childToMerge );
					else
						addChild( childToMerge );
					changed = true;
				}
			}
		}

		return changed;
	}

	/**Checks if this *Cfg contains any Non ASCII Strings in Keys, Values or Childnames
	 * @return boolean true if any non ascii string is inside
	 */
	boolean containsNonASCIIChars()
	{
		return _containsNonASCIIChars( this );
	}

	private boolean _containsNonASCIIChars( ConfigurationElement ce )
	{
		if ( StringTool.containsNonASCIIChars( ce.getName() ) ) {
			return true;
		}

		Enumeration en = ce.getAttributes();

		while ( en.hasMoreElements() ) {
			String attributeName = en.nextElement().toString();

			if ( StringTool.containsNonASCIIChars( attributeName ) ) {
				return true;
			}

			String[] attributeValues = new String[0];
			try {
				attributeValues = ce.getAttributeAsStringArray( attributeName );
			}
			catch ( Exception e ) { // ignore
			}

			for ( int i = 0; i < attributeValues.length; i++ ) {
				if ( StringTool.containsNonASCIIChars( attributeValues[i] ) ) {
					return true;
				}
			}
		}

		Vector childs = ce.getAllChildren();
		if ( ( childs != null ) && ( childs.size() > 0 ) ) {
			for ( int i = 0; i < childs.size(); i++ ) {
				if ( _containsNonASCIIChars( (ConfigurationElement) childs.get( i ) ) ) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * This method replaces all occurences of the names of itself, all subchilds and
	 * all attributenames with the String from the provided map.
	 * One use is to get rid of all umlauts in configuration names.
	 * @param nameMap a map containing all old and new names. the old names are
	 * used as keys, the new names are used as values. In the end no key/name
	 * from oldNames should appear again...
	 */
	public void correctConfigurationNames( Map nameMap )
	{
		if ( ( nameMap == null ) || ( nameMap.isEmpty() ) ) {
			return; // nothing to do...
		}

		// setName
		Object o = nameMap.get( getName() );
		// Lookups in nameMap are exact and case-sensitive, and its values must be Strings.
		if ( o != null ) {
			setName( (String) o );
		}

		// correct all childnames
		Vector childs = getAllChildren();
		if ( ( childs == null ) || ( childs.size() < 1 ) ) {
			// do nothing
		}
		else {
			for ( int i = 0; i < childs.size(); i++ ) {
				( (ConfigurationElement) childs.get( i ) ).correctConfigurationNames( nameMap );
			}
		}

		// correct all attributeNames
		Enumeration en = attributes.keys();
		while ( en.hasMoreElements() ) {
			KeyString attributeKey = (KeyString) en.nextElement();
			String attributeName = attributeKey.toString();

			String nameMapValue = (String) nameMap.get( attributeName );
			if ( nameMapValue != null ) // name has to be replaced -> remove old name (and attribute value pair) and add new one
			{
				// A rename is skipped when the new name already exists ignoring case, so no
				// attribute is overwritten. The new name goes to the end of the order list.
				if ( !checkHashtableForKeyString( attributes, nameMapValue ) ) {
					attributes.put( new KeyString( nameMapValue ), attributes.get( attributeKey ) );
					originalAttributeKeys.add( nameMapValue );

					// remove old attributes
					attributes.remove( attributeKey );
					originalAttributeKeys.remove( attributeName );
				}
			}
		}

		// correct attributeComments
		en = attributeComments.keys();
		while ( en.hasMoreElements() ) {
			KeyString attributeKey = (KeyString) en.nextElement();
			String attributeName = attributeKey.toString();

			String nameMapValue = (String) nameMap.get( attributeName );
			if ( nameMapValue != null ) // name has to be replaced -> remove old name (and attribute value pair) and add new one
			{
				if ( !checkHashtableForKeyString( attributeComments, nameMapValue ) ) {
					attributeComments.put( new KeyString( nameMapValue ), attributeComments.get( attributeKey ) );
					attributeComments.remove( attributeKey );
				}
			}
		}
	}

	/**
	 * Linear scan comparing lower-case forms; every key of hashTable must be a KeyString.
	 */
	private boolean checkHashtableForKeyString( Hashtable hashTable, String key )
	{
		String lowerCaseKey = key.toLowerCase();
		Enumeration en = hashTable.keys();
		while ( en.hasMoreElements() ) {
			if ( ( (KeyString) en.nextElement() ).getLCaseKey().equals( lowerCaseKey ) ) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Decides whether two same-named children stand for the same entity. Each entry in ids is
	 * tried in order. An entry is a plain attribute name, a composite "a&b", or a sub-child
	 * reference "{Sub->attr}". Values are compared ignoring case.
	 */
	private boolean areSameChilds( ConfigurationElement childCfg, ConfigurationElement childToMerge, String[] ids,
			boolean useFirstMatchingIDOnly ) throws ConfigurationException
	{
		if ( !childCfg.getName().toLowerCase().equals( childToMerge.getName().toLowerCase() ) ) {
			return false; // cannot be the same child because of name
		}

		if ( ids == null || ids.length < 1 ) {
			throw new ConfigurationException( "Invalid id attribute specified (null)" );
		}

		boolean foundID = false;
		for ( int i = 0; i < ids.length; i++ ) {
			String chName = "";
			String chTMName = "";
            // Composite id: every part must have a non-empty value on both sides, otherwise the
            // whole id is skipped. Example: "host&port" with host=srv1 and port=80 gives "srv1&80"
            // on each side for comparison.
            if ( ids[i].indexOf( '&' ) != -1 ) {
                String id = ids[i];
                while ( !id.equals( "" ) ) {
                    int p = id.indexOf( '&' );
                    String c1 = childCfg.getStringValue( id.substring( 0, ( p == -1 ? id.length() : p ) ), "" );
                    String c2 = childToMerge.getStringValue( id.substring( 0, ( p == -1 ? id.length() : p ) ), "" );
                    if ( c1.equals( "" ) || c2.equals( "" ) ) {
                        chName = null;
                        chTMName = null;
                        break;
                    }
                    chName += ( chName.equals( "" ) ? "" : "&" ) + c1;
                    chTMName += ( chTMName.equals( "" ) ? "" : "&" ) + c2;
                    if ( p == -1 )
                        id = "";
                    else
                        id = id.substring( p + 1 );
                }
            }
            else if ( ( ids[i].indexOf( '{' ) != -1 ) && ( ids[i].indexOf( '}' ) != -1 ) && ( ids[i].indexOf( "->" ) != -1 ) ) {
                String subChildName = ids[i].substring( ids[i].indexOf( '{' ) + 1, ids[i].indexOf( "->" ) );
                String subChildAttribute = ids[i].substring( ids[i].indexOf( "->" ) + 2, ids[i].indexOf( '}' ) );
                ConfigurationElement[] subChilds = childCfg.getAllChildrenWithName( subChildName );
                if ( subChilds != null ) {
                    for ( int xi = 0; xi < subChilds.length; xi++ ) {
                        String vv = subChilds[xi].getAttributeAsString( subChildAttribute, "," );
                        chName += ( chName.equals( "" ) ? "" : "&" ) + ( vv == null ? "" : vv );
                    }
                }
                subChilds = childToMerge.getAllChildrenWithName( subChildName );
                if ( subChilds != null ) {
                    for ( int xi = 0; xi < subChilds.length; xi++ ) {
                        String vv = subChilds[xi].getAttributeAsString( subChildAttribute, "," );
                        chTMName += ( chTMName.equals( "" ) ? "" : "&" ) + ( vv == null ? "" : vv );
                    }
                }
            }
			else {
				chName = childCfg.getStringValue( ids[i], null );
				chTMName = childToMerge.getStringValue( ids[i], null );
			}
			// An id that is missing or empty on either side gives no verdict, and the next id is
			// tried.
			if ( chName == null || chName.equals( "" ) || chTMName == null || chTMName.equals( "" ) ) {
				continue;
			}
			if ( chName.toLowerCase().equals( chTMName.toLowerCase() ) ) {
				return true;
			}
			// Records the first id present on both sides but with different values. With
			// useFirstMatchingIDOnly, that id alone decides and the result is false.
			if ( !foundID ) {
				foundID = true;
				if ( useFirstMatchingIDOnly ) {
					break;
				}
			}
		}

		// No id was present on both sides, so the children cannot be told apart. The merge is
		// aborted with an exception instead of picking one.
		if ( !foundID ) {
			StringBuffer b = new StringBuffer( "[" + ids[0] );
			for ( int i = 1; i < ids.length; i++ ) {
				b.append( ", " + ids[i] );
			}
			throw new ConfigurationException( "Can't merge configuration. "
			+ "Ambiguous child, because no identifier attribute was found. " + childCfg.getPathToRoot() + " "
			+ b.toString() + "]" );
		}

		return false;
	}

	/**
	 * @return Returns the useCRBetweenAttributes.
	 */
	boolean isUseCRBetweenAttributes()
	{
		return useCRBetweenAttributes;
	}

	/**
	 * This switch (if true) ensures a line break between attributes when printing this ConfigElement.
	 * This is by default set to false.
	 *
	 * @param useCRBetweenAttributes The useCRBetweenAttributes to set.
	 */
	public void setUseCRBetweenAttributes( boolean useCRBetweenAttributes )
	{
		this.useCRBetweenAttributes = useCRBetweenAttributes;
	}

	/**
	 * @return Returns the maxAttributeLineLength.
	 */
	int getMaxAttributeLineLength()
	{
		return maxAttributeLineLength;
	}

	/**
	 * Sets the max. Line length for the printing of attributes. (Defaults to 80 characters per Line)
	 * @param maxAttributeLineLength The maxAttributeLineLength to set.
	 */
	public void setMaxAttributeLineLength( int maxAttributeLineLength )
	{
		this.maxAttributeLineLength = maxAttributeLineLength;
	}

	/**
	 * Returns the character encoding of the configuration file if specified.
	 * @return the character encoding, or null
	 */
	public String getCharacterEncoding()
	{
		return characterEncoding;
	}

	/**
	 * Sets the character encoding of the configuration file
	 * @param characterEncoding the character encoding
	 */
	public void setCharacterEncoding( String characterEncoding )
	{
		this.characterEncoding = characterEncoding;
	}

	/**
	 * @return Returns the maxMergeDepth.
	 */
	private int getMaxMergeDepth()
	{
		return maxMergeDepth;
	}

	/**
	 * @param maxMergeDepth The maxMergeDepth to set.
	 */
	public void setMaxMergeDepth( int maxMergeDepth )
	{
		this.maxMergeDepth = maxMergeDepth;
	}

	void removeTransientChilds()
	{
		Vector<ConfigurationElement> allChilds = getAllChildren();
		for ( int j = 0; j < allChilds.size(); j++ ) {
			ConfigurationElement child = allChilds.get( j );
				try {
					// A TRANSIENT value other than exactly "true" or "false" throws. That child is
					// kept and searched like a non-transient one.
					if ( child.getBooleanValue( TRANSIENT_KEY, false ) ) {
						removeChild( child );
						// the next child has moved to index j
						j--;
					}
					else {
					    child.removeTransientChilds();
					}
				}
				catch ( ConfigurationException ce ) {
					child.removeTransientChilds();
				}
		}
	}

	 /**
     * Removes all characters from the string, if the character is not in the
     * range of space (ascii: 32) and a non visible character.
     *
     * @param value
     *            the String to check
     * @return checked value
     */
    private String removeIllegalCharacters( String value )
    {
        StringBuffer sb = new StringBuffer();
        if ( value == null )
            return null;
        for ( int i = 0; i < value.length(); i++ )
        {
            char c = value.charAt( i );
            // Drops every character below 0x20, including tab, line feed and carriage return, plus
            // 0x7F and 0xFF. Example: "a\tb\r\n" becomes "ab".
            if ( c < 0x20 || ( c == 0x7F || c == 0xFF ) )
                continue;
            sb.append( c );
        }
        return sb.toString();
    }

    /**
     * Enables/disables the requested attributes. When disabled, the respective
     * operations will have no effect. Nore will the statistics functions take
     * such a configuration element into account. To enable, has to be explicitly
     * called.
     * This method is also called for all the children down the tree.
     *
     * @param enabled
     *            true to enable, false to disable
     */
    public final void setRequestedAttributesEnabled(boolean enabled){
        // Disabling stops further recording but keeps the names already recorded. The setting is
        // passed down to all current children.
        requestedAttributesEnabled = enabled;
        if(children.isEmpty()){
            return;
        }
        for (Iterator iterator = children.iterator(); iterator.hasNext();) {
            ConfigurationElement child = (ConfigurationElement) iterator.next();
            child.setRequestedAttributesEnabled(enabled);
        }
    }

    /**
     * Resets attributes, children and body. Name, parent, comment, attribute comments and
     * definition data are kept.
     */
    public void clear() {
      attributes.clear();
      originalAttributeKeys.clear();
      if ( requestedAttributes != null ) {
          requestedAttributes.clear();
      }
      children.clear();
      body = null;
      bodyComment = null;
    }
}
