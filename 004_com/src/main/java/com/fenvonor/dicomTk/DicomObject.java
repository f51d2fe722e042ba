package com.fenvonor.dicomTk;

import com.fenvonor.dicomTk.data.CodeStringValue;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.DicomSequenceElement;
import com.fenvonor.dicomTk.data.MultiStringValue;
import com.fenvonor.dicomTk.dict.DicomDictionary;
import com.fenvonor.dicomTk.encoding.Language;
import com.fenvonor.dicomTk.encoding.LanguageTermResolver;
import com.fenvonor.dicomTk.encoding.Term;
import com.fenvonor.dicomTk.imageplane.ImageGeometry;
import com.fenvonor.dicomTk.jpeg2000.TransferSyntaxCodec;
import com.fenvonor.dicomTk.registration2.RegistrationSequenceModule;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;
import com.fenvonor.dicomTk.util.TransferSyntaxResolver;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.io.StoreUtil;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.locale.CharsetConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Vector;

public class DicomObject extends DicomModule implements Cloneable
{
  private static Logger logger = LoggerFactory.getInstance ("jx.dicomTk");
  
  /** The EncapsulatedTemplate data object of the Dicom (File) Meta Information.*/
  protected FileMetaHeader fileMetaHeader = null;
  
  /** The EncapsulatedTemplate data object of the Dicom Patient ModuleInfo.*/  
  protected PatientModule ptMod = null;
  
  /** The EncapsulatedTemplate data object of the Dicom Image Plane.*/  
  protected ImageGeometry ipMod = null;

  /** The EncapsulatedTemplate data object of the Dicom Series ModuleInfo.*/    
  protected SeriesModule seMod = null;

  /** The EncapsulatedTemplate data object of the Dicom Study ModuleInfo.*/    
  protected StudyModule stMod = null;
  
  /** The EncapsulatedTemplate data object of the Dicom Patient Study Module.*/  
  protected RegistrationSequenceModule ptStMod = null;
  
  private TransferSyntaxCodec parsedTransferSyntax;  
  private ContentModule sopCommonModule;  
  
  private EquipmentModule equipmentModule = null;
  
  /**
   * Stays -1 unless handleStream decoded a stream for this object.
   */
  private long originalObjectSize = -1;
  
  public DicomObject(){}
  
  /**
   * Only the element list is taken over. The meta header, the parsed transfer syntax and the
   * cached module views stay unset.
   */
  public DicomObject(DicomModule module)
  {
    super(module.getDicomElementList());
  }
  
  public DicomObject(DicomObject dicomObject)
  {
    super(dicomObject.getDicomElementList());
  }
  
  public DicomObject(DicomElementList contentList)
  {
    super (contentList);
  }
  
  public DicomObject(byte[] theDataStream) throws NoValidDicomObjectException, UnsupportedTransferSyntaxException, UnsupportedDicomObjectException, CommonDicomException
  {
    this(theDataStream, null, new DecodeOptions());
  }
  
  /** 
   * Constructor for DICOM objects decoding not all DICOM elements.
   */
  public DicomObject(byte[] theDataStream, int dicomElementsToParseCount)
  throws NoValidDicomObjectException, UnsupportedDicomObjectException, CommonDicomException
  {
    DecodeOptions decodeOptions = new DecodeOptions();
    decodeOptions.setTolerant(true);
    
    // Uses the error-swallowing decode path, so a truncated or damaged stream still yields an
    // object holding the elements read so far.
    handleStreamFailed(theDataStream, decodeOptions, null, dicomElementsToParseCount);
  }
  
  /** 
   * Constructor for several DICOM objects decoding not all DICOM elements at the same time. 
   * @param theDataStream
   * @param lastDicomTag
   * @throws NoValidDicomObjectException
   * @throws UnsupportedDicomObjectException
   * @throws CommonDicomException
   */
  public DicomObject(byte[] theDataStream, DicomTag lastDicomTag) throws NoValidDicomObjectException, UnsupportedDicomObjectException, CommonDicomException
  {
    this(theDataStream, lastDicomTag, true);
  }
  
