/*
 * Checks that, off Windows, asking for OS services fails with OSServiceException both through the
 * factory method and through the command-line entry; on Windows the assumption skips the test.
 */
package com.fenvonor.tools.system.service.impl;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.fenvonor.tools.system.OSVersion;
import com.fenvonor.tools.system.service.OSServiceException;

import org.junit.jupiter.api.Test;

class OSServicesFactoryTest {

	@Test
	void servicesAreOnlyOfferedOnWindows() {
		assumeFalse(OSVersion.isWindows());

		assertThrows(OSServiceException.class, OSServicesFactory::getOSServices);
		assertThrows(OSServiceException.class, () -> OSServicesFactory.main(new String[0]));
	}
}
