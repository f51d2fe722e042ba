/*
 * Renders criteria as HTML lists for display. describe gives a compact view: an atomic criterion
 * becomes one item, and a composite becomes its bold name followed by its direct children, with
 * nested composites shown only by name and the localized operator between siblings. describeSimple
 * walks the whole tree through describeGroup and describeLeaf and marks persistent entries in red.
 * Both paths can turn keys into DICOM element names through resolveDicomName. The static
 * ignoreCaseUsed flag links describeAtomic to the footnote that describe adds.
 */
package com.fenvonor.jiveX.tools.criteria.gui;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.criteria.AtomicCriterion;
import com.fenvonor.dicomTk.criteria.CompositeCriterion;
import com.fenvonor.dicomTk.criteria.Criterion;
import com.fenvonor.dicomTk.dict.DicomDictionary;
import com.fenvonor.dicomTk.dict.ElementInformation;
import com.fenvonor.jiveX.general.data.TransmitInformationFields;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class CriteriaDescriptor
{
	private static final Logger logger = LoggerFactory.getInstance( "jx.rv.criteria.gui.CriteriaDescriptor" );
	/**
	 * Shared by all calls and overwritten by every describeAtomic call, so after a description it
	 * reflects only the last atomic criterion rendered, even if that happened in an earlier call.
	 */
	private static boolean ignoreCaseUsed = false;
	/**
	 * Holds the objects already warned about. Entries are never removed, so a repeated problem
	 * with the same uid is logged only the first time.
	 */
	private static List< Object > warnedObjects = new Vector< Object >();

	private static void warnOnce( Object object, String message )
	{
		if( !warnedObjects.contains( object ) )
		{
			// The object is recorded before the level check, so a warning dropped while warn
			// logging is off is not issued later either.
			warnedObjects.add( object );
			if( logger.warnIsEnabled() )
			{
				logger.warn( message );
			}
		}
	}

	public final static String describe( Criterion criterion, ResourceInterface resources, boolean humanReadable )
	{

		// describe ignores its humanReadable argument and always passes true here, so keys are
		// resolved to dictionary names and operators are localized.
		boolean displayCriterionAsTree = true;

		StringBuilder criterionDescriptionBuilder = new StringBuilder();

		criterionDescriptionBuilder.append( "<html><ul style=\"margin:2px;padding:2px;list-style-type:none\">" );

		if( criterion instanceof AtomicCriterion )
		{
			criterionDescriptionBuilder.append( describeAtomic( ( AtomicCriterion ) criterion, resources, displayCriterionAsTree ) );
		}
		else if( criterion instanceof CompositeCriterion )
		{

			criterionDescriptionBuilder.append( "<b>" ).append( criterion.getName() ).append( "</b>" );
			criterionDescriptionBuilder.append( describeChildren( ( ( CompositeCriterion ) criterion ), resources, displayCriterionAsTree ) );
		}

		criterionDescriptionBuilder.append( "</ul>" );

		// The footnote depends only on the shared flag, so it appears when the last atomic
		// criterion rendered used an ignore-case operation.
		if( ignoreCaseUsed )
		{
			criterionDescriptionBuilder.append( "* = " ).append( resources.getResourceString( "IGNORE_CASE" ) );
		}
		return criterionDescriptionBuilder.toString();
	}

	public final static String describeSimple( Criterion criterion, ResourceInterface resources, boolean humanReadable )
	{
		StringBuilder criterionDescriptionBuilder = new StringBuilder();
		criterionDescriptionBuilder.append( "<html><ul>" );

		if( criterion instanceof AtomicCriterion )
		{
			criterionDescriptionBuilder.append( describeLeaf( ( AtomicCriterion ) criterion, resources, humanReadable ) );
		}
		else if( criterion instanceof CompositeCriterion )
		{
			criterionDescriptionBuilder.append( describeGroup( ( CompositeCriterion ) criterion, resources, humanReadable ) );
		}

		criterionDescriptionBuilder.append( "</ul>" );

		return criterionDescriptionBuilder.toString();
	}

	private static String describeChildren( CompositeCriterion composite, ResourceInterface resources, boolean humanReadable )
	{
		StringBuilder buf = new StringBuilder();
		buf.append( "<ul style=\"margin-left:4px;padding-left:4px;margin-top:0px;padding-top:0px;list-style-type:none\">" );

		int index = 0;
		Vector< Criterion > children = composite.getChildren();
		for( Criterion child : children )
		{
			// index counts from 1, so the operator follows every child but the last: children A, B
			// and C give A op B op C.
			index++;
			if( child instanceof AtomicCriterion )
			{
				buf.append( describeAtomic( ( ( AtomicCriterion ) child ), resources, humanReadable ) );
			}
			else if( child instanceof CompositeCriterion )
			{
				// Nested composites are not expanded here; only their name is listed, as a single
				// item.
				buf.append(
						"<li style=\"margin-left:4px;padding-left:4px;margin-top:0px;padding-top:0px;list-style-type:none\">" );
				buf.append( child.getName() ).append( "</li>" );
			}
			// the operator is placed between two children
			if( index < composite.getChildren().size() )
			{
				buf.append( localizeOperator( composite, resources ) );
			}
		}
		buf.append( "</ul>" );
		buf.append( "</li>" );

		return buf.toString();
	}

	/**
	 * Returns the dictionary element name when key parses as a DICOM tag that the dictionary
	 * knows, and key unchanged in every other case. A tag that parses but is missing from the
	 * dictionary, or an unparsable key that is not a TransmitInformationFields entry, also logs a
	 * warning once per criterion uid.
	 */
	private static String resolveDicomName( String key, AtomicCriterion criterion )
	{
		try
		{
			// try to translate the key
			DicomTag dicomTag = new DicomTag( key ); // humanreadable only if valid
														// Dicom Tag used

			ElementInformation info = DicomDictionary.instance().searchElement( dicomTag );

			if( info != null )
			{
				return info.getElementName();
			}
			else
			{
				if( logger.warnIsEnabled() )
				{
					String message = "CriterionDescription: The criterion '" + criterion.getName() + "' for " + criterion.getType() + " with Dicom Tag '" + key + "' and uid " + criterion.getUid() + " contains no valid Dicom Tag";
					warnOnce( criterion.getUid(), message );
				}
				return key;
			}

		}
		catch( Exception e )
		{
			// error occured during parsing the Dicom tag.
			// if used key is not a valid TransmitInformationField
			// then it was not possible to resolve it

			if( !TransmitInformationFields.isValid( criterion.getKey() ) )
			{
				if( logger.warnIsEnabled() )
				{
					String message = "CriterionDescription: The criterion '" + criterion.getName() + "' for " + criterion.getType() + " with Dicom Tag '" + key + "' and uid " + criterion.getUid() + " could not be parsed";
					warnOnce( criterion.getUid(), message );
				}

			}
			else
			{
				// use the key directly
				return key;
			}
		}
		return key;
	}

	private static String localizeOperator( Criterion criterion, ResourceInterface resources )
	{
		// Falls back to the operation's raw resource key when the resources hold no text for it.
		String resKey = criterion.getOperation().getResourceKey();
		if( resources.getResourceString( resKey ) != null )
		{
			resKey = resources.getResourceString( resKey );
		}
		return resKey;
	}

	private static String describeAtomic( AtomicCriterion atomic, ResourceInterface resources, boolean humanReadable )
	{
		String criterion;

		String resKey = atomic.getOperation().getResourceKey();

		// Checked on the raw resource key before localization, since the localized text need not
		// contain it.
		if( resKey.contains( "IGNORE_CASE" ) )
		{
			ignoreCaseUsed = true;
		}
		else
		{
			ignoreCaseUsed = false;
		}

		if( humanReadable )
		{
			resKey = localizeOperator( atomic, resources );
		}

		criterion = "<li style=\"margin-left:4px;padding-left:4px;margin-top:0px;padding-top:0px;margin-right:4px;padding-right:4px;margin-bottom:0px;padding-bottom:0px \">&nbsp;";

		if( humanReadable )
		{
			criterion += ( resolveDicomName( atomic.getKey(), atomic ) ) + "&nbsp;";
		}
		else
		{
			criterion += "" + atomic.getKey() + "&nbsp;";
		}

		// Each item shows the key or element name, then the bold operator, then the quoted value,
		// separated by non-breaking spaces.
		criterion += "<b>" + resKey + "</b>&nbsp;&quot;" + atomic.getValue().toString() + "&quot;</li>";
		return criterion;
	}

	private static String describeGroup( CompositeCriterion composite, ResourceInterface resources, boolean humanReadable )
	{
		StringBuilder buf = new StringBuilder();
		// A persistent composite gets a red name; its children are still rendered by the usual
		// rules.
		if( composite.isPersistent() )
		{
			buf.append( "<li><b style=\"color:red\">" ).append( composite.getName() ).append( "</b><br>" );
		}
		else
		{
			buf.append( "<li><b>" ).append( composite.getName() ).append( "</b><br>" );
		}
		// The operation appears as its raw resource key here, not localized, whatever
		// humanReadable says.
		buf.append( "<em>operation: " ).append( composite.getOperation().getResourceKey() ).append( "</em>" );
		buf.append( "<ul>" );
		Iterator< Criterion > childIterator = composite.getChildren().iterator();
		while( childIterator.hasNext() )
		{
			Criterion child = childIterator.next();
			if( child instanceof AtomicCriterion )
			{
				buf.append( describeLeaf( ( AtomicCriterion ) child, resources, humanReadable ) );
			}
			else if( child instanceof CompositeCriterion )
			{
				// Recurses into nested composites, so the full tree is rendered with one nested
				// list per level.
				buf.append( describeGroup( ( CompositeCriterion ) child, resources, humanReadable ) );
			}
		}
		buf.append( "</ul>" );
		buf.append( "</li>" );

		return buf.toString();
	}

	private static String describeLeaf( AtomicCriterion atomic, ResourceInterface resources, boolean humanReadable )
	{
		String operation = atomic.getOperation().getResourceKey();
		// The operator text is localized only in human-readable mode and only when the resources
		// define it; otherwise the raw resource key is shown.
		if( resources.getResourceString( operation ) != null && humanReadable )
		{
			operation = resources.getResourceString( operation );
		}

		String criterion = "<li>" + atomic.getName() + ":&nbsp;";

		if( atomic.isPersistent() )
		{
			criterion = "<li style=\"color:red\">" + atomic.getName() + ":&nbsp;";
		}

		if( humanReadable )
		{
			criterion += "<b>" + resolveDicomName( atomic.getKey(), atomic ) + "</b>&nbsp;";
		}
		else
		{
			criterion += "<b>" + atomic.getKey() + "</b>&nbsp;";
		}
		criterion += operation + "&nbsp;<b>&quot;" + atomic.getValue().toString() + "&quot;</b></li>";
		return criterion;

	}

}
