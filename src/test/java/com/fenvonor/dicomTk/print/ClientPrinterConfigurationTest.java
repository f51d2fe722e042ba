/*
 * Checks that the supported layouts come only from the display formats of the selected film size.
 */
package com.fenvonor.dicomTk.print;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.tools.util.set.MatrixDim;
import com.fenvonor.tools.util.set.SelectedSet;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

class ClientPrinterConfigurationTest {

	@Test
	void aFilmSizeWithoutDisplayFormatsHasNoLayouts() {
		DisplayFormatDefinition formats = new DisplayFormatDefinition();
		DisplayFormatRangeSelectedSet layouts = new DisplayFormatRangeSelectedSet();
		layouts.add(new MatrixDim(2, 2));
		formats.add("14INX17IN", "PORTRAIT", layouts);
		ClientPrinterConfiguration config = new ClientPrinterConfiguration();
		config.setDisplayFormat(formats);
		// Formats exist only for 14INX17IN while the selected size is 8INX10IN, so no layout
		// matches, even though 14INX17IN is offered in the set.
		config.setFilmSizeID(new SelectedSet(new HashSet<>(Arrays.asList("14INX17IN", "8INX10IN")), "8INX10IN"));

		assertTrue(config.getSupportedLayouts().isEmpty());
	}
}