  /** 
   * Constructor for several DICOM objects decoding not all DICOM elements at the same time. 
   * @param theDataStream
   * @param lastDicomTag
   * @param ignoreUnknownTransferSyntax
   * @throws NoValidDicomObjectException
   * @throws UnsupportedDicomObjectException
   * @throws CommonDicomException
   */
  public DicomObject(byte[] theDataStream, DicomTag lastDicomTag, boolean ignoreUnknownTransferSyntax) throws NoValidDicomObjectException, UnsupportedDicomObjectException, CommonDicomException
  {
    DecodeOptions decodeOptions = new DecodeOptions();
    decodeOptions.setTolerant(true);
    
    // Tolerant decoding is always switched on for partial header reads.
    handleStream(theDataStream, decodeOptions, null, lastDicomTag, ignoreUnknownTransferSyntax); 
  }
  
  /** 
   * Constructor for several DICOM objects decoding not all DICOM elements at the same time. 
   * @param theFile
   * @param lastDicomTag
   * @throws NoValidDicomObjectException
   * @throws UnsupportedDicomObjectException
   * @throws CommonDicomException
   */
  public DicomObject(File theFile, DicomTag lastDicomTag) throws FileNotFoundException, IOException, NoValidDicomObjectException, UnsupportedDicomObjectException, CommonDicomException
  {
    // The file variant passes false for ignoreUnknownTransferSyntax, while the byte array variant
    // passes true.
    this (theFile, lastDicomTag, false);
  }

  /** 
   * Constructor for several DICOM objects decoding not all DICOM elements at the same time. 
   * @param theFile
   * @param lastDicomTag
   * @param ignoreUnknownTransferSyntax
   * @throws NoValidDicomObjectException
   * @throws UnsupportedDicomObjectException
   * @throws CommonDicomException
   */
  public DicomObject(File theFile, DicomTag lastDicomTag, boolean ignoreUnknownTransferSyntax) throws FileNotFoundException, IOException, NoValidDicomObjectException, UnsupportedDicomObjectException, CommonDicomException
  {
    DecodeOptions decodeOptions = new DecodeOptions();
    decodeOptions.setTolerant(true);
    
    handleStream(FileAccess.getFileLocal(theFile), decodeOptions, null, lastDicomTag, ignoreUnknownTransferSyntax);
  }

  /**
	 * @param theDataStream the byte stream, the DICOM object's value is read from.
	 */
	public DicomObject(byte[] theDataStream, String transferSyntaxUID) throws NoValidDicomObjectException, UnsupportedTransferSyntaxException, UnsupportedDicomObjectException, CommonDicomException
  {
    this(theDataStream, transferSyntaxUID, new DecodeOptions());
  }

  /**
     * @param filename
     * @throws FileNotFoundException
     * @throws IOException
     * @throws NoValidDicomObjectException
     * @throws UnsupportedDicomObjectException
     * @throws CommonDicomException
     */
    public DicomObject(String filename, String transferSyntaxUID, DecodeOptions decodeOptions) throws FileNotFoundException, IOException, NoValidDicomObjectException, UnsupportedTransferSyntaxException, UnsupportedDicomObjectException, CommonDicomException 
    {
      // The UID is checked before the file is read, so an unsupported UID fails without touching
      // the file. A null UID means it is taken from the meta header or detected.
      if (transferSyntaxUID != null && ! TransferSyntaxCodec.isSupported (transferSyntaxUID))
      {
        throw new UnsupportedTransferSyntaxException();
      }

    	handleStream(FileAccess.getFileLocal(new File(filename)), decodeOptions, transferSyntaxUID);
    }

    /**
     * @param filename
     * @throws FileNotFoundException
     * @throws IOException
     * @throws NoValidDicomObjectException
     * @throws UnsupportedDicomObjectException
     * @throws CommonDicomException
     */
    public DicomObject(String filename, String transferSyntaxUID) throws FileNotFoundException, IOException, NoValidDicomObjectException, UnsupportedTransferSyntaxException, UnsupportedDicomObjectException, CommonDicomException 
    {
      this (filename, transferSyntaxUID, new DecodeOptions());
    }

    /**
     * @param filename
     * @throws FileNotFoundException
     * @throws IOException
     * @throws NoValidDicomObjectException
     * @throws UnsupportedDicomObjectException
     * @throws CommonDicomException
     */
    public DicomObject(String filename) throws FileNotFoundException, IOException, NoValidDicomObjectException, UnsupportedTransferSyntaxException, UnsupportedDicomObjectException, CommonDicomException
    {
    	this(filename, null, new DecodeOptions());
    }

