package com.fenvonor.dicomTk.codec;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.GeneralEquipmentModule;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.LessBaseException;
import com.fenvonor.dicomTk.LessCodecException;
import com.fenvonor.dicomTk.NoValidDicomObjectException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.codec.apple.JPEGCodecDecodeFrameOSX;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepOB;
import com.fenvonor.dicomTk.data.ValueRepOW;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.util.DicomUtils;
import com.fenvonor.dicomTk.util.PixelRange;
import com.fenvonor.imageio.codec.Bitmap;
import com.fenvonor.imageio.codec.CodecException;
import com.fenvonor.imageio.codec.DecodingException;
import com.fenvonor.imageio.codec.JPEGFile;
import com.fenvonor.imageio.jpeg.JPEGDecodingException;
import com.fenvonor.imageio.jpeg.NativeJPEGDecoder;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.system.OSVersion;

import java.awt.image.BufferedImage;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferUShort;
import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;

/**
 * class to decode jpeg images.<br>
 * jpeg can handle grayscale and rgb images. both can have 8 or 12 or 16 bit stored.
 * jpeg files are usually stored in ybr_full color model.<br>
 */
public class JPEGCodec extends AbstractEmbeddedPixelDecoder
{
    private static final String JIVEXANALOGMODALITYGATEWAY = "JiveX Analog Modality Gateway";

    private static final String AGFAPACSARCHIVEMIRRORING10 = "AGFA PACS Archive Mirroring 1.0";
    
    /**
     * static text for debugging output is used.
     */
    private final static String TEXT_JPEG  = "JPEG : ";
    
    /**
     * static text for debugging output.
     */
    private final static String TEXT_DICOM = "DICOM: ";

    /**
     * for debugging.
     */
    private final static Logger LOGGER = LoggerFactory.getInstance( "jx.dicomtk.codec.jpeg");
    
    /**
     * set true with VM parameter (-Djx.client.jpeg.useOldWhitelist=true)
     * to get the old correction API working.
     */
    public static boolean USE_OLD_WHITELIST = 
    	Boolean.valueOf( System.getProperty( "jx.client.jpeg.useOldWhitelist", "false")).booleanValue();
    
    /**
     * the constant compression method from decoded frame is used.
     */
    public static final String COMPRESSION_METHOD = "ISO_10918_1";

    /**
     * instance for the image values
     */
    PixelRange pixelRange = new PixelRange( );

    /**
     * Filled on the first multi-fragment getFrame call and never reset. Every later call on this
     * instance reuses these item indexes, so one instance belongs to one pixel data sequence.
     */
    private int[] frameBorders;

	/**
	 * Captured on the first RGB decode and never reset. decode without a frame number rewrites the
	 * photometric interpretation to RGB after a YBR decode, so this keeps the value the file had
	 * when the colorspace was chosen.
	 */
	private String originalPhotometricInterpretation = null;

    /**
     * decode.
     * @param ts is the TransferSyntax with compression information's.
     * @param dicom is the DicomObject.
     * @param frame is the framenumber (is 1 indexed).
     * @param codec is the CodecInformation. can be null.
     * @throws NoValidDicomObjectException if a needed dicom element is missed.
     * @throws CommonDicomException if the image can be not decoded.
     */
    @Override
    public void decode( TransferSyntax ts, DicomElementList dicom, int frame, CodecInformation codec) 
    throws NoValidDicomObjectException, CommonDicomException
    {
        ImageModule imageModule = dicom.getImageModule();
        int frames = imageModule.getNumberOfFrames();
        int stored = imageModule.getBitsAllocatedAsInt();
        ValueRepSQ psq = ( ValueRepSQ) dicom.getDicomElement( DicomTagNames.TAG_visusUndecodedPixelData);
        if ( psq == null)
        {
            throw new NoValidDicomObjectException( "missing private pixel data for jpeg decoding");
        }

        // One-element out parameter; decodeFrame sets it to 1 when color output is planar. This
        // overload does not use the result.
        int[] planarConfigRGB = new int[1];
        planarConfigRGB[0] = 0;

        // Up to 8 bits allocated the pixel element is OB and decoding fills its byte array; above
        // that it is OW with a short array.
        if ( stored <= 8)
        {
        	ValueRepOB pixelElement = ( ValueRepOB) dicom.getDicomElement( DicomTagNames.TAG_pixelData); 
            decodeFrameWithRange( ts, dicom, frame, getFrame( psq, frames, frame), pixelElement.getValue(), planarConfigRGB);
        }
        else
        {
        	ValueRepOW pixelElement = ( ValueRepOW) dicom.getDicomElement( DicomTagNames.TAG_pixelData);
            decodeFrameWithRange( ts, dicom, frame, getFrame( psq, frames, frame), pixelElement.getValue(), planarConfigRGB);
        }
    }

    /**
     * decode.
     * @param ts is the TransferSyntax with compression information's.
     * @param dicom is the DicomObject.
     * @param codec is the CodecInformation. can be null.
     * @throws NoValidDicomObjectException if a needed dicom element is missed.
     * @throws CommonDicomException if the image can be not decoded.
     */
    @Override
    public void decode( TransferSyntax ts, DicomElementList dicom, CodecInformation codec) 
    throws NoValidDicomObjectException, CommonDicomException
    {
        Object destination;
        ImageModule imageModule = dicom.getImageModule();
        // Example: 512 x 512 with 3 samples per pixel gives frameSize 786432.
        int size = imageModule.getImageHeight() * imageModule.getImageWidth();
        int frameSize = size * imageModule.getSamplesPerPixelAsInt();
        int frames = imageModule.getNumberOfFrames();
        int stored = imageModule.getBitsAllocatedAsInt();

        DicomElement pixelValue;
        
        DicomElement dcmEle = dicom.getDicomElement( DicomTagNames.TAG_pixelData);
        // OB or OW pixel data means the frame was decoded before, and the compressed sequence then
        // sits under the private undecoded tag. Without that tag there is nothing to decode and
        // the method returns without change.
        if ( dcmEle instanceof ValueRepOB || dcmEle instanceof ValueRepOW)
        {
	        dcmEle = dicom.getDicomElement( DicomTagNames.TAG_visusUndecodedPixelData);
	        if ( dcmEle == null)
	        {
	        	return;
        	} 
        }
        // Otherwise TAG_pixelData itself must hold the sequence; any other element type fails this
        // cast.
        ValueRepSQ psq = ( ValueRepSQ) dcmEle;
        if ( psq == null)
        {
            throw new NoValidDicomObjectException( "missing pixel data for jpeg decoding");
        }

        // Only the first frame is decoded into the new pixel data element.
        int frame = 1;
        
        int[] planarConfigRGB = new int[1];
        planarConfigRGB[0] = 0;
        
        if ( stored <= 8)
        {
            destination = new byte[frameSize];
            decodeFrameWithRange( ts, dicom, frame, getFrame( psq, frames, frame), destination, planarConfigRGB);
        	pixelValue = new ValueRepOB( DicomTagNames.TAG_pixelData, ( byte[]) destination);
        }
        else
        {
            destination = new short[frameSize];
            decodeFrameWithRange( ts, dicom, frame, getFrame( psq, frames, frame), destination, planarConfigRGB);
        	pixelValue = new ValueRepOW( DicomTagNames.TAG_pixelData, ( short[]) destination);
        }
        
        // Must run before insertDicomElement: the compressed sequence is moved off TAG_pixelData
        // so the decoded element can take that tag.
        psq.changeDicomTagToUndecodedPixeldataDicomTag( );

        dicom.insertDicomElement( pixelValue);
        // YBR frames are delivered as RGB, so the photometric interpretation becomes RGB and the
        // planar configuration records the layout decodeFrame reported.
        if ( imageModule.isYBR_FULL( ) || imageModule.isYBR_FULL_422( ))
        {
	        dicom.insertDicomElement( new ValueRepUS( DicomTagNames.TAG_planarConfiguration, planarConfigRGB[0]));
        	dicom.getImageModule( ).setPhotometricInterpretation( "RGB");
        }
    }

