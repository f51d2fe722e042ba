/*
 * Builds one instance of each service-part message kind through its own setters, writes each to an
 * XML string with XmlWriter.toXmlString and parses it back with ServicePartParser.parseString.
 * Each test requires that the parsed object keeps the original class and that
 * SchemaValidator.validate2 accepts both the original and the parsed copy. messages() is the only
 * fixture source and builds fresh objects on every call, so no test sees another test's changes. A
 * separate test covers a ContactUpdate whose role is set after an address that carries a comment,
 * and checks both the getters and the schema.
 */
package com.fenvonor.mail.servicepart;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvonor.mail.servicepart.messages.*;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Every kind of service part, filled through its own setters, written and parsed again, passes
 * the schema of its type and action.
 */
class ServicePartSchemaTest
{
	/**
	 * Returns the messages in a fresh list; adding a message kind here is enough to put it through
	 * the round-trip test below, because that test only iterates this list and has no code for any
	 * single kind.
	 */
	private static List<ServicePartBase> messages() throws Exception
	{
		List<ServicePartBase> all = new ArrayList<>();
		ConnectionSetMessage set = new ConnectionSetMessage();
		set.setEmailAddress("site@example.org");
		set.setId("C1");
		set.setPort(587);
		set.setMailserver("mail.example.org");
		set.setNetwork("north");
		all.add(set);
		ConnectionIdRemoveMessage remove = new ConnectionIdRemoveMessage();
		remove.setConnectionId("C1");
		remove.setConnectionId("C2");
		all.add(remove);
		ConnectionIdRequestMessage request = new ConnectionIdRequestMessage();
		request.setConnectionId("C1");
		all.add(request);
		KeepConnectionMessage keepConnection = new KeepConnectionMessage();
		keepConnection.setKeepConnectionId("C1");
		all.add(keepConnection);
		ConnectionGetMessage get = new ConnectionGetMessage();
		get.setGpgKeyId("0A1B2C3D");
		get.setContactId("P1");
		get.setConnectionId("C1");
		all.add(get);
		ContactUpdate contact = new ContactUpdate();
		contact.setName("Doe");
		contact.setContactId("P1");
		contact.setRole("MEDICAL");
		contact.setGivenName("Jane");
		// addContactInformation and addAddress return the added entry, so its field is set on the
		// returned object in one chain.
		contact.addContactInformation().setPhone("+49 1");
		contact.addAddress().setCity("Bochum");
		contact.setAnonymize("yes");
		all.add(contact);
		ContactIdRemoveMessage contactRemove = new ContactIdRemoveMessage();
		contactRemove.setContactId("P1");
		all.add(contactRemove);
		ContactIdGetMessage contactGet = new ContactIdGetMessage();
		contactGet.setContactId("P1");
		all.add(contactGet);
		KeepContactMessage keepContact = new KeepContactMessage();
		keepContact.setKeepContactId("P1");
		all.add(keepContact);
		ConfigLicence licence = new ConfigLicence();
		licence.setLicence("LIC");
		licence.setVersion("5");
		all.add(licence);
		ConfigParameterRequest parameters = new ConfigParameterRequest();
		parameters.addRequestParameter("timeout");
		all.add(parameters);
		KeyImport key = new KeyImport();
		key.setPublicKeyData("-----BEGIN PGP PUBLIC KEY BLOCK-----");
		all.add(key);
		KeyRemoval keyRemoval = new KeyRemoval();
		keyRemoval.addGpgKeyId("0A1B2C3D");
		all.add(keyRemoval);
		KeyLookup lookup = new KeyLookup();
		lookup.addGpgKeyId("0A1B2C3D");
		all.add(lookup);
		KeyCleanup cleanup = new KeyCleanup();
		cleanup.addKeepGpgKeyId("0A1B2C3D");
		all.add(cleanup);
		DispositionNotification notification = new DispositionNotification();
		notification.setMessageId("<m1@example.org>");
		// The notification nests three levels: the DispositionNotification holds a ContentInfo
		// from addNotification, which in turn holds a ResponseError from addResponse, and each
		// child is filled after it is added.
		ContentInfo info = notification.addNotification();
		info.setContentId("<c1@example.org>");
		info.setDispositionField("deleted/error");
		ResponseError error = info.addResponse();
		error.setErrorCode("2.4.1 gpg-decryption-failed");
		error.setComment("no key");
		all.add(notification);
		TransferReport report = new TransferReport();
		report.setDataSenderAddress("a@example.org");
		report.setTransmissionStatus(TransferReport.statusCompleted);
		report.setObjectsReceivedConfirmedTime(5L);
		report.setObjectsReceivedConfirmedCount(3);
		report.setObjectsSentCount(3);
		report.addDatagramMail().setMailSize(1000L);
		all.add(report);
		TransferRequest transfer = new TransferRequest();
		transfer.setProtocolReceiver("p@example.org", "0A1B2C3D");
		transfer.setErrorTimeOut(30);
		transfer.setTestDataSetId("ds1");
		all.add(transfer);
		return all;
	}

	/**
	 * The role is set last, after an address with a comment already exists; the test passes only
	 * if the role is stored, the comment is kept and the result still meets the schema's element
	 * order.
	 */
	@Test
	void aRoleAddedAfterAnAddressWithACommentKeepsTheSchemaOrder() throws Exception
	{
		ContactUpdate contact = new ContactUpdate();
		contact.setContactId("P1");
		contact.setName("Doe");
		contact.addAddress().setComment("rear entrance");
		contact.setRole("MEDICAL");
		assertEquals(List.of("MEDICAL"), contact.getRoles());
		assertEquals("rear entrance", contact.getAddresses().get(0).getComment());
		// validate2 returns true on success; the other test class shows that it throws
		// SAXException on a schema violation instead of returning false, so a failure here
		// surfaces as an exception.
		assertTrue(new SchemaValidator(null, LoggerFactory.getInstance("test")).validate2(contact));
	}

	@Test
	void everyServicePartPassesItsSchema() throws Exception
	{
		// One validator and one parser serve the whole loop; null is passed where the other test
		// class passes a template directory.
		SchemaValidator validator = new SchemaValidator(null, LoggerFactory.getInstance("test"));
		ServicePartParser parser = new ServicePartParser();
		for (ServicePartBase message : messages())
		{
			// The parser picks the message class from the written XML, so a class mismatch on the
			// next line means the name and action written for a kind do not lead back to it.
			ServicePartBase read = parser.parseString(XmlWriter.toXmlString(message));
			assertEquals(message.getClass(), read.getClass());
			// The original is validated as well as the parsed copy, so a field written wrongly and
			// a field lost in parsing both show; the message's toString becomes the failure text.
			assertTrue(validator.validate2(message), message.toString());
			assertTrue(validator.validate2(read), read.toString());
		}
	}
}
