/*
 * Models the file-meta part of a DICOM Part 10 file: a 128-byte preamble, the "DICM" prefix and
 * the group 2 elements kept in the inherited element list. Reading goes from fromBytes or
 * getDatasetOffset through readFrom, which decodes the elements with the transferSyntax field.
 * Writing goes through writeTo or getEncodedSize with that same field. The setters only replace
 * single elements, so updateGroupLength must run after them, as initialize does last, for the
 * stored group length to match the other elements.
 */
package com.fenvonor.dicomTk;

import com.fenvonor.dicomTk.codec.ExplicitVR;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepSH;
import com.fenvonor.dicomTk.data.ValueRepAE;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.data.ValueRepOB;
import com.fenvonor.dicomTk.data.ValueRepUL;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;

public final class DicomFile extends DicomModule {
  /**
   * DICOM Prefix nach Part 10
   */
  public final static String DICM_PREFIX = "DICM";
  /**
   * Codec used by readFrom, writeTo and the size calculations; initialize and setTransferSyntaxUID
   * do not change it, only setTransferSyntax does.
   */
  public TransferSyntax transferSyntax = new ExplicitVR("1.2.840.10008.1.2.1");
  /**
   * Starts as 128 zero bytes; readFrom replaces it with the bytes read, and setPreamble stores the
   * caller's array itself.
   */
  private byte[] preamble = new byte[128];

  public DicomFile(DicomElementList contents) {
    super(contents);
  }

  public DicomFile() {
    super(new DicomElementList());
  }

  public DicomFile(String sopInstanceUID, String sopClassUID, String transferSyntaxUID) throws CommonDicomException {
    super(new DicomElementList());
    initialize(sopInstanceUID, sopClassUID, transferSyntaxUID);
  }

  //Static Access
  public static DicomFile fromBytes(byte[] bytes) throws CommonDicomException {
    ByteArrayAccessor ba = new ByteArrayAccessor(bytes);
    if (ba.existFileMetaHeaderDICM()) {
      try {
        DicomFile file = new DicomFile();
        file.readFrom(ba);
        return file;
      }
      catch (NullPointerException npe) {
        throw new NoValidDicomObjectException("Can't decode data.", npe);
      }
    }
    else {
      throw new CommonDicomException("No File Meta Header Available");
    }
  }


  /**
   * Setzt das Preamble auf leere Bytes und belegt die Elemente des File-Meta-Headers.
   * @param sopInstanceUID String
   * @param sopClassUID String
   * @param transferSyntaxUID String
   * @throws CommonDicomException
   */
  public void initialize(String sopInstanceUID, String sopClassUID, String transferSyntaxUID) throws CommonDicomException {
    //Preamble
    int i = 0;
    // Zeroes the existing preamble array in place; passThrough only returns its argument, so the
    // catch rethrows the same exception.
    try {
      for (i = 0; i < 128; i++) {
        preamble[i] = 0;
      }
    }
    catch (RuntimeException e) {
      throw passThrough(e);
    }

    // The order ends with updateGroupLength so the length covers every element set just before it.
    setFileMetaVersion();
    setMediaStorageSOPClassUID(sopClassUID);
    setMediaStorageSOPInstanceUID(sopInstanceUID);
    setTransferSyntaxUID(transferSyntaxUID);

    setImplementationVersionName("SAMPLE_KIT_1");
    setImplementationClassUID("1.2.276.0.50.20100301.5.0");
    updateGroupLength();
  }

  public Long getGroupLength() {
    return getLong(BaseDicomTagNames.TAG_fileMetaInformationGroupLength);
  }

  private void setGroupLength(long l) throws InvalidDataException {
    insertDicomElement(new ValueRepUL(BaseDicomTagNames.TAG_fileMetaInformationGroupLength, l));
  }

  /**
   * Berechnet die Gruppenlaenge des File-Meta-Headers neu.
   * @throws CommonDicomException
   */
  public void updateGroupLength() throws CommonDicomException {
    // The old length element is removed first so its own bytes are not counted in the new value.
    // For example, if the remaining elements take 180 bytes, the group length element gets 180.
    removeDicomElement(BaseDicomTagNames.TAG_fileMetaInformationGroupLength);
    setGroupLength(getByteArraySizeForAllElements(transferSyntax));
  }

  public int getEncodedSize() {
    // 128 preamble bytes plus 4 for "DICM", then every element including the group length element.
    // Assuming the 12-byte length element and 180 bytes for the rest, this gives 132 + 192 = 324.
    int size = 128 + 4;
    size += getByteArraySizeForAllElements(transferSyntax);
    return size;
  }

  /**
   * @param writer ByteArrayWriter
   */
  public void writeTo(ByteArrayWriter writer) {
    // Writes whatever preamble is held, so its length decides where the prefix lands;
    // getEncodedSize assumes 128.
    writer.write(getPreamble());
    writer.write(DICM_PREFIX.getBytes());
    transferSyntax.writeDicomElementList(getDicomElementList(), writer);
  }

