/*
 * Holds SR template identifiers as string constants, plus the DCMR string and a "TID " prefix. The
 * private constructor means the class is used only through its static fields. The identifiers are
 * digits only, so a display form is built by prepending the prefix. Because the values are
 * Strings, compare them with equals, not as numbers. For example, "1500" and "01500" are different
 * strings.
 */
package com.fenvonor.dicomTk.sr;

public class SRTemplateNames {
	
	/**
	 * The private constructor stops anyone from creating an instance.
	 */
	private SRTemplateNames(){}
	
	public static final String DCMR = "DCMR";
	/**
	 * The prefix ends with a space. For example, TID_TID + TID_1500 gives "TID 1500".
	 */
	public static final String TID_TID = "TID ";
	
	/**
	 * Each identifier holds only its digits, and the constant name repeats those digits.
	 */
	public static final String TID_1002 = "1002";
	public static final String TID_1003 = "1003";
	public static final String TID_1004 = "1004";
	public static final String TID_1204 = "1204";
	public static final String TID_1400 = "1400";
	public static final String TID_1500 = "1500";
	public static final String TID_2000 = "2000";
	public static final String TID_2010 = "2010";
	public static final String TID_3700 = "3700";
	public static final String TID_3702 = "3702";
	public static final String TID_3704 = "3704";
	public static final String TID_3708 = "3708";
	public static final String TID_3713 = "3713";
	public static final String TID_3714 = "3714";
	public static final String TID_3715 = "3715";
	public static final String TID_3717 = "3717";
	public static final String TID_3719 = "3719";
	public static final String TID_4000 = "4000";
	public static final String TID_4003 = "4003";
	public static final String TID_4006 = "4006";
	public static final String TID_4015 = "4015";
	public static final String TID_4017 = "4017";
	public static final String TID_4100 = "4100";
	public static final String TID_4120 = "4120";
	public static final String TID_4200 = "4200";
	public static final String TID_4201 = "4201";
	public static final String TID_4202 = "4202";
	public static final String TID_4203 = "4203";
	public static final String TID_4205 = "4205";
	public static final String TID_4206 = "4206";
	public static final String TID_4208 = "4208";
	public static final String TID_4300 = "4300";
	public static final String TID_10001 = "10001";
	public static final String TID_10002 = "10002";
	public static final String TID_10003 = "10003";
	public static final String TID_10004 = "10004";
	public static final String TID_10005 = "10005";
	public static final String TID_10011 = "10011";
	
}