    /** Constructor
     *  @param theDataStream the byte stream, the DICOM object's value is read from.
     *  @param transferSyntaxUID
     *  @param decodeOptions
     * @throws CommonDicomException 
     */
    public DicomObject(byte[] theDataStream, String transferSyntaxUID, DecodeOptions decodeOptions) throws NoValidDicomObjectException, UnsupportedTransferSyntaxException, UnsupportedDicomObjectException, CommonDicomException
    {
      // Same early check as the file constructor. A null UID leaves detection to handleStream.
      if (transferSyntaxUID != null && ! TransferSyntaxCodec.isSupported (transferSyntaxUID))
      {
        throw new UnsupportedTransferSyntaxException();
      }

  	  handleStream(theDataStream, decodeOptions, transferSyntaxUID);
      theDataStream = null;
    }
   
  	/**
  	 * Loads the DICOM dictionary.
  	 */
  	public static void preInit() {
  		DicomDictionary.instance();
  	}
  	
  	public void storeAsFile (String path) throws IOException, CommonDicomException
	{
  		  StoreUtil.writeToFile (this.storeAsArray(), new File (path));
	}

  public void storeAsFile(String path, String transferSyntaxUID) throws IOException, CommonDicomException
  {
    // The UID is checked before encoding, so an unsupported UID raises
    // UnsupportedTransferSyntaxException and no file is written.
    if (!TransferSyntaxCodec.isSupported(transferSyntaxUID))
    {
      throw new UnsupportedTransferSyntaxException();
    }

    StoreUtil.writeToFile (this.storeAsArray (transferSyntaxUID), new File (path));
  }

  public boolean isJPEGTransfer ()
  {
    // Checking for an embedded decoder first guarantees parsedTransferSyntax is non-null before
    // its codec context is read.
    if (!isEmbeddedPixelDecoder())
    {
      return false;
    }
    if (!(getParsedTransferSyntax().getCodecContext() instanceof com.fenvonor.dicomTk.jpeg2000.JpegDecoder))
    {
      return false;
    }

    return true;
  }
  
  public boolean isEmbeddedPixelDecoder()
  {
    if (parsedTransferSyntax == null)
    {
      return false;
    }
    if (parsedTransferSyntax.getCodecContext() == null)
    {
      return false;
    }
    
    return true;
  }

  /**
   * General DICOM conform byte array method.
   *
   * @return byte stream.
   */
  public byte[] storeAsArray() throws CommonDicomException
  {
    return storeAsArray(true);
  }
  
  public byte[] storeAsArray(boolean updateSpecificCharacterSetValue) throws CommonDicomException
  {
    // Implicit VR Little Endian is used when no file meta header defines a transfer syntax.
    String transferSyntaxUID = "1.2.840.10008.1.2";

    try
    {
      if (fileMetaHeader != null && fileMetaHeader.getTransferSyntaxUID() != null)
      {
        return storeAsArray(fileMetaHeader.getTransferSyntaxUID(), updateSpecificCharacterSetValue);
      }
      return storeAsArray(transferSyntaxUID, updateSpecificCharacterSetValue);
    } catch (Exception ex)
    {
      throw new ArrayCreationException("Cannot create byte stream:" + ex, ex);
    }
  }

  /**
   * Method to create a DICOM stream with a given
   * transfer syntax.
   * 
   * @param transferSyntaxUID the transfer syntax uid to be written.
   * @return the requested DICOM stream.
   * @exception UnsupportedTransferSyntaxException if the transfer Syntax is not supported.
   */
  public byte[] storeAsArray (String transferSyntaxUID) throws UnsupportedTransferSyntaxException, CommonDicomException
  {
    return storeAsArray(transferSyntaxUID, true);
  }
  
