/*
 * Checks that WaveformPanelPresentationModel keeps its linked models when the list returned by the
 * getter is handed straight back to the setter.
 */
package com.fenvonor.dicomTk.waveform.model;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;

import static org.junit.jupiter.api.Assertions.assertEquals;

class WaveformPanelPresentationModelTest {

	@Test
	void linkedModelsSurvivePassingTheGetterListBack() {
		WaveformPanelPresentationModel model = new WaveformPanelPresentationModel();
		ArrayList<IWaveformPanelPresentationModel> linked = new ArrayList<>();
		linked.add(new WaveformPanelPresentationModel());
		model.setLinkedWaveformPanelPresentationModels(linked);

		// Here the argument is the model's own list; the asserted size of 1 shows the setter does
		// not lose entries while it copies a list onto itself.
		model.setLinkedWaveformPanelPresentationModels(model.getLinkedWaveformPanelPresentationModels());

		assertEquals(1, model.getLinkedWaveformPanelPresentationModels().size());
	}
}
