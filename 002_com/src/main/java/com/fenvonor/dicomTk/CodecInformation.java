package com.fenvonor.dicomTk;

import com.fenvonor.dicomTk.charset.DefinedTermValue;
import com.fenvonor.tools.util.locale.CharaterEncodingTable;
import com.fenvonor.tools.util.locale.CharsetConstants;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * Helper class which encapsulates information how the input data should be decoded
 */
public class CodecInformation
{
	/**
	 * Only the header of the DICOM dataset will be provided. All tags up to the pixel data tag which is NULL 0x7fe0,0x0010 are read. When decoding
	 * an input stream with this flag the reading is stopped before the pixel data is reached.
	 */
	private boolean skipPixelData = false;
	
	/**
	 * Decides if image overlays should be extracted or not.
	 */
	private boolean extractImageOverlays = false; 
	
	/**
	 * Calculates the gap 6000 in the image if true. The Overlay are not added as separate OW overlay,
	 * the do show up in overlay planes 6000.
	 */
	private boolean calculateOverlay6000InImage = false;
	
	/**
	 * Only the DICOM FileMetaHeader is read, but no Dataset is read.
	 */
	private boolean onlyFileMetaHeader = false;

	
	/**
	 * To speed up reading only the the provided data should decoded..
	 * 
	 * Input is only a read from a stream the missing data like PixelData is NULL now must be 
	 * handed over.
	 * 
	 */
	private boolean handlePixelData = false;
	
	/**
	 * The charset which is used to decode the bytes to a string. Default is the ISO charset which the PC uses. If value is null or it is
	 * impossible to set it, ISO charset is set for default decoding!
	 */
	private String decodeCharacterSet = CharaterEncodingTable.getNonDefaultISOCharEncodingOrNull();
	
	/**
	 *  This by default null. It is filled with a {@link DefinedTermValue} if the character set
	 *  tag for the data set is not available but validated values are provided
	 */
	private DefinedTermValue correctedDefinedTerm;
	
	/**
	 * When reducedMultiFrame is true only the first frame is handled and displayed
	 */
	private boolean reducedMultiFrame = false;
	
	/**
	 * When reducedColorMultiframe is true only the first frame is handled and displayed
	 */
	private boolean reducedColorMultiframe = false;
	
	
	/**
	 * When handeViewerFrames is true the first frame is handled and displayed
	 */
	private boolean handeViewerFrames = false;
	
	
	/**
	 * ignore the mpeg rating part 
	 */
	private boolean ignoreVisusMpeg = false;
	
	
	/**
	 * ignore the mpeg transfer pixel tags 
	 */
	private boolean ignoreMpegTransferSyntaxPixel = false;
	

	/**
	 * this stores the range of minimum and maxmim value of the pixel data, may be null
	 */

	private int[] pixelRange = null;
	
	/**
	 * this flag indicates that the current frame is set to the first displayed frame in a multiframe image
	 */
	private int setFrameToFirst = 0;
	
	/**
	 * If this tag is set the next DICOM Tag unfortunately is a not accessible. It doesn't matter how far a
	 * tag is searched/changed really all tags are written. That means a file with wrong values for a DICOM tag is suppressed.
	 */
	private boolean isDICOMHeader = false;
	
	/**
	 * Usually the decoder reads in the tag 7FDF which is no DICOM tag but the end flag of tisc
	 * sometimes we need to breakj before this (e.g. to write the correct meta header)
	 */
	private boolean breakBeforeLastTag= false;
	
	/**
	 * All flags start false, setFrameToFirst at 0 and pixelRange null; decodeCharacterSet takes
	 * its start value from CharaterEncodingTable.
	 */
	public CodecInformation()
	{
	}

	/**
	 * Set the charset which is used to decode the bytes to a string.
	 * ISO charset as default decoding.
	 * @param charsetName
	 *            a valid iso charset like ISO8859_1
	 * @throws UnsupportedEncodingException
	 *             if the given charset is not available.
	 */
	public void setDecodeCharacterSet(String charsetName) throws UnsupportedEncodingException
	{
		// When ignoreCharsetStrategy() is false this does nothing: no check, no assignment and no
		// exception.
		if(CharsetConstants.ignoreCharsetStrategy())
		{
			// verify if the charset is available, it throws an UnsupportedEncodingException
			// if the character set is not available
			if (charsetName != null)
			{
				// Decoding one zero byte is only a probe; it throws UnsupportedEncodingException
				// for an unknown name before the field is changed.
				new String(new byte[] { 0 }, charsetName);
			}
			// Null is stored without a check.
			decodeCharacterSet = charsetName;
		}
	}