  /**
   * Method to create a DICOM stream with a given
   * transfer syntax.
   * 
   * @param transferSyntaxUID the transfer syntax uid to be written.
   * @return the requested DICOM stream.
   * @exception UnsupportedTransferSyntaxException if the transfer Syntax is not supported.
   */
  public byte[] storeAsArray (String transferSyntaxUID, boolean updateSpecificCharacterSetValue) throws UnsupportedTransferSyntaxException, CommonDicomException 
  {
    TransferSyntaxCodec dataEncoderDecoder = TransferSyntaxCodec.forUid(transferSyntaxUID);

    int metaHeaderSize = 0;

    if(fileMetaHeader != null)
    {
      fileMetaHeader.setTransferSyntaxUID(transferSyntaxUID);
      // The UID is set and the header refreshed before its size is read, since the header's byte
      // size depends on the transfer syntax it carries.
      fileMetaHeader.refresh();
      metaHeaderSize = fileMetaHeader.getByteArraySize();
    }
    
    // The character set element is added before the buffer is sized, so the size computed below
    // already counts it. Moving this after the allocation would leave the buffer too small for the
    // written elements.
    if (!CharsetConstants.ignoreCharsetStrategy() && updateSpecificCharacterSetValue)
    {
      String specificCharacterSetValue = getSpecificCharacterSetValue();
      if (specificCharacterSetValue == null)
      {
        setSpecificCharacterSetValue();
      }
    }
    
    // The buffer is sized exactly: meta header bytes plus the encoded data set for the chosen
    // codec. Both sizes must come from the same transfer syntax that writes the stream below.
    byte[] theArray = new byte[metaHeaderSize + getByteArraySizeForAllElements(dataEncoderDecoder)];
        
    com.fenvonor.dicomTk.util.ByteArrayWriter byteArrayWriter = new com.fenvonor.dicomTk.util.ByteArrayWriter(theArray);

    if(fileMetaHeader != null)
    {
      fileMetaHeader.write(byteArrayWriter);
    }

    dataEncoderDecoder.writeByteStreams(getDicomElementList(), byteArrayWriter);
    
    return byteArrayWriter.getData();
  }

  public int getByteArraySizeForAllElementsIncludingFileMetaHeader (String transferSyntaxUID) throws UnsupportedTransferSyntaxException, CommonDicomException
  {
    TransferSyntaxCodec dataEncoderDecoder = TransferSyntaxCodec.forUid(transferSyntaxUID);

    int metaHeaderSize = 0;

    if(fileMetaHeader != null)
    {
      // This has a side effect: asking for the size rewrites the meta header's transfer syntax
      // UID, so a later storeAsArray without an argument writes this UID.
      fileMetaHeader.setTransferSyntaxUID(transferSyntaxUID);
      fileMetaHeader.refresh();
      metaHeaderSize = fileMetaHeader.getByteArraySize();
    }
    
    return metaHeaderSize + getByteArraySizeForAllElements(dataEncoderDecoder);
  }

  /**
   * Returns the underlying {@link PatientModule} object. If no {@link PatientModule} object is available it will be created.
   * 
   * @return the {@link PatientModule} of this IOD
   */
  public PatientModule getPatientModule()
  {
    // Module views are built lazily on the current element list and then cached.
    if (ptMod == null)
    {
      ptMod = new PatientModule(getDicomElementList());
    }
    return ptMod;
  }
  
  public RegistrationSequenceModule getPatientStudyModule()
  {
    if (ptStMod == null)
    {
    	ptStMod = new RegistrationSequenceModule(getDicomElementList());
    }
    return ptStMod;
  }
  
  /**
   * Returns the underlying {@link ImageGeometry} object. If no {@link ImageGeometry} object is available it will be created.
   * 
   * @return the {@link ImageGeometry} of this IOD
   */
  public ImageGeometry getImagePlaneModule()
  {
    if (ipMod == null)
    {
      ipMod = new ImageGeometry(getDicomElementList());
    }
    return ipMod;
  }
  
  /**
   * This method checks if a file meta header already was set.
   * 
   * @return TRUE if a file meta header is set.
   */
  public boolean hasFileMetaHeader()
  {
    if(fileMetaHeader == null)
    {
      return false;
    }
    return true;
  }
   
  /**
   * Removes an existing file meta header.
   */
  public void removeFileMetaHeader()
  {
	  this.fileMetaHeader = null;
  }
  
  /**
   * Create a file meta header with the given values.
   * @param sopInstanceUID new sopInstanceUID to be written.
   * @param sopClassUID new sopClassUID to be written.
   * @param transferSyntaxUID new transferSyntaxUID to be written.
   */
  public void createFileMetaHeader(String sopInstanceUID, String sopClassUID, String transferSyntaxUID) throws CommonDicomException
  {
    fileMetaHeader = new FileMetaHeader (sopInstanceUID, sopClassUID, transferSyntaxUID);
  }
  
