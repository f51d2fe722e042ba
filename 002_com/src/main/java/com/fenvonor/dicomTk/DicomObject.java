package com.fenvonor.dicomTk;

import com.fenvonor.dicomTk.charset.DefinedTerm;
import com.fenvonor.dicomTk.charset.DefinedTermConstants;
import com.fenvonor.dicomTk.charset.LocaleDefinedTermMap;
import com.fenvonor.dicomTk.codec.JPEGCodec;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.StringBasedValueRep;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.dict.DicomDictionary;
import com.fenvonor.dicomTk.imageplane.ImagePlaneModule;
import com.fenvonor.dicomTk.modules.PatientStudyModule;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayStreamAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;
import com.fenvonor.dicomTk.util.TransferSyntaxCalculator;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.io.FileWriteUtils;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.io.StoreUtil;
import com.fenvonor.tools.util.locale.CharsetConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Vector;

/**
 * This class represents a DICOM object.  
 */
public class DicomObject extends DicomModule implements Cloneable {

    /** Logger for this class */
    private static Logger logger = LoggerFactory.getInstance("jx.dicomTk");

    /** The file meta header of the DICOM object. */
    protected FileMetaHeader fileMetaHeader = null;

    protected PatientModule ptMod = null;

    protected ImagePlaneModule ipMod = null;

    protected SeriesModule seMod = null;

    protected StudyModule stMod = null;

    protected PatientStudyModule ptStMod = null;

    /** Transfer Syntax that was used to parse this DicomObject */
    private TransferSyntax parsedTransferSyntax;

    private SOPCommonModule sopCommonModule;

    /** Equipment Module of the Dicom Object */
    private GeneralEquipmentModule equipmentModule = null;


    /** Holds the original object size, if this DicomObject was parsed from an array or stream */
    private long originalObjectSize = -1;

    /** Holds the last position of a tag from the last parse call. */
    private long lastParsedTagPosition = -1;

    /**
     * Creates an empty DicomObject. Used internally by the framework,
     * DicomObjects contain object data like Image Data etc. 
     */
    public DicomObject() {
        super();
    }

    /**
     * Creates a new Dicom object sharing contents with the <code>DicomModule</code>
     * passed to this constructor.
     * @param module the <code>DicomModule</code> to share contents with
     */
    public DicomObject(DicomModule module)
    {
    	super(module.getDicomElementList());
    }
    
    /**
     * Hands the other object's element list to the super constructor; its file meta header, parsed
     * transfer syntax and cached modules are not taken over.
     */
    public DicomObject(DicomObject o) {
        super(o.getDicomElementList());
    }
    
    /**
     * Creates new DicomObject holding the DicomContent
     * @param dicomContent DicomContent
     */
    public DicomObject(DicomElementList dicomContent) {
        super(dicomContent);
    }

    /**
     * Creates new <code>DicomObject</code> from a <code>byte</code>-array
     * @param dicom
     *            The dicom file is in this <code>byte</code>-array
     * @throws CommonDicomException DICOM Toolkit exception
     */
    public DicomObject(byte[] dicom) throws NoValidDicomObjectException, UnsupportedTransferSyntaxException, UnsupportedDicomObjectException, CommonDicomException {
    	this(dicom, null, new CodecInformation());
    }

    /**
     * Creates new <code>DicomObject</code> from a <code>byte</code>-array,
     * parsing as far as possible
     * @param dicom array of bytes with eventual DICOM data
     * @param max not used
     * @throws CommonDicomException DICOM Toolkit exception
     */
    public DicomObject(byte[] dicom, int max) throws NoValidDicomObjectException,    		        UnsupportedDicomObjectException, CommonDicomException {
    	// Pixel data is skipped and parsing goes through handleStreamFailed, so a damaged data set
    	// still yields the elements read before the error.
    	CodecInformation codec = new CodecInformation();
    	codec.setSkipPixelData(true);
        handleStreamFailed(dicom, codec, null, max);
        dicom = null;
    }
    
    /**
     * Creates new <code>DicomObject</code> from a <code>byte</code>-array
     * @param dicom array of bytes with eventual DICOM data
     * @param lastTag necessary last tag whose data needs to be available
     * @throws NoValidDicomObjectException if the input does not contain a valid DICOM object
     * @throws UnsupportedDicomObjectException if the DICOM object is not supported
     * @throws CommonDicomException DICOM Toolkit exception
     */
    public DicomObject(byte[] dicom, DicomTag lastTag) throws NoValidDicomObjectException,    		        UnsupportedDicomObjectException, CommonDicomException {
    	// With a byte array the last tag defaults to included, whereas the File constructor below
    	// defaults to excluded.
    	this(dicom, lastTag, true);
    }

    /**
     * Creates new <code>DicomObject</code> from a <code>byte</code>-array
     * @param dicom array of bytes with eventual DICOM data
     * @param lastTag necessary last tag whose data needs to be available
     * @param includeLastTag whether the last tag is also needed
     * @throws NoValidDicomObjectException if the input does not contain a valid DICOM object
     * @throws UnsupportedDicomObjectException if the DICOM object is not supported
     * @throws CommonDicomException DICOM Toolkit exception
     */
    public DicomObject(byte[] dicom, DicomTag lastTag, boolean includeLastTag) throws NoValidDicomObjectException,    		        UnsupportedDicomObjectException, CommonDicomException {
    	CodecInformation codec = new CodecInformation();
    	// Pixel data is skipped while parsing up to lastTag.
    	codec.setSkipPixelData(true);
        handleStream(dicom, codec, null, lastTag, includeLastTag);
    }

