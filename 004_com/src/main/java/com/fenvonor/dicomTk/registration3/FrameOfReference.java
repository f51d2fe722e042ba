package com.fenvonor.dicomTk.registration3;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepUI;

import java.util.Vector;

/**
 * Implementation of the Frame-of-Reference IOD item.
 * Access to sub-items is provided via {@link RigidRegistration} module implementations.
 *
 */
public class FrameOfReference extends DicomModule {

	/**
	 * The list of Frame-of-Reference Transformations for this frame-of-reference.
	 */
	private DicomModuleList registrationList;

	public FrameOfReference() {
		super();
	}
	
	/**
	 * Creates a new frame-of-reference item from an existing element list.
	 * @param list Existing DicomElementList to use
	 */
	public FrameOfReference(DicomElementList list) {
		super(list);
	}
	
	/**
	 * Returns the frame-of-reference frameOfReferenceUid.
	 * @return
	 */
	public String getFrameOfReferenceUid() {
		return getString(DicomTagNames.TAG_frameOfReferenceUID);
	}
	
	/**
	 * Sets the frame-of-reference frameOfReferenceUid and inserts an empty
	 * position reference indicator.
	 * @param uid frameOfReferenceUid string, must be valid UID
	 * @throws InvalidDataException
	 */
	public void setFrameOfReferenceUid(String uid) throws InvalidDataException {
		// A UID is required. The position reference indicator is inserted empty on every call.
		insertDicomElement(new ValueRepUI(DicomTagNames.TAG_frameOfReferenceUID, uid));
		
		insertDicomElement(new ValueRepLO(DicomTagNames.TAG_positionReferenceIndicator));
	}
	
	/**
	 * Returns a vector list of all contained registrations
	 */
	public Vector<RigidRegistration> getRegistrations() {
		
		Vector<RigidRegistration> result = new Vector<RigidRegistration>();
		
		// Items that raise NoValidValueIndexException are skipped, so the result can be shorter
		// than the sequence.
		for(int i=0;i<getRegistrationList().size();i++) {
			try {
				result.add(new RigidRegistration(getRegistrationList().getItemAt(i)));
			} catch (NoValidValueIndexException e) {
				
			}
		}		
		
		return result;
	}
	
	/**
	 * Wraps the matrix in a new RIGID registration of type Frame of Reference Identity and appends
	 * it to the registration sequence.
	 */
	public void addRegistration(double[] matrix, String comment) throws InvalidDataException {
		
		RigidRegistration newRegistration = new RigidRegistration();
		newRegistration.addRigidMatrix(comment, matrix);
		
		getRegistrationList().insertItem(newRegistration);
		
	}
	
	/**
	 * The sequence is created on first use, including from getRegistrations, and then cached.
	 */
	private DicomModuleList getRegistrationList() {
		if(registrationList == null)
			registrationList = createDicomModuleList(DicomTagNames.TAG_matrixRegistrationSequence);
		return registrationList;
	}
	
	/**
	 * Equal when the UIDs match and every registration of obj has an equal registration here,
	 * and every registration here has an equal registration in obj.
	 */
	public boolean equals(Object obj) {
		
		if(!(obj instanceof FrameOfReference))
			return false;
		else {
			FrameOfReference other = (FrameOfReference) obj;
			// Checked first so that the following equals call cannot fail on obj's UID. A null UID
			// here with a set UID in obj gives false.
			if(other.getFrameOfReferenceUid() == null)
				return false;
			if(!other.getFrameOfReferenceUid().equals(getFrameOfReferenceUid()))
				return false;
			boolean found;
			for(RigidRegistration r : other.getRegistrations()) {
				found = false;
				for(RigidRegistration inner : getRegistrations())
					if(inner.equals(r))
						found = true;
				if(!found)
					return false;
			}
			for(RigidRegistration r : getRegistrations()) {
				found = false;
				for(RigidRegistration inner : other.getRegistrations())
					if(inner.equals(r))
						found = true;
				if(!found)
					return false;
			}
		}
		
		return true;
	}

}
