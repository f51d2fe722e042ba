/*
 * Holds a version as major, minor and micro numbers plus a free-text extra, either parsed from a
 * delimited string or built from ints, with -1 marking an absent numeric part. Getters report an
 * absent minor or micro as 0, while toString and the other string builders leave such parts out.
 * Ordering first compares one numeric score from getCS, then walks the extras token by token,
 * ranking rc and pr markers below plain numbers, and finally falls back to Greek-letter and plain
 * string comparison. Fields are set only in constructors; the increase and decrease methods return
 * new instances.
 */
package com.fenvonor.tools.control.license.util;

import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.GreekLetters;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * Custom VisusVersionString.<BR>
 */
public class VisusVersionString implements Serializable, Comparable<VisusVersionString> {

	/**
	 * Custom serialVersionUID.
	 */
	private static final long	serialVersionUID	= -4812218275606279044L;

	/**
	 * Stays -1 only when built that way from ints, since the string constructor either parses a
	 * major or throws.
	 */
	private int					majorVersion		= -1;

	/**
	 * -1 marks an absent part; equals and hashCode use the raw value, so 1.2 and 1.2.0 are unequal
	 * although getCS scores both as 1002000.
	 */
	private int					minorVersion		= -1;

	/**
	 * Same -1 convention as minorVersion; string parsing may also set it to 0 when the micro token
	 * does not parse, as in "1.4.x".
	 */
	private int					microVersion		= -1;

	/**
	 * Starts as "" so string-built versions without extra text keep a non-null value, which
	 * toString dereferences.
	 */
	private String				versionExtra		= "";

	/**
	 * Splits on any of the delimiter characters and picks a layout from the token count. Parse
	 * failures of major or minor surface as NumberFormatException, a subclass of
	 * IllegalArgumentException.
	 */
	public VisusVersionString(String versionString, String delimiters) throws IllegalArgumentException {

		int numberOfArguments = 0;

		String token = "";

		try {
			StringTokenizer tokenizer = new StringTokenizer(versionString, delimiters);
			// Counted before any token is taken, so the fixed-count branches below can pull tokens
			// without checking hasMoreTokens.
			numberOfArguments = tokenizer.countTokens();

			token = (numberOfArguments > 0) ? tokenizer.nextToken() : "";

			// An empty string, or one made only of delimiters such as "..", yields no tokens and
			// is rejected.
			if (numberOfArguments == 0) {

				throw new IllegalArgumentException("ERROR: Too few Arguments");

			} else if (numberOfArguments == 1) {
				try {
					// One token: "3 beta" gives major 3 and extra "beta", while "3beta" fails to
					// parse and the exception propagates.
					if (token.indexOf(' ') == -1) {

						majorVersion = Integer.parseInt(token);

					} else {

						majorVersion = Integer.parseInt(token.substring(0, token.indexOf(' ')));

						versionExtra = token.substring(token.indexOf(' ') + 1);

					}
				} catch (Exception e) {
					throw e;
				}
			} else if (numberOfArguments == 2) {

				majorVersion = Integer.parseInt(token);

				// Two tokens: the second may carry a space-separated tag, so "2.5 rc1" gives major
				// 2, minor 5 and extra "rc1".
				token = tokenizer.nextToken();
				try {
					if (token.indexOf(' ') == -1) {

						minorVersion = Integer.parseInt(token);

					} else {

						minorVersion = Integer.parseInt(token.substring(0, token.indexOf(' ')));

						versionExtra = token.substring(token.indexOf(' ') + 1);

					}
				} catch (Exception e) {
					throw e;
				}
			} else if (numberOfArguments == 3) {

				majorVersion = Integer.parseInt(token);

				minorVersion = Integer.parseInt(tokenizer.nextToken());

				token = tokenizer.nextToken();

				// Three tokens: a space wins over an underscore as the tag separator, and an
				// unparsable micro becomes 0 instead of failing. "1.4.7_beta" gives micro 7 and
				// extra "beta"; "1.4.7_2 rc" splits at the space, "7_2" fails, so micro is 0 and
				// extra "rc".
				if (token.indexOf(' ') != -1) {

					try {
						microVersion = Integer.parseInt(token.substring(0, token.indexOf(' ')));
					} catch (Exception e) {
						microVersion = 0;
					}

					versionExtra = token.substring(token.indexOf(' ') + 1);

				} else if (token.indexOf('_') != -1) {

					try {
						microVersion = Integer.parseInt(token.substring(0, token.indexOf('_')));
					} catch (Exception e) {
						microVersion = 0;
					}

					versionExtra = token.substring(token.indexOf('_') + 1);

				} else {
					try {
						microVersion = Integer.parseInt(token);
					} catch (NumberFormatException e) {
						microVersion = 0;
					}
				}
			} else if (numberOfArguments == 4) {

				majorVersion = Integer.parseInt(token);

				minorVersion = Integer.parseInt(tokenizer.nextToken());

				token = tokenizer.nextToken();

				try {
					microVersion = Integer.parseInt(token);
				} catch (Exception e) {
					microVersion = 0;
				}

				versionExtra = tokenizer.nextToken();
			} else {

				majorVersion = Integer.parseInt(token);

				minorVersion = Integer.parseInt(tokenizer.nextToken());

				token = tokenizer.nextToken();

				try {
					microVersion = Integer.parseInt(token);
				} catch (Exception e) {
					microVersion = 0;
				}

				versionExtra = tokenizer.nextToken();

				// Five or more tokens: everything after the micro is joined with single spaces, so
				// "1.2.3.4.5" gives extra "4 5".
				try {
					while (tokenizer.hasMoreTokens()) {

						versionExtra += " " + tokenizer.nextToken();

					}
				} catch (Exception e) {
					throw e;
				}
			}
		} catch (Exception e) {
			throw e;
		}
	}

