/*
 * Reads change history from the data-save sequence of a DICOM object. The file variant of
 * getLastChangeInfo loads the object, unzipping it when the name ends in ".dicomzip" and reading
 * it by path otherwise, then passes it to the object variant, which fills a JiveDataChangeInfo
 * from the last sequence item. hasChangeID instead scans every item for a given change ID. Both
 * throw CommonDicomException when an item cannot be read by index.
 */
package com.fenvonor.jiveX.changedata;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.jiveX.database.dbms.JiveDataID;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.io.StoreUtil;
import com.fenvonor.tools.text.DateUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class JiveDataChangeUtil
{

	public static JiveDataChangeInfo getLastChangeInfo( final File file ) throws IOException, CommonDicomException
	{
		DicomObject dicomObject = null;
		try
		{
			// The suffix test is case-sensitive, so a name ending in ".DICOMZIP" is read as a
			// plain file.
			if ( file.getName().endsWith( ".dicomzip" ) )
			{
				dicomObject = new DicomObject( StoreUtil.readZipImage( file ) );
			}
			else
			{
				dicomObject = new DicomObject( file.getAbsolutePath() );
			}
		}
		catch ( final Exception ex )
		{
			// Any load failure becomes an IOException carrying the path and the cause's text; the
			// cause itself is not attached.
			throw new IOException( "Can't read DicomObject from file: " + file.getAbsolutePath() + " (" + ex.toString() + ")" );
		}
		return JiveDataChangeUtil.getLastChangeInfo( dicomObject );
	}

	public static JiveDataChangeInfo getLastChangeInfo( final DicomObject dicomDataChange ) throws CommonDicomException
	{
		final JiveDataChangeInfo result = new JiveDataChangeInfo();

		// The element is cast to a sequence, and a missing or empty sequence returns an info whose
		// fields are all null.
		final ValueRepSQ dataSaveSequence = (ValueRepSQ) dicomDataChange.getDicomElement( DicomTagNames.TAG_visusDataSaveSequence );
		if ( dataSaveSequence != null && dataSaveSequence.getValueMultiplication() > 0 )
		{
			try
			{
				// The item at the highest index is taken as the latest save, e.g. with three items
				// index 2 is read.
				final DicomElementList lastSaveElement = dataSaveSequence.getDicomElementList( dataSaveSequence.getValueMultiplication() - 1 );

				final DicomElement changeID = lastSaveElement.getDicomElement( DicomTagNames.TAG_visusDataSaveID );
				final DicomElement changeDate = lastSaveElement.getDicomElement( DicomTagNames.TAG_visusDataSaveDate );
				final DicomElement changeTime = lastSaveElement.getDicomElement( DicomTagNames.TAG_visusDataSaveTime );
				final DicomElement changeOriginator = lastSaveElement.getDicomElement( DicomTagNames.TAG_visusDataSaveOrginator );

				if ( changeID != null )
				{
					// The ID is read as a double here, while hasChangeID reads it as text.
					result.setJiveDataChangeID( new JiveDataID( changeID.getValueAsDouble( 0 ) ) );
				}

				if ( changeDate != null )
				{
					// This date is passed to DateUtils.setTime together with the time value before
					// it is stored.
					final Date saveDate = changeDate.getValueAsDate( 0 );
					try
					{
						if ( changeTime != null )
						{
							final Date saveTime = changeTime.getValueAsDate( 0 );
							DateUtils.setTime( saveDate, saveTime );
						}
					}
					catch ( final Exception ex )
					{
						// an unreadable time leaves the date as it is
					}
					result.setChangeDate( saveDate );
				}

				if ( changeOriginator != null )
				{
					result.setChangeOriginator( changeOriginator.getValueAsString( 0 ) );
				}
			}
			catch ( final NoValidValueIndexException ex )
			{
				throw new CommonDicomException( "Can't read last ChangeElement from DataSaveSequence.", ex );
			}
		}

		return result;
	}

	/**
	 * Returns true at the first save item whose ID equals dataChangeID, and false when the
	 * sequence is missing or nothing matches.
	 */
	public static boolean hasChangeID( final Logger logger, final DicomObject dicomDataChange, final JiveDataID dataChangeID )
			throws CommonDicomException
	{
		final ValueRepSQ dataSaveSequence = (ValueRepSQ) dicomDataChange.getDicomElement( DicomTagNames.TAG_visusDataSaveSequence );
		if ( dataSaveSequence != null )
		{
			try
			{
				// Every item is checked in turn until one matches; items without an ID element are
				// skipped.
				for ( int i = 0; i < dataSaveSequence.getValueMultiplication(); ++i )
				{
					final DicomElementList ds = dataSaveSequence.getDicomElementList( i );
					final DicomElement changeID = ds.getDicomElement( DicomTagNames.TAG_visusDataSaveID );
					if ( changeID != null )
					{
						try
						{
							// IDs are parsed from text; an unparsable one is logged and skipped,
							// so one bad item does not stop the search, but this needs a non-null
							// logger.
							final JiveDataID currentID = new JiveDataID( changeID.getValueAsString( 0 ) );
							if ( currentID.equals( dataChangeID ) )
							{
								return true;
							}
						}
						catch ( final NumberFormatException nfe )
						{
							logger.info( "NumberFormatException while searching changes for Data Change ID " + dataChangeID
									+ ", cause: " + nfe.getMessage() );
						}
					}
				}
			}

			catch ( final NoValidValueIndexException ex )
			{
				// An item that cannot be read by index aborts the whole search instead of being
				// skipped.
				throw new CommonDicomException( "Can't read last ChangeElement from DataSaveSequence.", ex );
			}
		}
		return false;
	}
}
