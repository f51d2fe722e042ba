/*
 * Holds a DICOM UL element as an array of longs, because a Java int cannot hold the full unsigned
 * 32-bit range. Values come in either through the constructors and setters, which set
 * valueMultiplication and then call check(), or through the binary reading path, where init(vm)
 * sizes the array and read() fills it one index at a time from the transfer syntax. write() sends
 * out one index at a time in the same way. The getters test both the array and valueMultiplication
 * before they return anything.
 */
package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;

/**
 * <h1>DICOM Value Representation: UL <b>(fixed length)</b></h1>
 * <dl>
 * <dt><b>Unsigned Long</b></dt>
 * <dd>Unsigned binary integer in the range [0, 4294967295].</dd>
 * <dd>needed bytes for value: 4</dd>
 * </dl>
 *
 */
public class ValueRepUL extends BinaryValueRep {

    /**
     * Stored as long so that 4294967295 fits; the number of values in use is kept separately in
     * valueMultiplication.
     */
    private long[] value;

    public ValueRepUL(DicomTag tag) {
        super(tag);
        // Each value takes exactly 4 bytes in the stream.
        fixedLengthSize = 4;
    }

    public ValueRepUL(DicomTag tag, long data) throws InvalidDataException {
        super(tag);
        fixedLengthSize = 4;
        value = new long[1];
        value[0] = data;
        valueMultiplication = 1;
        check();
    }

    public ValueRepUL(DicomTag tag, long[] data) throws InvalidDataException {
        this(tag);
        // Keeps the caller's array itself, whereas setValues copies it element by element.
        value = data;
        valueMultiplication = data.length;
        check();
    }

    @Override
    public final String getValueRepresentation() {
        return "UL";
    }

    @Override
    protected void init(int vm) {
        // Must run before read(), which writes into value by index.
        value = new long[vm];
    }

    @Override
    protected void read(ByteArrayAccessor baa, TransferSyntax ts, int index) {
        value[index] = ts.getUnsignedInt(baa);
    }

    public final long getValue(int index) throws NoValidValueIndexException {
        if (value == null || valueMultiplication == 0) {
            throw new NoValidValueIndexException("VM = 0 in element: " + dicomTag);
        }
        // Example: with valueMultiplication 2, index 2 throws, since the valid indices are 0 and
        // 1.
        if (index >= valueMultiplication) {
            throw new NoValidValueIndexException(index + " >= " + valueMultiplication + " in element: " + dicomTag);
        }
        return value[index];
    }

    public final long getValue() throws NoValidValueIndexException {
        if (value == null || valueMultiplication == 0) {
            throw new NoValidValueIndexException("VM = 0 in element: " + dicomTag);
        }
        return value[0];
    }

    @Override
    public Object[] getElementValues() {
        if (value == null) {
            return null;
        }
        Long[] returnValue = new Long[value.length];
        for (int i = 0; i < value.length; i++) {
            // Boxed copies, so changing the returned array does not change value.
            returnValue[i] = Long.valueOf(value[i]);
        }
        return returnValue;
    }

    public final void setValues(long[] values) throws InvalidDataException {
        value = new long[values.length];
        for (int i = 0; i < values.length; i++) {
            value[i] = values[i];
        }
        valueMultiplication = values.length;
        check();
        isModified();
    }

    public final void setValue(long newValue) throws InvalidDataException {
        value = new long[1];
        value[0] = newValue;
        valueMultiplication = 1;
        check();
        isModified();
    }

    @Override
    public final void setElementObjects(Object[] newValue) throws InvalidDataException, ClassCastException {
        if (newValue == null) {
            isModified();
            value = null;
            valueMultiplication = 0;
        } else {
            // The converted array is built first, so a non-Long entry (an Integer 5, for example)
            // throws before the stored values are touched.
            long[] newIntValue = new long[newValue.length];
            for (int i = 0; i < newValue.length; i++) {
                if (!(newValue[i] instanceof Long)) {
                    throw new ClassCastException("Invalid Class for setElementObjects(). Awaiting Long.");
                }
                newIntValue[i] = ((Long) newValue[i]).longValue();
            }
            // setValues copies the array, sets the count and range-checks it.
            setValues(newIntValue);
        }
    }

    /**
     * <h1><b>returns an array of all values as normally readable Strings</b></h1>
     */
    @Override
    public final String[] getValues() {
        if (value == null) {
            return null;
        }
        String[] res = new String[value.length];
        for (int i = 0; i < value.length; i++) {
            res[i] = String.valueOf(value[i]);
        }
        return res;
    }

    @Override
    public void check() throws InvalidDataException {
        for (int i = 0; i < value.length; i++) {
            long val = value[i];
            // Example: 4294967295 passes, while -1 or 4294967296 throws.
            if (val < 0 || val > 4294967295L) {
                throw new InvalidDataException("Value is not in the valid range of: 0 <= n <= 2^32. Value: " + val);
            }
        }
    }

    @Override
    public void kill() {
        value = null;
    }

    @Override
    protected void write(ByteArrayWriter baw, TransferSyntax ts, int index, boolean addSpace) {
        baw.write(ts.writeUnsignedInt(value[index]));
    }

    /**
     * Returns the stored array itself, so changes made through it bypass check().
     */
    public long[] getValueDirect() {
        return value;
    }
}
