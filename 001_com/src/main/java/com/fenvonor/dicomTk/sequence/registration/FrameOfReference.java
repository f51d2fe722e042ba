/*
 * Wraps a DICOM module that holds a frame-of-reference UID and a sequence of spatial
 * registrations. Registrations are appended as new SpatialRegistration items through a
 * matrix-registration sequence that is created on first use. They are read back by wrapping each
 * sequence item, and equals compares them as unordered collections.
 */
package com.fenvonor.dicomTk.sequence.registration;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.sequence.DicomSequence;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepUI;

import java.util.Vector;

public class FrameOfReference extends DicomModule {

	public FrameOfReference() {
		super();
	}

	public FrameOfReference(DicomElementList list) {
		super(list);
	}

	public String getFrameOfReferenceUid() {
		return getString(DicomTagNames.TAG_frameOfReferenceUID);
	}

	/**
	 * Each call writes two elements: the UID and a position-reference-indicator LO element built
	 * without a value.
	 */
	public void setFrameOfReferenceUid(String value) throws InvalidDataException {
		insertDicomElement(new ValueRepUI(DicomTagNames.TAG_frameOfReferenceUID, value));
		insertDicomElement(new ValueRepLO(DicomTagNames.TAG_positionReferenceIndicator));
	}

	/**
	 * Builds fresh wrappers on every call, one per sequence item in item order; an item whose
	 * lookup throws NoValidValueIndexException is left out and the loop goes on.
	 */
	public Vector<SpatialRegistration> getRegistrations() {
		
		Vector<SpatialRegistration> registrations = new Vector<SpatialRegistration>();
		for(int i=0; i<getMatrixRegistrations().getItemCount(); i++){
			try {
				registrations.add(new SpatialRegistration(getMatrixRegistrations().getItem(i)));
			} catch (NoValidValueIndexException e) {
			}
		}
		return registrations;
		
	}

	/**
	 * Each call builds a new registration whose matrix is tagged RIGID, with the comment and
	 * identity type set by addRigidMatrix.
	 */
	public void addRegistration(double [] matrix, String comment) throws InvalidDataException {
		SpatialRegistration r = new SpatialRegistration();
		r.addRigidMatrix(comment, matrix);
		getMatrixRegistrations().setModule(r);
	}

	/**
	 * Cached after the first call so that later reads and writes share one sequence object.
	 */
	private DicomSequence matrixRegistrations;
	private DicomSequence getMatrixRegistrations() {
		if (matrixRegistrations == null) {
			matrixRegistrations = new DicomSequence(createDicomModuleList(DicomTagNames.TAG_matrixRegistrationSequence).getModuleDicomElement());
		}
		return matrixRegistrations;
	}

	@Override
	public boolean equals(Object o){
		if(!(o instanceof FrameOfReference))
			return false;
		FrameOfReference l = (FrameOfReference) o;

		// If the other frame has no UID, the result is false even when this UID is also null.
		if(l.getFrameOfReferenceUid()==null)
			return false;
		if(!l.getFrameOfReferenceUid().equals(getFrameOfReferenceUid()))
			return false;

		// every registration of the other frame must also be present here
		for(SpatialRegistration reg : l.getRegistrations()){
			// Containment is tested in both directions, so order and repeats are ignored:
			// registrations [A, B] here and [B, A, A] there compare equal.
			boolean eq = false; 
			for(SpatialRegistration r : (getRegistrations())){
				if(r.equals(reg))
					eq = true;
			}
			if(!eq){
				return false;
			}
		}
		// and every registration of this frame in the other frame
		for(SpatialRegistration reg : getRegistrations()){
			boolean eq = false; 
			for(SpatialRegistration r : (l.getRegistrations())){
				if(r.equals(reg))
					eq = true;
			}
			if(!eq){
				return false;
			}
		}
		return true;
	}
}
