/*
 * Compares two DICOM objects element by element and returns, for each differing tag, a pair
 * holding the element from the first and from the second object, with null for a side that lacks
 * the tag. Each element list is scanned in both directions, so tags present in only one object are
 * caught. The file meta header is compared too on request, which requires both objects to have
 * one.
 */
package com.fenvonor.dicomTk.util;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.data.DicomElement;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class DicomDelta {
	
	public static Map<
			DicomTag,
			DicomElement[]> getDelta(DicomObject dob1,
				DicomObject dob2,
				boolean includeFileMetaHeader) throws Exception {

		Map<
				DicomTag,
				DicomElement[]> deltaMap = new HashMap<>();
		if(includeFileMetaHeader)
			calculateDelta(deltaMap,
					dob1.getFileMetaHeader().getDicomElementList(),
					dob2.getFileMetaHeader().getDicomElementList());
		calculateDelta(deltaMap,
				dob1.getDicomElementList(),
				dob2.getDicomElementList());
		return deltaMap;
	}

	private static Map<
			DicomTag,
			DicomElement[]> calculateDelta(Map<
					DicomTag,
					DicomElement[]> map,
				DicomElementList list1,
				DicomElementList list2) throws Exception {

		// The second scan runs with the lists swapped and reverse set, so index 0 still holds
		// dob1's element; a tag present only in dob2 is stored as {null, element}.
		calculateDelta(
				map, 
				list1, list2, false);
		calculateDelta(
				map,
				list2, list1, true);
		return map;
	}

	private static Map<DicomTag, DicomElement[]> calculateDelta(
			Map<DicomTag, DicomElement[]> map,
			DicomElementList list1,
			DicomElementList list2,
			boolean reverse)
			throws Exception {

		Vector<DicomElement> elements1 = list1.getDicomElements();
		int size = elements1.size();
		for(int i = 0; i < size; i++) {
			DicomElement element1 = elements1.get(i);
			DicomElement element2 = list2.getDicomElement(element1.getDicomTag());
			// A tag already recorded, whether by the header pass or by the first scan, is not
			// replaced.
			if(!map.containsKey(element1.getDicomTag())) {
				if(!elementsAreEqual(element1, element2)) {
					map.put(
							element1.getDicomTag(), 
							reverse ? new DicomElement[] {element2, element1} : new DicomElement[] {element1, element2});
				}
			}
		}
		return map;
	}

	private static boolean elementsAreEqual(DicomElement element1,
			DicomElement element2) throws Exception {

		if(element1 == element2)
			return true;
		if(element1 == null || element2 == null)
			return false;
		return element1.equals(element2);
	}
	
}
