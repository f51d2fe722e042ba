/*
 * Checks that a registration added to a frame of reference as a 4x4 matrix is stored as a rigid
 * registration holding that matrix. Also checks that frames, registrations and matrix transforms
 * compare by value.
 */
package com.fenvonor.dicomTk.registration3;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class FrameOfReferenceTest {

	/**
	 * A row-major 4x4 matrix with the identity in its upper-left 3x3 and a translation of 10, -5
	 * and 2.5 in its last column.
	 */
	private static final double[] SHIFT = {
			1, 0, 0, 10,
			0, 1, 0, -5,
			0, 0, 1, 2.5,
			0, 0, 0, 1 };

	@Test
	void aRegistrationAddedAsMatrixComesBackAsRigidFrameOfReferenceIdentity() throws Exception {
		FrameOfReference frame = new FrameOfReference();
		frame.setFrameOfReferenceUid("1.2.276.0.50.1.1");
		frame.addRegistration(SHIFT, "moved");

		Vector<RigidRegistration> registrations = frame.getRegistrations();
		assertEquals(1, registrations.size());
		RigidRegistration registration = registrations.firstElement();
		assertEquals("moved", registration.getComment());
		assertEquals("125021", registration.getRegistrationType().getValue());

		Vector<MatrixTransform> matrices = registration.getMatrices();
		assertEquals(1, matrices.size());
		assertArrayEquals(SHIFT, matrices.firstElement().getMatrix(), 1e-9);
		assertEquals(RigidRegistration.RIGID_TYPE, matrices.firstElement().getMatrixType());
	}

	@Test
	void matricesDifferWhenOneValueDiffers() throws Exception {
		MatrixTransform a = new MatrixTransform();
		a.setMatrix(SHIFT);
		a.setMatrixType(RigidRegistration.RIGID_TYPE);
		MatrixTransform b = new MatrixTransform();
		double[] other = SHIFT.clone();
		// Index 3 is the translation in the first row, so only x changes, from 10 to 11.
		other[3] = 11;
		b.setMatrix(other);
		b.setMatrixType(RigidRegistration.RIGID_TYPE);

		assertNotEquals(a, b);
		b.setMatrix(SHIFT);
		assertEquals(a, b);
	}

	@Test
	void framesAndRegistrationsCompareTheSameBothWays() throws Exception {
		FrameOfReference one = new FrameOfReference();
		one.setFrameOfReferenceUid("1.2.276.0.50.1.1");
		one.addRegistration(SHIFT, "moved");
		FrameOfReference two = new FrameOfReference();
		two.setFrameOfReferenceUid("1.2.276.0.50.1.1");
		two.addRegistration(SHIFT, "moved");
		assertEquals(one, two);
		two.addRegistration(new double[] { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 }, "identity");
		// Checked in both directions, so neither frame's equals may ignore registrations that the
		// other frame lacks.
		assertNotEquals(one, two);
		assertNotEquals(two, one);

		// This registration has the same comment but no registration type and no matrices, so it
		// must not equal the one built by addRegistration.
		RigidRegistration untyped = new RigidRegistration();
		untyped.setComment("moved");
		assertNotEquals(one.getRegistrations().firstElement(), untyped);
	}
}