    /**
     * finds the sequence items where a jpeg stream starts (SOI marker).
     * @param psq is the sequence.
     * @param totalFrameCount is the total number of frames in source.
     * @return the item index of the first fragment of each frame.
     * @throws CommonDicomException if the dicom data missed.
     */
    private int[] findFrameBorders( ValueRepSQ psq, int totalFrameCount)
    throws CommonDicomException
    {
        int sequenceItemCount = psq.getNumberOfItems();
        
        int[] jpgBorders = new int[ totalFrameCount];
        int counter = 0;
        // Starts at 1 to skip the basic offset table item and stops after totalFrameCount borders.
        // If fewer streams are found, the remaining entries stay 0.
        for ( int i = 1; i < sequenceItemCount && counter < totalFrameCount; i++)
        {
            byte[] temp = ((ValueRepOB) psq.getValue(i).getDicomElementAt( 0)).getValue();
            // An SOI marker (FF D8) followed by the FF of the next marker starts a new JPEG
            // stream. Every fragment must hold at least 3 bytes.
            if ( temp[0] == (byte)0xFF && temp[1] == (byte)0xD8 && temp[2] == (byte)0xFF)
            {
                jpgBorders[counter++] = i;
            }
        }
        return jpgBorders;
    }


	/**
     * gets pixeladta from ValueRepSQ.<br>
     * see jpeg-standard: PS 3.5-1999 or JPEG in PS 3.5.<p>
     * @param psq is the sequence.
     * @param totalFrameCount is the total number of frames in source.
     * @param frame is an 1 indexed frame.
     * @return byte array with one frame.
     * @throws CommonDicomException if the dicom data missed.
     */
    public byte[] getFrame( ValueRepSQ psq, int totalFrameCount, int frame) 
    throws NoValidDicomObjectException, CommonDicomException
    {
        byte[] fr;
        // look for multi-fragment
        
        if ( psq.getNumberOfItems() > totalFrameCount + 1)
        {
            if ( frameBorders == null)
            {
                frameBorders = findFrameBorders( psq, totalFrameCount);
            }
        }

        // Also true when the borders were cached by an earlier call.
        if ( frameBorders != null)
        {
            // we have a multi-fragment image int the sequence
            int totalSize = 0;
            
            byte[][] temp;
            // A frame runs from its border up to the next frame's border, and the last frame takes
            // every item to the end. Example: borders {1, 3} and 4 items give frame 1 items 1 and
            // 2, and frame 2 item 3.
            if ( frame < totalFrameCount)
            {
                temp = new byte[ frameBorders[frame] - frameBorders[frame - 1]][];
            }
            else
            {
                temp = new byte[ psq.getNumberOfItems( ) - frameBorders[frame - 1]][];
            }

            for ( int i = 0; i < temp.length; i++)
            {
                temp[i] = ((ValueRepOB) psq.getValue( frameBorders[frame - 1] + i).getDicomElementAt( 0)).getValue();
                totalSize += temp[i].length;
            }

            fr = new byte[ totalSize];
            int offset = 0;
            for ( int i = 0; i < temp.length; i++)
            {
                System.arraycopy( temp[i], 0, fr, offset, temp[i].length);
                offset += temp[i].length;
            }
            
        }
        else
        {
            // One fragment per frame: the item index equals the 1-indexed frame number because
            // item 0 is the offset table. frame must lie in 1..totalFrameCount.
            fr = (( ValueRepOB) psq.getValue( frame).getDicomElementAt( 0)).getValue();
        }
        
        return fr;
    }

    /**
     * decode frame.<br>
     * the frame is decoded and a PixelRange is defined.<br>
     * @param ts is the TransferSyntax containing the CompressionMethod inforamtions.
     * @param dicom is the DicomObject to get all needed information's.
     * @param frame is the frame counter.
     * @param source is the source array.
     * @param destination is the destination array.
     * @param planarConfigRGB is the new planar configuration
     * @throws CommonDicomException if the image can be not decoded.
     */
    public void decodeFrameWithRange( TransferSyntax ts, DicomElementList dicom, int frame, byte[] source, 
    		Object destination, int[] planarConfigRGB)
    throws NoValidDicomObjectException, CommonDicomException
    {
        ImageModule imageModule = dicom.getImageModule();
        int size = imageModule.getImageHeight() * imageModule.getImageWidth();
        int frameSize = size * imageModule.getSamplesPerPixelAsInt();
        int allocated = imageModule.getBitsAllocatedAsInt();
        boolean isRGB = imageModule.isRGBImage();

        try
        {
            decodeFrame( ts, dicom, frame, source, destination, planarConfigRGB);
            
            // grayscale images get their range from the pixel data, color images use the full 8 bit range
            if ( !isRGB)
            {
                if ( allocated <= 8)
                {
                    // The previous range is passed in and replaced by the result, so the instance
                    // carries range state from frame to frame.
                    pixelRange = DicomUtils.calculateSingelPixelRange( (byte[])destination, frameSize, pixelRange);
                }
                else
                {
                    pixelRange = DicomUtils.calculateSingelPixelRange( (short[])destination, frameSize,
                            imageModule.isPixelRepresentationSigned(), pixelRange);
                }
            }
            else
            {
                // Color output always gets the full 8 bit range, 255 as both largest values,
                // whatever the samples hold.
                pixelRange.setBeforeLargest(255);
                pixelRange.setLargest(255);
            }
            imageModule.handleBounds(pixelRange);
        }
        catch (LessBaseException e)
        {
        	// Rethrown as is rather than wrapped in CommonDicomException.
        	throw e;
        }
        catch ( CodecException ex)
        {
            throw new CommonDicomException( "jpeg decoding failed:" + ex, ex);
        }
    }

