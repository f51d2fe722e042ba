package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.InvalidValueIndexException;
import com.fenvonor.dicomTk.NoValidDicomObjectException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.dict.DicomDictionary;
import com.fenvonor.dicomTk.dict.ElementInformation;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.HashCodeBuilder;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Objects;
import java.util.Vector;

/**
 * Abstract base class for all DICOM elements.
 */
public abstract class DicomElement implements Comparable,Cloneable
{

  /**
   * Logger instance.
   */
  private static Logger logger = LoggerFactory.getInstance("jx.dicomTk");

  /**
   * The backslash separates multiple values in one field. The byte, char and string forms must
   * stay the same character.
   */
  protected final static byte[] vmSeparator=new byte[]{(byte)'\\'};
  protected final static char vmSeparatorChar='\\';
  protected final static String vmSeparatorString="\\";
  
  /**
   * Indicates a special Value Representation, which changes the size
   * of the VR and length fields in the byte stream.
   */
  protected boolean specialVR=false;
  
  /**
   * Internal check switch. If check is enabled (default), then all
   * new elements are checked for valid value and value multiplication. 
   */
  protected boolean checkEnabled=true;
  
  /**
   * The DICOM Tag of this element.
   */
  protected DicomTag dicomTag;
  
  /**
   * The (readable) name of this element.
   */
  protected String elementName;

  /**
   * The value multiplication of the DICOM value.
   */
  protected int valueMultiplication;

  /**
   * The length of this element in bytes.
   */
  protected int lengthOfValues;
  
  /**
   * This is the owning list; it stays null until setDicomElements is called.
   */
  protected DicomElementList dicomElements=null;

  /**
   * This boolean attribute is enabled if this element
   * was readed with errors.
   */
  protected boolean _isValid=true;

  /**
   * Fixed length size of the values; -1 if not set.
   */
  protected int fixedLengthSize=-1;
  
  /**
   * The constructor of the abstract class DicomElement.
   * The element name of this instance is read from a DicomDictionary.
   * The length is initialized with zero.
   * @param dicomTag    The DICOM tag ID of this DicomElement
   */
  public DicomElement(DicomTag dicomTag) 
  {
    // This call also stores the tag.
    setElementName(dicomTag);
    // A new element starts with no values and a zero length.
    valueMultiplication=0;
    lengthOfValues=0;
  }

  /**
   * Defines the element name.
   * @param dicomTag   The DICOM tag
   */
  public void setElementName(DicomTag dicomTag) 
  {
    this.dicomTag=dicomTag;
    ElementInformation information=DicomDictionary.instance().searchElement(this.dicomTag);  
    if(information!=null)
      {
        elementName=information.getElementName();
        return;
      }
    // Tags not in the dictionary are named by group parity; an odd group number counts as a
    // private tag.
    if((this.dicomTag.getGroupNumber()&0x1)==1)
      elementName="Private Tag";
    else
      elementName="Unknown Tag";
  }

  /**
   * abstract method, which is implemented in the derived classes.
   * @param stream             the DICOM byte stream
   * @param syntax             the DICOM Transfer Syntax
   * @param length             the length of the DICOM element
   * @param codec              the Codec Information
   * @throws com.fenvonor.dicomTk.UnsupportedDicomObjectException  Unsupported Dicom Object exception. 
   */
  public abstract void readElement(ByteArrayAccessor stream,
                                   TransferSyntax syntax,
                                   int length,
                                   CodecInformation codec) throws UnsupportedDicomObjectException;


  /**
   * Returns the number of bytes of this element in the stream. An odd
   * value length is padded to an even one.
   * @param syntax             the DICOM Transfer Syntax
   * @return int  the number of bytes in Stream
   */
  public int getNumberOfBytesInStream(TransferSyntax syntax)
  {
    int bytes=0;
    bytes+=getValueNumberOfBytesInStream(syntax);    
    // An odd value length is padded before the header is added. For example, 5 value bytes count
    // as 6, plus the tag, VR and length field sizes the syntax reports.
    if((bytes & 1)>0) bytes++;
    bytes+=getGeneralNumberOfBytesInStream(syntax);
    return bytes;
  }  

  protected int getGeneralNumberOfBytesInStream(TransferSyntax syntax)
  {
    int bytes=0;
    bytes+=4; //Element Tag
    // The VR and length field sizes come from the syntax and depend on specialVR. They must agree
    // with what encodeValueRepresentation and encodeValueLength write.
    bytes+=syntax.getLengthVRField(specialVR);   //Value Representation
    bytes+=syntax.getLengthFieldLength(specialVR);   //Value Length
    return bytes;
  }
  
    /**
   * Returns the even (!) number of bytes in the stream.
   * @param syntax             the DICOM Transfer Syntax
   * @return int  the number of bytes in the stream .
   */
  public int getEvenValueNumberOfBytesInStream(TransferSyntax syntax)
  {
    int bytes=0;
    bytes+=getValueNumberOfBytesInStream(syntax);    
    if((bytes & 1)>0) bytes++;
    return bytes;
  }
  
  /**
   * Returns the number of bytes in the stream of value field. The
   * number may be odd.
   * @param syntax             the DICOM Transfer Syntax
   * @return int  the number of bytes in the value field of the stream .
   */
  protected abstract int getValueNumberOfBytesInStream(TransferSyntax syntax);

