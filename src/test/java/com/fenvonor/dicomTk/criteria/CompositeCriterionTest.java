/*
 * Tests composite criteria built from atomic ones. The tests cover collecting every child's value
 * for one key, looking up a value, refusing a child that would make a criterion contain itself,
 * and refusing a child whose type does not fit a hanging-protocol selection. Each test builds its
 * own AndCriterion with a fresh random UUID, so no state passes between tests.
 */
package com.fenvonor.dicomTk.criteria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.UUID;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import com.fenvonor.tools.compare.Operator;

class CompositeCriterionTest {

	@Test
	void valuesOfAKeyAreCollectedFromAllChildren() throws Exception {
		AndCriterion and = new AndCriterion(UUID.randomUUID(), "and");
		and.addChild(new AtomicCriterion("(0008,0060)", Operator.EQUALS, "MR"));
		and.addChild(new AtomicCriterion("(0008,0060)", Operator.EQUALS, "CT"));
		and.addChild(new AtomicCriterion("(0010,0010)", Operator.EQUALS, "Doe"));

		// Only the two values under (0008,0060) are expected, in the order their children were
		// added; the (0010,0010) child is left out. Copying into a Vector gives a List, so the
		// equality check depends on both order and contents.
		assertEquals(Arrays.asList("MR", "CT"), new Vector<Object>(and.getValues("(0008,0060)")));
	}

	@Test
	void hasValueFindsOnlyTheValuesOfItsChildren() throws Exception {
		AndCriterion and = new AndCriterion(UUID.randomUUID(), "and");
		and.addChild(new AtomicCriterion("(0008,0060)", Operator.EQUALS, "MR"));

		assertTrue(and.hasValue("MR"));
		// The criterion holds only MR, so CT must not be found even though it is a valid value for
		// the same key.
		assertFalse(and.hasValue("CT"));
	}

	@Test
	void aCriterionCannotContainItselfDirectlyOrIndirectly() throws Exception {
		AndCriterion outer = new AndCriterion(UUID.randomUUID(), "outer");
		OrCriterion inner = new OrCriterion();
		outer.addChild(inner);

		// Adding outer to itself is the direct case. Adding outer to inner, which outer already
		// holds, is the indirect case, so the check has to look through descendants and not just
		// the new child.
		assertThrows(RecursionException.class, () -> outer.addChild(outer));
		assertThrows(RecursionException.class, () -> inner.addChild(outer));
	}

	@Test
	void aHangingSelectionOnlyTakesChildrenOfItsType() throws Exception {
		AndCriterion selection = new AndCriterion(UUID.randomUUID(), "selection");
		selection.setType(CriterionType.HP_SELECTION);
		AtomicCriterion folder = new AtomicCriterion("(0008,0060)", Operator.EQUALS, "MR");
		folder.setType(CriterionType.DEMO_FOLDER);

		assertThrows(InsufficientTypeException.class, () -> selection.addChild(folder));
		// A refused child must leave the selection empty, so the type check has to run before the
		// child is stored.
		assertEquals(0, selection.getCriteria().size());
	}
}
