/*
 * Groups the series of one study and keeps them in two orders. The series vector is the order in
 * which addInstance places new series by ascending series UID. The sortedSeries vector is the
 * display order, which keeps SR series at the end. UID lookups, neighbour navigation and toModel
 * use the first order, while indexOfSeriesMatching ranks series in display order and caches its
 * answers in indexCache. Every add, insert, remove and clear method empties that cache. As a
 * Lookup, the study answers tag queries by merging the values of all its series with its own
 * attributes map.
 */
package com.fenvonor.dicomTk.model;

import com.fenvonor.dicomTk.criteria.Criterion;
import com.fenvonor.dicomTk.criteria.CriterionEvaluator;
import com.fenvonor.tools.collect.Lookup;
import com.fenvonor.tools.lang.StringTool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Stream;

/**
 * A collection of DICOM image series belonging to a specific patient.
 */
public class Study implements Lookup {
   /**
    * May be null when the single-argument constructor is used.
    */
   private final String studyUid; // Study Instance UID
   /**
    * Indices from getSeries, indexOfSeries, getNextSeries and getPreviousSeries refer to this
    * vector.
    */
   private Vector<Series> series;
   /**
    * Holds the same series as series, ordered by addToSortedSeries; getSortedSeries and
    * indexOfSeriesMatching index into it.
    */
   private Vector<Series> sortedSeries;

   private Patient context;

   private String patientName;
   private String patientId;

   private String description;
   private String notes;
   private String accessionNumber;
   private String institution;
   private Date studyDate = null;

   /** Cached results of indexOfSeriesMatching */
   private Hashtable<String, Integer> indexCache = new Hashtable<>();

   /** Attributes stored in addition to those of the series */
   private Map<String, Vector<Object>> attributes = new HashMap<>();
   private boolean loaded = false;

   public Study(final String patientName) {
      this(null, patientName);
   }

   public Study(final String studyUid, final String patientName) {
      super();
      this.studyUid = studyUid;
      this.patientName = patientName;
      this.series = new Vector<>();
      this.sortedSeries = new Vector<>();
   }

   /**
    * Files the image into the series with its UID, found through findSeries, which also pairs a
    * null UID with a series whose UID is null. Otherwise a series from newSeriesFor is inserted
    * before the first series whose UID compares greater, skipping series without UID, or appended
    * at the end. Example: with series 1.2 and 1.5, an image of 1.3 gives the order 1.2, 1.3, 1.5.
    * Returns whatever Series.addImage returns.
    */
   public boolean addInstance(final DicomImage medImg) {
      Series seriesFound = findSeries(medImg.seriesUid);
      if (seriesFound != null) {
         return seriesFound.addImage(medImg);
      }

      int i;
      for (i = 0; i < series.size(); i++) {
         Series mySeries = (Series) series.elementAt(i);
         if (medImg.seriesUid == null || mySeries.getSeriesUid() == null) {
            continue;
         }
         if (medImg.seriesUid.compareTo(mySeries.getSeriesUid()) == 0) {
            return mySeries.addImage(medImg);
         } else if (medImg.seriesUid.compareTo(mySeries.getSeriesUid()) < 0) {
            mySeries = newSeriesFor(medImg);
            insertSeries(mySeries, i);

            return mySeries.addImage(medImg);
         }
      }

      Series mySeries = newSeriesFor(medImg);
      addSeries(mySeries);

      return mySeries.addImage(medImg);
   }

   /**
    * A linked image brings its own series object, which is reused as is. An unlinked image with a
    * series gets a new Series built from it under its series UID and attached to this study. An
    * image without a series gets a fresh series that takes the image's modality and label.
    */
   private Series newSeriesFor(DicomImage medImg) {
      Series newSeries;
      if ((medImg.series != null) && medImg.isLinked()) {
         newSeries = medImg.series;
      } else if (medImg.series != null) {
         newSeries = new Series(medImg.series, medImg.seriesUid);
         newSeries.setContext(this);
      } else {
         newSeries = new Series(this, medImg.seriesUid);
         newSeries.setModality(medImg.modality);
         newSeries.setLabel(medImg.label);
      }
      return newSeries;
   }

   public Vector<String> getSeriesNames() {
      return getSeriesNames(false);
   }

