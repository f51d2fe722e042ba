package com.fenvonor.jiveX.general.data.reporting.model;

import com.fenvonor.dicomTk.codes.DicomCode;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Codable parameter with optional selection values.
 * 
 */
public class RangesParameter implements Serializable
{
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 7130256917641753281L;
    private String value;
    private String code;
    /**
     * Zu jedem Wert via {@link #getValue()} sind unter einem Boolean-Flag, das bei einer Auffälligkeit entweder true oder false gesetzt wird
     * (isAuffaellig), für alle moeglichen Tasks (z.B. WBR, WMR) die dazu passenden Contextcodes erzeugt.
     */
    private Map<Boolean, Map<String, String>> contextMap;
    private DicomCode dicomCode;
    private boolean isDefault = false;
    private Date validFrom;
    private Date validUntil;

    /**
     * -1 means the count is unknown. The count takes part in equals and hashCode, so two
     * parameters with the same code and value but different counts are not equal.
     */
    private int annotationCount = -1;

    /**
     * Creates a report parameter.
     */
    public RangesParameter()
    {
    }

    /**
     * Creates a report parameter with all data.
     * 
     * @param code
     * @param value
     * @param dicomCode
     */
    public RangesParameter(final String code, final String value, final DicomCode dicomCode)
    {
        super();
        this.code = code;
        // Only this constructor turns a null value into an empty string; the default constructor
        // and setValue can still leave it null, which equals and hashCode accept.
        this.value = value == null ? "" : value;
        this.dicomCode = dicomCode;
    }

    /**
     * init the parameter from a clone. The dicom code and dates are copied, the context map is copied shallowly.
     * 
     * @param clone
     */
    public RangesParameter(final RangesParameter clone)
    {
        super();

        // Null is rejected up front rather than failing later on a field access.
        if (clone == null)
        {
            throw new IllegalArgumentException("Object to clone could not be null.");
        }

        this.code = clone.code;
        this.value = clone.value;
        this.isDefault = clone.isDefault;

        if (clone.dicomCode != null)
        {
            // A new DicomCode is built from the clone's, so the two parameters do not hold the
            // same DicomCode instance.
            this.dicomCode = new DicomCode(clone.dicomCode);
        }
        else
        {
            this.dicomCode = null;
        }

        if (clone.validFrom != null)
        {
            // Date is mutable, so each date is copied by its milliseconds; changing one
            // parameter's date leaves the other unchanged.
            this.validFrom = new Date(clone.validFrom.getTime());
        }

        if (clone.validUntil != null)
        {
            this.validUntil = new Date(clone.validUntil.getTime());
        }

        // Only the outer map is copied, so the inner task maps stay shared, and setContextCode on
        // a flag that already exists writes into a map both instances see. An empty map in the
        // source becomes null here, which hasContextCode treats the same way.
        if (clone.contextMap != null && !clone.contextMap.isEmpty())
        {
            this.contextMap = new HashMap<Boolean, Map<String, String>>(clone.contextMap);
        }

        this.annotationCount = clone.annotationCount;
    }

    /**
     * Returns the code.
     * 
     * @return the code
     */
    public String getCode()
    {
        return this.code;
    }

    /**
     * Sets the code.
     * 
     * @param code
     *            code to set
     */
    public void setCode(final String code)
    {
        this.code = code;
    }

    /**
     * Returns the context code associated with the task.
     * 
     * @param auffaellig
     *            Flag, whether the value is mammographically proven right or false
     * @param task
     *            Ausfuehrender Task, z.B. WBR, Leitung, VPA etc.
     * @return Code
     */
    public String getContextCode(final boolean auffaellig, final String task)
    {
        String code = "";
        // An empty string is returned when the flag or the task has no entry; a task explicitly
        // mapped to null still returns null.
        if (this.contextMap != null && this.contextMap.containsKey(auffaellig))
        {
            final Map<String, String> taskMap = this.contextMap.get(auffaellig);
            if (taskMap != null && taskMap.containsKey(task))
            {
                code = taskMap.get(task);
            }
        }
        return code;
    }

    /**
     * Sets the context code associated with the task.
     * 
     * @param auffaellig
     *            Flag, whether the value is mammographically proven right or false
     * @param task
     *            Ausfuehrender Task, z.B. WBR, Leitung, VPA etc.
     * @param code
     *            Code
     */
    public void setContextCode(final Boolean auffaellig, final String task, final String code)
    {
        if (this.contextMap == null)
        {
            this.contextMap = new HashMap<Boolean, Map<String, String>>();
        }

        // A null flag is accepted as a HashMap key, but getContextCode only looks up true or
        // false.
        if (!this.contextMap.containsKey(auffaellig))
        {
            this.contextMap.put(auffaellig, new HashMap<String, String>());
        }

        final Map<String, String> taskMap = this.contextMap.get(auffaellig);
        taskMap.put(task, code);
    }

    /**
     * Returns the value.
     * 
     * @return the value
     */
    public String getValue()
    {
        return this.value;
    }

