package com.fenvonor.dicomTk.sequence.items;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;

import java.util.Vector;

/**
 * wrapper for a matrix registration sequence item
 */
public class MatrixRegistrationSequenceItem extends DicomModule {

    /**
     * Values for the transformation matrix type, written through
     * MatrixSequenceItem.setFrameOfReferenceTransformationType.
     */
    public static final String RIGID = "RIGID";
    public static final String RIGID_SCALE = "RIGID_SCALE";
    public static final String AFFINE = "AFFINE";

    private DicomModuleList matrixSequence;


    /**
     * Constructor
     */
    public MatrixRegistrationSequenceItem() {
    }


    /**
     * Constructor
     *
     * @param dicomElementList dicomElementList
     */
    public MatrixRegistrationSequenceItem(DicomElementList dicomElementList) {
        super(dicomElementList);
    }


    /**
     * Constructor
     *
     * @param dicomModule dicomModule
     */
    public MatrixRegistrationSequenceItem(DicomModule dicomModule) {
        super(dicomModule);
    }


    /**
     * creates an MatrixRegistrationSequence-Item
     * the comment about in which image coordinates the transformation matrix is valid
     * into this sequence item, the commet is valid in which image coordiantes the matix is applicable and its type
     * e. g. the comment id the SOPInstanceUID of the image which is registered against
     * e. g. the type is RIGID
     *
     * @param matchingValue    matchingValue
     * @param transpon_matrize A 16 double array transformation matrix in row mayor order
     * @throws InvalidDataException
     */
    public void createMatrixRegistrationSequenceItem(String matchingValue, double[] transpon_matrize) throws InvalidDataException {
        // The type is always RIGID here, whatever the matrix holds. The overload taking a
        // MatrixSequenceItem lets the caller set RIGID_SCALE or AFFINE.
        MatrixSequenceItem matrixSequenceItem = new MatrixSequenceItem();
        matrixSequenceItem.setFrameOfReferenceTransformationMatrix(transpon_matrize);
        matrixSequenceItem.setFrameOfReferenceTransformationType(MatrixRegistrationSequenceItem.RIGID);
        createMatrixRegistrationSequenceItem(matrixSequenceItem, matchingValue);
    }


    /**
     * creates an MatrixRegistrationSequenceItem wrapper
     *
     * @param matrixSequenceItem a MatrixSequenceItem Wrapper
     * @param matchingValue      matchingValue
     * @throws InvalidDataException
     */
    public void createMatrixRegistrationSequenceItem(MatrixSequenceItem matrixSequenceItem, String matchingValue) throws InvalidDataException {

        // Each call appends another item to the matrix sequence.
        addMatrixSequenceItem(matrixSequenceItem);
        setFrameOfReferenceTransformationComment(matchingValue);
        // The registration type is always this fixed Frame of Reference Identity code, independent
        // of the matrix passed.
        setRegistrationTypeCode(new DicomCode("125021", "Frame of Reference Identity", "DCM"));
    }


    /**
     * returns the frameOfReferenceTransformationComment
     * it's valid in which image coordiantes the matix is applicable
     * e. g. the referencedSOPInstanceUID to the target image
     *
     * @return the frameOfReferenceTransformationComment
     * @throws InvalidDataException
     */
    public String getFrameOfReferenceTransformationComment() throws InvalidDataException {
        return getString(DicomTagNames.TAG_frameOfReferenceTransformationComment);
    }


    /**
     * sets the frameOfReferenceTransformationComment
     * it's valid in which image coordiantes the matix is applicable
     * e. g. the referencedSOPInstanceUID to the target image
     *
     * @param comment comment
     * @throws InvalidDataException
     */
    public void setFrameOfReferenceTransformationComment(String comment) throws InvalidDataException {
        insertDicomElement(new ValueRepLO(DicomTagNames.TAG_frameOfReferenceTransformationComment, comment));
    }


    /**
     * Sets the type of the image registration
     *
     * @param registrationTypeCode - e. g. DicomCode("125021", "Frame of Reference Identity", "DCM")
     * @throws InvalidDataException
     */
    public void setRegistrationTypeCode(DicomCode registrationTypeCode) throws InvalidDataException {
        setCodeSequenceMacroTable(DicomTagNames.TAG_registrationTypeCodeSequence,
                                  new CodeSequenceMacroTable(registrationTypeCode));
    }


