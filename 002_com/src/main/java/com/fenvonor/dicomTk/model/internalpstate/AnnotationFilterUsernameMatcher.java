package com.fenvonor.dicomTk.model.internalpstate;

import java.util.Set;

/**
 * Checks if an annotation matches a given username filter. The basic check is performed
 * on the <code>creatorsName</code> value of the {@link PsAnnotationObject}.
 * <p>
 * The Checker will also consider wild-card usernames:
 * <ul>
 * <li>'+' all annotations are accepted
 * <li>'*' annotations visible per default are accepted
 * </ul>
 */
public class AnnotationFilterUsernameMatcher {

	/**
	 * No instantiation allowed.
	 */
	private AnnotationFilterUsernameMatcher() {
		// Static methods only
	}

	/**
	 * Checks if an annotation matches a given username filter. The basic check is
	 * performed on the <code>creatorsName</code> value of the
	 * {@link PsAnnotationObject}. Annotations that are not filterable always match.
	 * <p>
	 * The Checker will also consider wild-card usernames:
	 * <ul>
	 * <li>'+' all annotations are accepted
	 * <li>'*' annotations visible per default are accepted
	 * </ul>
	 *
	 * @param filter
	 *            current set of usernames to be displayed to the user. If empty only
	 *            annotations without creator name are allowed.
	 * @param psao
	 *            Annotation object to be exposed when true, discarded when false.
	 * @return true if the object is displayed and not filtered out
	 */
	public static boolean annotationMatchesUsernameFilter(final Set<String> filter, final PsAnnotationObject psao) {
		// Null never matches; non-filterable annotations always match; "*" admits only annotations
		// visible per default, "+" admits all; otherwise the creator name must be in the filter.
		// filter must not be null for filterable annotations.
		return ((psao != null))
				&& (!psao.isFilterable() || (filter.contains("*") && psao.getVisiblePerDefault()) || filter.contains("+") || containsIgnoreCase(filter, psao.getCreatorsName()));
	}

	/**
	 * An Object is accepted when the filter set is empty and the value is null, or when
	 * the value is contained in the filter set, ignoring case.
	 *
	 * @param set
	 *            filter set to check against
	 * @param val
	 *            value to be searched for
	 * @return
	 *
	 *         <pre>
	 * true: set is empty and value is null, or set contains the given element
	 * false: otherwise
	 * </pre>
	 */
	private static boolean containsIgnoreCase(final Set<String> set, final String val) {
		// An empty filter admits only a missing creator name; a null name never matches a
		// non-empty set, since equalsIgnoreCase(null) is false.
		if (set.isEmpty() && (val == null)) {
			return true;
		}
		return set.stream().anyMatch(inSet -> inSet.equalsIgnoreCase(val));

	}

} // class AnnotationFilterUsernameMatcher