  public void createFileMetaHeader(String transferSyntaxUID) throws CommonDicomException
  {
    getSOPCommonModule ();
    
    // Both SOP Instance UID and SOP Class UID must be present in the data set before a meta header
    // can be built from them.
    if (!sopCommonModule.hasRequiredUIDs())
    {
      throw new CommonDicomException ("Missing SOP Instance UID or  SOP Class UID");
    }
      
    fileMetaHeader = new FileMetaHeader (sopCommonModule.getSOPInstanceUID(), sopCommonModule.getSOPClassUID(), transferSyntaxUID);
  }
  /**
   * Returns the EncapsulatedTemplate data object {@link FileMetaHeader} which contains
   * all related attributes for the Dicom (File) Meta Header.
   * 
   * @return the Dicom File Meta Header IOD.
   */
  public FileMetaHeader getFileMetaHeader ()
  {
    return fileMetaHeader;
  }
  
  /**
   * Returns the underlying {@link StudyModule} object. If no {@link StudyModule} object is available it will be created.
   * 
   * @return the {@link StudyModule} of this IOD
   */
  public StudyModule getStudyModule()
  {
    if (stMod == null)
    {
      stMod = new StudyModule(getDicomElementList());
    }
    return stMod;
  }

  /**
   * Returns the underlying {@link SeriesModule} object. If no {@link SeriesModule} object is available it will be created.
   * 
   * @return the {@link SeriesModule} of this IOD
   */
  public SeriesModule getSeriesModule()
  {
    if (seMod == null)
    {
      seMod = new SeriesModule(getDicomElementList());
    }
    return seMod;
  }

  /**
   * Returns the underlying {@link ImageModule} object of the element list.
   * 
   * @return the {@link ImageModule} of this IOD
   */
  public ImageModule getImageModule()
  {
    return (getDicomElementList().getImageModule());
  }

  public EquipmentModule getEquipmentModule()
  {
    if (equipmentModule == null)
    {
      equipmentModule = new EquipmentModule (getDicomElementList());
    }
    return equipmentModule;
  }
    
  protected void handleStream (byte[] theDataStream, DecodeOptions decodeOptions, String transferSyntaxUID) throws NoValidDicomObjectException, UnsupportedTransferSyntaxException, UnsupportedDicomObjectException, CommonDicomException
  {
    handleStream(theDataStream, decodeOptions, transferSyntaxUID, null);
  }

  protected void handleStream (byte[] theDataStream, DecodeOptions decodeOptions, String transferSyntaxUID, DicomTag lastDicomTag) throws NoValidDicomObjectException, UnsupportedTransferSyntaxException, UnsupportedDicomObjectException, CommonDicomException
  {
    handleStream(theDataStream, decodeOptions, transferSyntaxUID, lastDicomTag, false);
  }
  
  protected void handleStream (byte[] theDataStream, DecodeOptions decodeOptions, String transferSyntaxUID, DicomTag lastDicomTag, boolean ignoreUnknownTransferSyntax) throws NoValidDicomObjectException, UnsupportedTransferSyntaxException, UnsupportedDicomObjectException, CommonDicomException
  {
    // The size is taken from the full input, meta header included, before any parsing.
    originalObjectSize = theDataStream.length;
    
    String characterSet = null;
    if(decodeOptions != null)
    {
      characterSet = decodeOptions.getCharacterSet();
    }
    
    ByteArrayAccessor byteStreamAccessor = new ByteArrayAccessor (theDataStream, characterSet);
    
    // With a preamble, the transfer syntax UID in the meta header replaces any UID passed by the
    // caller. A NullPointerException while reading the header is reported as
    // NoValidDicomObjectException.
    if(byteStreamAccessor.hasDicomPreamble())
    {
      try
      {
        fileMetaHeader = new FileMetaHeader ();
        fileMetaHeader.read (byteStreamAccessor);
        transferSyntaxUID = fileMetaHeader.getTransferSyntaxUID();
      }
      catch(NullPointerException ex)
      {
        throw new NoValidDicomObjectException ("Can't decode data.", ex);
      }
    }

    // A null UID at this point means neither the caller nor a meta header named one, so the syntax
    // is detected from the data itself.
    if (transferSyntaxUID == null)
    {
      parsedTransferSyntax = TransferSyntaxResolver.detectTransferSyntax (byteStreamAccessor);
    }
    else
    {
      parsedTransferSyntax = TransferSyntaxCodec.forUid (transferSyntaxUID);
    }
    
    if (parsedTransferSyntax == null)
    {
      throw new UnsupportedTransferSyntaxException(transferSyntaxUID);
    }
        
    // In meta-header-only mode the method returns here, after the transfer syntax is resolved and
    // before any data set element is decoded.
    if (decodeOptions != null && decodeOptions.isMetaHeaderOnly())
      return;
    
    // A null lastDicomTag decodes the whole data set. Otherwise decoding stops at lastDicomTag,
    // and ignoreUnknownTransferSyntax is handed to the codec.
    if (lastDicomTag == null) 
    {
    	parsedTransferSyntax.decodeAll(byteStreamAccessor, contents, decodeOptions);
    } else
    {
    	parsedTransferSyntax.decodeElements (byteStreamAccessor, contents, decodeOptions, lastDicomTag, ignoreUnknownTransferSyntax, -1);
    }
    
    byteStreamAccessor.release();
  }
  
