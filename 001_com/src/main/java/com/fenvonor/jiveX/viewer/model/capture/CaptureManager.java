package com.fenvonor.jiveX.viewer.model.capture;

import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.general.message.SavedViewResponseMessage;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.tools.collect.CollectionUtils;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.StoreUtil;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventListener;
import java.util.HashMap;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

/**
 * Singleton holding three stores: persistent capture sets from the server or the interactive
 * viewer, volatile captures keyed by study UID with a bounded eviction list, and temporary
 * captures keyed by study UID. Only the methods marked synchronized take the instance lock; the
 * volatile and temporary maps are used without it.
 */
public class CaptureManager
{
  /**
   * Logger for <this>.
   */
  private static final Logger logger = LoggerFactory.getInstance("jx.vb.captureAndContinue");

  /**
   * Singleton instance.
   */
  private static CaptureManager instance = null;

  /**
   * Whether the old image references of a capture are used.
   */
  public static final boolean USE_OLD_REFERENCES;
  static {
    // Read once when the class is loaded, so changing the system property later has no effect.
    // Boolean.getBoolean yields true only for the value "true", ignoring case.
    USE_OLD_REFERENCES = Boolean.getBoolean("jx.captures.useOldReferences");
  }

  /**
   * Must be set through setViewerComponent before addCapturesFromMessage, addCaptureSet,
   * getCurrentCaptureSets, getCurrentStudyID or refreshView run, since they dereference it without
   * a check.
   */
  private ModelAccessor viewer = null;
  /**
   * Kept sorted ascending by sortKey after every merge, swap and reset. Merging keeps at most one
   * entry per captureId.
   */
  private ArrayList<CaptureSetInformation> captureSets = new ArrayList<>();
  private HashMap<String,Capture> volatileCaptures = new HashMap<>();
  /**
   * Oldest entry first. It holds each Capture once, even when several study UIDs map to the same
   * Capture.
   */
  private ArrayList<Capture> volatileCaptureList = new ArrayList<>();
  private HashMap<String, Capture> temporaryCaptures = new HashMap<>();
  private HashMap<String, Long> studyIDsByUID = new HashMap<>();

  private long currentStudyID = 0;
  private ArrayList<Long> preservedStudyIDs = new ArrayList<>();
  private String preservedPatientID = null;
  private EventListenerList listeners = null;
  private String selectedUID = null;

  private boolean keepCaptures = false;
  private boolean preserved = false;
  private HashMap<String, String> aliases = new HashMap<>();

  /**
   * Upper bound for volatileCaptureList. setVolatileCapture evicts from the head once the size
   * goes above it.
   */
  private static final int MAX_VOLATILE_CAPTURES = 125;

  private String dateFormat = "yyyy-MM-dd";
  private String timeFormat = "HH:mm:ss";

  /*
    constructor / Singleton pattern
   */
  private CaptureManager()
  {
  }

  /**
   * The instance getter
   */
  public static CaptureManager getInstance()
  {
    if( instance == null )
      instance = new CaptureManager();
    return instance;
  }

  /**
   * Clear all internal captures.
   */
  public void clearAll() {
    clearVolatileCaptures();
    clearPersistentCaptures();
    clearTemporaryCaptures();
  }

  /**
   * Clear temporary captures
   */

  private void clearTemporaryCaptures()
  {
    logger.info("CaptureManager: clear temporary captures");
    temporaryCaptures.clear();
  }

  /**
   * Clear the list of persistent captures.
   * Persistent captures are those which have been added by addCapturesFromMessage()
   * or addCaptureSet().
   */
  public synchronized void clearPersistentCaptures() {
    logger.info("CaptureManager: clear persistent captures");
    captureSets.clear();
  }

  /**
   * Clear the mapping from study UID to non persistant captures.
   */
  public void clearVolatileCaptures()
  {
    logger.info("CaptureManager: clear volatile captures");
    volatileCaptures.clear();
    volatileCaptureList.clear();
    selectedUID = null;
  }

