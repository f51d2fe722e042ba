/*
 * Orders two DICOM instances by image position patient, comparing only the coordinate along which
 * the two positions differ most. compare reads both position value lists and lets getPrimaryAxis
 * pick the axis with the largest absolute difference. It then parses that axis's two values and
 * compares them with Double.compare. For example, (0,0,10) against (0,0,15) differs only on z, so
 * 10 is compared with 15 and the result is negative.
 */
package com.fenvonor.dicomTk.model.util.comparators.dicomInformationComparators;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.util.comparators.dicomInformationComparators.base.SimpleDicomInformationComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ImagePositionPatientSimpleDicomInformationComparator extends SimpleDicomInformationComparator
{

	public ImagePositionPatientSimpleDicomInformationComparator()
	{
		super( BaseDicomTagNames.TAG_imagePositionPatient );
	}

	@Override
	public int compare( DicomInformation dicomInformation1, DicomInformation dicomInformation2 )
	{
		// get the ImagePositionPatient
		List<Object> imagePositionList1 = getImagePositionPatientList( dicomInformation1 );
		List<Object> imagePositionList2 = getImagePositionPatientList( dicomInformation2 );

		int primaryAxis = getPrimaryAxis( imagePositionList1, imagePositionList2 );
		double value1 = Double.parseDouble( ( String ) imagePositionList1.get( primaryAxis ) );
		double value2 = Double.parseDouble( ( String ) imagePositionList2.get( primaryAxis ) );

		return Double.compare( value1, value2 );
	}

	/**
	 * A null DicomInformation gives an empty list, which makes the first index lookup in
	 * getPrimaryAxis throw IndexOutOfBoundsException.
	 */
	private List<Object> getImagePositionPatientList( DicomInformation dicomInformation )
	{
		List<Object> imagePositionValues = new ArrayList<Object>();
		if ( dicomInformation != null )
		{
			imagePositionValues.addAll( parseImagePositionPatient( dicomInformation ) );
		}
		return imagePositionValues;
	}

	/**
	 * Each list needs at least three entries, each a String that parses as a double. Otherwise
	 * get, the cast or parseDouble throws.
	 */
	private int getPrimaryAxis( List<Object> imagePositionValues1, List<Object> imagePositionValues2 )
	{
		double xAxis =
			Math.abs( Double.parseDouble( ( String ) imagePositionValues1.get( 0 ) ) -
					  Double.parseDouble( ( String ) imagePositionValues2.get( 0 ) ) );
		double yAxis =
			Math.abs( Double.parseDouble( ( String ) imagePositionValues1.get( 1 ) ) -
					  Double.parseDouble( ( String ) imagePositionValues2.get( 1 ) ) );
		double zAxis =
			Math.abs( Double.parseDouble( ( String ) imagePositionValues1.get( 2 ) ) -
					  Double.parseDouble( ( String ) imagePositionValues2.get( 2 ) ) );

		// A tie with z goes to z; an x-y tie above z goes to x: (5,5,0) against (0,0,0) uses x.
		if ( xAxis >= yAxis && xAxis > zAxis )
		{
			return 0;
		}
		else if ( yAxis > xAxis && yAxis > zAxis )
		{
			return 1;
		}
		else
		{
			return 2;
		}

	}

	private List<Object> parseImagePositionPatient( DicomInformation dicomInformation1 )
	{
		// dicomTag is the field inherited from the superclass.
		return Arrays.asList( dicomInformation1.getDicomObject().getValues( dicomTag ) );
	}
}