    /**
     * wrapper to chose decoder on different plattform.<br>
     * <ul><li>macintosh uses the OSX codec</li>
     * <li>other platforms use windows native with JPEGFile as fallback</li>
     * <li>decoders could be chosen with the property-key to find them here.</li></ul>
     * @param ts is the TransferSyntax with compression inforamtions's.
     * @param dicom is the DicomObject to get all needed informations.
     * @param frame is the frame counter.
     * @param source is the source array.
     * @param destination is the destination array.
     * @param planarConfigRGB is the new planar configuration
     * @throws CommonDicomException if the image can be not decoded.
     */
    public void decodeFrame( TransferSyntax ts, DicomElementList dicom, int frame, byte[] source, 
    		Object destination, int[] planarConfigRGB)
    throws CommonDicomException, CodecException 
    {
        ImageModule imageModule = dicom.getImageModule();
        int samplesPerPixel = imageModule.getSamplesPerPixelAsInt();
        boolean isRGB = imageModule.isRGBImage();
        boolean isYBR = imageModule.isYBRImage( );
        int height = imageModule.getImageHeight();
        int width = imageModule.getImageWidth();
        int bitsAllocated = imageModule.getBitsAllocatedAsInt();
        String transferSyntaxString = ts.getTransferSyntaxString( );
        // Standard DICOM transfer syntax UIDs: .57 and .70 are the JPEG lossless processes, .80
        // and .81 are JPEG-LS lossless and near-lossless.
        boolean isJPEGLossless57or70 = transferSyntaxString.equals("1.2.840.10008.1.2.4.57") || transferSyntaxString.equals("1.2.840.10008.1.2.4.70");
        boolean isJPEGLS80or81 = transferSyntaxString.equals("1.2.840.10008.1.2.4.80") || transferSyntaxString.equals("1.2.840.10008.1.2.4.81");

        // JPEG-LS streams are not parsed for the log because they are rejected below. This header
        // parse runs only for logging.
        if( LOGGER.debugIsEnabled() && !isJPEGLS80or81 )
        {
        	LOGGER.debug( "DICOM Tags and JPEG info");
			NativeJPEGDecoder njd = getNativeJPGDecoder(source);
			// Logs only the last two UID characters, for example "57".
			LOGGER.debug( TEXT_DICOM + ( isJPEGLossless57or70 ? "lossless" : "lossy") + " (TS." + transferSyntaxString.substring( transferSyntaxString.length()-2, transferSyntaxString.length()) + ")");
			LOGGER.debug( TEXT_JPEG + ( njd.isLossless() ? "lossless" : "lossy") + " (0x" + String.format( "%02X", njd.getCompressionType()) + ")");
	        LOGGER.debug( TEXT_DICOM + width + "x" + height);
	        LOGGER.debug( TEXT_JPEG + njd.getWidth() + "x" + njd.getHeight());
	        LOGGER.debug( TEXT_DICOM + samplesPerPixel + " samples/pixel");
	        LOGGER.debug( TEXT_JPEG + njd.getComponentCount() + " components");
	        LOGGER.debug( TEXT_DICOM + imageModule.getBitsAllocatedAsInt() + "/" + imageModule.getBitsStoredAsInt() + "/" + imageModule.getHighBitAsInt() + " bits allocated/bits stored/high bit");
	        LOGGER.debug( TEXT_JPEG + njd.getPrecision() + " bit precision");
	        LOGGER.debug( TEXT_DICOM + ( isRGB ? ( isYBR ? "YBR" : "RGB") : "grayscale"));
			LOGGER.debug( TEXT_DICOM + ( imageModule.isPlanarConfiguration( ) ? "planar" : "interleaved"));
			
			GeneralEquipmentModule gem = new GeneralEquipmentModule( dicom);
	        String manufacturer = gem.getManufacturer(); 
	        String manufacturersModelName = gem.getManufacturersModelName();
	        if( StringTool.isDefined( manufacturer))
	        	LOGGER.debug( TEXT_DICOM + manufacturer + " (manufacturer)");
	        if( StringTool.isDefined( manufacturersModelName))
	        	LOGGER.debug( TEXT_DICOM + manufacturersModelName + " (manufacturer model name)");
        }
        
        // is the image interleaved (planar configuration)?
        boolean isInterleaved = true;
        // By default the planar configuration is forced to interleaved and the decoders are asked
        // for interleaved output. With isInterleavedByTag the tag decides, planar meaning not
        // interleaved. The legacy property inverts that reading and wins when both are set.
        if (Boolean.getBoolean("jx.decodejpeg.isInterleavedByTag")
    		|| Boolean.getBoolean("jx.decodejpeg.isInterleavedByTag.legacy"))
        {
        	if (LOGGER.debugIsEnabled())
        	{
        		LOGGER.debug("determining planar configuration by DICOM tag");
        	}
        	if (Boolean.getBoolean("jx.decodejpeg.isInterleavedByTag.legacy"))
        	{
        		isInterleaved = imageModule.isPlanarConfiguration();        		
        	}
        	else
        	{
        		isInterleaved = !imageModule.isPlanarConfiguration();        		
        	}
        }
        else
        {
        	if (imageModule.isPlanarConfiguration())
        	{
        		if (LOGGER.debugIsEnabled())
        		{
        			LOGGER.debug("setting planar configuration to interleaved");        			
        		}
        		imageModule.setPlanarConfiguration(false);
        	}
        }
        
        // size of image
        int imageSizeInPixel = width * height;
        // Example: 640 x 480 with 3 samples gives 921600 samples; the copies below move exactly
        // this many.
        int imageSizeInSamples = imageSizeInPixel * samplesPerPixel;

        boolean isApple = OSVersion.isApple();

        // decoding
        long start = System.currentTimeMillis();
        
		try
		{
			BufferedImage im = null;
			DataBuffer buffer = null;
			Raster raster = null;;
			
			// A set jx.decodejpeg.alwaysWith, in any case, bypasses the platform choice and forces
			// one decoder. The copy of a decoded buffer into destination belongs to the normal
			// path only.
			String debugCodecSelection = System.getProperty( "jx.decodejpeg.alwaysWith");
			boolean	debugMode = false;
			if( !StringTool.isDefined( debugCodecSelection))
				debugCodecSelection = "";
			else
			{
				debugCodecSelection = debugCodecSelection.toUpperCase();
				debugMode = true;
			}
			
			// JPEG-LS is not supported
			if( isJPEGLS80or81 )
			{
				if (LOGGER.debugIsEnabled())
				{
					LOGGER.debug( "image could not be decoded.");
				}
				throw new LessCodecException( "JPEG-LS is not supported");
			}
			else if( !debugMode)
			{
				if ( !isApple)
				{
					// 8 bit lossless YBR images are decoded with the OSX codec first, all others with windows native
					if( bitsAllocated <= 8 && transferSyntaxString.equals("1.2.840.10008.1.2.4.57") && isYBR)
					{
			    		JPEGCodecDecodeFrameOSX.DecodeResult decodeResult = OSX( ts, source, imageModule);
				        if ( decodeResult.bufferedImage != null) // prefered to decodeResult.buffer!
			        	{
			        		// The image is preferred because its raster supplies the sample model
			        		// used below to strip row padding.
			        		im = decodeResult.bufferedImage;
				        	raster = im.getRaster();
				        	buffer = raster.getDataBuffer();			        		
			        	}
			        	else if ( decodeResult.buffer != null)
			        	{
			        		buffer = decodeResult.buffer;
			        	}
			        	
			        	if( buffer == null)
			        	{
			                // try to decode with windows native, JPEGFile as fallback
			            	buffer = decodeNativeWithFallback( dicom, source, destination, isRGB, isYBR, height, width, bitsAllocated, isInterleaved, imageSizeInSamples, buffer);
			        	}
					}
					else
					{
						// try to decode with windows native, JPEGFile as fallback
		            	buffer = decodeNativeWithFallback( dicom, source, destination, isRGB, isYBR, height, width, bitsAllocated, isInterleaved, imageSizeInSamples, buffer);
					}
				}
				
		        else if ( isApple)
		        {
		        	if (LOGGER.debugIsEnabled())
		        	{
		        		LOGGER.debug( "JPEGCodec.decodeFrame(), via JPEGCodecDecodeFrameOSX" );
		        	}
		        	
		    		JPEGCodecDecodeFrameOSX.DecodeResult decodeResult = OSX( ts, source, imageModule);
			        if ( decodeResult.bufferedImage != null) // prefered to decodeResult.buffer!
		        	{
		        		im = decodeResult.bufferedImage;
			        	raster = im.getRaster();
			        	buffer = raster.getDataBuffer();			        		
		        	}
		        	else if ( decodeResult.buffer != null)
		        	{
		        		buffer = decodeResult.buffer;
		        	}
		        }
		        
	        	if (LOGGER.debugIsEnabled())
	        	{
		        	long stop = System.currentTimeMillis();
		        	LOGGER.debug( "JPEGCodec.decodeFrame(), decoding time: " + (stop-start));
	        	}

				// A null buffer matches none of these branches. That is the case after the
				// JPEGFile fallback in decodeNativeWithFallback, which has already written
				// destination, so nothing here may overwrite it.
				if( buffer instanceof DataBufferByte)
				{
			        byte[] pixelData = ((DataBufferByte) buffer).getData();
			        
			        if( !isRGB)
			        {
			        	// raster is only set when a BufferedImage came back. Row padding from its
			        	// scanline stride is removed before imageSizeInSamples bytes are copied.
			        	if( raster != null && raster.getSampleModel() instanceof ComponentSampleModel)
			        	{
			        		ComponentSampleModel csm = (ComponentSampleModel)raster.getSampleModel();
			        		pixelData = correctAWTByteData( pixelData, raster.getWidth(), raster.getHeight(), csm.getScanlineStride(), false);
			        	}

			        	// write source to destination
			            System.arraycopy( pixelData, 0, destination, 0, imageSizeInSamples);
			        }
			        else
			        {
	        			// set planarConfigRGB to interleaved
			        	planarConfigRGB[0] = 0;
			        	// Color output defaults to interleaved (0); only the int[] path below may
			        	// switch it to planar (1).
			        	if( im != null && raster != null && raster.getSampleModel() instanceof ComponentSampleModel)
			        	{
	        				ComponentSampleModel csm = (ComponentSampleModel)raster.getSampleModel();
				        	int rgbEncodingType = im.getType(); 
			            	// A byte[] destination receives interleaved RGB with BGR triplets
			            	// reordered. Otherwise destination is filled with one packed 0xRRGGBB
			            	// int per pixel.
			            	if( destination instanceof byte[])
			        		{
			            		pixelData = correctAWTByteDataByte( pixelData, raster.getWidth(), raster.getHeight(), csm.getScanlineStride(), rgbEncodingType);
			            		System.arraycopy( pixelData, 0, destination, 0, imageSizeInSamples);
			        		}
			            	else
			    			{
			            		correctAWTByteDataRGB( pixelData, raster.getWidth(), raster.getHeight(), csm.getScanlineStride(), rgbEncodingType, (int[]) destination);
			            		if( csm.getPixelStride() == 1) // when decoding with windows native the stride is 1 but the decoded image data is in planar configuretion  
			            		{
			            			planarConfigRGB[0] = 1;
			            		}
			    			}
			        	}
			        	else if( im != null)
			        	{
			        		// due to swiched order of raster data within DataBufferByte decoded with AWT,
			        		// raster of decoded image cannot be used. as workaround a RGB value must be created for each px.
			    			int[] intPixelData = im.getRGB(0, 0, im.getWidth( ), im.getHeight( ), null, 0, im.getWidth( ));
			    			// getRGB returns one default RGB int per pixel whatever the raster
			    			// layout; only imageSizeInSamples bytes of the conversion are copied.
			    			System.arraycopy( DicomUtils.convertIntDataToByteData( intPixelData), 0, destination, 0, imageSizeInSamples);			    			
			        	}
			        	else
			        	{
		        			// some codecs use ComponentSampleModel
		        			// in a different manner...
		        			if( destination instanceof byte[])
		        			{
								// No image came back, so there is no sample model and the bytes
								// are taken as tightly packed triplets.
								correctAGFAPACSSiemensImagesWithWrongCoding(dicom, destination, imageSizeInSamples, buffer);
		        			}
		        			else
		        			{
		        				// width*3 is the row stride for packed triplets, and type 0 is not
		        				// TYPE_3BYTE_BGR, so bytes are read in R, G, B order.
		        				correctAWTByteDataRGB( ((DataBufferByte) buffer).getData(), width,  height, width*3, 0, (int[]) destination);
		        			}
	    				}
			        }
				}
				else if( buffer instanceof DataBufferUShort)
				{
			        short[] pixelData = ((DataBufferUShort) buffer).getData();
			        if( raster != null && raster.getSampleModel() instanceof ComponentSampleModel)
		        	{
		        		ComponentSampleModel csm = (ComponentSampleModel)raster.getSampleModel();
		        		pixelData = correctAWTShortData( pixelData, raster.getWidth(), raster.getHeight(), csm.getScanlineStride(), isRGB);
		        	}
		            System.arraycopy( pixelData, 0, destination, 0, imageSizeInSamples);
				}
				else if( buffer instanceof DataBufferInt)
				{
					// decoded image should have a raster of type TYPE_INT_RGB or TYPE_INT_ARGB,
					// otherwise the pixel data is taken from the image
					int[] pixelData = null;
					// Without an image the buffer is taken to already hold one packed int per
					// pixel. Other image types are read back through getRGB.
					if( im == null || im.getType() == BufferedImage.TYPE_INT_RGB || im.getType() == BufferedImage.TYPE_INT_ARGB )
					{
			        	// the raster data is packed in one integer per pixel
			        	pixelData = ((DataBufferInt)buffer).getData();
					}
					else
					{
						pixelData = im.getRGB(0, 0, im.getWidth( ), im.getHeight( ), null, 0, im.getWidth( ));
					}
		        	if( destination instanceof byte[])
			        {
						System.arraycopy( DicomUtils.convertIntDataToByteData( pixelData), 0, destination, 0, imageSizeInSamples);			        	
			        }
			        else 
		        	{
		        		// int destinations get one int per pixel, so imageSizeInPixel rather than
		        		// the sample count is copied.
		        		System.arraycopy( pixelData, 0, destination, 0, imageSizeInPixel);			        	
		        	}
				}

				// destroy buffer and image
				buffer = null;
				// References are dropped and the image flushed so its resources can be released
				// before the next frame.
				raster = null;
				if( im != null)
				{
					im.flush( );
					im = null;
				}
			}
			else if("IIO".equals(debugCodecSelection))
			{
        		LOGGER.debug( "decoding with IIO");
	            ByteArrayInputStream bais = new ByteArrayInputStream( source); 
	            try
	            {
	                // ImageIO.read returns null when no registered reader accepts the stream;
	                // getRaster then throws and the outer catch wraps it.
	                im = ImageIO.read( bais);
	                raster = im.getRaster();
	            	buffer = raster.getDataBuffer();
	            } 
	            catch ( IIOException e)
	            {
	            	LOGGER.error( "decoding with ImageIO failed: ", e);
	            } 
	            finally
	            {
	                bais.close( );
	                bais = null;
	            }
			}
			else if( "OSX".equals( debugCodecSelection))
			{
        		LOGGER.debug( "decoding with OSX");
        		JPEGCodecDecodeFrameOSX.DecodeResult decodeResult = OSX( ts, source, imageModule);
		        if ( decodeResult.bufferedImage != null) // prefered to decodeResult.buffer!
	        	{
	        		im = decodeResult.bufferedImage;
		        	raster = im.getRaster();
		        	buffer = raster.getDataBuffer();			        		
	        	}
	        	else if ( decodeResult.buffer != null)
	        	{
	        		buffer = decodeResult.buffer;
	        	}
			}
			else if( "KAA".equals( debugCodecSelection))
				KAA_JPEGFile( source, destination, isRGB, height, width, bitsAllocated, true,
	                isInterleaved, imageSizeInSamples);
			else if ( "LOCI".equals( debugCodecSelection))
			{
				// LOCI is accepted but does not decode anything
			}
			else if( OSVersion.isWindows( ) && "NATIVE".equals( debugCodecSelection))
        	{
                // try to decode the frame with windows native, JPEGFile as fallback
            	buffer = decodeNativeWithFallback( dicom, source, destination, isRGB, isYBR, height, width, bitsAllocated, isInterleaved, imageSizeInSamples, buffer);
        	} 
			else
			{
				if( StringTool.isDefined( debugCodecSelection))
					throw new LessCodecException( "jx.decodejpeg.alwaysWith is defined unknown as " + System.getProperty( "jx.decodejpeg.alwaysWith") + ". Currently allowed: KAA, OSX, NATIVE, IIO, JAI.");
			}
		}
		catch (LessBaseException e)
		{
			// Rethrown as is so callers see the original type; this catch must stay before the
			// Throwable catch.
			throw e;
		}
		catch( Throwable e )
		{
			throw new CodecException( "Error while decoding JPEG: ", e);
		}
	}