  /**
   * Add a <code>SavedViewResponseMessage</code> as a collection of CaptureSets to the
   * internal data models. Notifies registered {link CaptureListener}s afterwards.
   *
   * @param incomingCaptures the incoming captures
   */
  public synchronized void addCapturesFromMessage(final SavedViewResponseMessage incomingCaptures) {
    if( incomingCaptures == null )
      return;

    // convert the incoming message to the internal CaptureSet model
    logger.info("CaptureManager: addCaptures from SavedViewResponseMessage " + incomingCaptures + " for studyDataIDs " + incomingCaptures.studyDataIDs);
    // Cached before conversion so that lookups by this UID resolve to the message's study ID. A
    // null UID or ID is ignored by cacheStudyID.
    cacheStudyID(incomingCaptures.studyInstanceUID, incomingCaptures.studyDataIDs);
    if( incomingCaptures.ticket != null && incomingCaptures.ticket.length != 0 )
    {
      // the current user's name, used to recognise the user's own captures
      String author = viewer.getAuthor().toLowerCase();
      logger.info("CaptureManager: - contains " + incomingCaptures.ticket.length + " CaptureSets.");
      for( int i=0; i< incomingCaptures.ticket.length; i++ )
      {
        // Entries with ticket -1 are skipped and produce no capture set.
        if(incomingCaptures.ticket[i] == -1)
          continue;

        // add one set
        CaptureSetInformation csi = new CaptureSetInformation();
        // Every array of the message is read at the same index i, so creatorsName, creationDate,
        // creationTime and xmlSavedView must be at least as long as ticket.
        csi.captureSet =  new CaptureSet();
        csi.captureId = incomingCaptures.ticket[i];
        csi.captureSet.setCreator(incomingCaptures.creatorsName[i]);
        csi.captureSet.setCreationDate(incomingCaptures.creationDate[i]);
        csi.captureSet.setCreationTime(incomingCaptures.creationTime[i]);
        csi.studyIDs.add(incomingCaptures.studyDataIDs);
        logger.info("CaptureManager: #" + i + ": " + csi);
        logger.info("CaptureManager: - from: " + csi.captureSet.getCreator() +
          ", created " + csi.captureSet.getCreationDate() + " / " +csi.captureSet.getCreationTime());
        // With a null creator, mine keeps its default of true.
        if( incomingCaptures.creatorsName[i] != null )
          csi.mine = author.equalsIgnoreCase(incomingCaptures.creatorsName[i]);
        // A set that fails to decode or parse is logged and left out, and the remaining sets are
        // still processed. Nothing is merged for the failing set.
        try {
          byte[] data = StoreUtil.getBytesAndDecompressIfPossible(incomingCaptures.xmlSavedView[i]);
          CaptureSetParser.parseInto(csi.captureSet, new String(data));
          // Server sets are ordered by the timestamp stored in their saved view, not by the order
          // in which they arrive.
          csi.sortKey = csi.captureSet.getTimestamp();
          logger.info("CaptureManager: - preparsed.");
          // take over creation date and time from the view name
          updateTimestamp(csi);
          // Study references must be filled before merging, because the merge takes them over into
          // an existing entry.
          copyStudyReferences(csi);
          mergeCaptureSetInformation(csi);
        } catch (final Exception e) {
          logger.error("There's a problem while parsing incoming captures! " + e, e);
        }
      }

      // notify the listeners on the event dispatch thread
      SwingUtilities.invokeLater(() -> fireCaptureEvent(incomingCaptures.studyDataIDs));
    } else {
      // Empty messages notify listeners too. In both branches listeners run later on the event
      // dispatch thread, after this method has released the lock.
      logger.info("CaptureManager: - but was emtpy.");
      SwingUtilities.invokeLater(() -> fireCaptureEvent(incomingCaptures.studyDataIDs));
    }
  }