    /**
     * returns the type of the image registration
     *
     * @return the DicomCode or null if no code is set
     * @throws InvalidDataException
     */
    public DicomCode getRegistrationTypeCode() throws InvalidDataException {
        if (existsDicomElement(DicomTagNames.TAG_registrationTypeCodeSequence)) {
            return new CodeSequenceMacroTable(getDicomModuleFromSequence(DicomTagNames.TAG_registrationTypeCodeSequence).getDicomElementList()).getDicomCode();
        }
        return null;
    }


    /**
     * returns the matrixSequence referenced by a MatrixRegistrationSequenceItem
     *
     * @return the matrixSequence
     */
    private DicomModuleList getMatrixSequence() {
        // Cached after the first call, so every add and read on this instance uses the same list.
        if (matrixSequence == null) {
            matrixSequence = createDicomModuleList(DicomTagNames.TAG_matrixSequence);
        }
        return matrixSequence;
    }


    /**
     * adds an MatrixSequenceItem to this MatrixRegistration
     *
     * @param matrixSequenceItem matrixSequenceItem
     */
    public void addMatrixSequenceItem(MatrixSequenceItem matrixSequenceItem) {
        getMatrixSequence().insertItem(matrixSequenceItem);

    }


    /**
     * returns all MatrixSequenceItems having a transformation matrix and type
     *
     * @return a vector with all MatrixSequenceItems
     * @throws NoValidValueIndexException
     */
    public Vector<MatrixSequenceItem> getAllMatrixSequenceItems() throws NoValidValueIndexException {
        Vector<MatrixSequenceItem> resultVector = new Vector<>();
        for (int i = 0; i < getMatrixSequence().getNumberOfItems(); i++) {
            DicomElementList itemAt = getMatrixSequence().getItemAt(i);
            // Items missing either the matrix or its type are left out, so the result can be
            // shorter than getNumberOfItems.
            if (itemAt.hasDicomElement(DicomTagNames.TAG_frameOfReferenceTransformationMatrix) && itemAt.hasDicomElement(DicomTagNames.TAG_frameOfReferenceTransformationMatrixType)) {
                resultVector.add(new MatrixSequenceItem(itemAt));
            }
        }
        return resultVector;
    }


    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MatrixRegistrationSequenceItem)) {
            return false;
        }
        MatrixRegistrationSequenceItem otherSequenceItem = (MatrixRegistrationSequenceItem) obj;
        try {

            DicomCode otherType = otherSequenceItem.getRegistrationTypeCode();
            if (otherType == null ? getRegistrationTypeCode() != null : !otherType.equals(getRegistrationTypeCode())) {
                return false;
            }
            String otherComment = otherSequenceItem.getFrameOfReferenceTransformationComment();
            if (otherComment == null ? getFrameOfReferenceTransformationComment() != null : !otherComment.equals(getFrameOfReferenceTransformationComment())) {
                return false;
            }
            // Each complete matrix item of obj needs an equal item here, and each one here an
            // equal item in obj. Order is not compared.
            for (MatrixSequenceItem otherMatrixSequenceItem : otherSequenceItem.getAllMatrixSequenceItems()) {
                boolean hasEqual = false;
                for (MatrixSequenceItem matrixSequenceItem : getAllMatrixSequenceItems()) {
                    if (matrixSequenceItem.equals(otherMatrixSequenceItem)) {
                        hasEqual = true;
                    }
                }
                if (!hasEqual) {
                    return false;
                }
            }
            for (MatrixSequenceItem matrixSequenceItem : getAllMatrixSequenceItems()) {
                boolean hasEqual = false;
                for (MatrixSequenceItem otherMatrixSequenceItem : otherSequenceItem.getAllMatrixSequenceItems()) {
                    if (otherMatrixSequenceItem.equals(matrixSequenceItem)) {
                        hasEqual = true;
                    }
                }
                if (!hasEqual) {
                    return false;
                }
            }
        } catch (InvalidDataException invalidDataException) {
            // A read failure on either side counts as not equal.
            return false;
        }
        return true;
    }


}
