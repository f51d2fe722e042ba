package com.fenvonor.tools.time;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.lang.NumberTool;
import com.fenvonor.tools.text.SyncSimpleDateFormatFactory;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 Factory for {@link TimeRule TimeRules} based on configuration.
 
 <table><caption><b>Configuration Example for Time Rules:</b></caption><tr><td> 
 <pre>
&lt;timeRules&gt;
	&lt;intervallTimeRule timeMode="hour"&gt;
		&lt;intervall&gt;8&lt;/intervall&gt;
		&lt;startDate&gt;2011-09-05&lt;/startDate&gt;
	&lt;/intervallTimeRule&gt;
	
	&lt;rangeTimeRule timeMode="second"&gt;
		&lt;startValue&gt;2&lt;/startValue&gt;
		&lt;endValue&gt;10&lt;/endValue&gt;
	&lt;/rangeTimeRule&gt;
	
	&lt;simpleTimeRule timeMode="week_of_year"&gt;
		&lt;values&gt;2&lt;/values&gt;
		&lt;values&gt;10&lt;/values&gt;
	&lt;/simpleTimeRule&gt;
&lt;/timeRules&gt; 
 </pre>
 * </td></tr></table>
 * </p>
 * <p>
 * <b>Configuration parameters:</b>
 * <ul>
 * <li><b>timeRule:</b></li> 
 * one of the following rule elements  
 * <li><b>@timeMode:</b></li> 
 * @link TimeRuleConstants
 * <li><b>timeRule/intervalTimeRule:</b></li> 
 * @link IntervallTimeRule
 * <ol>
 * <li><b>startDate:</b></li> real time format <code>yyyy-MM-dd</code> e.g. <code>2012-01-01<code>
 * </ol>
 * <li><b>timeRule/simpleTimeRule:</b></li> 
 * @link SimpleTimeRule
 * <ol>
 * <li><b>values:</b></li> each if repeated it must match that value like <code>10,11,12,13</code> for second
 * </ol>
 * <li><b>timeRule/rangeTimeRule:</b></li> 
 * @link RangeTimeRule
 * <ol>
 * <li><b>startValue:</b></li> lower bound like <code>10</code> for min
 * <li><b>endValue:</b></li> upper bound like <code>20</code> for min
 * </ol>
 * </ul>
 * 
 */

public class TimeRuleFactory {

	/** name of the default day of week */
	private static Map<String, Integer> days = new Hashtable<String, Integer>( 7 );

	static {
		// Keys are three-letter day prefixes in English and German, numbered 1 for Sunday to 7 for
		// Saturday, the same numbering as java.util.Calendar.
		days.put( "sun", 1 );
		days.put( "son", 1 );
		days.put( "mon", 2 );
		days.put( "die", 3 );
		days.put( "tue", 3 );
		days.put( "mit", 4 );
		days.put( "wen", 4 );
		days.put( "wed", 4 );
		days.put( "thu", 5 );
		days.put( "don", 5 );
		days.put( "fre", 6 );
		days.put( "fri", 6 );
		days.put( "sam", 7 );
		days.put( "sat", 7 );
	}

	/** name of the default months of year */
	private static Map<String, Integer> months = new Hashtable<String, Integer>( 12 );

	static {
		// Months are zero-based, January 0 to December 11, as in Calendar.MONTH. Full names are
		// keys as well, because getMonthValue matches the whole name rather than a prefix.
		months.put( "jan", 0 );
		months.put( "januar", 0 );
		months.put( "january", 0 );
		months.put( "feb", 1 );
		months.put( "februar", 1 );
		months.put( "february", 1 );
		months.put( "m\u00e4r", 2 );
		months.put( "mar", 2 );
		months.put( "m\u00e4rz", 2 );
		months.put( "march", 2 );
		months.put( "apr", 3 );
		months.put( "april", 3 );
		months.put( "mai", 4 );
		months.put( "may", 4 );
		months.put( "jun", 5 );
		months.put( "juni", 5 );
		months.put( "june", 5 );
		months.put( "jul", 6 );
		months.put( "juli", 6 );
		months.put( "july", 6 );
		months.put( "aug", 7 );
		months.put( "august", 7 );
		months.put( "sep", 8 );
		months.put( "september", 8 );
		months.put( "okt", 9 );
		months.put( "oct", 9 );
		months.put( "oktober", 9 );
		months.put( "october", 9 );
		months.put( "nov", 10 );
		months.put( "november", 10 );
		months.put( "dez", 11 );
		months.put( "dec", 11 );
		months.put( "dezember", 11 );
		months.put( "december", 11 );
	}