    /**
     * Creates new <code>DicomObject</code> based on a local buffer file
     * @param f File which should be seems as DiocmObject.
     * @param lastTag last DicomTag to parse (excluding this element).
     * @throws FileNotFoundException if the file is not found
     * @throws IOException if an I/O exception occurs
     * @throws NoValidDicomObjectException if the input does not contain a valid DICOM object
     * @throws UnsupportedDicomObjectException if the DICOM object is not supported
     * @throws CommonDicomException DICOM Toolkit exception
     */
    public DicomObject(File f, DicomTag lastTag)
    	throws FileNotFoundException, IOException, NoValidDicomObjectException,    		        UnsupportedDicomObjectException, CommonDicomException 
    {
    	// Defaults to excluding lastTag, the opposite of the byte-array constructor.
    	this(f, lastTag, false);
    }
    
    /**
     * Creates new <code>DicomObject</code> based on a local buffer file
     * @param f File which should be seems as DiocmObject.
     * @param lastTag last DicomTag to parse.
     * @param includeLastTag whether the last tag is also parsed
     * @throws FileNotFoundException if the file is not found
     * @throws IOException if an I/O exception occurs
     * @throws NoValidDicomObjectException if the input does not contain a valid DICOM object
     * @throws UnsupportedDicomObjectException if the DICOM object is not supported
     * @throws CommonDicomException DICOM Toolkit exception
     */
    public DicomObject(File f, DicomTag lastTag, boolean includeLastTag)
    	throws FileNotFoundException, IOException, NoValidDicomObjectException,    		        UnsupportedDicomObjectException, CommonDicomException 
    {
    	CodecInformation codec = new CodecInformation();
    	codec.setSkipPixelData(true);
        // The whole file is read into memory before parsing starts.
        byte[] fis = FileAccess.getFileLocal(f);
        handleStream(fis, codec, null, lastTag, includeLastTag);
    }
    
    /**
     * Creates new <code>DicomObject</code> from a <code>byte</code>-array
     * @param dicom
     *            The dicom file is in this <code>byte</code>-array
     * @param recommendedTransferSyntax
     *            May be null or UID of recommended Transfer Syntax. Please use
     *            TransferSyntax.XXXX.getUID to get the Object
     * @throws CommonDicomException DICOM Toolkit exception            
     */
    public DicomObject(byte[] dicom, String recommendedTransferSyntax) throws NoValidDicomObjectException,
            UnsupportedTransferSyntaxException, UnsupportedDicomObjectException, CommonDicomException {
        this(dicom, recommendedTransferSyntax, new CodecInformation());
    }

    /**
     * @param fileName
     * @param recommendedTransferSyntax
     *            May be null or UID of recommended Transfer Syntax. Please use
     *            UIDs from DicomUID
     * @param codec
     * @throws FileNotFoundException Exception for a file not found. This exception is thrown when a file with the specified pathname does not exist, or when it cannot be opened for reading.
     * @throws UnsupportedTransferSyntaxException DICOM Toolkit exception
     * @throws IOException if an I/O exception occurs
     * @throws NoValidDicomObjectException DICOM Toolkit exception
     * @throws UnsupportedDicomObjectException DICOM Toolkit exception
     * @throws CommonDicomException DICOM Toolkit exception
     */
    public DicomObject(String fileName, String recommendedTransferSyntax, CodecInformation codec)
        throws FileNotFoundException, IOException, NoValidDicomObjectException, UnsupportedTransferSyntaxException,
        UnsupportedDicomObjectException, CommonDicomException {
    	// An unknown recommended UID is rejected before the file is read; null is allowed and
    	// means the syntax is taken from the file meta header or detected.
    	if (recommendedTransferSyntax != null && !TransferSyntax.isValidTransferSyntax(recommendedTransferSyntax))
            throw new UnsupportedTransferSyntaxException();
        byte[] fis = FileAccess.getFileLocal(new File(fileName));
        handleStream(fis, codec, recommendedTransferSyntax);
    }
    
    /**
     * @param fileName
     * @param recommendedTransferSyntax
     *            May be null or UID of recommended Transfer Syntax. Please use
     *            UIDs from DicomUID
     * @throws FileNotFoundException if the file is not found
     * @throws IOException if an I/O exception occurs
     * @throws NoValidDicomObjectException if the input does not contain a valid DICOM object
     * @throws UnsupportedTransferSyntaxException 
     * @throws UnsupportedDicomObjectException if the DICOM object is not supported
     * @throws CommonDicomException DICOM Toolkit exception
     */
    public DicomObject(String fileName, String recommendedTransferSyntax)
    	throws FileNotFoundException, IOException, NoValidDicomObjectException, UnsupportedTransferSyntaxException, UnsupportedDicomObjectException,        CommonDicomException {
    	this(fileName, recommendedTransferSyntax, new CodecInformation());
    }

    /**
     * Creates new <code>DicomObject</code> from a file
     * @throws NoValidDicomObjectException if the input does not contain a valid DICOM object
     * @throws UnsupportedTransferSyntaxException unsupported transfer syntax
     * @throws UnsupportedDicomObjectException if the DICOM object is not supported
     * @throws CommonDicomException DICOM Toolkit exception
     * @param fileName file name
     * @throws FileNotFoundException if the file is not found
     * @throws IOException if an I/O exception occurs
     */
    public DicomObject(String fileName)
    	throws FileNotFoundException, IOException, NoValidDicomObjectException, UnsupportedTransferSyntaxException, UnsupportedDicomObjectException,        CommonDicomException {
    	this(fileName, null, new CodecInformation());
    }