  /**
   * Add a <link>CaptureSet</link> from the interactive viewer to the known internal list. An empty
   * set removes the known set with the same ID.
   *
   * @param captureSet the <code>CaptureSet</code> newly added
   */
  public synchronized void addCaptureSet(CaptureSet captureSet)
  {
    logger.info("CaptureManager: addCaptureSet from internal, CaptureSet=" + captureSet);

    // An empty set only deletes the stored entry with the same ID. If no entry matches, it falls
    // through the update loop and is dropped by the later empty check, so it never replaces or
    // adds an entry.
    if( captureSet.getViewCount() == 0 )
    {
      for( int i=0; i<captureSets.size(); i++ )
      {
        CaptureSetInformation csi = captureSets.get(i);
        if( csi.captureId == captureSet.getId() )
        {
          captureSets.remove(i);
          return;
        }
      }
    }

    for( int i=0; i<captureSets.size(); i++ )
    {
      CaptureSetInformation csi = captureSets.get(i);
      if( csi.captureId == captureSet.getId() )
      {
        csi.captureSet = captureSet;
        // also update the study references
        csi.studyReferences.clear();
        copyStudyReferences(csi);
        return;
      }
    }

    // an empty set is not added as a new capture
    if( captureSet.getViewCount() == 0 )
      return;

    // sets added from the interactive viewer are always created by the current user
    CaptureSetInformation csi = new CaptureSetInformation();
    csi.mine = true;
    csi.captureSet = captureSet;
    csi.captureId = captureSet.getId();
    // Local sets are ordered by their ID, which equals their timestamp while the set is
    // interactive.
    csi.sortKey = captureSet.getId();
    csi.captureSet.setCreator(viewer.getAuthor().toLowerCase());
    // This can be a derived negative ID, or -1 when no study is current.
    csi.studyIDs.add(getCurrentStudyID());
    // These patterns produce 10 and 8 characters, the lengths that updateTimestamp accepts.
    SyncSimpleDateFormat sdf = SyncSimpleDateFormatCache.getInstance("yyyy-MM-dd");
    SyncSimpleDateFormat tdf = SyncSimpleDateFormatCache.getInstance("HH:mm:ss");
    csi.captureSet.setCreationDate(sdf.format(new java.util.Date()));
    csi.captureSet.setCreationTime(tdf.format(new java.util.Date()));
    logger.info("CaptureManager: - from: " + csi.captureSet.getCreator() +
      ", created " + csi.captureSet.getCreationDate() + " / " +csi.captureSet.getCreationTime());
    copyStudyReferences(csi);
    mergeCaptureSetInformation(csi);
  }

  /**
   * Get the list of CaptureSets which belong to the specified studyUID. The list contains copies of the internal
   * definitions.
   *
   * @param studyUID the StudyInstance UID
   * @param mineOnly searches only from the current user; if false, searches from all users
   * @return the list of CaptureSets belonging to the StudyInstance UID
   */
  public synchronized List<CaptureSet> getCaptureSetsByStudyUID(String studyUID, boolean mineOnly) {
    ArrayList<CaptureSet> captures = new ArrayList<>();
    if (studyUID == null)
      return captures;
    for (int i = 0; i < this.captureSets.size(); i++) {
      CaptureSetInformation capturesInformation = this.captureSets.get(i);
      // define the slow search criteria
      boolean partOfStudy = false;
      // Matches on the copied study references rather than studyIDs, so a set is found through any
      // of its views' study UIDs.
      for( ImageReference iref : capturesInformation.studyReferences )
        if( studyUID.equals(iref.studyInstanceUID) ) {
          partOfStudy = true;
          break;
        }
      if( !partOfStudy )
        continue;
      if( mineOnly ) {
        if( capturesInformation.mine )
          captures.add(capturesInformation.captureSet.copy());
      } else
         captures.add(capturesInformation.captureSet.copy());
    }
    return captures;
  }

  /**
   * Get the list of current CaptureSets. The list contains copies of the internal definitions.
   * <p>
   * Note:</p>
   * Returns <code>null</code> when there's no main accessor available.
   *
   * @param mineOnly searches only from the current user; if false, searches from all users
   * @param studyOnly searches only for the current studyID; if false, searches for the preserved studyIDs
   * @return the list of current CaptureSets
   */
  public synchronized List<CaptureSet> getCurrentCaptureSets(boolean mineOnly, boolean studyOnly) {
    // A null return means no main accessor. An empty list means no matching sets.
    if(  viewer.getMainAccessor() == null )
      return null;
    ArrayList<CaptureSet> list = new ArrayList<>();
    ArrayList<Long> studyIDs = new ArrayList<>();
    if( studyOnly ) {
      Study study = viewer.getMainAccessor().getImageList().getActiveStudy();
      if( study != null ) {
        // Only a cached ID is used here. An uncached UID yields an empty list, not the derived ID
        // that getStudyIDForUID would return.
        Long jiveStudyID = getCachedStudyID(study.getStudyInstanceUID());
        if( jiveStudyID != null )
          studyIDs.add(jiveStudyID);
      }
    } else
      studyIDs.addAll(preservedStudyIDs);
    // One set can be linked to several study IDs. Duplicates are dropped through
    // CaptureSet.equals, which compares ID and view count.
    for( int i=0; i < studyIDs.size(); i++ )
    {
      List<CaptureSet> sets = getCaptureSetsByStudyID(studyIDs.get(i), mineOnly);
      for( CaptureSet set : sets )
        if( !list.contains(set) )
          list.add(set);
    }
    return list;
  }