  /**.
   * Returns the byte stream of this element.
   * @param syntax             the DICOM Transfer Syntax
   * @return  byte array, containing the byte stream of an DICOM element.
   */
  public byte[] getByteStream(TransferSyntax syntax)
  {
    //Create the byte array with the size of the Element
    byte[] stream=new byte[getNumberOfBytesInStream(syntax)];
    ByteArrayWriter writer=new ByteArrayWriter(stream);
    boolean isOdd=false;
    int length=getValueNumberOfBytesInStream(syntax);    
    if((length & 1)>0) 
    {
    isOdd=true;
    length++;
    }
    //First write Tag ID of this element!
    writer.write(syntax.writeDicomTag(dicomTag));   
    writer.write(syntax.writeVR(getValueRepresentation(),specialVR));
    // The header carries the padded, even length. isOdd tells write() to supply the pad byte, so
    // the stream matches this length and the buffer size from getNumberOfBytesInStream.
    writer.write(syntax.writeLengthField(length,specialVR));  
    // Values are written in index order 0..valueMultiplication-1 after the tag, VR and length.
    // With a multiplicity of 0 only the header is written.
    for(int ii=0;ii<valueMultiplication;ii++) write(writer,syntax,ii,isOdd);
    // final release of the ByteArrayWriter instance    
    writer.destroy();
    return stream;
  }

  /**
   * Writes the byte stream as bytes into the ByteArrayWriter.
   * @param syntax        the Transfer Syntax      
   * @param writer        the ByteArrayWriter instance
   */  
  public void writeByteStream(TransferSyntax syntax, ByteArrayWriter writer)
  //Writes the byte stream as bytes into the ByteArrayWriter
  {
    // The layout is the same as in getByteStream, but the bytes go into the caller's writer, which
    // is not released here; the caller owns it.
    boolean isOdd=false;
    int length=getValueNumberOfBytesInStream(syntax);    
    if((length & 1)>0)
    {
    isOdd=true; 
    length++;
    }
    //First write Tag ID of this element!
    writer.write(syntax.writeDicomTag(dicomTag));   
    writer.write(syntax.writeVR(getValueRepresentation(),specialVR));
    writer.write(syntax.writeLengthField(length,specialVR));    
    for(int i=0;i<valueMultiplication;i++) write(writer,syntax,i,isOdd);        
  }

  /**
   * Writes the value field of byte stream into the ByteArrayWriter.
   * @param syntax        the Transfer Syntax
   * @param writer        the ByteArrayWriter instance
   * @param index         the index of field value
   * @param isOdd         stream length is odd
   */  
  protected abstract void write(ByteArrayWriter writer,
                             TransferSyntax syntax,
                             int index,
                             boolean isOdd);

  /**. 
   * generate the data object as byte array of this dicom object.
   * @param syntax        the Transfer Syntax
   * @return  the data object as byte array (value stream) of this dicom object.
   */  
  public byte[] getDataAsByteArray(TransferSyntax syntax)
  //return the data object as byte array (value stream) of this dicom object
  { 
    boolean isOdd=false;
    int length=getValueNumberOfBytesInStream(syntax);    
    // An empty value yields an empty array without creating a writer.
    if(length==0) return new byte[0];
    if((length & 1)>0) 
    {
    isOdd=true; 
    length++;
    }
    // The buffer is sized to the even length, so the pad byte for an odd value fits.
    byte[] stream=new byte[length];
    ByteArrayWriter writer=new ByteArrayWriter(stream);
    for(int i=0;i<valueMultiplication;i++) write(writer,syntax,i,isOdd);
    // final release of the ByteArrayWriter instance    
    writer.destroy();
    return stream;
  }
  
  /**.
    * The Owner of this element is the DicomElementList
    * @param dicomElements       the DicomElementList, which is the owner
    */ 
  public final void setDicomElements(DicomElementList dicomElements)
  {
    this.dicomElements=dicomElements;
  }

  /**
   * Returns the Value Multiplication of this Element.
   * @return int     the Value Multiplication of this Element
   */
  public final int getValueMultiplication()
  //Returns the Value Multiplication of this Element
  {
    return valueMultiplication;
  }

  /**
   * Gets the Element Name of this DICOM Element.
   * @return String  the Element Name of this Element
   */
  public final String getElementName()
  {
    return elementName;
  }


  /**
   * Returns the length (bytes) of all values of this Element.
   * @return int    the length of this Element
   */
  public int getElementLength()
  {
    return lengthOfValues;
  }

  /**
   * Determines the Value represantation of this element.
   * @return String  The Value Representation as String
   */
  public abstract String getValueRepresentation();

  /**
   * Get the DICOM tag of this DicomElement.
   * @return DicomTag    the dicom tag  
   */
  public final DicomTag getDicomTag()
  {
    return dicomTag;
  }

  /**
   * Checks the value and value multiplication of this element. If 
   * invalid, an InvalidDataException is thrown, otherwise nothing
   * is done.
   * @throws InvalidDataException invalid data written in the element
   */
  public abstract void check() throws InvalidDataException;

  /**
   * Enables or disables the value checking for all elements. After disabling
   * of value check, it is possible to store illegal values or value 
   * multiplications. But on the other hand, it is possible to write not
   * allowed characters.
   * @param checkEnabled  <code>true</code>, if value check should enabled,
   * <code>false</code> otherwise
   * @see #check()
   */
  public void setCheckValuesEnabled(boolean checkEnabled)
  {
    // Only this instance's flag changes.
    this.checkEnabled=checkEnabled;
  }

