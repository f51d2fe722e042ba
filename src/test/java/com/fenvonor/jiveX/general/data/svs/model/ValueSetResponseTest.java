/*
 * Reads an IHE SVS RetrieveValueSetResponse through a JAXB context built from ObjectFactory and
 * checks the value set's id, version, language and concepts. It then wraps the set in a new
 * response, marshals it and reads that back. Both reads go through the read helper, which unwraps
 * the unmarshalled element and returns only the inner value set, so the checks on the reread copy
 * match the first ones.
 */
package com.fenvonor.jiveX.general.data.svs.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBIntrospector;

import org.junit.jupiter.api.Test;

/**
 * A value set as an IHE SVS repository answers it, read and written with the generated classes.
 */
class ValueSetResponseTest {

	/**
	 * One English concept list with two concepts; the second has no codeSystemName and is the one
	 * read back by index 1 below.
	 */
	private static final String XML = "<RetrieveValueSetResponse xmlns=\"urn:ihe:iti:svs:2008\">"
			+ "<ValueSet id=\"1.2.840.10008.6.1.308\" displayName=\"Anatomic Region\" version=\"20061023\">"
			+ "<ConceptList xml:lang=\"en-US\">"
			+ "<Concept code=\"T-D4000\" displayName=\"Abdomen\" codeSystem=\"2.16.840.1.113883.6.96\" codeSystemName=\"SNOMED-CT\"/>"
			+ "<Concept code=\"T-15420\" displayName=\"Knee joint\" codeSystem=\"2.16.840.1.113883.6.96\"/>"
			+ "</ConceptList></ValueSet></RetrieveValueSetResponse>";

	/**
	 * JAXBIntrospector.getValue returns the value of a JAXBElement and any other object unchanged,
	 * so the cast works either way.
	 */
	private static ValueSetResponseType read(JAXBContext context, String xml) throws Exception {
		// the object factory declares the element, so the response comes wrapped in a JAXBElement
		Object read = JAXBIntrospector.getValue(context.createUnmarshaller().unmarshal(new StringReader(xml)));
		return ((RetrieveValueSetResponseType) read).getValueSet();
	}

	@Test
	void conceptsOfAValueSetSurviveAWriteAndReadBack() throws Exception {
		JAXBContext context = JAXBContext.newInstance(ObjectFactory.class);
		ValueSetResponseType valueSet = read(context, XML);

		assertEquals("1.2.840.10008.6.1.308", valueSet.getId());
		assertEquals("20061023", valueSet.getVersion());
		// The xml:lang attribute of the concept list is read through getLang.
		assertEquals("en-US", valueSet.getConceptList().get(0).getLang());
		assertEquals(2, valueSet.getConceptList().get(0).getConcept().size());

		RetrieveValueSetResponseType response = new RetrieveValueSetResponseType();
		response.setValueSet(valueSet);
		StringWriter out = new StringWriter();
		// The response object itself is passed to the marshaller; the reread then goes through the
		// same helper as the first read.
		context.createMarshaller().marshal(response, out);

		ValueSetResponseType again = read(context, out.toString());
		CE knee = again.getConceptList().get(0).getConcept().get(1);
		assertEquals("T-15420", knee.getCode());
		assertEquals("Knee joint", knee.getDisplayName());
		assertEquals("Anatomic Region", again.getDisplayName());
	}
}