  /**
   * Works like handleStream, but decoding errors are swallowed, so the object keeps whatever
   * elements were decoded before the failure. decodeOptions must not be null. The accessor is
   * built without a character set, and originalObjectSize is left at -1.
   */
  protected void handleStreamFailed (byte[] theDataStream, DecodeOptions decodeOptions, String transferSyntaxUID, int dicomElementsToParseCount)
  throws NoValidDicomObjectException, UnsupportedTransferSyntaxException, UnsupportedDicomObjectException, CommonDicomException
  {

    ByteArrayAccessor byteStreamAccessor = new ByteArrayAccessor (theDataStream);
    
    if(byteStreamAccessor.hasDicomPreamble())
    {
      try
      {
        fileMetaHeader = new FileMetaHeader ();
        fileMetaHeader.read (byteStreamAccessor);
        transferSyntaxUID = fileMetaHeader.getTransferSyntaxUID();
      }
      catch(NullPointerException ex)
      {
        throw new NoValidDicomObjectException ("Can't decode data.", ex);
      }
    }

    if (transferSyntaxUID == null)
    {
      parsedTransferSyntax = TransferSyntaxResolver.detectTransferSyntax (byteStreamAccessor);
    }
    else
    {
      parsedTransferSyntax = TransferSyntaxCodec.forUid (transferSyntaxUID);
    }
    
    if (parsedTransferSyntax == null)
    {
      throw new UnsupportedTransferSyntaxException(transferSyntaxUID);
    }
        
    if (decodeOptions.isMetaHeaderOnly())
      return;
  
    // Decoding errors are ignored; the elements decoded so far are kept.
    try
    {
      parsedTransferSyntax.decodeElements (byteStreamAccessor, contents, decodeOptions, null, false, dicomElementsToParseCount);
    } catch (Exception ex)
    {
    }

    byteStreamAccessor.release();
  }
  
  public DicomObject retrieveSelectedDicomElements(DicomTag[] elements)
  {
    return retrieveSelectedDicomElements(Arrays.asList(elements));
  }
  
  /** 
   * Kills the dicom object.<br>
   * Removes all its DICOM elements.
   * 
   */
  public void kill()
  {
    // After kill, contents is null. A second call returns here and does nothing.
    if(contents == null)
    {
      return;
    }

    // Each element is killed before the list is emptied, so nested data is released as well as the
    // list entries.
    for(int i = 0; i < contents.getSize(); i++)
    {
      contents.getDicomElementAt(i).kill();
    }

    contents.removeAll();
    contents = null;
  }

  /**
   * This method creates a copy of the instance.
   * @return a copy of the instance.
   */

  @Override
  public Object clone()
  {
    // The clone carries only the cloned element list and the parsed transfer syntax. It has no
    // file meta header, and its module views are built again on first access.
    DicomObject newDobj = new DicomObject((DicomElementList) contents.clone());
    newDobj.setParsedTransferSyntax(parsedTransferSyntax);
			
    return newDobj;
  }

  /**
   * Dumps the DicomObject into the console. Uses {@link System#out} as PrintStream. 
   * Calls {@link #dumpToStream(OutputStream)}.
   */
  public void dumpToConsole()
  {
    try
    {
      this.dumpToStream(System.out);
    } catch (Exception ex)
    {
      logger.warn ("Exception occurs while creating DICOM dump " + ex, ex);
    }
  }
  
  /**
   * Dumps the DicomObject into the given OutputStream. 
   * 
   * @param stream the OutputStream.
   * @throws IOException 
   */
  public void dumpToStream(OutputStream stream) throws IOException
  {
    PrintStream printStream = new PrintStream(stream);

    if(fileMetaHeader != null)
    {
      printStream.println("Dicom Meta Information Header");
      dumpToConsole(printStream, fileMetaHeader.getDicomElementList(), 0);
    }

    printStream.println("Dicom Data Set");
    printStream.println("Used Transfer Syntax " + this.getParsedTransferSyntax());
    dumpToConsole(printStream, contents, 0);
  }