	/**
	 * Retruns the charset which is used to decode the bytes to a string.
	 * @return ISO charset as default decoding.
	 */
	public String getDecodeCharacterSet()
	{
		return decodeCharacterSet;
	}

	public final void setCorrectedCharsetString(String charsetString)
	{
		// Takes effect only when setDecodeCharacterSet does not, so for one
		// ignoreCharsetStrategy() result only one of the two setters changes state.
		if (CharsetConstants.ignoreCharsetStrategy() == false)
		{
			if(DefinedTermValue.isSupported(charsetString))
			{
				correctedDefinedTerm = DefinedTermValue.forName(charsetString);
			}
			else
			{
				// An unsupported name clears a previously stored term instead of keeping it.
				correctedDefinedTerm = null;
			}
		}
	}

	public final DefinedTermValue getCorrectedDefinedTerm()
	{
		if (CharsetConstants.ignoreCharsetStrategy() == false)
		{	
			return correctedDefinedTerm;
		}
		// Under the ignore strategy a stored term is hidden but kept.
		return null;
	}

	
	
	public boolean isSkipPixelData()
	{
		return skipPixelData;
	}

	public void setSkipPixelData( boolean _skipPixelData )
	{
		this.skipPixelData = _skipPixelData;
	}

	public boolean isExtractImageOverlays()
	{
		return extractImageOverlays;
	}

	public void setExtractImageOverlays(boolean _extractImageOverlays)
	{
		this.extractImageOverlays = _extractImageOverlays;
	}

	public boolean isCalculateOverlay6000InImage()
	{
		return calculateOverlay6000InImage;
	}

	public void setCalculateOverlay6000InImage(boolean _calculateOverlay6000InImage)
	{
		this.calculateOverlay6000InImage = _calculateOverlay6000InImage;
	}

	public boolean isOnlyFileMetaHeader()
	{
		return onlyFileMetaHeader;
	}

	public void setOnlyFileMetaHeader(boolean _onlyFileMetaHeader)
	{
		this.onlyFileMetaHeader = _onlyFileMetaHeader;
	}

	public boolean isHandlePixelData()
	{
		return handlePixelData;
	}

	public void setHandlePixelData(boolean _handlePixelData)
	{
		this.handlePixelData = _handlePixelData;
	}

	public boolean isReducedMultiFrame()
	{
		return reducedMultiFrame;
	}

	public void setReducedMultiFrame(boolean _reducedMultiFrame)
	{
		this.reducedMultiFrame = _reducedMultiFrame;
	}

	public boolean isReducedColorMultiframe()
	{
		return reducedColorMultiframe;
	}

	public void setReducedColorMultiframe(boolean _reducedColorMultiframe)
	{
		this.reducedColorMultiframe = _reducedColorMultiframe;
	}
	
	public boolean isHandleViewerFrames()
	{
		return handeViewerFrames;
	}

	public void setHandeViewerFrames( boolean _handeViewerFrames )
	{
		this.handeViewerFrames = _handeViewerFrames;
		
		// Turning viewer frames on also turns reducedMultiFrame on; turning it off leaves
		// reducedMultiFrame as it was.
		if (handeViewerFrames)
		{
			setReducedMultiFrame( true );
		}
	}

	public boolean isIgnoreVisusMpeg()
	{
		return ignoreVisusMpeg;
	}

	public void setIgnoreVisusMpeg( boolean _ignoreVisusMpeg )
	{
		this.ignoreVisusMpeg = _ignoreVisusMpeg;
	}

	public boolean isIgnoreMpegTransferSyntaxPixel()
	{
		return ignoreMpegTransferSyntaxPixel;
	}

