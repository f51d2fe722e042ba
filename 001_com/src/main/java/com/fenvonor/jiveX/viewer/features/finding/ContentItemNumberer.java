/*
 * Writes a dotted item number into each node of an SR content tree, depth first, through the
 * node's content module. The root gets "1" and the n-th child of a node numbered p gets "p.n", so
 * the root's second child is "1.2" and its first child is "1.2.1".
 */
package com.fenvonor.jiveX.viewer.features.finding;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.jiveX.viewer.features.sr.list.SrDocument;

import java.util.LinkedList;

public class ContentItemNumberer {

	public void numberItems(SrDocument srContent) throws InvalidDataException {
		LinkedList<String> number = new LinkedList<String>();
		number.addLast("1");

		numberItemsRecursive(srContent.getSrDocument(), number);
	}

	private void numberItemsRecursive(SRContentNode contentItem, LinkedList<String> number) throws InvalidDataException {
		String num = String.join(".", number);
		contentItem.getContentModule().setItemNumber(num);

		DicomModuleList seq = contentItem.getContentSequence();
		if (seq == null) {
			return;
		}
		try {

			for (int loop = 0; loop < seq.getNumberOfItems(); loop++) {
				// The child's segment is pushed before the descent and popped after it, so the
				// shared path again holds only the parent's number when the next sibling is
				// numbered.
				number.addLast(String.valueOf(loop + 1));
				SRContentNode nextItem = new SRContentNode(seq.getItemAt(loop));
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
