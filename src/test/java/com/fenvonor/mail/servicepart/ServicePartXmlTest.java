/*
 * Writes a KeyImport with XmlWriter.writeToFile, reads it back with ServicePartParser.parseFile
 * and checks that type, action, key text and timestamp survive before validating the result.
 * Further tests cover a schema failure, a name and action pair that matches no message, a wrong
 * root element, the hour in a datagram mail time, and a schema file in the template directory
 * taking precedence over the bundled one. Each test gets its own temporary directory through the
 * TempDir field.
 */
package com.fenvonor.mail.servicepart;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvonor.mail.servicepart.messages.KeyImport;
import com.fenvonor.mail.servicepart.messages.MailInfo;
import com.fenvonor.mail.servicepart.messages.ServicePartBase;
import com.fenvonor.mail.servicepart.messages.TransferReport;
import com.fenvonor.mail.servicepart.types.Action2;
import com.fenvonor.mail.servicepart.types.MessageType;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneId;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.SAXException;

/**
 * Job: write a service part control message as XML, read it back and validate it against its
 * schema; an invalid message gives its error.
 */
class ServicePartXmlTest
{
	@TempDir
	Path dir;

	/**
	 * The key text spans several lines, so its line breaks must survive writing and reading for
	 * the equality check on the key text to pass.
	 */
	private static final String KEY = "-----BEGIN PGP PUBLIC KEY BLOCK-----\nmQENBGV0ZXN0AQgA\n-----END PGP PUBLIC KEY BLOCK-----";

	@Test
	void writesReadsAndValidatesAKeyUpdate() throws Exception
	{
		KeyImport message = new KeyImport();
		message.setPublicKeyData(KEY);

		File file = XmlWriter.writeToFile(dir.toFile(), "keyupdate.xml", message);
		String xml = Files.readString(file.toPath(), StandardCharsets.UTF_8);
		assertTrue(xml.startsWith("<?xml"), xml);
		// The name attribute is written in upper case.
		assertTrue(xml.contains("name=\"KEYUPDATE\""), xml);
		// writing stamps the message with the UTC time
		assertNotNull(message.getTimestamp());

		ServicePartBase read = new ServicePartParser().parseFile(file);
		assertInstanceOf(KeyImport.class, read);
		assertEquals(MessageType.KEYUPDATE, read.getContact());
		assertEquals(Action2.SET, read.getAddress());
		assertEquals(KEY, ((KeyImport) read).getPublicKeyData());
		// The timestamp stamped during writing is equal on both sides after parsing.
		assertEquals(message.getTimestamp(), read.getTimestamp());

		SchemaValidator validator = new SchemaValidator(null, LoggerFactory.getInstance("test"));
		assertTrue(validator.validate2(read));
	}

	@Test
	void aKeyUpdateWithoutKeyFailsTheSchema() throws Exception
	{
		// A lower-case name and action still map to KeyImport, so the parser matches them without
		// regard to case; the timestamp is present, so only the missing key element is wrong.
		ServicePartBase read = new ServicePartParser().parseString(
				"<ServicePart name=\"keyUpdate\" action=\"set\" timestamp=\"2026-12-15T01:00:00Z\"/>");
		assertInstanceOf(KeyImport.class, read);

		SchemaValidator validator = new SchemaValidator(null, LoggerFactory.getInstance("test"));
		// An invalid message makes validate2 throw SAXException instead of returning false, and
		// the exception message names the missing PublicKeyASCIIData element.
		SAXException e = assertThrows(SAXException.class, () -> validator.validate2(read));
		assertTrue(e.getMessage().contains("PublicKeyASCIIData"), e.getMessage());
	}

	@Test
	void aDatagramMailTimeInTheAfternoonKeepsItsHour() throws Exception
	{
		// The time is built in the system zone, so the formatted value does not depend on where
		// the test runs.
		long afternoon = LocalDateTime.of(2026, 12, 15, 15, 30, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		MailInfo mail = new TransferReport().addDatagramMail();
		mail.setStartDateTime(afternoon);
		// The expected value is year, month, day, hour, minute and second run together; the hour
		// must read 15, so a 12-hour field, which would show 03, fails.
		assertEquals("20261215153000", mail.getStartDateTime());
	}

	@Test
	void anUnknownServicePartIsRejected() throws Exception
	{
		// Each word is known on its own, but not as a pair; the error message shows both in upper
		// case.
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
				() -> new ServicePartParser().parseString("<ServicePart name=\"keyupdate\" action=\"publish\"/>"));
		assertEquals("Invalid or unknown service part message! Name=KEYUPDATE Action=PUBLISH", e.getMessage());

		e = assertThrows(IllegalArgumentException.class,
				() -> new ServicePartParser().parseString("<Message name=\"KEYUPDATE\" action=\"SET\"/>"));
		// A root element other than ServicePart is rejected with a different message prefix.
		assertTrue(e.getMessage().startsWith("Invalid service part: "), e.getMessage());
	}
	@Test
	void aSchemaInTheTemplateDirectoryOverridesTheBundledOne() throws Exception
	{
		KeyImport message = new KeyImport();
		message.setPublicKeyData("not a key");
		// The directory is still empty, so the bundled schema applies and accepts a key text
		// without the armor header.
		SchemaValidator bundled = new SchemaValidator(dir.toString(), LoggerFactory.getInstance("test"));
		assertTrue(bundled.validate2(message));

		// The file is named after the message type and action; it requires a PublicKeyASCIIData
		// element that starts with the armor header, and anyAttribute with skip lets the name,
		// action and timestamp attributes pass unchecked.
		Files.writeString(dir.resolve("KeyUpdateSet.xsd"),
				"<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"><xs:element name=\"ServicePart\"><xs:complexType>"
				+ "<xs:sequence><xs:element name=\"PublicKeyASCIIData\"><xs:simpleType><xs:restriction base=\"xs:string\">"
				+ "<xs:pattern value=\"-----BEGIN PGP PUBLIC KEY BLOCK-----[\\s\\S]*\"/></xs:restriction></xs:simpleType></xs:element>"
				+ "</xs:sequence><xs:anyAttribute processContents=\"skip\"/></xs:complexType></xs:element></xs:schema>");
		SchemaValidator template = new SchemaValidator(dir.toString(), LoggerFactory.getInstance("test"));
		// The validator created after the file is written rejects the same message, so the
		// template schema now decides.
		assertThrows(SAXException.class, () -> template.validate2(message));
		message.setPublicKeyData(KEY);
		assertTrue(template.validate2(message));
	}
}
