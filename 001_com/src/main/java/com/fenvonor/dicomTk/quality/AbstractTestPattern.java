package com.fenvonor.dicomTk.quality;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.data.ValueRepSH;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepPN;
import com.fenvonor.dicomTk.data.ValueRepST;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.data.ValueRepOB;
import com.fenvonor.dicomTk.data.ValueRepOW;
import com.fenvonor.dicomTk.util.UidGenerator;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

/**
 * Base for test patterns: builds a complete secondary capture DICOM object and asks the subclass
 * for the pixel bytes or words.
 */
public abstract class
AbstractTestPattern
    implements TestPattern
{

    /**
     * Bit depths a test pattern can be requested for.
     * Whether a pattern can actually be created depends on the implementation.
     */
    public enum BitDepth
    {
        BIT_8, BIT_12;
        private final static int BASE = 0;

        public int getIndex()
        {
            // BIT_8 gives 0 and BIT_12 gives 1; the index follows declaration order, so reordering
            // or inserting constants changes it.
            return (BASE + ordinal());
        }
    }

    // Constructor 'configuration' parameters
    protected int      width        = -1; 
    /**
     * The -1 defaults are always overwritten by the public constructor, which is the only one
     * usable.
     */
    protected int      height       = -1; 
    protected int      displayNumber= -1;
    protected BitDepth bitDepth     = BitDepth.BIT_8;    
    protected final static Logger LOGGER =
        LoggerFactory.getInstance( "jx.dicomTk.TestPattern" );

    // Don't create object by default constructor.
    @SuppressWarnings("unused")
    private AbstractTestPattern() {}

    /**
     * No values are checked here. Width and height go straight into Rows and Columns, and a null
     * bitDepth later makes createDicomObject return null.
     */
    public
    AbstractTestPattern( int      width,
                         int      height,
                         int      displayNumber,
                         BitDepth bitDepth )
    {
        this.width         = width;
        this.height        = height;
        this.displayNumber = displayNumber;
        this.bitDepth      = bitDepth;
    }
    

    /**
     * Creates a DicomObject from information in super class and overriding classes.
     * @return DicomObject containing the test pattern data, or null if it could not be created.
     * @throws TestPatternNotProducibleException if test pattern cannot be generated.
     */
    @Override
    public DicomObject createDicomObject() throws TestPatternNotProducibleException
    {
        String studyInstanceUid    = null;
        String seriesInstanceUid   = null;
        String sopInstanceUid      = null;

        // Checked before any UID is generated, so this is the only case that throws; every later
        // failure ends in a null return.
        if( isProducible() == false)
        {
            throw new TestPatternNotProducibleException( this, width, height, bitDepth, displayNumber );
        }

        try
        {
            // Generated on every call. The series UID is derived from the study UID and the SOP
            // UID from the series UID, so these three lines must keep this order.
            studyInstanceUid  = UidGenerator.generateUidSimple();
            seriesInstanceUid = UidGenerator.generateUidLegacy( studyInstanceUid );
            sopInstanceUid    = UidGenerator.generateUidWithPrefix( seriesInstanceUid );

            // The base data below is fixed, so apart from UIDs every object carries the same
            // study, patient and institution values.
            DicomObject dicomObject = new DicomObject();

            // Base data.
            dicomObject.insertDicomElement( new ValueRepDA(                  new DicomTag( 0x00080020L ),
                                                                      "20040624" ) );     //  DA: Study date
            dicomObject.insertDicomElement( new ValueRepTM(                   new DicomTag( 0x00080030L ),
                                                                      "1200"     ) );     //  TM: Study time
            dicomObject.insertDicomElement( new ValueRepSH(               new DicomTag( 0x00080050L ),
                                                                      ""         ) );     //  SH: Accession number
            dicomObject.insertDicomElement( new ValueRepCS(              new DicomTag( 0x00080060L ),
                                                                      "OT"       ) );     //  CS: Modality
            dicomObject.insertDicomElement( new ValueRepLO(                  new DicomTag( 0x00080070L ),
                                                                      "Sample Imaging" ) );     //  LO: Manufacturer
            dicomObject.insertDicomElement( new ValueRepLO(              new DicomTag( 0x00080080L ),
                                                                      "Sample Imaging" ) );     //  LO: Institution name
            dicomObject.insertDicomElement( new ValueRepST(               new DicomTag( 0x00080081L ),
                                                                      "Example Street 1, 00000 Example City" ) ); //  ST: Institution address
            dicomObject.insertDicomElement( new ValueRepLO(        new DicomTag( 0x00081030L ),
                                                                      "Test Pattern" ) );     //  LO: Study description
            dicomObject.insertDicomElement( new ValueRepLO(         new DicomTag( 0x0008103EL ),
                                                                      bitDepth == BitDepth.BIT_12 ? "12bit unsigned, mono2" : "8bit unsigned, mono2" ) );//  LO: Series description
            dicomObject.insertDicomElement( new ValueRepPN(               new DicomTag( 0x00100010L ),
                                                                      "SMPTE^Testpattern" ) );//  PN: Patients name
            dicomObject.insertDicomElement( new ValueRepLO(                  new DicomTag( 0x00100020L ),
                                                                      "SMPTE1" ) );       //  LO: Patient ID
            dicomObject.insertDicomElement( new ValueRepDA(               new DicomTag( 0x00100030L ),
                                                                      "20040624" ) );     //  DA: Patients birth date
            dicomObject.insertDicomElement( new ValueRepCS(               new DicomTag( 0x00100040L ),
                                                                      "O" ) );            //  CS: Patients sex
            dicomObject.insertDicomElement( new ValueRepSH(                 new DicomTag( 0x00200010L ),
                                                                      "SMPTE1" ) );       //  SH: Study ID
            dicomObject.insertDicomElement( new ValueRepUI(              new DicomTag( 0x00080018L ),
                                                                      sopInstanceUid ) );         //  UI: SOP Instance UID
            dicomObject.insertDicomElement( new ValueRepUI(             new DicomTag( 0x0020000EL ),
                                                                      seriesInstanceUid ) );        //  UI: Series Instance UID
            dicomObject.insertDicomElement( new ValueRepUI(                   new DicomTag( 0x0020000DL ),
                                                                      studyInstanceUid ) );         //  UI: Study Instance UID
            dicomObject.insertDicomElement( new ValueRepUI(            new DicomTag( 0x00080016L ),
                                                                      "1.2.840.10008.5.1.4.1.1.7" ) );//  UI: SOP Class UID
                                                                                                        //  SC Image Storage
            dicomObject.insertDicomElement( new ValueRepIS(             new DicomTag( 0x00200011L ),
                                                                      "01" ) );           //  IS: Series number
            dicomObject.insertDicomElement( new ValueRepIS(             new DicomTag( 0x00200013L ),
                                                                      "01" ) );           //  IS: Instance number
            dicomObject.insertDicomElement( new ValueRepUS( new DicomTag( 0x00280002L ), 
                                                                      1) );             // US: Samples per pixel
            dicomObject.insertDicomElement( new ValueRepCS(   new DicomTag( 0x00280004L ), 
                                                                      "MONOCHROME2" ) );// CS: Photometric interpretation
            // Rows is the height and Columns the width; US holds 0 to 65535, so larger sizes
            // cannot be represented.
            dicomObject.insertDicomElement( new ValueRepUS( new DicomTag( 0x00280010L ), 
                                                                      height) );// US: Rows
            dicomObject.insertDicomElement( new ValueRepUS( new DicomTag( 0x00280011L ), 
                                                                      width) );// US: Columns
            // 0 means unsigned samples, which matches the smallest value 0 and the largest value
            // 2^n - 1 set below.
            dicomObject.insertDicomElement( new ValueRepUS( new DicomTag( 0x00280103L ), 
                                                                      0) );    // US: Pixel representation.
            dicomObject.insertDicomElement( new ValueRepUS( DicomTagNames.TAG_smallestImagePixelValue, 
                                                                      0) );    // US: Smallest image pixel value.

            // Bit depth specific data.
            switch (bitDepth)
            {
                // 16 bits allocated, 12 stored, high bit 11 (stored minus one); the largest value
                // is 4095. Pixel data is OW words from createShortData.
                case BIT_12:
                    dicomObject.insertDicomElement( new ValueRepUS( new DicomTag( 0x00280100L ), 
                                                                              16) );  // US: Bits allocated
                    dicomObject.insertDicomElement( new ValueRepUS( new DicomTag( 0x00280101L ), 
                                                                              12) );  // US: Bits stored.
                    dicomObject.insertDicomElement( new ValueRepUS( new DicomTag( 0x00280102L ), 
                                                                              11) );  // US: High bit.
                    dicomObject.insertDicomElement( new ValueRepUS( DicomTagNames.TAG_largestImagePixelValue, 
                                                                              (1 << 12) - 1) );// US: Largest image pixel value.

                    short[] shortData = createShortData();
                    ValueRepOW otherWordPixDataElem = 
                        new ValueRepOW( new DicomTag( 0x7FE00010L ), shortData );
                    dicomObject.insertDicomElement( otherWordPixDataElem );                                    
                    break;
                // Anything but BIT_12 falls here: 8 allocated, 8 stored, high bit 7, largest 255,
                // pixel data as OB bytes from createByteData.
                default:
                    dicomObject.insertDicomElement( new ValueRepUS( new DicomTag( 0x00280100L ), 
                                                                              8) );    // US: Bits allocated
                    dicomObject.insertDicomElement( new ValueRepUS( new DicomTag( 0x00280101L ), 
                                                                              8) );    // US: Bits stored.
                    dicomObject.insertDicomElement( new ValueRepUS( new DicomTag( 0x00280102L ), 
                                                                              7) );    // US: High bit.
                    dicomObject.insertDicomElement( new ValueRepUS( DicomTagNames.TAG_largestImagePixelValue, 
                                                                              (1 <<  8) - 1) );// US: Largest image pixel value.

                    byte[] byteData = createByteData();
                    ValueRepOB otherBytePixDataElem =
                        new ValueRepOB( new DicomTag( 0x7FE00010L ), byteData );
                    dicomObject.insertDicomElement( otherBytePixDataElem );                                    
            }

            // Get rid of any existing meta header.
            dicomObject.removeFileMetaHeader();
            // Create a new meta header with Explicit VR Little Endian transfer syntax.
            dicomObject.createFileMetaHeader("1.2.840.10008.1.2.1");
            // Set the parsed transfer syntax to Explicit VR Little Endian. Not done automatically by DicomObject.
            dicomObject.setParsedTransferSyntax(TransferSyntax.getTransferSyntax("1.2.840.10008.1.2.1"));

            // The meta header and the parsed transfer syntax above use the same UID; changing one
            // without the other makes them disagree.
            return ( dicomObject );
        }
        catch( Exception e )
        {
            // The exception text is logged and the caller gets null,
            // not TestPatternNotProducibleException.
            LOGGER.error( "Could not create TestPatternImage DicomObject: " + e );
            return null;
        }
    }

    /**
     * Called for any depth other than BIT_12. The array becomes Pixel Data, so it should hold
     * width*height bytes, row by row.
     */
    protected abstract byte[] createByteData();
    /**
     * Called only for BIT_12; its words become Pixel Data, width*height of them, row by row.
     */
    protected abstract short[] createShortData();
    /**
     * Checked first in createDicomObject; false makes it throw before any element is built.
     */
    protected abstract boolean isProducible();

    @Override
    public String toString()
    {
        // A null bitDepth makes this throw NullPointerException.
        return( "TestPatternImage: " + width + "x" + height + ", " + bitDepth.toString() );
    }

}
