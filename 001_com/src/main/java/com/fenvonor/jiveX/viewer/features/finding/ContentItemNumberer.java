package com.fenvonor.jiveX.viewer.features.finding;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.sequence.DicomSequence;
import com.fenvonor.dicomTk.sr.content.ContentItem;
import com.fenvonor.jiveX.viewer.features.sr.list.SrDocument;

import java.util.LinkedList;

/**
 * Writes hierarchical, 1-based item numbers into each content module, e.g. the third child of the
 * root's second child becomes "1.2.3".
 */
public class ContentItemNumberer {

	public void numberItems(SrDocument srContent) throws InvalidDataException {
		LinkedList<String> number = new LinkedList<String>();
		number.addLast("1");

		numberItemsRecursive(srContent.getSrDocument(), number);
	}

	private void numberItemsRecursive(ContentItem contentItem, LinkedList<String> number) throws InvalidDataException {
		String num = String.join(".", number);
		contentItem.getContentModule().setItemNumber(num);

		DicomSequence seq = contentItem.getContentSequence();
		if (seq == null) {
			return;
		}
		try {

			for (int loop = 0; loop < seq.getItemCount(); loop++) {
				// The shared path list works as a stack: push before descending, pop afterwards so
				// siblings keep the same prefix.
				number.addLast(String.valueOf(loop + 1));
				ContentItem nextItem = new ContentItem(seq.getItem(loop));
				numberItemsRecursive(nextItem, number);
				number.removeLast();
			}
		} catch (InvalidDataException e) {
			throw unwrap(e);
		}
	}

	private static InvalidDataException unwrap(InvalidDataException e) {
		return e;
	}

}
