/*
 * Holds a version as major, minor and micro numbers plus a free-text extra, built either by
 * splitting a delimited string or from ints, with -1 marking an absent number. Ordering first
 * compares the packed number from getCS. Only on a tie does it look at the extra text, where
 * numeric tokens, release-candidate and pre-release markers, Greek-letter names and finally plain
 * text decide. The increase and decrease methods never change the instance; they return a new one
 * built from the three numbers alone, so the extra text is not carried over.
 */
package com.fenvonor.tools.control.license.util;

import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.GreekCharToInt;

import java.io.Serializable;
import java.util.StringTokenizer;

public class VisusVersionString implements Serializable, Comparable<VisusVersionString> {

	private static final long serialVersionUID = -4812218275606279044L;

	/**
	 * -1 marks a number that was not given; toString leaves such minor and micro parts out, while
	 * getMinorVersion and getMicroVersion report them as 0.
	 */
	private int majorVersion = -1;

	private int minorVersion = -1;

	private int microVersion = -1;

	private String versionExtra = "";

	/**
	 * The token count picks how the parts are read, so "1.2.3.4.5" with delimiter "." yields 1, 2,
	 * 3 and extra "4 5". Major and minor must parse as ints, or Integer.parseInt throws a
	 * NumberFormatException, which is itself an IllegalArgumentException; an unreadable micro
	 * number falls back to 0.
	 */
	public VisusVersionString(String versionString, String delimiter) throws IllegalArgumentException {
		int toknum = 0;
		String tmpTok = "";
		StringTokenizer toks = new StringTokenizer(versionString, delimiter);
		toknum = toks.countTokens();
		// An empty string, or one made only of delimiters, gives no tokens.
		if (toknum == 0) {
			throw new IllegalArgumentException("ERROR: Too few Arguments");
		}
		tmpTok = toks.nextToken();
		// With one or two tokens, a space inside the last token splits off the extra, e.g. "5
		// beta" gives major 5 and extra "beta".
		if (toknum == 1) {
			if (tmpTok.indexOf(' ') == -1) {
				majorVersion = Integer.parseInt(tmpTok);
			} else {
				majorVersion = Integer.parseInt(tmpTok.substring(0, tmpTok.indexOf(' ')));
				versionExtra = tmpTok.substring(tmpTok.indexOf(' ') + 1);
			}
		} else if (toknum == 2) {
			majorVersion = Integer.parseInt(tmpTok);
			tmpTok = toks.nextToken();
			if (tmpTok.indexOf(' ') == -1) {
				minorVersion = Integer.parseInt(tmpTok);
			} else {
				minorVersion = Integer.parseInt(tmpTok.substring(0, tmpTok.indexOf(' ')));
				versionExtra = tmpTok.substring(tmpTok.indexOf(' ') + 1);
			}
		} else if (toknum == 3) {
			majorVersion = Integer.parseInt(tmpTok);
			tmpTok = toks.nextToken();
			minorVersion = Integer.parseInt(tmpTok);
			tmpTok = toks.nextToken();
			// In the third token a space or, failing that, an underscore splits off the extra, so
			// "1.2.3_rc1" gives micro 3 and extra "rc1".
			if (tmpTok.indexOf(' ') != -1) {
				try {
					microVersion = Integer.parseInt(tmpTok.substring(0, tmpTok.indexOf(' ')));
				} catch (Exception e) {
					microVersion = 0;
				}
				versionExtra = tmpTok.substring(tmpTok.indexOf(' ') + 1);
			} else if (tmpTok.indexOf('_') != -1) {
				try {
					microVersion = Integer.parseInt(tmpTok.substring(0, tmpTok.indexOf('_')));
				} catch (Exception e) {
					microVersion = 0;
				}
				versionExtra = tmpTok.substring(tmpTok.indexOf('_') + 1);
			} else {
				try {
					microVersion = Integer.parseInt(tmpTok);
				} catch (NumberFormatException e) {
					microVersion = 0;
				}
			}
		} else if (toknum == 4) {
			majorVersion = Integer.parseInt(tmpTok);
			tmpTok = toks.nextToken();
			minorVersion = Integer.parseInt(tmpTok);
			tmpTok = toks.nextToken();
			try {
				microVersion = Integer.parseInt(tmpTok);
			} catch (Exception e) {
				microVersion = 0;
			}
			tmpTok = toks.nextToken();
			versionExtra = tmpTok;
		} else {
			majorVersion = Integer.parseInt(tmpTok);
			tmpTok = toks.nextToken();
			minorVersion = Integer.parseInt(tmpTok);
			tmpTok = toks.nextToken();
			try {
				microVersion = Integer.parseInt(tmpTok);
			} catch (Exception e) {
				microVersion = 0;
			}
			tmpTok = toks.nextToken();
			versionExtra = tmpTok;
			// Tokens past the fourth are joined with single spaces, so the original delimiters
			// between them are not kept.
			while (toks.hasMoreTokens()) {
				versionExtra = versionExtra + " " + toks.nextToken();
			}
		}
	} // VisusVersionString(String versionString, String delimiter)