	public VisusVersionString(String versionString) throws IllegalArgumentException {
		// With "." as the only delimiter, a space stays inside its token, so "1.2.3 beta" keeps "3
		// beta" as the third token.
		this(versionString, ".");
	}

	/**
	 * Stores the parts as given without range or null checks; -1 marks a part as absent, which the
	 * shorter constructors below pass for the parts they omit.
	 */
	public VisusVersionString(int majorVersion, int minorVersion, int microVersion, String versionExtra) {

		this.majorVersion = majorVersion;

		this.minorVersion = minorVersion;

		this.microVersion = microVersion;

		this.versionExtra = versionExtra;

	}

	public VisusVersionString(int majorVersion, int minorVersion, int microVersion) {

		this(majorVersion, minorVersion, microVersion, "");

	}

	public VisusVersionString(int majorVersion, int minorVersion, String versionExtra) {

		this(majorVersion, minorVersion, -1, versionExtra);

	}

	public VisusVersionString(int majorVersion, int minorVersion) {

		this(majorVersion, minorVersion, -1, "");

	}

	public VisusVersionString(int majorVersion, String versionExtra) {

		this(majorVersion, -1, -1, versionExtra);

	}

	public VisusVersionString(int majorVersion) {

		this(majorVersion, -1, -1, "");

	}

	public static VisusVersionString noExtra(String versionString) {

		VisusVersionString ret = null;

		try {
			if (versionString == null) {

				return null;

			} else {

				// Null input gives null, and parse errors from the string constructor propagate to
				// the caller.
				ret = new VisusVersionString(versionString);

				return noExtra(ret);

			}
		} catch (IllegalArgumentException e) {

			throw e;

		}

	}

	public static VisusVersionString noExtra(VisusVersionString version) {

		VisusVersionString ret = null;

		try {
			if (version == null) {

				return null;

			} else {

				// Goes through the getters, which turn an absent minor or micro into 0, so "1.2
				// beta" becomes 1.2.0 and prints as "1.2.0", not "1.2".
				ret = new VisusVersionString(version.getMajorVersion(), version.getMinorVersion(), version.getMicroVersion());

			}
		} catch (IllegalArgumentException e) {

			throw e;

		}

		return ret;
	}

