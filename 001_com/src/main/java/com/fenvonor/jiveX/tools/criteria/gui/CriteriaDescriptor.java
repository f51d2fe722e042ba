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

import java.util.List;
import java.util.Vector;

/**
 * Create a String description of the criterion. The description is a HTML string.
 */
public class CriteriaDescriptor
{

    /** Reference to the rv logger */
    private static final Logger logger = LoggerFactory.getInstance( "jx.rv.criteria.gui.CriteriaDescriptor" );

    /** Should we ignore case? */
    private static boolean ignoreCase = false;

    /** Contains the UUIDs of criteria we already warned about. */
    private static List<Object> reportedItems = new Vector<Object>();

    /**
     * Log a warning if it has not been already done.
     *
     * @param item
     * @param message
     */
    private static void warnOnce(final Object item, final String message)
    {
        // Entries are never removed, so each UUID is warned about at most once while the class is
        // loaded.
        if (!CriteriaDescriptor.reportedItems.contains(item))
        {
            CriteriaDescriptor.reportedItems.add(item);
            if (CriteriaDescriptor.logger.warnIsEnabled())
            {
                CriteriaDescriptor.logger.warn(message);
            }
        }
    }

    /**
     * Creates a complete HTML of all criteria defined in the criterion composite.
     *
     * @param criterion
     * @param resourceBundle
     * @param dictionaryTags
     *            Not used; the description is always localized.
     * @return <i>String</i> containing the description
     */
    @SuppressWarnings( "boxing" )
    public static final String describe( final Criterion criterion, final ResourceInterface resourceBundle,
                                         final boolean dictionaryTags )
    {
        // Always localized, so atomic criteria always show dictionary tag names rather than raw
        // keys.
        final boolean localized = true;

        final StringBuilder builder = new StringBuilder();
        // An atomic criterion becomes a single list item. A composite shows its name in bold,
        // followed by its children as a nested list.
        builder.append("<html><ul style=\"margin:2px;padding:2px;list-style-type:none\">");
        if (criterion instanceof AtomicCriterion)
        {
            builder.append(CriteriaDescriptor
                .describeAtomic((AtomicCriterion)criterion, resourceBundle, localized));
        }
        else if (criterion instanceof CompositeCriterion)
        {
            builder.append("<b>").append(criterion.getName()).append("</b>");
            builder.append(CriteriaDescriptor.describeComposite((CompositeCriterion)criterion,
                resourceBundle, localized));
        }
        builder.append("</ul>");
        // The ignoreCase flag is left by the last atomic criterion rendered, so the footnote
        // depends only on that one's operator. If no atomic criterion was rendered, the flag keeps
        // the value from an earlier call.
        if (CriteriaDescriptor.ignoreCase)
        {
            builder.append("* = ")
                .append(resourceBundle.getResourceString("IGNORE_CASE"));
        }

        return builder.toString();
    }

    /**
     * Creates a HTML representation of the given criterion as tooltip.
     *
     * @param criterion
     * @param resourceBundle
     * @param localized
     *            Should we localize the tooltip?
     *
     * @return <i>String<i> html of criterion
     */
    public static final String describeToolTip(final Criterion criterion, final ResourceInterface resourceBundle,
                                               final boolean localized)
    {
        final StringBuilder builder = new StringBuilder();
        builder.append("<html><ul>");
        if (criterion instanceof AtomicCriterion)
        {
            builder.append(CriteriaDescriptor
                .toolTipAtomic((AtomicCriterion)criterion, resourceBundle, localized));
        }
        else if (criterion instanceof CompositeCriterion)
        {
            builder.append(CriteriaDescriptor
                .toolTipComposite((CompositeCriterion)criterion, resourceBundle, localized));
        }
        builder.append("</ul>");

        return builder.toString();
    }

