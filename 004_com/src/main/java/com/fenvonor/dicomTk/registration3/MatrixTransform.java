package com.fenvonor.dicomTk.registration3;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepDS;

import java.util.Arrays;
import java.util.Objects;

/**
 * Implementation of the Frame-of-Reference Transformation Matrix Sequence item.
 * This module implementation is not aware of sub-items and contains DicomElement access shortcuts.
 *
 */
public class MatrixTransform extends DicomModule {

	/**
	 * Creates a new empty MatrixTransform.
	 */
	public MatrixTransform() {
		super();
	}
	
	/**
	 * Creates a new matrix transform from the given element list
	 * @param list
	 */
	public MatrixTransform(DicomElementList list) {
		super(list);
	}

	/**
	 * Creates a new matrix transform from the given module
	 * @param mod
	 */
	public MatrixTransform(DicomModule mod) {
		super(mod);
	}
	
	/**
	 * Returns the raw matrix value element
	 * @return The matrix DicomElement, or null if the element does not exist
	 */
	public DicomElement getMatrixElement() {
		if(existsDicomElement(DicomTagNames.TAG_frameOfReferenceTransformationMatrix))
			return getDicomElement(DicomTagNames.TAG_frameOfReferenceTransformationMatrix);
		else
			return null;
	}
	
	/**
	 * Returns the transform matrix values as double array
	 * @return
	 */
	public double[] getMatrix() throws InvalidDataException {
		// Assumes the stored element is a ValueRepDS, as setMatrix always inserts.
		// Returns null when the element is absent.
		return (getMatrixElement() != null) ? ((ValueRepDS) getMatrixElement()).getDoubleArray() : null;
	}
	
	/**
	 * Sets the matrix value attribute
	 * @param matrix the matrix values
	 * @throws InvalidDataException
	 */
	public void setMatrix(double[] matrix) throws InvalidDataException {
		
		insertDicomElement(new ValueRepDS(DicomTagNames.TAG_frameOfReferenceTransformationMatrix, matrix));
		
	}

	/**
	 * Returns the matrix type, if available.
	 * @return The type attribute value, or null if not available.
	 */
	public String getMatrixType() {
		// Returns null instead of failing when the type attribute is missing.
		return (existsDicomElement(DicomTagNames.TAG_frameOfReferenceTransformationMatrixType)) 
				? getString(DicomTagNames.TAG_frameOfReferenceTransformationMatrixType) : null;
	}

	/**
	 * Set the matrix type attribute
	 * @param type the type (not checked)
	 * @throws InvalidDataException
	 */
	public void setMatrixType(String type) throws InvalidDataException {
		
		// Any string is accepted. The RIGID, RIGID_SCALE and AFFINE constants are in
		// RigidRegistration.
		insertDicomElement(new ValueRepCS(DicomTagNames.TAG_frameOfReferenceTransformationMatrixType, type));
		
	}
	
	/**
	 * Equal when matrix values and matrix type match.
	 */
	public boolean equals(Object obj) {
		
		if(!(obj instanceof MatrixTransform))
			return false;
		
		MatrixTransform other = (MatrixTransform) obj;
		
		try {
			
			// Exact element-wise double comparison, so 1.0 and 1.0000001 differ. Two null matrices
			// count as equal. An InvalidDataException skips this check, leaving only the type to
			// compare.
			if(!Arrays.equals(other.getMatrix(), getMatrix()))
				return false;
			
		} catch (InvalidDataException e) {
		}
		
		if(!Objects.equals(other.getMatrixType(), getMatrixType()))
			return false;
		
		return true;
	}
	
}
