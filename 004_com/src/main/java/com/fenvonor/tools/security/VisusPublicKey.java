package com.fenvonor.tools.security;

import java.io.Serializable;

/**
 * A public key as the application lists it: its description (the user id of the key, e.g.
 * "Name (comment) &lt;address&gt;"). The subclasses pass their key type (0 = PGP, 1 = X.509).
 */
public class VisusPublicKey implements Serializable {

	private static final long serialVersionUID = 1L;

	private String description;

	public VisusPublicKey(final int type) {
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}
}
