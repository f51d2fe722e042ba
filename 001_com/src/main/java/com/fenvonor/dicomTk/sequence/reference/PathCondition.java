/*
 * Holds a parsed condition from a path step: a list of element references and, in the value form,
 * the text given after =. The kind marks a plain (empty), list-only or value condition. Only the
 * factory methods set it, and they copy the given references into the object's own list. Equality
 * and hashing cover all three fields. toString renders the references between @ marks and appends
 * =value only for the value kind.
 */
package com.fenvonor.dicomTk.sequence.reference;

import com.fenvonor.tools.lang.StringTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PathCondition implements Serializable {
	private static final long serialVersionUID = -1111L;

	static final int KIND_PLAIN = 0;
	static final int KIND_LIST = 1;
	static final int KIND_VALUE = 2;

	private final List<ElementReference> items;
	private int kind;
	private String value;

	public PathCondition() {
		super();
		this.items = new ArrayList<>(0);
		this.kind = KIND_PLAIN;
		this.value = null;
	}

	public static PathCondition empty() {
		return new PathCondition();
	}

	public static PathCondition ofItems(final List<ElementReference> items) {
		PathCondition result = new PathCondition();
		result.items.addAll(items);
		result.kind = KIND_LIST;
		return result;
	}

	public static PathCondition ofValue(final List<ElementReference> items,
			final String value) {
		PathCondition result = new PathCondition();
		result.items.addAll(items);
		result.kind = KIND_VALUE;
		result.value = value;
		return result;
	}

	public int getKind() {
		return this.kind;
	}

	public List<ElementReference> getItems() {
		// Returns the internal list itself, so changes made by a caller alter this condition and
		// its hash code.
		return this.items;
	}

	public String getValue() {
		return this.value;
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.items, this.kind, this.value);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof PathCondition)) {
			return false;
		}
		PathCondition other = (PathCondition) obj;
		return this.kind == other.kind && this.items.equals(other.items)
				&& Objects.equals(this.value, other.value);
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("@");
		// Example: references A and B with value x render as @A/B=x@, and the list kind renders as
		// @A/B@.
		result.append(StringTool.toString(this.items, "/"));

		if (this.kind == KIND_VALUE) {
			result.append("=");
			result.append(this.value);
		}
		result.append("@");
		return result.toString();
	}
}
