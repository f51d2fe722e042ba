/*
 * Builds a multi-line text from the DICOM trees held in an offline entry list, one line for each
 * distinct filled-in label pattern. Each leaf study and each leaf series yields one label.
 * Duplicate labels are dropped, and the rest are sorted and joined with newlines.
 */
package com.fenvonor.jiveX.tools.archiving;

import com.fenvonor.dicomTk.informationmodel.AbstractNode;
import com.fenvonor.dicomTk.informationmodel.Level;
import com.fenvonor.dicomTk.informationmodel.RootNode;
import com.fenvonor.dicomTk.informationmodel.SeriesNode;
import com.fenvonor.dicomTk.informationmodel.StudyNode;
import com.fenvonor.jiveX.general.data.job.offlineentrylist.OfflineDICOMSourceTreeEntry;
import com.fenvonor.jiveX.general.data.job.offlineentrylist.OfflineEntry;
import com.fenvonor.jiveX.general.data.job.offlineentrylist.OfflineEntryList;
import com.fenvonor.tools.text.StringManipulator;
import com.fenvonor.tools.text.replacer.StringReplacer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class PatientCDUtils {

    /**
     * A single shared manipulator is passed to every replaceMap call.
     */
    private static final StringManipulator STRING_MANIPULATOR = StringManipulator.newInstance();

    private PatientCDUtils() {
        // nothing
    }

    /**
     * Delegates with a null pattern, which selects the default pattern below.
     */
    public static String createDescription(OfflineEntryList offlineEntryList) {
        return PatientCDUtils.createDescription(offlineEntryList, null);
    }

    public static String createDescription(OfflineEntryList offlineEntryList, String labelPattern) {

        // Null and empty both fall back to the default, so the loop never fills an empty pattern.
        if (labelPattern == null || labelPattern.equals("")) {
            labelPattern = "${studyDate} - ${patientsName} *${patientsBirthDate}";
        }

        //
        // create full description
        //

        final StringBuilder sb = new StringBuilder();
        final ArrayList<String> alist = new ArrayList<String>();

        final Iterator<OfflineEntry> entries = offlineEntryList.getEntries();

        while (entries.hasNext()) {
            final OfflineEntry entry = entries.next();
            // Entries of any other type, and trees that are null, add no lines.
            if (entry instanceof OfflineDICOMSourceTreeEntry) {
                final OfflineDICOMSourceTreeEntry dicomEntry = (OfflineDICOMSourceTreeEntry) entry;
                final RootNode dicomSourceTree = dicomEntry.getDICOMSourceTree();
                if (dicomSourceTree != null) {
                    final Iterator<AbstractNode> dicomStudies = dicomSourceTree.getNodes(Level.STUDY);
                    while (dicomStudies.hasNext()) {
                        // The cast assumes every node at Level.STUDY is a StudyNode, and another
                        // type throws ClassCastException.
                        final StudyNode nextDICOMStudy = (StudyNode) dicomStudies.next();
                        // A study that is not a leaf adds no line of its own, and only its leaf
                        // series below do.
                        if (nextDICOMStudy.isLeaf()) {
                            String nextLabel = labelPattern;
                            nextLabel = StringReplacer.replaceMap(nextLabel, nextDICOMStudy.getProperties(), true,
                                    STRING_MANIPULATOR);
                            // The lookup in the list is linear, so each check costs one pass over
                            // the labels collected so far.
                            if (!alist.contains(nextLabel)) {
                                alist.add(nextLabel);
                            }
                        }
                        final Iterator<AbstractNode> series = nextDICOMStudy.getNodes(Level.SERIES);
                        while (series.hasNext()) {
                            final SeriesNode nextDICOMSeries = (SeriesNode) series.next();
                            if (nextDICOMSeries.isLeaf()) {
                                String nextLabel = labelPattern;
                                // Series properties are applied before the study's, so the study
                                // pass only works on what the series pass left in the string.
                                nextLabel = StringReplacer.replaceMap(nextLabel, nextDICOMSeries.getProperties(), false,
                                        STRING_MANIPULATOR);
                                nextLabel = StringReplacer.replaceMap(nextLabel, nextDICOMStudy.getProperties(), true,
                                        STRING_MANIPULATOR);
                                if (!alist.contains(nextLabel)) {
                                    alist.add(nextLabel);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Natural String order, so labels "B" and "A" come out as "A\nB".
        Collections.sort(alist);

        for (int i = 0; i < alist.size(); i++) {
            final String s = alist.get(i);
            // A newline goes before every label but the first, so there is no trailing newline,
            // and an empty list returns the empty string.
            sb.append((i != 0 ? "\n" : "") + s);
        }

        return sb.toString();
    }

}
