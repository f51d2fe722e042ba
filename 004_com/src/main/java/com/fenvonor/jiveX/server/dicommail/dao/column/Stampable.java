/*
 * Implemented by column types that can fill their own column of a data object with a value derived
 * from the current time.
 */
package com.fenvonor.jiveX.server.dicommail.dao.column;

import com.fenvonor.jiveX.general.data.pojo.DatabaseBaseData;

public interface Stampable
{
	void stamp(DatabaseBaseData data);
}
