/*
 * Parses configuration strings that start with "//" into DicomTagPath objects. read removes the
 * prefix and splits the rest on "/". When the text contains "@", readWithCondition rejoins
 * segments that belong to one condition. Each segment goes through readPart and readPartMatch,
 * which split it into a leading "(xxxx,xxxx)" tag and an optional bracketed modifier. Conditions
 * are parsed by readCondition into DicomTagPathCondition objects. validatePath then requires a
 * sequence-item modifier on every part except the last. matches is a lighter test that checks only
 * the first segment.
 */
package com.fenvonor.dicomTk.sequence.reference;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reader for Dicom tag paths in string configuration entries
 */
public class DicomTagPathConfigReader {

	public static final String PATH_PREFIX = "//";

	/**
	 * The pattern is anchored at the start and needs four hex digits on each side of the comma
	 * inside parentheses, such as "(ABCD,0001)". Any text after the closing parenthesis is left
	 * for the modifier.
	 */
	private static final Pattern TAG_PATH_PATTERN = Pattern.compile("^\\(\\p{XDigit}{4},\\p{XDigit}{4}\\)");

	private static final String MOD_POSITION = "position()";

	private static final String MOD_LAST = "last()";

	private static final String MOD_NEW = "new()";

	private static final String MOD_ALL = "*";

	private static final String MOD_CONDITIN = "@";

	private DicomTagPathConfigReader() {
	}

	/**
	 * Check if the given string starts with the defines pattern
	 * @param path the configuration string
	 * @return <code>true</code> if the string is a DICOM tag path
	 */
	public static boolean matches(String path) {
		if (path == null) {
			return false;
		}
		if (path.startsWith(PATH_PREFIX)) {
			String value = path.substring(PATH_PREFIX.length()).trim();
			String[] split = value.split("/");
			// Splitting gives zero segments only when the remaining text is made up of slashes
			// alone.
			if (split.length == 0) {
				return false;
			}
			Matcher matcher = TAG_PATH_PATTERN.matcher(split[0].trim());
			// Only the first segment is checked here, so read can still throw for a string this
			// method accepts.
			return matcher.find();
		}
		return false;
	}

	/**
	 * Parse a {@link DicomTagPath} from the given configuration string
	 * @param path the configuration string
	 */
	public static DicomTagPath read(String path) throws ConfigurationException {
		if (path == null) {
			return null;
		}
		if (path.startsWith(PATH_PREFIX)) {
			String value = path.substring(PATH_PREFIX.length()).trim();
			DicomTagPath newRef;
			// A plain split would cut a condition's inner path at its "/" characters, so any "@"
			// routes the text through the rejoining parser.
			if (value.contains("@")) {
				newRef = readWithCondition(value, path);
			} else {
				String[] split = value.split("/");
				newRef = new DicomTagPath();
				for (String part : split) {
					DicomTagPathPart config = readPart(part.trim(), path);
					newRef.append(config);
				}
			}
			validatePath(newRef.getReferences(), path);
			return newRef;
		}
		// A string without the prefix gives null rather than an exception.
		return null;
	}

	/** Create a {@link DicomTagPath} from a path that has a {@value #MOD_CONDITIN} */
	private static DicomTagPath readWithCondition(String text, String fullPath) throws ConfigurationException {
		DicomTagPath newRef = new DicomTagPath();
		// Segments are rejoined: one holding "[@" but not ending in "@]" opens a condition, and
		// later segments are appended with "/" until one ends in "@]". For example
		// "(ABCD,0001)[@(ABCD,0002)[0]/(ABCD,0003)=X@]" is split in two and joined back into one
		// part. If no segment closes the condition, a ConfigurationException is thrown.
		String[] split = text.split("/");
		StringBuilder tempPart = null;
		for (String part : split) {
			if (tempPart != null) {
				tempPart.append("/");
				tempPart.append(part);
				if (part.endsWith("@]")) {
					String trim = tempPart.toString().trim();
					tempPart = null;
					DicomTagPathPart config = readPart(trim, fullPath);
					newRef.append(config);
				}
			} else {
				int beginCondition = part.indexOf("[@");
				// A segment that opens and closes its condition, such as
				// "(ABCD,0001)[@(ABCD,0002)@]", is read directly as one part.
				if (beginCondition >= 0 && !part.endsWith("@]")) {
					tempPart = new StringBuilder();
					tempPart.append(part);
				} else {
					DicomTagPathPart config = readPart(part.trim(), fullPath);
					newRef.append(config);
				}
			}
		}
		if (tempPart != null) {
			throw new ConfigurationException("Invalid configuration: " + fullPath + "; condition is not closed: " + tempPart);
		}
		return newRef;
	}

	private static void validatePath(List<DicomTagPathPart> references, String fullPath)
			throws ConfigurationException {
		if (references.isEmpty()) {
			throw new ConfigurationException("Invalid configuration the DICOM sequence path must have at last one element!");
		}
		// The last part names the leaf and may have no modifier. Every earlier part must select
		// sequence items. For example, "(ABCD,0001)/(ABCD,0002)" is rejected, while
		// "(ABCD,0001)[0]/(ABCD,0002)" passes.
		List<DicomTagPathPart> subList = references.subList(0, references.size() - 1);
		for (DicomTagPathPart reference : subList) {
			if (reference.getModifier() == DicomTagPathModifierType.NONE) {
				throw new ConfigurationException("Invalid configuration path: " + fullPath + " entry " + reference + " must have a valid sequence item modifier.");
			}
		}
	}