    /**
     * @param dicom
     * @param recommendedTransferSyntax
     *            UIDs from DicomUID in case that the byte array
     *            does not have extra header for a transfer syntax
     * @param codec
     * @throws NoValidDicomObjectException
     * @throws UnsupportedTransferSyntaxException
     * @throws UnsupportedDicomObjectException
     * @throws CommonDicomException DICOM Toolkit exception
     */
    public DicomObject(byte[] dicom, String recommendedTransferSyntax, CodecInformation codec)
            throws NoValidDicomObjectException, UnsupportedTransferSyntaxException, UnsupportedDicomObjectException, CommonDicomException {
        if (recommendedTransferSyntax != null && !TransferSyntax.isValidTransferSyntax(recommendedTransferSyntax)) {
            throw new UnsupportedTransferSyntaxException();
        }
        handleStream(dicom, codec, recommendedTransferSyntax);
        dicom = null; // for the GC just clear this reference;
    }

    /**
     * Create <code>DicomObject</code> from InputStream
     * @param stream from which DICOM data will be read. If the length of the stream is longer than the parseable DICOM, exception could be thrown or not.
     * @param streamLength the length of the stream, which is used to allocate the input buffer.
     *        this value must be between 0 and <code>Integer.MAX_VALUE</code>
     * 
     * @param codecInformation CodecInformation
     * @param lastTag if specified the parsing is stopped as soon as the lastTag has been parsed or encountered
     * @param includeLastTag if <code>false</code> the lastTag is excluded from parsing and if <code>true</code> it is included.
     * @throws CommonDicomException DICOM Toolkit exception
     */
    public DicomObject(InputStream stream, long streamLength, CodecInformation codecInformation, DicomTag lastTag, boolean includeLastTag) throws CommonDicomException {
        handleStream(stream, streamLength, codecInformation, lastTag, includeLastTag);
    }
    
    /**
     * Preallocates the DICOM dictionary
     */
    public static void preInit() {

        DicomDictionary.instance(); // intit the dictionary
    }

    /**
     * Writes the contents of the DicomObject AS IS to the given file.
     * <p>The metainfo is only written if there is one.</p>
     * @param newFilename The filename for the new file.
     * @throws IOException  if an I/O exception occurs
     * @throws CommonDicomException DICOM Toolkit exception
     */
    public void storeAsFile(String newFilename) throws IOException, CommonDicomException {
        byte[] stream = storeAsArray();
        FileWriteUtils.writeArrayToFile(stream, new File(newFilename));
    }
    
    /**
     * Writes the contents of the DicomObject using the parameter found as transfer syntax.
     * <p>The metainfo is only written if there is one.</p>
     * @param newFilename The filename for the new file.
     * @param transferSyntax The transfer syntax parameter. One of the <code>TransferSyntax.getUID()</code> Strings, e.g. <code>TransferSyntax.ImplicitVRLittleEndian.getUID()</code> 
     * @throws IOException  if an I/O exception occurs
     * @throws CommonDicomException DICOM Toolkit exception
     */
    public void storeAsFile(String newFilename, String transferSyntax) throws IOException, CommonDicomException {
        if (!TransferSyntax.isValidTransferSyntax(transferSyntax)) {
            throw new UnsupportedTransferSyntaxException();
        }
        byte[] stream = storeAsArray(transferSyntax);
        FileWriteUtils.writeArrayToFile(stream, new File(newFilename));
    }


    /**
     * Checks if the parsed transfer syntax is one of the JPEG transfer syntaxes
     * @return returns true if the parsed transfer syntax is one of the JPEG transfer syntaxes
     */
    public boolean isJPEGTransfer(){
    	// getParsedTransferSyntax() is only dereferenced after isEmbeddedPixelDecoder() has
    	// confirmed it is non-null.
    	if(isEmbeddedPixelDecoder() 
    			&& getParsedTransferSyntax().getEmbeddedPixelDecoder() instanceof JPEGCodec){
    		return true;
    	}
    	return false;
    }

    /**
     * Checks if the parsed transfer syntax has an embedded pixel decoder
     * @return returns true if the parsed transfer syntax has an embedded pixel decoder
     */
    public boolean isEmbeddedPixelDecoder(){
    	// Objects built from an element list or module were never parsed, so parsedTransferSyntax
    	// is null there and this returns false.
    	return parsedTransferSyntax != null && parsedTransferSyntax.getEmbeddedPixelDecoder() != null;
    }
    
    /**
     * Exports this DicomObject as a byte array, beginning with the file header
     * if there is one, using the transfer syntax of the file header or if there
     * is none the implicit Little Endian transfer syntax. This function is a shortcut for
     * storeAsArray(true).
     * @return the array containing the Byte representation of the DICOM object
     * @throws CommonDicomException DICOM Toolkit exception
     */
    public byte[] storeAsArray() throws CommonDicomException {
    	return storeAsArray(true);
    }

    /**
     * Exports this DicomObject as a byte array, beginning with the file header
     * if there is one, using the transfer syntax of the file header or if there
     * is none the implicit Little Endian transfer syntax
     * @param insertCharset whether to insert data element (0008,0005) or not (<code>true</code>)
     * @return the array containing the Byte representation of the DICOM object
     * @throws CommonDicomException DICOM Toolkit exception
     */
    public byte[] storeAsArray(boolean insertCharset) throws CommonDicomException {
        byte[] ret;
        try {
            // Any failure, including an unsupported UID, surfaces as ArrayCreationException with
            // the cause attached.
            if (fileMetaHeader != null && fileMetaHeader.getTransferSyntaxUID()!= null ) {
                ret = storeAsArray(fileMetaHeader.getTransferSyntaxUID(), insertCharset);
            } else {
                // Fallback when there is no header or its UID is null; per the method comment this
                // is implicit VR Little Endian.
                ret = storeAsArray("1.2.840.10008.1.2", insertCharset);
            }
        } catch (Exception e) {
            throw new ArrayCreationException("Cannot create byte stream:" + e, e);
        }
        return ret;
    }
    
