/*
 * Models one spatial registration: a registration-type code, a transformation comment and a
 * sequence of transformation matrices. addRigidMatrix and addRegistration write all three in one
 * step. getTransformations reads back only complete matrix items. equals compares the type, the
 * comment and the matrices as unordered collections, and treats InvalidDataException as
 * inequality.
 */
package com.fenvonor.dicomTk.sequence.registration;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.sequence.DicomSequence;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.modules.CodedConcept;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;

import java.util.Iterator;
import java.util.Objects;
import java.util.Vector;

public class SpatialRegistration extends DicomModule {

	/**
	 * These are matrix-type values; RIGID is the only one this class writes.
	 */
	public final static String RIGID = "RIGID";

	public final static String RIGID_SCALE = "RIGID_SCALE";

	public final static String AFFINE = "AFFINE";

	public SpatialRegistration() {
		super();
	}

	public SpatialRegistration(DicomElementList list) {
		super(list);
	}

	public SpatialRegistration(DicomModule module) {
		super(module);
	}

	public void addRigidMatrix(String frameOfReferenceTransformationComment,
			double[] matrix) throws InvalidDataException {
		TransformationMatrix tMatrix = new TransformationMatrix();
		tMatrix.setMatrix(matrix);
		tMatrix.setMatrixType(RIGID);
		addRegistration(tMatrix, frameOfReferenceTransformationComment);
	}

	/**
	 * Appends the matrix, then sets the comment and the registration type; the type is always the
	 * Frame of Reference Identity code, whatever the matrix holds.
	 */
	public void addRegistration(TransformationMatrix tMatrix,
			String frameOfReferenceTransformationComment)
			throws InvalidDataException {
		addMatrix(tMatrix);
		setComment(frameOfReferenceTransformationComment);
		setRegistrationType(new DicomCode("125021",
				"Frame of Reference Identity", "DCM"));
	}

	public String getComment() throws InvalidDataException {
		return getString(DicomTagNames.TAG_frameOfReferenceTransformationComment);
	}

	public void setComment(String comment) throws InvalidDataException {
		this.insertDicomElement(new ValueRepLO(
				DicomTagNames.TAG_frameOfReferenceTransformationComment,
				comment));
	}

	public void setRegistrationType(DicomCode type) throws InvalidDataException {
		setCodeSequenceMacroTable(
				DicomTagNames.TAG_registrationTypeCodeSequence,
				new CodeSequenceMacroTable(type));
	}

	/**
	 * Returns null when the code sequence element is absent; otherwise converts the sequence item
	 * through CodedConcept into a DicomCode.
	 */
	public DicomCode getRegistrationType() throws InvalidDataException {
		if (existsDicomElement(DicomTagNames.TAG_registrationTypeCodeSequence)) {
			return (new CodedConcept(getDicomModuleFromSequence(
					DicomTagNames.TAG_registrationTypeCodeSequence)
					.getDicomElementList())).toDicomCode();
		}
		return null;
	}

	/**
	 * Built lazily by getMatrices and reused, so addMatrix and getTransformations work on the same
	 * sequence.
	 */
	private DicomSequence matrices;

	private DicomSequence getMatrices() {
		if (matrices == null)
			matrices = new DicomSequence(createDicomModuleList(DicomTagNames.TAG_matrixSequence).getModuleDicomElement());
		return matrices;
	}

	public void addMatrix(TransformationMatrix matrix) {
		getMatrices().setModule(matrix);
	}

	/**
	 * Items that lack either the matrix element or the matrix-type element are left out, so the
	 * result may be shorter than the item count.
	 */
	public Vector<TransformationMatrix> getTransformations()
			throws NoValidValueIndexException {
		Vector<TransformationMatrix> matrix = new Vector<TransformationMatrix>();

		for (int i = 0; i < getMatrices().getItemCount(); i++) {
			DicomElementList list = getMatrices().getItem(i);
			if (list.hasDicomElement(
					DicomTagNames.TAG_frameOfReferenceTransformationMatrix)
					&& list.hasDicomElement(
							DicomTagNames.TAG_frameOfReferenceTransformationMatrixType))
				matrix.add(new TransformationMatrix(list));
		}
		return matrix;
	}

	@Override
	public boolean equals(Object o) {

		if (!(o instanceof SpatialRegistration))
			return false;
		SpatialRegistration r = (SpatialRegistration) o;

		// unreadable data counts as not equal
		try {
			// Objects.equals makes a registration type or comment that is missing on both sides
			// count as equal.
			if (!Objects.equals(r.getRegistrationType(), getRegistrationType())) {
				return false;
			}

			if (!Objects.equals(r.getComment(), getComment())) {
				return false;
			}

			// Two-directional check: each transformation of o must equal some transformation here,
			// and each transformation here must equal some transformation of o.
			Iterator<TransformationMatrix> iterator = r.getTransformations()
					.iterator();
			// Because containment is tested both ways, order and repeats do not matter: matrices
			// [M, N] here and [N, M, M] there compare equal. With [M, N] here and [M] there, the
			// check fails in the second loop.
			while (iterator.hasNext()) {
				TransformationMatrix d = iterator.next();
				boolean equals = false;
				for (TransformationMatrix t : getTransformations()) {
					if (t.equals(d))
						equals = true;
				}
				if (equals == false) {
					return false;
				}
			}
			for (TransformationMatrix t : getTransformations()) {
				boolean equals = false;
				for (TransformationMatrix d : r.getTransformations()) {
					if (d.equals(t))
						equals = true;
				}
				if (equals == false) {
					return false;
				}
			}
		} catch (InvalidDataException e) {
			return false;
		}

		return true;
	}
}