  /**
   * Enables or disables the value checking. If is not enabled, then
   * you can store illegal values or illegal multiplications of values. On
   * the other hand, it is possible to store values with illegal 
   * characters. See {@link #setCheckValuesEnabled(boolean)} for more 
   * details.
   * @return  <code>true</code>, if value check is enabled,
   * <code>false</code> otherwise
   * @see     #check()
   * @see     #setCheckValuesEnabled(boolean)
   */
  public boolean isCheckValuesEnabled()
  {
    return checkEnabled;
  }
  
  /**
   *  Compares its two Tag objects by its tag, in reverse order.
   * @param object    An other Object that can be compared with this element
   * @return the value 0 if the argument DicomTag is equal to this DicomTag;
   * a value greater than 0 if this DicomTag is numerically less than the argument
   * DicomTag; and a value less than 0 if this DicomTag is numerically 
   * greater than the argument DicomTag; -1 for any other object.
   */
  public final int compareTo(Object object)
  //compares its two Tag objects by its tag
  {
    if(object instanceof DicomElement) 
    {
    DicomElement element=(DicomElement) object;
    // The argument's tag is compared with this one, so the order is reversed and a higher tag
    // sorts first.
    return element.dicomTag.compareTo(dicomTag);
    }  
    if(object instanceof DicomTag)
    {
    DicomTag tagelement=(DicomTag) object;
    // The result is negated to keep the same reverse order as for an element argument.
    return -dicomTag.compareTo(tagelement);     
    }
    // An object of any other type always yields -1.
    return -1;
  }   

  /**
   * Compares this element with an other element, in reverse tag order.
   * @param element    An other element that can be compared with this element
   * @return the value 0 if the argument DicomTag is equal to this DicomTag;
   * a value greater than 0 if this DicomTag is numerically less than the argument
   * DicomTag; and a value less than 0 if this DicomTag is numerically 
   * greater than the argument DicomTag.
   */
  public final int compareTo(DicomElement element)
  {
    // This uses the same reverse order as compareTo(Object).
    return element.dicomTag.compareTo(dicomTag);  
  }
  
  /**
   * All Values of this DicomElement as String array.
   * @return the Values of this DicomElement as String array.
   */
  public abstract String[] getValues();

  /**
   * Returns the Values of this Element in an Object
   * @return    Object   all values of this DicomElement
   */
  public abstract Object[] getElementValues();

  /**
   * Returns the Values of this Element in an 
   * Object array. Always the appropriate
   * java ObjectType will be returned.
   * @return    Object[]    all values of this DicomElement
   * @throws com.fenvonor.dicomTk.InvalidDataException    this attribute is null
   */
  public abstract Object[] getElementObjects() throws InvalidDataException;
  
  /**
   * Returns the single Value of this Element in an Object class.
   * @return the single Value of this Element in an Object class
   * @throws com.fenvonor.dicomTk.InvalidDataException  If the object contains invalid data
   */
  public Object getElementObject() throws InvalidDataException
  {
    Object values[]=getElementObjects();
    // Null or empty values give null; only the first of several values is returned.
    if(values==null || values.length==0) return null;
    return values[0];
  }
  
  /**
   * setValuesToNull passes null here to clear the values.
   */
  public abstract void setElementObjects(Object[] values) throws InvalidDataException, ClassCastException;
  
  /**
   * Indicates that this DicomElement is modified.
   */
  protected void isModified()
  {
       // Each call appends another " [*]", so calling it twice marks the name twice.
       elementName+=" [*]";
  }
  
  /**
   * Sets all values of this element to null. For sequences, this is done
   * for all elements of all items.
   **/
  public void setValuesToNull()
  {
    try
      {
          // A sequence is not cleared itself. The call recurses into every element of every item,
          // so the items stay in place with emptied values.
          if(this instanceof SequenceElement)
          {
                if(valueMultiplication<1) return;
                SequenceElement sequenceelement=((SequenceElement)this);
                    
                int numItems=sequenceelement.getItemCount();
                if(numItems<0) return;
                DicomElementList items;
                for(int ii=0;ii<numItems;ii++)
                 {
                   items=sequenceelement.getElementsOfItem(ii);
                   for(int jj=0;jj<items.getSize();jj++)
                       items.getDicomElementAt(jj).setValuesToNull();
                 }
               return;
          }
          // Elements that are not sequences are cleared through setElementObjects(null).
          setElementObjects(null);
       }
       catch(Exception e)
      {
        // Any exception is logged rather than thrown, and the remaining items are then left
        // uncleared.
        logger.warn("Exception occurs in setValuesToNull() " + e,e);
      }

  }

  /**
   * Free the memory of the internal attributes.
   */
  public abstract void kill();

    /**
   * Returns the default string representation of this DicomElement.
   * @return the default string representation of this DicomElement
   */
  @Override
  public String toString()
  {
    return  dicomTag.toString()+
            getValueRepresentation()+ " = "+
            elementName+" ["+valueDump()+"]";
  }

