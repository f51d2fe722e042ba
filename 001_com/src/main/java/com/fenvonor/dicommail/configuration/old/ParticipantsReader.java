package com.fenvonor.dicommail.configuration.old;

import com.fenvonor.tools.config.main.ConfigurationException;

import java.util.Map;

/**
 * The reader of the participants file of the old DICOM mail configuration (dicomMailNodes.xml),
 * which the configuration importer reads against the old accounts. The layout of that file is
 * unknown, so it is not read: the reader refuses it, and the import of an old
 * configuration that has a participants file fails with that reason (the importer reads the
 * participants before it stores anything, and the converter shows the failure).
 */
final class ParticipantsReader {

	private ParticipantsReader() {
	}

	/**
	 * @param path the participants file
	 * @param strict whether entries that do not fit the accounts are errors
	 * @param accounts the old accounts by their ID
	 * @return the participants by their key
	 * @throws ConfigurationException always: the file's layout is unknown
	 */
	static Map<String, ImportedParticipant> read(String path, boolean strict, Map<String, MailAccount> accounts)
			throws ConfigurationException {
		throw new ConfigurationException("The participants file of the old DICOM mail configuration is not supported: " + path);
	}
}