  public void dumpToFile(String path, String fileTitel) throws FileNotFoundException, IOException
  {
    // mkdir creates only the last directory level, so the parent of path must already exist.
    File file = new File(path);
    if(!file.exists())
    {
      file.mkdir();
    }
    
    // The current time in milliseconds is part of the name, so repeated dumps of the same title
    // get distinct files unless they fall in the same millisecond.
    FileOutputStream stream = new FileOutputStream(file + "/DcmDump_" + fileTitel + "_" + System.currentTimeMillis() + ".txt");
    try
    {
      this.dumpToStream(stream);
    }
    finally
    {
      stream.close();
    }
  }
  
  /**
   * Each nesting level adds one "| " prefix. A sequence item starts with "|- Item j" at the
   * sequence's level and is followed by a line of level+1 bars. For example, two items of a
   * top-level sequence print "|- Item 0", their elements prefixed "| ", then a "| " line, and the
   * same again for item 1.
   */
  private void dumpToConsole(PrintStream stream,
      DicomElementList list,
      int level)
  {
    int size = list.getSize();
    
    for(int i = 0; i < size; i++)
    {
    DicomElement dicomElement = list.getDicomElementAt(i);
    
    for(int k = 0; k < level; k++ )
    {
    stream.print("| ");
    }
    
    stream.println(dicomElement);
    
    if(dicomElement instanceof DicomSequenceElement)
    {
      int sequenceItemCount = dicomElement.getValueMultiplication();
      // Walk thru the DICOM sequence and dump every item. 
      for (int j = 0; j < sequenceItemCount; j++)
      {
        try
        {
          DicomElementList nestedList = dicomElement.getValueAsSequence(j);
          
          for(int k = 0; k < level; k++)
          {
            stream.print("| ");
          }
          
          stream.print("|- ");
          stream.println("Item " + j);
          
          dumpToConsole(stream, nestedList, level + 1);
          
          for(int k = 0; k < level + 1; k++)
          {
            stream.print("| ");
          }
          stream.println();
          
        } catch(Exception ex)
        {
          logger.warn ("Exception occurs while creating DICOM dump " + ex, ex);
        }
      }
    }
    }
  }
  
  /**
   * depth sets the starting indentation of the data set only. The meta header is always dumped
   * from level 0.
   */
  public String dumpToString (int depth)
  {
    StringWriter stringWriter = new StringWriter ();
    
    try
    {
      PrintWriter printWriter = new PrintWriter (stringWriter);

      if(fileMetaHeader != null)
      {
        printWriter.println("Dicom Meta Information Header");
        dumpToString(printWriter, fileMetaHeader.getDicomElementList(), 0);
      }

      printWriter.println("Dicom Data Set");
      printWriter.println("Used Transfer Syntax " + this.getParsedTransferSyntax() + "\n");

      dumpToString(printWriter, contents, depth);
      
      return stringWriter.getBuffer().toString ();
    }
    finally
    {
      try
      {
        stringWriter.close ();
      }
      catch (Exception ex)
      {
        logger.warn ("Exception occurs while creating DICOM dump " + ex, ex);
      }
    }
  }

  private void dumpToString (PrintWriter printWriter, DicomElementList list, int level)
  {
    int size = list.getSize();

    
    for(int i = 0; i < size; i++)
    {
      DicomElement dicomElement = list.getDicomElementAt(i);
      
      for(int k = 0; k < level; k++ )
      {
        printWriter.print("| ");
      }
      
      printWriter.println(dicomElement);
            
      if(dicomElement instanceof DicomSequenceElement)
      {
        int sequenceItemCount = dicomElement.getValueMultiplication();
        // Walk thru the DICOM sequence and dump every item. 
        for (int j = 0; j < sequenceItemCount; j++)
        {
          try
          {
            DicomElementList nestedList = dicomElement.getValueAsSequence(j);
            
            for(int k = 0; k < level; k++)
            {
              printWriter.print("| ");
            }
            
            printWriter.print("|- ");
            printWriter.println("Item " + j);
            
            dumpToString(printWriter, nestedList, level + 1);
            
            for(int k = 0; k < level + 1; k++)
            {
              printWriter.print("| ");
            }
            printWriter.println();
            
          } catch(Exception ex)
          {
            logger.warn ("Exception occurs while creating DICOM dump " + ex, ex);
          }
        }
      }
    }
  }
  
