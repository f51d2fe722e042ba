/*
 * Holds a name, a pattern and a list of DICOM tags, and reads those tags from an image as strings
 * into a TagValues snapshot that compares value by value. The pattern is stored but not used here;
 * the two-argument constructor sets it to "*".
 */
package com.fenvonor.jiveX.viewer.model;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.imaging.DicomImage;

/**
 * This class stores a name, a pattern and a set of DICOM Tags, and extracts the values of these tags from an image.
 */
public class TagMatcher {

	private String name = null;
	private String pattern = null;
	private DicomTag[] tags = null;

	public TagMatcher(String name, String pattern, long[] tags) {
		this.name = name;
		this.pattern = pattern;
		// Each long tag number is wrapped in its own DicomTag, keeping the order of the input
		// array.
		this.tags = new DicomTag[tags.length];
		for (int i = 0; i < tags.length; i++) {
			this.tags[i] = new DicomTag(tags[i]);
		}
	}

	public TagMatcher(String name, String pattern, DicomTag[] tags) {
		this.name = name;
		this.pattern = pattern;
		// The given array is kept as the same reference.
		this.tags = tags;
	}

	public TagMatcher(String name, DicomTag[] tags) {
		this(name, "*", tags);
	}

	public String getName() {
		return(name);
	}

	public String getPattern() {
		return(pattern);
	}

	public int getTagCount() {
		return(tags.length);
	}

	public DicomTag[] getTags() {
		return(tags);
	}

	public TagValues extractValues(DicomImage image) {
		return(new TagValues(image));
	}

	/**
	 * Inner class, so it reads the enclosing matcher's tags; the snapshot holds one string per
	 * tag, in tag order.
	 */
	public class TagValues {
		private String[] values;

		public TagValues(DicomImage image) {
			values = new String[tags.length];
			for (int i = 0; i < tags.length; i++) {
				values[i] = image.dataset.getValueAsString(tags[i]);
				if (values[i] == null) {
					// A missing value is replaced by a marker string, so equals needs no null
					// check and two images lacking the same tag compare equal.
					values[i] = "-(empty)-";
				}
			}
		}

		/*
		 * (non-Javadoc)
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		@Override
		public boolean equals(Object o) {
			if (!(o instanceof TagValues)) {
				return(false);
			}
			// Loops over this object's length and assumes the other TagValues has at least as many
			// entries.
			for (int i = 0; i < values.length; i++) {
				if (!values[i].equals(((TagValues) o).values[i])) {
					return(false);
				}
			}
			return(true);
		}
	}
}