  /**
   * Returns all Values of this Element in an Object!
   * Sequence items are returned in a vector. If the Value Multiplication
   * is > 1, an array of objects, otherwise the value only, will be returned.
   * @return Object    all Values of this DicomElement in an Object, or null
   * if an error occurs
   */
  public Object getValuesAsObject()
  {
    try
      {
        int vm=getValueMultiplication();
        if(vm==0) return null;
        // Sequence, byte array and short array values are returned whole, whatever the
        // multiplicity.
        if(valueIsSequenceType())
          {
            Vector vec=new Vector();
            for(int i=0;i<vm;i++) vec.addElement(getValueAsSequence(i));
            return vec;
          }
        if(valueIsByteArrayType())
              return getValueAsByteArray();
        if(valueIsShortArrayType())
              return getValueAsShortArray();
        
        // The type tests run in this order. AttributeTagElement matches both the long and the int
        // test, so it comes back as a Long. If no test matches, a single value falls through to
        // the one-slot array below.
        if(vm==1)
              if(valueIsLongType())         
                  return new Long(getValueAsLong(0));
              else if(valueIsDoubleType())
                  return new Double(getValueAsDouble(0));
              else if(valueIsIntType())
                  return new Integer(getValueAsInt(0));
              else if(valueIsDateType())
                  return getValueAsDate(0);
              else if(valueIsTimeType())
                  return getValueAsTime(0);
              else if(this instanceof PersonNameValue)
                  return new PersonName(getValueAsString(0));
              else if(valueIsStringType())
                  return getValueAsString(0);
              
        Object objects[]=new Object[vm];
        for(int i=0;i<vm;i++)
          {
            // A slot whose type matches none of these tests stays null.
            if(valueIsLongType())
              objects[i]=new Long(getValueAsLong(i));
            else if(valueIsDoubleType())
              objects[i]=new Double(getValueAsDouble(i));
            else if(valueIsIntType())
              objects[i]=new Integer(getValueAsInt(i));
            else if(valueIsDateType())
              objects[i]=getValueAsDate(i);
            else if(valueIsTimeType())
              objects[i]=getValueAsTime(i);
            else if(this instanceof PersonNameValue)
              objects[i]=new PersonName(getValueAsString(i));
            else if(valueIsStringType())
              objects[i]=getValueAsString(i);
          }
        return objects;
      }
    catch(Exception e)
      {
        // Any conversion failure makes the whole result null, and equals() and hashCode() then see
        // null as the value.
        return null;
      }
  }

  /**
   * gets a value dump of the DicomElementValues in type-conversion.
   * @return String containing a DicomElementValues dump
   */
  public abstract String valueDump();
  
  /**
   * Indicates if the values of this element are of byte array type.
   * @return true/false
   * @see #getValueAsByteArray 
   */ 
  public boolean valueIsByteArrayType()
  //returns an boolean value, indicating if this element is of byte[] type
  //OB, UN is byte[] type
  {
    return ((this instanceof ValueRepOB) || (this instanceof UnknownElement));
  }
  
  /**
   * Indicates if the values of this element are of short array type.
   * @return true/false
   */
  public boolean valueIsShortArrayType()
  //returns an boolean value, indicating if this element is of short[] type
  //OW is of short[] type
  {
    return (this instanceof ValueRepOW);
  }

  /**
   * Indicates if this element is of int type.
   * @return true/false
   */
  public boolean valueIsIntType()
  //returns an boolean value, indicating if this element is of int type
  //SL, AT, SS, IS, US convert to integer type
  {
    // AttributeTagElement is in both the int and the long set.
    return ((this instanceof SignedLongElement) ||
            (this instanceof SignedShortElement) ||
            (this instanceof ValueRepIS) ||
            (this instanceof UnsignedShortElement) ||
            (this instanceof AttributeTagElement));
  }  

  /**
   * indicates if this element is of long type.
   * 
   *UL, AT is long type
   *can be converted with @link #getValueAsLong(int) method.
   */
  public boolean valueIsLongType()
  //returns an boolean value, indicating if this element is of long type
  //UL, AT is long type
  //can be converted with getValueAsLong(int) Method
  {
    return (this instanceof UnsignedLongElement) || 
            (this instanceof AttributeTagElement);
  }

  /**
   * indicates if this element is of double type.
   * @return true/false
   */
  public boolean valueIsDoubleType()
  //returns an boolean value, indicating if this element is of double type
  //DS, FD, FL is double type
  //can be converted with getValueAsDouble(int) Method
  {
    return ((this instanceof DecimalStringElement)||
            (this instanceof DoubleElement)||
            (this instanceof FloatElement));
  }  

  /**
   * indicates if this element is of string type.
   * @return true/false
   */
  public boolean valueIsStringType()
  //returns an boolean value, indicating if this element is of string type
  //can be converted with getValueAsString(int) Method
  //indicates, that this element is a StringElement
  {
    return (this instanceof StringElement);
  }  
  
  /**
   * indicates if this element is of date type.
   * @link #getValueAsDate(int) method.  
   */
  public boolean valueIsDateType()
  //returns an boolean value, indicating if this element is of date type
  //can be converted with getValueAsDate(int) Method
  {
    return (this instanceof ValueRepDA);
  }  

  /**
   * indicates if this element is of time type.
   * @return true/false
   */
  public boolean valueIsTimeType()
  //returns an boolean value, indicating if this element is of time type
  //can be converted with getValueAsTime(int) Method
  {
    return (this instanceof ValueRepTM);
  }  

