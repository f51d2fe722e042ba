package com.fenvonor.jiveX.server.database.dao.column;

import com.fenvonor.jiveX.general.data.pojo.DatabaseBaseData;

/**
 * Implemented by column types that can fill their own column with a generated value such as the
 * current time.
 */
public interface DefaultValueSetter
{
	/**
	 * Applies the default value to the given object.
	 */
	void applyDefault(DatabaseBaseData object);
}