	protected static DicomTagPathPart readPart(String part, String path) throws ConfigurationException {
		Matcher matcher = TAG_PATH_PATTERN.matcher(part);
		if (matcher.find()) {
			return readPartMatch(part, path, matcher);
		} else {
			throw new ConfigurationException("Invalid configuration: " + path + "; DICOM tag not found in part: " + part);
		}
	}

	protected static DicomTagPathPart readPartMatch(String part, String path, Matcher matcher)
			throws ConfigurationException {
		DicomTag tag = new DicomTag(part.substring(matcher.start(), matcher.end()));
		// Text that is not wrapped in "[ ]" is not treated as a modifier, so the part becomes a
		// NONE part.
		String modifier = part.substring(matcher.end()).trim();
		DicomTagPathPart sr;
		if (modifier.startsWith("[") && modifier.endsWith("]")) {
			modifier = modifier.substring(1, modifier.length() - 1).trim();
			// The prefix checks run in order. "*" must match exactly, and a plain index must be
			// digits only.
			if (modifier.startsWith(MOD_POSITION)) {
				sr = readPositionModifier(modifier, path, tag);
			} else if (modifier.startsWith(MOD_LAST)) {
				modifier = modifier.substring(MOD_LAST.length()).trim();
				// "last()" alone gives offset 0, and "last()-1" gives -1. Text that is not a
				// number throws NumberFormatException, not ConfigurationException.
				int offset = modifier.length() == 0 ? 0 : Integer.parseInt(modifier);
				sr = DicomTagPathPart.ofLast(tag, offset);
			} else if (modifier.startsWith(MOD_NEW)) {
				sr = DicomTagPathPart.ofNew(tag);
			} else if (modifier.equals(MOD_ALL)) {
				sr = DicomTagPathPart.ofAll(tag);
			} else if (modifier.startsWith(MOD_CONDITIN)) {
				DicomTagPathCondition indexCondition = readCondition(modifier);
				sr = DicomTagPathPart.ofCondition(tag, indexCondition);
			} else if (modifier.matches("\\d+")) {
				// "[2]" gives the same part as "[position()=2]", because both call ofFirst with 2.
				int offset = Integer.parseInt(modifier);
				sr = DicomTagPathPart.ofFirst(tag, offset);
			} else {
				throw new ConfigurationException("Invalid configuration: " + path + "; unknown modifier: " + modifier);
			}
		} else {
			sr = DicomTagPathPart.ofNone(tag);
		}
		return sr;
	}

	protected static DicomTagPathPart readPositionModifier(String modifier, String path, DicomTag tag)
			throws ConfigurationException {
		// "position()>3" becomes ofGreater with 3, and "position()<3" becomes ofLess with 3. Any
		// other operator is rejected.
		String value = modifier.substring(MOD_POSITION.length()).trim();
		if (value.startsWith(">")) {
			value = value.substring(1).trim();
			int offset = Integer.parseInt(value);
			return DicomTagPathPart.ofGreater(tag, offset);
		}
		if (value.startsWith("<")) {
			value = value.substring(1).trim();
			int offset = Integer.parseInt(value);
			return DicomTagPathPart.ofLess(tag, offset);
		}
		if (value.startsWith("=")) {
			value = value.substring(1).trim();
			int offset = Integer.parseInt(value);
			return DicomTagPathPart.ofFirst(tag, offset);
		}
		throw new ConfigurationException("Invalid configuration: " + path + "; unknown modifier: " + modifier);
	}

	protected static DicomTagPathCondition readCondition(String modifier) throws ConfigurationException {
		String condition = modifier;
		String value = null;
		// The first "=" outside brackets splits path from value, so "@(ABCD,0001)=A=B@" matches the value "A=B".
		if (condition.startsWith(MOD_CONDITIN) && condition.endsWith(MOD_CONDITIN)) {
			// The outer "@" markers are removed before the value is split off and the inner path
			// is parsed.
			condition = condition.substring(1, condition.length() - 1);
			int indexOf = indexOfOutsideBrackets(condition, '=');
			if (indexOf > -1) {
				value = condition.substring(indexOf + 1);
				condition = condition.substring(0, indexOf);
			}
			List<DicomTagPathPart> path = new LinkedList<>();
			String[] split = condition.split("/");
			for (String element : split) {
				DicomTagPathPart part = readPart(element, modifier);
				// A condition only tests existing data, so parts that would create items are
				// refused.
				if (part.getModifier() == DicomTagPathModifierType.NEW) {
					throw new ConfigurationException("Condition elements can't have a 'new' modifier!");
				}
				path.add(part);
			}
			// The condition's inner path must follow the same rule as a full path: every part
			// except the last needs a modifier.
			validatePath(path, value);
			if (value == null) {
				return DicomTagPathCondition.ofExists(path);
			} else {
				return DicomTagPathCondition.ofMatch(path, value);
			}
		} else {
			throw new ConfigurationException("Condition modifiers must start and end with a " + MOD_CONDITIN + "!");
		}
	}

	private static int indexOfOutsideBrackets(String text, char ch) {
		// The depth counter skips "=" inside nested brackets. In "(ABCD,0001)[@(ABCD,0002)=Y@]=X",
		// the first "=" is at depth 1 and is skipped, and the second is returned.
		int depth = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '[') {
				depth++;
			} else if (c == ']') {
				depth--;
			} else if (c == ch && depth == 0) {
				return i;
			}
		}
		return -1;
	}

}