  /**
   * indicates if this element is of sequence type.
   * @return true/false
   */
  public boolean valueIsSequenceType()
  //returns an boolean value, indicating if this element is of sequence type
  //can be converted with getValueAsSequence(int) Method
  {  
    return (this instanceof SequenceElement);
  }  
  
  /**
   * Gets the values as a byte array. This implementation returns null.
   * @return all values as byte array.
   * @see #valueIsByteArrayType()
   */
  public byte[] getValueAsByteArray()
  {
    // Subclasses override this; this implementation returns null.
    return null;
  }
  
  /**
   * gets the values as a short array. This is only possible when the
   * method valueIsShortArrayType() is true.
   * @return all values as short array, or null
   * @see #valueIsShortArrayType()
   */
  public short[] getValueAsShortArray()
  {
    // Any failure while reading the short values yields null.
    try
      {
        if(this instanceof ValueRepOW) 
        return ((ValueRepOW)this).getValue();
        else return null;
      }
    catch(Exception e)
      {
        return null;
      }
  }

  /**
   * Gets the value as an integer on index.
   * @return the value as int
   * @see #valueIsIntType()
   */
  public int getValueAsInt(int index) throws InvalidDataException
  //gets the value as an integer on index
  {
    if(this instanceof SignedLongElement) 
      return ((SignedLongElement)this).getValueAt(index);
    if(this instanceof UnsignedShortElement)
      return ((UnsignedShortElement)this).getValueAt(index);
    if(this instanceof SignedShortElement) 
      return ((SignedShortElement)this).getValueAt(index);
    if(this instanceof ValueRepIS)
      return ((ValueRepIS)this).getIntValue(index);
    // Short values widen with sign extension, so 0xFFFF comes back as -1.
    if(this instanceof ValueRepOW)
      return ((ValueRepOW)this).getValue()[index];
    if(this instanceof AttributeTagElement)
      try
        {
          return (int)getValueAsLong(index);
        }
      catch(NoValidValueIndexException e)
        {
          throw (new InvalidDataException("Invalid value index "+index+" in DICOM tag "+getDicomTag()+" '"+getElementName()+"'"));
        }
         
    // Every type not tested above throws.
    throw (new InvalidDataException("No VR with integer value found in DICOM tag "+getDicomTag()+" '"+getElementName()+"'"));
  }

  /**
   * Gets the value as long on index. This is only possible when the
   * method valueIsLongType() is true.
   * @return value as long, or -1
   * @see #valueIsLongType()
   */
  public long getValueAsLong(int index) throws NoValidValueIndexException
  //gets the value as an long on index
  {
    if(this instanceof AttributeTagElement) 
      return ((AttributeTagElement)this).getTagNumberAt(index);
    // Types other than AttributeTagElement and UnsignedLongElement return -1.
    return (this instanceof UnsignedLongElement)?
    ((UnsignedLongElement)this).getValueAt(index):-1;
  }

  /**
   * gets value of (index=0) as double.
   * @return double current value
   */
  public double getValueAsDouble() throws NoValidValueIndexException
  //gets value of element as double
  {
    // Integer types are read directly at index 0. Anything else goes through getValueAsDouble(0),
    // which yields NaN for unsupported types.
    if(this instanceof AttributeTagElement) 
      return ((AttributeTagElement)this).getTagNumberAt(0);
    if(this instanceof UnsignedLongElement)
      return ((UnsignedLongElement)this).getValueAt(0);
    if(this instanceof SignedLongElement) 
      return ((SignedLongElement)this).getValueAt(0);
    if(this instanceof UnsignedShortElement)
      return ((UnsignedShortElement)this).getValueAt(0);
    if(this instanceof SignedShortElement) 
      return ((SignedShortElement)this).getValueAt(0);
    if(this instanceof ValueRepIS)
      return ((ValueRepIS)this).getIntValue(0);
    return getValueAsDouble(0);
  }

