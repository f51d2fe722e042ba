/*
 * Chooses a comparator from the tag key of an atomic criterion. Keys in the index group get a
 * StringTagComparator, which orders images by the tag's numeric value. Keys in the acquisition
 * group get a DicomTagComparator built from the key's tag and a paired date tag. Any other key
 * yields null.
 */
package com.fenvonor.jiveX.viewer.components.function.sort.comparators;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.criteria.AtomicCriterion;
import com.fenvonor.dicomTk.criteria.Criterion;

public class ComparatorFactory {

	/**
	 * Keys are held in "(gggg,eeee)" string form and matched by exact string equality, so a
	 * difference in case or spacing counts as no match.
	 */
	private enum ComparatorTag {
		DIFFUSION_B_VALUE("(0018,9087)"),
		TRIGGER_TIME("(0018,1060)"),
		ACQUISITION_TIME("(0008,0032)"),
		TIME_POSITION_IDENTIFIER("(0020,0100)"),
		INSTANCE_CREATION_TIME("(0008,0013)"),
		INSTANCE_NUMBER("(0020,0013)");


		private String code;

		private ComparatorTag(String code) {
			this.code = code;
		}

		private String getCode() {
			return code;
		}

		/**
		 * The two groups do not overlap, so each key reaches at most one branch in create.
		 */
		static boolean isIndexTag(String tag) {
			return tag.equals(TRIGGER_TIME.getCode()) ||
					tag.equals(DIFFUSION_B_VALUE.getCode()) ||
					tag.equals(INSTANCE_NUMBER.getCode()) ||
					tag.equals(TIME_POSITION_IDENTIFIER.getCode());
		}

		static boolean isAcquisitionTag(String tag) {
			return tag.equals(ACQUISITION_TIME.getCode()) ||
					tag.equals(INSTANCE_CREATION_TIME.getCode());
		}

		/**
		 * Pairs each time tag with its date tag. create calls this only for acquisition tags, so
		 * the null return is not reached from there.
		 */
		static DicomTag getDicomTag(String tag) {
			if (tag.equals(ACQUISITION_TIME.getCode())) {
				return DicomTagNames.TAG_acquisitionDate;
			} else if (tag.equals(INSTANCE_CREATION_TIME.getCode())) {
				return DicomTagNames.TAG_instanceCreationDate;
			}
			return null;
		}
	}

	public static ImagePositionComparator create(Criterion criterion) {
		// A criterion that is not an AtomicCriterion throws ClassCastException here.
		String tag = ((AtomicCriterion) criterion).getKey();

		if (ComparatorTag.isIndexTag(tag)) {
			return new StringTagComparator(tag);
		} else if (ComparatorTag.isAcquisitionTag(tag)) {
			return new DicomTagComparator(new DicomTag(tag), ComparatorTag.getDicomTag(tag));
		}
		// Callers must handle null for any tag outside both groups.
		return null;
	}

}
