package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;

/**
 * Holds OD values as doubles. Each value takes fixedLengthSize bytes in the stream, which is 8
 * here.
 */
public class OtherDoubleElement extends SpecialVrElement {

  private double values[];

  /** Construct this element */
  public OtherDoubleElement(DicomTag dt) {
    super(dt);
    this.fixedLengthSize = 8;
  }

  /** Construct this element and immediately fill in the value */
  public OtherDoubleElement(DicomTag dt, double value) {
    this(dt);
    this.values = new double[1];
    this.values[0] = value;
    this.valueMultiplication = 1;
  }

  /** Construct this element and immediately fill in the values */
  public OtherDoubleElement(DicomTag dt, double values[]) {
    this(dt);
    // Keeps the caller's array itself, so later changes to it show here. No NaN check runs.
    this.values = values;
    this.valueMultiplication = values.length;
  }

  /**
   * Check if this element is valid, i.e. contains no NaN values.
   * @throws InvalidDataException
   */
  @Override
  public void check() throws InvalidDataException {
    for (int i = 0; i < values.length; i++) {
      if (Double.isNaN(values[i])) throw new InvalidDataException("NaN in double value detected.");
    }
  }

  /**
   * This method returns the VR of the associated element. It does not read any parameters but only
   * returns a constant String(!).
   */
  @Override
  public final String getValueRepresentation() {

    return "OD";

  }

  /**
   * Sets the element values from an array of Double objects.
   *
   * @param elementValues
   * @throws InvalidDataException
   * @throws ClassCastException
   */
  @Override
  public final void setElementObjects(Object elementValues[])
      throws InvalidDataException, ClassCastException {
    if (elementValues == null) {
      this.isModified();
      this.values = null;
      this.valueMultiplication = 0;
      return;
    }
    // Converting into a temporary array first leaves the stored values untouched when an entry is
    // not a Double, including a null entry.
    double t_Array[] = new double[elementValues.length];
    for (int i = 0; i < elementValues.length; i++) {
      if (!(elementValues[i] instanceof Double))
        throw new ClassCastException("Invalid Class for setElementObjects(). Awaiting Double.");
      t_Array[i] = ((Double) elementValues[i]).doubleValue();
    }
    this.setValues(t_Array);
  }

  protected void readValueAt(ByteArrayAccessor in, TransferSyntax ts, int indexOfValue) {
    this.values[indexOfValue] = ts.getDouble(in);
  }

  protected void allocate(int vm) {
    values = new double[vm];
  }

  /**
   * Returns the current element value. If no element value with Index = 0 is defined a
   * NoValidValueIndexException is thrown
   * @return Element value
   * @throws NoValidValueIndexException
   */
  public final double getValue() throws NoValidValueIndexException {
    if (this.values == null || this.valueMultiplication == 0)
      throw new NoValidValueIndexException("VM = 0 in element: " + this.dicomTag);

    return this.values[0];
  }

  /**
   * Returns the current element value with Index index. If no value with index is defined a
   * NoValidValueIndexException is thrown
   * @return Element value
   * @throws NoValidValueIndexException
   */
  public final double getValueAt(int index) throws NoValidValueIndexException {
    if (this.values == null || this.valueMultiplication == 0)
      throw new NoValidValueIndexException("VM = 0");
       
    // Valid indexes run from 0 to VM - 1.
    if (index >= this.valueMultiplication)
      throw new NoValidValueIndexException(index + " >= " + this.valueMultiplication + " in element: " + this.dicomTag);

    return this.values[index];
  }

  /**
   * Returns the stored values as an array of strings.
   */
  @Override
  public final String[] getValues() {
    if (this.values == null) return null;
    String[] _values = new String[values.length];
    for (int i = 0; i < values.length; i++) {
      _values[i] = String.valueOf(this.values[i]);

    }
    return _values;
  }

