package com.fenvonor.tools.security;

import java.io.Serializable;

/**
 * A public key as the application lists it: its type (0 = PGP, 1 = X.509) and its description
 * (the user id of the key, e.g. "Name (comment) &lt;address&gt;").
 */
public class VisusPublicKey implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int TYPE_PGP = 0;
	public static final int TYPE_X509 = 1;

	private final int type;

	private String description;

	public VisusPublicKey(final int type) {
		this.type = type;
	}

	/**
	 * @return {@link #TYPE_PGP} or {@link #TYPE_X509}
	 */
	public int getType() {
		return type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}
}
