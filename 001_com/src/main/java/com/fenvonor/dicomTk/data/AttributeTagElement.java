package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;

/**
 * Holds a list of attribute tag numbers (VR AT) between 0x00000000 and 0xFFFFFFFF.
 */
public class AttributeTagElement extends MultiValueElement {
    /**
     * Stored as long because tag numbers reach 0xFFFFFFFF, which does not fit in a signed Java
     * int.
     */
    private long[] tagNumbers;

    /**
     * @param dt Contains the tag number of the element.
     */
    public AttributeTagElement(DicomTag dt) {
        super(dt);
        // An AT value is always 4 bytes: a 16-bit group followed by a 16-bit element number.
        this.fixedLengthSize = 4;
    }

    /**
     * @param dt Contains the tag number of the element.
     * @param tagNumber a tag number between 0x00000000 and 0xFFFFFFFF.
     * @throws InvalidDataException if data is invalid.
     */
    public AttributeTagElement(DicomTag dt, long tagNumber) throws InvalidDataException {
        this(dt, new long[] {tagNumber});
    }

    /**
     * @param dt Contains the tag number of the element.
     * @param tagNumbers a list of tag numbers.
     * @throws InvalidDataException if data is invalid.
     */
    public AttributeTagElement(DicomTag dt, long[] tagNumbers) throws InvalidDataException {
        this(dt);
        valueMultiplication = tagNumbers.length;
        this.tagNumbers = new long[valueMultiplication];
        // Copies the caller's array, so changing it afterwards does not alter this element.
        System.arraycopy(tagNumbers, 0, this.tagNumbers, 0, valueMultiplication);
        // Rejects any entry outside 0..0xFFFFFFFF.
        check();
    }

    /**
     * @param dt Contains the tag number of the element.
     * @param dicomTag the tag whose tag number is stored.
     * @throws InvalidDataException if data is invalid.
     */
    public AttributeTagElement(DicomTag dt, DicomTag dicomTag) throws InvalidDataException {
        this(dt, new long[] {dicomTag.getTagNumber()});
    }

    /**
     * @param dt Contains the tag number of the element.
     * @param rawValues a list of tags whose tag numbers are stored.
     * @throws InvalidDataException if data is invalid.
     */
    public AttributeTagElement(DicomTag dt, DicomTag[] rawValues) throws InvalidDataException {
        this(dt);
        valueMultiplication = rawValues.length;
        tagNumbers = new long[valueMultiplication];
        for (int i = 0; i < valueMultiplication; i++)
            tagNumbers[i] = rawValues[i].getTagNumber();
        check();
    }

    @Override
    public final String getValueRepresentation() {
        return "AT";
    }

    @Override
    protected void allocateValues(int numValues) {
        this.tagNumbers = new long[numValues];
    }

    @Override
    protected void readValue(ByteArrayAccessor raw, TransferSyntax ts, int index) {
        tagNumbers[index] = ts.getTagNumber(raw);
    }

    /**
     * @throws NoValidValueIndexException if VR has no values or valueIndex is not valid.
     * @return Returns the tag number at the specified position.
     */
    public final long getTagNumberAt(int valueIndex) throws NoValidValueIndexException {
        // An element with no values throws here for every index, including 0.
        if (tagNumbers == null || valueMultiplication == 0)
            throw new NoValidValueIndexException("VM = 0 in element: " + this.dicomTag);
        else if (valueIndex >= valueMultiplication)
            throw new NoValidValueIndexException(valueIndex + " >= " + valueMultiplication + " in element: " + this.dicomTag);
        else
            return tagNumbers[valueIndex];
    }

    /**
     * @throws NoValidValueIndexException if VR has no values or valueIndex is not valid.
     * @return Returns the tag at the specified position.
     */
    public final DicomTag getTagAt(int valueIndex) throws NoValidValueIndexException {
        if (tagNumbers == null || valueMultiplication == 0)
            throw new NoValidValueIndexException("VM = 0 in element: " + this.dicomTag);
        else if (valueIndex >= valueMultiplication)
            throw new NoValidValueIndexException(valueIndex + " >= " + valueMultiplication
                    + " in element: " + this.dicomTag);
        else
            return new DicomTag(tagNumbers[valueIndex]);
    }

    /**
     * @throws NoValidValueIndexException if VR has no values.
     * @return Returns the first tag number.
     */
    public final long getFirstTagNumber() throws NoValidValueIndexException {
        if (tagNumbers == null || valueMultiplication == 0)
            throw new NoValidValueIndexException("VM = 0 in element: " + this.dicomTag);
        else
            return tagNumbers[0];
    }

