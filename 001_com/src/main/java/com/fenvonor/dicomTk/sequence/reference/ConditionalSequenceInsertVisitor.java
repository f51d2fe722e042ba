/*
 * Writes computed values into the target element of each item the walk reaches, creating the
 * element when it is absent unless only existing elements are to be updated. Values come from the
 * provider, which is given the prior element and the dataset from begin. Every callback returns
 * CONTINUE, so each matching item is handled. Once something was written, a new sequence item is
 * appended for steps using the new() modifier.
 */
package com.fenvonor.dicomTk.sequence.reference;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.tools.control.log.Logger;

public class ConditionalSequenceInsertVisitor extends BaseSequenceVisitor {
	private final boolean updateExistingOnly;

	public ConditionalSequenceInsertVisitor(final ValueProvider config,
			final boolean updateExistingOnly, final Logger logger) {
		super(config, logger);
		this.updateExistingOnly = updateExistingOnly;
	}

	@Override
	protected ItemVisitResult insertItem(final ElementReference path,
			final DicomElementList ds) throws CommonDicomException {
		DicomTag tag = path.getTag();

		DicomElement oldElement = ds.getDicomElement(tag);
		DicomElement newElement = oldElement;

		// With updateExistingOnly, an item lacking the tag is left untouched and does not count as
		// a change.
		if (this.updateExistingOnly && (newElement == null)) {
			return ItemVisitResult.CONTINUE;
		}

		if (newElement == null) {
			newElement = DicomElement.create(tag);
		}

		newElement.setElementObjects(
				config.computeValues(oldElement, this.ds));
		// The element is removed and reinserted even when it is the same object that was found, so
		// whatever was stored under the tag is replaced.
		ds.removeDicomElement(tag);
		ds.insertDicomElement(newElement);

		this.modified = true;

		this.logger.debug("insert item: {}", newElement);

		return ItemVisitResult.CONTINUE;
	}

	@Override
	protected void onElement(final ElementReference path, final ValueRepSQ element,
			final int itemIdx, final DicomElementList ds,
			final ItemVisitResult step) throws CommonDicomException {
		// Appending happens only after a value was written and only for steps whose modifier is
		// NEW.
		if (!this.modified) {
			return;
		} else if (path.getModifier() != ItemModifier.NEW) {
			return;
		}

		element.insertNewSequenceItem(ds);

	}
}