	/**
	 * creates a {@link TimeRuleList} based on the configuration.
	 * @param timeRules the configuration
	 * @return the time rule list
	 * @throws ConfigurationException
	 */
	public static TimeRuleList createTimeRuleList( ConfigurationElement timeRules ) throws ConfigurationException {
		// A missing configuration gives null, not an empty list.
		if ( timeRules == null ) {
			return null;
		}

		Vector<ConfigurationElement> configs = timeRules.getAllChildren();
		Vector<TimeRule> result = new Vector<TimeRule>();

		for ( int i = 0; i < configs.size(); i++ ) {
			ConfigurationElement next = configs.elementAt( i );
			// Each child becomes one rule, in document order. One invalid child throws and no list
			// is built.
			result.add( createTimeRule( next ) );
		}

		return new TimeRuleList( result );
	}

	/**
	 * creates a {@link TimeRule} based on the configuration.
	 * @param timeRule the configuration
	 * @return the time rule
	 * @throws ConfigurationException
	 */
	public static TimeRule createTimeRule( ConfigurationElement timeRule ) throws ConfigurationException {
		if ( timeRule == null ) {
			return null;
		}

		// mode attribute
		String mode = timeRule.getStringValue( "timeMode" ).toLowerCase();
		// The mode is lowercased before the check, so "Hour" and "hour" are both accepted and
		// later compared as "hour".
		if ( !TimeRuleConstants.values.contains( mode ) ) {
			throw (new ConfigurationException(
				"Illegal Value for mode: " + mode + " in configuration: " + timeRule.getPathToRoot() + ". Possible values are: " + TimeRuleConstants.values ));
		}

		// The rule kind comes from the element name, compared without regard to case.
		TimeRule rule = null;
		// intervall time rule
		if ( timeRule.getName().toLowerCase().equals( "intervalltimerule" ) ) {
			// The interval is set only when it is configured; otherwise the rule keeps its own
			// default. The start date is always required.
			IntervallTimeRule intervallTimeRule = new IntervallTimeRule( mode );
			// intervall
			if ( timeRule.checkForAttribute( "intervall" ) )
				intervallTimeRule.setIntervall( timeRule.getIntValueMinMax( "intervall", 1, Integer.MAX_VALUE ) );
			// start date
			String startTime = timeRule.getStringValue( "startDate" );
			try {
				// Any exception from parsing becomes a ConfigurationException that names the
				// configuration path.
				intervallTimeRule.setStartDate( SyncSimpleDateFormatFactory.getSyncSimpleDateFormat( "yyyy-MM-dd" ).parse( startTime ) );
			}
			catch ( Exception e ) {
				throw (new ConfigurationException(
					"Illegal Value for startDate: " + startTime + " in configuration: " + timeRule.getPathToRoot() + ". Possible format are: yyy-MM-dd" ));
			}

			rule = intervallTimeRule;
		}
		// simple time rule
		else if ( timeRule.getName().toLowerCase().equals( "simpletimerule" ) ) {
			SimpleTimeRule simpleTimeRule = new SimpleTimeRule( mode );
			// values
			int count = timeRule.getValueCount( "values" );
			// With no values entries the array is empty.
			int[] values = new int[count];
			for ( int i = 0; i < count; i++ ) {
				// day_of_week and month accept names or numbers. Other modes take plain integers,
				// with no min/max bound here.
				if ( mode.equals( "day_of_week" ) )
					values[i] = getDayOfWeekValue( timeRule.getStringValueAt( "values", i ), "values", timeRule );
				else if ( mode.equals( "month" ) )
					values[i] = getMonthValue( timeRule.getStringValueAt( "values", i ), "values", timeRule );
				else
					values[i] = timeRule.getIntValueAt( "values", i );
			}
			simpleTimeRule.setValues( values );

			rule = simpleTimeRule;
		}
		// range time rule
		else if ( timeRule.getName().toLowerCase().equals( "rangetimerule" ) ) {
			RangeTimeRule rangeTimeRule = new RangeTimeRule( mode );

			// start value
			int startValue;
			// Start and end are read in the same way. Start is not required to be lower than end.
			if ( mode.equals( "day_of_week" ) )
				startValue = getDayOfWeekValue( timeRule.getStringValue( "startValue" ), "startValue", timeRule );
			else if ( mode.equals( "month" ) )
				startValue = getMonthValue( timeRule.getStringValue( "startValue" ), "startValue", timeRule );
			else
				startValue = timeRule.getIntValueMinMax( "startValue", 0, Integer.MAX_VALUE );
			rangeTimeRule.setStartValue( startValue );

			// end value
			int endValue;
			if ( mode.equals( "day_of_week" ) )
				endValue = getDayOfWeekValue( timeRule.getStringValue( "endValue" ), "endValue", timeRule );
			else if ( mode.equals( "month" ) )
				endValue = getMonthValue( timeRule.getStringValue( "endValue" ), "endValue", timeRule );
			else
				endValue = timeRule.getIntValueMinMax( "endValue", 0, Integer.MAX_VALUE );
			rangeTimeRule.setEndValue( endValue );

			rule = rangeTimeRule;
		}
		// mode not valid
		else
			throw (new ConfigurationException(
				"Illegal Name for Configuration: " + timeRule.getName() + " in configuration: " + timeRule.getPathToRoot() ));

		return rule;
	}

