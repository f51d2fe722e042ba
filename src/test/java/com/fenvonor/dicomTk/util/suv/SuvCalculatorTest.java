/*
 * Checks SuvCalculator and SuvParameterLoader: a lean-body-mass SUV worked out from hand-set
 * parameters held in an ImageState, and a reload from an object without radiopharmaceutical data
 * that has to clear the values left by an earlier series.
 */
package com.fenvonor.dicomTk.util.suv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.model.imagestate.ImageState;

import java.util.Date;

import org.junit.jupiter.api.Test;

/**
 * SUV of a PET pixel from the parameters of its image.
 */
class SuvCalculatorTest {

	@Test
	void leanBodyMassSuvOfAManUsesTheJamesFormula() {
		ImageFrame frame = new ImageFrame();
		frame.setSuvCalculationType("SUVLBM");
		// The ImageState owns the SuvParameters returned by getUnitConverter, so values set on p
		// are the ones calculateSuv reads from the state.
		ImageState state = new ImageState(frame, new PixelDataState());
		SuvParameters p = state.getUnitConverter();
		Date scan = new Date(1_700_000_000_000L);
		p.setSeriesDate(scan);
		p.setSeriesTime(scan);
		// The acquisition time lies far after the series time; an SUV of exactly 1 requires the
		// decay time to be taken from the series time, as this much later value would shrink the
		// activity to almost nothing.
		p.setAcquisitionDateTime(new Date(4_100_000_000_000L));
		p.setRadiopharmaceuticalStartTime(scan); // no decay
		p.setHalfLife(6586.2);
		p.setPatientWeight("70");
		p.setPatientSize("1.75");
		p.setPatientSex("M");
		p.setRescaleSlope(1);
		p.setRescaleIntercept(0);
		// Both flags are set by hand because no loader runs here; without them the parameters
		// count as not loaded or the lean body mass as not usable.
		p.setLeanBodyMassValid(true);
		p.setParametersLoaded(true);
		// 70 kg, 1.75 m: LBM = 1.10 x 70 - 128 x (70 / 175)^2 = 56.52 kg; a dose of 56.52 MBq makes 1000 Bq/ml an SUV of 1.
		p.setInjectedDose(56.52e6);

		assertEquals(1.0, SuvCalculator.calculateSuv(1000, state), 1e-9);
	}

	@Test
	void aSeriesWithoutRadiopharmaceuticalDataKeepsNoneOfThePreviousSeries() {
		// The values set first stand for a previously loaded series.
		SuvParameters p = new SuvParameters();
		p.setRadiopharmaceuticalStartTime(new Date(1_700_000_000_000L));
		p.setHalfLife(6586.2);
		p.setInjectedDose(370e6);

		// An empty DicomObject has no radiopharmaceutical data, so loading must reset the start
		// time to null and the half-life and dose to zero instead of keeping the old values.
		SuvParameterLoader.loadSuvParameters(p, new DicomObject());

		assertNull(p.getRadiopharmaceuticalStartTime());
		assertEquals(0, p.getHalfLife());
		assertEquals(0, p.getInjectedDose());
	}
}
