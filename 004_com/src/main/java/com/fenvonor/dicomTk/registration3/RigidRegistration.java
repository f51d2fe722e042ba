package com.fenvonor.dicomTk.registration3;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.data.ValueRepLO;

import java.util.Objects;
import java.util.Vector;

/**
 * Implementation of the Spatial Registration IOD Module "Rigid Registration".
 * Supports the creation of spatial registration object sets.
 *
 */
public class RigidRegistration extends DicomModule {
	
	/**
	 * DICOM type of a rigid registration.
	 */
	public static final String RIGID_TYPE = "RIGID";
	
	/**
	 * DICOM type of a rigid registration with uniform scaling.
	 */
	public static final String RIGID_SCALE_TYPE = "RIGID_SCALE";
	
	/**
	 * DICOM type of an affine registration.
	 */
	public static final String AFFINE_TYPE = "AFFINE";
	
	/**
	 * The list of matrices (if multiple) for this registration.
	 */
	private DicomModuleList matrixList;

	/**
	 * Creates a new empty rigid registration.
	 */
	public RigidRegistration() {
		super();
	}
	
	/**
	 * Creates a new registration from an existing DICOM element list
	 * @param list
	 */
	public RigidRegistration(DicomElementList list) {
		super(list);
	}

	/**
	 * Creates a new registration from an existing DICOM module.
	 * @param mod
	 */
	public RigidRegistration(DicomModule mod) {
		super(mod);
	}

	/**
	 * Creates a new rigid registration matrix and stores it as
	 * a new matrix in this registration. This is just a convenience method.
	 * @param comment registration comment
	 * @param matrix registration matrix for transformation from source coordinate system to reference 
	 * coordinate system.
	 * @throws InvalidDataException for invalid matrix element data
	 */
	public void addRigidMatrix(String comment, double[] matrix) throws InvalidDataException {
		
		// Typed as RIGID. The matrix values are stored as given, without checking them.
		MatrixTransform transform = new MatrixTransform();
		transform.setMatrix(matrix);
		transform.setMatrixType(RIGID_TYPE);
		
		addMatrix(transform, comment);
		
	}
	
	/**
	 * Adds a new MatrixTransform to this registration
	 * @param transform The new MatrixTransform
	 * @param comment comment
	 * @throws InvalidDataException
	 */
	public void addMatrix(MatrixTransform transform, String comment) throws InvalidDataException {
		
		// The matrix is appended first. The comment and registration type are then set on this
		// registration, not on the matrix item.
		addMatrix(transform);
		setComment(comment);
		// Every matrix added this way marks the registration as Frame of Reference Identity (DCM
		// 125021).
		setRegistrationType(new DicomCode("125021", "Frame of Reference Identity", "DCM"));
		
	}
	
	/**
	 * Returns the registration comment
	 * @return
	 * @throws InvalidDataException element not found
	 */
	public String getComment() throws InvalidDataException {
		
		return getString(DicomTagNames.TAG_frameOfReferenceTransformationComment);
		
	}
	
	/**
	 * Sets the registration comment
	 * @param comment comment
	 * @throws InvalidDataException
	 */
	public void setComment(String comment) throws InvalidDataException {
		
		insertDicomElement(new ValueRepLO(DicomTagNames.TAG_frameOfReferenceTransformationComment, comment));
		
	}
	
	/**
	 * Sets the registration type for this registration.
	 * @param code registration type code
	 * @throws InvalidDataException
	 */
	public void setRegistrationType(DicomCode code) throws InvalidDataException {
		
		setCodeSequenceMacroTable(DicomTagNames.TAG_registrationTypeCodeSequence, new CodeSequenceMacroTable(code));
		
	}
	
	/**
	 * Returns the registration type, if available.
	 * @return the registration type, or null if not set
	 * @throws InvalidDataException invalid element data
	 */
	public DicomCode getRegistrationType() throws InvalidDataException {
		
		// Returns null rather than throwing when the registration type sequence is absent.
		if(existsDicomElement(DicomTagNames.TAG_registrationTypeCodeSequence)) {
			return new CodeSequenceMacroTable(getDicomModuleFromSequence(DicomTagNames.TAG_registrationTypeCodeSequence).getDicomElementList()).getDicomCode();
		} else {
			return null;
		}
		
	}
	
	/**
	 * Returns this registrations matrix list, and creates it if required.
	 * @return
	 */
	private DicomModuleList getMatrixList() {
		
		// The sequence is created on first use, including from getMatrices, and then cached in the
		// field.
		if(matrixList == null) {
			matrixList = createDicomModuleList(DicomTagNames.TAG_matrixSequence);
		}
		
		return matrixList;
	}

	/**
	 * Adds a new matrix to this registration
	 * @param matrix the matrix to add
	 */
	public void addMatrix(MatrixTransform matrix) {
		
		getMatrixList().insertItem(matrix);
		
	}
	
	/**
	 * Returns a vector list of all contained matrix transforms.
	 */
	public Vector<MatrixTransform> getMatrices() throws NoValidValueIndexException {
		
		Vector<MatrixTransform> list = new Vector<MatrixTransform>();
		
		for(int i=0;i<getMatrixList().size();i++) {
			
			DicomElementList current = getMatrixList().getItemAt(i);
			
			// Items without both matrix and matrix type are skipped, so the result can be shorter
			// than the sequence.
			if(current.hasDicomElement(DicomTagNames.TAG_frameOfReferenceTransformationMatrix)
			&& current.hasDicomElement(DicomTagNames.TAG_frameOfReferenceTransformationMatrixType)) {
				
				list.add(new MatrixTransform(current));
					
			}
		}
		
		return list;
	
	}
	
	/**
	 * Equal when registration type and comment match, every matrix of obj has an equal matrix
	 * here and every matrix here has an equal matrix in obj. An InvalidDataException yields
	 * false.
	 */
	public boolean equals(Object obj) {
		
		if(!(obj instanceof RigidRegistration))
			return false;
		else {
			RigidRegistration other = (RigidRegistration) obj;
			try {
				DicomCode otherType = other.getRegistrationType();
				if(otherType == null ? getRegistrationType() != null : !otherType.equals(getRegistrationType()))
					return false;
				if(!Objects.equals(other.getComment(), getComment()))
					return false;
				for(MatrixTransform tr : other.getMatrices()) {
					boolean found = false;
					// getMatrices rebuilds the vector on each call, so this is read once per
					// matrix of obj.
					for(MatrixTransform inner : getMatrices())
						if(inner.equals(tr))
							found = true;
					if(!found)
						return false;
				}
				for(MatrixTransform tr : getMatrices()) {
					boolean found = false;
					for(MatrixTransform inner : other.getMatrices())
						if(inner.equals(tr))
							found = true;
					if(!found)
						return false;
				}
			} catch (InvalidDataException e) {
				return false;
			}
			
			return true;
		}
	}
}
