/*
 * Turns configuration text such as //(0008,1115)[1]/(0008,1150) into a SequencePath. The text
 * after the // prefix is split on slashes into steps. Each step starts with a (gggg,eeee) tag and
 * may carry a bracketed modifier: position() with >, < or =, last() with an optional offset,
 * new(), *, a plain number, or an @...@ condition that holds its own path and an optional =value.
 * Because conditions can contain slashes, text with @ is first reassembled by parseSteps. Every
 * step but the last must have a modifier, and malformed parts raise ConfigurationException.
 */
package com.fenvonor.dicomTk.sequence.reference;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SequencePathParser {
	public static final String PATH_PREFIX = "//";
	/**
	 * The ^ anchor means the tag must start the text being matched; hex digits of either case are
	 * allowed, without spaces.
	 */
	private static final Pattern TAG_PATTERN = Pattern.compile("^\\(\\p{XDigit}{4},\\p{XDigit}{4}\\)");

	private static final String POSITION_FUNCTION = "position()";
	private static final String LAST_FUNCTION = "last()";
	private static final String NEW_FUNCTION = "new()";
	private static final String WILDCARD = "*";
	private static final String CONDITION_MARK = "@";

	private SequencePathParser() {
		super();
	}

	public static boolean isSequencePath(final String text) {
		if (text != null && text.startsWith(PATH_PREFIX)) {
			String trimedText = text.substring(2).trim();
			String[] pathParts = trimedText.split("/");
			// split drops trailing empty strings, so text made only of slashes, such as ///, gives
			// no parts at all.
			if (pathParts.length == 0) {
				return false;
			}

			String firstEntry = pathParts[0].trim();
			// Only the first step is inspected, so a true result does not promise that parse will
			// succeed.
			return TAG_PATTERN.matcher(firstEntry).find();
		} else {
			return false;
		}
	}

	public static SequencePath parse(final String pathText)
			throws ConfigurationException {
		// Text without the prefix yields null rather than an exception.
		if ((pathText == null) || !pathText.startsWith(PATH_PREFIX)) {
			return null;
		}

		String trimedText = pathText.substring(2).trim();
		final SequencePath result;

		// An @ anywhere sends the text through the reassembling parser, since a condition path may
		// itself contain slashes.
		if (trimedText.contains(CONDITION_MARK)) {
			// Special case to handle conditions
			result = parseSteps(trimedText, pathText);
		} else {
			String[] pathParts = trimedText.split("/");

			result = new SequencePath();
			for (String part : pathParts) {
				result.addStep(parseStep(part.trim(), pathText));
			}
		}
		validateSteps(result.getSteps(), pathText);

		return result;
	}

	private static SequencePath parseSteps(final String fullPath,
			final String path) throws ConfigurationException {
		SequencePath result = new SequencePath();
		String[] pathParts = fullPath.split("/");
		// Collects a condition step that spans several slash-separated pieces; it is null while no
		// condition is open.
		StringBuilder bildUp = null;
		for (String pathPart : pathParts) {
			if (bildUp != null) {
				bildUp.append("/");
				bildUp.append(pathPart);

				// A piece ending in @] closes the condition. Example:
				// (0008,1115)[@(0008,1140)[1]/(0008,1150)=x@]/(0010,0010) splits into
				// (0008,1115)[@(0008,1140)[1], then (0008,1150)=x@], then (0010,0010). The first
				// two pieces are joined back with their slash.
				if (pathPart.endsWith("@]")) {
					String builtPart = bildUp.toString().trim();
					bildUp = null;
					result.addStep(parseStep(builtPart, path));
				}
			} else {
				int pos = pathPart.indexOf("[@");
				// A piece that opens [@ without closing it starts reassembly. A condition without
				// inner slashes is parsed directly.
				if ((pos >= 0) && !pathPart.endsWith("@]")) {
					// Start a new step
					bildUp = new StringBuilder();
					bildUp.append(pathPart);
				} else {
					result.addStep(parseStep(pathPart.trim(), path));
				}
			}
		}

		// Running out of pieces while a condition is still open means @] never appeared.
		if (bildUp != null) {
			throw new ConfigurationException("Invalid configuration: " + path
					+ "; condition not closed in part: " + bildUp);
		}

		return result;
	}

	private static void validateSteps(final List<ElementReference> steps,
			final String path) throws ConfigurationException {
		// Shared by full paths and by the paths inside conditions.
		if (steps.isEmpty()) {
			throw new ConfigurationException(
					"Invalid configuration the DICOM sequence path must have at last one element!");
		}

		// The last step may have no modifier!
		List<ElementReference> withoutLast = steps.subList(0, steps.size() - 1);
		// Each intermediate step must state which items to follow. A first step written as a bare
		// tag before another step is rejected here.
		for (ElementReference step : withoutLast) {
			if (step.getModifier() == ItemModifier.NONE) {
				throw new ConfigurationException(
						"Invalid configuration path: " + path + " entry " + step
								+ " must have a valid sequence item modifier.");
			}
		}
	}

	protected static ElementReference parseStep(final String pathPart,
			final String path) throws ConfigurationException {
		Matcher tagMatcher = TAG_PATTERN.matcher(pathPart);
		// The anchored find requires the tag at the very start of the part. The matcher is passed
		// on so that its end marks where the modifier begins.
		if (tagMatcher.find()) {
			return parseTagStep(pathPart, path, tagMatcher);
		} else {
			throw new ConfigurationException("Invalid configuration: " + path
					+ "; DICOM tag not found in part: " + pathPart);
		}
	}

	protected static ElementReference parseTagStep(final String pathPart,
			final String path, final Matcher tagMatcher) throws ConfigurationException {
		DicomTag tag = new DicomTag(
				pathPart.substring(tagMatcher.start(), tagMatcher.end()));

		String modifierPart = pathPart.substring(tagMatcher.end()).trim();
		// A part whose remainder is not wrapped in brackets becomes a plain tag reference, and the
		// rest of the part is ignored.
		if (!modifierPart.startsWith("[") || !modifierPart.endsWith("]")) {
			return ElementReference.forTag(tag);
		}

		// Only the outer brackets are stripped; the brackets of nested steps inside a condition
		// stay.
		modifierPart = modifierPart.substring(1, modifierPart.length() - 1)
				.trim();
		// The function names are matched by prefix. Example: last()-1 leaves "-1", which parses to
		// offset -1. A plain number is tried only after all named forms.
		if (modifierPart.startsWith(POSITION_FUNCTION)) {
			return parsePositionStep(modifierPart, path, tag);
		} else if (modifierPart.startsWith(LAST_FUNCTION)) {
			String offsetText = modifierPart.substring(LAST_FUNCTION.length())
					.trim();
			int offset = 0;
			// An empty offset means 0. A non-numeric offset becomes a configuration error naming
			// the whole modifier.
			if (offsetText.length() != 0) {
				try {
					offset = Integer.parseInt(offsetText);
				} catch (NumberFormatException e) {
					throw new ConfigurationException("Invalid configuration: " + path
							+ "; unknown modifier: " + modifierPart);
				}
			}
			return ElementReference.forLastOffset(tag, offset);
		} else if (modifierPart.startsWith(NEW_FUNCTION)) {
			return ElementReference.forNew(tag);
		} else if (modifierPart.equals(WILDCARD)) {
			return ElementReference.forAll(tag);
		} else if (modifierPart.startsWith(CONDITION_MARK)) {
			return ElementReference.forCondition(tag, parseCondition(modifierPart));
		} else if (modifierPart.matches("\\d+")) {
			return ElementReference.forPosition(tag, Integer.parseInt(modifierPart));
		} else {
			throw new ConfigurationException("Invalid configuration: " + path
					+ "; unknown modifier: " + modifierPart);
		}
	}

	protected static ElementReference parsePositionStep(final String part,
			final String path, final DicomTag tag) throws ConfigurationException {
		String positionSelector = part.substring(POSITION_FUNCTION.length()).trim();
		// Example: "position() > 2" leaves "> 2" and gives greater-than 2; "position()=1" gives
		// position 1.
		if (positionSelector.startsWith(">")) {
			return ElementReference.forGreaterThan(tag,
					Integer.parseInt(positionSelector.substring(1).trim()));
		} else if (positionSelector.startsWith("<")) {
			return ElementReference.forLessThan(tag,
					Integer.parseInt(positionSelector.substring(1).trim()));
		} else if (positionSelector.startsWith("=")) {
			return ElementReference.forPosition(tag,
					Integer.parseInt(positionSelector.substring(1).trim()));
		} else {
			throw new ConfigurationException("Invalid configuration: " + path
					+ "; unknown modifier: " + part);
		}
	}

	protected static PathCondition parseCondition(final String modifierPart)
			throws ConfigurationException {
		String fullText = modifierPart;

		// Check for enclosing @ marks
		if (!fullText.startsWith(CONDITION_MARK)
				|| !fullText.endsWith(CONDITION_MARK)) {
			throw new ConfigurationException(
					"Condition modifiers must start and end with a @!");
		}

		PathCondition result;

		// Modifier without starting and ending @s
		String dump = fullText.substring(1, fullText.length() - 1);
		String cond = null;
		// Only an = at bracket depth zero splits path from value, so the = in a nested
		// position()=n stays with its step. Example: @(0008,1150)[position()=1]/(0010,0010)=x@
		// gives the path (0008,1150)[position()=1]/(0010,0010) and the value x.
		int condPos = indexOfOutsideBrackets(dump, '=');
		if (condPos > -1) {
			// Everything after the first top-level = is the value, including any further = signs,
			// and it is kept untrimmed.
			cond = dump.substring(condPos + 1);
			dump = dump.substring(0, condPos);
		}

		List<ElementReference> refs = new LinkedList<>();
		for (String step : dump.split("/")) {
			ElementReference ref = parseStep(step, fullText);
			if (ref.getModifier() == ItemModifier.NEW) {
				throw new ConfigurationException(
						"Condition elements can't have a 'new' modifier!");
			}
			refs.add(ref);
		}

		// The condition's own path obeys the same every-step-but-last rule as a full path.
		validateSteps(refs, cond);

		// Without an = the condition is list-only; with one it carries the value text.
		if (cond == null) {
			result = PathCondition.ofItems(refs);
		} else {
			result = PathCondition.ofValue(refs, cond);
		}

		return result;
	}

	/**
	 * Returns the index of the first ch that is not inside square brackets, or -1. Depth counts
	 * unmatched [ and drops below zero on a stray ], after which nothing matches until the
	 * brackets balance again.
	 */
	private static int indexOfOutsideBrackets(final String text, final char ch) {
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
