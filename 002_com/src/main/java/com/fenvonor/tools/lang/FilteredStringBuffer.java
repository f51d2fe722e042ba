/*
 * Builds text in an inner StringBuffer and rewrites everything added through replace, which runs
 * String.replaceAll with the pattern regex and the replacement. With pattern "\\s" and replacement
 * "_", appending "a b" stores "a_b". Append, insert, replace and setCharAt filter their input.
 * Delete, reverse and the read methods work on the stored text as it is. indexOf filters the
 * search string so it matches the stored form.
 */
package com.fenvonor.tools.lang;

import java.io.Serializable;

public class FilteredStringBuffer implements Appendable, Serializable {
	
	/**
	 * Text used for null input; it is filtered like any other string.
	 */
	private static final String NULL = "null";
	
	private final StringBuffer sb; // cannot extend StringBuffer
	protected final String pattern;
	/**
	 * Regex replacement syntax applies, so "$" and "\" in it are special to replaceAll.
	 */
	private final String replacement;
	
	public FilteredStringBuffer(String pattern, String replacement) {
		this(16, pattern, replacement);
	}
	
	public FilteredStringBuffer(int initialSize, String pattern, String replacement) {
		sb = new StringBuffer(initialSize);
		this.pattern = pattern;
		this.replacement = replacement;
	}
	
	public synchronized FilteredStringBuffer append(Object o) {
		// Each typed overload converts its value to text and funnels into append(String), so all
		// of them pass through the filter.
		append(String.valueOf(o));
		return this;
	}
	
	public synchronized FilteredStringBuffer append(boolean b) {
		append(String.valueOf(b));
		return this;
	}
	
	public synchronized FilteredStringBuffer append(byte b) {
		append(String.valueOf(b));
		return this;
	}
	
	public synchronized FilteredStringBuffer append(short s) {
		append(String.valueOf(s));
		return this;
	}
	
	public synchronized FilteredStringBuffer append(int i) {
		append(String.valueOf(i));
		return this;
	}
	
	public synchronized FilteredStringBuffer append(long l) {
		append(String.valueOf(l));
		return this;
	}
	
	public synchronized FilteredStringBuffer append(float f) {
		append(String.valueOf(f));
		return this;
	}
	
	public synchronized FilteredStringBuffer append(double d) {
		append(String.valueOf(d));
		return this;
	}

	@Override
	public synchronized FilteredStringBuffer append(CharSequence csq) {
		if (csq != null)
			append(csq.toString());
		else
			append(NULL);
		return this;
	}

	@Override
	public synchronized FilteredStringBuffer append(CharSequence csq, int start, int end) {
		// The whole sequence is filtered before slicing, so start and end index the filtered text,
		// whose length may differ from that of csq.
		sb.append(replace(csq), start, end);
		return this;
	}

	@Override
	public synchronized FilteredStringBuffer append(char c) {
		append(String.valueOf(c));
		return this;
	}
	
	public synchronized FilteredStringBuffer append(String s) {
		if (s != null)
			sb.append(replace(s));
		else
			sb.append(replace(NULL));
		return this;
	}
	
	public synchronized int length() {
		return sb.length();
	}

	public synchronized int capacity() {
		return sb.capacity();
	}

	public synchronized void ensureCapacity(int minimumCapacity) {
		sb.ensureCapacity(minimumCapacity);
	}

	public synchronized void trimToSize() {
		sb.trimToSize();
	}

	public synchronized void setLength(int newLength) {
		sb.setLength(newLength);
	}

	public synchronized char charAt(int index) {
		return sb.charAt(index);
	}

	public synchronized void setCharAt(int index, char ch) {
		// A single character that matches the pattern is replaced by its filtered text, which can
		// change the length. For example, with "\\s" and "__", a space at index 2 becomes two
		// characters and shifts the rest one place right.
		if (Character.toString(ch).matches(pattern))
			sb.replace(index, index+1, replace(Character.toString(ch)));
		else
			sb.setCharAt(index, ch);
	}

