/*
 * Stores FD elements as an array of doubles, with valueMultiplication tracking how many are in
 * use. Values arrive through the constructors and setters, or are decoded one index at a time by
 * readValue into an array sized by allocateValues. They leave through write, one index per call,
 * with encoding left to the TransferSyntax. check rejects NaN, and kill or a null
 * setElementObjects drops the array.
 */
package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;

/**
 * Holds a list of double values (VR FD).
 */
public class DoubleElement extends MultiValueElement {
    /**
     * Set by the constructors and setters, filled by readValue, and set to null by kill or by a
     * null setElementObjects.
     */
    private double[] values;

    public DoubleElement(DicomTag dt) {
        super(dt);
        // Eight matches the width of one FD value, the same figure in all three constructors.
        this.fixedLengthSize = 8;
    }

    public DoubleElement(DicomTag dt, double value) throws InvalidDataException {
        super(dt);
        this.fixedLengthSize = 8;
        this.values = new double[1];
        this.values[0] = value;
        this.valueMultiplication = 1;
        check();
    }

    public DoubleElement(DicomTag dt, double[] values) throws InvalidDataException {
        super(dt);
        this.fixedLengthSize = 8;
        this.values = values;
        this.valueMultiplication = values.length;
        check();
    }

    @Override
    public final void check() throws InvalidDataException {
        // Scans the whole array and rejects only NaN, so infinities and negative zero pass.
        for (int i = 0; i < values.length; i++) {
            if (Double.isNaN(values[i])) throw new InvalidDataException("NaN in double value detected.");
        }
    }

    @Override
    public final String getValueRepresentation() {
        return "FD";
    }

    @Override
    public final void setElementObjects(final Object[] elementObjects) throws InvalidDataException, ClassCastException {
        // A null array clears the element to VM 0 and marks it modified instead of throwing.
        if (elementObjects == null) {
            this.isModified();
            values = null;
            valueMultiplication = 0;
            return;
        }
        // Conversion goes into a temporary array, so a non-Double, as in {1.0, "2"}, throws
        // ClassCastException before any state or the modified flag changes.
        double[] dd = new double[elementObjects.length];
        for (int i = 0; i < elementObjects.length; i++) {
            if (!(elementObjects[i] instanceof Double)) {
                throw new ClassCastException("Invalid Class for setElementObjects(). Awaiting Double.");
            }
            dd[i] = (Double) elementObjects[i];
        }
        this.setValues(dd);
    }

    @Override
    protected void readValue(ByteArrayAccessor raw, TransferSyntax ts, int index) {
        // Assumes allocateValues has already sized the array to hold this index.
        values[index] = ts.getDouble(raw);
    }

    @Override
    protected void allocateValues(int numValues) {
        values = new double[numValues];
    }

    public final double getValueAt(int valueIndex) throws NoValidValueIndexException {
        if (values == null || valueMultiplication == 0)
            throw new NoValidValueIndexException("VM = 0 in element: " + this.dicomTag);
        else if (valueIndex >= valueMultiplication)
            throw new NoValidValueIndexException(valueIndex + " >= " + valueMultiplication
                    + " in element: " + this.dicomTag);
        return values[valueIndex];
    }

    public final double getFirstValue() throws NoValidValueIndexException {
        if (this.values == null || this.valueMultiplication == 0)
            throw new NoValidValueIndexException("VM = 0 in element: " + this.dicomTag);
        return this.values[0];
    }

    /**
     * All values, as a copy.
     */
    public final double[] getDoubleValues() throws InvalidDataException {
        if (this.values == null || this.valueMultiplication == 0)
            throw new NoValidValueIndexException("VM = 0 in element: " + this.dicomTag);
        // The copy is sized by valueMultiplication, not by the array length, and callers may
        // change it freely.
        double[] copy = new double[this.valueMultiplication];
        System.arraycopy(this.values, 0, copy, 0, copy.length);
        return copy;
    }

    @Override
    public final String[] getValues() {
        // Returns null when no values exist, whereas getDoubleValues throws in that case.
        if (values == null) return null;
        String[] sa = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            sa[i] = String.valueOf(values[i]);
        }
        return sa;
    }

    @Override
    public Object[] getElementValues() {
        if (values == null) return null;
        Object[] valueObjects = new Double[values.length];
        for (int i = 0; i < values.length; i++)
            valueObjects[i] = values[i];
        return valueObjects;
    }

    /**
     * Transfers the values in 'values'
     * @param values The values
     * @throws InvalidDataException if the data is invalid and can not be set.
     */
    public final void setValues(double[] values) throws InvalidDataException {
        this.isModified();
        // Copies the caller's array, so later changes to it do not reach this element, and check
        // runs only after VM is updated.
        this.values = new double[values.length];
        for (int i = 0; i < values.length; i++)
            this.values[i] = values[i];
        this.valueMultiplication = values.length;
        check();
    }

    /**
     * Sets only one value.
     * @param value The value.
     */
    public final void setValue(double value) {
        this.isModified();
        this.values = new double[1];
        this.values[0] = value;
        this.valueMultiplication = 1;
    }

    @Override
    public void kill() {
        values = null;
    }

    @Override
    protected void write(ByteArrayWriter contElem, TransferSyntax ts, int index, boolean iVR) {
        // iVR is not used here, and one call encodes only the value at index.
        contElem.write(ts.writeDouble(values[index]));
    }
}
