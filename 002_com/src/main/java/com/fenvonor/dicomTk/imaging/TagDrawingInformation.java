package com.fenvonor.dicomTk.imaging;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.DicomElementFormaterFactory;
import com.fenvonor.dicomTk.data.ValueRepUN;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.lang.ArrayUtils;
import com.fenvonor.tools.lang.StringTool;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * The {@link TagDrawingInformation} class can hold information for a taglist feature.
 */
public class TagDrawingInformation implements Serializable {

    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    static final long serialVersionUID = 8285481913206532720L;

    private static volatile Logger logger = LoggerFactory.getInstance("jx.vb..gui.tagdrawinfo");
    /**
     * All of these must hold for a match. An empty array matches every object, and the array must
     * not be null.
     */
    private TagDrawingCondition[] condition;
    private DicomTag[] dicomTags;
    /**
     * Paired by position with dicomTags, so it must be at least as long as dicomTags.
     */
    private int[] elementIndexes;
    private String separator;
    private String suffix;
    private String description;
    private int location;
    /**
     * A null value here stands for factor 1.0. A null fractionalDigits stands for -1.
     */
    private Double multiplicator;
    private Integer fractionalDigits;

    /**
     * Creates a TagDrawingInformation instance.
     *
     * @param _condition      An array of TagDrawingCondition.
     * @param _description    String to be represented, when string was found for tag
     *                        and value number.
     * @param tagNumber       An array of TagNumber.
     * @param valueNumber     An array of Value Numbers.
     * @param separator       separation between element representations.
     * @param _suffix         Optional String to be represented after string was found.
     * @param _location       location to draw the tag values.
     * @param multiplicator   if a tag has a scalar parameter
     * @param fractionalDigits : select the number<br/>
     *                        0 : do not draw fraction digits<br/>
     *                        1 : draw 1 digit<br/>
     *                        2 : ...
     */
    public TagDrawingInformation(
        TagDrawingCondition[] _condition,
        String _description,
        DicomTag[] tagNumber,
        int[] valueNumber,
        String separator,
        String _suffix,
        int _location,
        Double multiplicator,
        Integer fractionalDigits
    ) {

        condition = _condition;
        dicomTags = tagNumber;
        elementIndexes = valueNumber;
        this.separator = separator;
        suffix = _suffix;
        description = _description;

        location = _location;
        this.multiplicator = multiplicator;
        this.fractionalDigits = fractionalDigits;
    }

