package com.fenvonor.jiveX.viewer.components.seriesgenerator.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;

import org.junit.jupiter.api.Test;

/**
 * The presets of the series generator, saved to the configuration and read back from it.
 */
class SeriesSettingsRegistryTest {

	/** A saved rotation preset comes back with the image count it was saved with. */
	@Test
	void aSavedPresetIsReadBackWithItsImageCount() throws Exception {
		SeriesGeneratorSettings preset = new SeriesGeneratorSettings("half turn in steps of 10");
		preset.setRotationBy(180);
		preset.setRotationStep(10);
		preset.setNoOfImages(18);
		SeriesSettingsRegistry.addSeriesSettings(preset);
		try {
			ConfigurationElement saved = SeriesSettingsRegistry.createConfiguration();
			SeriesSettingsRegistry.loadConfiguration(saved);
			SeriesGeneratorSettings read = SeriesSettingsRegistry.getSeriesSettings("half turn in steps of 10");
			assertEquals(10, read.getRotationStep());
			assertEquals(18, read.getNoOfImages());
		} finally {
			SeriesSettingsRegistry.removeSeriesSettings("half turn in steps of 10");
		}
	}
}
