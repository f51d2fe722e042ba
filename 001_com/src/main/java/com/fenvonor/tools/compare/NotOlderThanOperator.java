package com.fenvonor.tools.compare;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NotOlderThanOperator implements OperatorEvaluator {

	/**
	 * 
	 * @param lhs value to check (valid date)
	 * @param rhs span e.g. 1 year, 6 months, 20 days, 10 hours, 6 min
	 * @return true if lhs is NOT older than rhs
	 */
	@Override
	public boolean evaluate(final Object lhs, final Object rhs) {
		// A null span yields false before any parsing. A non-null span that is not a String
		// throws.
		if (rhs == null) {
			return false;
		}

		if (!(rhs instanceof String)) {
			throw new IllegalArgumentException("time span must be defined as string");
		}

		String operand = (String) rhs;
		// The index in this list selects the switch case below, so the order must match cases 0 to
		// 4.
		List<String> shortNames = Arrays.asList("y", "m", "d", "h", "min");
		// Matching is on the lowercased span and must cover the whole string. The count is
		// required, so a unit with no count, such as "days", is rejected as unparseable.
		Matcher m = Pattern.compile("(\\d+)\\s*(y(?:ear(?:s)?)?|m(?:onth(?:s)?)?|d(?:ay(?:s)?)?|h(?:our(?:s)?)?|min(?:s)?)").matcher(operand.toLowerCase());

		if (!m.matches()) {
			throw new IllegalArgumentException("Can't parse time span definition: " + operand);
		}

		// The count is negated so that Calendar.add moves into the past; "6 months" becomes
		// add(MONTH, -6).
		int span = -Integer.parseInt(m.group(1)); // always go back in time!
		String dateType = m.group(2);
		// Reduces every accepted unit spelling to a key in shortNames: "mins" gives "min",
		// "months" gives "m", "hours" gives "h". Only "min..." begins with "min", so it must be
		// checked before taking the first letter.
		if (dateType.startsWith("min")) {
			dateType = "min";
		} else {
			dateType = dateType.substring(0, 1);
		}

		// The cutoff is measured from the current time in the default time zone.
		Calendar rhsCal = Calendar.getInstance();

		switch (shortNames.indexOf(dateType)) {

		// Year, month and day cutoffs are truncated to midnight, so any time on the boundary day
		// counts as not older.
		case 0: // year
			rhsCal.add(Calendar.YEAR, span);
			setToStartOfDay(rhsCal);
			break;

		case 1: // month
			rhsCal.add(Calendar.MONTH, span);
			setToStartOfDay(rhsCal);
			break;

		case 2: // day
			rhsCal.add(Calendar.DAY_OF_MONTH, span);
			rhsCal.set(Calendar.HOUR_OF_DAY, 0);
			rhsCal.set(Calendar.MINUTE, 0);
			rhsCal.set(Calendar.SECOND, 0);
			rhsCal.set(Calendar.MILLISECOND, 0);
			break;

		// Hour and minute cutoffs keep the current seconds; only milliseconds are cleared.
		case 3: // hours
			rhsCal.add(Calendar.HOUR_OF_DAY, span);
			rhsCal.set(Calendar.MILLISECOND, 0);
			break;

		case 4: // minutes
			rhsCal.add(Calendar.MINUTE, span);
			rhsCal.set(Calendar.MILLISECOND, 0);
			break;

		// The normalisation above always yields one of the five keys, so this branch is never
		// taken.
		default:
			// nothing
		}

		if (lhs instanceof String) {
			String strDate = (String) lhs;
			// Accepts "yyyyMMdd" or "yyyy-MM-dd" at the start of the string. Anything after the
			// day, such as a time part, is ignored.
			Matcher mIso = Pattern.compile("(\\d{4})(?:-)?(\\d{2})(?:-)?(\\d{2}).*").matcher(strDate);
			if (!mIso.matches()) {
				throw new IllegalArgumentException("Date expected in ISO format. Can't parse date: " + strDate);
			}
			int year = Integer.valueOf(mIso.group(1));
			int month = Integer.valueOf(mIso.group(2));
			int day = Integer.valueOf(mIso.group(3));

			Calendar lhsCal = Calendar.getInstance();
			// clear() zeroes the time fields, so the parsed date stands at midnight instead of
			// inheriting the current time of day. A lenient Calendar rolls an out-of-range month
			// or day into the next unit instead of failing.
			lhsCal.clear();
			lhsCal.set(year, month - 1, day); // note that month in cal is 0-based!

			// A date equal to the cutoff counts as not older. With a day span, both the date and
			// the cutoff sit at midnight.
			return lhsCal.compareTo(rhsCal) >= 0; // value is not older

		} else if (lhs instanceof Calendar && rhs instanceof String) {
			Calendar lhsCal = (Calendar) lhs;

			return lhsCal.compareTo(rhsCal) >= 0; // value is not older
		}
		// Null and any other lhs type yield false.
		return false;
	}

	private void setToStartOfDay(Calendar rhsCal) {
		rhsCal.set(Calendar.HOUR_OF_DAY, 0);
		rhsCal.set(Calendar.MINUTE, 0);
		rhsCal.set(Calendar.SECOND, 0);
		rhsCal.set(Calendar.MILLISECOND, 0);
	}

	@Override
	public Operator getOperator() {
		return Operator.NOT_OLDER_THAN;
	}

}
