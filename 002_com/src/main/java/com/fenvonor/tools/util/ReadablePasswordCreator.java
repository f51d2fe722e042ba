package com.fenvonor.tools.util;

import com.fenvonor.tools.lang.StringTool;

import java.security.SecureRandom;
import java.util.Hashtable;
import java.util.Random;

/** ReadablePasswordCreator.java	
 ** <b>What</b>: <br>
 ** Create a somewhat readable password.
 ** <b>Why</b>: <br>
 ** A random password looks a little bit ridicilous sometimes if you expect the user to type it.
 ** A password that can be pronounced, written or at least recalled easly is much more acceptable.
 */
public class ReadablePasswordCreator {
	private static Random rnd = new SecureRandom();
	
	/** begin internal private token array ***/		
	// Note: this array is used to genare only "readable" passwords,
	//       the dups have been added to make tokens more likely using this aproach
	//       so we don't need to use a custom random selection/distribution algorithm
	private static final String[] CONNECTORS = 
		{ "a", "a", "a", "a", "a", 
          "e", "e", "e", "e", "e", 
          "i", "i", "i", "i", 
          "o", "o", "o", "o",  
          "u", "u", "u",
          "ei", "eu", "ie", "y" };
	
	/**
	 * Repeats weight the draw, as in CONNECTORS where "a" is 5 of 25 entries. Here "n" is 4 of 66
	 * tokens and "b" 3 of 66.
	 */
	private static final String[] TOKENS =
		{ "b", "b", "b", "bl", "br", "ch", "ck", "d", "d", "d", 
		  "dr", "f", "f", "fl", "fr", "g", "gh", "gl", "gn",
		  "gr", "h", "j", "k", "kl", "kn", "kr", "l", "l", 
		  "ll", "m", "m", "mm", "n", "n", "n", "n", "nn", 
		  "p", "p", "pf", "ph", "pl", "pr", "qu", "r", "r", 
		  "r", "rr", "s", "s", "s", "sch", "sp", "ss", "st",
		  "t", "t", "t", "th", "tr", "tt", "v", "w", "x", "z", "zz"
        };
	
	/**
	 * Checked only when a token would end the password exactly at the requested length.
	 */
	private static final String[] NO_END =
		{
		  "bl", "br", "dr", "fl", "fr", "gl", "gn",
		  "gr", "kl", "kn", "kr", "pl", "pr", "qu", "tr"
        };
	
	/**
	 * Checked only for the first token; "ie" is a connector, the rest are tokens.
	 */
	private static final String[] NO_START =
		{
		  "ck", "ll", "mm", "nn", "rr", "ss", "tt", "zz", "ie"
        };
	
	// Exchange this for a HashMap
	private static final Hashtable REPLACEMENTS = new Hashtable();
	static{
		// Keys are single letters, so only single-letter tokens can become a digit; "st" or "ll"
		// stay letters.
		REPLACEMENTS.put("i", "1");		
		REPLACEMENTS.put("l", "1");		
		REPLACEMENTS.put("o", "0");		
		REPLACEMENTS.put("s", "5");		
		REPLACEMENTS.put("a", "4");		
		REPLACEMENTS.put("b", "3");		
		REPLACEMENTS.put("e", "3");		
		REPLACEMENTS.put("g", "6");		
		REPLACEMENTS.put("t", "7");		
		REPLACEMENTS.put("z", "2");		
	}
	
	/** end internal private token array ***/	
	
	/***
	 ** createPassword(int)
	 ** <b>What</b>: <br>
	 ** Create a readable lower-case password from literlas only.
	 ** <b>Why</b>: <br>
	 ** Most passwords have to comply with som rules such as
	 ** number of digits, use of lower and upper case or the use of 
	 ** non-literals.
	 ** For passwords that shall be chosen by people such as "admin"
	 ** having to remember a pointless serie of unusual characters
	 ** and combinations of case is imprecise and a tedious and error
	 * prone task for both machines (strings) and humans (users).
	 * Furthermore users tend to wirte down such passwords.
	 * In order to make choosing a password easier from a users point
	 * of view not requiring much "safety" passwords are to be choosen
	 * that way!
	 * A simple rule like "pick 6 digits out of 36 (26 litterals and
	 * 10 digits)" leads to 2176782336 possible combinations
	 * or option "A" or "3". If options for all letters of a PW would
	 * have to be given, the users decision would need to be based on
	 * an extremly broad varity of choices, leading to a "???"
	 * Additionally th PW is probably stored into a browser
	 * "just for testing".
	 * If users are to choose a PW on their own - and there are 
	 * reasons for doing this - they need to be given options and
	 * eventually some "intelligent" guidance.
	 *
	 * @param length of password to be created
	 */		
	public static String createPassword(int length) {
		return createPassword(length, false, false);
	}

