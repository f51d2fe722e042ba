package com.fenvonor.jiveX.viewer.imageutil;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.LessMemoryException;
import com.fenvonor.dicomTk.NoValidDicomObjectException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.UnsupportedTransferSyntaxException;
import com.fenvonor.dicomTk.util.DicomObjectProcessor;
import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.general.data.changedata.JiveDataChange;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.ab.DataChangeIdResolver;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.ViewerConstants;
import com.fenvonor.jiveX.viewer.errorhandling.ErrorDialogHandler;
import com.fenvonor.jiveX.viewer.errorhandling.ErrorKind;
import com.fenvonor.jiveX.viewer.model.imagelist.DicomObjectEvent;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.beans.PropertyChangeEvent;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This is a cache class caching JiveDataChanges per study. The oldest study is evicted when the
 * cache is full, and access is synchronized on the cache. Changes are fetched from here within
 * the DATA_CHANGE event of a {@link DicomObjectEvent}, which only handles one particular
 * {@link DicomObject} instance per call.
 */
public class DataChangeCache implements DicomObjectProcessor {
  private static final Logger logger = LoggerFactory.getInstance("JiveClientDataChangeUtil");
  private static DataChangeCache instance;
  /**
   * Keyed by study instance UID. studyOrder holds the same keys, oldest first, and drives
   * eviction, so both are changed together under the cache lock.
   */
  private Hashtable<String, Vector<JiveDataChange>> cache;
  private Vector<String> studyOrder;
  private int maxSize;
  private NamedPropertyListener listener;

  /**
   * Creates a new cache by given parameters. The new cache is accessable through
   * {@link #getDefaultInstance()}.
   * 
   * @param maxCacheSize This is the maximum number of cache entries in the cache.
   */

  private DataChangeCache(int maxCacheSize) {
    // These are only initial capacities; trimCache enforces the bound.
    this.cache = new Hashtable<String, Vector<JiveDataChange>>(maxCacheSize);
    this.studyOrder = new Vector<String>(maxCacheSize);
    this.maxSize = maxCacheSize;

    this.listener = new NamedPropertyListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        if (evt instanceof DicomObjectEvent) {
          DicomObjectEvent objEvent = (DicomObjectEvent) evt;
          switch (objEvent.getType()) {
            // The return value tells the dispatcher the outcome: true when processing finished,
            // false on any exception. Only out-of-memory reaches the user; other failures are
            // logged at debug level.
            case DATA_CHANGE:
              try {
                // Goes through getDefaultInstance, which builds a new 32-entry cache if the
                // singleton was released.
                DataChangeCache.getDefaultInstance().process(objEvent.getDicomObject());
                objEvent.setReturnValue(true);

              } catch (Exception e) {
                objEvent.setReturnValue(false);
                if (e instanceof LessMemoryException) {
                  ErrorDialogHandler.getInstance().handleErrorType(ErrorKind.OUT_OF_MEMORY_ERROR);
                }

                if (logger.debugIsEnabled()) {
                  logger.debug("Error loading VisusNoPixelImage.", e);
                }
              }
            default:
          }
        }

      }

