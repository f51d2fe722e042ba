/*
 * Shared Insets constants, each named I_top_left_bottom_right after the order of the
 * java.awt.Insets constructor arguments. For example, I_0_10_10_10 leaves no top gap and 10 pixels
 * on each of the other three sides. Values are limited to 0, 5 and 10 pixels. Classes that
 * implement the interface can use the names without qualification.
 */
package com.fenvonor.tools.awt;

import java.awt.Insets;

public interface PredefinedInsets {
	
	/**
	 * Insets exposes public mutable fields, so changing one of these shared instances changes it
	 * for every user; copy it with clone before adjusting it.
	 */
	final static Insets I_10_10_10_10 = new Insets(10, 10, 10, 10);
	
	final static Insets I_0_10_10_10 = new Insets(0, 10, 10, 10);
	final static Insets I_10_0_10_10 = new Insets(10, 0, 10, 10);
	final static Insets I_10_10_0_10 = new Insets(10, 10, 0, 10);
	final static Insets I_10_10_10_0 = new Insets(10, 10, 10, 0);
	
	final static Insets I_0_0_10_0 = new Insets(0, 0, 10, 0);
	final static Insets I_0_0_10_10 = new Insets(0, 0, 10, 10);
	final static Insets I_0_10_10_0 = new Insets(0, 10, 10, 0);
	final static Insets I_0_10_0_10 = new Insets(0, 10, 0, 10);
	
	final static Insets I_10_10_5_10 = new Insets(10, 10, 5, 10);
	final static Insets I_10_5_5_5 = new Insets(10, 5, 5, 5);
	final static Insets I_5_10_5_10 = new Insets(5, 10, 5, 10);
	final static Insets I_10_5_5_0 = new Insets(10, 5, 5, 0);
	final static Insets I_10_0_5_0 = new Insets(10, 0, 5, 0);
	final static Insets I_5_5_5_10 = new Insets(5, 5, 5, 10);
	
	final static Insets I_5_5_5_5 = new Insets(5, 5, 5, 5);
	final static Insets I_0_5_5_5 = new Insets(0, 5, 5, 5);
	final static Insets I_5_0_5_5 = new Insets(5, 0, 5, 5);
	final static Insets I_5_5_0_5 = new Insets(5, 5, 0, 5);
	final static Insets I_5_5_5_0 = new Insets(5, 5, 5, 0);
	final static Insets I_0_5_5_0 = new Insets(0, 5, 5, 0);
	final static Insets I_0_0_5_0 = new Insets(0, 0, 5, 0);
	final static Insets I_0_5_0_5 = new Insets(0, 5, 0, 5);
	final static Insets I_0_0_5_5 = new Insets(0, 0, 5, 5);
	final static Insets I_0_0_0_5 = new Insets(0, 0, 0, 5);
	final static Insets I_0_0_0_0 = new Insets(0, 0, 0, 0);
}
