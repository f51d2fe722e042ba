package com.fenvonor.tools.control.log;

/**
 * Builds log messages from a pattern with "{}" placeholders, each replaced by the next parameter
 * value in turn. Placeholders without a value stay as they are; values without a placeholder are
 * left out. Without a pattern the values are written one after the other.
 */
class LoggerMessageFormatter
{
	private static final String PLACEHOLDER = "{}";

	/**
	 * @param pattern the message, may be null
	 * @param parameterValues the values for the placeholders
	 * @return the message
	 */
	String format(String pattern, Object... parameterValues)
	{
		if (pattern == null)
		{
			if (parameterValues == null)
			{
				return String.valueOf((Object) null);
			}
			StringBuilder sb = new StringBuilder();
			for (Object value : parameterValues)
			{
				sb.append(value);
			}
			return sb.toString();
		}
		if (parameterValues == null || parameterValues.length == 0 || pattern.indexOf(PLACEHOLDER) < 0)
		{
			return pattern;
		}
		StringBuilder sb = new StringBuilder(pattern.length() + 16 * parameterValues.length);
		int start = 0;
		int index = 0;
		int pos;
		while (index < parameterValues.length && (pos = pattern.indexOf(PLACEHOLDER, start)) >= 0)
		{
			sb.append(pattern, start, pos).append(parameterValues[index++]);
			start = pos + PLACEHOLDER.length();
		}
		sb.append(pattern, start, pattern.length());
		return sb.toString();
	}
}