      public String getName() {
        return "JiveClientDataChangeUtil";
      }
    };
    // Registered once per instance here; release() is the only place that unregisters it.
    EventRegistry.register(RVEventGroup.StudyManager, this.listener);
  }


  /**
   * maxCacheSize matters only when no instance exists yet; later calls return the existing cache
   * unchanged.
   */
  public static DataChangeCache getInstance(int maxCacheSize) {
    if (instance == null) {
      instance = new DataChangeCache(maxCacheSize);
    }

    return instance;
  }

  /**
   * Sets the maximum number of cache entries.
   * 
   * @param maxSize the new maximum number of cached studies
   */
  public void setMaxSize(int maxSize) {
    if (maxSize != this.maxSize) {

      synchronized (cache) {
        int previousMaxSize = this.maxSize;
        this.maxSize = maxSize;

        // Only shrinking to a positive size trims; growing, or a size of zero or less, just stores
        // the value.
        if (maxSize < previousMaxSize && maxSize > 0) {
          while (studyOrder.size() > maxSize) {
            cache.remove(studyOrder.remove(0));
          }
        }

        if (logger.debugIsEnabled()) {
          logger.debug("Updated cache size to " + this.maxSize);
        }

      }
    }
  }

  public int getMaxSize() {
    return maxSize;
  }

  // Evicts the oldest studies until there is room for one more entry.
  private void trimCache() {
    // The >= leaves maxSize - 1 entries, making room for one put. For example, 32 entries with
    // maxSize 32 lose one study.
    while (!studyOrder.isEmpty() && studyOrder.size() >= maxSize) {
      // Index 0 is the study put least recently.
      Object study = studyOrder.remove(0);
      cache.remove(study);
      if (logger.debugIsEnabled()) {
        logger.debug("Removed cache entry for study: " + study + ". Current cache size: "
            + cache.size() + "/" + maxSize);
      }

    }
  }

  /**
   * Get a common instance of this singleton to use it in the application.
   * 
   * @return The common instance.
   */
  public static DataChangeCache getDefaultInstance() {
    // 32 applies only when no instance exists yet; otherwise the existing cache keeps its own
    // size.
    int maxSize = 32;
    getInstance(maxSize);
    return instance;
  }

  public void putChanges(String studyUid, Vector<JiveDataChange> jiveChanges) {
    synchronized (cache) {
      // Removing first moves a re-put study to the newest end, so updated studies are evicted
      // last. insert is 1 for a new study and 0 for an update.
      int insert = studyOrder.remove(studyUid) == false ? 1 : 0;

      // An update has already dropped its own UID, so a full cache evicts nothing for it. A new
      // study in a full cache evicts the oldest one.
      trimCache();
      studyOrder.add(studyUid);
      // The caller's vector itself is stored, so later changes to it are seen by process().
      cache.put(studyUid, jiveChanges);

      if (logger.debugIsEnabled()) {
        if (insert == 1) {
          logger.debug("Added new cache entry for study: " + studyUid + ". Current cache size: "
              + cache.size() + "/" + maxSize);
        } else {
          logger.debug("Updated existing cache entry for study: " + studyUid
              + ". Current cache size: " + cache.size() + ". Current cache size: " + cache.size()
              + "/" + maxSize);
        }
      }

    }
  }

  public void clear() {

    synchronized (cache) {
      cache.clear();
      studyOrder.clear();
    }
    if (logger.debugIsEnabled()) {
      logger.debug("Reset client-side JiveDataChange cache.");
    }
  }

  /**
   * Clears and releases the singleton. A new instance will be created by the next usage of
   * {@link #getInstance(int)}. The listener of the released instance is unregistered and the
   * released instance is cleared.
   */
  public static void release() {
    if (instance != null) {
      DataChangeCache tmp = instance;
      // Cleared before unregistering, so the next getInstance builds a fresh cache instead of
      // returning this one.
      instance = null;
      EventRegistry.unregister(RVEventGroup.StudyManager, tmp.listener);
      tmp.clear();
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.fenvonor.dicomTk.util.DicomObjectProcessor#process(com.fenvonor.dicomTk.DicomObject)
   */
  public void process(DicomObject obj) throws CommonDicomException, NoValidDicomObjectException,
      UnsupportedTransferSyntaxException, UnsupportedDicomObjectException {

    // With client data changes disabled, objects pass through unchanged.
    if (ViewerConstants.ALLOW_CLIENT_DATA_CHANGE) {

      Vector<JiveDataChange> changes = null;
      String studyUid = obj.getStudyModule().getStudyInstanceUID();
      String seriesUid = obj.getSeriesModule().getSeriesInstanceUID();
      String imageUid = obj.getSOPCommonModule().getSOPInstanceUID();

      synchronized (cache) {
        changes = cache.get(studyUid);
      }

      // A missing or empty entry for the study means there is nothing to apply.
      if (changes == null || changes.size() == 0) {
        if (logger.debugIsEnabled()) {
          logger.debug("No changes found for image " + imageUid);
        }
        return;
      } else if (logger.debugIsEnabled()) {
        logger.debug("Found " + changes.size() + " changes for received image " + imageUid);
      }

      // ID of the last change already applied to this object. Null means none, so every matching
      // change is applied.
      JiveDataID idCurrentChange =
          DataChangeIdResolver.resolve(obj).getJiveDataChangeID();

      if (logger.debugIsEnabled() && idCurrentChange != null) {
        logger.debug("Last already applied change found in image " + imageUid + ": "
            + idCurrentChange);
      }

      for (int i = 0; i < changes.size(); i++) {
        JiveDataChange change = changes.get(i);

        // Only IDs strictly greater than the current one are applied, in vector order. For
        // example, current 5 skips IDs 3 and 5 and applies 7.
        if (idCurrentChange == null
            || idCurrentChange.longValue() < change.getJiveDataID().longValue()) {

          // A change without series UID applies to every series of the study
          if (change.getSeriesInstanceUID() == null || seriesUid.equals(change.getSeriesInstanceUID())) {

            // A change without SOP instance UID applies to every image of the series
            if (change.getSopInstanceUID() == null || imageUid.equals(change.getSopInstanceUID())) {

              if (logger.debugIsEnabled()) {
                logger.debug("Processing change #" + (i + 1) + " for image " + imageUid + "...");
              }

              DataChangeIdResolver.apply(obj, change);

            } else if (logger.debugIsEnabled()) {
              logger.debug("Skipping change # " + (i + 1) + " for image " + imageUid
                  + ": SOPInstanceUID does not match.");
            }
          } else if (logger.debugIsEnabled()) {
            logger.debug("Skipping change # " + (i + 1) + " for image " + imageUid
                + ": SeriesUID does not match.");
          }
        } else if (logger.debugIsEnabled()) {
          logger.debug("Skipping change # " + (i + 1) + " for image " + imageUid
              + ": Already applied to this image.");
        }
      }
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#toString()
   */
  public String toString() {
    StringBuilder sb = new StringBuilder(256);
    sb.append("JiveClientDataChangeUtil [currentCacheSize=");
    sb.append(cache.size());
    sb.append(", maximumCacheSize=");
    sb.append(maxSize);
    sb.append("]");
    return sb.toString();
  }
}
