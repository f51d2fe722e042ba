/*
 * Stores DICOM import settings as a configuration element and reads them back, checking that both
 * port numbers survive unchanged.
 */
package com.fenvonor.jiveX.general.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;

import org.junit.jupiter.api.Test;

/**
 * The DICOM import settings as stored in the configuration and read back.
 */
class ImageUploadParameterTest {

	@Test
	void theHighestPortIsStoredAndReadBack() throws Exception {
		// 65535 is the largest port a 16-bit field can hold.
		ImageUploadParameter stored = new ImageUploadParameter(null, "PACS", "JIVEX", 65535, "127.0.0.1", 104, "pacs");
		ConfigurationElement root = new ConfigurationElement("Root");
		// The stored element becomes a child of a root, which is where initImportConfig looks for
		// it.
		root.addChild(ImageUploadParameter.storeImportConfig(stored));

		ImageUploadParameter read = ImageUploadParameter.initImportConfig(root, null);

		assertEquals(65535, read.callingPort);
		assertEquals(104, read.calledPort);
	}
}
