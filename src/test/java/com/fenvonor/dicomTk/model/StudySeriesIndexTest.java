/*
 * Builds a study from three CT series that differ only in body part and checks a series' ordered
 * position among those matching a modality and optional criteria, and where an image without a
 * series UID goes.
 */
package com.fenvonor.dicomTk.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.criteria.AtomicCriterion;
import com.fenvonor.dicomTk.criteria.Criterion;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.tools.compare.Operator;

class StudySeriesIndexTest {

	private static Series series(Study study, String uid, String bodyPart) throws Exception {
		// Each series holds one image whose data set carries modality CT and the body part in
		// (0018,0015), the tag the criterion reads.
		DicomObject dicomObject = new DicomObject();
		dicomObject.insertDicomElement(new ValueRepCS(new DicomTag(0x0008, 0x0060), "CT"));
		dicomObject.insertDicomElement(new ValueRepCS(new DicomTag(0x0018, 0x0015), bodyPart));
		DicomInformation image = new DicomInformation();
		image.dicomObj = dicomObject;
		image.studyUID = study.getStudyInstanceUID();
		image.seriesUID = uid;
		Series series = new Series(study, uid);
		series.insertImage(image);
		study.insertSeries(series);
		return series;
	}

	@Test
	void onlySeriesMeetingTheCriteriaAreCounted() throws Exception {
		Study study = new Study("1.2.3");
		series(study, "1.2.3.1", "CHEST");
		series(study, "1.2.3.2", "HEAD");
		series(study, "1.2.3.3", "HEAD");
		List<Criterion> head = Collections.singletonList(new AtomicCriterion("(0018,0015)", Operator.EQUALS, "HEAD"));

		assertEquals(2, study.getOrderedSeriesIndex("1.2.3.3", "CT", null, null));
		assertEquals(1, study.getOrderedSeriesIndex("1.2.3.3", "CT", null, head));
		assertEquals(-1, study.getOrderedSeriesIndex("1.2.3.1", "CT", null, head));
	}

	@Test
	void imageWithoutSeriesUidIsInsertedIntoStudyWithSeries() throws Exception {
		Study study = new Study("1.2.3");
		series(study, "1.2.3.1", "CHEST");
		DicomInformation image = new DicomInformation();
		image.studyUID = study.getStudyInstanceUID();

		study.insertImage(image);

		// The image is not merged into the existing series but gets a series of its own, raising
		// the count from 1 to 2.
		assertEquals(2, study.getNumberOfSeries());
	}
}