    /**
     * Sets value.
     * 
     * @param multipleValue
     *            value to set
     */
    public void setValue(final String multipleValue)
    {
        this.value = multipleValue;
    }

    /**
     * Sets the dicom code.
     * 
     * @param dicomCode
     *            DicomCode
     */
    public void setDicomCode(final DicomCode dicomCode)
    {
        this.dicomCode = dicomCode;
    }

    /**
     * Returns the dicom code.
     * 
     * @return DicomCode
     */
    public DicomCode getDicomCode()
    {
        return this.dicomCode;
    }

    /**
     * Returns the property is default.
     * 
     * @return the isDefault
     */
    public boolean isDefault()
    {
        return this.isDefault;
    }

    /**
     * Sets the property is default.
     * 
     * @param isDefault
     *            the isDefault flag
     */
    public void setDefault(final boolean isDefault)
    {
        this.isDefault = isDefault;
    }

    /**
     * Sets the date that the value is valid from.
     * 
     * @param validFrom
     *            the date from which the value is valid or null
     */
    public void setValidFrom(final Date validFrom)
    {
        // Equal from and until dates are allowed. To move the range from January to February over
        // to March to April, set the until date first; setting the from date to March first
        // throws, because the until date is still February.
        if (this.validUntil != null && validFrom != null && this.validUntil.before(validFrom))
        {
            throw new IllegalArgumentException("The valid before date must be lower or equal the valid until date.");
        }
        this.validFrom = validFrom;
    }

    /**
     * Sets the date that the value is valid until.
     * 
     * @param validUntil
     *            the date or null
     */
    public void setValidUntil(final Date validUntil)
    {
        // This mirrors setValidFrom. Narrowing the range from January to December down to February
        // to March works in either order, because each step stays consistent.
        if (this.validFrom != null && validUntil != null && this.validFrom.after(validUntil))
        {
            throw new IllegalArgumentException("The valid until date must be greater or equal the valid from date.");
        }

        this.validUntil = validUntil;
    }

    /**
     * Returns the date from which the value is valid.
     * 
     * @return valid from date or null should be interpreted of infinite in the past
     */
    public Date getValidFrom()
    {
        return this.validFrom;
    }

    /**
     * Returns the date until which the value is valid.
     * 
     * @return valid until date or null should be interpreted of infinite in the future
     */
    public Date getValidUntil()
    {
        return this.validUntil;
    }

    /**
     * Returns true if the value is valid at the current date.
     * 
     * @return true if valid else false
     */
    public boolean isValid()
    {
        return this.isValid(null);
    }

    /**
     * Returns if the value is valid for the given date.
     * 
     * @param date
     *            the date or when null the actual date is taken to check valid from and until
     * @return true when valid
     */
    public boolean isValid(final Date date)
    {
        // A null date means now. Both bounds are inclusive, because before and after are strict,
        // and a null bound leaves that side open.
        Date refDate = date;

        if (refDate == null)
        {
            refDate = new Date();
        }

        if (this.validFrom != null && refDate.before(this.validFrom))
        {
            return false;
        }

        if (this.validUntil != null && refDate.after(this.validUntil))
        {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        // The hash covers the same three fields that equals compares, which keeps the two
        // consistent. The DicomCode, the dates, the default flag and the context codes are ignored
        // by both.
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + (this.code == null ? 0 : this.code.hashCode());
        result = PRIME * result + (this.value == null ? 0 : this.value.hashCode());
        result = PRIME * result + this.annotationCount;
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (this.getClass() != obj.getClass())
        {
            return false;
        }
        final RangesParameter other = (RangesParameter) obj;
        if (this.code == null)
        {
            if (other.code != null)
            {
                return false;
            }
        }
        else if (!this.code.equals(other.code))
        {
            return false;
        }
        if (this.value == null)
        {
            if (other.value != null)
            {
                return false;
            }
        }
        else if (!this.value.equals(other.value))
        {
            return false;
        }
        if (this.annotationCount != other.annotationCount)
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        // For example, code X and value Y print as [X:Y]; null fields print as null.
        return "[" + this.code + ":" + this.value + "]";
    }

    /**
     * Returns, if there is any context association (WBR/WMR) to this instance.
     * 
     * @return True, there is any context association, else false.
     */
    public boolean hasContextCode()
    {
        return this.contextMap != null && !this.contextMap.isEmpty();
    }

    /**
     * Returns the context code map.
     * 
     * @return the context code map.
     */
    public Map<Boolean, Map<String, String>> getContextMap()
    {
        return this.contextMap;
    }

    /**
     * Returns the number of annotations.
     * 
     * @return -1, unknown count, 0, no annotation or no this a value where annotations are not supportet, 1 and more with annotations.
     */
    public int getAnnotationCount()
    {
        return this.annotationCount;
    }

    /**
     * Sets the number of annotations in an image.
     * 
     * @param annotationCount
     *            -1 unknown, 0 or count of markings.
     */
    public void setAnnotationCount(final int annotationCount)
    {
        this.annotationCount = annotationCount;
    }
}
