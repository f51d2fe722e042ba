package com.fenvonor.jiveX.changedata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;

import org.junit.jupiter.api.Test;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTestData;
import com.fenvonor.jiveX.database.dbms.JiveDataID;
import com.fenvonor.tools.control.log.LoggerFactory;

/** The data-save sequence of a changed object tells its last change and whether a change is in it. */
class JiveDataChangeUtilTest {

	static DicomObject changed(boolean withSaves) throws Exception {
		DicomTestData d = new DicomTestData(true)
				.string(0x0008, 0x0016, "UI", DicomTestData.SECONDARY_CAPTURE)
				.string(0x0008, 0x0018, "UI", "1.2.3.4.5")
				.string(0x0010, 0x0010, "PN", "Doe^John");
		if (withSaves) {
			d.startSequence(0x5533, 0x5533)
					.startItem()
					.string(0x5533, 0x5535, "DA", "20260101")
					.string(0x5533, 0x5537, "LO", "first")
					.string(0x5533, 0x5539, "DS", "17")
					.endItem()
					.startItem()
					.string(0x5533, 0x5535, "DA", "20260214")
					.string(0x5533, 0x5537, "LO", "second")
					.string(0x5533, 0x5539, "DS", "42")
					.endItem()
					.endSequence();
		}
		return new DicomObject(DicomTestData.file(DicomTestData.SECONDARY_CAPTURE, "1.2.3.4.5", DicomTestData.EXPLICIT_LE, d.bytes()));
	}

	@Test
	void theLastSaveOfTheSequenceIsTheLastChange() throws Exception {
		JiveDataChangeInfo info = JiveDataChangeUtil.getLastChangeInfo(changed(true));
		assertEquals(new JiveDataID(42L), info.getJiveDataChangeID());
		assertEquals("second", info.getChangeOriginator());
		Calendar c = Calendar.getInstance();
		c.setTime(info.getChangeDate());
		assertEquals(2026, c.get(Calendar.YEAR));
		assertEquals(Calendar.FEBRUARY, c.get(Calendar.MONTH));
		assertEquals(14, c.get(Calendar.DAY_OF_MONTH));

		assertTrue(JiveDataChangeUtil.hasChangeID(LoggerFactory.getInstance("test"), changed(true), new JiveDataID(17L)));
		assertFalse(JiveDataChangeUtil.hasChangeID(LoggerFactory.getInstance("test"), changed(true), new JiveDataID(99L)));
	}

	@Test
	void withoutSavesThereIsNoChange() throws Exception {
		JiveDataChangeInfo info = JiveDataChangeUtil.getLastChangeInfo(changed(false));
		assertNull(info.getJiveDataChangeID());
		assertNull(info.getChangeDate());
		assertFalse(JiveDataChangeUtil.hasChangeID(LoggerFactory.getInstance("test"), changed(false), new JiveDataID(17L)));
	}
}