  /**
   * Liest aus den DICOM-Daten den MetaHeader aus und extrahiert die Transfersyntax
   * @return String
   */
  public static String readTransferSyntax(byte[] bytes) throws CommonDicomException {
    // Decodes the whole file meta header just to return one UID, and throws the same exceptions as
    // fromBytes.
    return fromBytes(bytes).getTransferSyntaxUID();
  }

  public final void readFrom(ByteArrayAccessor accessor) throws UnsupportedDicomObjectException, CommonDicomException {
    accessor.seek(0);
    preamble = accessor.getBytes(128);

    // The prefix is skipped unchecked here; fromBytes and getDatasetOffset test for it before
    // calling.
    accessor.skip(4); //DICM-Prefix Part 10

    final CodecInformation info = new CodecInformation();

    DicomElement group2Length;
    try {
      // The first element after the prefix decides the path: a group length element allows one
      // bounded list read, anything else leads to element-by-element reading.
      group2Length = transferSyntax.getElement(accessor, contents, info);
      insertDicomElement(group2Length);
    }
    catch (Exception e) {
      throw new UnsupportedDicomObjectException("Error while reading Group Lenght Element.", e);
    }

    if (group2Length == null || group2Length.getDicomTag().equals(BaseDicomTagNames.TAG_fileMetaInformationGroupLength)) {
      int groupLength = getGroupLength().intValue();
      try {
        // Rejects a header whose stated group length is larger than the bytes left in the
        // accessor.
        if (accessor.available() < groupLength) {
          throw new UnsupportedDicomObjectException("Invalid lenght of FileMetaHeader. Available: " + accessor.available() + ", But lenght of Group Field was: " + groupLength);
        }
      }
      catch (UnsupportedDicomObjectException e) {
        throw passThrough(e);
      }

      int tagSize = 4 + 2 + 2 + 4; //Tag, VR, Laenge und Wert des Gruppenlaengen-Elements

      // Absolute end of group 2: preamble, prefix, the 12-byte length element, then the stated
      // length. For example, a group length of 200 gives 128 + 4 + 12 + 200 = 344.
      int offset = 128 + 4 + tagSize + groupLength;
      transferSyntax.readDicomElementList(accessor, contents, info, BaseDicomTagNames.TAG_privateInformation, true, offset);
    }
    else {
      // ohne Gruppenlaenge: Elemente der Gruppe 2 einzeln lesen
      int position = accessor.getCursor();
      // Runs only when the first element belongs to group 2, and ends through the break. On
      // failure the stack trace is printed and the cursor returns to the last element start
      // instead of the error propagating.
      try {
        while (group2Length.getDicomTag().getGroupNumber() == 2) {
          position = accessor.getCursor();
          DicomElement e = transferSyntax.getElement(accessor, contents, info);
          try {
            if (e.getDicomTag().getGroupNumber() == 2) {
              insertDicomElement(e);
            }
            else {
              // Rewinds to the start of the first non-group-2 element so the dataset reading that
              // follows begins with it.
              accessor.seek(position);
              break;
            }
          }
          catch (Exception ex) {
            throw passThrough(ex);
          }
        }
      }
      catch (Exception e) {
        e.printStackTrace();
        accessor.seek(position);
      }
    }
  }

  public void setFileMetaVersion() {
     // Two-byte version value 0, 1 stored as OB.
     byte[] v = new byte[2];
     v[0] = 0;
     v[1] = 1; //2 Bytes versionInformation
       insertDicomElement(new ValueRepOB(BaseDicomTagNames.TAG_fileMetaInformationVersion, v));
  }

  public byte[] getFileMetaVersion(){
    // Returns null when the element is absent or when reading its value throws.
    ValueRepOB e = (ValueRepOB)contents.getDicomElement(BaseDicomTagNames.TAG_fileMetaInformationVersion);
    try {
      return (e == null ? null : e.getValue());
    }
    catch (Exception ex) {
      return null;
    }
  }

