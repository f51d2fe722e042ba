/*
 * Inserts one computed element at the first item the walk reaches, then stops the walk. Entering a
 * step checks that its modifier is FIRST, LAST, NONE, NEW or CONDITION. ALL, LESS and GREATER end
 * the walk with a warning before anything is written. The element is always built fresh, with
 * values computed from the old element and the dataset from begin, and it replaces any element
 * under the same tag. When the step used new(), a new sequence item is appended once something was
 * written.
 */
package com.fenvonor.dicomTk.sequence.reference;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.tools.control.log.Logger;

import java.util.Arrays;
import java.util.List;

public class SequenceInsertVisitor extends BaseSequenceVisitor {

	private static final List<ItemModifier> INSERTABLE_MODIFIERS =
			Arrays.asList(ItemModifier.FIRST,
					ItemModifier.LAST, ItemModifier.NONE,
					ItemModifier.NEW, ItemModifier.CONDITION);

	public SequenceInsertVisitor(final ValueProvider config, final Logger logger) {
		super(config, logger);
	}

	@Override
	protected ItemVisitResult onEnter(final ElementReference path,
			final DicomElementList ds) throws CommonDicomException {
		final ItemModifier modifier = path.getModifier();
		if (!INSERTABLE_MODIFIERS.contains(modifier)) {
			this.logger.warn("Invalid modifier for insert: {}", path);
			return ItemVisitResult.TERMINATE;
		}

		return ItemVisitResult.CONTINUE;
	}

	@Override
	protected ItemVisitResult insertItem(final ElementReference path,
			final DicomElementList ds) throws CommonDicomException {
		DicomTag tag = path.getTag();

		// The old element is never reused here; only its values reach the provider, so its other
		// state is dropped.
		DicomElement newElement = DicomElement.create(tag);
		DicomElement oldElement = ds.getDicomElement(tag);
		newElement.setElementObjects(
				this.config.computeValues(oldElement, this.ds));
		ds.removeDicomElement(tag);
		ds.insertDicomElement(newElement);

		this.modified = true;
		// Returning TERMINATE ends the walk right after this first insertion, even when more items
		// would match.
		return ItemVisitResult.TERMINATE;
	}

	@Override
	protected void onElement(final ElementReference path, final ValueRepSQ element,
			final int itemIdx, final DicomElementList ds,
			final ItemVisitResult step) throws CommonDicomException {
		if (!this.modified) {
			return;
		} else if (path.getModifier() != ItemModifier.NEW) {
			return;
		}

		element.insertNewSequenceItem(ds);

	}
}