  public String dumpToString ()
  {
    StringBuffer sb = new StringBuffer ();

    sb.append (dumpToString(0));

    return sb.toString();
  }

  /**
   * One DicomObject is reused, with its element list swapped for each entry. It has no meta header
   * and no parsed transfer syntax, so every section shows only the data set, with a null transfer
   * syntax. A null or empty vector gives an empty string.
   */
  public static String dumpDicomElementVector (Vector<DicomElementList> dicomElementList)
  {
    int j = 0;
    int size = 0;
    
    DicomObject dcmObj = null;
    
    StringBuffer tempStringBuffer = new StringBuffer ();

    if (dicomElementList != null && dicomElementList.size () > 0)
    {
      size = dicomElementList.size ();
      
      dcmObj = new DicomObject (dicomElementList.elementAt (0));

      tempStringBuffer.append (dcmObj.dumpToString());

      j++;
      
      for (; j < size; j++)
      {
        dcmObj.setDicomElementList ((DicomElementList) dicomElementList.elementAt (j));
        tempStringBuffer.append (dcmObj.dumpToString());
      }
    }
    return (tempStringBuffer.toString ());
  }

  public TransferSyntaxCodec getParsedTransferSyntax()
	{
		return this.parsedTransferSyntax;
	}

	public void setParsedTransferSyntax(TransferSyntaxCodec transferSyntax)
	{
		this.parsedTransferSyntax = transferSyntax;
	}

	/**
	 * Unlike the other module getters, this one wraps the contents field directly.
	 */
	public ContentModule getSOPCommonModule()
	{
		if (sopCommonModule == null)
		{
			sopCommonModule = new ContentModule(contents);
		}
		return sopCommonModule;
	}
  
  /**
   * An object counts as an image only when its data set contains a Pixel Data element.
   */
  public boolean isImageObjectIOD()
  {
    return contents.hasDicomElement(BaseDicomTagNames.TAG_pixelData);
  }
  
  /**
   * The element is expected to hold a MultiStringValue. A value that StringTool.isDefined rejects,
   * or an index error, is reported as null, so storing then treats the character set as missing.
   */
  private final String getSpecificCharacterSetValue()
  {
    String specificCharacterSetValue = null;
    DicomElement dicomElement = getDicomElement(DicomTagNames.TAG_specificCharacterSet);
    if (dicomElement != null)
    {
        try
        {
          specificCharacterSetValue = ((MultiStringValue) dicomElement).getStringValue();
        } catch (NoValidValueIndexException e) {}
    }
    return (StringTool.isDefined (specificCharacterSetValue) ? specificCharacterSetValue : null);
  }
  
  /**
   * Nothing is inserted when the resolved term is the default language. An InvalidDataException is
   * printed and swallowed, so storing goes on without the element.
   */
  private final void setSpecificCharacterSetValue()
  {
    LanguageTermResolver languageTermResolver = new LanguageTermResolver ();
    
    try
    {
      Term term = languageTermResolver.getTerm();
            
      if (!Language.DEFAULT.equals(term)) {
        DicomTag dicomTag = DicomTagNames.TAG_specificCharacterSet;
        String charSet = term.getCharacterSetName();
        CodeStringValue codeStringValue = new CodeStringValue (dicomTag, charSet);
        getDicomElementList().insertDicomElement (codeStringValue);
        // The element list is told the term too, so its string encoding matches the character set
        // element just inserted.
        getDicomElementList().setDefinedTerm (term);
      }
    } catch (InvalidDataException ex)
    {
      ex.printStackTrace();
    }
  }
  
  /**
   * Unlike storeAsArray, this inserts the term's character set without first checking for an
   * existing value.
   */
  public final void refreshSpecificCharacterSetValue()
  {
    setSpecificCharacterSetValue();
  }
  
  /**
   * The whole file is read into memory, and decoding stops at lastTag, skipping unknown transfer
   * syntaxes.
   */
  public static DicomObject getDicomHeader (File file, DicomTag lastTag) throws IOException, CommonDicomException
  {
    byte[] b = StoreUtil.readFromFile(file);
    return new DicomObject (b, lastTag, true);
  }
  
  /**
   * This function reports the size of the originally parsed file, or
   * from the dicom object, as it was received by the library.
   *
   * @return size of file in bytes if a value was captured. -1 otherwise.
   */
  public long getOriginalObjectSize() 
  {
    return originalObjectSize;
  }

}