   /**
    * Gives one name per series in UID order: the series UID for an empty series, otherwise the UID
    * of its first image. With removeSyntPresentation set, series whose first image is linked are
    * left out, so the result can be shorter than getSeriesCount.
    */
   public Vector<String> getSeriesNames(boolean removeSyntPresentation) {

      Vector<String> names = new Vector<>();

      for (int i = 0; i < series.size(); i++) {
         Series mySeries = getSeries(i);

         if (mySeries.getImageCount() == 0) {
            names.add(mySeries.getSeriesUid());
         } else {
            if (!removeSyntPresentation || !mySeries.getImage2(0).isLinked()) {
               names.add(mySeries.getImage2(0).getUid());
            }
         }
      }
      return names;
   }

   /**
    * Appends at the end of series with no UID ordering, and places the series in the display
    * order.
    */
   public void addSeries(final Series newSeries) {
      series.addElement(newSeries);
      addToSortedSeries(newSeries);
   }

   /**
    * The index must lie within 0 to getSeriesCount(), as Vector.add requires.
    */
   public void insertSeries(final Series newSeries, int index) {
      series.add(index, newSeries);
      addToSortedSeries(newSeries);
   }

   /**
    * Keeps SR series at the end of the display order. A single-image SR series, or any series
    * added to an empty list, is appended. When the last series is SR, the new one goes just before
    * the first SR series, so CT, SR plus a new MR becomes CT, MR, SR. Otherwise it is appended.
    * The match cache is cleared because display positions change.
    */
   private void addToSortedSeries(final Series newSeries) {
      indexCache.clear();

      if ((sortedSeries.size() == 0) || (newSeries.isSingleImage() && "SR".equals(newSeries.getModality()))) {
         sortedSeries.addElement(newSeries);
         return;
      }

      Series lastSeries = sortedSeries.lastElement();

      if ((lastSeries != null) && "SR".equals(lastSeries.getModality())) {
         for (int i = 0, imax = sortedSeries.size(); i < imax; i++) {
            if ("SR".equals(sortedSeries.get(i).getModality())) {
               sortedSeries.add(i, newSeries);
               return;
            }
         }
      } else {
         sortedSeries.addElement(newSeries);
         return;
      }
   }

   /**
    * Removes the series from both orders and empties its images; when the last series goes, the
    * extra attributes are dropped as well.
    */
   public void removeSeries(Series seriesToRemove) {
      indexCache.clear();
      series.removeElement(seriesToRemove);
      sortedSeries.removeElement(seriesToRemove);
      seriesToRemove.clearImages();

      if (series.isEmpty()) {
         attributes.clear();
      }
   }

   /**
    * Removes series from the head until none are left, clearing each one's images, then always
    * drops the attributes.
    */
   public void clearSeries() {
      indexCache.clear();
      while (series.size() > 0) {
         Series mySeries = (Series) series.elementAt(0);
         mySeries.clearImages();
         series.removeElement(mySeries);
         sortedSeries.removeElement(mySeries);
      }
      attributes.clear();
   }

   public int getSeriesCount() {
      return series.size();
   }

   public Series getSeries(final int seriesNum) {
      return (Series) series.elementAt(seriesNum);
   }

   public Series getSortedSeries(final int seriesNum) {
      return (Series) sortedSeries.elementAt(seriesNum);
   }

   public Series findSeries(final String seriesUid) {

      for (int i = 0; i < series.size(); i++) {
         Series mySeries = (Series) getSeries(i);
         if ((seriesUid == null) && (mySeries.getSeriesUid() == null))
            return mySeries;

         if (mySeries.getSeriesUid() == null)
            continue;

         if (mySeries.getSeriesUid().equals(seriesUid)) {
            return mySeries;
         }
      }

      return null;
   }

   /**
    * Reads the series number from the first image of each series; returns Integer.MIN_VALUE when
    * the study has no series.
    */
   public int getMaxSeriesNumber() {
      int max = Integer.MIN_VALUE;
      for (int i = 0; i < getSeriesCount(); i++) {
         int sNumber = this.getSeries(i).getFirstImage().dicomObject.getSeriesModule().getSeriesNumber();
         if (sNumber > max) {
            max = sNumber;
         }
      }
      return max;
   }

   public boolean containsUid(String uid) {
      return findSeriesContaining(uid) != null;
   }

   /**
    * Works in two passes. Series UIDs are checked first, so a series UID match wins over an image
    * UID match anywhere in the study. Then every image of every series is searched in UID order.
    */
   public final Series findSeriesContaining(final String uid) {
      for (int i = 0; i < series.size(); i++) {
         Series mySeries = (Series) getSeries(i);
         if (mySeries.getSeriesUid() != null && mySeries.getSeriesUid().equals(uid)) {
            return mySeries;
         }
      }

      for (int i = 0; i < series.size(); i++) {
         Series mySeries = (Series) getSeries(i);
         int count = mySeries.getImageCount();

         for (int j = 0; j < count; j++) {
            DicomImage med = mySeries.getImage2(j);
            if (med.getUid() != null && med.getUid().equals(uid)) {
               return mySeries;
            }
         }
      }

      return null;
   }