    /**
     * Exports this DicomObject as a byte array, beginning with the file header and
     * transfer syntax, using a specific transfer syntax. The transfer syntax field in the file header
     * will be set to the given transfer syntax.
     * @param transferSyntaxName The transfer syntax parameter. One of the <code>TransferSyntax.getUID()</code> Strings, e.g. <code>TransferSyntax.ImplicitVRLittleEndian.getUID()</code> 
     * Please use transfer syntax UIDs from DicomUID.
     * @return the array containing the Byte representation of the DICOM object
     * @throws CommonDicomException DICOM Toolkit exception
     * @throws UnsupportedTransferSyntaxException unsupported transfer syntax
     */
    public byte[] storeAsArray(String transferSyntaxName) throws UnsupportedTransferSyntaxException, CommonDicomException {
    	return storeAsArray(transferSyntaxName, true);
    }
    
    /**
     * Exports this DicomObject as a byte array, beginning with the file header and
     * transfer syntax, using a specific transfer syntax. The transfer syntax field in the file header
     * will be set to the given transfer syntax.
     * @param transferSyntaxName The transfer syntax parameter. One of the <code>TransferSyntax.getUID()</code> Strings, e.g. <code>TransferSyntax.ImplicitVRLittleEndian.getUID()</code> 
     * Please use transfer syntax UIDs from DicomUID.
     * @param insertCharset whether to insert data element (0008,0005) or not (<code>true</code>)
     * @return the array containing the Byte representation of the DICOM object
     * @throws CommonDicomException DICOM Toolkit exception
     * @throws UnsupportedTransferSyntaxException unsupported transfer syntax
     */
    public byte[] storeAsArray(String transferSyntaxName, boolean insertCharset) throws UnsupportedTransferSyntaxException, CommonDicomException {
        TransferSyntax transferSyntax = TransferSyntax.getTransferSyntax(transferSyntaxName);
        int lenght = 0;

        // The stored header keeps the requested transfer syntax UID and the recalculated group
        // length after this call, so a later storeAsArray() without arguments reuses this syntax.
        if (fileMetaHeader != null) {
            fileMetaHeader.setTransferSyntaxUID(transferSyntaxName);
            fileMetaHeader.calculateGroupLength();
            lenght = fileMetaHeader.calucateFileMetaHeaderSize();
        }

        // Element (0008,0005) is only added when the global charset strategy is not ignored, the
        // caller asked for it, and the object has no defined value yet; the added element stays in
        // the element list after the export.
        if ((false == CharsetConstants.ignoreCharsetStrategy()) && insertCharset) {
			String value = getSpecificCharacterSetValue();
			if (null == value) {
				setSpecificCharacterSetValue();
			}
		}

        // The size must be taken after the header update and the possible charset insertion above,
        // because both change the byte count; summing earlier would size the array too small for
        // the added element.
        lenght += getByteArraySizeForAllElements(transferSyntax);

        byte[] result = new byte[lenght];

        ByteArrayWriter baw = new ByteArrayWriter(result);

        // Header bytes go first, then the data set encoded with the requested syntax, matching the
        // order in which the length was summed.
        if (fileMetaHeader != null) {
            fileMetaHeader.write(baw);
        }

        transferSyntax.writeDicomElementList(getDicomElementList(), baw);
        return baw.getArray();
    }
    
    /**
     * Calculates size of whole {@link DicomObject} including {@link FileMetaHeader}.
     * @param transferSyntaxName DICOM transfersyntax, for which the value shall be given
     * @return size
     * @throws UnsupportedTransferSyntaxException
     * @throws CommonDicomException
     */
    public int getByteArraySizeForAllElementsIncludingFileMetaHeader(String transferSyntaxName) throws UnsupportedTransferSyntaxException,
        CommonDicomException
    {
        TransferSyntax transferSyntax = TransferSyntax.getTransferSyntax(transferSyntaxName);
        int lenght = 0;
        // Changes the header just as storeAsArray does: its transfer syntax UID and group length
        // are updated even though nothing is written.
        if(fileMetaHeader != null){
            fileMetaHeader.setTransferSyntaxUID(transferSyntaxName);
            fileMetaHeader.calculateGroupLength();
            lenght = fileMetaHeader.calucateFileMetaHeaderSize();
        }
        lenght += getByteArraySizeForAllElements(transferSyntax);
        return lenght;
    }

    /**
     * 
     * @return the {@link PatientModule} for this DICOM object
     */
    public PatientModule getPatientModule() {
        // Modules are created lazily on the element list current at the first call and then cached
        // for later calls.
        if (null == ptMod) {
            ptMod = new PatientModule(getDicomElementList());
        }
        return ptMod;
    }

    /**
     * 
     * @return the {@link PatientStudyModule} for this DICOM object
     */
    public PatientStudyModule getPatientStudyModule() {
        if (null == ptStMod) {
            ptStMod = new PatientStudyModule(getDicomElementList());
        }
        return ptStMod;
    }
    
    /**
     * 
     * @return the {@link ImagePlaneModule} for this DICOM object
     */
    public ImagePlaneModule getImagePlaneModule(){
    	if (null == ipMod) {
    		ipMod = new ImagePlaneModule(getDicomElementList());
    	}
    	return ipMod;    	
    }
    
