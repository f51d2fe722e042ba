package com.fenvonor.tools.security.pgp;

import com.fenvonor.tools.security.VisusPublicKey;

/**
 * This Class extends VisusPublicKey for use with PGP public
 * keys and add the feature of a fingerprint,
 * usefule for verification of the public Key.
 */
public class VisusPGPPublicKey extends VisusPublicKey {

		private static final long serialVersionUID = 4711045336903106255L;

		/** Key Fingerprint, used for verification of the key */
		private String fingerprint = null;
		
		
		public VisusPGPPublicKey() {
			super(0);
		}
		
	
		
		public String getFingerprint() {
			return fingerprint;
		}


		public void setFingerprint(String fingerprint) {
			this.fingerprint = fingerprint;
		}

		
		
		/**
		 * Returns the description text before the first "(" or, if there is none, before the first
		 * "<", trimmed. For example, "Name (note) <box@host>" gives "Name". Returns null when the
		 * description is null or blank.
		 */
		public final String getName() {
			String z = getDescription();
			if (z == null || z.trim().length() <= 0) return null;
			int p = z.indexOf("(");
			if (p >= 0) return z.substring(0, p).trim();
			p = z.indexOf("<");
			if (p >= 0) return z.substring(0, p).trim();
			return z.trim();
		}
		
		
		
		/**
		 * Returns the trimmed text between the first "<" and the first ">". Returns null when
		 * either is missing or ">" comes before "<".
		 */
		public final String getAddress() {
			String z = getDescription();
			if (z == null || z.trim().length() <= 0) return null;
			int p1 = z.indexOf("<");
			int p2 = z.indexOf(">");
			if (p1 < 0 || p2 <= p1) return null;
			return z.substring(p1+1, p2).trim();
		}
		
		
		
		/**
		 * Returns the trimmed text between the first "(" and the first ")", under the same null
		 * rules as getAddress.
		 */
		public final String getComment() {
			String z = getDescription();
			if (z == null || z.trim().length() <= 0) return null;
			int p1 = z.indexOf("(");
			int p2 = z.indexOf(")");
			if (p1 < 0 || p2 <= p1) return null;
			return z.substring(p1+1, p2).trim();
		}
		
		
}
