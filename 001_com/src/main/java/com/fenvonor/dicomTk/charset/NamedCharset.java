package com.fenvonor.dicomTk.charset;

import java.nio.charset.Charset;
import java.util.Objects;

/**
 * A {@link SpecificCharset} given by its (0008,0005) name and the java {@link Charset} that maps
 * its characters. The default repertoire has no name (null).
 */
public class NamedCharset implements SpecificCharset {

	/** the (0008,0005) name, null for the default repertoire */
	private final String name;

	/** the java charset used for mapping */
	private final Charset charset;

	/**
	 * @param name the (0008,0005) name of the character set, null for the default repertoire
	 * @param charset the java charset that maps the characters of this set
	 */
	NamedCharset(String name, Charset charset) {
		this.name = name;
		this.charset = Objects.requireNonNull(charset);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Charset getCharset() {
		return charset;
	}

	/**
	 * Orders by name; the default repertoire (no name) comes first.
	 */
	@Override
	public int compareTo(SpecificCharset other) {
		String otherName = other.getName();
		if (name == null) {
			return (otherName == null) ? 0 : -1;
		}
		return (otherName == null) ? 1 : name.compareTo(otherName);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		NamedCharset other = (NamedCharset) obj;
		return Objects.equals(name, other.name) && charset.equals(other.charset);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, charset);
	}

	@Override
	public String toString() {
		return "Charset " + name + " (" + charset.name() + ")";
	}
}