	public String toString() {
		return sb.toString();
	}

	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Equal contents give equal hash codes, namely 31 plus the hash of the content string;
		// pattern and replacement take no part.
		result = prime * result + ((sb == null) ? 0 : sb.toString().hashCode());
		return result;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof FilteredStringBuffer))
			return false;
		final FilteredStringBuffer other = (FilteredStringBuffer) obj;
		if (sb == null) {
			if (other.sb != null)
				return false;
		} else if (!sb.toString().equals(other.sb.toString()))
			return false;
		return true;
	}
	
	public synchronized FilteredStringBuffer delete(int start, int end) {
		sb.delete(start, end);
		return this;
	}

	public synchronized FilteredStringBuffer deleteCharAt(int index) {
		sb.deleteCharAt(index);
		return this;
	}

	public synchronized FilteredStringBuffer replace(int start, int end, String str) {
		// str is filtered before it replaces the range from start to end of the stored text.
		sb.replace(start, end, replace(str));
		return this;
	}

	public synchronized String substring(int start) {
		return sb.substring(start);
	}

	public synchronized CharSequence subSequence(int start, int end) {
		return sb.substring(start, end);
	}

	public synchronized String substring(int start, int end) {
		return sb.substring(start, end);
	}

	public synchronized FilteredStringBuffer insert(int index, char[] str, int offset, int len) {
		// As with append, offset and len index the filtered string, not the original array.
		sb.insert(index, replace(new String(str)), offset, offset + len);
		return this;
	}

	public synchronized FilteredStringBuffer insert(int offset, Object obj) {
		insert(offset, String.valueOf(obj));
		return this;
	}

	public synchronized FilteredStringBuffer insert(int offset, String str) {
		sb.insert(offset, replace(str));
		return this;
	}

	public synchronized FilteredStringBuffer insert(int offset, char[] str) {
		insert(offset, new String(str));
		return this;
	}

	public FilteredStringBuffer insert(int dstOffset, CharSequence s) {
		insert(dstOffset, s.toString());
		return this;
	}

	public synchronized FilteredStringBuffer insert(int dstOffset, CharSequence s, int start, int end) {
		sb.insert(dstOffset, replace(s), start, end);
		return this;
	}

	public FilteredStringBuffer insert(int offset, boolean b) {
		insert(offset, String.valueOf(b));
		return this;
	}

	public synchronized FilteredStringBuffer insert(int offset, char c) {
		insert(offset, Character.toString(c));
		return this;
	}

	public FilteredStringBuffer insert(int offset, int i) {
		insert(offset, Integer.toString(i));
		return this;
	}

	public FilteredStringBuffer insert(int offset, long l) {
		insert(offset, Long.toString(l));
		return this;
	}

	public FilteredStringBuffer insert(int offset, float f) {
		insert(offset, Float.toString(f));
		return this;
	}

	public FilteredStringBuffer insert(int offset, double d) {
		insert(offset, Double.toString(d));
		return this;
	}

	public int indexOf(String str) {
		// The search string is filtered first, so it can match text that was filtered on the way
		// in.
		return sb.indexOf(replace(str));
	}

	public synchronized int indexOf(String str, int fromIndex) {
		return sb.indexOf(replace(str), fromIndex);
	}

	public int lastIndexOf(String str) {
		return sb.lastIndexOf(replace(str));
	}

	public synchronized int lastIndexOf(String str, int fromIndex) {
		return sb.lastIndexOf(replace(str), fromIndex);
	}

	public synchronized FilteredStringBuffer reverse() {
		// The reversed text is not filtered again.
		sb.reverse();
		return this;
	}
	
	protected String replace(Object s) {
		// String.valueOf turns null into "null" before replaceAll runs.
		return String.valueOf(s).replaceAll(pattern, replacement);
	}
}
