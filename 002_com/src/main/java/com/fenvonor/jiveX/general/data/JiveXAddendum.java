package com.fenvonor.jiveX.general.data;

import java.io.Serializable;

/**
 * 
 * Object for handling addendums for jive result objects.
 */

public class JiveXAddendum extends JiveXResult implements Serializable {

	/** serialVersionUID */
	public static final long serialVersionUID = -9879891667631L;
	/** Prefix text. */
	private String prefix;

	/** Suffix text. */
	private String suffix;

	/** Addendum indicator. */
	private boolean append;

	/** Default constructor. */
	public JiveXAddendum() {
		super();
	}

	/**
	 * Constructor taking an existing {@link JiveXResult} object as parameter.
	 * 
	 * @param original the original {@link JiveXResult} object.
	 */
	public JiveXAddendum(final JiveXResult original) {
		// Copies only the JiveXResult fields. prefix and suffix stay null and append stays false.
		super(original);
	}

	/**
	 * Copy constructor.
	 * 
	 * @param original the original {@link JiveXAddendum} object.
	 */
	public JiveXAddendum(final JiveXAddendum original) {
		// original must be non-null, because super(original) reads its fields before the check
		// below.
		super(original);

		if (original != null) {
			this.prefix = original.prefix;
			this.suffix = original.suffix;
			this.append = original.append;
		}
	}

	/** @return the prefix. */
	public String getPrefix() {
		return prefix;
	}

	/**
	 * @param pPrefix the prefix to set.
	 */
	public void setPrefix(final String pPrefix) {
		prefix = pPrefix;
	}

	/** @return the suffix. */
	public String getSuffix() {
		return suffix;
	}

	/**
	 * @param pSuffix the suffix to set.
	 */
	public void setSuffix(final String pSuffix) {
		suffix = pSuffix;
	}

	/** @return result <code>true</code> if prefix is defined correctly. */
	public boolean hasPrefix() {
		// Blank counts as absent: null, "" or whitespace-only is not a prefix.
		return prefix != null && !"".equals(prefix.trim());
	}

	/** @return result <code>true</code> if suffix is defined correctly. */
	public boolean hasSuffix() {
		return suffix != null && !"".equals(suffix.trim());
	}

	/** @return the entire addendum text ordered by prefix, text, sufix. */
	public String getAddendumText() {
		// Example: prefix "A: ", text "x", blank suffix -> "A: x". A null text is appended as
		// "null".
		StringBuilder sb = new StringBuilder();

		if (hasPrefix()) {
			sb.append(getPrefix());
		}

		sb.append(super.getText());

		if (hasSuffix()) {
			sb.append(getSuffix());
		}

		return sb.toString();
	}

	/**
	 * @param pAppend the append to set.
	 */
	public void setAppendAddendum(boolean pAppend) {
		append = pAppend;
	}

	/** @return the append. */
	public boolean isAppend() {
		return append;
	}

	@Override
	public String toString() {
		// Adds the addendum fields after the base class output.
		StringBuilder sb = new StringBuilder(super.toString());

		sb.append(", prefix: ").append(prefix);
		sb.append(", suffix: ").append(suffix);
		sb.append(", append: ").append(append);

		return sb.toString();
	}

}