	/**
	 * @param value the value to convert
	 * @param confPostfix name of the attribute, used in the exception message
	 * @param cfg the configuration
	 * @return the integer value of the day of week
	 * @throws ConfigurationException
	 */
	public static int getDayOfWeekValue( String value, String confPostfix, ConfigurationElement cfg ) throws ConfigurationException {
		// Numbers are taken as they are. Names are matched only on their first three letters, so
		// "Dienstag" gives "die" = 3 and "Monday" gives "mon" = 2.
		int returnValue = 0;
		if ( NumberTool.isIntNumber( value ) ) {
			returnValue = Integer.valueOf( value );
		}
		else if ( value.length() < 3 || !days.containsKey( value.toLowerCase().substring( 0, 3 ) ) ) {
			throw (new ConfigurationException(
				"Illegal Value for  " + confPostfix + ": " + value + " in configuration: " + cfg.getPathToRoot() + ". Possible values are:  1<value<7 or " + days.keySet() ));

		}
		else
			returnValue = days.get( value.toLowerCase().substring( 0, 3 ) ).intValue();

		// Applies to numeric input as well; names always map inside 1..7.
		if ( returnValue < 1 || returnValue > 7 ) {
			throw (new ConfigurationException(
				"Illegal Value for  " + confPostfix + ": " + value + " in configuration: " + cfg.getPathToRoot() + ". Possible values are:  1<value<7 or " + days.keySet() ));
		}

		return returnValue;
	}

	/**
	 * @param value the value to convert
	 * @param confPostfix name of the attribute, used in the exception message
	 * @param cfg the configuration
	 * @return the integer value of the month of year
	 * @throws ConfigurationException
	 */
	public static int getMonthValue( String value, String confPostfix, ConfigurationElement cfg ) throws ConfigurationException {
		int returnValue = 0;
		// Unlike the day lookup, the whole lowercased name must be a key, so "sep" and "september"
		// are accepted but "sept" is rejected.
		if ( NumberTool.isIntNumber( value ) ) {
			returnValue = Integer.valueOf( value );
		}
		else if ( value.length() < 3 || !months.containsKey( value.toLowerCase() ) ) {
			throw (new ConfigurationException(
				"Illegal Value for  " + confPostfix + ": " + value + " in configuration: " + cfg.getPathToRoot() + ". Possible values are:  0<value<11 or " + months.keySet() ));

		}
		else
			returnValue = months.get( value.toLowerCase() ).intValue();

		// Month numbers must lie between 0 and 11.
		if ( returnValue < 0 || returnValue > 11 ) {
			throw (new ConfigurationException(
				"Illegal Value for  " + confPostfix + ": " + value + " in configuration: " + cfg.getPathToRoot() + ". Possible values are:  1<value<7 or " + months.keySet() ));
		}

		return returnValue;
	}

}
