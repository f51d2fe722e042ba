/*
 * Reads single request parameters as String, int, double, float or boolean. Each method falls back
 * to the caller's default when the request is null, when StringTool.isDefined rejects the value,
 * or when a number fails to parse.
 */
package com.fenvonor.tools.net.http;

import com.fenvonor.tools.lang.StringTool;

import javax.servlet.http.HttpServletRequest;

public class HTTPQueryTool {

	public static String getStringParameter(HttpServletRequest p_request, String p_param, String p_valueIfNull) {
		String result;

		result = p_valueIfNull;

		if (p_request != null) {
			String value;

			value = p_request.getParameter(p_param);
			// Only a value that StringTool.isDefined accepts replaces the default; otherwise the
			// given fallback is returned unchanged.
			if (StringTool.isDefined(value)) {
				result = value;
			}
		}

		return result;
	}

	public static int getIntParameter(HttpServletRequest p_request, String p_param, int p_valueIfNull) {
		int result;

		result = p_valueIfNull;

		if (p_request != null) {
			String value;

			value = p_request.getParameter(p_param);
			if (StringTool.isDefined(value)) {
				try {
					result = Integer.valueOf(value).intValue();
				}
				catch (NumberFormatException ex) {
					// Unparsable text such as "12a", or "3000000000" (beyond int range), yields
					// the default instead of an exception.
					result = p_valueIfNull;
				}
			}
		}

		return result;
	}

	public static double getDoubleParameter(HttpServletRequest p_request, String p_param, double p_valueIfNull) {
		double result;

		result = p_valueIfNull;

		if (p_request != null) {
			String value;

			value = p_request.getParameter(p_param);
			if (StringTool.isDefined(value)) {
				try {
					result = Double.valueOf(value).doubleValue();
				}
				catch (NumberFormatException ex) {
					result = p_valueIfNull;
				}
			}
		}

		return result;
	}

	public static float getFloatParameter(HttpServletRequest p_request, String p_param, float p_valueIfNull) {
		float result;

		result = p_valueIfNull;

		if (p_request != null) {
			String value;

			value = p_request.getParameter(p_param);
			if (StringTool.isDefined(value)) {
				try {
					result = Float.valueOf(value).floatValue();
				}
				catch (NumberFormatException ex) {
					result = p_valueIfNull;
				}
			}
		}

		return result;
	}

	public static boolean getBooleanParameter(HttpServletRequest p_request, String p_param, boolean p_valueIfNull) {
		boolean result;

		result = p_valueIfNull;

		if (p_request != null) {
			String value;

			value = p_request.getParameter(p_param);
			if (StringTool.isDefined(value)) {
				// Unlike the numeric getters, any defined text other than "true" in any letter
				// case gives false rather than the default, so "yes" yields false.
				result = Boolean.valueOf(value).booleanValue();
			}
		}

		return result;
	}

}