   public DicomImage getFirstInstance() {
      DicomImage firstImg = null;
      if (getSeriesCount() > 0) {
         Series firstSeries = getSeries(0);
         if (firstSeries.getImageCount() > 0) {
            firstImg = firstSeries.getFirstImage();
         }
      }
      return firstImg;
   }

   /**
    * A null UID finds the first series whose UID is null, and -1 means not found;
    * indexOfSortedSeries applies the same rules to the display order.
    */
   public int indexOfSeries(final String seriesUid) {

      for (int i = 0; i < series.size(); i++) {
         Series mySeries = (Series) getSeries(i);
         if ((seriesUid == null) && (mySeries.getSeriesUid() == null))
            return i;
         if (mySeries.getSeriesUid() == null)
            continue;
         if (mySeries.getSeriesUid().equals(seriesUid)) {
            return i;
         }
      }

      return -1;
   }

   public int indexOfSortedSeries(final String seriesUid) {

      for (int i = 0; i < sortedSeries.size(); i++) {
         Series mySeries = (Series) getSortedSeries(i);
         if ((seriesUid == null) && (mySeries.getSeriesUid() == null))
            return i;

         if (mySeries.getSeriesUid() == null)
            continue;

         if (mySeries.getSeriesUid().equals(seriesUid)) {
            return i;
         }
      }

      return -1;
   }

   /**
    * Returns not a list position but the rank of the given series among the display-order series
    * that pass the modality and description filters and every criterion. Example: for display
    * order CT a, MR b, CT c, modality CT and UID c, series a matches first, so c returns 1. A null
    * seriesUid instead returns the display position of the first series with a null UID, without
    * filtering. A miss gives -1, which is cached as well.
    */
   public int indexOfSeriesMatching(final String seriesUid, String modality, String description,
         List<Criterion> criteria) {

      int matchNumber = 0;

      // The key is built from the arguments before they are normalised, so a null and an empty
      // modality make different keys for the same answer.
      String key = seriesUid + '\t' + modality + '\t' + description;
      if (null != criteria && !criteria.isEmpty()) {
         for (Criterion criterion : criteria) {
            key += '\t' + criterion.toString();
         }
      }

      Integer cached = indexCache.get(key);
      if (cached != null) {
         return cached.intValue();
      }

      // An empty or missing modality or description is replaced by *, and descriptions are
      // compared in lower case on both sides.
      if ((modality == null) || modality.length() == 0)
         modality = "*";

      if ((description == null) || (description.length() == 0)) {
         description = "*";
      } else {
         description = description.toLowerCase();
      }

      for (int i = 0, imax = sortedSeries.size(); i < imax; i++) {
         Series mySeries = (Series) getSortedSeries(i);

         boolean matchModality = StringTool.matchWildCardPiped(mySeries.getModality(), modality);
         // The description comes from the first image of each series; a series without a
         // description is given *.
         String serDesc = mySeries.getImage2(0).seriesDescription;
         if (serDesc == null) {
            serDesc = "*";
         } else {
            serDesc = serDesc.toLowerCase();
         }

         boolean matchDesc = StringTool.matchWildCardPiped(serDesc, description);

         boolean criteria_ok = true;

         if (null != criteria && !criteria.isEmpty())
            criteria_ok = CriterionEvaluator.isAllCriteriaMet(mySeries, criteria);

         if (seriesUid == null && (mySeries.getSeriesUid() == null)) {
            cached = Integer.valueOf(i);
            indexCache.put(key, cached);
            return i;
         }

         if (mySeries.getSeriesUid() != null && mySeries.getSeriesUid().equals(seriesUid) && matchModality
               && matchDesc && criteria_ok) {
            cached = Integer.valueOf(matchNumber);
            indexCache.put(key, cached);
            return matchNumber;
         } else if (matchModality && matchDesc && criteria_ok) {
            matchNumber++;
         }
      }
      cached = Integer.valueOf(-1);
      indexCache.put(key, cached);
      return -1;
   }

   /**
    * Finds the series with equals and returns its neighbour in UID order; returns null for the
    * last series or for one not in this study.
    */
   public Series getNextSeries(final Series currentSeries) {

      for (int i = 0; i < series.size(); i++) {
         Series my_series = (Series) series.elementAt(i);

         if (my_series.equals(currentSeries)) {

            if (i + 1 < series.size()) {
               return (Series) series.elementAt(i + 1);
            } else {
               return null;
            }
         }
      }

      return null;
   }

