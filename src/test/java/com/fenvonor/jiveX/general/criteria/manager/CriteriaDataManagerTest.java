/*
 * Covers how CriteriaDataManager registers sources and passes list changes to them as integer
 * event codes, and how CriteriaDataList returns criteria by type and UUID and takes over another
 * list. Sources are plain callbacks receiving events; the manager's list is changed through
 * getDataList.
 */
package com.fenvonor.jiveX.general.criteria.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.fenvonor.dicomTk.criteria.AtomicCriterion;
import com.fenvonor.dicomTk.criteria.CriterionType;
import com.fenvonor.tools.compare.Operator;

class CriteriaDataManagerTest {

	private static AtomicCriterion criterion(String name, CriterionType type) {
		// The name doubles as the compared modality value, so names only need to differ.
		return new AtomicCriterion(name, type, "(0008,0060)", Operator.EQUALS, name);
	}

	@Test
	void sourcesGetTheChangesOnlyAfterTheFirstOne() {
		CriteriaDataManager manager = new CriteriaDataManager();
		List<Integer> received = new ArrayList<Integer>();
		// A new source is accepted with true; the callback records each event code it receives.
		assertTrue(manager.registerSource(ev -> received.add(ev.getEvent())));

		// the first change only starts the change time
		manager.getDataList().addAll(Arrays.asList(criterion("MR", CriterionType.HP_SELECTION)));
		assertTrue(received.isEmpty());

		manager.getDataList().addAll(Arrays.asList(criterion("CT", CriterionType.HP_SELECTION)));
		manager.getDataList().reset();
		// After the first change, each later change reaches the source once, in the order made.
		assertEquals(Arrays.asList(CriteriaDataEvent.ADD_ALL, CriteriaDataEvent.RESET), received);
	}

	@Test
	void aSourceIsRegisteredOnce() {
		CriteriaDataManager manager = new CriteriaDataManager();
		CriteriaDataSource source = ev -> { };

		assertTrue(manager.registerSource(source));
		// A repeated source is refused with false and kept only once.
		assertFalse(manager.registerSource(source));
		assertEquals(1, manager.getSourceList().size());
		assertThrows(IllegalArgumentException.class, () -> manager.registerSource(null));
	}

	@Test
	void listHandsOutCriteriaByTypeAndUid() {
		CriteriaDataList list = new CriteriaDataList();
		AtomicCriterion b = criterion("b", CriterionType.HP_SELECTION);
		AtomicCriterion a = criterion("A", CriterionType.HP_SELECTION);
		AtomicCriterion folder = criterion("folder", CriterionType.DEMO_FOLDER);
		list.addAll(Arrays.asList(b, a, folder));

		// Filtering by type keeps insertion order and leaves the DEMO_FOLDER criterion out.
		assertEquals(Arrays.asList(b, a), list.getByType(CriterionType.HP_SELECTION));
		// Sorting puts "A" before "b"; this order holds whether the sort ignores case or compares
		// codes ('A' is 65, 'b' is 98).
		assertEquals(Arrays.asList(a, b), list.getByType(CriterionType.HP_SELECTION, true));
		assertSame(folder, list.getByUID(folder.getUuid()));

		// taking over another list replaces the criteria unless they are kept
		CriteriaDataList other = new CriteriaDataList();
		other.addAll(Arrays.asList(criterion("PET", CriterionType.HP_SERIES)));
		// Keeping the criteria gives the three existing plus one taken over, four.
		list.reset(other, true);
		assertEquals(4, list.getAll().size());
		// Without keeping, only the single criterion of the other list remains.
		list.reset(other, false);
		assertEquals(1, list.getAll().size());
	}

	@Test
	void eventsWithAnUnknownCodeAreRefused() {
		// A code the class does not accept, here 8, is refused when the event is built.
		assertThrows(IllegalArgumentException.class, () -> new CriteriaDataEvent(this, 8));
	}
}
