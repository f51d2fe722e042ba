/*
 * Holds one shared comparator per supported DICOM tag and looks them up by tag. Acquisition and
 * instance creation dates and times use DateDicomInformationComparator. Trigger time, diffusion
 * b-value, instance number and temporal position identifier use NumericDicomInformationComparator,
 * and image position patient has its own comparator. The static block fills a private map from
 * these same public constants, so getComparatorFor returns the very instance a caller would get by
 * reading the matching field directly.
 */
package com.fenvonor.dicomTk.model.util.comparators.dicomInformationComparators;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.model.util.comparators.dicomInformationComparators.base.DateDicomInformationComparator;
import com.fenvonor.dicomTk.model.util.comparators.dicomInformationComparators.base.NumericDicomInformationComparator;
import com.fenvonor.dicomTk.model.util.comparators.dicomInformationComparators.base.SimpleDicomInformationComparator;

import java.util.HashMap;
import java.util.Map;

public class DicomInformationComparators
{

	public static final SimpleDicomInformationComparator ACQUISITION_TIME_COMPARATOR =
		new DateDicomInformationComparator( BaseDicomTagNames.TAG_acquisitionTime );

	public static final SimpleDicomInformationComparator ACQUISITION_DATE_COMPARATOR =
		new DateDicomInformationComparator( BaseDicomTagNames.TAG_acquisitionDate );

	public static final SimpleDicomInformationComparator INSTANCE_CREATION_TIME_COMPARATOR =
		new DateDicomInformationComparator( BaseDicomTagNames.TAG_instanceCreationTime );

	public static final SimpleDicomInformationComparator INSTANCE_CREATION_DATE_COMPARATOR =
		new DateDicomInformationComparator( BaseDicomTagNames.TAG_instanceCreationDate );

	public static final SimpleDicomInformationComparator TRIGGER_TIME_COMPARATOR =
		new NumericDicomInformationComparator( BaseDicomTagNames.TAG_triggerTime );

	public static final SimpleDicomInformationComparator DIFFUSION_B_VALUE_COMPARATOR =
	    new NumericDicomInformationComparator( BaseDicomTagNames.TAG_diffusionBValue );

	public static final SimpleDicomInformationComparator INSTANCE_NUMBER_COMPARATOR =
		new NumericDicomInformationComparator( BaseDicomTagNames.TAG_instanceNumber );

	public static final SimpleDicomInformationComparator TEMPORAL_POSITION_IDENTIFIER_COMPARATOR =
		new NumericDicomInformationComparator( BaseDicomTagNames.TAG_temporalPositionIdentifier );

	public static final SimpleDicomInformationComparator IMAGE_POSITION_PATIENT_COMPARATOR =
		new ImagePositionPatientSimpleDicomInformationComparator();

	/**
	 * Keyed by the same tag each comparator was constructed with. It is private and written only
	 * in the static initializer, so its entries are fixed once the class has loaded.
	 */
	private static final Map<DicomTag, SimpleDicomInformationComparator> COMPARATOR_MAP;
    /**
     * Static initializers run in textual order, so this block sees the constants above already
     * built. Moving it above those fields would put null values into the map.
     */
    static
    {
        COMPARATOR_MAP = new HashMap<DicomTag, SimpleDicomInformationComparator>();

    	COMPARATOR_MAP.put( BaseDicomTagNames.TAG_acquisitionTime, ACQUISITION_TIME_COMPARATOR );
    	COMPARATOR_MAP.put( BaseDicomTagNames.TAG_acquisitionDate, ACQUISITION_DATE_COMPARATOR );
    	COMPARATOR_MAP.put( BaseDicomTagNames.TAG_instanceCreationTime, INSTANCE_CREATION_TIME_COMPARATOR );
    	COMPARATOR_MAP.put( BaseDicomTagNames.TAG_instanceCreationDate, INSTANCE_CREATION_DATE_COMPARATOR );
    	COMPARATOR_MAP.put( BaseDicomTagNames.TAG_triggerTime, TRIGGER_TIME_COMPARATOR );
    	COMPARATOR_MAP.put( BaseDicomTagNames.TAG_diffusionBValue, DIFFUSION_B_VALUE_COMPARATOR );
    	COMPARATOR_MAP.put( BaseDicomTagNames.TAG_instanceNumber, INSTANCE_NUMBER_COMPARATOR );
    	COMPARATOR_MAP.put( BaseDicomTagNames.TAG_temporalPositionIdentifier, TEMPORAL_POSITION_IDENTIFIER_COMPARATOR );
    	COMPARATOR_MAP.put( BaseDicomTagNames.TAG_imagePositionPatient, IMAGE_POSITION_PATIENT_COMPARATOR );
    }

	/**
	 * Prevents instantiation, since every member of the class is static.
	 */
	private DicomInformationComparators()
	{
	}

	/**
	 * Retrieves a comparator based on the specified DICOM tag
	 * @param dicomTag the DICOM tag
	 * @return the comparator
	 * @throws IllegalArgumentException thrown, if no comparator could be found for the specified DICOM tag
	 */
	public static SimpleDicomInformationComparator getComparatorFor( final DicomTag dicomTag )
	{
		// A tag without a registered comparator, including a null tag, fails here with an
		// exception instead of getting null back from get.
		if ( !COMPARATOR_MAP.containsKey( dicomTag ) )
		{
			throw new IllegalArgumentException( "No comparator available for the specified DicomTag " + dicomTag );
		}
		return COMPARATOR_MAP.get( dicomTag );
	}

}