	/**
	 * This is obviously perhaps a bug of some old Visus image code.
	 * Known images are written planar, all others are copied unchanged.
	 * @throws NoValidValueIndexException
	 * @throws InvalidDataException
	 */
	private void correctAGFAPACSSiemensImagesWithWrongCoding( DicomElementList dicom, Object destination,
			int imageSizeInSamples, DataBuffer buffer) throws NoValidValueIndexException,
			InvalidDataException {
    	// RGBRGBRGB... comes out of the decoder, for the known images we write
        // RRRR...GGGG...BBBB... into destination
        GeneralEquipmentModule gem = new GeneralEquipmentModule( dicom);
        String manufacturer = gem.getManufacturer(); 
        // null becomes empty so the startsWith test below cannot throw.
        if( manufacturer == null)
        	manufacturer = "";
        String manufacturersModelName = gem.getManufacturersModelName();
        String softwareVersions = gem.getSoftwareVersions();
        String deviceSerialNumber = gem.getDeviceSerialNumber();
        
        DicomElement privCreator = dicom.getDicomElement( 0x00310010L);
        String privCreatorStr = "";
        if( privCreator != null && privCreator.getValueMultiplication() != 0)
        	privCreatorStr = privCreator.getValueAsString( 0);

        // Three fixed device identities. Each field ignores case except the manufacturer prefix
        // test, which is case-sensitive.
        boolean siemens1 = "SIEMENS".equalsIgnoreCase( manufacturer) && "S2000".equalsIgnoreCase( manufacturersModelName) && "VA15B".equalsIgnoreCase( softwareVersions) && "200380".equalsIgnoreCase( deviceSerialNumber);
        boolean siemens2 = manufacturer.startsWith( "Siemens") && "Antares".equalsIgnoreCase( manufacturersModelName);
        boolean siemens3 = "SIEMENS".equalsIgnoreCase( manufacturer) && "S2000".equalsIgnoreCase( manufacturersModelName) && "VA10A".equalsIgnoreCase( softwareVersions) && "200169".equalsIgnoreCase( deviceSerialNumber);
        
        // Only the listed devices combined with this private creator are rewritten as planes; all
        // other images are copied unchanged.
        if( (siemens1 || siemens2 || siemens3) && AGFAPACSARCHIVEMIRRORING10.equalsIgnoreCase( privCreatorStr))
        {
        	byte[] sourceData = ((DataBufferByte)buffer).getData();
    		byte[] destData = (byte[])destination;
    		// Splits interleaved triplets into three planes. Example: 3 pixels give 9 samples and
    		// blockSize 3, so R0G0B0R1G1B1R2G2B2 becomes R0R1R2 G0G1G2 B0B1B2.
    		int blockSize = imageSizeInSamples/3;
    		for( int x = 0; x < blockSize; x++)
    		{
    			byte p1 = sourceData[3*x];
    			byte p2 = sourceData[3*x+1];
    			byte p3 = sourceData[3*x+2];
    			
    			destData[x] = p1;
    			destData[x + blockSize] = p2;
    			destData[x + 2*blockSize] = p3;
    		}

    		// we change the color coding here, so the client application
    		// knows that there is some correction done
			dicom.getSOPCommonModule().getContributingEquipmentMacro().addModifyingEquipment();
        }
        else
        {
        	System.arraycopy( ((DataBufferByte) buffer).getData(), 0, destination, 0, imageSizeInSamples);
        }
	}    

