/*
 * Unmarshals a getListItemsResponse through a JAXB context built from ObjectFactory, marshals it
 * again and reads that output back, checking the string list both times. The last check confirms
 * the written XML still names the service namespace.
 */
package com.fenvonor.jiveX.general.data.photo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;

import javax.xml.bind.JAXBContext;

import org.junit.jupiter.api.Test;

/**
 * Messages of the photo worklist web service, read and written with the generated classes.
 */
class PhotoServiceMessagesTest {

	/**
	 * The sample XML declares this as its default namespace, so every element, including each
	 * string item, is in it.
	 */
	private static final String NS = "urn:com.fenvonor.foto.service.impl";

	@Test
	void listItemsResponseIsReadAndWrittenInTheServiceNamespace() throws Exception {
		JAXBContext context = JAXBContext.newInstance(ObjectFactory.class);
		String xml = "<getListItemsResponse xmlns=\"" + NS + "\"><getListItemsResult>"
				+ "<string>Knee</string><string>Hand</string></getListItemsResult></getListItemsResponse>";

		GetListItemsResponse response = (GetListItemsResponse) context.createUnmarshaller().unmarshal(new StringReader(xml));
		// The items keep their document order, Knee before Hand.
		assertEquals(Arrays.asList("Knee", "Hand"), response.getGetListItemsResult().getString());

		StringWriter out = new StringWriter();
		context.createMarshaller().marshal(response, out);
		GetListItemsResponse again = (GetListItemsResponse) context.createUnmarshaller().unmarshal(new StringReader(out.toString()));
		assertEquals(Arrays.asList("Knee", "Hand"), again.getGetListItemsResult().getString());
		assertTrue(out.toString().contains(NS));
	}
}