	public int getMajorVersion() {

		return majorVersion;

	}

	public VisusVersionString increaseMajorVersion() {

		// Uses the raw fields, so absent parts stay absent, but the three-part constructor drops
		// the extra: "1.2 rc1" becomes "2.2".
		return new VisusVersionString(majorVersion + 1, minorVersion, microVersion);

	}

	public VisusVersionString decreaseMajorVersion() {

		// Clamps at 0, so decreasing major 0 keeps 0; the extra is dropped as in
		// increaseMajorVersion.
		return new VisusVersionString(java.lang.Math.max(majorVersion - 1, 0), minorVersion, microVersion);

	}

	public int getMinorVersion() {

		try {
			// Maps the -1 absent marker to 0, so getCS and noExtra treat "1" like "1.0".
			return (minorVersion != -1) ? minorVersion : 0;
		} catch (IllegalArgumentException e) {

			throw e;

		}

	}

	public VisusVersionString increaseMinorVersion() {

		return new VisusVersionString(majorVersion, minorVersion + 1, microVersion);

	}

	public VisusVersionString decreaseMinorVersion() {

		return new VisusVersionString(majorVersion, java.lang.Math.max(minorVersion - 1, 0), microVersion);

	}

	public int getMicroVersion() {

		try {
			return (microVersion != -1) ? microVersion : 0;
		} catch (IllegalArgumentException e) {

			throw e;

		}

	}

	public VisusVersionString increaseMicroVersion() {

		// On an absent micro, -1 + 1 gives 0, so "1.2" becomes "1.2.0".
		return new VisusVersionString(majorVersion, minorVersion, microVersion + 1);

	}

	public VisusVersionString decreaseMicroVersion() {

		// On an absent micro, max(-2, 0) gives 0, so decreasing "1.2" also yields "1.2.0" rather
		// than keeping the part absent.
		return new VisusVersionString(majorVersion, minorVersion, java.lang.Math.max(microVersion - 1, 0));

	}

	public String getVersionExtra() {

		return versionExtra;

	}

	/**************************************************************************************************************************************************************************/
	public int getCS() {
		// Packs the numeric parts into one int, so 2.5.13 scores 2005013. Scores stay in order
		// only while minor and micro are below 1000; for example, 1.1000.0 and 2.0.0 both score
		// 2000000.
		return getMajorVersion() * 1000000 + getMinorVersion() * 1000 + getMicroVersion();
	}

