package com.fenvonor.dicommail.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.dicommail.configuration2.DicomMailConfigurationStore;
import com.fenvonor.dicommail.data.DicomMailContactAddress;
import com.fenvonor.dicommail.data.DicomMailParticipantDetails;
import com.fenvonor.dicommail.mail.database.TableStructureLoader;
import com.fenvonor.dicommail.mail.database.derby.DerbyDbAccessorFactory;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAddress;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServerAssignment;
import com.fenvonor.jiveX.tools.database.utils.DatabaseUtilRunner;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * The administration of the DICOM e-mail on the configuration classes as the feature joins them
 * (pool, store, manager) on an in-process Derby database with the shipped table definition.
 */
class DicomMailConfigurationManagerTest {

	/**
	 * Each call gets its own in-memory Derby database under the given name; such a database lives
	 * as long as the JVM, so tests use different names to start from empty tables. updateTables
	 * creates the tables from the shipped XML definition before the factory, store and manager are
	 * put on top.
	 */
	private static DicomMailConfigurationManager open(String name) throws Exception {
		final String url = "jdbc:derby:memory:" + name + ";create=true";
		final Properties properties = new Properties();
		properties.put("user", "jivex");
		properties.put("password", "jivex");
		DatabaseUtilRunner.updateTables(url,
				TableStructureLoader.loadStructure("com/fenvonor/dicommail/aa/Tables_jivex_dicommail.xml"), properties);
		final DerbyDbAccessorFactory database =
				new DerbyDbAccessorFactory(LoggerFactory.getInstance("DicomMailTest"), url, properties, true);
		return new DicomMailConfigurationManager(new DicomMailConfigurationStore(database));
	}

	@Test
	void createsAccountServersParticipantAndContactAndCarriesThemThroughExportAndImport() throws Exception {
		final DicomMailConfigurationManager settings = open("administer");

		final DicomMailNetwork network = new DicomMailNetwork();
		network.setNetworkUUID("net-1");
		network.setDisplayName("Teleradiology");
		network.setType("PGP");
		// Saving the network writes the generated database ID back into the same object, which is
		// why the ID can be read right after the call.
		settings.updateDicomMailNetwork("admin", network, Collections.emptyList());
		final long networkID = network.getJiveNetworkID();
		assertTrue(networkID > 0);

		final DicomMailServer server = new DicomMailServer();
		server.setServerName("loopback");
		server.setSendHost("127.0.0.1");
		server.setSendPort(3025);
		server.setSendProtocol("smtp");
		server.setReceiveHost("127.0.0.1");
		server.setReceivePort(3143);
		server.setReceiveProtocol("imap");
		server.setMessageFolder("INBOX");
		// The server gets its ID the same way; the assignment below needs it to link the server to
		// the network, here as the first and only server, order number 1.
		settings.updateDicomMailServer(server);
		final DicomMailServerAssignment assignment = new DicomMailServerAssignment();
		assignment.setJiveNetworkID(networkID);
		assignment.setJiveMailServerID(server.getJiveMailServerID());
		assignment.setOrderNumber(1);
		assignment.setEnabled(true);
		settings.updateDicomMailServerAssignment(assignment);

		final DicomMailAccount account = new DicomMailAccount();
		account.setJiveNetworkID(networkID);
		account.setEnabled(true);
		account.setDisplayName("Radiology");
		account.setMailAddress("radiology@localhost");
		account.setSendUser("radiology");
		account.setReceiveUser("radiology");
		// The account is tied to the network by its jiveNetworkID, with empty lists for the two
		// collections the update also takes.
		settings.updateDicomMailAccount(account, Collections.emptyList(), Collections.emptyList());

		final DicomMailParticipantDetails participant = new DicomMailParticipantDetails();
		participant.setParticipantID("P-1");
		participant.setName("Clinic");
		participant.setEnabled(true);
		settings.updateDicomMailParticipant(participant);
		final DicomMailAddress address = new DicomMailAddress();
		address.setConnectionID("C-1");
		address.setMailAddress("clinic@localhost");
		address.setEnabled(true);
		// The address is stored for participant P-1 on the network; assertConfiguration later
		// expects one contact on it that points to the network's account.
		settings.updateDicomMailContactAddress(0, networkID, "P-1", address);

		assertConfiguration(settings, networkID);

		// The whole configuration goes into an SQL dump and is loaded into a second, empty
		// database; the same checks must pass there with the same network ID, so the dump has to
		// carry the generated IDs as they were.
		final byte[] dump = settings.exportConfigurationSQLDump();
		final DicomMailConfigurationManager imported = open("imported");
		imported.inportConfigurationSQLDump(dump);
		assertConfiguration(imported, networkID);
	}

	@Test
	void updatingAParticipantTellsTheListeners() throws Exception {
		final DicomMailConfigurationManager settings = open("participantevent");
		final List<EventObject> events = new ArrayList<>();
		// Every event the manager sends is collected in the list.
		settings.addListener(events::add);

		final DicomMailParticipantDetails participant = new DicomMailParticipantDetails();
		participant.setParticipantID("P-2");
		participant.setName("Lab");
		participant.setEnabled(true);
		settings.updateDicomMailParticipant(participant);

		// contactsChangedEvent is a shared event object, so a contains check is enough to find it
		// among the collected events.
		assertTrue(events.contains(ConfigurationListener.contactsChangedEvent));
	}

	/**
	 * Reads every kind of entity back through the manager, not from the objects the test created,
	 * so it sees only what the database holds. Each list is expected to hold exactly one entry.
	 */
	private static void assertConfiguration(DicomMailConfigurationManager settings, long networkID) throws Exception {
		final List<DicomMailAccount> accounts = settings.getAllDicomMailAccounts();
		assertEquals(1, accounts.size());
		assertEquals("radiology@localhost", accounts.get(0).getMailAddress());
		assertEquals(networkID, accounts.get(0).getJiveNetworkID());

		final List<DicomMailServer> servers = settings.getAllDicomMailServers();
		assertEquals(1, servers.size());
		assertEquals("smtp", servers.get(0).getSendProtocol());
		assertEquals(3025, servers.get(0).getSendPort());
		assertEquals("imap", servers.get(0).getReceiveProtocol());
		assertEquals(3143, servers.get(0).getReceivePort());
		final List<DicomMailServerAssignment> assignments = settings.getDicomMailServerAssignmentByJiveNetworkID(networkID);
		assertEquals(1, assignments.size());
		assertEquals(servers.get(0).getJiveMailServerID(), assignments.get(0).getJiveMailServerID());

		final List<DicomMailParticipantDetails> participants = settings.getAllDicomMailParticipants();
		assertEquals(1, participants.size());
		assertEquals("Clinic", participants.get(0).getName());

		final List<DicomMailContactAddress> addresses = settings.getDicomMailContactAddressesByParticipantID("P-1");
		assertEquals(1, addresses.size());
		assertEquals("clinic@localhost", addresses.get(0).getMailAddress());
		// The single contact of the address must carry the account's ID, which links the
		// participant's address to the account on that network.
		assertEquals(1, addresses.get(0).getDicomMailContacts().size());
		assertEquals(accounts.get(0).getJiveAccountID(), addresses.get(0).getDicomMailContacts().get(0).getJiveAccountID());
	}
}
