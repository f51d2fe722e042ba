/*
 * Mapping contract for UIDs; each of its three operations may throw SQLException.
 */
package com.fenvonor.dicomTk.util.anonymization;

import java.sql.SQLException;

public interface UidMapper {

	public void register(String uid) throws SQLException;

	public String translate(String uid) throws SQLException;

	public String lookup(String origUid) throws SQLException;

}