    /**
     * Create a String describing the composite
     *
     * @param composite
     *            Composite criterion to outline as text
     * @param resourceBundle
     *            Reference to the resource bundle to get translated text from.
     * @param localized
     *            Set to true for localized text
     *
     * @return <i>String</i> text describing the composite criterion
     */
    private static String describeComposite( final CompositeCriterion composite,
                                             final ResourceInterface resourceBundle, final boolean localized )
    {
        final StringBuilder builder = new StringBuilder();
        builder.append("<ul style=\"margin-left:4px;padding-left:4px;margin-top:0px;padding-top:0px;list-style-type:none\">");
        // Counts the children so the composite's operator goes between entries but not after the
        // last. Three children A, B and C give "A op B op C".
        int i = 0;
        for (final Criterion criterion : composite.getCriteria())
        {
            i++;
            if (criterion instanceof AtomicCriterion)
            {
                builder.append(CriteriaDescriptor.describeAtomic((AtomicCriterion)criterion,
                    resourceBundle, localized));
            }
            else if (criterion instanceof CompositeCriterion)
            {
                // Nested composites are shown by name only and are not expanded, unlike in the
                // tooltip.
                builder.append("<li style=\"margin-left:4px;padding-left:4px;margin-top:0px;padding-top:0px;list-style-type:none\">");
                builder.append(criterion.getName());
                builder.append("</li>");
            }
            if (i < composite.getCriteria().size())
            {
                // The separator is the parent composite's operator, localized when the bundle has
                // an entry for it.
                builder.append(CriteriaDescriptor.localizedName(composite, resourceBundle));
            }
        }
        builder.append("</ul>");

        builder.append("</li>");
        return builder.toString();
    }

    /**
     * get the tag name
     *
     * @param key
     * @param criterion
     * @return <i>String</i> name of the criterion
     */
    private static String resolveTagName(final String key, final AtomicCriterion criterion)
    {
        // Parses the key as a DICOM tag and looks up its dictionary name. It falls back to the raw
        // key when the tag is unknown or cannot be parsed. Warnings are logged once per criterion
        // UUID.
        String string;
        try
        {
            final DicomTag tag = new DicomTag(key);
            final ElementInformation elementInformation = DicomDictionary.instance().searchElement(tag);
            if (elementInformation != null)
            {
                string = elementInformation.getElementName();
            }
            else
            {
                string = key;
                if (CriteriaDescriptor.logger.warnIsEnabled())
                {
                    final StringBuilder buffer = new StringBuilder();
                    buffer.append("CriterionDescription: The criterion '")
                        .append(criterion.getName()).append("' for ").append(criterion.getType())
                        .append(" with Dicom Tag '").append(key).append("' and uid ")
                        .append(criterion.getUuid()).append(" contains no valid Dicom Tag");
                    final String errorMessage = buffer.toString();
                    CriteriaDescriptor.warnOnce(criterion.getUuid(), errorMessage);
                }
            }
        }
        catch (final Exception e)
        {
            string = key;
            // Keys accepted by TransmitInformationFields.isValid fall back to the raw key without
            // a warning.
            if (!TransmitInformationFields.isValid(criterion.getKey())
                && CriteriaDescriptor.logger.warnIsEnabled())
            {

                final StringBuilder buffer = new StringBuilder();
                buffer.append("CriterionDescription: The criterion '").append(criterion.getName())
                    .append("' for ").append(criterion.getType()).append(" with Dicom Tag '")
                    .append(key).append("' and uid ").append(criterion.getUuid())
                    .append(" could not be parsed");
                final String errorMessage = buffer.toString();
                CriteriaDescriptor.warnOnce(criterion.getUuid(), errorMessage);
            }
        }
        return string;
    }

    /**
     * Creates the localized name from the core criterion
     *
     * @param criterion
     *            criterion for which the name should be localized
     * @param resourceBundle
     *            resource bundle with available languages
     * @return <i>String</i> with name and localized string of it
     */
    private static String localizedName( final Criterion criterion, final ResourceInterface resourceBundle )
    {
        // Keeps the raw operator name when the bundle has no entry for it.
        String name = criterion.getOperator().getName();
        if (resourceBundle.getResourceString(name) != null)
        {
            name = resourceBundle.getResourceString(name);
        }
        return name;
    }

