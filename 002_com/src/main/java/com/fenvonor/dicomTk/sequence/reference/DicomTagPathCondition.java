/*
 * A condition on a tag path has one of three modes: none, exists (the path is present) or match
 * (the path's value equals a string). The static factories set the mode and copy the given path
 * parts into an internal list. The value is set only for match. equals and hashCode both use the
 * path, the mode and the value. toString prints the path between "@" markers and appends "=value"
 * in match mode.
 */
package com.fenvonor.dicomTk.sequence.reference;

import com.fenvonor.tools.lang.StringTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DicomTagPathCondition implements Serializable {

	private static final long serialVersionUID = -1111L;

	/**
	 * The mode constants are package-private, and callers read the mode as an int through getMode.
	 */
	static final int MODE_NONE = 0;

	static final int MODE_EXISTS = 1;

	static final int MODE_MATCH = 2;

	private final List<DicomTagPathPart> path = new ArrayList<>(0);

	/**
	 * Condition mode
	 */
	private int mode = MODE_NONE;

	/**
	 * If {@link #mode} is {@link #MODE_MATCH} this is the value to be matched
	 */
	private String value = null;

	public static DicomTagPathCondition none() {
		return new DicomTagPathCondition();
	}

	public static DicomTagPathCondition ofExists(List<DicomTagPathPart> path) {
		DicomTagPathCondition condition = new DicomTagPathCondition();
		// The parts are copied into the condition's own list. getPath returns that list itself,
		// not a copy.
		condition.path.addAll(path);
		condition.mode = MODE_EXISTS;
		return condition;
	}

	public static DicomTagPathCondition ofMatch(List<DicomTagPathPart> path, String value) {
		DicomTagPathCondition condition = new DicomTagPathCondition();
		condition.path.addAll(path);
		condition.mode = MODE_MATCH;
		condition.value = value;
		return condition;
	}

	public int getMode() {
		return mode;
	}

	public List<DicomTagPathPart> getPath() {
		return path;
	}

	public String getValue() {
		return value;
	}

	@Override
	public int hashCode() {
		return Objects.hash(path, mode, value);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Because the classes are compared with getClass, an instance of a subclass is never equal
		// to a base instance.
		if (obj == null || getClass() != obj.getClass())
			return false;
		DicomTagPathCondition other = (DicomTagPathCondition) obj;
		return mode == other.mode && path.equals(other.path) && Objects.equals(value, other.value);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("@");
		sb.append(StringTool.toString(path, "/"));
		// Exists mode prints only the path between the "@" markers. Match mode inserts "=" and the
		// value before the closing marker, for example "@...=X@".
		if (mode == MODE_MATCH) {
			sb.append("=");
			sb.append(value);
		}
		sb.append("@");
		return sb.toString();
	}

}
