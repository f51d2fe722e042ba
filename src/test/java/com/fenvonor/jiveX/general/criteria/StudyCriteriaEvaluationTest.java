/*
 * Checks that study criteria survive being stored as configuration, find their atomic criteria in
 * a criteria list and decide whether a DICOM object matches. Test studies are built in memory and
 * exposed to the criterion evaluator through a Lookup keyed by tag strings such as "(0008,0060)".
 * The matches helper resolves each resolver of the criteria against the list and evaluates it in
 * order, so all of them must hold. Legacy criteria made from a modality and a description pattern
 * match even with an empty list, and their resolvers compare equal by tag and value.
 */
package com.fenvonor.jiveX.general.criteria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.DicomTestData;
import com.fenvonor.dicomTk.criteria.AtomicCriterion;
import com.fenvonor.dicomTk.criteria.CriterionEvaluator;
import com.fenvonor.dicomTk.criteria.CriterionNotFoundException;
import com.fenvonor.dicomTk.criteria.CriterionType;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.general.criteria.manager.CriteriaDataList;
import com.fenvonor.tools.collect.Lookup;
import com.fenvonor.tools.compare.Operator;

/**
 * Hanging protocol study criteria: stored as configuration, resolved from the criteria list and
 * evaluated on the attributes of a DICOM object.
 */
class StudyCriteriaEvaluationTest {

	/** The attributes of a DICOM object as the criterion evaluator reads them. */
	private static Lookup lookup(DicomObject dicom) {
		return new Lookup() {
			public boolean contains(String key) {
				// A tag counts as present exactly when its string value is non-null.
				return dicom.getValueAsString(new DicomTag(key)) != null;
			}

			public boolean isValid(String key) {
				// Validity is the same test as presence, so any present value is valid.
				return contains(key);
			}

			public Vector<Object> getValues(String key) {
				Vector<Object> values = new Vector<Object>();
				String value = dicom.getValueAsString(new DicomTag(key));
				if (value != null) {
					// DICOM pads odd-length strings to even length with a space ("KNEE left" has
					// nine characters), so trimming keeps the pad out of comparisons.
					values.add(value.trim());
				}
				// An absent tag yields an empty vector rather than null.
				return values;
			}
		};
	}

	private static DicomObject study(String modality, String description) throws Exception {
		// Only the modality and the study description vary between studies; the UIDs here match
		// those passed to the file header below.
		byte[] dataSet = new DicomTestData(true)
				.string(0x0008, 0x0016, "UI", DicomTestData.SECONDARY_CAPTURE)
				.string(0x0008, 0x0018, "UI", "1.2.3.4.5")
				.string(0x0008, 0x0060, "CS", modality)
				.string(0x0008, 0x1030, "LO", description)
				.string(0x0010, 0x0010, "PN", "Doe^John")
				.bytes();
		return new DicomObject(DicomTestData.file(DicomTestData.SECONDARY_CAPTURE, "1.2.3.4.5", DicomTestData.EXPLICIT_LE, dataSet));
	}

	private static boolean matches(StudyCriteria criteria, CriteriaDataList list, DicomObject dicom) throws CriterionNotFoundException {
		// One evaluator per object serves every resolver of the criteria.
		CriterionEvaluator evaluator = new CriterionEvaluator(lookup(dicom));
		for (CriterionResolver resolver : criteria.getCriteriaList()) {
			// Stops at the first unmet criterion; a resolver whose criterion is not in the list
			// throws out of this method instead of returning false.
			if (!evaluator.isCriterionMet2(resolver.resolve(list))) {
				return false;
			}
		}
		// A criteria object with no resolvers matches every study.
		return true;
	}

	@Test
	void storedStudyCriteriaSelectTheMatchingStudy() throws Exception {
		CriteriaDataList list = new CriteriaDataList();
		AtomicCriterion mr = new AtomicCriterion("MR", CriterionType.HP_SELECTION, "(0008,0060)", Operator.EQUALS, "MR");
		AtomicCriterion knee = new AtomicCriterion("Knee", CriterionType.HP_SELECTION, "(0008,1030)", Operator.CONTAINS_IGNORE_CASE, "knee");
		List<AtomicCriterion> all = new ArrayList<AtomicCriterion>();
		all.add(mr);
		all.add(knee);
		list.addAll(all);

		StudyCriteria criteria = new StudyCriteria(true);
		criteria.add(new CriterionResolverImpl(mr.getUuid(), false));
		// The true flag inverts this resolver, as the assertions show: a description containing
		// "knee" in any case makes the study fail.
		criteria.add(new CriterionResolverImpl(knee.getUuid(), true));

		// stored as configuration and read back
		ConfigurationElement cfg = criteria.createXMLConfiguration();
		StudyCriteria read = new StudyCriteria(cfg);
		assertTrue(read.isMainStudyCriteria());
		// The round trip keeps the resolver UUIDs in the same order.
		assertEquals(criteria.getStudyCriteriaUUIDs(), read.getStudyCriteriaUUIDs());

		// MR and not a knee study
		assertTrue(matches(read, list, study("MR", "Head routine")));
		// "KNEE left" contains "knee" ignoring case, so the inverted resolver fails.
		assertFalse(matches(read, list, study("MR", "KNEE left")));
		// CT already fails the first resolver, so the knee resolver is never evaluated.
		assertFalse(matches(read, list, study("CT", "Head routine")));
	}

	@Test
	void legacyCriteriaMatchModalityAndDescriptionPatterns() throws Exception {
		// The pattern "*knee*" matched "Knee right", so the legacy description match ignores
		// letter case.
		StudyCriteria legacy = StudyCriteriaUtil.createStudyCriteria("MR", "*knee*");
		CriteriaDataList empty = new CriteriaDataList();

		assertTrue(matches(legacy, empty, study("MR", "Knee right")));
		assertFalse(matches(legacy, empty, study("MR", "Shoulder")));
		// A legacy resolver describes itself from its own tag and value without entries in the
		// list.
		assertEquals("modality = MR", legacy.getCriteriaList().get(0).getAlias(empty));
	}

	@Test
	void legacyResolversAreFoundByEqualCriteria() {
		CriterionResolverAdapter modality = new CriterionResolverAdapter(UUID.randomUUID(), DicomTagNames.TAG_modality.toString(), "MR");
		Set<CriterionResolver> set = new HashSet<CriterionResolver>();
		set.add(modality);

		// the same modality in other letter case
		assertTrue(set.contains(new CriterionResolverAdapter(UUID.randomUUID(), DicomTagNames.TAG_modality.toString(), "mr")));
		// the value changed in place, as the criteria panel does
		modality.setOldCriterionValue("CT");
		// The set still finds the object after its value changed, which holds it to a hash code
		// that stays stable when the value is edited in place.
		assertTrue(set.contains(modality));
	}

	@Test
	void aResolverOfAnUnknownCriterionFails() {
		CriteriaDataList list = new CriteriaDataList();
		CriterionResolverImpl resolver = new CriterionResolverImpl(UUID.randomUUID(), false);

		assertThrows(CriterionNotFoundException.class, () -> resolver.resolve(list));
		// The alias falls back to a fixed text instead of throwing like resolve.
		assertEquals("Not found", resolver.getAlias(list));
	}
}