    /**
     * create description of an atomic criterion
     *
     * @param criterion
     *            criterion to outline
     * @param resourceBundle
     *            reference to the resource bundle that translates
     * @param localized
     *            true if string should be translated
     *
     * @return <i>String</i> text description for the given atomic criterion
     */
    private static String describeAtomic( final AtomicCriterion criterion, final ResourceInterface resourceBundle,
                                          final boolean localized )
    {
        String action = criterion.getOperator().getName();

        // Side effect: the static flag read by describe after rendering. It is overwritten by
        // every atomic criterion described.
        if (action.contains("IGNORE_CASE"))
        {
            CriteriaDescriptor.ignoreCase = true;
        }
        else
        {
            CriteriaDescriptor.ignoreCase = false;
        }

        if (localized)
        {
            action = CriteriaDescriptor.localizedName(criterion, resourceBundle);
        }

        String descr = "<li style=\"margin-left:4px;padding-left:4px;margin-top:0px;padding-top:0px;margin-right:4px;padding-right:4px;margin-bottom:0px;padding-bottom:0px \">&nbsp;";

        if (localized)
        {
            descr += CriteriaDescriptor.resolveTagName(criterion.getKey(), criterion) + "&nbsp;";
        }
        else
        {
            descr += criterion.getKey() + "&nbsp;";
        }

        // compile string for criterion
        descr += "<b>" + action + "</b>&nbsp;&quot;" + criterion.getValue().toString()
            + "&quot;</li>";
        return descr;
    }

    /**
     * Creates the HTML representation for the given composite criterion as tooltip.
     *
     * @param criterion
     * @param resourceBundle
     * @param localized
     *            Should we localize the tooltip?
     * @return <i>String<i> html of criterion
     */
    private static String toolTipComposite( final CompositeCriterion criterion, final ResourceInterface resourceBundle,
                                            final boolean localized )
    {
        final StringBuilder builder = new StringBuilder();
        // Visible composites have their name shown in red.
        if (criterion.isVisible())
        {
            builder.append("<li><b style=\"color:red\">").append(criterion.getName())
                .append("</b><br>");
        }
        else
        {
            builder.append("<li><b>").append(criterion.getName()).append("</b><br>");
        }
        builder.append("<em>operation: ").append(criterion.getOperator().getName()).append("</em>");
        builder.append("<ul>");
        // Unlike describeComposite, the tooltip recurses into nested composites.
        for (final Criterion crit : criterion.getCriteria())
        {
            if (crit instanceof AtomicCriterion)
            {
                builder.append(CriteriaDescriptor.toolTipAtomic((AtomicCriterion)crit, resourceBundle, localized));
            }
            else if (crit instanceof CompositeCriterion)
            {
                builder.append(CriteriaDescriptor.toolTipComposite((CompositeCriterion)crit, resourceBundle, localized));
            }
        }
        builder.append("</ul>");
        builder.append("</li>");
        return builder.toString();
    }

    /**
     * Creates the HTML representation for the given atomic criterion as tool tip.
     *
     * @param criterion
     * @param resourceBundle
     * @param localized
     *            Should we localize the tooltip?
     * @return <i>String<i> html of criterion
     */
    private static String toolTipAtomic( final AtomicCriterion criterion, final ResourceInterface resourceBundle,
                                         final boolean localized )
    {
        String action = criterion.getOperator().getName();
        // Translates only when localizing and the bundle has an entry; otherwise the raw operator
        // name stays.
        if (resourceBundle.getResourceString(action) != null && localized)
        {
            action = resourceBundle.getResourceString(action);
        }

        String descr = "<li>" + criterion.getName() + ":&nbsp;";
        // A visible criterion replaces the plain opening with a red one.
        if (criterion.isVisible())
        {
            descr = "<li style=\"color:red\">" + criterion.getName() + ":&nbsp;";
        }
        if (localized)
        {
            descr += "<b>" + CriteriaDescriptor.resolveTagName(criterion.getKey(), criterion)
                + "</b>" + "&nbsp;";
        }
        else
        {
            descr += "<b>" + criterion.getKey() + "</b>&nbsp;";
        }

        // compile string for tooltip
        descr += action + "&nbsp;<b>&quot;" + criterion.getValue().toString() + "&quot;</b></li>";
        return descr;
    }
}
