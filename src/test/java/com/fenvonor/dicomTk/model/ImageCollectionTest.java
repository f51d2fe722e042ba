/*
 * The first listener removes itself while being notified; the second must still hear the addition
 * exactly once, so removing a listener during notification must neither skip nor repeat the
 * others.
 */
package com.fenvonor.dicomTk.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ImageCollectionTest {

	@Test
	void listenerMayRemoveItselfWhileNotified() {
		ImageCollection collection = new ImageCollection();
		List<Integer> reasons = new ArrayList<>();
		collection.addModelChangeListener(new ModelChangeListener() {
			@Override
			public void modelHasChanged(int reason, Object obj) {
				collection.removeModelChangeListener(this);
			}
		});
		collection.addModelChangeListener((reason, obj) -> reasons.add(reason));

		collection.addImageNoSort(new DicomInformation());

		assertEquals(List.of(ModelChangeListener.OBJECT_ADDED), reasons);
	}
}
