/*
 * Supplies default behavior for sequence visitors. It holds the value provider and logger, and
 * keeps the dataset passed to begin until finish clears it. It tracks whether any change was made,
 * and lets every item be entered and left without stopping the walk.
 */
package com.fenvonor.dicomTk.sequence.reference;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.tools.control.log.Logger;

public abstract class BaseSequenceVisitor extends SequenceVisitor {
	protected final ValueProvider config;
	protected final Logger logger;
	/**
	 * Set only between begin and finish. Subclasses use it as the dataset given to begin, distinct
	 * from the item dataset passed to each callback.
	 */
	protected DicomElementList ds;
	protected boolean modified;

	public BaseSequenceVisitor(final ValueProvider config, final Logger logger) {
		this.config = config;
		this.logger = logger;
		this.modified = false;
	}

	@Override
	protected void begin(final DicomElementList ds) throws CommonDicomException {
		this.ds = ds;
	}

	@Override
	protected void finish(final DicomElementList ds) throws CommonDicomException {
		this.ds = null;
	}

	@Override
	protected ItemVisitResult onEnter(final ElementReference path,
			final DicomElementList ds) throws CommonDicomException {
		return ItemVisitResult.CONTINUE;
	}

	@Override
	protected ItemVisitResult onLeave(final ElementReference path,
			final DicomElementList ds) throws CommonDicomException {
		return ItemVisitResult.CONTINUE;
	}
}