    /**
     * 
     * @return true if this DICOM object contains a {@link FileMetaHeader}, otherwise false
     */
    public boolean hasFileMetaHeader() {
        if (fileMetaHeader == null) {
            return false;
        }
        return true;
    }

    /**
     * Sets the DICOM File Meta Header to <code>null</code>
     */
    public void removeFileMetaHeader() {
        fileMetaHeader = null;
    }

    /**
     * @param sopInstanceUID
     *            may be null  
     * @param sopClassUID
     *            may be null
     * @param transferSyntax
     * @throws CommonDicomException 
     */
    public void createFileMetaHeader(String sopInstanceUID, String sopClassUID, String transferSyntax) throws CommonDicomException {
        fileMetaHeader = new FileMetaHeader(sopInstanceUID, sopClassUID, transferSyntax);
    }

    /**
     * Generate a File Meta Header already from DICOM objects SOP common module elements
     * @param transferSyntax the transfer syntax
     * @throws CommonDicomException if DICOM object is malformed
     */
    public void createFileMetaHeader(String transferSyntax) throws CommonDicomException {
        // Called for its side effect: it initialises the sopCommonModule field that the next line
        // dereferences.
        getSOPCommonModule();
    	if (!sopCommonModule.isValid()) {
    		throw new CommonDicomException("Missing SOP Instance UID or " + " SOP Class UID");
    	}
        fileMetaHeader = new FileMetaHeader(sopCommonModule.getSOPInstanceUID(), sopCommonModule.getSOPClassUID(), transferSyntax); 
    }

    /**
     * 
     * @return the file meta header of this DICOM object
     */
    public FileMetaHeader getFileMetaHeader() {
        return fileMetaHeader;
    }

    /**
     * 
     * @return the {@link StudyModule} of this DICOM object
     */
    public StudyModule getStudyModule() {
        if (null == stMod) {
            stMod = new StudyModule(getDicomElementList());
        }
        return stMod;
    }

    /**
     * 
     * @return the {@link SeriesModule} of this DICOM object
     */
    public SeriesModule getSeriesModule() {
        if (null == seMod) {
            seMod = new SeriesModule(getDicomElementList());
        }
        return seMod;
    }
    
    /**
     * 
     * @return the {@link ImageModule} of this DICOM object
     */
    public ImageModule getImageModule(){
        // Not cached here; each call asks the element list.
        return getDicomElementList().getImageModule();
    }
    
    /**
     * @return an instance of the equipment module if there is one.
     */
    public GeneralEquipmentModule getEquipmentModule(){
        if (equipmentModule == null)
            equipmentModule = new GeneralEquipmentModule(getDicomElementList());
        return equipmentModule;
    }

    /**
     * Parses the DICOM object from the given byte array.
     */
    protected void handleStream(byte[] stream, CodecInformation codec, String recommendedTransferSyntax)
        throws NoValidDicomObjectException, UnsupportedTransferSyntaxException, UnsupportedDicomObjectException, CommonDicomException {
        handleStream(stream, codec, recommendedTransferSyntax, null);
    }

    /**
     * Parses the DICOM object from the given byte array, excluding the last tag.
     */
    protected void handleStream(byte[] stream, CodecInformation codec, String recommendedTransferSyntax, DicomTag lastTag)
        throws NoValidDicomObjectException, UnsupportedTransferSyntaxException, UnsupportedDicomObjectException, CommonDicomException {
    	handleStream(stream, codec, recommendedTransferSyntax, lastTag, false);
    }

    /**
     * Parses the DICOM object from the given byte array up to the last tag, if one is given.
     */
    protected void handleStream(byte[] stream, CodecInformation codec, String recommendedTransferSyntax, DicomTag lastTag, boolean includeLastTag)
        throws NoValidDicomObjectException, UnsupportedTransferSyntaxException, UnsupportedDicomObjectException, CommonDicomException {
    	//remember original object size
    	this.originalObjectSize = stream.length;
        String charsetName = null;
        if (null != codec) {
            charsetName = codec.getDecodeCharacterSet();
        }
        ByteArrayAccessor baa = new ByteArrayAccessor(stream, charsetName);
        // A file meta header, when present, decides the transfer syntax and overrides any
        // recommended UID passed in. A NullPointerException while reading it is reported as
        // NoValidDicomObjectException.
        if (baa.existFileMetaHeaderDICM()) { // check Header = DICM and skip
            try {
                fileMetaHeader = new FileMetaHeader();
                fileMetaHeader.readFileMetaHeader(baa);
                recommendedTransferSyntax = fileMetaHeader.getTransferSyntaxUID(); // read from fileMetaheader the TransferSyntax
            }
            catch (NullPointerException e)
            {
                throw new NoValidDicomObjectException("Can't decode data.",e);
            }
        }

        //Check the TransferSyntax and remember for cloning!!!
        if (null == recommendedTransferSyntax) {
            parsedTransferSyntax = TransferSyntaxCalculator.checkTransferSyntax(baa);
        } else {
            parsedTransferSyntax = TransferSyntax.getTransferSyntax(recommendedTransferSyntax);
        }

        // Null means either the UID is unknown or detection failed; in the detection case the
        // exception carries a null UID.
        if (null == parsedTransferSyntax) {
            throw new UnsupportedTransferSyntaxException(recommendedTransferSyntax);
        }

        // Stops once header and syntax are known; fileMetaHeader and parsedTransferSyntax are set,
        // but no data elements are read.
        if (null != codec && codec.isOnlyFileMetaHeader()) {
            return;
        }
        
        // Without lastTag the whole data set is read; otherwise parsing stops at lastTag, which is
        // kept or dropped according to includeLastTag.
        if (null == lastTag) {
            parsedTransferSyntax.readDicomElementList(baa, contents, codec);
        }else{
            //parse until lastTag position
            parsedTransferSyntax.readDicomElementList(baa, contents, codec, lastTag, includeLastTag, -1);
        }
        //code cleaner
        baa.destroy();

    }
    
