/*
 * Checks the NetUtilities helpers for IP detection, name resolution, JDBC URL parsing and subnet
 * math. Name lookups go through a map installed with setJUnitNameResolver. The after-each step
 * sets that map back to null, so one test's map cannot leak into the next.
 */
package com.fenvonor.tools.net;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class NetUtilitiesTest
{
	@AfterEach
	void noResolverMap()
	{
		NetUtilities.setJUnitNameResolver(null);
	}

	@Test
	void mainResolvesTheLoopbackAddressBothWays() throws Exception
	{
		// main only has to finish without throwing for the loopback address.
		NetUtilities.main(new String[] { "127.0.0.1" });
		assertTrue(NetUtilities.isIPAddress("127.0.0.1"));
		assertFalse(NetUtilities.isIPAddress("pacs.example.org"));
	}

	@Test
	void allNamesOfAServerAreItsNameShortNameAndAddress() throws Exception
	{
		InetAddress pacs = InetAddress.getByAddress("pacs.example.org", new byte[] { 10, 1, 2, 3 });
		// The map answers the short name with one address that carries a full host name.
		NetUtilities.setJUnitNameResolver(Map.of("pacs", new InetAddress[] { pacs }));

		// The result holds the full name, the short name that was asked for, and the dotted
		// address.
		assertEquals(Set.of("pacs.example.org", "pacs", "10.1.2.3"), NetUtilities.getAllByName("pacs"));
		// A name missing from the installed map fails with UnknownHostException.
		assertThrows(UnknownHostException.class, () -> NetUtilities.getAllByName("other"));
	}

	@Test
	void jdbcUrlsAndNetworksAreTakenApart()
	{
		assertEquals("db1", NetUtilities.extractHostFromJDBCURL("jdbc:mysql://db1:3307/JiveX?useSSL=false"));
		assertEquals(3307, NetUtilities.extractPortFromJDBCURL("jdbc:mysql://db1:3307/JiveX"));
		// With no port in the URL, the result is 3306.
		assertEquals(3306, NetUtilities.extractPortFromJDBCURL("jdbc:mysql://db1/JiveX"));
		assertEquals("mysql", NetUtilities.extractDriverFromJDBCURL("jdbc:mysql://db1/JiveX"));
		// Without // before the host, the URL is rejected.
		assertThrows(IllegalArgumentException.class, () -> NetUtilities.extractHostFromJDBCURL("jdbc:mysql:db1"));

		assertEquals("192.168.4.0", NetUtilities.calculateNet("192.168.4.77", "255.255.255.0"));
		assertTrue(NetUtilities.areInSameNetwork("192.168.4.77", "255.255.255.0", "192.168.4.1"));
		// The third octet 5 differs from 4, so after masking the networks differ.
		assertFalse(NetUtilities.areInSameNetwork("192.168.4.77", "255.255.255.0", "192.168.5.1"));
	}
}