   public Series getPreviousSeries(final Series currentSeries) {

      for (int i = series.size() - 1; i >= 0; i--) {
         Series my_series = (Series) series.elementAt(i);

         if (my_series.equals(currentSeries)) {

            if (i - 1 >= 0) {
               return (Series) series.elementAt(i - 1);
            } else {
               return null;
            }
         }
      }

      return null;
   }

   public final String getStudyUid() {
      return studyUid;
   }

   public String getPatientName() {
      return patientName;
   }

   public void setInstitution(String inst) {
      institution = inst;
   }

   public String getInstitution() {
      return institution;
   }

   public void setPatientId(String inst) {
      patientId = inst;
   }

   public final String getPatientId() {
      return patientId;
   }

   public void setAccessionNumber(String inst) {
      accessionNumber = inst;
   }

   public String getAccessionNumber() {
      return accessionNumber;
   }

   public void setDescription(String desc) {
      description = desc;
   }

   public String getDescription() {
      return description;
   }

   public void setNotes(String officialNotes) {
      notes = officialNotes;
   }

   public String getNotes() {
      return notes;
   }

   public Patient getContext() {
      return context;
   }

   public void setContext(Patient newContext) {
      context = newContext;
   }

   /**
    * Adds the series to a new ImageCollection in UID order.
    */
   public ImageCollection toModel() {
      ImageCollection result = new ImageCollection();

      for (int i = 0; i < series.size(); i++) {
         result.addSeries((Series) series.elementAt(i));
      }

      return result;
   }

   public final Date getStudyDate() {
      return studyDate;
   }

   public void setStudyDate(Date studyDate) {
      this.studyDate = studyDate;
   }

   public void setLoaded(boolean mode) {
      loaded = mode;
   }

   public boolean getLoaded() {
      return loaded;
   }

   @Override
   public String toString() {
      return "Study [series=" + series + "]";
   }

   /**
    * Values for each key are kept without duplicates; a value already present is ignored.
    */
   public void addAttribute(String key, Object value) {
      Vector<Object> current = null;
      if (attributes.containsKey(key)) {
         current = attributes.get(key);
      } else {
         current = new Vector<>();
      }
      if (!current.contains(value)) {
         current.add(value);
         attributes.put(key, current);
      }

   }

   /**
    * True when any series reports the tag as valid; otherwise true when the extra attributes hold
    * a vector for the key.
    */
   @Override
   public boolean isValid(String key) {
      for (Series series : this.series) {
         if (series.isValidTag(key)) {
            return true;
         }
      }

      return attributes.containsKey(key) && attributes.get(key) != null;
   }

   /**
    * Merges the values of each series, taking a series' whole list only when some of its values
    * are new, then adds any attribute values not yet present. The merged vector replaces the
    * stored attributes entry, so after any call, contains and isValid report the key even when no
    * series has it.
    */
   @Override
   public Vector<Object> getValues(String key) {
      Vector<Object> sout = new Vector<>();
      for (Series series : this.series) {
         if (!sout.containsAll(series.getTagValues(key))) {
            sout.addAll(series.getTagValues(key));
         }
      }
      if (this.attributes.containsKey(key)) {
         for (Object o : this.attributes.get(key)) {
            if (!sout.contains(o)) {
               sout.add(o);
            }
         }
      }
      attributes.put(key, sout);
      return sout;
   }

   @Override
   public boolean contains(String key) {
      for (Series series : this.series) {
         if (series.hasTag(key)) {
            return true;
         }
      }
      return attributes.containsKey(key);
   }

   /**
    * Checks only the first image of each series.
    */
   public boolean hasFlaggedInstance() {
      boolean present = false;
      for (int i = 0; i < getSeriesCount(); i++) {
         if (getSeries(i).getFirstImage().isFlagged()) {
            present = true;
            break;
         }
      }
      return present;
   }

   /**
    * Returns the internal vector itself; changes made through it reach neither sortedSeries nor
    * the match cache.
    */
   public Vector<Series> getSeriesList() {
      return series;
   }

   public Stream<Series> seriesStream() {
      return series.stream();
   }

   /**
    * Flattens all images into a new list, taking series in UID order.
    */
   public Collection<DicomImage> getAllInstances() {

      Collection<DicomImage> instances = new ArrayList<DicomImage>();
      for (Series aSeries : series) {
         Collections.addAll(instances, aSeries.getImages().toArray(new DicomImage[0]));
      }
      return instances;
   }
}
