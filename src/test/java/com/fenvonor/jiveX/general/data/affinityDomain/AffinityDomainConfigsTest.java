/*
 * Reads a sample affinity domain configuration through a JAXB context built on
 * AffinityDomainConfigs. The tests then check the parsed domain and its repository, registry and
 * image source lookups, and that writing and reading it again gives an equal toString. The shared
 * XML constant feeds all three tests through the read helper. The helper casts the unmarshal
 * result directly, so the root element must map to AffinityDomainConfigs.
 */
package com.fenvonor.jiveX.general.data.affinityDomain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

import org.junit.jupiter.api.Test;

/**
 * The affinity domain configuration file read and written through its JAXB model.
 */
class AffinityDomainConfigsTest {

	/**
	 * One domain with one registry, two repositories, one document source and no image sources;
	 * the counts, names and unique IDs asserted below come from here.
	 */
	private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<AffinityDomainConfigurations>\n"
			+ "  <AffinityDomain name=\"North\" homeCommunityId=\"urn:oid:1.2.3\" valueSetMapping=\"default\" codeLanguage=\"de-DE\">\n"
			+ "    <DocumentRegistry name=\"reg1\"/>\n"
			+ "    <DocumentRepository name=\"RepoA\" repositoryUniqueId=\"1.3.6.1.4.1.21367.2010.1.2.1125\"/>\n"
			+ "    <DocumentRepository name=\"RepoB\" repositoryUniqueId=\"1.3.6.1.4.1.21367.2010.1.2.1126\"/>\n"
			+ "    <DocumentSource name=\"Viewer\" sourceID=\"1.2.3.5\"/>\n"
			+ "  </AffinityDomain>\n"
			+ "</AffinityDomainConfigurations>\n";

	/**
	 * Each call creates a fresh unmarshaller from the given context; if the root element mapped to
	 * another type, the cast would throw ClassCastException.
	 */
	private static AffinityDomainConfigs read(JAXBContext context, String xml) throws Exception {
		return (AffinityDomainConfigs) context.createUnmarshaller().unmarshal(new StringReader(xml));
	}

	@Test
	void configurationSurvivesAWriteAndReadBack() throws Exception {
		JAXBContext context = JAXBContext.newInstance(AffinityDomainConfigs.class);
		AffinityDomainConfigs configs = read(context, XML);

		assertEquals(1, configs.getAffinityDomainConfigs().size());
		AffinityDomainConfig domain = configs.getAffinityDomainConfigs().get(0);
		assertEquals("North", domain.getName());
		assertEquals(2, domain.getRepositories().size());

		StringWriter written = new StringWriter();
		Marshaller marshaller = context.createMarshaller();
		// The indented output is read back below, so the model must give the same values whether
		// or not whitespace separates the elements.
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
		marshaller.marshal(configs, written);

		AffinityDomainConfig again = read(context, written.toString()).getAffinityDomainConfigs().get(0);
		assertEquals("urn:oid:1.2.3", again.getHomeCommunityId());
		assertEquals("reg1", again.getRegistry().getName());
		// "repob" finds the repository named "RepoB", so the name lookup ignores case; a name that
		// is not configured gives null rather than an exception.
		assertNotNull(again.getRepositoryConfigByName("repob"));
		assertNull(again.getRepositoryConfigByName("RepoC"));
		// The lookup by repository unique ID returns the configured repository with that ID, here
		// the one named RepoA.
		assertEquals("RepoA", again.getRepositoryConfigByRepositoryUniqueID("1.3.6.1.4.1.21367.2010.1.2.1125").getName());
		assertNotNull(again.checkRegistryName("reg1"));
		assertNull(again.checkRegistryName("reg2"));
		// The toString of the original and of the reread domain must match, so every field it
		// prints survives the round trip.
		assertEquals(domain.toString(), again.toString());
	}

	@Test
	void lookupsRefuseAMissingName() throws Exception {
		AffinityDomainConfig domain = read(JAXBContext.newInstance(AffinityDomainConfigs.class), XML).getAffinityDomainConfigs().get(0);

		// Both name lookups throw NullPointerException for a null name instead of returning null.
		assertThrows(NullPointerException.class, () -> domain.getRepositoryConfigByName(null));
		assertThrows(NullPointerException.class, () -> domain.checkRegistryName(null));
	}

	@Test
	void aDomainWithoutImageSourcesFindsNone() throws Exception {
		AffinityDomainConfig domain = read(JAXBContext.newInstance(AffinityDomainConfigs.class), XML).getAffinityDomainConfigs().get(0);

		// With no image source in the XML, both image source lookups return null rather than
		// throwing.
		assertNull(domain.getImageSourceConfigByRetrieveLocationUID("1.2.3.9"));
		assertNull(domain.getImageSourceConfigByName("PACS"));
	}
}