	public void setIgnoreMpegTransferSyntaxPixel(boolean _ignoreMpegTransferSyntaxPixel)
	{
		this.ignoreMpegTransferSyntaxPixel = _ignoreMpegTransferSyntaxPixel;
	}



	public int getSetFrameToFirst()
	{
		return setFrameToFirst;
	}

	public void setSetFrameToFirst(int _setFrameToFirst)
	{
		this.setFrameToFirst = _setFrameToFirst;
	}

	public boolean isSetFrameToFirst()
	{
		// Only positive values count as set; zero and negative values give false.
		if (setFrameToFirst > 0)
		{
			return true;
		}
		return false;
	}

	public int[] getPixelRange()
	{
		// Returns the stored array itself, so callers share it with this object.
		return pixelRange;
	}

	public boolean hasPreCalculatedPixelRange()
	{
		// A null range means none was precalculated.
		return (pixelRange != null);
	}

	public void setPixelRange(int[] pixelRange)
	{
		// Stores the caller's array without copying it.
		this.pixelRange = pixelRange;
	}

	/**
	 * If this tag is set the next DICOM Tag unfortunately is a not accessible. It doesn't matter how far a
     * tag is searched/changed really all tags are written. That means a file with wrong values for a DICOM
     * tag is suppressed.
	 * @return the DICOM header flag
	 */
	public boolean isDICOMHeader()
	{
		return isDICOMHeader;
	}

	/**
	 * If this tag is set the next DICOM Tag unfortunately is a not accessible. It doesn't matter how far a
     * tag is searched/changed really all tags are written. That means a file with wrong values for a DICOM
     * tag is suppressed.
	 * @param isDICOMHeader @see {@link #isDICOMHeader()}
	 */
	public void setDICOMHeader(boolean isDICOMHeader)
	{
		this.isDICOMHeader = isDICOMHeader;
	}
	   
    /**
     * Usually the decoder reads in the tag 7FDF which is no DICOM tag but the end flag of tisc
     * sometimes we need to breakj before this (e.g. to write the correct meta header)
     * In this case we return true
     * @return true if we shall  break before the last tag
     */
    public boolean isBreakBeforeLastTag()
    {
        return breakBeforeLastTag;
    }
    
    /**
     * Usually the decoder reads in the tag 7FDF which is no DICOM tag but the end flag of tisc
     * sometimes we need to breakj before this (e.g. to write the correct meta header)
     * @param breakBeforeLastTag true if we shall break before the last tag
     */
    public void setBreakBeforeLastTag(boolean breakBeforeLastTag)
    {
        this.breakBeforeLastTag = breakBeforeLastTag;
    }
 
	/**
	 * isDICOMHeader and breakBeforeLastTag are not included in this output.
	 */
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("CodecInformation [");
		builder.append("\n\tskipPixelData=");
		builder.append(skipPixelData);
		builder.append("\n\textractImageOverlays=");
		builder.append(extractImageOverlays);
		builder.append("\n\tcalculateOverlay6000InImage=");
		builder.append(calculateOverlay6000InImage);
		builder.append("\n\tonlyFileMetaHeader=");
		builder.append(onlyFileMetaHeader);
		builder.append("\n\thandlePixelData=");
		builder.append(handlePixelData);
		builder.append("\n\tdecodeCharacterSet=");
		builder.append(decodeCharacterSet);
		builder.append("\n\tcorrectedDefinedTerm=");
		builder.append(correctedDefinedTerm);
		builder.append("\n\treducedMultiFrame=");
		builder.append(reducedMultiFrame);
		builder.append("\n\treducedColorMultiframe=");
		builder.append(reducedColorMultiframe);
		builder.append("\n\thandeViewerFrames=");
		builder.append(handeViewerFrames);
		builder.append("\n\tignoreVisusMpeg=");
		builder.append(ignoreVisusMpeg);
		builder.append("\n\tignoreMpegTransferSyntaxPixel=");
		builder.append(ignoreMpegTransferSyntaxPixel);
		builder.append("\n\tpixelRange=");
		// Arrays.toString prints "null" when no range is set.
		builder.append(Arrays.toString(pixelRange));
		builder.append("\n\tsetFrameToFirst=");
		builder.append(setFrameToFirst);
		builder.append("\n]");
		return  builder.toString();
	}

	

}
