/*
 * Turns a configured set of conditions and tags into one annotation string for an image. matches
 * checks every condition against a DicomObject. When it passes, createConcreteTagDrawingInfo
 * formats each listed tag through getDicomElementRepresentation, joins the pieces with the
 * separator, appends the suffix and wraps the result in an AnnotationText labelled with the
 * description. An optional multiplicator and fractionalDigits scale numeric values, and elements
 * of unknown value representation are rendered from their raw bytes.
 */
package com.fenvonor.dicomTk.imaging;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.DicomElementFormaterFactory;
import com.fenvonor.dicomTk.data.UnknownElement;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.lang.ArrayUtils;
import com.fenvonor.tools.lang.StringTool;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class TagDrawingInformation implements Serializable
{
	static final long serialVersionUID = 8285481913206532720L;
	
	private static volatile Logger logger = LoggerFactory.getInstance("jx.vb..gui.tagdrawinfo");

	private TagDrawingCondition[] condition;
	
	private String description;
	
	private DicomTag[] dicomTags ;
	
	/**
	 * Parallel to dicomTags: entry i selects which value of element i is shown, so this array
	 * needs at least as many entries as dicomTags.
	 */
	private int[] elementIndexes ;

	private String separator ;
	
	private String suffix ;
	
	private int location;
	
	private Double multiplicator ;
	
	private Integer fractionalDigits ;
	
	public TagDrawingInformation(	TagDrawingCondition[] condition,
									String description, 
									DicomTag[] dicomTags,
									int[] elementIndexes, 
									String separator,
									String suffix,
									int location,
									Double multiplicator,
									Integer fractionalDigits) 
	{
		this.condition         = condition;
		this.dicomTags         = dicomTags ;		
		this.elementIndexes    = elementIndexes;
		this.separator         = separator;		
		this.suffix            = suffix;		
		this.description       = description;
		this.location          = location;
		this.multiplicator     = multiplicator;
		this.fractionalDigits  = fractionalDigits;
	}
	
	public boolean matches(DicomObject dicomObject)
	{
 		// The conditions are combined with AND, and the first failure stops the loop; an empty
 		// array matches every object.
 		for (int i=0;i < condition.length;i++)
		{
			if (!tdcMatches(condition[i], dicomObject))
				return false;
		}
		
		return true;
	}

	
	private boolean tdcMatches(TagDrawingCondition tdc, DicomObject dicomObject)
	{
		try
		{
			if (tdc.conditionTrue())
				return true;
			
			// Modality has a shortcut that compares against the series module with exact,
			// case-sensitive equality. If that does not match, the check falls through to the
			// ordinary element lookup below.
			if (tdc.getTagNumber() == DicomTagNames.TAG_modality.getTagNumber()) {
				if (tdc.getValue().equals(dicomObject.getSeriesModule().getModality())) {
					return true;
				}
			}
			
			
			DicomElement dicomElement = dicomObject.getDicomElement(tdc.getTagNumber());
			if (dicomElement == null)
			{
				return false;
			}
			
			if (dicomElement.getValueMultiplication() == 0)
			{				
				return false ;
			}
			
			// Only the first value is compared, ignoring case and honouring wildcards in the
			// condition value.
			if (!StringTool.matchWildCardIgnoreCase(dicomElement.getValueAsString(0), tdc.getValue()))
			{
				return false ;
			}
		}
		catch (InvalidDataException e)
		{
			// A data error counts as no match instead of propagating.
			logger.error("Error in TagDrawingInformation.tdcMatches() "+e, e);
			return false ;
		}		
		
		return true ;				
	}
	
	public AnnotationText createConcreteTagDrawingInfo(DicomImage img)
	{
		String tagDrawString	= null; 
		String tempString 	 	= null;


		// Tags whose representation is null are skipped without adding a separator, so pieces
		// "512", null and "256" with separator "x" join to "512x256".
		for (int i = 0; i < dicomTags.length; i++)
		{
			tempString = getDicomElementRepresentation(img, dicomTags[i],elementIndexes[i]);
			if (tempString != null)
			{
				if (tagDrawString == null)
					tagDrawString = tempString;
				else 
					tagDrawString += separator + tempString;
			}
		}
		

		// If the joined text is only whitespace, no annotation is produced at all.
		if (tagDrawString == null || tagDrawString.trim().isEmpty())
			return null ;
		
			tempString = null;
			
			if (suffix != null)
				tempString = tagDrawString + suffix;
			else
				tempString = tagDrawString;

			
			List tags = Arrays.asList(dicomTags) ;
			// The description becomes the AnnotationText id, so it ends up prefixed to the text
			// with a space.
			return new AnnotationText(description, tempString, location, tags) ;
	}	
	
	protected String getDicomElementRepresentation(DicomImage img, DicomTag dicomTag, int valueIndex)
	{
		String 		tagResultData = null;
		DicomElement dcElem = img.dicomObject.getDicomElement(dicomTag);
		// When these fields are unset, the defaults are a factor of 1.0 and -1 fractional digits.
		double theMultiplicator   = Optional.ofNullable(multiplicator).map( Double::doubleValue             ).orElse(    1.0);
		int	   theFractionalDigits= Optional.ofNullable(fractionalDigits).map( Integer::intValue             ).orElse(     -1);

		try
		{
			// A hidden tag, a missing element or a value index at or beyond the value count all
			// leave the result null.
			if (!img.hiddenTags.contains(dicomTag) && dcElem != null)
			{
				if (	dcElem.getValueMultiplication() > valueIndex)
				{	
					// Patient ID and accession number are shown as their raw strings and skip
					// numeric scaling.
					if (		dicomTag.equals(DicomTagNames.TAG_patientsID)
							||  (DicomTagNames.TAG_accessionNumber.equals(dicomTag))
						)
					{
						tagResultData = dcElem.getValueAsString(valueIndex);
					}
					else
					{
						tagResultData = dcElem.getValueAsScaledDouble(valueIndex, theMultiplicator, theFractionalDigits);
						if (tagResultData == null)
						{
							// When no scaled value is produced, the formatter's error text is
							// shown in its place.
							tagResultData = DicomElementFormaterFactory.getDicomElementFormater().formatError(dcElem,valueIndex);
						}
					}
				}
			}
		}
		catch (NumberFormatException e)
		{
			// A value that cannot be read as a number falls back to the element's whole string
			// form.
			if (dcElem != null)
			{
				tagResultData = dcElem.toString();
			}
		}
		catch (NoValidValueIndexException nsee)
		{
		}
		
		// For an unknown-VR element that is not hidden, this byte-based text replaces whatever was
		// computed above. An element without bytes yields "", which then becomes null.
		String unValue = getStringValueForUNValueRepElement (dcElem);
		if (unValue != null && !img.hiddenTags.contains(dicomTag))
		{
			if (unValue.trim().isEmpty())
				tagResultData = null ;
			else
				tagResultData = unValue ;
		}
		
		return tagResultData ;
	}

	/**
	 * Returns null for non-UN elements and "" for a UN element without bytes. Otherwise it returns
	 * trimmed text if the bytes are printable, else the hex string of ArrayUtils.
	 */
	protected String getStringValueForUNValueRepElement(DicomElement dcElem)
	{
		byte[] data;
    	String text = null;

			if(dcElem instanceof UnknownElement)
		    {
		        if (	(data = ((UnknownElement)dcElem).getValueBytes()) != null 
		            &&	data.length > 0)
		        {
		            StringBuilder sb = new StringBuilder();
		        	
		            if (StringTool.isPrintable(data))
					{
						// new String(byte[]) decodes the bytes with the platform default charset.
						sb.append(new String(data).trim());
					}
					else 
					{
						sb.append(ArrayUtils.getHexString(data, 0, data.length).toString());
					}
		            text = sb.toString();
		        }
		        else
		        {
		            text = "";
		        }
		    }
		
		return text;
	}
}