  /**
   * gets value as a scaled value as double.
   * @return String containing the set value 
   * @param index the index of the array
   * @param scaleFactor the scale factor
   * @param decimalPlaces the decimal spaces
   */
  public String getValueAsScaledDouble(int index,double scaleFactor, int decimalPlaces) throws NoValidValueIndexException
  {
    // NaN marks a missing value. Types not listed below keep it NaN, and so do unparsable
    // LongString, LongText, ShortStringValue and ShortTextValue strings; in all these cases null
    // is returned.
    double val = Double.NaN;
    if (index < 0)
      throw new NoValidValueIndexException("Index " + index + " is not valid.");

    // For DecimalStringElement and ValueRepIS a parse failure is not caught and propagates as
    // NumberFormatException.
    if (this instanceof DoubleElement)
      val = ((DoubleElement)this).getValueAt(index);
    else if (this instanceof FloatElement)
      val = (double)((FloatElement)this).getValueAt(index);
    else if (this instanceof DecimalStringElement)
      val = Double.parseDouble(((DecimalStringElement)this).getValue(index));
    else if (this instanceof ValueRepIS)
      val = Double.parseDouble(((ValueRepIS)this).getValue(index)); 
    else if (this instanceof UnsignedShortElement)
      val = (double)((UnsignedShortElement)this).getValueAt(index);
    else if (this instanceof SignedShortElement)
      val = (double)((SignedShortElement)this).getValueAt(index);
    else if (this instanceof LongString) {
      try {
        val = Double.parseDouble(((LongString) this).getValue(index));
      }
      // A value that cannot be parsed to a number (eg. an empty string)
      // stays undefined, so null is returned.
      catch ( NumberFormatException ex) {}
    }
    else if (this instanceof LongText) {
      try {
        val = Double.parseDouble(((LongText) this).getValue(index));
      }
      catch ( NumberFormatException ex) {}
    }
    else if (this instanceof OtherFloatElement)
      val = (double)((OtherFloatElement) this).getValueAt(index);
    else if (this instanceof OtherDoubleElement)
      val = ((OtherDoubleElement) this).getValueAt(index);
    else if (this instanceof ShortStringValue) {
      try {
        val = Double.parseDouble(((ShortStringValue) this).getValue(index));
      }
      catch ( NumberFormatException ex) {}
    } else if (this instanceof ShortTextValue) {
      try {
        val = Double.parseDouble(((ShortTextValue) this).getValue(index));
      }
      catch ( NumberFormatException ex) {}
    }
    else if (this instanceof UnsignedLongElement)
      val = (double)((UnsignedLongElement)this).getValueAt(index);

    if (Double.isNaN(val))
      return null;
    else {
      val = val * scaleFactor;
  
      String scaledDouble = null;
      if (decimalPlaces > 0) {
        // The optional '#' digits drop trailing zeros. With decimalPlaces 2 the pattern is
        // "###0.##", so 3.14159 formats as "3.14" and 2.5 as "2.5". DecimalFormat rounds half-even
        // and uses the default locale's decimal separator.
        String pattern = "###0.";
        for (int i = 0; i < decimalPlaces; i++) {
          pattern += "#";
        }
        DecimalFormat formatter = new DecimalFormat(pattern);
        scaledDouble = formatter.format(val);
      }
      else {
        if (decimalPlaces == 0) {
          // Zero decimal places truncates toward zero rather than rounding, so 2.7 gives "2" and
          // -2.7 gives "-2".
          val=(long)val;
        }
        // With negative decimal places no rounding is done. Whole numbers print without ".0", and
        // other values print via Double.toString (2.5 gives "2.5"). Values beyond the int range
        // fail this test and print in Double form, e.g. "3.0E9".
        if (val == (int)val)
          scaledDouble = Integer.toString((int)val);
        else
          scaledDouble = Double.toString(val);
      }
      return scaledDouble;
    }
  }

  /**
   * gets the value as double on index.
 * @param index the index of the value array
   * @return double value of the declared array index.
   */
  public double getValueAsDouble(int index) throws NoValidValueIndexException
  //gets the value as an double on index
  {
    if(this instanceof DoubleElement)
      return ((DoubleElement)this).getValueAt(index);
    if(this instanceof FloatElement) 
      return ((FloatElement)this).getValueAt(index);
    if(this instanceof DecimalStringElement)
      return Double.parseDouble(((DecimalStringElement)this).getValue(index));
    if(this instanceof ValueRepIS)
      return Double.parseDouble(((ValueRepIS)this).getValue(index));					             
    // Types other than these four return NaN. An unparsable DecimalStringElement or ValueRepIS
    // value throws NumberFormatException.
    return Double.NaN;
  }


  /**
   * Gets the value as float on index.
   * @param index the index of the value array
   * @return the value at index as float
   */
  public double getValueAsFloat(int index) throws NoValidValueIndexException
  { 
    // The double is narrowed to float precision before widening back, so 0.1 comes back as
    // 0.10000000149011612.
    if(this instanceof DoubleElement)
      return (float) ((DoubleElement)this).getValueAt(index);
    if(this instanceof FloatElement) 
      return ((FloatElement)this).getValueAt(index);
    if(this instanceof DecimalStringElement)
      return Float.parseFloat(((DecimalStringElement)this).getValue(index));
  				             
    return Double.NaN;
  }

   /**
   * gets the value as string on index.
    * @param index the index of the value array
   * @return string corresponding to the set index
   */
  public String getValueAsString(int index) throws NoValidValueIndexException
  //gets the value as string on index
  //IS, UN, DA, TM, SL, SS, US, UL and DS are also Strings
  {
    // StringElement is checked first, so its subclasses always return their raw string. Types not
    // listed return null.
    if(this instanceof StringElement) 
      return ((StringElement)this).getValue(index);
    else if(this instanceof IntArrayElement) 
      return Long.toString(((IntArrayElement)this).getValueAt(index));
    else if(this instanceof UnsignedLongElement)
      return Long.toString(((UnsignedLongElement)this).getValueAt(index));
    else if(this instanceof FloatElement)
      return Float.toString(((FloatElement)this).getValueAt(index));
    else if(this instanceof DoubleElement)
      return Double.toString(((DoubleElement)this).getValueAt(index));
    else if(this instanceof UnknownElement)     //to get the content of unknown.vr
      return ((UnknownElement)this).getPrintableValue();               
    else
    return null;
  }
  
  /**
   * gets the value as date 
   * @param index the index of the value array
   * @throws NoValidValueIndexException not a valid index is used
   * @throws InvalidValueIndexException the value were not findable
   * @throws InvalidDataException the value data are not valid
   * @return date declared in the corresponding DICOM-tags
   */
  public Date getValueAsDate(int index) throws NoValidValueIndexException, InvalidValueIndexException, InvalidDataException
  {
    // Only AbstractTimeElement instances give a date; others return null.
    return (this instanceof AbstractTimeElement)?((AbstractTimeElement)this).getDateValue(index):null;
  }