  /**
   * Get the list of CaptureSets which belong to the specified jiveStudyID. The list contains copies of the internal
   * definitions.
   *
   * @param mineOnly searches only from the current user; if false, searches from all users
   * @param studyID the internal study ID to search for
   * @return the list of CaptureSets which belong to the specified studyID
   */
  public synchronized List<CaptureSet> getCaptureSetsByStudyID(final long studyID, final boolean mineOnly)
  {
    ArrayList<CaptureSet> captures = new ArrayList<>();
    for( int i=0; i< captureSets.size(); i++ )
    {
      CaptureSetInformation capturesInformation = captureSets.get(i);
      // Copies of the same set compare equal by ID and view count, so a set is added only once.
      if( !capturesInformation.studyIDs.contains(studyID) || captures.contains(capturesInformation.captureSet) )
        continue;
      if( mineOnly )
      {
        if( capturesInformation.mine )
          captures.add(capturesInformation.captureSet.copy());
      }
      else
        captures.add(capturesInformation.captureSet.copy());
    }
    return captures;
  }

  /**
   * Scan for unused captures and remove them. Unused CaptureSets are those which do not map to the currently
   * preserved studyIDs and which are not the active study. Sets that are part of the current capture sets are kept.
   */
  private void collectGarbage()
  {
    ArrayList<CaptureSetInformation> cloned = (ArrayList<CaptureSetInformation>)captureSets.clone();
    List<CaptureSet> currentSets = getCurrentCaptureSets(false, false);
    while( !cloned.isEmpty() )
    {
      CaptureSetInformation toBeRemoved = null;
      for( int i=0; i<cloned.size(); i++ )
      {
        CaptureSetInformation csi = cloned.get(i);
        if( csi.studyIDs.contains(currentStudyID) || containsAny(preservedStudyIDs, csi.studyIDs) )
          continue;
        // as a last resort, do not remove the known set of current captures ...
        boolean remove = true;
        if( currentSets != null )
        {
          for( int j=0; j< currentSets.size(); j++ )
          {
            if( currentSets.get(j).getId() == csi.captureId )
              remove = false;
          }
        }
        if( remove )
          toBeRemoved = csi;
      }
      if( toBeRemoved == null )
        break;
      else
      {
        cloned.remove(toBeRemoved);
        logger.info("CaptureManager.GC - remove " + toBeRemoved);
      }
    }
    // keep the remaining sets
    captureSets = cloned;
  }

  /**
   * Set the active jiveStudyID
   *
   * @param studyID the current studyID that has been activated
   */
  public synchronized void setCurrentStudyID(long studyID)
  {
    currentStudyID = studyID;
    collectGarbage();
  }

  /**
   * Return the liste of currently preserved studyIDs
   *
   * @return the list of preserved studyIDs
   */
  public List<Long> getPreservedStudyIDs()
  {
    // Returns the live list, not a copy, so changes made by the caller affect this manager.
    return preservedStudyIDs;
  }

  /**
   * Add a preserved studyID to the internal list
   *
   * @param studyID the studyID to be added
   */
  public void addPreservedStudyID(long studyID) {
    // Duplicate IDs are ignored and insertion order is kept.
    if( !preservedStudyIDs.contains(studyID) )
      preservedStudyIDs.add(studyID);
  }

  /**
   * Set the current preservedPatientID
   *
   * @param pid the current patient id
   */
  public synchronized void setPreservedPatientID(String pid) {
    preservedPatientID = pid;
    logger.info("CaptureManager.setPreservedViewerBeanPatientID for patientID " + pid);
  }

  /**
   * Get preserved patient id.
   */
  public String getPreservedPatientID() {
    return preservedPatientID;
  }

  /**
   * Checks the current capture sets of the preserved studies.
   */
  public boolean isCaptureListEmpty() {
    return CollectionUtils.isNotEmpty(getCurrentCaptureSets(false, false));
  }

  /**
   * Translation of UID to studyID.
   *
   * @param studyUID the studyInstanceUID
   * @return the cached studyID, a negative ID derived from the UID, or -1 for <code>null</code>
   */
  public long getStudyIDForUID(String studyUID) {
    if( studyUID == null )
      return -1;
    // A cached ID wins. Otherwise the hash is masked to its low 28 bits and negated, giving a
    // value from -268435455 to 0. For example, a hash code of -1 yields -268435455.
    Long cachedUID = getCachedStudyID(studyUID);
    if( cachedUID != null )
      return cachedUID.longValue();
    // derive a reproducible negative ID from the UID
    return -Math.abs(studyUID.hashCode() & 0xfffffffL);
  }

