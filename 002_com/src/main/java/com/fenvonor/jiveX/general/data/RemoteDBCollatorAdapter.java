package com.fenvonor.jiveX.general.data;

import java.io.Serializable;

/**
 * The collator settings of the remote database nodes as they are configured: the locale name and
 * the {@link java.text.Collator} strength and decomposition mode. RemoteDBNodeConfigurator turns
 * them into a Collator.
 */
public class RemoteDBCollatorAdapter implements Serializable {

	private static final long serialVersionUID = 8304720516203874513L;

	private String locale;
	private int strength;
	private int decomposition;

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	/**
	 * @return One of the Collator strengths (PRIMARY .. IDENTICAL).
	 */
	public int getStrength() {
		return strength;
	}

	public void setStrength(int strength) {
		this.strength = strength;
	}

	/**
	 * @return One of the Collator decomposition modes (NO_DECOMPOSITION .. FULL_DECOMPOSITION).
	 */
	public int getDecomposition() {
		return decomposition;
	}

	public void setDecomposition(int decomposition) {
		this.decomposition = decomposition;
	}
}
