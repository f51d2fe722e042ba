package com.fenvonor.tools.text.templates;

import java.util.Map;
import java.util.Set;

/**
 * Fills text templates: every placeholder <code>${name}</code> is replaced by the value of name.
 * Placeholders without a value stay as they are (unless removal is asked for), so a template can be
 * filled in several passes. Recursive filling also expands placeholders that the inserted values
 * contain.
 */
public final class TextTemplates {

	public static final String PLACEHOLDER_START = "${";

	public static final String PLACEHOLDER_END = "}";

	/**
	 * How often inserted values are expanded again; stops endless loops of self-referencing values.
	 */
	private static final int MAX_DEPTH = 32;

	private TextTemplates() {
	}

	/**
	 * Fills the template from the map, once (not recursively).
	 */
	public static String fill(String template, Map<?, ?> values) {
		return fill(template, values, false, false);
	}

	/**
	 * Fills the template from the map, recursively if asked.
	 */
	public static String fill(String template, Map<?, ?> values, boolean recursively) {
		return fill(template, values, recursively, false);
	}

	/**
	 * Fills the template from the map, recursively if asked; placeholders without a value are
	 * removed if removeMissing is set, else they stay.
	 */
	public static String fill(String template, Map<?, ?> values, boolean recursively, boolean removeMissing) {
		return substitute(template, new MapValueSource(values), recursively, removeMissing);
	}

	/**
	 * Same as fill(template, values).
	 */
	public static String fillIn(String template, Map<?, ?> values) {
		return fill(template, values, false, false);
	}

	/**
	 * Same as fill(template, values, recursively).
	 */
	public static String fillIn(String template, Map<?, ?> values, boolean recursively) {
		return fill(template, values, recursively, false);
	}

	/**
	 * Same as fill(template, values).
	 */
	public static String replace(String template, Map<?, ?> values) {
		return fill(template, values, false, false);
	}

	/**
	 * Same as fill(template, values).
	 */
	public static String replaceVariables(String template, Map<?, ?> values) {
		return fill(template, values, false, false);
	}

	/**
	 * Same as fill(template, values, recursively).
	 */
	public static String substituteKeys(String template, Map<?, ?> values, boolean recursively) {
		return fill(template, values, recursively, false);
	}

	/**
	 * Same as fill(template, values).
	 */
	public static String substitute(String template, Map<?, ?> values) {
		return fill(template, values, false, false);
	}

	/**
	 * Fills the template from the value source, recursively if asked; placeholders without a value
	 * stay.
	 */
	public static String substitute(String template, TemplateValueSource source, boolean recursively) {
		return substitute(template, source, recursively, false);
	}

	/**
	 * Fills the template from the value source. A null template gives null.
	 */
	public static String substitute(String template, TemplateValueSource source, boolean recursively,
			boolean removeMissing) {
		return substitute(template, source, recursively, removeMissing, 0);
	}

	private static String substitute(String template, TemplateValueSource source, boolean recursively,
			boolean removeMissing, int depth) {
		if (template == null) {
			return null;
		}
		StringBuilder out = new StringBuilder(template.length() + 16);
		int pos = 0;
		while (true) {
			int start = template.indexOf(PLACEHOLDER_START, pos);
			if (start < 0) {
				break;
			}
			int end = template.indexOf(PLACEHOLDER_END, start + PLACEHOLDER_START.length());
			if (end < 0) {
				break;
			}
			out.append(template, pos, start);
			String key = template.substring(start + PLACEHOLDER_START.length(), end);
			String value = source.getValue(key);
			if (value != null) {
				if (recursively && (depth < MAX_DEPTH)) {
					value = substitute(value, source, true, removeMissing, depth + 1);
				}
				out.append(value);
			}
			else if (!removeMissing) {
				out.append(template, start, end + PLACEHOLDER_END.length());
			}
			pos = end + PLACEHOLDER_END.length();
		}
		out.append(template, pos, template.length());
		return out.toString();
	}

	/**
	 * Values from a map; a value is used through its toString().
	 */
	private static final class MapValueSource implements TemplateValueSource {

		private final Map<?, ?> values;

		MapValueSource(Map<?, ?> values) {
			this.values = values;
		}

		@Override
		public String getValue(String key) {
			Object value = (values == null) ? null : values.get(key);
			return (value == null) ? null : value.toString();
		}

		@Override
		public Set getKeys() {
			return values.keySet();
		}
	}
}
