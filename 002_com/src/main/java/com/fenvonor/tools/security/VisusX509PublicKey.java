/*
 * Key subclass that fixes its superclass type code to 1.
 */
package com.fenvonor.tools.security;

public class VisusX509PublicKey extends VisusPublicKey {

	private static final long serialVersionUID = -3770091768303698230L;

	public VisusX509PublicKey() {
		// 1 = X.509
		super(1);
	}
}