	/***
	 ** createPassword(int, boolean, boolean)
	 ** <b>What</b>: <br>
	 ** Create a readable password
	 ** <b>Why</b>: <br>
	 ** Most passwords have to comply with som rules such as
	 ** number of digits, use of lower and upper case or the use of 
	 ** non-literals.
	 ** For passwords that shall be chosen by people such as "admin"
	 ** having to remember a pointless serie of unusual characters
	 ** and combinations of case is imprecise and a tedious and error
	 * prone task for both machines (strings) and humans (users).
	 * Furthermore users tend to wirte down such passwords.
	 * In order to make choosing a password easier from a users point
	 * of view not requiring much "safety" passwords are to be choosen
	 * that way!
	 * A simple rule like "pick 6 digits out of 36 (26 litterals and
	 * 10 digits)" leads to 2176782336 possible combinations
	 * or option "A" or "3". If options for all letters of a PW would
	 * have to be given, the users decision would need to be based on
	 * an extremly broad varity of choices, leading to a "???"
	 * Additionally th PW is probably stored into a browser
	 * "just for testing".
	 * If users are to choose a PW on their own - and there are 
	 * reasons for doing this - they need to be given options and
	 * eventually some "intelligent" guidance.
	 *
	 * @param mixedCase create a password containing mixed case characters
	 * @param length of password to be created
	 * @param useNumbers decide if the password should contain numbers as well
	 */			
	public static String createPassword(int length, boolean mixedCase, 
										boolean useNumbers) {		
		StringBuffer sb = new StringBuffer();
		// Passed to getNextToken as the connector flag. The password starts with a connector with
		// probability 1/4, otherwise with a token. The flag flips after each appended piece, so
		// connectors and tokens alternate.
		boolean lastWasToken = rnd.nextBoolean() && rnd.nextBoolean();
		
		String nt;
		while(sb.length() < length) {			
			nt = getNextToken(lastWasToken);			
			// Change letter into digits used as replacement (if requested)
			if(useNumbers && rnd.nextBoolean() && rnd.nextBoolean()) {
				if(REPLACEMENTS.containsKey(nt)) {
					nt = String.valueOf(REPLACEMENTS.get(nt));
				}
			}			
			// If mixed case is requested, randomly capitalize token
			if(mixedCase && rnd.nextBoolean()) {
				nt = nt.toUpperCase();
			}					

			// A piece that would overrun length or break the start or end rule is dropped without
			// flipping the flag, and another of the same kind is drawn. The loop ends only at
			// exactly length characters. A length of zero or less returns an empty string.
			if(sb.length() + nt.length() <= length) {
				// This check runs after any replacement or upper-casing. The lists hold lower-case
				// entries, so the piece is compared in lower case.
				if(sb.length() == 0 && isNoStart(nt.toLowerCase()))
					continue;		
				if((sb.length() + nt.length() == length) && isNoEnd(nt.toLowerCase()))
					continue;						
				sb.append(nt);
				lastWasToken = !lastWasToken;
			}
		}		
		return sb.toString();
	}	
	
	/***
	 ** getNextToken(boolean)
	 ** <b>What</b>: <br>
	 ** Get the next readable passwords token
	 ** <b>Why</b>: <br>
	 ** To assemble a "readable" password we have to collect componets
	 ** (aka tokens) from whitch it is creared.
	 **
	 ** @param connector TRUE = get connector, FALSE = get token
	 ***/
	private static String getNextToken(boolean connector) {
		// The index range follows the chosen array.
		int id = rnd.nextInt(connector?CONNECTORS.length:TOKENS.length);
		if(connector) {
			return CONNECTORS[id];
		} else {
			return TOKENS[id];
		}
	}
	
	/***
	 ** isNoEnd(String)
	 ** <b>What</b>: <br>
	 ** Check if the string is out of the no-end list
	 ** <b>Why</b>: <br>
	 ** Some strings should not be at the end of the password because 
	 ** of their significance.
	 ** These strings are added to a special list to be checked
	 **
	 ** @param nt String to be added at the end of the password string
	 ***/	
	private static boolean isNoEnd(String nt) {		
		return StringTool.containsString(NO_END, nt);
	}
	
	/***
	 ** isNoStart(String)
	 ** <b>What</b>: <br>
	 ** Check if the string is out of the no-start list
	 ** <b>Why</b>: <br>
	 ** Some strings should not be at the beginning of the password because 
	 ** of their significance.
	 ** These strings are added to a special list to be checked
	 **
	 ** @param nt String to be added at the beginning of the password string
	 ***/	
	private static boolean isNoStart(String nt) {		
		return StringTool.containsString(NO_START, nt);
	}
	
}
