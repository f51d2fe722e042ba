package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;
import com.fenvonor.dicomTk.util.DicomUtils;
import com.fenvonor.dicomTk.util.PixelRange;

/**
 * A DICOM Value Representation of type OW. Values of this class can be retrieved by the getValue() and getValues()
 * methods and set via setValue().
 */
public class ValueRepOW extends OB_OW_SQ_UN_ValueRep {

  /**
   * A short array holding the value of this element.
   */
  private short value[];

/**
 * Create a new ValueRepOW which is set to null value.
 * @param tag The DicomTag which this ValueRepresentation models.
 *							 The DicomTags getValueRepresentation() method must return "OW",
 *							 otherwise Exception will be thrown while handling.
 */
public ValueRepOW(DicomTag tag) {
  super(tag);
  // Starting with no value sets VM and length to 0. Passing false keeps construction from marking
  // the element modified.
  setValue((short[])null,false);
}


/**
 * Create a new ValueRepOW which is set to an array value. The given array may be null.
 * @param tag The DicomTag which this ValueRepresentation models.
 *							 The DicomTags getValueRepresentation() method must return "OW",
 *							 otherwise Exception will be thrown while handling.
 * @param data The value array to initialize this value representation with. May be null or of arbitrary length.
 */
public ValueRepOW(DicomTag tag,short[] data) {
  super(tag);
  setValue(data,false);
}

/**
 * Return the VR-Type which this ValueRepresentation implements. For class ValueRepOW this is "OW".
 * @return String defining the VR of this class.
 */
public final String getValueRepresentation() {
	return "OW";
}

public final void readElement(ByteArrayAccessor baa, TransferSyntax ts, int len, CodecInformation codecInformation) throws UnsupportedDicomObjectException {
  // A length beyond the remaining bytes is refused before anything is read.
  if (len > baa.available()) {
    throw new UnsupportedDicomObjectException("Illegal value of length field: "+len+", DicomTag: "+dicomTag);
  }
  // When pixel data is skipped, the value is cleared and the bytes are skipped, so the cursor
  // still ends after the element.
  if (codecInformation.isSkipPixelData() && dicomTag.equals(DicomTagNames.TAG_pixelData)) {
    setValue(null,false);
    baa.skip(len);
    return;
  }
  // Two bytes per short, so an odd trailing byte is not held. Example: len 7 gives 3 shorts.
  int shortLen = len/2;
  value=new short[shortLen];
  setValue(value,false);
  if (!dicomTag.equals(DicomTagNames.TAG_pixelData)) {
    // OW data other than pixel data is read as unsigned shorts, and no pixel range is kept.
    ts.readUnsignedShortArray(value,baa.getArray(len),baa.getCursor());
	baa.skip(len<0 ? 0 : len);
    return;
  }
  ImageModule imageModule = dicomElements.getImageModule();
  int bitsAlloc = imageModule.getBitsAllocatedAsInt(0);
  PixelRange pixelRange = null;
  boolean signed = imageModule.isPixelRepresentationSigned();
  int prePixelRange[] = null;
  // A precalculated range is used only for single-frame images.
  if (!imageModule.isMultiframeImage() && codecInformation.hasPreCalculatedPixelRange()) prePixelRange = codecInformation.getPixelRange();
  // 32-bit RTDOSE pixels are narrowed to 16 bits, and the image module is changed to match.
  if (bitsAlloc == 32 && imageModule.getModality().equals("RTDOSE")) {
    int intLen = shortLen/2;
    int valueInt[] = new int[intLen];
    pixelRange = ts.readUnsignedIntArray(valueInt,baa.getArray(len),baa.getCursor());
    int largest = pixelRange.getLargest();
    // b counts the bits of the largest value. Example: largest 100000 needs 17 bits, so bitShift
    // is 1.
    int b = 0;
    while(largest > 0) {
        largest >>= 1;
        b++;
    }
    // All-zero data still counts as one bit.
    if (b==0) b=1;
    if(b > 16) {
        int bitShift = b - 16;
        for (int i=0; i<intLen; i++) {
            valueInt[i] = (valueInt[i] & ~0) >> bitShift;
        }
        // The range bounds are shifted the same way so they stay consistent with the shifted
        // values.
        pixelRange.setSmallest((pixelRange.getSmallest() & ~0) >> bitShift);
        pixelRange.setLargest((pixelRange.getLargest() & ~0) >> bitShift);
        pixelRange.setAfterSmallest((pixelRange.getAfterSmallest() & ~0) >> bitShift);
        pixelRange.setBeforeLargest((pixelRange.getBeforeLargest() & ~0) >> bitShift);
        double valueAsDouble = 0;
        try {   // A side effect of having deal with converting 32 bit stored values down to 16: automatically adjust grid scaling for dose value to keep resulting value the same!
            ValueRepDS doseGridScaling = (ValueRepDS)dicomElements.getDicomElement(DicomTagNames.TAG_doseGridScaling);
            valueAsDouble = doseGridScaling.getValueAsDouble();
            // Example: with bitShift 1 a scaling of 0.001 becomes 0.002, so a stored value halved
            // by the shift gives the same dose.
            valueAsDouble = valueAsDouble * (1 << bitShift);
            doseGridScaling.setValue(valueAsDouble);
        } catch (NoValidValueIndexException nvvie) {    // ignored, no DoseGridScaling value available
        } catch (InvalidDataException ide) {    // ignored
        }
    }
    // This replaces the array made above with one short per 32-bit value.
    value = new short[intLen];
    setValue(value,false);
    for (int i=0; i<intLen; i++) {
      // Only the low 16 bits are kept; with b at most 16 after the shift, the values fit.
      value[i] = (short)(valueInt[i] & 0xFFFF);
    }
    try {
      // Bits stored, allocated and high bit now describe the 16-bit data held here.
      imageModule.setBitsStored(16);
      imageModule.setBitsAllocated(16);
      imageModule.setHighBit(15);
    } catch (InvalidDataException ide) {
    }

  } else if (bitsAlloc == 16 || bitsAlloc == 8) {
    // 8 bits allocated is also read into shorts here.
    if (signed) {
      if (prePixelRange != null)
        pixelRange = ts.readSignedShortArray(value,baa.getArray(len),baa.getCursor(),prePixelRange);
      else
        pixelRange = ts.readSignedShortArray(value,baa.getArray(len),baa.getCursor());
    } else {
      if (prePixelRange != null)
        pixelRange = ts.readUnsignedShortArray(value,baa.getArray(len),baa.getCursor(),prePixelRange);
      else
        pixelRange = ts.readUnsignedShortArray(value,baa.getArray(len),baa.getCursor());
    }
  } else {
    throw new UnsupportedDicomObjectException("Bits Allocated = "+bitsAlloc);
  }
  // The reads above are given the cursor position; the cursor is moved past the element here. A
  // negative length moves it by 0.
  baa.skip(len<0 ? 0 : len);
  try {
    // Image bounds are updated only when pixel data was actually read.
    if (value != null && value.length > 0) imageModule.handleBounds(pixelRange);
  } catch (InvalidDataException ide) {
    ide.printStackTrace();
  }
}

public void calculatePixelRange() {
  ImageModule imageModule = dicomElements.getImageModule();
  boolean signed = imageModule.isPixelRepresentationSigned();
  // The range is recomputed from the current array, for example after it was edited through
  // getValue().
  PixelRange pixelRange = DicomUtils.calculatePixelRange(value, signed);
  try {
    imageModule.handleBounds(pixelRange);
  } catch (InvalidDataException ide) {
    ide.printStackTrace();
  }
}

/**
 * Get the value of this element.
 * @return The short[]  value of this element.
 */
public short[] getValue(){
	// This is the internal array, so changes to it change this element.
	return value;
}
/**
 * This method returns the value of this element as an array. The only value of this array is a human-readable String
 * representation of this objects value.
 * @return An array of one String representing the values.
 */
public String[] getValues() {
  String res[] = new String[1];
  if (value!=null) {
    res[0]="{short array #="+value.length+"}";
  }else{
    res[0]="{short array #=0}";
  }
  return res;
}

/**
 * Get the value of this element as an object.
 * @return Returns an Object[] object holding the target value.
 */
public Object[] getElementValues() {
	if (value==null) return null;
	Object returnValue[] = new Object[1];
	returnValue[0] = value;
	return returnValue;
}

public String valueDump() {
	if (value!=null) {
	  return " {short array #="+value.length+"}";
	}else{
	  return " {short array #=0}";
	}
}

/**
 * Set this VRs value to the given single value.
 * @param newArray this array representing the value for this ValueRepres.
 */
public void setValue(short[] newArray) {
  setValue(newArray,true);
}

/**
 * Set this VRs value to the given single value.
 * @param newArray this array representing the value for this ValueRepres.
 * @param modify whether this element is to be marked as modified.
 */
public void setValue(short[] newArray, boolean modify) {
	// An empty array counts as no value, VM 0. Otherwise the whole array is one value, and
	// lengthOfValues holds the count of shorts, not bytes.
	if(newArray==null || newArray.length == 0){
		value = null;
		lengthOfValues = 0;
		valueMultiplication = 0;
	}else{
		lengthOfValues = newArray.length;
		valueMultiplication = 1;
	}
  // The array is stored without copying.
  value=newArray;
  check();
  if (modify) isModified();
}

/**
 * Set the object of this value representation.
 * @param newValue this value object holds the new value.
 * Its first element has to be a short[].
 * @exception ClassCastException thrown if the newValue object has an invalid type.
 */
public void setElementObjects(Object[] newValue) throws InvalidDataException,ClassCastException {
	if (newValue == null) {
		isModified();
		value=null;
		valueMultiplication=0;
	}else{
    if (newValue[0] instanceof short[]) {
  		setValue((short[])newValue[0]);
    }else{
  		throw new ClassCastException("Invalid Class for setElementObjects(). Awaiting short[].");
    }
	}
}

/**
 * Release any references to the internal value instances.
 */
public void kill(){
  value = null;
}

public void check(){
  // OW values have no constraints to check
}

protected void write(ByteArrayWriter baw, TransferSyntax ts, int index, boolean addValue) {
  if (value!=null) {
		// The whole array is written whatever the index, because the VM is at most 1.
		ts.writeShort(baw,value);
  }
}

protected int getValueNumberOfBytesInStream(TransferSyntax ts){
	if (value == null) return 0;
	// Two bytes per short.
	return value.length*2;
}
}
