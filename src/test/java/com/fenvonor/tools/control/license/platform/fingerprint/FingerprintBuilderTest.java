package com.fenvonor.tools.control.license.platform.fingerprint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The machine fingerprint that a licence key is bound to: each build salts the field hashes anew, so two
 * fingerprints of one machine differ as strings, and the verifier still finds them equal block by block; a
 * changed field shows in its own block only.
 */
class FingerprintBuilderTest {

	private static Map<String, Map<String, String>> machine(String ip) {
		Map<String, Map<String, String>> data = new HashMap<>();
		data.put("wmi", Map.of("Win32_ComputerSystemProduct_uuid", "4C4C4544-0042-3510-8051-B4C04F564433"));
		data.put("reg", Map.of("MachineGuid", "b1f2c3d4-1111-2222-3333-444455556666", "Domain", "clinic.local"));
		data.put("net", Map.of("localHostName", "ws-radiology-7", "firstNonLoopbackIP4", ip));
		return data;
	}

	@Test
	void fingerprintsOfOneMachineMatchAndAChangedAddressShowsInItsBlock() throws Exception {
		String first = new FingerprintBuilder().build(machine("10.20.30.40"));
		String second = new FingerprintBuilder().build(machine("10.20.30.40"));
		String moved = new FingerprintBuilder().build(machine("10.20.30.41"));
		FingerprintVerifier verifier = new FingerprintVerifier();

		assertEquals(-1, verifier.findInvalidGroup(first));
		assertNotEquals(first, second);
		assertFalse(verifier.differsFrom(first, second));
		assertTrue(verifier.differsFrom(first, moved));
		assertEquals(List.of(4), verifier.mismatchedGroups(first, moved));
	}
}