    private JPEGCodecDecodeFrameOSX.DecodeResult OSX( TransferSyntax ts, byte[] source, ImageModule imageModule)
    throws UnsupportedEncodingException
    {
    	if (LOGGER.debugIsEnabled())
    	{
    		LOGGER.debug( "JPEGCodec.decodeFrame(), via JPEGCodecDecodeFrameOSX" );
    	}
        JPEGCodecDecodeFrameOSX jpegCodecDecodeFrameOSX = new JPEGCodecDecodeFrameOSX();
        return jpegCodecDecodeFrameOSX.decodeFrameOSX( source, ts, imageModule);
    }

	/**
	 * decodes the image with the native decoder. when memory runs out
	 * the image is decoded with JPEGFile into destination instead.
	 * @return the decoded buffer, or the given buffer after the fallback.
	 * @throws JPEGDecodingException
	 * @throws LessBaseException
	 * @throws CodecException
	 * @throws DecodingException 
	 * @throws InvalidDataException 
	 */
	protected DataBuffer decodeNativeWithFallback( DicomElementList dicom, byte[] source,
			Object destination, boolean isRGB, boolean isYBR, int height, int width, int stored,
			boolean isInterleaved, int frameSize, DataBuffer buffer)
			throws JPEGDecodingException, LessBaseException,
			CodecException, DecodingException, InvalidDataException {
		// decoding the image via platform native code
    	if (LOGGER.debugIsEnabled())
    	{
    		LOGGER.debug( "JPEGCodec.decodeFrame(), via Windows native" );
    	}

    	// catch outOfMemory on decode
    	try
    	{
	        // parse the header (also use this to determine number of components)
	        NativeJPEGDecoder njd = getNativeJPGDecoder( source);
	        // The header parse also yields the component count. Streams with more than three
	        // components are rejected before any colorspace choice.
	        if( njd.getComponentCount() > 3)
				throw new LessCodecException( "not implemented: decoding JPEGs with more than 3 components.");
		    
	        // 7: let libJPEG guess the colorspace
	        int colorSpace = 7;
	        
	        GeneralEquipmentModule gem = 
	        	new GeneralEquipmentModule( dicom);
	        String manufacturer = gem.getManufacturer();
	        String manufacturersModelName = gem.getManufacturersModelName();

	        // The old list and the per-model corrections below are alternatives; exactly one of
	        // them runs.
	        if( USE_OLD_WHITELIST)
	        {
	        	// apply the old list of colorspace corrections
				colorSpace = correctColorModelWithOldWhitelist( dicom, njd, colorSpace, manufacturer, manufacturersModelName);
	        }
	        else
	        {
				if( isRGB)
		        {
					// Read once per instance, before decode can rewrite the tag to RGB; later
					// frames reuse it.
					if( originalPhotometricInterpretation == null)
					{
						ImageModule im = new ImageModule( dicom);
						originalPhotometricInterpretation = im.getPhotometricInterpretation();  
					}
					
					// Tagged RGB asks for colorspace 2, which the list log messages call RGB. The
					// corrections run in this order and each may override the result with 3.
					if( "RGB".equals( originalPhotometricInterpretation))
					{
						colorSpace = 2;
						
						colorSpace = correctColorModelForJiveXAMG( dicom, colorSpace, manufacturersModelName);
						colorSpace = correctColorModelForToshibaMECSSA550A( dicom, colorSpace, manufacturer, manufacturersModelName);
						colorSpace = correctColorModelForCSOEliteHR( dicom, colorSpace, manufacturer, manufacturersModelName, gem.getSoftwareVersions());
		        	}
		        	else
		            {
		        		// see "jx.decodejpeg.native.colorspaceByTag" below
		        		colorSpace = 3;
		        		// Other color tags ask for 3, the YCbCr value of the correction methods.
		        		// Grayscale images keep 7.
		        		colorSpace = correctColorModelForKretztechnikV730( dicom, njd, colorSpace, manufacturer, manufacturersModelName);
		            }
		        }
	        }
	        
	        // Both properties override any list or correction result, and colorspaceByProcess wins
	        // over colorspaceByTag. Modifying equipment already added by a correction stays
	        // recorded.
	        if( Boolean.getBoolean( "jx.decodejpeg.native.colorspaceByProcess") )
			{
				colorSpace = 6;
		    	if (LOGGER.debugIsEnabled())
		    	{
		    		LOGGER.debug( "determining jpeg src colorspace by jpeg process (lossy/lossless)");
		    	}
			} 
	        else if( Boolean.getBoolean( "jx.decodejpeg.native.colorspaceByTag") )
			{
	        	if (LOGGER.debugIsEnabled())
	        	{
	        		LOGGER.debug( "determining jpeg src colorspace by DICOM tag ");
	        	}
				// 1 is used for non-RGB images. RGB images get 3 when tagged YBR and 2 otherwise.
				colorSpace = 1;
		        if( isRGB)
		        {
		        	// !!! Warning! Color space of DICOM tag can be incorrect!
		            if( isYBR)
		            {
		                colorSpace = 3;
		            }
		            else
		            {
		                colorSpace = 2;
		            }
		        }
			} 
	        else if( 7 == colorSpace)
	        {
	        	if (LOGGER.debugIsEnabled())
	        	{
	        		LOGGER.debug( "determining jpeg src colorspace by guess of libJPEG.");
	        	}
	        } 
	        else
	        {
	        	if( LOGGER.debugIsEnabled())
	        	{
	        		LOGGER.debug( "colorspace determined by green list.");
	        	}	        	
	        }
	        njd.setColorspace( colorSpace);
	
	        
	        // and then decode the image
	        njd.decodeOnly( );
	        buffer = njd.getBuffer( ); 
	        // no native decoder on this platform (no output): decode with JPEGFile into destination
	        if( buffer == null)
	        	KAA_JPEGFile( source, destination, isRGB, height, width, stored, true, isInterleaved, frameSize);
			} catch (OutOfMemoryError e)
			{
			if (LOGGER.warnIsEnabled())
			{
				LOGGER.warn( "native decoding failed. 2nd chance: decoding with JPEGFile. Cause: ", e );
			}
			// correct is true, so frames with more than 8 bits allocated decode to 16 bit samples.
			KAA_JPEGFile( source, destination, isRGB, height, width, stored, true,
				isInterleaved, frameSize);
		}
		return buffer;
	}

