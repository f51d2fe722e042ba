package com.fenvonor.tools.security;

import java.io.Serializable;

/**
 * A public key as the application lists it. The subclasses pass their key type (0 = PGP, 1 = X.509).
 */
public class VisusPublicKey implements Serializable {

	private static final long serialVersionUID = 1L;

	public VisusPublicKey(final int type) {
	}
}
