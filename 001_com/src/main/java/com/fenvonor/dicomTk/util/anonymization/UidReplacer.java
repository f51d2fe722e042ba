/*
 * Rewrites UIDs in a DICOM object's sequences through the given mapper. replaceUids first walks
 * the referenced series sequence. For each series item, it registers and looks up the series
 * instance UID, and it translates each referenced image's SOP instance UID. It then visits every
 * other top-level SQ element and translates the referenced SOP instance UIDs found in its items.
 * Wherever the mapper returns null, the original UID is kept.
 */
package com.fenvonor.dicomTk.util.anonymization;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.sequence.DicomByteSource;
import com.fenvonor.dicomTk.sequence.ReferencedImageModule;
import com.fenvonor.dicomTk.sequence.ReferencedImageSequence;
import com.fenvonor.dicomTk.sequence.ReferencedSeriesSequence;
import com.fenvonor.dicomTk.sequence.SeriesReferenceModule;
import com.fenvonor.dicomTk.modules.ReferencedImagesModule;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepSQ;

import java.sql.SQLException;

public class UidReplacer {
	private final UidMapper mapper;

	public UidReplacer(UidMapper mapper) {
		this.mapper = mapper;
	}

	/**
	 * A missing referenced series sequence skips only the first pass; the loop over other
	 * sequences still runs.
	 */
	public void replaceUids(DicomObject dcm) throws InvalidDataException, SQLException {
		DicomByteSource source = new DicomByteSource(dcm.getDicomElementList());
		ReferencedSeriesSequence seq = source.getReferencedSeriesSequence();

		if (seq != null) {
			replaceInItems(seq);
		}

		for (DicomElement el : dcm.getDicomElementList()) {
			if (!(el instanceof ValueRepSQ))
				continue;
			// the referenced series sequence has already been handled above
			if (BaseDicomTagNames.TAG_referencedSeriesSequence.equals(el.getDicomTag()))
				continue;

			replaceInSequence((ValueRepSQ) el);
		}
	}

	private void replaceInItems(ReferencedSeriesSequence seq) throws InvalidDataException, SQLException {
		for (int i = 0, l = seq.getReferencedSeriesCount(); i < l; i++) {
			replaceInItem(seq.getReferencedSeries(i));
		}
	}

	/**
	 * A series item whose getDisplayShutter returns null is left untouched, including its series
	 * UID.
	 */
	private void replaceInItem(SeriesReferenceModule serie) throws InvalidDataException, SQLException {
		ReferencedImageSequence ris = serie.getDisplayShutter();
		if (ris != null) {
			String origRef = serie.getSeriesInstanceUID();
			int l = ris.getReferencedImageCount();

			// The original UID is registered before the lookup. A null lookup keeps the original
			// series UID, but the image UIDs below are still translated.
			mapper.register(origRef);
			String newSeriesRef = mapper.lookup(origRef);
			if (newSeriesRef != null) {
				serie.setSeriesInstanceUID(newSeriesRef);
			}
			for (int i = 0; i < l; i++) {
				replaceInValue(ris.getReferencedImage(i));
			}
		}
	}

	private void replaceInValue(ReferencedImageModule val) throws InvalidDataException, SQLException {
		String orig = val.getReferencedSOPInstanceUID();
		// A null result from translate means there is no replacement, so the original SOP instance
		// UID stays.
		String replacement = mapper.translate(orig);
		if (replacement != null)
		{
			val.setReferencedSOPInstanceUID(replacement);
		}
	}

	private void replaceInSequence(ValueRepSQ el) throws InvalidDataException, SQLException {
		for (int i = 0, l = el.countItems(); i < l; i++)
			replaceInElements(el.getItem(i).getElement());
	}

	private void replaceInElements(DicomElementList list) throws InvalidDataException, SQLException {
		// Each item's element list is read as a ReferencedImagesModule, so only its referenced
		// images are translated, with the same null rule as replaceInValue.
		ReferencedImagesModule sq = new ReferencedImagesModule(list);

		for (int i = 0, l = sq.getReferencedImageCount(); i < l; i++) {
			com.fenvonor.dicomTk.sequence.ReferencedImageModule val = sq.getReferencedImage(i);

			String orig = val.getReferencedSOPInstanceUID();
			String replacement = mapper.translate(orig);
			if (replacement != null)
			{
				val.setReferencedSOPInstanceUID(replacement);
			}
		}
	}
}
