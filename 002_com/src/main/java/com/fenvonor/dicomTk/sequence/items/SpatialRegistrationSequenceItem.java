/*
 * Wraps one spatial registration item: a frame-of-reference UID plus a nested list of matrix
 * registration items. Setting the UID also inserts a position reference indicator element with no
 * value. The nested list is created on first use by getMatrixRegistrationSequence and kept in a
 * field, so adding and reading items both go through that one accessor. Equality needs equal UIDs,
 * and each matrix item of the other object must have an equal item here.
 */
package com.fenvonor.dicomTk.sequence.items;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;

import java.util.Vector;

public class SpatialRegistrationSequenceItem extends DicomModule {

	/**
	 * Cached nested module list; it stays null until getMatrixRegistrationSequence first runs, and
	 * after that the same list is returned.
	 */
	private DicomModuleList matrixRegistrationSequence = null;

	public SpatialRegistrationSequenceItem() {
		super();
	}

	public SpatialRegistrationSequenceItem(DicomElementList dicomElementList) {
		super(dicomElementList);
	}

	public String getFrameOfReferenceUID() {
		return getString(DicomTagNames.TAG_frameOfReferenceUID);
	}

	/**
	 * Sets frameOfReferenceUID and positionReferenceIndicator values to create a spatial sequence
	 * <br/>
	 * positionReferenceIndicator is inserted without a value
	 * @param _frameOfReferenceUID the frame of reference UID
	 */
	public void setFrameOfReferenceUID(String _frameOfReferenceUID)
			throws InvalidDataException {
		insertDicomElement(new ValueRepUI(DicomTagNames.TAG_frameOfReferenceUID,
				_frameOfReferenceUID));
		insertDicomElement(new ValueRepLO(
				DicomTagNames.TAG_positionReferenceIndicator));
	}

	public Vector<MatrixRegistrationSequenceItem> getMatrixRegistrationSequenceItems() {
		Vector<MatrixRegistrationSequenceItem> items = new Vector<>();
		// An item that throws NoValidValueIndexException is left out, so the returned vector can
		// hold fewer entries than getNumberOfItems reports.
		for (int i = 0; i < getMatrixRegistrationSequence().getNumberOfItems(); i++) {
			try {
				items.add(new MatrixRegistrationSequenceItem(getMatrixRegistrationSequence()
						.getItemAt(i)));
			} catch (NoValidValueIndexException _ex) {
				// invalid items are skipped
			}
		}
		return items;
	}

	public void addMatrixSequenceItem(double[] _matrix,
			String _matchingValue) throws InvalidDataException {
		MatrixRegistrationSequenceItem matrixItem = new MatrixRegistrationSequenceItem();
		matrixItem.createMatrixRegistrationSequenceItem(_matchingValue, _matrix);
		// Goes through the lazy accessor, so the first added matrix item also creates the nested
		// sequence.
		getMatrixRegistrationSequence().insertItem(matrixItem);
	}

	private DicomModuleList getMatrixRegistrationSequence() {
		if (matrixRegistrationSequence == null)
		{
			matrixRegistrationSequence = createDicomModuleList(DicomTagNames.TAG_matrixRegistrationSequence);
		}

		return matrixRegistrationSequence;
	}

	@Override
	public boolean equals(Object other) {
		if(!(other instanceof SpatialRegistrationSequenceItem)) {
			return false;
		}
		
		SpatialRegistrationSequenceItem otherSequenceItem = (SpatialRegistrationSequenceItem)other;
		
		// A missing UID on the other object gives false, even when this object has no UID either.
		if(otherSequenceItem.getFrameOfReferenceUID() == null) {
			return false;
		}
		
		if(!otherSequenceItem.getFrameOfReferenceUID().equals(getFrameOfReferenceUID())) {
			return false;
		}
		
		// The check runs in one direction only. If this item holds matrices A and B and the other
		// holds only A, the result is true. Duplicates are not counted, so one A here covers two A
		// items there.
		for(MatrixRegistrationSequenceItem otherMatrixRegistration : otherSequenceItem.getMatrixRegistrationSequenceItems()) {
			boolean hasEqual = false;
			for(MatrixRegistrationSequenceItem matrixRegistrationSequenceItem : getMatrixRegistrationSequenceItems()) {
				if(matrixRegistrationSequenceItem.equals(otherMatrixRegistration)) {
					hasEqual = true;
				}
			}
			if(!hasEqual) {
				return false;
			}
		}
		
		return true;
	}
}
