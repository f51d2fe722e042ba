/*
 * Checks how RMIRegistryModel splits a location of the form server:port/instance, and which
 * property changes it reports when the server is set anew.
 */
package com.fenvonor.rmi.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class RMIRegistryModelTest {

	@Test
	void locationIsSplitIntoServerPortAndInstance() {
		// The instance name may contain spaces; everything after the slash is kept.
		RMIRegistryModel model = new RMIRegistryModel("pacs-host:1234/Instance 1");

		assertEquals("pacs-host", model.getRegistryServer());
		assertEquals(1234, model.getRegistryPort());
		assertEquals("Instance 1", model.getInstanceName());
	}

	@Test
	void missingPartsKeepDefaultsAndChangesAreReported() {
		RMIRegistryModel model = new RMIRegistryModel("pacs-host");
		// Without a port the default registry port applies, and without a slash the instance name
		// stays null.
		assertEquals(RMIRegistryUtilities.getDefaultRegistryPort(), model.getRegistryPort());
		assertNull(model.getInstanceName());

		List<String> changes = new ArrayList<>();
		model.addPropertyChangeListener(e -> changes.add(e.getPropertyName() + "=" + e.getNewValue()));
		// One call fires three changes in order: server, port, and an instance name of null, since
		// the new value has no part after a slash.
		model.setRegistryServer("other:2000");

		assertEquals(List.of("registryServer=other", "registryPort=2000", "instanceName=null"), changes);
		// A port text that is not a number fails while the number is parsed.
		assertThrows(NumberFormatException.class, () -> model.setRegistryServer("other:port"));
	}
}