	/**
	 * Protected and overridable; parsing starts at offset 0 of source.
	 */
	protected NativeJPEGDecoder getNativeJPGDecoder( byte[] source)
	{
		return new NativeJPEGDecoder( source, 0);
	}

	/**
	 * corrects the colorspace for the manufacturers and models of the old list.
	 * @return the corrected colorspace.
	 * @throws InvalidDataException
	 * @throws NoValidValueIndexException
	 */
	private int correctColorModelWithOldWhitelist( DicomElementList dicom,
			NativeJPEGDecoder njd, int colorSpace, String manufacturer,
			String manufacturersModelName) throws InvalidDataException,
			NoValidValueIndexException 
	{
        // The list applies only when both names are present and the stream has three components.
        // Lossless streams check the listed models, lossy ones only the single-model correction.
        if( StringTool.isDefined( manufacturer) && StringTool.isDefined( manufacturersModelName) && njd.getComponentCount() == 3 )
		{
        	if( njd.isLossless()) 
        	{
    	        if( ("Kretztechnik".equalsIgnoreCase( manufacturer) && "V730".equalsIgnoreCase( manufacturersModelName))
    	        	|| ("Philips Medical Systems".equalsIgnoreCase( manufacturer) && "iE33".equalsIgnoreCase( manufacturersModelName)) 
    	        	|| ("TOSHIBA_MEC".equalsIgnoreCase( manufacturer) && "AplioXG".equalsIgnoreCase( manufacturersModelName))
    	        	|| ("Philips".equalsIgnoreCase( manufacturer) && "Mx8000".equalsIgnoreCase( manufacturersModelName))) 
    	        {
    	        	if (LOGGER.debugIsEnabled())
    	        	{
    	        		LOGGER.debug( "Manufacturer and model found on list. Colorspace set to RGB (could be overwritten by properties 'jx.decodejpeg.native.colorspaceByProcess' or 'jx.decodejpeg.native.colorspaceByTag').");
    	        	}
    	            colorSpace = 2;
    	            dicom.getSOPCommonModule( ).getContributingEquipmentMacro( ).addModifyingEquipment( );
    	        }
        	}
        	else
        	{
				colorSpace = correctColorModelForToshibaMECSSA550A( dicom, colorSpace, manufacturer, manufacturersModelName);
        	}
		} 
        else if( njd.isLossless())
		{
			// Add right colorspace for files from Private Creator "AGFA PACS Archive Mirroring 1.0"
			// which could be got incorrectly by guessing.
			
			DicomElement privCreator1 = dicom.getDicomElement( 0x00310010L);
			String privCreatorStr1 = "";
			if( privCreator1 != null && privCreator1.getValueMultiplication() != 0)
			    privCreatorStr1 = privCreator1.getValueAsString( 0);

			DicomElement privCreator2 = dicom.getDicomElement( 0x00310011L);
			String privCreatorStr2 = "";
			if( privCreator2 != null && privCreator2.getValueMultiplication() != 0)
			    privCreatorStr2 = privCreator2.getValueAsString( 0);
			
			// check if it is present in a collection with Private Creator "AGFA PACS Archive Mirroring 1.0"
			boolean isColorImage = new ImageModule( dicom).isColor() && njd.getComponentCount() == 3;					
			// Both names must be undefined and both private creators, at 0x00310010 and
			// 0x00310011, must match; only then is 2 chosen.
			boolean manufacturerEmpty = !StringTool.isDefined( manufacturer) && !StringTool.isDefined( manufacturersModelName);
			if( isColorImage
					&& manufacturerEmpty
					&& AGFAPACSARCHIVEMIRRORING10.equalsIgnoreCase( privCreatorStr2)
					&& "MITRA LINKED ATTRIBUTES 1.0".equalsIgnoreCase( privCreatorStr1))
			{
				if (LOGGER.debugIsEnabled())
				{
					LOGGER.debug( "Manufacturer and model found on list. Colorspace set to RGB (could be overwritten by properties 'jx.decodejpeg.native.colorspaceByProcess' or 'jx.decodejpeg.native.colorspaceByTag').");
				}
				colorSpace = 2;
				dicom.getSOPCommonModule( ).getContributingEquipmentMacro( ).addModifyingEquipment( );
			}
		}
		return colorSpace;
	}