    @Override
    public final String[] getValues() {
        // When no values are set, VM is 0 and an empty array is returned rather than null.
        String[] sal = new String[valueMultiplication];
        for (int i = 0; i < valueMultiplication; i++)
            sal[i] = new DicomTag(tagNumbers[i]).toString();
        return sal;
    }

    /**
     * @return Array of Long objects holding the tag numbers, or null if no values are set.
     */
    @Override
    public Object[] getElementValues() {
    	// Returns null, not an empty array, when no values are set.
    	if (tagNumbers == null) return null;
    	
    	Long[] longs = new Long[tagNumbers.length];
    	
    	for(int i=0; i< tagNumbers.length; i++){
    		longs[i] = tagNumbers[i];
    	}
    	
    	return longs;
    }
    
    /**
     * @param elementObjects Objects of type Long or DicomTag which represent four byte tag numbers.
     * @throws InvalidDataException if a tag number is out of range.
     * @throws ClassCastException if an object is neither a Long nor a DicomTag.
     */
    @Override
    public final void setElementObjects(final Object[] elementObjects) throws InvalidDataException, ClassCastException {
        // A null argument clears all values and leaves VM at 0.
        if (elementObjects == null) {
            this.isModified();
            tagNumbers = null;
            valueMultiplication = 0;
            return;
        }

        long[] dla = new long[elementObjects.length];

        for (int i = 0; i < elementObjects.length; i++) {
            // Only Long and DicomTag are accepted; a boxed Integer throws even though it holds a
            // valid number.
            if (elementObjects[i] instanceof Long)
                dla[i] = (Long) elementObjects[i];
            else if (elementObjects[i] instanceof DicomTag)
				dla[i] = ((DicomTag)elementObjects[i]).getTagNumber();
            else
                throw new ClassCastException("Invalid Class for setElementObjects(). Awaiting Long.");
        }
        // Goes through setTagNumbers so the range check in check() also applies here.
        setTagNumbers(dla);
    }

    /**
     * Sets the tag number array to the given tag numbers.
     * @param tenw the new tag numbers.
     * @throws InvalidDataException if a tag number is not between 0x00000000 and 0xFFFFFFFF.
     */
    public final void setTagNumbers(long[] tenw) throws InvalidDataException {
        this.isModified();
        tagNumbers = new long[tenw.length];

        for (int i = 0; i < tenw.length; i++)
            tagNumbers[i] = tenw[i];
        valueMultiplication = tenw.length;
        check();
    }

    /**
     * Sets a new value in this Dicom Element.
     * @param newValue a DicomTag or a tag number of type Long.
     * @throws InvalidDataException is thrown if illegal tag numbers or value types are detected.
     */
    public final void setValue(Object newValue) throws InvalidDataException {

    	// A null argument fails both instanceof tests and ends in InvalidDataException.
    	if (newValue instanceof DicomTag)
    		setTagNumber(((DicomTag)newValue).getTagNumber());
    	else if (newValue instanceof Long)
    		setTagNumber((Long)newValue);
    	else
    		throw new InvalidDataException("Illegal Value for newValue: " + newValue);
    }
    
    /**
     * Replaces the whole list with a single value, so VM becomes 1.
     */
    public final void setTagNumber(long newValue) throws InvalidDataException {
        this.isModified();
        tagNumbers = new long[1];
        tagNumbers[0] = newValue;
        valueMultiplication = 1;
        check();
    }

    @Override
    protected void write(ByteArrayWriter contElem, TransferSyntax ts, int index, boolean iVR) {
        // The byte order of the encoded tag follows the transfer syntax.
        contElem.write(ts.writeTagNumber(tagNumbers[index]));
    }

    @Override
    public void kill() {
        tagNumbers = null;
    }

    @Override
    public void check() throws InvalidDataException {
        // Valid range is 0 to 4294967295 (2^32 - 1). For example, -1 and 4294967296 are rejected.
        for (int i = 0; i < tagNumbers.length; i++)
            if (tagNumbers[i] < 0)
                throw new InvalidDataException("Value is invalid.");
            else if (tagNumbers[i] > 4294967295L)
                throw new InvalidDataException("Value is invalid.");
    }

    @Override
    public boolean canUseWildcardMatching() {
        return false;
    }

    @Override
    public String valueDump() {
        // Prints the plain decimal tag numbers, not the DicomTag text used by getValues(). For
        // example, 0x00100010 is printed as 1048592.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < valueMultiplication; i++) {
            sb.append(tagNumbers[i]);
            if (i < valueMultiplication - 1) sb.append(", ");
        }
        return sb.toString();
    }
}