    /**
     * This method returns "true" if the DicomObject matches all conditions.
     *
     * @param dicomObj The DicomObject to check.
     * @return matched true/false.
     */
    public boolean matches(DicomObject dicomObj) {
        // Stops at the first condition that fails.
        for (int i = 0;
             i < condition.length;
             i++) {
            if (!tdcMatches(condition[i], dicomObj)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns TRUE if dcmObj contains conditions as specified in TagDrawingCondition
     */
    private boolean tdcMatches(TagDrawingCondition tdc, DicomObject dcmObj) {
        // An unconditional condition matches without looking at the object.
        if (tdc.conditionTrue()) {
            return true;
        }
        // Modality is compared exactly and null-safely against the series module. If that fails,
        // the element lookup below still gets a chance with wildcard matching.
        if (tdc.getTagNumber() == DicomTagNames.TAG_modality.getTagNumber() &&
                Objects.equals(dcmObj.getSeriesModule().getModality(), tdc.getValue())
            ) {
            return true;
        }
        DicomElement de = dcmObj.getDicomElement(tdc.getTagNumber());
        if (de == null) { // the DicomObject does not contain the specified DicomElement
            return false;
        }
        if (de.getValueMultiplication() == 0) { // the DicomElement contains no values
            return false;
        }
        try {
            // Only the first value is compared. Further values of a multi-valued element are
            // ignored.
            String deValue = de.getValueAsString(0); // only the first value is checked
            if (!StringTool.matchWildCardIgnoreCase(deValue, tdc.getValue())) {
                return false;
            }
        } catch (InvalidDataException ex) {
            // An unreadable value counts as a non-match.
            logger.error("Error in TagDrawingInformation.tdcMatches() " + ex, ex);
            return false;
        }
        return true;
    }

    /**
     * Creates a ConcreteTagDrawingInfo from the given DicomInformation.
     *
     * @param dicomInformation The DicomInformation instance as a data source.
     * @return The ConcreteTagDrawingInfo.
     */
    public ConcreteTagDrawingInfo createConcreteTagDrawingInfo(DicomInformation dicomInformation) {

        // Stays null until the first value is found. The separator only goes between found values,
        // so "A", missing, "C" with separator "/" gives "A/C".
        String result = null;
        for (int n = 0;
             n < dicomTags.length;
             n++) {

            String element = getDicomElementRepresentation(dicomInformation, dicomTags[n], elementIndexes[n]);
            if (element != null) {
                if (result == null) {
                    result = element;
                } else {
                    result = result + separator + element;
                }
            }
        } // for n

        // was at least one element found with a length>0 ?
        //
        if ((null == result) || result.trim().isEmpty()) {
            // No value, or only whitespace, yields null, so the suffix is never drawn on its own.
            return null;
        }

        if (suffix != null) {
            result = result + suffix;
        }
        // A fixed-size list view backed by dicomTags itself.
        List<DicomTag> dicomTagList = Arrays.asList(dicomTags);
        ConcreteTagDrawingInfo concreteTagDrawingInfo = new ConcreteTagDrawingInfo(
            description,
            result,
            location,
            dicomTagList
        );

        return concreteTagDrawingInfo;
    }

    /**
     * Returns a String representation for a single dicom element.
     *
     * @return         representation of the value of the dicom element
     * @param dicomInformation
     * @param tag
     * @param index
     */
    protected String getDicomElementRepresentation(DicomInformation dicomInformation, DicomTag tag, int index) {
        // Returns null when the tag is filtered or absent, or when index is not below the value
        // count.
        DicomObject dcmObj      = dicomInformation.dicomObj;
        String result = null;

        DicomElement de = dcmObj.getDicomElement(tag);

        double factor = Optional.ofNullable(multiplicator)
                                .map(Double::doubleValue)
                                .orElse(1.0); // default multiplication = 1
        int fractDigits = Optional.ofNullable(this.fractionalDigits)
                                  .map(Integer::intValue)
                                  .orElse(-1);
        String value;
        try {
            // Tags in the patient info filter are not formatted here.
            if (!dicomInformation.patientInfoTextFilter.contains(tag)) {
                if (de != null) {

                    // index is zero-based.
                    if ((de.getValueMultiplication() > index)) {

                        // These two are taken as plain strings, so they are never scaled or
                        // rounded.
                        if (tag.equals(DicomTagNames.TAG_patientsID) || DicomTagNames.TAG_accessionNumber.equals(tag)) {
                            result = de.getValueAsString(index);
                        } else {
                            // The value is multiplied by factor and rounded to fractDigits. A null
                            // result is replaced by the formatter's error text.
                            value = de.getValueAsScaledDouble(index, factor, fractDigits);
                            if (value == null) {
                                value = DicomElementFormaterFactory.getDicomElementFormater().formatError(de, index);
                            }
                            result = value;
                        }

                    }
                }
            }

        } catch (NumberFormatException ex) {
            // A non-numeric value falls back to the element's own string form.
            if (de != null) {
                result = de.toString();
            }
        } catch (NoValidValueIndexException ex) {
        }

        // An invalid value index leaves result null. A UN element overrides everything above, and
        // a blank UN value yields null.
        final String unValueForFirstTag = dicomInformation.patientInfoTextFilter.contains(tag) ? null : getStringValueForUNValueRepElement(de);
        if (unValueForFirstTag != null) { // un VR takes precedence

            if (unValueForFirstTag.trim().isEmpty()) {
                result = null;
            } else {
                result = unValueForFirstTag;
            }
        }
        return result;
    }

    /**
     * @param de may be UN.
     * @return String from the DicomElement value.
     */
    protected String getStringValueForUNValueRepElement(DicomElement de) {
        // Returns null for non-UN elements and "" for a UN element without bytes. Otherwise it
        // returns trimmed text if printable, or hex.
        String result = null;

        if (de instanceof ValueRepUN vr) { // Trap for UN ValueRep -
            // Value Representation "Unknown"

            byte[] bytes = vr.getValue();
            if (bytes != null && (bytes.length > 0)) {
                boolean valueIsString = StringTool.isPrintable(bytes);
                if (valueIsString) {
                    // Decodes with the platform default charset.
                    result = new String(bytes).trim();
                } else {
                    StringBuffer hexStringBuffer = ArrayUtils.getHexString(bytes, 0, bytes.length);
                    result = hexStringBuffer.toString();
                }
            } else {
                result = "";
            }
        }
        return result;
    }

}