  /**
   * setMediaStorageSOPClassUID() using static BaseDicomTagNames.TAG_mediaStorageSOPClassUID
   * except InvalidDataException
   * @param uid String
   */
  public void setMediaStorageSOPClassUID(String uid) throws InvalidDataException {
    insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_mediaStorageSOPClassUID, uid));
  }

  public String getMediaStorageSOPClassUID() {
    return getString(BaseDicomTagNames.TAG_mediaStorageSOPClassUID);
  }

  public String getMediaStorageSOPInstanceUID() {
    return getString(BaseDicomTagNames.TAG_mediaStorageSOPInstanceUID);
  }

  /**
   * setMediaStorageSOPInstanceUID() using static BaseDicomTagNames.TAG_mediaStorageSOPInstanceUID
   * except InvalidDataException
   * @param uid String
   */
  public void setMediaStorageSOPInstanceUID(String uid) throws InvalidDataException {
    insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_mediaStorageSOPInstanceUID, uid));
  }

  public String getTransferSyntaxUID() {
    return getString(BaseDicomTagNames.TAG_transferSyntaxUID);
  }

  /**
   * setTransferSyntaxUID() using static BaseDicomTagNames.TAG_transferSyntaxUID
   * except InvalidDataException
   * @param uid String
   */
  public void setTransferSyntaxUID(String uid) throws InvalidDataException {
    try {
      // An invalid UID throws before the insert, so the stored element is left unchanged.
      if (!TransferSyntax.isValidTransferSyntax(uid)) {
        throw new UnsupportedTransferSyntaxException("Invalid Transfer Syntax: " + uid);
      }
    }
    catch (InvalidDataException ex) {
      throw passThrough(ex);
    }
    insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_transferSyntaxUID, uid));
  }

  public String getImplementationClassUID() {
    return getString(BaseDicomTagNames.TAG_implementationClassUID);
  }

  public void setImplementationClassUID(String classUID) throws InvalidDataException {
    contents.insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_implementationClassUID, classUID));
  }

  public String getImplementationVersionName() {
    return getString(BaseDicomTagNames.TAG_implementationVersionName);
  }


  public void setImplementationVersionName(String name) throws  InvalidDataException {
    contents.insertDicomElement(new ValueRepSH(BaseDicomTagNames.TAG_implementationVersionName, name));
  }

  public void setSourceApplicationEntityTitle(String appEntityTitle)  throws  InvalidDataException{
    contents.insertDicomElement(new ValueRepAE(BaseDicomTagNames.TAG_sourceApplicationEntityTitle,appEntityTitle));
  }



  public String getSourceApplicationEntityTitle() {
    return getString(BaseDicomTagNames.TAG_sourceApplicationEntityTitle);
  }

  public String getPrivateInformationCreatorUID() {
    return getString(BaseDicomTagNames.TAG_privateInformationCreatorUID);
  }

  public byte[] getPrivateInformation() {
    // Returns null when the element is absent or when reading its value throws.
    ValueRepOB e = (ValueRepOB)contents.getDicomElement(BaseDicomTagNames.TAG_privateInformation);
    try {
      return (e == null ? null : e.getValue());
    }
    catch (Exception ex) {
      return null;
    }
  }

  /**
   * ToByteArray in Explizit VR Little endian
   * @return byte[]
   */
  @Deprecated
  public byte[] toByteArray() throws CommonDicomException {
    // Ignores the transferSyntax field and the held preamble, and always writes 128 zero bytes and
    // encodes with this fixed UID.
    TransferSyntax ts = TransferSyntax.getTransferSyntax("1.2.840.10008.1.2.1");

    // Sized from the stored group length: 128 + 4 + 12 + length. This array only matches the
    // elements written if updateGroupLength has run since the last change.
    byte[] output = new byte[128 + 4 + (4 + 2 + 2 + 4) + getGroupLength().intValue()];
    ByteArrayWriter writer = new ByteArrayWriter(output);
    writer.write(new byte[128]); //leeres Preamble
    writer.write(DICM_PREFIX.getBytes());
    int size = contents.getSize();
    for (int i = 0; i < size; i++) {
      DicomElement e = contents.getDicomElementAt(i);
      writer.write(e.getByteStream(ts));
    }
    writer.destroy();
    return output;
  }

  public byte[] getPreamble() {
    return preamble;
  }

  public void setPreamble(byte[] preamble) {
    this.preamble = preamble;
  }

  public TransferSyntax getTransferSyntax() {
    return transferSyntax;
  }

  public void setTransferSyntax(TransferSyntax ts) {
    transferSyntax = ts;
  }

  /**
   * Prueft, ob evtl. ein Filemeta-Header im Array enthalten ist
   * @param bytes byte[]
   * @return boolean
   */
  public final static boolean hasFileMetaHeader(byte[] bytes) {
    // Only checks for the DICM header and decodes no elements.
    return new ByteArrayAccessor(bytes).existFileMetaHeaderDICM();
  }


  /**
   * Liefert den Datensatz-Offset im ByteArray
   * @param listOfBytes byte[]
   * @return int
   */
  public static int getDatasetOffset(byte[] listOfBytes) throws CommonDicomException {
    // Returns 0 for data without a DICM header. Otherwise it returns the accessor cursor after
    // readFrom, which is where group 2 reading stopped.
    final ByteArrayAccessor accessor = new ByteArrayAccessor(listOfBytes);
    if (accessor.existFileMetaHeaderDICM()) {
      DicomFile file = new DicomFile();
      file.readFrom(accessor);
      return accessor.getCursor();
    }
    return 0;
  }

  /**
   * Identity helper; `throw passThrough(e)` rethrows the same exception object with its type kept.
   */
  private static <T extends Exception> T passThrough(T e) {
    return e;
  }
}