	public VisusVersionString(String versionString) throws IllegalArgumentException {
		this(versionString, ".");
	} // VisusVersionString(String versionString)

	public VisusVersionString(int majorVersion, int minorVersion, int microVersion, String versionExtra) {
		this.majorVersion = majorVersion;
		this.minorVersion = minorVersion;
		this.microVersion = microVersion;
		this.versionExtra = versionExtra;
	} // VisusVersionString(int majorVersion, int minorVersion, int
		// microVersion, String versionExtra)

	public VisusVersionString(int majorVersion, int minorVersion, int microVersion) {
		this(majorVersion, minorVersion, microVersion, "");
	} // VisusVersionString(int majorVersion, int minorVersion, int
		// microVersion)

	public VisusVersionString(int majorVersion, int minorVersion, String versionExtra) {
		this(majorVersion, minorVersion, -1, versionExtra);
	} // VisusVersionString(int majorVersion, int minorVersion, String
		// versionExtra)

	public VisusVersionString(int majorVersion, int minorVersion) {
		this(majorVersion, minorVersion, -1, "");
	} // VisusVersionString(int majorVersion, int minorVersion)

	public VisusVersionString(int majorVersion, String versionExtra) {
		this(majorVersion, -1, -1, versionExtra);
	} // VisusVersionString(int majorVersion, String versionExtra)

	public VisusVersionString(int majorVersion) {
		this(majorVersion, -1, -1, "");
	} // VisusVersionString(int majorVersion)

	/**
	 * getMajorVersion
	 * 
	 * @return int
	 */
	public int getMajorVersion() {
		return majorVersion;
	} // getMajorVersion()

	public VisusVersionString increaseMajorVersion() {
		return new VisusVersionString(majorVersion + 1, minorVersion, microVersion);
	} // increaseMajorVersion()

	public VisusVersionString decreaseMajorVersion() {
		return new VisusVersionString(Math.max(majorVersion - 1, 0), minorVersion, microVersion);
	} // decreaseMajorVersion()

	/**
	 * getMinorVersion
	 * 
	 * @return int
	 */
	public int getMinorVersion() {
		return (minorVersion != -1) ? minorVersion : 0;
	} // getMinorVersion()

	public VisusVersionString increaseMinorVersion() {
		// Incrementing an absent minor of -1 gives 0, so new
		// VisusVersionString(1).increaseMinorVersion() prints as "1.0".
		return new VisusVersionString(majorVersion, minorVersion + 1, microVersion);
	} // increaseMinorVersion()

	public VisusVersionString decreaseMinorVersion() {
		// Clamping at 0 turns an absent -1 into 0 rather than -2, so the part then shows up in
		// toString.
		return new VisusVersionString(majorVersion, Math.max(minorVersion - 1, 0), microVersion);
	} // decreaseMinorVersion()

	/**
	 * getMicroVersion
	 * 
	 * @return int
	 */
	public int getMicroVersion() {
		return (microVersion != -1) ? microVersion : 0;
	} // getMicroVersion()

	public VisusVersionString increaseMicroVersion() {
		return new VisusVersionString(majorVersion, minorVersion, microVersion + 1);
	} // increaseMicroVersion()

	public VisusVersionString decreaseMicroVersion() {
		return new VisusVersionString(majorVersion, minorVersion, Math.max(microVersion - 1, 0));
	} // decreaseMicroVersion()

	/**
	 * getVersionExtra
	 * 
	 * @return String
	 */
	public String getVersionExtra() {
		return versionExtra;
	} // getVersionExtra()

