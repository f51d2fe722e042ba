/*
 * Runs the PID job end to end against a local MySQL-protocol database and checks which study rows
 * get a patient ID copied into free5. The test rebuilds both tables, runs main with an 8-character
 * pad length and an exclusion pattern, then reads every free5 back into a map keyed by study ID.
 * Each study row covers one case: null target, empty target, filled target, excluded patient and a
 * patient ID longer than the pad length.
 */
package com.fenvonor.tools.util.pidtransform;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Runs the job against the MariaDB server on this machine (database
 * pidtransform, user jivex), through the MySQL driver that the job loads.
 * The job keeps its arguments in a static property list, so main runs once per JVM.
 */
class PIDTransformTest
{
	private static final String URL = "jdbc:mysql://localhost:3306/pidtransform";

	private static Connection connect() throws Exception
	{
		// Loading the driver class registers it with DriverManager so the URL below can be
		// resolved.
		Class.forName("org.gjt.mm.mysql.Driver");
		return DriverManager.getConnection(URL, "jivex", "jivex");
	}

	private static void insertStudy(Connection c, int study, int patient, String free5) throws Exception
	{
		try (PreparedStatement ps = c.prepareStatement("INSERT INTO JiveStudyData (jiveStudyDataID, jivePatientDataID, free5) VALUES (?, ?, ?)"))
		{
			ps.setInt(1, study);
			ps.setInt(2, patient);
			ps.setString(3, free5);
			ps.executeUpdate();
		}
	}

	@Test
	void copiesPaddedPatientIdsIntoEmptyStudyFields() throws Exception
	{
		try (Connection c = connect(); Statement st = c.createStatement())
		{
			// Dropping both tables first makes every run start from the same five study rows,
			// whatever an earlier run left behind.
			st.execute("DROP TABLE IF EXISTS JivePatientData, JiveStudyData");
			st.execute("CREATE TABLE JivePatientData (jivePatientDataID INT PRIMARY KEY, patientsID VARCHAR(64))");
			st.execute("CREATE TABLE JiveStudyData (jiveStudyDataID INT PRIMARY KEY, jivePatientDataID INT, free5 VARCHAR(64))");
			st.execute("INSERT INTO JivePatientData VALUES (1, '4711'), (2, 'TEST1'), (3, '123456789')");
			insertStudy(c, 10, 1, null);
			insertStudy(c, 11, 1, "");
			insertStudy(c, 12, 1, "kept");
			// Patient 2 has the ID TEST1, which the TEST% exclusion passed to main below matches.
			insertStudy(c, 20, 2, null);
			insertStudy(c, 30, 3, null);
		}

		// The host and port values carry their own separators, "localhost/" and ":3306", exactly
		// as the job receives them.
		PIDTransform.main(new String[] { "-host", "localhost/", "-port", ":3306", "-db", "pidtransform", "-user", "jivex", "-password", "jivex",
				"-pidLength", "8", "-excludePIDs", "TEST%" });

		Map<Integer, String> free5 = new HashMap<>();
		try (Connection c = connect(); Statement st = c.createStatement();
				ResultSet rs = st.executeQuery("SELECT jiveStudyDataID, free5 FROM JiveStudyData"))
		{
			while (rs.next())
			{
				free5.put(rs.getInt(1), rs.getString(2));
			}
		}
		// 4711 has four characters and pidLength is 8, so four leading zeros give 00004711; study
		// 11 shows an empty string is filled like a null.
		assertEquals("00004711", free5.get(10));
		assertEquals("00004711", free5.get(11));
		assertEquals("kept", free5.get(12));
		assertNull(free5.get(20), "excluded patient ID");
		assertEquals("123456789", free5.get(30), "longer IDs stay as they are");
	}
}
