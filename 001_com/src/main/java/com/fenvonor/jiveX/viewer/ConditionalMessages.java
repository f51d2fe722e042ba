/*
 * Turns a configuration tree into rules and shows Swing notices for each rule whose conditions
 * match a DICOM object and an attribute map. configure must run first because it builds the rules
 * list. It reads each child element's Condition children into lists of DicomAttributeCondition
 * (for a dicomTag) or MapAttributeCondition (for a columnName). showMessages then tests every rule
 * against every record and fills the rule text from that record's DicomObject. It either joins all
 * hits into one HTML notice or shows one notice per hit, and addRule and removeRule edit the same
 * list afterwards.
 */
package com.fenvonor.jiveX.viewer;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.dict.DicomDictionary;
import com.fenvonor.dicomTk.dict.ElementInformation;
import com.fenvonor.dicomTk.util.config.ConfigHelper;
import com.fenvonor.dicomTk.util.replacer.DicomReplacer;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.tools.conditions.AttributeCondition;
import com.fenvonor.jiveX.tools.conditions.DicomAttributeCondition;
import com.fenvonor.jiveX.tools.conditions.MapAttributeCondition;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class ConditionalMessages
{
	private static final String CONDITION_KEY = "Condition";
	private static final String MESSAGE_KEY = "message";
	private static final String MESSAGE_TYPE_KEY = "messageType";
	private static final String COLUMN_NAME_KEY = "columnName";
	private static final String DICOM_TAG_KEY = "dicomTag";
	private static final String VALUE_KEY = "value";
	private static final String OPERATOR_KEY = "operator";

	private static final String COMBINE_MESSAGES_KEY = "combineMessages";
	private static final String COMBINE_MESSAGE_TITLE_KEY = "combineMessageTitle";

	/**
	 * Created afresh by configure and null until then, so addRule and removeRule need configure to
	 * have been called first.
	 */
	private List<ConditionGroup> rules;
	private JComponent component;
	/**
	 * These defaults are kept when configure gets a null element or the element lacks the keys;
	 * the title is put in front of the combined message text.
	 */
	private boolean combineMessages = true;
	private String combineMessageTitle = "Warning:";

	public ConditionalMessages( JComponent c )
	{
		this.component = c;
	}

	public void configure( ConfigurationElement config ) throws ConfigurationException
	{
		// Replaces any earlier rules, so calling configure again drops rules added through
		// addRule; a null config leaves an empty list and hasRules returns false.
		this.rules = new ArrayList<ConditionGroup>();

		if ( config != null )
		{
			this.combineMessages = config.getBooleanValue( COMBINE_MESSAGES_KEY, this.combineMessages );
			this.combineMessageTitle = config.getStringValue( COMBINE_MESSAGE_TITLE_KEY, this.combineMessageTitle );

			Vector<ConfigurationElement> ruleElements = config.getAllChildren();
			for ( int i = 0; i < ruleElements.size(); i++ )
			{
				ConfigurationElement rule = ruleElements.get( i );
				ConfigurationElement[] conditions = rule.getAllChildrenWithName( CONDITION_KEY );
				// A child element without any Condition child adds no rule and raises no error.
				if ( conditions != null && conditions.length > 0 )
				{
					// Builds one inner list per Condition element, from that element's children.
					List<List<AttributeCondition>> conditionGroups = buildConditionGroups( conditions );
					String message = rule.getStringValue( MESSAGE_KEY );
					int messageType = JOptionPane.WARNING_MESSAGE;
					if ( rule.checkForAttribute( MESSAGE_TYPE_KEY ) )
					{
						// Read only when the attribute is present; JOptionPane.ERROR_MESSAGE (0)
						// and WARNING_MESSAGE (2) are passed as the bounds and the warning type as
						// the fallback.
						messageType = rule.getIntValueMinMaxDefault( MESSAGE_TYPE_KEY, JOptionPane.ERROR_MESSAGE, JOptionPane.WARNING_MESSAGE, messageType );
					}
					this.rules.add( new ConditionGroup( message, conditionGroups, messageType ) );
				}
			}
		}
	}

	private List<List<AttributeCondition>> buildConditionGroups( ConfigurationElement[] conditions ) throws ConfigurationException
	{
		List<List<AttributeCondition>> conditionGroups = new ArrayList<List<AttributeCondition>>();

		for ( int idx = 0; idx < conditions.length; idx++ )
		{
			Vector<ConfigurationElement> conditionElements = conditions[idx].getAllChildren();
			conditionGroups.add( buildConditions( conditionElements ) );
		}

		return conditionGroups;
	}

	/**
	 * Build a List of AttributeConditions.
	 * 
	 * Each element needs either a "dicomTag" or a "columnName" attribute,
	 * a "value" attribute (not needed for the operators "exists" and "existsnot")
	 * and optionally an "operator" attribute (default "=").
	 * 
	 * @param conditions the condition elements
	 * @return the conditions built from the elements
	 * @throws ConfigurationException if an element is invalid
	 */
	private List<AttributeCondition> buildConditions( Vector<ConfigurationElement> conditions ) throws ConfigurationException
	{
		List<AttributeCondition> conditionsList = new ArrayList<AttributeCondition>();

		for ( int i = 0; i < conditions.size(); i++ )
		{
			ConfigurationElement c = conditions.elementAt( i );

			DicomTag tag = null;
			String columnName = null;
			String value = null;
			String operator = "=";

			// The operator is checked against DicomAttributeCondition's rule even when the
			// condition later turns out to use a columnName.
			if ( c.checkForAttribute( OPERATOR_KEY ) )
			{
				operator = c.getStringValue( OPERATOR_KEY );
				if ( !DicomAttributeCondition.isOperatorValid( operator ) )
				{
					throw new ConfigurationException( "Invalid \"" + OPERATOR_KEY + "\" in Configuration: " + c.getPathToRoot() );
				}
			}

			if ( c.checkForAttribute( VALUE_KEY ) )
			{
				value = c.getStringValue( VALUE_KEY );
			}
			else
			{
				// A missing value is allowed only for the exists and existsnot operators, and
				// value then stays null.
				if ( !( "exists".equals( operator ) || "existsnot".equals( operator ) ) )
				{
					throw new ConfigurationException( "Missing \"" + VALUE_KEY + "\" in Configuration: " + c.getPathToRoot() );
				}
			}

			// dicomTag wins when both attributes are given, and columnName is then ignored.
			if ( c.checkForAttribute( DICOM_TAG_KEY ) )
			{
				tag = ConfigHelper.getDicomTag( c, DICOM_TAG_KEY );
			}
			else
			{
				if ( c.checkForAttribute( COLUMN_NAME_KEY ) )
				{
					columnName = c.getStringValue( COLUMN_NAME_KEY );
				}
				else
				{
					throw new ConfigurationException( "Missing \"" + DICOM_TAG_KEY + "\" or \"transmitInfo\" in Configuration: " + c.getPathToRoot() );
				}
			}

			try
			{
				if ( tag != null )
				{
					// The tag must be in the DICOM dictionary; the Exception thrown here is caught
					// below and rewrapped like any other failure in this block.
					final ElementInformation cur = DicomDictionary.instance().searchElement( tag );
					if ( cur == null )
					{
						throw new Exception( "Invalid dicom tag: " + tag.toString() );
					}
					final DicomElement de = cur.createElement();

					if ( value != null )
					{
						// Value checking is switched off before the configured string becomes the
						// element's single value; without a value the element is left as the
						// dictionary created it.
						de.setCheckValuesEnabled( false );
						de.setElementObjects( new String[]
						{ value } );
					}

					conditionsList.add( new DicomAttributeCondition( de, operator ) );
				}
				else
				{
					conditionsList.add( new MapAttributeCondition( columnName, value, operator ) );
				}
			}
			catch ( Exception e )
			{
				// Builds text such as Illegal Value for columnName Modality="X" in Config: <path>
				// reason: <cause>; for an exists condition without a value it shows ="null".
				StringBuffer msgBuf = new StringBuffer( 30 );
				msgBuf.append( "Illegal Value for " );
				if ( tag != null )
				{
					msgBuf.append( DICOM_TAG_KEY ).append( " " ).append( tag.toString() );
				}
				else if ( columnName != null )
				{
					msgBuf.append( COLUMN_NAME_KEY ).append( " " ).append( columnName.toString() );
				}
				msgBuf.append( "=\"" ).append( value ).append( "\"" ).append( " in Config: " );
				msgBuf.append( c.getPathToRoot() ).append( " reason: " ).append( e.getMessage() );
				throw new ConfigurationException( msgBuf.toString() );
			}
		}

		return conditionsList;
	}

	public boolean hasRules()
	{
		return rules != null && rules.size() > 0;
	}

	/**
	 * Duplicates are detected through ConditionGroup's equals.
	 */
	public boolean addRule( ConditionGroup rule )
	{
		if ( !rules.contains( rule ) )
		{
			return rules.add( rule );
		}
		else
		{
			return false;
		}
	}

	public boolean removeRule( ConditionGroup rule )
	{
		// Returns false when the rule is absent; List.remove drops only the first equal entry.
		if ( rules.contains( rule ) )
		{
			return rules.remove( rule );
		}
		else
		{
			return false;
		}
	}
	

	/**
	 * Shows message dialog if condition fits.
	 * @param dObj  the actual dicom object, provides the dicom tags to match
	 * @param key value pairs to match rule attributes (e.g. from a database)
	 */
	public void showMessages( DicomObject dObj, Map key )
	{
		// Wraps the single object and map as one record, so both entry points share the list-based
		// logic below.
		DicomRecord record = new DicomRecord();
		record.dicomObject = dObj;
		record.attributes = key;
		List<DicomRecord> records = new ArrayList<DicomRecord>();
		records.add( record );
		
		showMessages( records );
	}
	
	public void showMessages( List<DicomRecord> recordList )
	{
		// Nothing is shown when there are no rules or no records.
		if (!hasRules() || recordList == null || recordList.isEmpty())
		{
			return;
		}
		
		String title = "JiveX";
		
		if (combineMessages)
		{
			// Collects one entry per matching pair of record and rule, taking records in the outer
			// loop and rules in list order; equal messages from different records are all kept.
			List<String> messages = new ArrayList<String>();
			for (DicomRecord record : recordList)
			{
				for ( int i = 0; i < rules.size(); i++ )
				{
					ConditionGroup currentRule = rules.get( i );
					if ( currentRule.matches( record.dicomObject, record.attributes ) )
					{
						// The rule name is run through DicomReplacer against the record's own
						// DicomObject before it is shown.
						String ruleMessage = DicomReplacer.substitute( currentRule.getName(), record.dicomObject, false );
						messages.add(ruleMessage);
					}
				}
			}
			if (messages.isEmpty())
			{
				return;
			}
			StringBuffer messageText = new StringBuffer ();
			
			messageText.append( "<html>" ).append( combineMessageTitle );
			// With messages A and B the text becomes <html>Warning:<ul><li>A</li><li>B</li></ul>;
			// a single message goes after <br> instead of into a list.
			if (messages.size() > 1)
			{
				messageText.append( "<ul>" );
				for (int i=0; i<messages.size(); i++)
				{
					String currentMessage = messages.get( i  );
					messageText.append( "<li>" ).append( currentMessage ).append( "</li>" );
				}
				messageText.append( "</ul>" );
			}
			else
			{
				messageText.append( "<br>" ).append( messages.get( 0 ) );
			}
			// The combined notice always uses WARNING_MESSAGE, whatever type each rule was
			// configured with.
			VisusOptionPane.showNotice( this.component, messageText.toString(), title, JOptionPane.WARNING_MESSAGE );
		}
		else
		{
			for (DicomRecord record : recordList)
			{
				for ( int i = 0; i < rules.size(); i++ )
				{
					ConditionGroup currentRule = rules.get( i );
					if ( currentRule.matches( record.dicomObject, record.attributes ) )
					{
						// show message to the user
						String ruleMessage = DicomReplacer.substitute( currentRule.getName(), record.dicomObject, false );
						// Each match opens its own notice and passes the rule's getIndex value as
						// the JOptionPane message type.
						VisusOptionPane.showNotice( this.component, ruleMessage, title, currentRule.getIndex() );
					}
				}
			}
		}
		
		
		
	}

}