  /**
   * Gets the value as time on index.
   * @param index the index of the value array
   * @return time value as string, or null if the value has no known format
   */
  public String getValueAsTime(int index) throws NoValidValueIndexException
  // gets the value as time on index
  /* Time format definition in DICOM standard:
   * Times are accurate to one billionth of a second, with a maximum of 
   * 12 characters:
   * ‘HHMMSS.FFFFFF’ where:
   * “HH” = 00 .. 23 two digits hours in 24 hour clock convention
   * (leading zero required)
   * “MM” = 00 .. 59 two digits minutes (leading zero required)
   * “SS” = 00 .. 59 two digits seconds (leading zero required)
   * “.” a decimal point ‘.’ as a separator between SS and FFFFFF
   * “FFFFFF” six digits, fractional second (leading zeros required)
   * For the ACR-NEMA Standard, and for historical reasons in the CT/MR 
   * Private DICOM conformance statement, the decimal point ‘.’ (002EH) and 
   * colon ‘:’ (003AH) characters may be omitted. A valid value representation 
   * (VR) of TM may include only HH (e.g., “09”), HHMM (e.g., “0915”)
   * or HHMMSS (e.g., “091505”). In addition, a VM may include a 
   * fractional part following the integer (e.g., “093520.5675”).
   * For relative times see the Relative Time (RT) VR.         
   */       
  
  {
    if (this instanceof ValueRepTM)
      {
        StringBuilder timeBuilder=new StringBuilder(13);
        String timeString=((ValueRepTM)this).getValue(index);
        timeBuilder.append(timeString);
        //add ":" if it is needed
        if (timeBuilder.length() == 2) return timeBuilder.append(":00:00.000000").toString();
        if (timeBuilder.length() == 4) return timeBuilder.insert(2,":").append(":00.000000").toString();
        if (timeBuilder.length() == 6) return timeBuilder.insert(4,":").insert(2,":").append(".000000").toString();
        // A fractional value of 8 to 12 characters is zero-padded to 13, so "093520.5675" becomes
        // "093520.567500".
        if (timeBuilder.length() >  7 && timeBuilder.length() < 13)
          {
            while (timeBuilder.length() < 13)
              {
                timeBuilder.append("0");
              }
          }
        // Any length other than 2, 4, 6 or 8 to 13 gives null. This includes 7 characters
        // ("091505.") and values longer than 13.
        if (timeBuilder.length() != 13) return null;
        // Inserting at 4 before 2 keeps the first insert point valid; swapping the order would
        // shift the minute colon. For example, "093520.567500" becomes "09:35:20.567500".
        timeBuilder.insert(4,":").insert(2,":");
       
        return  timeBuilder.toString();
      }
    else
      return  null;
  }
  
  
  /**
   * Returns the elements of a sequence item.
   * @param index the index of value array
   * @return DicomElementList    the value as list of sequence items
   * @throws NoValidValueIndexException the value were not findable
   */
  public DicomElementList getValueAsSequence(int index) throws NoValidValueIndexException
  //returns the elements of a sequence item
  {
    // Elements that are not sequences return null.
    return (this instanceof SequenceElement)?
        ((SequenceElement) this).getItemElements(index):null;
  }
 
  public Object clone()
  //performs a shallow copy of the current DicomElement 
  {
    try
      {
        // DicomElement is Cloneable, so this catch never runs. The copy is shallow: the tag and
        // owner list references are shared with the original.
        return super.clone();
      }
    catch(CloneNotSupportedException e)
      {
	logger.warn("Exception occurs in clone() " + e,e);
	return null;
      }
  }
  
  /**
   * Clones this element and sets the parent DicomElementList of this element
   * to passed list {@link #setDicomElements(com.fenvonor.dicomTk.DicomElementList)}
   * @param elementList the parent list of the clone
   * @return the cloned element 
   */
  public final DicomElement cloneAndSetDicomElementList(DicomElementList elementList)
  {
    // Only the clone gets the new owner; the original keeps its list.
    DicomElement returnElement=(DicomElement) clone();
    returnElement.setDicomElements(elementList);
    return returnElement;
  }  
  
  /**
   * Indicates whether the method can be used to search for elements
   * with wildcard matching.
   * @return <code>true</code> if wildcard searching can be used with this 
   * Element, <code>false</code> otherwise
   */
  public abstract boolean canUseWildcardMatching();  
  
  /**
   * Determines whether the DicomElement is valid or not.
   * The DicomElement is valid, if no errors occurs while
   * reading the DicomElement from the byte stream.
   * @return true, if this element was readed successfully,
   * false else.
   */
  public boolean isValid()
  {
    return _isValid;
  }
  
  /**
   * Create an appropriate DicomElement instance from the DicomDictionary.
   * @param   dicomTag    the DICOM TAG
   * @return  the dicom element corresponding the set DICOM tag
   * @see #readElement(com.fenvonor.dicomTk.util.ByteArrayAccessor, com.fenvonor.dicomTk.codec.TransferSyntax, int, com.fenvonor.dicomTk.CodecInformation)
   */
  public static DicomElement create(DicomTag dicomTag)
  {
    ElementInformation info=DicomDictionary.instance().searchElement(dicomTag);
    // Tags absent from the dictionary become UnknownElement.
    return (info==null)?new UnknownElement(dicomTag):info.createElement();
  }  
  
