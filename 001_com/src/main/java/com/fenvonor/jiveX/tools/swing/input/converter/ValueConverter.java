package com.fenvonor.jiveX.tools.swing.input.converter;

import com.fenvonor.jiveX.general.data.sql.SQLValueField;
import com.fenvonor.jiveX.tools.swing.input.AttrForComponent;

/**
 * Converts values from the GUI into SQL value fields.
 */
public interface ValueConverter
{

	/**
	 * @param value
	 * @return The value as a SQL value container.
	 */
	SQLValueField convert(Object value, AttrForComponent attribute, boolean direction);

}
