/*
 * An attribute condition that tests a DICOM structured-report tree. Given a ContentItem, it looks
 * up the child item with the configured code and compares that item's value to the configured
 * value using checkValue from the base class. TEXT items are compared by their text, NUM items by
 * their numeric value or else by their measured value's string, and CODE items by a
 * "(value;scheme)" string. When no child is found, checkValue is called with null, so the result
 * for a missing item depends on how checkValue treats null. Other object types and other value
 * types give false.
 */
package com.fenvonor.jiveX.tools.conditions;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.values.CodeValue;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.sr.content.ContentItem;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

public class DicomCodeCondition extends AttributeCondition
{
    private static final String CONFIG_NAME = "dicomCode";

    private static final Logger LOGGER = LoggerFactory.getInstance("jx.dicomtk.util");

    private final DicomCode code;

    private final String value;

    public DicomCodeCondition(final DicomCode codeNew, final String operatorNew, final String valueNew)
    {
        code = codeNew;
        // operator is not declared in this class, so this assigns the inherited field. code and
        // value are fixed once the object is built.
        operator = operatorNew;
        value = valueNew;
    }

    public DicomCode getDicomCode()
    {
        return code;
    }

    @Override
    public int getHash()
    {
        // The hash is derived from toString, so two conditions with the same code text, operator
        // and value give the same hash.
        return toString().hashCode();
    }

    @Override
    public String getConfigName()
    {
        return CONFIG_NAME;
    }

    @Override
    public String getValue()
    {
        return value;
    }

    @Override
    public boolean checkCondition(final Object object)
    {
        if (object instanceof ContentItem)
        {
            final ContentItem rootItem = (ContentItem)object;

            final ContentItem findItem = findItem(rootItem);

            if (findItem != null)
            {
                return checkItem(findItem);
            }

            return checkEmptyValue();

        }
        else
        {
            return false;
        }
    }

    private ContentItem findItem(final ContentItem parent)
    {
        try
        {
            return parent.findChild(code);
        }
        catch (final Exception e)
        {
            return null;
        }
    }

    private boolean checkEmptyValue()
    {
        try
        {
            // The actual value passed here is null. Any exception is logged, and the check then
            // counts as false.
            return checkValue(null, value, LOGGER, "yyyy-MM-dd'T'HH:mm:ss.SSSSSS", "yyyy-MM-dd'T'HH:mm:ss.SSSSSS");
        }
        catch (Exception e)
        {
            LOGGER.error(e, e);
        }

        return false;
    }

    private boolean checkItem(final ContentItem item)
    {
        // Value types are matched exactly and case-sensitively. Any other type, or an exception
        // from a type-specific check, ends at false.
        try
        {
            if ("TEXT".equals(item.getValueType()))
            {
                return checkTextItem(item);
            }

            if ("NUM".equals(item.getValueType()))
            {
                return checkNumItem(item);
            }

            if ("CODE".equals(item.getValueType()))
            {
                return checkCodeItem(item);
            }
        }
        catch (Exception e)
        {
            LOGGER.error(e, e);
        }

        return false;
    }

    private boolean checkTextItem(final ContentItem item)
    {
        final String text = item.getItemValue().getText();

        if (text != null)
        {
            return checkValue(text, value, LOGGER, "yyyy-MM-dd'T'HH:mm:ss.SSSSSS", "yyyy-MM-dd'T'HH:mm:ss.SSSSSS");
        }

        return false;
    }

    private boolean checkNumItem(final ContentItem item) throws CommonDicomException
    {
        final String valueS = item.getItemValue().getNumericValue();

        // The numeric value is preferred. Only when it is null is the measured value's string
        // compared instead.
        if (valueS != null)
        {
            return checkValue(valueS, value, LOGGER, "yyyy-MM-dd'T'HH:mm:ss.SSSSSS", "yyyy-MM-dd'T'HH:mm:ss.SSSSSS");
        }

        final String measurement = item.getItemValue().getMeasuredValue().toValueString();

        if (measurement != null)
        {
            return checkValue(measurement, value, LOGGER, "yyyy-MM-dd'T'HH:mm:ss.SSSSSS", "yyyy-MM-dd'T'HH:mm:ss.SSSSSS");
        }

        return false;
    }

    private boolean checkCodeItem(final ContentItem item)
    {
        final CodeValue concept = item.getCodeValue();

        if (concept != null)
        {
            final DicomCode itemCode = concept.toDicomCode();

            if (itemCode != null)
            {
                // The item's code is rendered as "(value;scheme)", so code 123 in scheme XY gives
                // "(123;XY)", and the configured value is compared against that form.
                return checkValue("(" + itemCode.getValue() + ";" + itemCode.getSchemeDesignator() + ")", value, LOGGER, "yyyy-MM-dd'T'HH:mm:ss.SSSSSS", "yyyy-MM-dd'T'HH:mm:ss.SSSSSS");
            }
        }

        return false;
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();

        builder.append("SRCondition [");
        // This text also feeds getHash and the evaluator's debug log, so changing its format
        // changes hashes too.
        builder.append(code).append(" ").append(operator).append(" ").append(value);
        builder.append("]");

        return builder.toString();
    }
}