    /**
     * Parses the DICOM object from the given stream of the given length,
     * up to the last tag, if one is given.
     */
    protected void handleStream(InputStream stream, long streamLength, CodecInformation codec, DicomTag lastTag, boolean includeLastTag)
            throws CommonDicomException {
    	
    	// The length is later cast to int to size the read buffer, so only 0 to Integer.MAX_VALUE
    	// is accepted; a longer or negative length is rejected here before anything is read.
    	if (streamLength < 0 || streamLength > Integer.MAX_VALUE) {
            throw new UnsupportedDicomObjectException("The original object size [" + originalObjectSize + "] is beyond the limits of JiveX.");    		
    	}

        originalObjectSize = streamLength;
        
        String charsetName = null;
        if (null != codec) {
            charsetName = codec.getDecodeCharacterSet();
        }

        String recommendedTransferSyntax = null;

        ByteArrayAccessor baa = new ByteArrayStreamAccessor(stream, (int)streamLength, charsetName);
        if (baa.existFileMetaHeaderDICM()) { // check Header = DICM and skip
            try {
                fileMetaHeader = new FileMetaHeader();
                fileMetaHeader.readFileMetaHeader(baa);
                recommendedTransferSyntax = fileMetaHeader.getTransferSyntaxUID(); // read from fileMetaheader the TransferSyntax
            }
            catch (NullPointerException e)
            {
                throw new NoValidDicomObjectException("Can't decode data.",e);
            }
        }

        //Check the TransferSyntax and remember for cloning!!!
        if (null == recommendedTransferSyntax) {
            parsedTransferSyntax = TransferSyntaxCalculator.checkTransferSyntax(baa);
        } else {
            parsedTransferSyntax = TransferSyntax.getTransferSyntax(recommendedTransferSyntax);
        }

        if (null == parsedTransferSyntax) {
            throw new UnsupportedTransferSyntaxException(recommendedTransferSyntax);
        }

        if (null != codec && codec.isOnlyFileMetaHeader()) {
            return;
        }
        
        // Once either branch below has run, lastParsedTagPosition is set to the reader cursor
        // minus four, the byte size of a DICOM tag (two-byte group, two-byte element); a cursor at
        // 1032 records 1028. Only this stream path sets it, so objects read from a byte array or
        // file keep -1.
        if (null == lastTag) {
            parsedTransferSyntax.readDicomElementList(baa, contents, codec);
        }
        else
        {
            //parse until lastTag position
            parsedTransferSyntax.readDicomElementList(baa, contents, codec, lastTag, includeLastTag, -1);
        }
        //remember last tag positon
        lastParsedTagPosition = baa.getCursor() - 4;
        //code cleaner
        baa.destroy();
    }

    /**
     * This method is called to parse the dicomobject as far as possible,
     * even if exceptions occur.
     * @param stream byte array containing DICOM data
     * @param codec codec information
     * @param recommendedTransferSyntax recommended transfer syntax
     * @param max not used
     * @throws NoValidDicomObjectException not a valid DICOM object
     * @throws UnsupportedTransferSyntaxException unsupported transfer syntax
     * @throws UnsupportedDicomObjectException unsupported DICOM object
     * @throws CommonDicomException DICOM Toolkit exception
     */
    protected void handleStreamFailed(byte[] stream, CodecInformation codec, String recommendedTransferSyntax, int max)
            throws NoValidDicomObjectException, UnsupportedTransferSyntaxException, UnsupportedDicomObjectException, CommonDicomException {
        // Unlike handleStream, no decode character set is passed to the accessor, and
        // originalObjectSize is left at -1.
        ByteArrayAccessor baa = new ByteArrayAccessor(stream);
        if (baa.existFileMetaHeaderDICM()) { // check Header = DICM and skip
            try {
                fileMetaHeader = new FileMetaHeader();
                fileMetaHeader.readFileMetaHeader(baa);
                recommendedTransferSyntax = fileMetaHeader.getTransferSyntaxUID(); // read from fileMetaHeader the TransferSyntax
            }
            catch (NullPointerException e)
            {
                throw new NoValidDicomObjectException("Can't decode data.",e);
            }
        }

        //Check the TransferSyntax and remember for cloning!!!
        if (recommendedTransferSyntax == null) {
            parsedTransferSyntax = TransferSyntaxCalculator.checkTransferSyntax(baa);
        } else {
            parsedTransferSyntax = TransferSyntax.getTransferSyntax(recommendedTransferSyntax);
        }

        if (parsedTransferSyntax == null) {
            throw new UnsupportedTransferSyntaxException(recommendedTransferSyntax);
        }

        // codec is dereferenced without a null check, so callers must pass a CodecInformation.
        if (codec.isOnlyFileMetaHeader()) {
            return;
        }

        // Any parse error is swallowed so the elements read before it stay in contents; errors
        // from the header and transfer syntax steps above still propagate.
        try {
            parsedTransferSyntax.readDicomElementList(baa, contents, codec);
        } catch (Exception e) {
            //keep the elements parsed so far and ignore the exception
        }

        baa.destroy();
    }

    public DicomObject retrieveSelectedDicomElements(DicomTag[] tagList) {
        return retrieveSelectedDicomElements(Arrays.asList(tagList));
    }
    