  /**
   * Translation of UID to studyID.
   *
   * @param studyUID the StudyInstanceUID
   * @return return the previously cached studyID
   */
  public Long getCachedStudyID(String studyUID) {
    return studyIDsByUID.get(studyUID);
  }

  /**
   * Cache the studyID for a UID.
   *
   * @param studyUID the StudyInstanceUID
   * @param studyID the studyID to be cached
   */
  public void cacheStudyID(String studyUID, Long studyID)
  {
    if( studyUID == null || studyID == null )
      return;
    // A later call for the same UID overwrites the earlier ID.
    studyIDsByUID.put(studyUID, studyID);
  }

  /**
   * Get the current studyID from the UID of the current Study object.
   * @return the current studyID, or -1 if there's no current study
   */
  public long getCurrentStudyID() {
    // Expects both viewer and its main accessor to be set.
    Study study = viewer.getMainAccessor().getImageList().getActiveStudy();
    if( study != null ) {
      return getStudyIDForUID(study.getStudyInstanceUID());
    } else {
      return -1;
    }
  }

  /**
   * Set volatile capture for the corresponding study instance UID.
   *
   * @param capture the capture to be set
   * @param studyUID the corresponding study instance UID
   */
  public void setVolatileCapture(Capture capture, String studyUID)
  {
    logger.info("CaptureManager:setVolatileCapture: " + capture + " for studyUID " + studyUID);
    // Adding a capture that is already listed keeps its old position, so eviction follows first
    // insertion.
    volatileCaptures.put(studyUID, capture);
    if(!volatileCaptureList.contains(capture))
      volatileCaptureList.add(capture);

    // after an insertion, purge the least recently used (or: added) captures
    while( volatileCaptureList.size() > MAX_VOLATILE_CAPTURES )
    {
      // A head that no UID maps to anymore is dropped from the list directly, so the list
      // always shrinks.
      if( !removeCapture(volatileCaptureList.get(0)) )
        volatileCaptureList.remove(0);
    }
  }

  /**
   * Get volatile capture for the corresponding study instance UID.
   *
   * @param studyUID the corresponding study instance UID
   * @return the capture or null
   */
  public Capture getVolatileCapture(String studyUID) {
    return volatileCaptures.get(studyUID);
  }

  /**
   * Remove a corresponding capture from the (study instance) UID.
   *
   * @param studyUID the corresponding study instance UID
   */
  public void removeVolatileCapture(String studyUID) {
    // simply remove this capture and its corresponding value;
    // also remove the capture from the LRU.
    Capture capture = volatileCaptures.remove(studyUID);
    if (capture != null) {
      volatileCaptureList.remove(capture);
    }
  }

  /**
   * Remove the selected capture from the LRU list
   */
  public boolean removeSelectedCapture() {
    if (selectedUID != null) {
      // selectedUID itself stays set.
      return removeCapture(getVolatileCapture(selectedUID));
    }
    return false;
  }

