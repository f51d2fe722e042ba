/*
 * Represents a sequence path as an ordered list of element references, whose last step names the
 * target element. Steps are appended in order through addStep or the one-step factories.
 * getLastTag reads the target tag, and hasCondition reports whether any step is indexed. Equality
 * and hashing depend only on the step list. toString joins the steps with slashes after a leading
 * //.
 */
package com.fenvonor.dicomTk.sequence.reference;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.tools.lang.StringTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SequencePath implements Serializable{
	private static final long serialVersionUID = -777L;

	private final List<ElementReference> steps;

	public SequencePath() {
		super();
		this.steps = new ArrayList<>(1);
	}

	public List<ElementReference> getSteps() {
		// Returns the live list, so callers can change the path and its hash code through it.
		return this.steps;
	}

	public SequencePath addStep(final ElementReference elementReference) {
		this.steps.add(elementReference);
		return this;
	}

	public DicomTag getLastTag() {
		if (this.steps.isEmpty()) {
			// A path with no steps yields null here rather than failing.
			return null;
		}

		int lastPos = this.steps.size() - 1;
		return this.steps.get(lastPos).getTag();
	}

	public boolean hasCondition() {
		for (final ElementReference elementReference : this.steps) {
			// The check stops at the first indexed step; a path of only plain steps returns false.
			if (elementReference.isIndexed()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.steps == null) ? 0 : this.steps.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		SequencePath other = (SequencePath) obj;
		if (this.steps == null) {
			if (other.steps != null) {
				return false;
			}
		} else if (!this.steps.equals(other.steps)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "//" + StringTool.toString(this.steps, "/");
	}

	public static SequencePath ofStep(final ElementReference elementReference) {
		SequencePath result = new SequencePath();
		result.addStep(elementReference);
		return result;
	}

	public static SequencePath ofTag(final DicomTag dicomTag) {
		return SequencePath.ofStep(ElementReference.forTag(dicomTag));
	}

}
