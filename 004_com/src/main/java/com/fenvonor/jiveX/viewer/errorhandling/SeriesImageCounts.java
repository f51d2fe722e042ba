package com.fenvonor.jiveX.viewer.errorhandling;

import com.fenvonor.dicomTk.informationmodel.SeriesNode;
import com.fenvonor.dicomTk.informationmodel.StudyNode;
import com.fenvonor.jiveX.general.message.ImageRequestContentMessage;
import com.fenvonor.tools.lang.StringTool;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Wrapper for the map, which stored the image counts of all series. Uses the NumberOfSeriesRelatedImages, which is
 * supplied with the ImageRequestContentMessage.
 * <p/>
 */
public class SeriesImageCounts {
    /**
     * study uid -> series uid -> image count, with no request level; a later message replaces
     * counts for the same study and series.
     */
    private ConcurrentHashMap<String, ConcurrentHashMap<String, Integer>> counts = new ConcurrentHashMap<String, ConcurrentHashMap<String, Integer>>();

    public SeriesImageCounts() {
        // do nothing
    }

    /**
     * Loads the image count information from the given <tt>message</tt>.
     *
     * @param message the <tt>ImageRequestContentMessage</tt>, from which the counts shall be obtained.
     */
    public void load(final ImageRequestContentMessage message) {
        for (final StudyNode studyNode : message.getStudies()) {
            final Iterator serIter = studyNode.getChilds();
            while (serIter.hasNext()) {
                final SeriesNode seriesNode = (SeriesNode) serIter.next();
                // Every series must carry numberOfSeriesRelatedImages as an Integer; a missing
                // value fails on unboxing and stops the rest of the message.
                final int numberOfSeriesImage = (Integer) seriesNode.getValue("numberOfSeriesRelatedImages");
                putCount(studyNode.getUID(), seriesNode.getUID(), numberOfSeriesImage);
            }
        }
    }

    /**
     * Stores the number of images attached with the given <tt>seriesUid</tt> to the count map. If the <tt>seriesUid</tt>
     * already exists in the map, the count, which was found relating to this <tt>seriesUid</tt>, is replaced.
     *
     * @param studyUid  the study uid of the current load. It is mandatory to pass the correct study uid with this
     *                  method!
     * @param seriesUid the series uid of the current load. It is mandatory to pass the correct series uid with this
     *                  method!
     * @param count     the count of images, which shall be stored relating to this <tt>seriesUid</tt>
     */
    private void putCount(final String studyUid, final String seriesUid, final int count) {
        // An existing series map is reused so earlier series stay. A new one is linked only under
        // a defined study uid, so a series under an undefined study uid is dropped.
        final ConcurrentHashMap<String, Integer> series;
        if (counts.containsKey(studyUid)) {
            series = counts.get(studyUid);
        } else {
            final ConcurrentHashMap<String, Integer> created = new ConcurrentHashMap<String, Integer>();
            final ConcurrentHashMap<String, Integer> existing =
                    StringTool.isDefined(studyUid) ? counts.putIfAbsent(studyUid, created) : null;
            series = existing != null ? existing : created;
        }

        if (StringTool.isDefined(seriesUid)) {
            series.put(seriesUid, count);
        }
        if (StringTool.isDefined(studyUid)) {
            counts.put(studyUid, series);
        }
    }

    /**
     * Returns all series uids related to the given <tt>studyUid</tt>.
     *
     * @param studyUid The study uid of the study request. It is mandatory to pass the correct study uid with this
     *                 method!
     * @return a <tt>Set</tt> containing all series uids related to the given <tt>studyUid</tt>. If the <tt>studyUid</tt>
     *         was not found in the cache, an empty set is returned.
     */
    public Set<String> getSeriesUids(final String studyUid) {
        if (counts.containsKey(studyUid)) {
            // A non-empty result is a live view of the stored series; an empty one is swapped for
            // a fresh synchronized set.
            final Set<String> seriesUids = counts.get(studyUid).keySet();
            if (seriesUids.isEmpty()) {
                return Collections.synchronizedSet(new HashSet<String>());
            }
            return seriesUids;
        } else {
            // Unlike the branch above, this fresh set is not synchronized.
            return new HashSet<String>();
        }
    }

    /**
     * Returns the number of images stored for the given series.
     *
     * @param studyUid  the study uid of the study request. It is mandatory to pass the correct study uid with this
     *                  method!
     * @param seriesUid the series uid of the series request. It is mandatory to pass the correct series uid with this
     *                  method!
     * @return the number of images related to the given <tt>studyUid</tt> and <tt>seriesUid</tt>. If the <tt>studyUid</tt>
     *         was not found in the cache or the <tt>seriesUid</tt> was not found under the given <tt>studyUid</tt>,
     *         zero is returned.
     */
    public int getCount(final String studyUid, final String seriesUid) {
        // Unknown study or series gives 0, which cannot be told apart from a stored count of 0.
        if (counts.containsKey(studyUid)) {
            final ConcurrentHashMap<String, Integer> series = counts.get(studyUid);
            if (series.containsKey(seriesUid)) {
                return series.get(seriesUid);
            }
        }
        return 0;
    }

    protected int size() {
        return counts.size();
    }

    protected Set<String> getKeys() {
        return counts.keySet();
    }

    protected void clear() {
        counts.clear();
    }
}
