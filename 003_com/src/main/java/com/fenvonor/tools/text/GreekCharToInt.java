package com.fenvonor.tools.text;

import com.fenvonor.tools.lang.LowerCaseKeyHashtable;

/**
 * Util class to support ordering (sorting) of Greek alphabet characters the same way how
 * they appear in Greek alphabet, ie. a=0, b=1...s=17...
 */
public abstract class GreekCharToInt {

	/**
	 * Spelling variants map to the same index, so they compare equal. Indexes run from 0 to 23 in
	 * alphabet order.
	 */
	private static final LowerCaseKeyHashtable g2i = new LowerCaseKeyHashtable<>();
	static {
		g2i.put("alpha", Integer.valueOf(0));
		g2i.put("beta", Integer.valueOf(1));
		g2i.put("b\u00eata", Integer.valueOf(1));
		g2i.put("gamma", Integer.valueOf(2));
		g2i.put("delta", Integer.valueOf(3));
		g2i.put("epsilon", Integer.valueOf(4));
		g2i.put("zeta", Integer.valueOf(5));
		g2i.put("dz\u00eata", Integer.valueOf(5));
		g2i.put("eta", Integer.valueOf(6));
		g2i.put("\u00eata", Integer.valueOf(6));
		g2i.put("theta", Integer.valueOf(7));
		g2i.put("th\u00eata", Integer.valueOf(7));
		g2i.put("iota", Integer.valueOf(8));
		g2i.put("kappa", Integer.valueOf(9));
		g2i.put("lambda", Integer.valueOf(10));
		g2i.put("my", Integer.valueOf(11));
		g2i.put("mu", Integer.valueOf(11));
		g2i.put("ny", Integer.valueOf(12));
		g2i.put("nu", Integer.valueOf(12));
		g2i.put("xi", Integer.valueOf(13));
		g2i.put("omikron", Integer.valueOf(14));
		g2i.put("omicron", Integer.valueOf(14));	
		g2i.put("pi", Integer.valueOf(15));
		g2i.put("rho", Integer.valueOf(16));
		g2i.put("rh\u00f4", Integer.valueOf(16));
		g2i.put("sigma", Integer.valueOf(17));
		g2i.put("tau", Integer.valueOf(18));
		g2i.put("ypsilon", Integer.valueOf(19));
		g2i.put("upsilon", Integer.valueOf(19));
		g2i.put("phi", Integer.valueOf(20));
		g2i.put("chi", Integer.valueOf(21));
		g2i.put("khi", Integer.valueOf(21));
		g2i.put("psi", Integer.valueOf(22));
		g2i.put("omega", Integer.valueOf(23));
		g2i.put("om\u00e9ga", Integer.valueOf(23));		
	}
	
	/**
	 * Returns true if the given string is a member of Greek Alphabet, anything else
	 * returns false.
	 * @param g string containing Greek Alphabet character, or null
	 * @return true in case g is member of Greek Alphabet, otherwise false.
	 */
	public static boolean isGreekCharString(String g) {
		// Null gives false without a lookup.
		return g != null && g2i.containsKey(g); 
	}
	
	/**
	 * Much like normal compare where result is Grk(a1)-Grk(a2), ie. returning positive
	 * number when Grk(a1) is greater than Grk(a2), negative number when
	 * Grk(a1) is less than Grk(a2), and 0 when Grk(a1) and Grk(a2) are same.
	 * A string that is not a Greek Alphabet character counts as -1.
	 * 
	 * @param a1 String having one Greek Alphabet character, or null
	 * @param a2 String having one Greek Alphabet character, or null
	 * @return Grk(a1)-Grk(a2)
	 */
	public static int compare(String a1, String a2) {
		// Unknown or null strings count as -1, so they sort before alpha and compare equal to each
		// other. Values stay within -1..23, so the subtraction cannot overflow: compare("beta",
		// "alpha") is 1.
		int i1 = -1, i2 = -1;
		if (a1!=null && g2i.containsKey(a1)) i1 = ((Integer) g2i.get(a1)).intValue();
		if (a2!=null && g2i.containsKey(a2)) i2 = ((Integer) g2i.get(a2)).intValue();
		return i1 - i2; 
	}
	
}