	/**
	 * sets the colorspace to RGB for lossless 3 component images of Kretztechnik V730.
	 * @return the corrected colorspace.
	 * @throws InvalidDataException
	 */
	private int correctColorModelForKretztechnikV730( DicomElementList dicom,
			NativeJPEGDecoder njd, int colorSpace, String manufacturer,
			String manufacturersModelName) throws InvalidDataException {
		// Requires both names, three components and a lossless stream, the same gate as the old
		// list.
		if( StringTool.isDefined( manufacturer) && StringTool.isDefined( manufacturersModelName) && njd.getComponentCount() == 3)
		{
			if( njd.isLossless()) 
			{
				if("Kretztechnik".equalsIgnoreCase( manufacturer) && "V730".equalsIgnoreCase( manufacturersModelName))
				{
					colorSpace = 2;
					dicom.getSOPCommonModule( ).getContributingEquipmentMacro( ).addModifyingEquipment( );
				}
			}
		}
		return colorSpace;
	}

	/**
	 * sets the colorspace to YCbCr for images of TOSHIBA_MEC SSA-550A.
	 * @return the corrected colorspace.
	 * @throws InvalidDataException
	 */
	protected int correctColorModelForToshibaMECSSA550A(
			DicomElementList dicom, int colorSpace, String manufacturer,
			String manufacturersModelName) throws InvalidDataException 
	{
		// Applies whatever the component count or process. Names compare case-insensitively and a
		// null name never matches.
		if("TOSHIBA_MEC".equalsIgnoreCase( manufacturer) && "SSA-550A".equalsIgnoreCase( manufacturersModelName))
		{
			colorSpace = 3;
			dicom.getSOPCommonModule( ).getContributingEquipmentMacro( ).addModifyingEquipment( );
		}
		return colorSpace;
	}

	/**
	 * sets the colorspace to YCbCr for images of CSO Elite HR with software version Phoenix - 3.6.0.60.
	 * @return the corrected colorspace.
	 * @throws InvalidDataException
	 */
	protected int correctColorModelForCSOEliteHR( DicomElementList dicom, int colorSpace, 
		 String manufacturer, String manufacturersModelName, String softwareVersions) throws InvalidDataException 
	{
        // The software version must match exactly, case included, while the other two fields
        // ignore case.
        if("CSO".equalsIgnoreCase( manufacturer) && "Elite HR".equalsIgnoreCase( manufacturersModelName) && "Phoenix - 3.6.0.60".equals(softwareVersions))
		{
			colorSpace = 3;
			dicom.getSOPCommonModule( ).getContributingEquipmentMacro( ).addModifyingEquipment( );
		}
		return colorSpace;
	}

