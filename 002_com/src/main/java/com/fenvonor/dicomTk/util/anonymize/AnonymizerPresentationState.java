/*
 * Rewrites the UID references inside a presentation state DicomObject, using the new UIDs supplied
 * by an AnonymizerPresentationStateUIDMapping. fixReferencedUIDMapping first walks the referenced
 * series module. For each series item that has an images module, it initializes the mapper with
 * the old series UID, then replaces the series UID and each image's SOP instance UID. Next it
 * scans the object's top-level elements and handles every other sequence item as a
 * ReferencedImageMacro, replacing its referenced SOP instance UIDs. Wherever the mapper returns
 * null, the existing UID is left as it is. SQLException and InvalidDataException propagate to the
 * caller.
 */
package com.fenvonor.dicomTk.util.anonymize;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.SequenceItem;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.dicompstate.PresentationStateIOD;
import com.fenvonor.dicomTk.dicompstate.ReferencedImagesModule;
import com.fenvonor.dicomTk.dicompstate.ReferencedImagesModuleItem;
import com.fenvonor.dicomTk.dicompstate.ReferencedSeriesModule;
import com.fenvonor.dicomTk.dicompstate.ReferencedSeriesModuleItem;
import com.fenvonor.dicomTk.macro.ReferencedImageMacro;

import java.sql.SQLException;
import java.util.Iterator;

/**
 * Replaces the UIDs referenced by a presentation state with the UIDs mapped by the anonymizer.
 */
public class AnonymizerPresentationState
{

	/**
	 * Source of the new UIDs. Its initialize call runs once per series item, before that series'
	 * lookups.
	 */
	private final AnonymizerPresentationStateUIDMapping uidMapper;

	public AnonymizerPresentationState(final AnonymizerPresentationStateUIDMapping uidMapper)
	{
		super();
		this.uidMapper = uidMapper;
	}

	public void fixReferencedUIDMapping(final DicomObject dicomObject)
		throws InvalidDataException,
		SQLException
	{
		final PresentationStateIOD presentationStateIOD = new PresentationStateIOD(
				dicomObject.getDicomElementList());

		final ReferencedSeriesModule referencedSeriesModule =
				presentationStateIOD.getReferencedSeriesModule();
		// With no referenced series module, only the generic sequence scan below runs.
		if (referencedSeriesModule != null)
		{
			fixSeriesModule(referencedSeriesModule);
		}

		// every other sequence is checked for referenced SOP instances
		final DicomElementList dicomElementList = dicomObject.getDicomElementList();
		final Iterator<DicomElement> iter = dicomElementList.iterator();
		// Only top-level elements are visited; deeper sequences are reached only through the
		// ReferencedImageMacro handling.
		while (iter.hasNext())
		{
			final DicomElement dicomElement = iter.next();
			if (dicomElement instanceof ValueRepSQ)
			{
				// The referenced series sequence is skipped because the module pass above already
				// covers it.
				if (!BaseDicomTagNames.TAG_referencedSeriesSequence
					.equals(dicomElement.getDicomTag()))
				{
					fixReferencedSOPSequence((ValueRepSQ) dicomElement);
				}
			}
		}
	}

	private void fixSeriesModule(final ReferencedSeriesModule referencedSeriesModule)
		throws InvalidDataException,
		SQLException
	{
		final int numberOfItems = referencedSeriesModule.getNumberOfItems();
		for (int index = 0; index < numberOfItems; index++)
		{
			final ReferencedSeriesModuleItem referencedSeriesModuleItem =
					referencedSeriesModule.getReferencedSeriesModuleItemAt(index);
			fixReferencedSeriesModuleItem(referencedSeriesModuleItem);
		}
	}

	private void fixReferencedSeriesModuleItem(
		final ReferencedSeriesModuleItem referencedSeriesModuleItem)

		throws InvalidDataException,
		SQLException
	{
		ReferencedImagesModule referencedImagesModule = referencedSeriesModuleItem.getReferencedImagesModule();
		// A series item without an images module is left untouched, including its series UID.
		if (referencedImagesModule != null)
		{
			String referencedSeriesInstanceUID = referencedSeriesModuleItem.getReferencedSeriesInstanceUID();
			final int numberOfItems = referencedImagesModule.getNumberOfItems();

			// Runs first, with the old series UID, before the series and image lookups that
			// follow.
			uidMapper.initializeByOldSeriesInstanceUID(referencedSeriesInstanceUID);

			// The variable now holds the mapped UID; a null result keeps the original value in the
			// item.
			referencedSeriesInstanceUID = uidMapper.getNewReferencedSeriesInstanceUID(referencedSeriesInstanceUID);

			if (referencedSeriesInstanceUID != null) {
				referencedSeriesModuleItem.setReferencedSeriesInstanceUID(referencedSeriesInstanceUID);
			}

			// The image count was read before the series UID was changed, and each image is then
			// mapped through the same mapper.
			for (int index = 0; index < numberOfItems; index++)
			{
				final ReferencedImagesModuleItem referencedImageModuleItem =
						referencedImagesModule.getReferencedImagesModuleItemAt(index);
				fixReferencedImagesModuleItem(referencedImageModuleItem);
			}
		}

	}

	private void fixReferencedImagesModuleItem(
		final ReferencedImagesModuleItem referencedImageModuleItem)
		throws InvalidDataException,
		SQLException
	{
		final String referencedSOPInstanceUID =
				referencedImageModuleItem.getReferencedSOPInstanceUID();

		final String newSOPInstanceUID =
				uidMapper.getNewReferencedSOPInstanceUID(referencedSOPInstanceUID);

		// A null from the mapper means no mapping, so the old SOP instance UID stays.
		if (newSOPInstanceUID != null)
		{
			referencedImageModuleItem.setReferencedSOPInstanceUID(newSOPInstanceUID);
		}

	}

	/**
	 * Every item of any sequence passed in is handled by the overload below.
	 */
	private void fixReferencedSOPSequence(final ValueRepSQ sequence)
		throws InvalidDataException,
		SQLException
	{
		final int numberOfItems = sequence.getNumberOfItems();

		for (int index = 0; index < numberOfItems; index++)
		{
			final SequenceItem sqItem = sequence.getSequenceItemAt(index);

			final DicomElementList dicomElementList = sqItem.getDicomElementList();

			fixReferencedSOPSequence(dicomElementList);
		}
	}

	private void fixReferencedSOPSequence(final DicomElementList sqItem)
		throws InvalidDataException,
		SQLException
	{
		// The item's element list is read as a ReferencedImageMacro; its referenced SOP sequence
		// items are the UIDs remapped below.
		final ReferencedImageMacro macro = new ReferencedImageMacro(sqItem);

		final int numberOfItems = macro.getNumberOfReferencedSOPSequenceItems();

		for (int index2 = 0; index2 < numberOfItems; index2++)
		{
			final ReferencedImagesModuleItem sopItem =
					macro.getReferencedSOPSequenceItem(index2);

			final String referencedSOPInstanceUID = sopItem.getReferencedSOPInstanceUID();

			final String newSOPInstanceUID =
					uidMapper.getNewReferencedSOPInstanceUID(referencedSOPInstanceUID);

			// Same rule as for image items: null leaves the referenced UID unchanged.
			if (newSOPInstanceUID != null)
			{
				sopItem.setReferencedSOPInstanceUID(newSOPInstanceUID);
			}
		}
	}

}
