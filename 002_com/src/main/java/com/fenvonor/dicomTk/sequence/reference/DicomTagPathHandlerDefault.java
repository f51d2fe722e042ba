package com.fenvonor.dicomTk.sequence.reference;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.tools.control.log.Logger;

/**
 * Default base class for handling a {@link DicomTagPath}.
 * <p>
 * The subclass defines that follow operations for the elements on the path.
 */
public abstract class DicomTagPathHandlerDefault extends DicomTagPathHandler {

	/** Logger for warnings and errors */
	protected final Logger logger;

	/** Supplier that provides the default values for new elements */
	protected final DicomTagPathNewValue newValueSupplier;

	/** Root element of the path */
	protected DicomElementList root;

	/** Flag to indicate, if any operation already has modified the source data */
	protected boolean modified;

	/**
	 * Create a new handler
	 * 
	 * @param newValueSupplier {@link #newValueSupplier}
	 * @param logger {@link #logger}
	 */
	public DicomTagPathHandlerDefault(DicomTagPathNewValue newValueSupplier, Logger logger) {
		this.newValueSupplier = newValueSupplier;
		this.logger = logger;
		modified = false;
	}

	@Override
	protected void startProcessing(DicomElementList dicom) throws CommonDicomException {
		// Kept so newValueSupplier can see the whole dataset, not just the current item.
		root = dicom;
	}

	@Override
	protected void endProcessing(DicomElementList dicom) throws CommonDicomException {
		root = null;
	}

	@Override
	protected DicomTagPathHandlerResult preProcess(DicomTagPathPart reference, DicomElementList dicom)
			throws CommonDicomException {
		// By default every level is accepted; subclasses restrict the allowed modifiers.
		return DicomTagPathHandlerResult.CONTINUE;
	}

	@Override
	protected DicomTagPathHandlerResult postProcess(DicomTagPathPart reference, DicomElementList dicom)
			throws CommonDicomException {
		return DicomTagPathHandlerResult.CONTINUE;
	}

}