  /**
   * Retrieves the element values or null if none exist.
   *
   * @return element objects
   */
  @Override
  public Object[] getElementValues() {
    if (this.values == null) return null;
    // Boxes into a new array, so changes to the result do not reach this element.
    Double _values[] = new Double[this.values.length];
    for (int i = 0; i < this.values.length; i++) {
      _values[i] = this.values[i];
    }
    return _values;
  }

  /**
   * Set the element value with an array of doubles.
   *
   * @param values Element values
   * @throws InvalidDataException
   */
  public final void setValues(double values[])
      throws InvalidDataException {
    this.isModified();
    // Because this is a copy, later changes to the argument do not reach this element.
    this.values = new double[values.length];
    for (int i = 0; i < values.length; i++) {
      this.values[i] = values[i];
    }
    this.valueMultiplication = values.length;
    // Runs after the new values are stored, so a NaN throws with the new values already in place.
    check();
  }

  /**
   * Set the element value with a double value.
   *
   * @param value Element value
   */
  public final void setValue(double value) {
    // No NaN check runs here, unlike setValues.
    this.isModified();
    this.values = new double[1];
    this.values[0] = value;
    this.valueMultiplication = 1;
  }

  @Override
  public void kill() {
    this.values = null;
  }

  /**
   * Writes one value per call. The byte order comes from the transfer syntax.
   */
  @Override
  protected void write(
      ByteArrayWriter out, TransferSyntax transferSyntax, int indexOfValue, boolean writeVR) {
    out.write(transferSyntax.writeDouble(this.values[indexOfValue]));
  }

  /**
   * Returns the internal array, not a copy, so writes through it change this element.
   */
  public double[] getDoubleValues() {
    return values;
  }

  @Override
  public void readElement(ByteArrayAccessor in,
      TransferSyntax ts,
      int lengthOfValues,
      CodecInformation codecInformation)
      throws UnsupportedDicomObjectException {
    // A zero length empties the element. kill() clears only the array, so VM and length are reset
    // here.
    if (lengthOfValues == 0) {
      this.kill();
      this.valueMultiplication = 0;
      this.lengthOfValues = 0;
      return;
    }

    int remaining = in.available();

    // At least one whole value must be left in the buffer, and the declared length must fit in
    // what remains.
    if (fixedLengthSize > remaining) throw new IndexOutOfBoundsException();

    if (lengthOfValues < 0 || lengthOfValues > remaining) throw new IndexOutOfBoundsException();

    this.lengthOfValues = lengthOfValues;

    // Trailing bytes short of a whole value are skipped. A length of 20 gives 2 values and skips
    // 4 bytes, while lengthOfValues stays 20.
    this.allocate(lengthOfValues / fixedLengthSize);
    this.valueMultiplication = 0;

    int valuesToRead = lengthOfValues;

    while (valuesToRead >= fixedLengthSize) {
      // valueMultiplication serves as both the next index and the count. It counts up from its
      // value on entry, which must be 0 for the indexes to fit the new array.
      readValueAt(in, ts, valueMultiplication);
      valuesToRead -= fixedLengthSize;
      valueMultiplication++;
    }
    if (valuesToRead > 0) in.skip(valuesToRead);

  }

  /**
   * Shows at most the first five values, separated by backslashes, with "\..." added when more
   * exist. Seven values give "(v0\v1\v2\v3\v4\...)".
   */
  @Override
  public String valueDump() {
    StringBuffer stringBuffer = new StringBuffer();
    if (values == null) return "()";
    int l = 5;
    if (values.length < l) l = values.length;
    int i;
    stringBuffer.append("(");
    for (i = 0; i < l; i++) {
      stringBuffer.append(values[i]);
      if (i < l - 1) stringBuffer.append("\\");
    }
    if (values.length > l) stringBuffer.append("\\...");
    stringBuffer.append(")");
    String ret = stringBuffer.toString();
    return ret;
  }

  /**
   * Counts from the array length, not from valueMultiplication. Three values give 24 bytes.
   */
  @Override
  protected int getValueNumberOfBytesInStream(TransferSyntax transferSyntax) {
    if (values == null) return 0;
    return values.length * fixedLengthSize;

  }
}