  /**
   * Remove the given capture object from the LRU.
   *
   * @param capture the capture to remove
   * @return true if the capture was removed
   */
  private boolean removeCapture(Capture capture) {
    // remove every key that maps to this capture
    if (capture != null && volatileCaptures.containsValue(capture)) {
      // Iterates over a copy of the keys so that entries can be removed from the map during the
      // loop.
      final ArrayList<String> keys = new ArrayList<>(volatileCaptures.keySet());
      keys.forEach(s -> {
        // both objects are compared by reference
        final Capture existentCapture = volatileCaptures.get(s);
        if(existentCapture != null && existentCapture == capture) {
          volatileCaptures.remove(s);
        }
      });
      // Reached only for a non-null capture that is still mapped. Otherwise the list is left
      // untouched and false is returned.
      volatileCaptureList.remove(capture);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Trigger a refresh explicitly.
   */
  public void refreshView() {
    viewer.getInputHandler().refresh();
  }

  /**
   * Returns true if this is jiveX viewer and has viewer license.
   */
  public boolean isViewerMode() {
    return LicenseManager.getInstance().isProduct105FullWithOverride();
  }

  /**
   * Return whether a viewer is flagged as preserved.
   *
   * @return the preservation flag
   */
  public boolean isPreserved()
  {
    return preserved;
  }

  /**
   * Flag a viewer as preserved or not.
   *
   * @param b the preservation flag
   */
  public void setPreserved(boolean b)
  {
    preserved = b;
  }

  /**
   * Flag remanence captures or not.
   *
   * @param b flag
   */
  public void setKeepCaptures(boolean b)
  {
    keepCaptures = b;
  }

  /**
   * Get the flag for remanence capturing
   */
  public boolean isKeepCaptures()
  {
    return keepCaptures;
  }

  /**
   * Set the selected StudyInstanceUID
   *
   * @param uid the selected StudyInstanceUID
   */
  public void setSelectedUID(String uid)
  {
    selectedUID = uid;
  }

  /**
   * Get the selected StudyInstanceUID
   */
  public String getSelectedUID()
  {
    return selectedUID;
  }

  /**
   * Clear the selectedUID hint
   */
  public void clearSelectedUID()
  {
    selectedUID = null;
  }

  /**
   * Copy the study references of all views into the capture set information.
   */
  private void copyStudyReferences(CaptureSetInformation csi)
  {
    // Appends to the existing references and clears nothing. Each copy keeps only the study UID
    // and the origin server.
    for( int j=0; j<csi.captureSet.getViewCount(); j++ ) {
      Capture capture = csi.captureSet.getView(j);
      List<ImageReference> studyReferences = null;
      if(USE_OLD_REFERENCES) {
        studyReferences = capture.getDescriptor().getOldImageReferences();
      }
      else {
        studyReferences = capture.getViewState().getReferenceImages();
      }
      for( int i=0; i< studyReferences.size(); i++ ) {
        ImageReference old = studyReferences.get(i);
        ImageReference iref = new ImageReference(old.studyInstanceUID, null);
        iref.originJiveXServer = old.originJiveXServer;
        csi.studyReferences.add(iref);
      }
    }
  }

  /**
   * Merge into the internal list. If an entry with the same capture ID is already known,
   * then add the study ID to it and take over the attributes. Otherwise, just add this entry to the list.
   *
   * @param csi the capture set information to be merged
   */
  private void mergeCaptureSetInformation(final CaptureSetInformation csi)
  {
    boolean add = true;
    for( int i=0; i<captureSets.size(); i++ )
    {
      CaptureSetInformation csi2 = captureSets.get(i);
      if( csi2.captureId == csi.captureId )
      {
        add = false;
        // Both callers add exactly one study ID before merging, so the first element is the one to
        // take over.
        Long longvalue = csi.studyIDs.get(0);
        if( !csi2.studyIDs.contains(longvalue) )
          csi2.studyIDs.add(longvalue);

        // update atributes
        csi2.captureSet = csi.captureSet;
        csi2.studyReferences = csi.studyReferences;
        csi2.sortKey = csi.sortKey;
      }
    }
    if( add )
      captureSets.add(csi);
    logger.info("CaptureManager.addCaptureSetInformation() - add CaptureSet to collection: " + csi);
    // Sorting after every merge keeps captureSets ordered by sortKey.
    Collections.sort(captureSets);
  }

  /**
   * Return the XML payload representation of this capture set.
   *
   * @param set the CaptureSet to be serialized
   * @return the XML payload representation of <code>set</code>
   */
  public StringBuilder describeCaptureSet(CaptureSet set) {
    return SavedViewXmlWriter.buildViewerConfigXml(set);
  }

  /**
   * Register a <code>CaptureListener</code> to report any changes of capture sets.
   *
   * @param listener the add listener.
   */
  public void addCaptureListener(CaptureListener listener) {
    // Created lazily; clearListeners sets it back to null.
    if (listeners == null)
      listeners = new EventListenerList();
    // Duplicates are detected with equals, so the same listener is registered only once.
    if (!hasCaptureListener(listener))
      listeners.add(CaptureListener.class, listener);
  }

  /**
   * Return true if the <code>CaptureListener</code> is already registered.
   */
  private boolean hasCaptureListener(CaptureListener listener) {
    boolean result = false;
    EventListener[] list = listeners.getListeners(CaptureListener.class);
    for (int i = 0; i < list.length && !result; i++)
      result = list[i].equals(listener);
    return result;
  }

  /**
   * Remove a <code>CaptureListener</code> from the registry.
   *
   * @param listener the listener to be removed
   */
  public void removeCaptureListener(CaptureListener listener) {
    if (listeners != null) {
      listeners.remove(CaptureListener.class, listener);
    }
  }

  /**
   * Fire an event to all listeners telling that the data set has changed for the given study ID.
   *
   * @param studyID the studyID that has been changed
   */
  public void fireCaptureEvent(long studyID)
  {
    if( listeners == null )
      return;
    Object[] all = listeners.getListenerList();
    // EventListenerList stores (class, listener) pairs, so the loop steps by two, from last to
    // first.
    for (int i = all.length - 2; i >= 0; i -= 2)
      if (all[i] == CaptureListener.class)
        ((CaptureListener) all[i + 1]).onCaptureChanged(studyID);
  }

  /**
   * Set the <ViewerComponent> referred to.
   * @param c the hosting viewer component.
   */
  public void setViewerComponent(ModelAccessor c) {
    viewer = c;
  }

  /**
   * Take over creation date and time from the name of the only view of the capture set. The view name
   * is expected to contain " : " followed by the date, ", " and the time.
   *
   * @param ref the capture set information; only sets with exactly one view are updated
   */
  private static void updateTimestamp(CaptureSetInformation ref) {
    // Only sets with exactly one view are updated, and only the first name of that view is read.
    if (ref == null || ref.captureSet == null || ref.captureSet.getViewCount() != 1) {
      return;
    }
    logger.info("CaptureManager.updateTimestamp() - start");
    String[] names = ref.captureSet.getView(0).getViewState().getImageUIDs();
    String viewName = (names != null && names.length > 0) ? names[0] : "";
    // expected to end with: " : " creationDate ", " creationTime
    int i = viewName.indexOf(" : ");
    int j = viewName.indexOf(", ", i + 3);
    if (i == -1 || j == -1) {
      logger.info("CaptureManager.updateTimestamp() - aborted, timestamp not found.");
      return;
    }
    // The offsets 3 and 2 skip the separators " : " and ", ". The date runs up to the first ", "
    // after " : ".
    String creationDate = viewName.substring(i + 3, j);
    String creationTime = viewName.substring(j + 2);
    // 10 and 8 characters are the lengths of "yyyy-MM-dd" and "HH:mm:ss". Any other length leaves
    // the values from the message in place.
    if (creationDate.length() != 10 || creationTime.length() != 8) {
      // there's something messed up about the view name, ignore this view name
      logger.info("CaptureManager.updateTimestamp() - aborted, suspicious format " + creationDate + " / " + creationTime);
      return;
    }
    ref.captureSet.setCreationDate(creationDate);
    ref.captureSet.setCreationTime(creationTime);
    logger.info("CaptureManager.updateTimestamp() - end");
  }

  /**
   * Swap the timestamps of the capture sets with the given IDs.
   * Note: Ignored when one of the IDs cannot be found
   *
   * @param comp1 the ID of the first capture set
   * @param comp2 the ID of the second capture set
   */
  public synchronized void swapTimestamps(long comp1, long comp2) {
    // A first pass finds both entries, so nothing changes unless both IDs are present.
    CaptureSetInformation set1 = null, set2 = null;
    for (CaptureSetInformation set : captureSets){
      if (set.captureSet.getId() == comp1) {
        set1 = set;
      }
      if (set.captureSet.getId() == comp2) {
        set2 = set;
      }
    }
    if (set1 == null || set2 == null) {
      return;
    }
    // update the sort keys
    long tmp1 = set1.sortKey;
    // Sort key and set timestamp are swapped together. When comp1 equals comp2, only the first
    // branch matches and the values stay the same.
    long tmp2 = set2.sortKey;
    // swap it ...
    for (CaptureSetInformation set : captureSets){
      if (set.captureSet.getId() == comp1) {
        set.sortKey = tmp2;
        set.captureSet.setTimestamp(tmp2);
      }
      else if (set.captureSet.getId() == comp2) {
        set.sortKey = tmp1;
        set.captureSet.setTimestamp(tmp1);
      }
    }
    Collections.sort(captureSets);
  }

  /**
   * Restore timestamp to the standard value.
   *
   * @param id the point-in-time identifier of the capture set being restored
   */
  public synchronized void resetTimestamp(long id) {
    for (CaptureSetInformation set : captureSets){
      if (set.captureSet.getId() == id) {
        // captureId is the set's ID at merge time, so both values go back to that ID.
        set.sortKey = set.captureId;
        set.captureSet.setTimestamp(set.captureId);
        Collections.sort(captureSets);
        return;
      }
    }
  }

  /**
   * Find and return the capture set belonging to the given capture, if any.
   *
   * @param capture the capture to find the set for
   * @return the capture set containing the capture, or <code>null</code>
   */
  public CaptureSet findCaptureSet(final Capture capture) {
    for (CaptureSetInformation set : captureSets){
      if (set.captureSet.containsView(capture)) {
        return set.captureSet;
      }
    }
    return null;
  }

  /**
   * Return the capture set that has the given ID, if any.
   *
   * @param id the point-in-time identifier
   * @return the capture set, if any, or <code>null</code>
   */
  public synchronized CaptureSet getCaptureSet(long id) {
    // Returns the stored instance rather than a copy, unlike the list getters, so changes to it
    // affect this manager.
    for (CaptureSetInformation set : captureSets){
      if (set.captureSet.getId() == id) {
        return set.captureSet;
      }
    }
    return null;
  }

  /**
   * Remove potential listeners from the listener list.
   */
  public void clearListeners() {
    listeners = null;
  }

  /**
   * Get the temporary capture for the study UID.
   * @param studyUID the study instance UID
   * @return the capture or null
   */
  public Capture getTemporaryCapture(String studyUID) {
    return temporaryCaptures.get(studyUID);
  }

  /**
   * Put a temporary capture into the map.
   * @param studyUID the study instance UID
   * @param capture the capture
   */
  public void putTemporaryCapture(String studyUID, Capture capture) {
    temporaryCaptures.put(studyUID, capture);
  }

  /**
   * Remove the temporary capture, see {@link CaptureManager#getTemporaryCapture}
   * @param studyUID the study instance UID
   */
  public void removeTemporaryCapture(String studyUID) {
    temporaryCaptures.remove(studyUID);
  }

  /**
   * Return the to-be-used date format.
   */
  public String getDateFormat() {
    return dateFormat;
  }

  /**
   * Set the to-be-used date format.
   *
   * @param dateFormat the to-be-used date format
   */
  public void setDateFormat(String dateFormat) {
    this.dateFormat = dateFormat;
  }

  /**
   * Return the to-be-used time format.
   */
  public String getTimeFormat() {
    return timeFormat;
  }

  /**
   * Set the to-be-used time format.
   *
   * @param timeFormat the to-be-used time format
   */
  public void setTimeFormat(String timeFormat) {
    this.timeFormat = timeFormat;
  }

  /**
   * Add an alias for a creator.
   *
   * @param creator the author's name
   * @param alias the alias to be used
   */
  public void putAlias(String creator, String alias) {
    // Keys are stored in lower case, so lookups ignore case. creator must not be null.
    aliases.put(creator.toLowerCase(), alias);
  }

  /**
   * Get an alias for a creator, if found, otherwise return <em>creator</em> in lower case
   *
   * @param creator the creators name
   * @return the creators alias, if any, or the creators name as fallback
   */
  public String getAlias(String creator) {
    // Without an alias the lower-cased creator is returned, not the original spelling.
    String result = aliases.get(creator.toLowerCase());
    if (result == null) {
      return creator.toLowerCase();
    }
    return result;
  }

  /**
   * Return true if any element of the first list is contained in the second one.
   */
  protected boolean containsAny(List<Long> preservedStudyIDs, List<Long> studyIDs)
  {
    for( Long l : preservedStudyIDs )
      if( studyIDs.contains(l) )
        return true;
    return false;
  }

  /**
   * Container for capture set information.
   */
  static class CaptureSetInformation
    implements Comparable<CaptureSetInformation>
  {
    /**
     * The current internal model.
     */
    private ArrayList<ImageReference> studyReferences = new ArrayList<>();
    /**
     * Defaults to true; server sets with a known creator overwrite it.
     */
    private boolean mine = true;
    private long captureId = -1;
    private long sortKey = -1;
    private ArrayList<Long> studyIDs = new ArrayList<>();
    private CaptureSet captureSet = null;

    // implements Comparable
    public int compareTo(CaptureSetInformation anotherCSI) {
      // Ascending by sortKey. Collections.sort on captureSets relies on this order.
      if( sortKey > anotherCSI.sortKey )
        return 1;
      else if( sortKey < anotherCSI.sortKey )
        return -1;
      else
        return 0;
    }

    // implements Object
    public boolean equals(Object o)
    {
      if( !(o instanceof CaptureSetInformation) )
        return false;
      return compareTo((CaptureSetInformation)o) == 0;
    }

    /**
     * We define the hashCode by the hashCode of it's enclosed
     * CaptureSet object.
     */
    @Override
    public int hashCode() {
      // captureSet must be set before an entry is hashed.
      return captureSet.hashCode();
    }

    public String toString() {
      int views = 0;
      if( captureSet != null )
        views = captureSet.getViewCount();
      StringBuffer buf = new StringBuffer();
      buf.append("CaptureSetInformation ID:").append(captureId).append("(").append(sortKey).append(") ");
      buf.append("for jiveStudyIDs ").append(studyIDs);
      buf.append(" with ").append(views).append(" views.");
      return buf.toString();
    }
  }
}
