/*
 * Pairs a result text with an optional map of mismatching patient demographics, each key mapped to
 * a value array, and renders both as indented text in toString.
 */
package com.fenvonor.jiveX.html;

import java.io.Serializable;
import java.util.Map;

public class HTMLResultResponse implements Serializable
{

	private static final long serialVersionUID = -87715922454L;

	private Map<String, String[]> mismatchingPatientDemographics;
	
    private String result;
	
	
	public HTMLResultResponse( String result, Map<String, String[]> mismatchingPatientDemographics )
	{
		this.result = result;
		this.mismatchingPatientDemographics = mismatchingPatientDemographics;
	}

	
	
	public HTMLResultResponse( String result )
	{
		this( result, null );
	}
	

	
	
	/**
	 * True for any non-null map, even an empty one; the single-argument constructor leaves the map
	 * null, so this returns false.
	 */
	public boolean hasMismatchingPatientDemographics()
	{
		return mismatchingPatientDemographics != null;
	}
	
	
	
	public String getResultText() 
	{
		return result;
	}

	
	
	public Map<String, String[]> getMismatchingPatientDemographics()
	{
		return mismatchingPatientDemographics;
	}

	
	
	@Override
	public String toString()
	{
		StringBuilder stringBuilder = new StringBuilder( 1024 );
		stringBuilder.append( "HTMLResultResponse\n" );
		stringBuilder.append( "\tMismatchingPatientDemographics:" );
		if ( mismatchingPatientDemographics == null )
		{
			stringBuilder.append( "\n\t\tnone" );
		}
		else 
		{
			// Each value array must hold at least two entries, read as the study value at index 0
			// and the result value at index 1; a shorter array throws
			// ArrayIndexOutOfBoundsException here.
			for ( Map.Entry<String, String[]> entry : mismatchingPatientDemographics.entrySet() )
			{
				stringBuilder.append( "\n\t\tkey: " ).append( entry.getKey() )
							 .append( ", study: " ).append( entry.getValue()[ 0 ] );
				stringBuilder.append( ", result: " ).append( entry.getValue()[ 1 ] );
			}
		}

		stringBuilder.append( "\n\tResultText:\n\t\t" );
		stringBuilder.append( result );
		return stringBuilder.toString();
	}
	
}