	/**
	 * Correct a wrong color model error in secondary captured images when converter is JiveX AMG
	 * @return the corrected colorspace.
	 * @throws InvalidDataException
	 */
	protected int correctColorModelForJiveXAMG( DicomElementList dicom, int colorSpace, String manufacturersModelName) throws InvalidDataException 
	{
		DicomElement secondaryCaptureDeviceID = dicom.getDicomElement( DicomTagNames.TAG_secondaryCaptureDeviceID);
		if( secondaryCaptureDeviceID != null && secondaryCaptureDeviceID.getValueMultiplication() != 0)
		{
			String secondaryCaptDevID = secondaryCaptureDeviceID.getValueAsString( 0);
			// The prefix match is case-sensitive and sets 3 regardless of the incoming value.
			if( secondaryCaptDevID.startsWith( "JIVEXAMG"))
			{
				colorSpace = 3;
				dicom.getSOPCommonModule( ).getContributingEquipmentMacro( ).addModifyingEquipment( );
			}
		}
		// A model name starting with the gateway prefix sets 3, unless the capture software
		// version starts with the listed release.
		if( StringTool.isDefined( manufacturersModelName) && manufacturersModelName.startsWith( JIVEXANALOGMODALITYGATEWAY))
		{
	        DicomElement secondaryCaptureDeviceVersion = dicom.getDicomElement( DicomTagNames.TAG_secondaryCaptureDeviceSoftwareVersions);
			if( secondaryCaptureDeviceVersion != null && secondaryCaptureDeviceVersion.getValueMultiplication() != 0)
			{
        		String secondaryCapVersion = secondaryCaptureDeviceVersion.getValueAsString( 0);
        		
        		// version 4.7.4 RC02 keeps the given colorspace
				if( secondaryCapVersion.startsWith( "4.7.4 RC02"))
				{
					// Returns the value as it stands after the device ID check above, which may
					// already be 3.
					return colorSpace;
				}
        	}

			colorSpace = 3;
			dicom.getSOPCommonModule( ).getContributingEquipmentMacro( ).addModifyingEquipment( );
		}
		return colorSpace;
	}

	
    /**
     * decodes the image with JPEGFile and copies the samples into destination.
     * @param source is the jpeg data.
     * @param destination is the destination array.
     * @param isRGB
     * @throws CodecException
     */
    private void KAA_JPEGFile( byte[] source, Object destination, boolean isRGB, int height, int width, int stored,
    		boolean correct, boolean isInterleaved, int imageSizeInSamples) throws CodecException, DecodingException
    {
    	if (LOGGER.debugIsEnabled())
    	{
    		LOGGER.debug( "JPEGCodec.decodeFrame(), via JPEGFile()" );
    	}
        int bitsPerSample = 8;
        // 16 bit samples only when more than 8 bits are allocated and correct is set.
        if( stored > 8 && correct) bitsPerSample=16;
        Bitmap bitmap = new Bitmap( width, height, bitsPerSample, isRGB ? 1 : 0 );
        bitmap.free( );
        bitmap.convert( new JPEGFile(source) );
        // destination must be byte[] for up to 8 bits and short[] above; isInterleaved picks the
        // sample order.
        if ( stored <= 8)
        {
            System.arraycopy( bitmap.getBytes( isInterleaved), 0, destination, 0, imageSizeInSamples);
        }
        else
        {
            System.arraycopy( bitmap.getShorts( isInterleaved), 0, destination, 0, imageSizeInSamples);
        }
    }

    /**
     * <h4>get shorts from raster</h4>
     * <p>
     * <b>description:</b><br>
     * gets shorts from raster depending on scanlineStride. 
     * </p>
     * @param data is the pixelData to correct.
     * @param w is the image width in pixel.
     * @param h is the image height in pixel.
     * @param scanlineStride is the raster scanline stride info.
     * @return short[] with correct values.
     */
	public static short[] correctAWTShortData(short[] data, int w, int h, int scanlineStride, boolean isRGB) {
		int width = isRGB?w*3:w;
		int offsetSrc = 0;
		int offsetDest = 0;
		
		// Returns the input array itself when rows are already contiguous and nothing trails them;
		// otherwise each row is copied without its padding. Example: w 500, stride 512 and h 2
		// give 1000 samples read from offsets 0 and 512.
		if( width == scanlineStride && data.length == width*h)
			return data;
		
		short[] result = new short[width*h];
		for( int y=0; y<h; y++) {
			System.arraycopy( data, offsetSrc, result, offsetDest, width);
			offsetDest += width;
			offsetSrc += scanlineStride;
		}
		return result;
	}

    /**
     * <h4>get bytes from raster</h4>
     * <p>
     * <b>description:</b><br>
     * gets bytes from raster depending on scanlineStride. 
     * </p>
     * @param data is the pixelData to correct.
     * @param w is the image width in pixel.
     * @param h is the image height in pixel.
     * @param scanlineStride is the raster scanline stride info.
     * @return byte[] with correct values.
     */
	public static byte[] correctAWTByteData(byte[] data, int w, int h,
			int scanlineStride, boolean isRGB) {
		int rowstride = isRGB?w*3:w;
		int offsetSrc = 0;
		int offsetDest = 0;
		
		// With isRGB each pixel takes 3 bytes. data must hold at least (h - 1) * scanlineStride +
		// rowstride bytes.
		if( rowstride == scanlineStride && data.length == rowstride*h)
			return data;
		
		byte[] result = new byte[rowstride*h];
		for( int y=0; y<h; y++) {
			System.arraycopy( data, offsetSrc, result, offsetDest, rowstride);
			offsetDest += rowstride;
			offsetSrc += scanlineStride;
		}
		return result;
	}

    /**
     * <h4>get byte array.</h4>
     * <p>
     * <b>description:</b><br>
     * encode bytes correct with rgbType from raster depending on scanlinestride.
     * mapping bgr to rgb.
     * </p>
     * @param data is the pixelData to correct.
     * @param w is the image width in pixel.
     * @param h is the image height in pixel.
     * @param scanlineStride is the raster scanline stride info.
     * @param rgbType is the rgb encoding type info of the image.
     * @return byte[] with correct values.
     */
	public static byte[] correctAWTByteDataByte(byte[] data, int w, int h,
			int scanlineStride, int rgbType) {
		// reverse rgb values
		byte[] result = correctAWTByteData( data, w, h, scanlineStride, true);
		// Only TYPE_3BYTE_BGR triplets are swapped to R, G, B; other types keep their byte order.
		// When correctAWTByteData returned the input array, the swap changes data in place.
		if( rgbType == BufferedImage.TYPE_3BYTE_BGR) {
			byte r;
			for( int n=0; n<result.length;n+=3) {
				r				= result[n+2];
				result[n+2]		= result[n];
				result[n]		= r;
			}
		}
		return result;
	}

	/**
     * <h4>get int array.</h4>
     * <p>
     * <b>description:</b><br>
     * encode bytes correct with java int as native byte order 0xRRGGBB.
     * </p>
     * @param data is the pixelData to correct.
     * @param w is the image width in pixel.
     * @param h is the image height in pixel.
     * @param scanlineStride is the raster scanline stride info.
     * @param rgbType is the rgb encoding type info of the image.
     * @param destination [INOUT] where to store.
     * @return int[] with correct values.

	 */
	private static int[] correctAWTByteDataRGB(byte[] data, int w, int h, int scanlineStride, int rgbType, int[] destination) {
		byte[] interimResult = correctAWTByteData( data, w, h, scanlineStride, true);
		
		int size = w*h;
		// In BGR rasters the third byte is red. Example: bytes 0x56, 0x34, 0x12 give 0x00123456,
		// and the top byte stays 0.
		if( rgbType == BufferedImage.TYPE_3BYTE_BGR) {
			int nTimes3 = 0;
			for( int n=0; n<size; n++) {					
				destination[n] = 
					( ( interimResult[nTimes3 + 2] & 0xFF) << 16) | 
					( ( interimResult[nTimes3 + 1] & 0xFF) << 8) | 
					( interimResult[nTimes3] & 0xFF);
				nTimes3 += 3;
			}
		}
		else {
			// Other types are read as R, G, B. destination must hold at least w*h ints and is
			// returned.
			int nTimes3 = 0;
			for( int n=0; n<size; n++) {					
				destination[n] = 
					( ( interimResult[nTimes3++] & 0xFF) << 16) | 
					( ( interimResult[nTimes3++] & 0xFF) << 8) | 
					( interimResult[nTimes3++] & 0xFF);
			}
		}
		
		return destination;
	}
}
