package com.fenvonor.dicomTk.charset;

import com.fenvonor.tools.lang.ObjectHelper;

/**
 * An {@code EscapedCharset} is a {@link NamedCharset} that uses the extension mechanism with escape
 * sequences.
 * <p />
 * An {@code EscapedCharset} will always have an {@link #getEscSequence() EscSequence} instance to handle
 * special characters of that set.
 */
public final class EscapedCharset extends NamedCharset {
	/**
	 * The escape sequence to handle all characters of this set using an escape sequence.
	 */
	private final EscSequence escSequence;

	/**
	 * Creates a {@link NamedCharset} using the special {@code charsetName} and
	 * the {@link EscSequence} for the character mapping of this charset.
	 *
	 * @param charsetName real name of the character set.
	 * @param escSequence defines the used escape sequence that is relevant for this charset.
	 */
	EscapedCharset(String charsetName, EscSequence escSequence) {
		// super must come first, so a null escSequence fails here with a NullPointerException
		// before requireNonNull runs. The Java charset of this set is always the one of its escape
		// sequence.
		super(charsetName, escSequence.getCharset());
		this.escSequence = ObjectHelper.requireNonNull(escSequence);
	}

	/**
	 * @return an {@code EscSequence} that will be used to map the characters of this charset.
	 */
	final EscSequence getEscSequence() { return escSequence; }

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(super.toString());
		sb.append(", ESC Sequence = ").append(getEscSequence());
		return sb.toString();
	}
}
