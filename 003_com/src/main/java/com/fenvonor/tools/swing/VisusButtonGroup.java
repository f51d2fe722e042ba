package com.fenvonor.tools.swing;

import javax.swing.ButtonGroup;

/**
 * JX button group: one selected button among the added ones, as {@link ButtonGroup}.
 */
public class VisusButtonGroup extends ButtonGroup {

	private static final long serialVersionUID = 1L;

}