	/**
	 * compareVersion
	 * 
	 * @param verStr
	 *            VisusVersionString
	 * @return int negativ: kleiner, 0: gleich, positiv: groesser
	 */
	public int compareVersion(VisusVersionString verStr) {
		// Packed numbers decide first: 1.2.3 packs to 1002003 and 1.10 to 1010000, so 1.2.3 sorts
		// lower.
		int thisCS = getCS();
		int otherCS = verStr.getCS();

		if (thisCS != otherCS) {
			return thisCS - otherCS;
		}

		if (!StringTool.isDefined(versionExtra) && !StringTool.isDefined(verStr.getVersionExtra())) {
			return 0;
		}

		// Both extras are lower-cased, split on whitespace and compared token by token, with a
		// side that has run out counting as an empty token. Any exception here is swallowed, and
		// the text rules after the loop decide.
		try {
			StringTokenizer thisTok = new StringTokenizer(versionExtra.toLowerCase());
			StringTokenizer otherTok = new StringTokenizer(verStr.getVersionExtra().toLowerCase());

			while (thisTok.hasMoreTokens() || otherTok.hasMoreTokens()) {
				String thisTestString = "";
				String otherTestString = "";
				int thisI = 0;
				int otherI = 0;

				if (thisTok.hasMoreTokens()) {
					thisTestString = thisTok.nextToken();
				}
				if (otherTok.hasMoreTokens()) {
					otherTestString = otherTok.nextToken();
				}

				boolean thisIsPre = false;
				// "rc" is detected before it is erased; after "build" and "rc" are erased, a
				// remaining "pr" marks a pre-release and is erased too.
				boolean thisIsRC = (thisTestString.indexOf("rc") != -1);
				thisTestString = StringTool.eraseString(thisTestString, "build");
				thisTestString = StringTool.eraseString(thisTestString, "rc").trim();
				if (thisTestString.indexOf("pr") != -1) {
					thisTestString = StringTool.eraseString(thisTestString, "pr").trim();
					thisIsPre = true;
				}

				boolean otherIsPre = false;
				boolean otherIsRC = (otherTestString.indexOf("rc") != -1);
				otherTestString = StringTool.eraseString(otherTestString, "build");
				otherTestString = StringTool.eraseString(otherTestString, "rc").trim();
				if (otherTestString.indexOf("pr") != -1) {
					otherTestString = StringTool.eraseString(otherTestString, "pr").trim();
					otherIsPre = true;
				}

				// A token that still is not a number keeps the value 0, so a bare word or "build"
				// alone scores 0.
				try {
					thisI = Integer.parseInt(thisTestString);
				} catch (Exception ex2) {
				}
				try {
					otherI = Integer.parseInt(otherTestString);
				} catch (Exception ex2) {
				}

				// release candidates and pre-releases rank below plain builds
				if (thisIsRC) {
					// With these offsets "rc2" scores -98 and "pr3" scores -9997, both below a
					// plain "3".
					thisI = thisI - 100;
				}
				if (thisIsPre) {
					thisI = thisI - 10000;
				}
				if (otherIsRC) {
					otherI = otherI - 100;
				}
				if (otherIsPre) {
					otherI = otherI - 10000;
				}

				if (thisI != otherI) {
					return thisI - otherI;
				}

				// Reached only when the token pair scored equal; if GreekCharToInt recognises both
				// whole extras, its compare result is returned instead of reading further tokens.
				if ((GreekCharToInt.isGreekCharString(versionExtra.trim()) && GreekCharToInt.isGreekCharString(verStr
						.getVersionExtra().trim()))) {
					return GreekCharToInt.compare(versionExtra.trim(), verStr.getVersionExtra().trim());
				}
			}
		} catch (Exception ex) {
		}

		// All tokens tied: an absent extra ranks above a present one, so a release without extra
		// text sorts after a tagged one whose tokens scored the same.
		if (!StringTool.isDefined(versionExtra)) {
			return 1;
		}

		if (!StringTool.isDefined(verStr.getVersionExtra())) {
			return -1;
		}

		// As a last resort, the trimmed original extras are compared lexically and
		// case-sensitively.
		return versionExtra.trim().compareTo(verStr.getVersionExtra().trim());

	} // compareVersion(VisusVersionString verStr)

	/**
	 * toString
	 * 
	 * @return String
	 */
	@Override
	public String toString() {
		StringBuilder temp = new StringBuilder(16); // kapaziaet fuer ca. 6-7
													// Ziffern
		temp.append(majorVersion);

		// A version built from two numbers therefore prints as "1.2".
		if (minorVersion != -1) {
			temp.append(".").append(minorVersion);
		}
		if (microVersion != -1) {
			temp.append(".").append(microVersion);
		}
		if (!versionExtra.equals("")) {
			if (StringTool.isInteger(versionExtra)) {
				temp.append(".");
			} else {
				temp.append(" ");
			}
			temp.append(versionExtra);
		}
		return temp.toString();

	} // toString()

	/**
	 * Gibt eine eindeutige Vergleichszahl zurueck. Das Schema ist:
	 * majorVersion*1.000.000 minorVersion*1.000 microVersion*1
	 * 
	 * @return int
	 */
	public int getCS() {
		int temp = 0;
		// Absent parts count as 0 through the getters, so 2.5 packs to 2005000. The order holds
		// only while minor and micro stay below 1000 and major is at most 2147, so the product
		// fits an int.
		temp = getMajorVersion() * 1000000;
		temp += getMinorVersion() * 1000;
		temp += getMicroVersion();
		return temp;
	}

	// Comparable
	@Override
	public int compareTo(VisusVersionString o) {
		// Natural ordering, so sorting and sorted collections follow the same rules as
		// compareVersion.
		return this.compareVersion(o);
	}

} // class VisusVersionString
