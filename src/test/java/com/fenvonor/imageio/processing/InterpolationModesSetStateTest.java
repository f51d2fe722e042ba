/*
 * getInstance returns one shared state object, so a set chosen in one test stays current for the
 * next unless it is put back. The tests choose sets by name and read back the current name,
 * whether it counts as non-basic, and the modes it holds.
 */
package com.fenvonor.imageio.processing;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.fenvonor.imageio.processing.InterpolationModesSetState.InterpolationModesSetName;

class InterpolationModesSetStateTest {

	private final InterpolationModesSetState state = InterpolationModesSetState.getInstance();

	/**
	 * Puts the shared state back to the Standard set after each test, so the order of the tests
	 * cannot change what the next one sees.
	 */
	@AfterEach
	void restore() {
		state.setCurrentInterpolationModesSetByName("Standard");
	}

	@Test
	void aSetIsChosenByItsNameInAnyCase() {
		state.setCurrentInterpolationModesSetByName("extended");

		assertEquals(InterpolationModesSetName.Extended, state.getCurrentInterpolationModesSetName());
		assertTrue(state.isNonBasicInterpolationModesSet());
		assertArrayEquals(new InterpolationMode[] { InterpolationMode.PIXEL_REPLICATION, InterpolationMode.BILINEAR,
				InterpolationMode.LANCZOS, InterpolationMode.BICUBIC_HERMITE, InterpolationMode.BICUBIC_BSPLINE },
				state.getCurrentInterpolationModesSet());
	}

	@Test
	void anUnknownNameFallsBackToTheBasicSet() {
		state.setCurrentInterpolationModesSetByName("Extended");
		// Extended is chosen first, so the check shows that an unknown name resets the state to
		// Basic rather than leaving the old set current.
		state.setCurrentInterpolationModesSetByName("fancy");

		assertEquals(InterpolationModesSetName.Basic, state.getCurrentInterpolationModesSetName());
		assertFalse(state.isNonBasicInterpolationModesSet());
		assertFalse(InterpolationModesSetName.isValidSet("fancy"));
		assertTrue(InterpolationModesSetName.isValidSet("ALL"));
	}
}