  /**
   * Reads the length of the DICOM element according to the Tranfer
   * Syntax from the stream and returns the length.
   * @param stream             the DICOM byte stream
   * @param syntax             the DICOM Transfer Syntax
   * @return int     the length of the DICOM element
   * @throws com.fenvonor.dicomTk.UnsupportedDicomObjectException  Unsupported Dicom Object exception. 
   */
  public int readLength(ByteArrayAccessor stream, TransferSyntax syntax) throws UnsupportedDicomObjectException
  {
    int length = 0;
    //Read the length of the DICOM element
    try
    {
    length=syntax.getLength(stream);
    }
    catch(UnsupportedDicomObjectException e)
    {
      // The rethrown message embeds toString() of this element, which includes valueDump().
      throw new UnsupportedDicomObjectException("Illegal length field on DICOM element "+this,e);
    }
    return length;
  }  

  public static final DicomElement createDicomElement(byte dicomData[],
                                                      TransferSyntax syntax,
                                                      DicomElementList parentList) throws NoValidDicomObjectException, UnsupportedDicomObjectException, CommonDicomException
  {
    // A fresh CodecInformation is created per call, so nothing carries over between decoded
    // buffers.
    CodecInformation codec = new CodecInformation();
    ByteArrayAccessor stream = new ByteArrayAccessor(dicomData);
    DicomElement returnElement=null;
    try {
    // With fewer than four bytes no tag can be read, so null is returned instead of an exception.
    if(!stream.hasMoreElements()) return null;
    returnElement=syntax.getElement(stream, parentList, codec);
    // An element read with errors is discarded and null is returned.
    if(!returnElement.isValid()) return null;
    }
    catch(NullPointerException e)
      {       
      // A NullPointerException during decoding is reported as NoValidDicomObjectException.
      throw new NoValidDicomObjectException("Can't decode data.",e);
      }
    return returnElement;  
  }
  
  /**
   * Returns <code>true</code> if this element is a private element which means
   * this object has an odd group number and an element number which is larger than 0x10.
   * ({@link #isPrivateCreator()} returns <code>true</code> if the element number is equal 0x10)
   * @return
   * <ul><li><code>true</code> if element is private and not private creator</li>
   * <li><code>false</code> otherwise</li></ul>
   */
  public boolean isPrivate()
  {
    int groupNumber = getDicomTag().getGroupNumber();
    int elementNumber = getDicomTag().getElementNumber();

    // Groups 0x0001 to 0x0007 and 0xFFFF never count as private. Element numbers up to 0x0F are
    // neither private nor creator. For example, (0009,1010) is private and (0009,0010) is a
    // creator.
    return (groupNumber % 2 != 0 && elementNumber > 0x10
        && groupNumber >= 0x9 && groupNumber != 0xFFFF);
  }

  /**
   * Returns <code>true</code> if the group number of the current object is odd
   * and its element number is equal 0x10.
   * @return
   * <ul><li><code>true</code> private creator element</li>
   * <li><code>false</code> if the element is no private creator element</li></ul>
   */
  public boolean isPrivateCreator()
  {
    int groupNumber = getDicomTag().getGroupNumber();
    int elementNumber = getDicomTag().getElementNumber();

    // There is no group range check here, so (0001,0010) counts as a creator although isPrivate
    // excludes group 1.
    return (groupNumber % 2 != 0 && elementNumber == 0x10);
    }

  @Override
  public final int hashCode() {
    // The hash covers the tag, VR, element length and getValuesAsObject(). Changing the values
    // changes the hash, so an element mutated while stored in a hash-based collection can no
    // longer be found there.
    if (this instanceof StringElement) {
      // equals compares only the values of a StringElement, so the length must not count here
      return new HashCodeBuilder().append(getDicomTag()).append(getValueRepresentation())
          .append(Arrays.hashCode(getValues())).getTotal();
    }
    final HashCodeBuilder hcb = new HashCodeBuilder().
                                append(getDicomTag()).
                                append(getValueRepresentation()).
                                append(getElementLength()).
                                append(getValuesAsObject());
    return hcb.getTotal();
  }

  @Override
  public final boolean equals(Object obj) {
    if(obj == null) {
      return false;
    }
    // The classes must match exactly, so a subclass instance never equals a superclass instance.
    if(getClass() != obj.getClass()) {
        return false;
    }
    final DicomElement other = (DicomElement) obj;
    if (!Objects.equals(this.getDicomTag(), other.getDicomTag())) {
        return false;
    }
    if (!Objects.equals(this.getValueRepresentation(), other.getValueRepresentation())) {
        return false;
    }

    final boolean isStringElem = (this instanceof StringElement);

    // A StringElement compares only the getValues() arrays; the element length is not checked.
    if (isStringElem) {
        return Objects.deepEquals(getValues(), other.getValues());
    }
    if (getElementLength() != other.getElementLength()) {
        return false;
    }

    final Object values1 = getValuesAsObject();
    Object values2 = other.getValuesAsObject();

    // Arrays are compared element by element. A Vector of sequence items and single values are
    // compared with equals().
    if (values1 instanceof Object[] || values1 instanceof byte[] || values1 instanceof short[]) {
      return Objects.deepEquals(values1, values2);
    }
    return Objects.equals(values1, values2);
  }
}