    /**
     * this method releases unneeded resources of this object
     */
    public void kill(){
    	//release all elements from the DICOM object
    	if (contents == null)
    		return;
    	
    	// Every element is released before the list is emptied. Afterwards contents is null, so
    	// clone(), isImageObjectIOD() and the dump methods must not be called on this object; a
    	// second kill() returns early.
    	for (int i = 0; i < contents.getSize(); i++) {
    		DicomElement de = contents.getDicomElementAt(i);
    		de.kill();
    	}
    	contents.removeAll();
    	contents = null;
    }

    public Object clone() {
        // Only the element list and the parsed transfer syntax are carried over; the clone has no
        // file meta header, so its storeAsArray() falls back to the implicit Little Endian UID.
        DicomObject newDO = new DicomObject((DicomElementList) contents.clone());
        newDO.setParsedTransferSyntax(parsedTransferSyntax);
        return newDO;
    }

    /**
     * Dumps DICOM object to console.
     */
    public void dumpToConsole() {
        try {
           dumpToStream(System.out);
        } catch (Exception e) {
        	logger.warn("Exception occurs while creating DICOM dump " + e, e);
        }
    }
    
    /**
     * Dumps the elements of a DICOM dataset.
     * @param ostream The stream to write into
     * @param elements DICOM data elements
     * @param layer Layer of the DICOM element
     */
    private void dumpToConsole(PrintStream ostream, DicomElementList elements, int layer) {

		// Each nesting layer prefixes "| "; a sequence item at layer 1 prints "| |- Item 0", its
		// elements follow at layer 2, and a line of layer+1 bars closes the item.
		int numOfElems = elements.getSize();
		for (int i = 0; i < numOfElems; i++) {
			DicomElement de = elements.getDicomElementAt(i);
			
			for (int k = 0; k < layer; k++) {
                ostream.print("| ");
            }
            ostream.println(de);
			
            // If 'SQ' value representation, recourse for the sequence items.
            if (de instanceof ValueRepSQ) {
                int n = de.getValueMultiplication();
                for (int j = 0; j < n; j++) {
                	// A failing item is logged and skipped so the rest of the dump continues.
                	try {
	                    DicomElementList item = de.getValueAsSequence(j);
	                    
	                    for (int k = 0; k < layer; k++) {
	                        ostream.print("| ");
	                    }
	                    ostream.print("|- ");
	                    ostream.println("Item " + j);
	                    dumpToConsole(ostream, item, layer+1);
	                    for (int k = 0; k < layer+1; k++) {
	                        ostream.print("| ");
	                    }
	                    ostream.println();
                	} catch (Exception e) {
                		logger.warn("Exception occurs while creating DICOM dump " + e, e);
                	}
                }
            }
        }
    }
    
    /**
     * Dumps the dicom object into a stream.
     * @param ostream The stream to write into
     * @throws IOException the stream could not be opened or some other I/O problem occured
     */
    public void dumpToStream(OutputStream ostream) throws IOException {

        // Meta header elements are always printed at layer 0, before the data set.
        PrintStream ps = new PrintStream(ostream);
        if (fileMetaHeader != null) {
            ps.println("Dicom Meta Information Header");
            dumpToConsole(ps, fileMetaHeader.getDicomElementList(), 0);
        }
        ps.println("Dicom Data Set");
        ps.println("Used Transfer Syntax " + getParsedTransferSyntax());
    	dumpToConsole(ps, contents, 0);
        
    }
    
    /**
     * Dumps the dicom object into a file.
     * @param path - the path where the file should be written
     * @param imageType - the type of the dumped file
     * @throws FileNotFoundException the file exists but is a directory
     * rather than a regular file, does not exist but cannot be created,
     * or cannot be opened for any other reason     
     * @throws IOException the stream could not be opened or some other I/O problem occured 
     */
    public void dumpToFile(String path, String imageType) throws FileNotFoundException, IOException{
    	// mkdir creates only the last path level, so the parent directory must already exist. The
    	// file is named DcmDump_<imageType>_<milliseconds>.txt inside it.
    	File dir = new File(path);
    	if(!dir.exists()){
    		dir.mkdir();	
    	}
    	FileOutputStream fileOutputStream = new FileOutputStream(
    			dir+"/DcmDump_"+imageType+"_"+System.currentTimeMillis()+".txt");
    	dumpToStream(fileOutputStream);
    	fileOutputStream.close();
    }

    /**
     * @param layer
     * @return The DICOM Object as String
     */
    public String dumpToString(int layer) {
        StringWriter writer = new StringWriter();
        try
        {
            PrintWriter printWriter = new PrintWriter(writer);
            if (fileMetaHeader != null) {
                printWriter.println("Dicom Meta Information Header");
                dumpToString(printWriter, fileMetaHeader.getDicomElementList(), 0);
            }
            printWriter.println("Dicom Data Set");
            printWriter.println("Used Transfer Syntax " + getParsedTransferSyntax() + "\n");
            // The layer argument indents only the data set; meta header elements are always at
            // layer 0. The transfer syntax line is followed by an extra blank line.
            dumpToString(printWriter, contents, layer);
            return writer.getBuffer().toString();
        }
        finally
        {
            try { writer.close(); } catch (Exception e) {
            	logger.warn("Exception occurs while creating DICOM dump " + e, e);
            }
        }
    }