	/**
	 * Returns a signed difference of any size, not just -1, 0 or 1. Numeric scores decide first,
	 * and extras are consulted only when the scores tie.
	 */
	public int compareVersion(VisusVersionString otherVersionString) {

		try {

			int thisCS = getCS();

			int otherCS = otherVersionString.getCS();

			if (thisCS != otherCS) {

				return thisCS - otherCS;

			}

			// When StringTool.isDefined rejects both extras the versions compare equal; if only
			// one is defined, the token loop below still runs.
			if (!StringTool.isDefined(versionExtra) && !StringTool.isDefined(otherVersionString.getVersionExtra())) {

				return 0;

			}

		} catch (Exception e) {

			throw e;

		}

		try {

			// Extras are lower-cased and split on whitespace, so "RC1" and "rc1" score alike; once
			// one side runs out of tokens, its part is "" and scores 0.
			StringTokenizer thisVSTokenizer = new StringTokenizer(versionExtra.toLowerCase());

			StringTokenizer otherVSTokenizer = new StringTokenizer(otherVersionString.getVersionExtra().toLowerCase());

			String thisVsPart = "";

			String otherVsPart = "";

			while (thisVSTokenizer.hasMoreTokens() || otherVSTokenizer.hasMoreTokens()) {

				thisVsPart = "";

				otherVsPart = "";

				int thisTokenCS = 0;

				int otherTokenCS = 0;

				if (thisVSTokenizer.hasMoreTokens()) {

					thisVsPart = thisVSTokenizer.nextToken();

				}

				if (otherVSTokenizer.hasMoreTokens()) {

					otherVsPart = otherVSTokenizer.nextToken();

				}

				boolean thisRC = false;

				boolean otherRC = false;

				boolean thisPR = false;

				boolean otherPR = false;

				// The rc flag is read before the erase calls, while pr is looked for only after
				// "build" and "rc" are erased.
				if (thisVsPart.indexOf("rc") != -1) {

					thisRC = true;
				}

				thisVsPart = StringTool.eraseString(thisVsPart, "build");

				thisVsPart = StringTool.eraseString(thisVsPart, "rc");

				thisVsPart = thisVsPart.trim();

				if (thisVsPart.indexOf("pr") != -1) {

					thisVsPart = StringTool.eraseString(thisVsPart, "pr");

					thisVsPart = thisVsPart.trim();

					thisPR = true;

				}

				if (otherVsPart.indexOf("rc") != -1) {

					otherRC = true;
				}

				otherVsPart = StringTool.eraseString(otherVsPart, "build");

				otherVsPart = StringTool.eraseString(otherVsPart, "rc");

				otherVsPart = otherVsPart.trim();

				if (otherVsPart.indexOf("pr") != -1) {

					otherVsPart = StringTool.eraseString(otherVsPart, "pr");

					otherVsPart = otherVsPart.trim();

					otherPR = true;

				}

				// parseInt could throw NumberFormatException; the value then stays 0
				try {
					thisTokenCS = Integer.parseInt(thisVsPart);
				} catch (Exception e) {
				}

				try {
					otherTokenCS = Integer.parseInt(otherVsPart);
				} catch (Exception e) {
				}

				try {
					// Markers lower a token's score: rc subtracts 100 and pr subtracts 10000, so a
					// pr token ranks below an rc token, which ranks below a plain number. If
					// erasing leaves "1" from "rc1", it scores -99 against 0 for a missing token,
					// so "1.0 rc1" sorts before "1.0".
					if (thisRC) {

						thisTokenCS -= 100;
					}
				} catch (Exception e) {

					throw e;
				}

				try {
					if (thisPR) {

						thisTokenCS -= 10000;
					}
				} catch (Exception e) {

					throw e;
				}

				try {
					if (otherRC) {

						otherTokenCS -= 100;
					}
				} catch (Exception e) {

					throw e;
				}

				try {
					if (otherPR) {

						otherTokenCS -= 10000;
					}
				} catch (Exception e) {

					throw e;
				}

				// The first token pair with different scores decides the result.
				if (thisTokenCS != otherTokenCS) {

					return (thisTokenCS - otherTokenCS);

				}

				// Greek letters are tested on the whole extras, not on the current tokens. The
				// result is returned even when it is 0, so later tokens are then not compared.
				if (GreekLetters.containsLetter(versionExtra.trim()) && GreekLetters.containsLetter(otherVersionString.getVersionExtra().trim())) {

					return GreekLetters.compareLetters(versionExtra.trim(), otherVersionString.getVersionExtra().trim());

				}

			}

		} catch (Exception e) {
		}

		// Reached when all token pairs tie without a Greek-letter decision, or when the loop threw
		// and its empty catch swallowed the exception. An undefined extra then ranks after a
		// defined one, so "1.0" follows "1.0 beta"; two defined extras compare as trimmed,
		// case-sensitive strings.
		try {
			if (!StringTool.isDefined(versionExtra)) {

				return 1;

			}

			if (!StringTool.isDefined(otherVersionString.getVersionExtra())) {

				return -1;

			}

			return versionExtra.trim().compareTo(otherVersionString.getVersionExtra().trim());

		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public String toString() {

		StringBuilder builder = new StringBuilder(16);
		try {
			builder.append(majorVersion);

			if (minorVersion != -1) {

				builder.append(".").append(minorVersion);

			}

			if (microVersion != -1) {

				builder.append(".").append(microVersion);

			}

			if (!versionExtra.equals("")) {

				if (StringTool.isInteger(versionExtra)) {

					builder.append(".");

				} else {

					builder.append(" ");

				}

				builder.append(versionExtra);

			}
		} catch (IllegalArgumentException e) {
			throw e;

		}

		return builder.toString();

	}

	@Override
	public int compareTo(VisusVersionString o) {
		return compareVersion(o);
	}

	@Override
	public int hashCode() {
		// Hashes the same raw fields that equals compares, which keeps the two consistent with
		// each other.
		try {
			final int prime = 31;
			int result = 1;
			result = prime * result + majorVersion;
			result = prime * result + microVersion;
			result = prime * result + minorVersion;
			result = prime * result + ((versionExtra == null) ? 0 : versionExtra.hashCode());
			return result;
		} catch (IllegalArgumentException e) {
			throw e;
		}
	}

	@Override
	public boolean equals(Object obj) {
		try {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (!(obj instanceof VisusVersionString)) {
				return false;
			}
			VisusVersionString other = (VisusVersionString) obj;
			if (majorVersion != other.majorVersion) {
				return false;
			}
			if (microVersion != other.microVersion) {
				return false;
			}
			if (minorVersion != other.minorVersion) {
				return false;
			}
			if (versionExtra == null) {
				if (other.versionExtra != null) {
					return false;
				}
			} else if (!versionExtra.equals(other.versionExtra)) {
				return false;
			}
			return true;
		} catch (IllegalArgumentException e) {
			throw e;
		}
	}

	public static int compareVersions(String version1, String version2) {
		// A null string counts as version 0 with minor and micro absent, while a non-null string
		// that fails to parse throws.
		VisusVersionString v1 = null;
		if (version1 != null) {
			v1 = new VisusVersionString(version1);
		} else {
			v1 = new VisusVersionString(0);
		}
		VisusVersionString v2 = null;
		if (version2 != null) {
			v2 = new VisusVersionString(version2);
		} else {
			v2 = new VisusVersionString(0);
		}
		return v1.compareTo(v2);
	}

	public String getVersionWhereExtraIsNumber() {
		StringBuilder builder = new StringBuilder(16);
		try {
			builder.append(majorVersion);
			if (minorVersion != -1) {
				builder.append(".").append(minorVersion);
			}
			if (microVersion != -1) {
				builder.append(".").append(microVersion);
			}
			if (StringTool.isInteger(versionExtra)) {
				builder.append(".");
				builder.append(versionExtra);
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}
		return builder.toString();
	}

	/**
	 * Returns a String representation of this version WITHOUT the extra
	 * information tag.
	 * 
	 * @return String
	 */
	public String getVersionWithoutExtra() {
		// Unlike noExtra(...).toString(), absent parts stay omitted here, so "1.2 beta" gives
		// "1.2", not "1.2.0".
		StringBuilder builder = new StringBuilder();
		try {
			builder.append(majorVersion);
			if (minorVersion != -1) {
				builder.append(".").append(minorVersion);
			}
			if (microVersion != -1) {
				builder.append(".").append(microVersion);
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}
		return builder.toString();
	}

	/**
	 * Returns true if this version is before the given version, false otherwise
	 * 
	 * @param other
	 *            VisusVersionString
	 * @return boolean
	 */
	public boolean before(VisusVersionString other) {
		try {
			// compareTo may return any magnitude, so only its sign is tested here and in after.
			return compareTo(other) < 0;
		} catch (IllegalArgumentException e) {
			throw e;
		}
	}

	/**
	 * Returns true if this version is after the given version, false otherwise
	 * 
	 * @param other
	 *            VisusVersionString
	 * @return boolean
	 */
	public boolean after(VisusVersionString other) {
		try {
			return compareTo(other) > 0;
		} catch (IllegalArgumentException e) {
			throw e;
		}
	}

	/****************************************************************************************************************************************************************/

}
