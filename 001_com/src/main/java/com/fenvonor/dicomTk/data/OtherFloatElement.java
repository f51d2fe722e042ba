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
 * Holds OF values as floats. Each value takes fixedLengthSize bytes in the stream, which is 4
 * here.
 */
public class OtherFloatElement extends SpecialVrElement {

  private float values[];

  /** Construct this element */
  public OtherFloatElement(DicomTag dt) {
    super(dt);
    this.fixedLengthSize = 4;
  }

  /** Construct this element and immediately fill in the value */
  public OtherFloatElement(DicomTag dt, float value) {
    this(dt);
    this.values = new float[1];
    this.values[0] = value;
    this.valueMultiplication = 1;
  }

  /** Construct this element and immediately fill in the values */
  public OtherFloatElement(DicomTag dt, float values[]) {
    this(dt);
    // Stores the caller's array without copying, so later changes to it show here. No NaN check
    // runs.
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
      if (Float.isNaN(values[i])) throw new InvalidDataException("NaN in float value detected.");
    }
  }

  /**
   * This method returns the VR of the associated element. It does not read any parameters but only
   * returns a constant String(!).
   */
  @Override
  public final String getValueRepresentation() {

    return "OF";

  }

  /**
   * Sets the element values from an array of Float objects.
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
    // Values go into a temporary array first, so a non-Float entry, including null, throws before
    // the stored values change.
    float t_Array[] = new float[elementValues.length];
    for (int i = 0; i < elementValues.length; i++) {
      if (!(elementValues[i] instanceof Float))
        throw new ClassCastException("Invalid Class for setElementObjects(). Awaiting Float.");
      t_Array[i] = ((Float) elementValues[i]).floatValue();
    }
    this.setValues(t_Array);
  }

  protected void readValueAt(ByteArrayAccessor in, TransferSyntax ts, int indexOfValue) {
    this.values[indexOfValue] = ts.getFloat(in);
  }

  protected void allocate(int vm) {
    values = new float[vm];
  }

  /**
   * Returns the current element value. If no element value with Index = 0 is defined a
   * NoValidValueIndexException is thrown
   * @return Element value
   * @throws NoValidValueIndexException
   */
  public final float getValue() throws NoValidValueIndexException {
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
  public final float getValueAt(int index) throws NoValidValueIndexException {
         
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
    Float _values[] = new Float[this.values.length];
    for (int i = 0; i < this.values.length; i++) {
      _values[i] = this.values[i];
    }
    return _values;
  }

  /**
   * Set the element value with an array of floats.
   *
   * @param values Element values
   * @throws InvalidDataException
   */
  public final void setValues(float values[])
      throws InvalidDataException {
    this.isModified();
    // Because this is a copy, later changes to the argument do not reach this element.
    this.values = new float[values.length];
    for (int i = 0; i < values.length; i++) {
      this.values[i] = values[i];
    }
    this.valueMultiplication = values.length;
    // Runs after the new values are stored, so a NaN throws with the new values already in place.
    check();
  }

  /**
   * Set the element value with a float value.
   *
   * @param value Element value
   */
  public final void setValue(float value) {
    // No NaN check runs here, unlike setValues.
    this.isModified();
    this.values = new float[1];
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
    out.write(transferSyntax.writeFloat(this.values[indexOfValue]));
  }

  /**
   * Returns the internal array, not a copy, so writes through it change this element.
   */
  public float[] getFloatValues() {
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

    // At least one whole value must remain in the buffer, and the declared length must fit in what
    // remains.
    if (fixedLengthSize > remaining) throw new IndexOutOfBoundsException();

    if (lengthOfValues < 0 || lengthOfValues > remaining) throw new IndexOutOfBoundsException();

    this.lengthOfValues = lengthOfValues;

    // Trailing bytes short of a whole value are skipped. A length of 10 gives 2 values and leaves
    // 2 bytes, while lengthOfValues stays 10.
    this.allocate(lengthOfValues / fixedLengthSize);
    this.valueMultiplication = 0;

    int valuesToRead = lengthOfValues;

    while (valuesToRead >= fixedLengthSize) {
      // valueMultiplication is both the next index and the count. It counts up from its value on
      // entry, which must be 0 for the indexes to fit the new array.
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
    if (values == null) return "()";
    StringBuffer stringBuffer = new StringBuffer();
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
   * Counts from the array length, not from valueMultiplication. Three values give 12 bytes.
   */
  @Override
  protected int getValueNumberOfBytesInStream(TransferSyntax transferSyntax) {
    if (values == null) return 0;
    return values.length * fixedLengthSize;

  }
}
