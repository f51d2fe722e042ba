/*
 * Typed view of the referenced series sequence, with items as SeriesReferenceModule. It offers
 * lookups by series UID and by series UID plus SOP instance UID. Both lookups scan the items in
 * order and treat any exception as "not found".
 */
package com.fenvonor.dicomTk.sequence;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.ValueRepSQ;

public class ReferencedSeriesSequence extends DicomSequence {

	public ReferencedSeriesSequence(DicomElementList data) {
		super(BaseDicomTagNames.TAG_referencedSeriesSequence, data);
	}

	public ReferencedSeriesSequence(ValueRepSQ element) {
		super(element);
	}

	public ReferencedSeriesSequence() {
		super(BaseDicomTagNames.TAG_referencedSeriesSequence, null);
	}

	public SeriesReferenceModule getReferencedSeries(int idx) throws NoValidValueIndexException {
		return new SeriesReferenceModule(getItem(idx));
	}

	public void addReferencedSeries(SeriesReferenceModule seriesReference) {
		setItems(seriesReference.getDicomElementList());
	}
	
	/**
	 * Returns true at the first item whose series UID equals the argument. An exception from any
	 * item stops the scan with false.
	 */
	public boolean hasSeries(String SeriesInstanceUID) {
		int count = getItemCount();
		for (int i = 0; i < count; i++) {
			try {
				SeriesReferenceModule item = this.getReferencedSeries(i);
				if (item.getSeriesInstanceUID().equals(SeriesInstanceUID))
					return true;
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Keeps scanning after a series match whose getDisplayShutter() lacks the image. So with two
	 * items sharing the series UID, only the second may hold it and the result is still true. A
	 * failure in either call is rethrown and caught by the outer handler, giving false.
	 */
	public boolean hasSeriesImage(String SeriesInstanceUID, String SOPInstanceUID) {
		int count = getItemCount();
		for (int i = 0; i < count; i++) {
			try {
				SeriesReferenceModule item = this.getReferencedSeries(i);
				try {
				if (item.getSeriesInstanceUID().equals(SeriesInstanceUID))
					if (item.getDisplayShutter().hasReferencedImage(SOPInstanceUID))
						return true;
				} catch (Exception e) {
					throw wrapException(e);
				}
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Returns the given exception itself, so hasSeriesImage rethrows the original exception.
	 */
	private static Exception wrapException(Exception e) {
		return e;
	}
	
}
