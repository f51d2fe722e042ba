package com.fenvonor.jiveX.viewer.components.matrixselection.model;

import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutCell;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory for matrix layout command names. Encodes layout items into a command
 * name string.
 * <p>
 * The command name string starts with the prefix <code>CMD_</code>, followed by
 * the layout name or, if the layout name is empty, by the ratios of the layout
 * cells (child cell ratios separated by <code>/</code>, root cells separated by
 * <code>-</code>), and ends with <code>REGULAR</code> or
 * <code>IRREGULAR</code>.
 * </p>
 */
public class MatrixCommandNames {

	private static String COMMAND_PREFIX = "CMD_";
	private static String REGULAR_SUFFIX = "REGULAR";
	private static String IRREGULAR_SUFFIX = "IRREGULAR";

	/**
	 * Returns the command name for a given layout item.
	 * 
	 * @param layout The layout item to generate the command name for.
	 * @return The command name for the given layout item, including the
	 *         'CMD_' prefix. Returns an empty string if the name cannot be
	 *         generated.
	 */
	public static String toCommandName(Layout layout) {

		// Null layout or null name gives an empty string rather than a bare prefix.
		if (layout == null || layout.getName() == null) {
			return "";
		}

		List<String> list = new ArrayList<>();

		String commandName = MatrixCommandNames.COMMAND_PREFIX;

		// A non-empty name is used verbatim and the cell ratios are ignored; "Grid" on a read-only
		// layout gives "CMD_GridREGULAR".
		if (!layout.getName().isEmpty())
			commandName += layout.getName();
		else {
			// Root ratios r1 (children c1, c2) and r2 encode as r1/c1/c2-r2.
			for (LayoutCell rootCell : layout.getCells()) {
				list.add(String.valueOf(rootCell.getRatio()));
				for (LayoutCell childCell : rootCell.getChildren()) {
					list.add("/");
					list.add(String.valueOf(childCell.getRatio()));
				}
				// Every root cell ends with "-" and the loop below drops only the last one. With
				// no cells, only prefix and suffix remain.
				list.add("-");
			}

			// the trailing separator is left out
			for (int i = 0; i < list.size() - 1; i++) {
					commandName += list.get(i);
			}
		}

		// The suffix is appended with no separator.
		if (layout.isReadOnly())
			commandName += REGULAR_SUFFIX;
		else
			commandName += IRREGULAR_SUFFIX;
		return commandName;
	}

}
