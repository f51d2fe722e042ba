/*
 * Holds one frame-of-reference transformation as a DS element of doubles plus a CS matrix-type
 * string. Getters return null when the element is absent. equals compares the matrix arrays
 * exactly and the type strings null-safely.
 */
package com.fenvonor.dicomTk.sequence.registration;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepDS;

import java.util.Arrays;

public class TransformationMatrix extends DicomModule {
	
	public TransformationMatrix(){
		super();
	}

	public TransformationMatrix(DicomElementList list){
		super(list);
	}

	public TransformationMatrix(DicomModule module){
		super(module);
	}

	public DicomElement getMatrixElement(){
		if(existsDicomElement(DicomTagNames.TAG_frameOfReferenceTransformationMatrix))
			return getDicomElement(DicomTagNames.TAG_frameOfReferenceTransformationMatrix);
		else
			return null;
	}
	
	/**
	 * Casts the stored element to ValueRepDS to read its doubles; returns null when the element is
	 * absent.
	 */
	public double[] getMatrix() throws InvalidDataException{
		if(getMatrixElement()!=null)
			return ((ValueRepDS)getMatrixElement()).getDoubleArray();
		else
			return null;
	}
	
	public void setMatrix(double[] matrix) throws InvalidDataException{
		insertDicomElement(new ValueRepDS(DicomTagNames.TAG_frameOfReferenceTransformationMatrix, matrix));
	}

	public String getMatrixType(){
		if(existsDicomElement(DicomTagNames.TAG_frameOfReferenceTransformationMatrixType))
			return getString(DicomTagNames.TAG_frameOfReferenceTransformationMatrixType);
		else
			return null;
	}

	public void setMatrixType(String matrixType) throws InvalidDataException{
		insertDicomElement(new ValueRepCS(DicomTagNames.TAG_frameOfReferenceTransformationMatrixType, matrixType));
	}

	@Override
	public boolean equals(Object o) {

		if (!(o instanceof TransformationMatrix))
			return false;
		TransformationMatrix r = (TransformationMatrix) o;
		
		try{
			// Arrays.equals treats two null arrays as equal and compares doubles by bit pattern,
			// so 0.0 and -0.0 differ while NaN equals NaN; no tolerance is applied.
			if(!Arrays.equals(r.getMatrix(), getMatrix()))
				return false;
		} catch (InvalidDataException e) {
		}
		
		// This line is also reached when reading a matrix threw InvalidDataException; in that case
		// this type comparison alone decides the result.
		if(r.getMatrixType()==null ? getMatrixType()!=null : !r.getMatrixType().equals(getMatrixType()))
			return false;
		
		return true;
	} 
}