    private void dumpToString(PrintWriter writer, DicomElementList elements, int layer) {

		int numOfElems = elements.getSize();
		for (int i = 0; i < numOfElems; i++) {
			DicomElement de = elements.getDicomElementAt(i);

			for (int k = 0; k < layer; k++) {
                writer.print("| ");
            }
            writer.println(de);

            // If 'SQ' value representation, recourse for the sequence items.
            if (de instanceof ValueRepSQ) {
                int n = de.getValueMultiplication();
                for (int j = 0; j < n; j++) {
                	try {
	                    DicomElementList item = de.getValueAsSequence(j);

	                    for (int k = 0; k < layer; k++) {
	                        writer.print("| ");
	                    }
	                    writer.print("|- ");
	                    writer.println("Item " + j);
	                    dumpToString(writer, item, layer+1);
	                    for (int k = 0; k < layer+1; k++) {
	                        writer.print("| ");
	                    }
	                    writer.println();
                	} catch (Exception e) {
                		logger.warn("Exception occurs while creating DICOM dump " + e, e);
                	}
                }
            }
        }
    }

    /**
     * @return The DICOM Object as String
     */
    public String dumpToString() {

        StringBuffer returnString = new StringBuffer();
        returnString.append(dumpToString(0));
        return returnString.toString();
    }
    
    /**
     * Dumps all DicomElementsLists contained in a Vector to String.
     * This is for debug purposes.
     * @param v vector with Elements
     * @return The Vector as String
     */
    public static String dumpDicomElementVector(Vector<DicomElementList> v){
        StringBuffer sb = new StringBuffer();
        // One DicomObject is reused by swapping its element list; a null or empty vector yields an
        // empty string. Each list's dump gets its own "Dicom Data Set" heading.
        if(v!=null && v.size()>0){
            int l = v.size();
            DicomObject d = new DicomObject(v.elementAt(0));
            sb.append(d.dumpToString());
            for(int i = 1; i<l; i++){
                d.setDicomElementList(v.elementAt(i));
                sb.append(d.dumpToString());
            }
        }
        return sb.toString();
    }

    /**
     * @return Returns the parsedTransferSyntax.
     */
    public TransferSyntax getParsedTransferSyntax() {
        return parsedTransferSyntax;
    }
    /**
     * @param _parsedTransferSyntax The parsedTransferSyntax to set.
     */
    public void setParsedTransferSyntax(TransferSyntax _parsedTransferSyntax) {
        parsedTransferSyntax = _parsedTransferSyntax;
    }
    
    /**
     * 
     * @return the sop common module of this DICOM object
     */
    public SOPCommonModule getSOPCommonModule(){
        // Built on contents directly and cached; createFileMetaHeader(String) depends on this
        // field being set here.
        if (null == sopCommonModule) {
            sopCommonModule = new SOPCommonModule(contents);
        }
        return sopCommonModule;
    }

    /**
     * 
     * @return true if Pixel Data (7FE0,0010) is contained in this DICOM object, otherwise false.
     */
    public boolean isImageObjectIOD() {
        return contents.hasDicomElement(BaseDicomTagNames.TAG_pixelData);
    }

    private final String getSpecificCharacterSetValue() {
		String value = null;
		DicomElement de = getDicomElement(DicomTagNames.TAG_specificCharacterSet);
		if (de != null) {
			try {
				value = ((StringBasedValueRep) de).getValue();
			} catch (NoValidValueIndexException noValue) {
				// ignore
			}
		}
		// A value that StringTool.isDefined rejects is returned as null, which storeAsArray treats
		// as missing and replaces with a locale-derived value.
		return (StringTool.isDefined(value)) ? value : null;
	}

    private final void setSpecificCharacterSetValue() {
		LocaleDefinedTermMap map = new LocaleDefinedTermMap();
		try {
			DefinedTerm term = map.get();
			// The locale's DEFAULT term adds no element; any other term is inserted as a CS
			// element and also set as the list's defined term.
			if (!DefinedTermConstants.DEFAULT.equals(term)) {
				DicomTag tag = DicomTagNames.TAG_specificCharacterSet;
				String value = term.getDefinedTerm();
				DicomElement de = new ValueRepCS(tag, value);
				getDicomElementList().insertDicomElement(de);
				getDicomElementList().setDefinedTerm(term);
			}
		} catch (InvalidDataException ignore) {
			// A failure here is printed and ignored, so the object is stored without the element.
			ignore.printStackTrace();
		}
	}

	/**
	 * Sets or re-sets the tag (0008,0005)=specificCharacterSet, which is derived
	 * from the current Java locale.
	 * <b>Use this method with care only after an update of the statement
	 * <code>java.util.Locale.setDefault(locale)</code> in your code</b>
	 */
	public final void refreshSpecificCharacterSetValue() {
		setSpecificCharacterSetValue();
	}

	/** 
	 * Creates a DicomObject from a file, unzipping it if possible
	 * @param dicomFile - the file to read
	 * @param lastDicomTag - max taghex to read
	 * @return DicomObject from the file
	 * @throws IOException 
	 * @throws CommonDicomException 
	 */
	public static DicomObject getDicomHeader(File dicomFile, DicomTag lastDicomTag)
	throws IOException, CommonDicomException
    {
	    byte[] bytes = StoreUtil.getFileLocalAndUnzipIfPossible(dicomFile);
        // Reads the header up to and including lastDicomTag, with pixel data skipped.
        return new DicomObject(bytes, lastDicomTag, true);
    }

	/**
	 * Returns the original size of the parsed dicomObject
	 * @return original size of the parsed dicomObject
	 */
	public long getOriginalObjectSize() {
		// Stays -1 when the object was not parsed from an array or stream, including objects built
		// by the byte-array-and-int constructor.
		return originalObjectSize;
	}

	/**
	 * Returns the last parsed tag position
	 * @return the last parsed tag position
	 */
	public long getLastParsedTagPosition() {
		return lastParsedTagPosition;
	}
	
	
} /* class */
