package com.fenvonor.dicomTk.sequence.items;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepDS;

import java.util.Arrays;

/**
 * Wrapper for a matrix sequence item
 */
public class MatrixSequenceItem extends DicomModule {

    /**
     * Constructor
     */
    public MatrixSequenceItem() {
    }


    /**
     * Constructor
     *
     * @param dicomElementList list
     */
    public MatrixSequenceItem(DicomElementList dicomElementList) {
        super(dicomElementList);
    }


    /**
     * Constructor
     *
     * @param dicomModule dicomModule
     */
    public MatrixSequenceItem(DicomModule dicomModule) {
        super(dicomModule);
    }


    /**
     * returns the frameOfReferenceTransformationMatrix as DICOM-DS
     *
     * @return the frameOfReferenceTransformationMatrix as DICOM-DS, null if there is no frameOfReferenceTransformationMatrix in the DICOM-DATA
     */
    public DicomElement getFrameOfReferenceTransformationMatrix() {
        if (existsDicomElement(DicomTagNames.TAG_frameOfReferenceTransformationMatrix)) {
            return getDicomElement(DicomTagNames.TAG_frameOfReferenceTransformationMatrix);
        }
        return null;
    }


    /**
     * returns the frameOfReferenceTransformationMatrix as double[]
     * a 16 double array for each entry in the matrix in row mayor order
     *
     * @return the frameOfReferenceTransformationMatrix as double[]
     * @throws InvalidDataException
     */
    public double[] getFrameOfReferenceTransformationMatrixAsDouble() throws InvalidDataException {
        if (getFrameOfReferenceTransformationMatrix() != null) {
            // Assumes the element is stored as DS. The number of values is whatever was stored; 16
            // row-major entries only if the setter was given 16.
            return ((ValueRepDS) getFrameOfReferenceTransformationMatrix()).getDoubleArray();
        }
        return null;
    }


    /**
     * sets the frameOfReferenceTransformationMatrix as double[].
     * a 16 double array for each entry in the matrix in row mayor order
     *
     * @param frameOfReferenceTransformationMatrix a double array with the transformationmatix
     * @throws InvalidDataException
     */
    public void setFrameOfReferenceTransformationMatrix(double[] frameOfReferenceTransformationMatrix) throws InvalidDataException {
        // The array length is not checked here; the values are stored as given.
        insertDicomElement(new ValueRepDS(DicomTagNames.TAG_frameOfReferenceTransformationMatrix, frameOfReferenceTransformationMatrix));
    }


    /**
     * returns the frameOfReferenceTransformationType
     * e. g. RIGID, RIGID_SCALE or AFFINE
     *
     * @return the frameOfReferenceTransformationType as string
     */
    public String getFrameOfReferenceTransformationType() {
        // Returns null when absent, so callers comparing types must handle null.
        if (existsDicomElement(DicomTagNames.TAG_frameOfReferenceTransformationMatrixType)) {
            return getString(DicomTagNames.TAG_frameOfReferenceTransformationMatrixType);
        }
        return null;
    }


    /**
     * sets the frameOfReferenceTransformationType
     * e. g. RIGID, RIGID_SCALE or AFFINE
     * standard values defined as constants in MatrixRegistrationSequenceItem
     *
     * @param frameOfReferenceTransformationType frameOfReferenceTransformationType
     * @throws InvalidDataException
     */
    public void setFrameOfReferenceTransformationType(String frameOfReferenceTransformationType) throws InvalidDataException {
        insertDicomElement(new ValueRepCS(DicomTagNames.TAG_frameOfReferenceTransformationMatrixType, frameOfReferenceTransformationType));
    }


    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MatrixSequenceItem)) {
            return false;
        }
        MatrixSequenceItem otherSequenceItem = (MatrixSequenceItem) obj;
        try {
            // Arrays.equals treats two absent (null) matrices as equal and compares values
            // exactly. It counts NaN as equal to NaN, but 0.0 as unequal to -0.0.
            if (!Arrays.equals(otherSequenceItem.getFrameOfReferenceTransformationMatrixAsDouble(), getFrameOfReferenceTransformationMatrixAsDouble())) {
                return false;
            }
        } catch (InvalidDataException e) {
            // ignore may happen
        }
        // If reading either matrix failed, the matrix comparison was skipped and the result rests
        // on the type alone.
        String otherType = otherSequenceItem.getFrameOfReferenceTransformationType();
        if (otherType == null ? getFrameOfReferenceTransformationType() != null : !otherType.equals(getFrameOfReferenceTransformationType())) {
            return false;
        }
        return true;
    }
}
