/*
 * Keeps an ordered set of hanging protocols and picks one for a study from its modality and
 * description. Matching works either by wildcards on each protocol's study definition or, when
 * sortByPriority is set, through the criteria-based PriorStudySelector and a
 * HangingProtocolResolver. Found lookups are cached in protocolsByAlias under a
 * modality-tab-description key, which addProtocol and clear reset, while protocolsByHashCode
 * indexes protocols for getByHashCode. selectProtocol handles an incoming image: in priority mode
 * it compares the image's study instance UID with the first image of the target study and keeps
 * the primary protocol unless a new study arrives. setPrimaryProtocol records each change on a
 * history stack used by goBack and notifies property change listeners.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.general.criteria.manager.CriteriaDataList;
import com.fenvonor.jiveX.tools.resources2.IconEntry;
import com.fenvonor.jiveX.general.data.priorstudies.StudyDefinition;
import com.fenvonor.jiveX.general.data.priorstudies.StudyDefinitionList;
import com.fenvonor.jiveX.tools.criteria.sorting.CriteriaSession;
import com.fenvonor.jiveX.tools.priorstudies.PriorStudySelector;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Vector;
import java.util.stream.Collectors;

/**
 * Holds hanging protocols and selects the one matching the modality and
 * description of a study.
 */

public class HangingProtocolList {

  private static final Logger hangingProtocolLogger = LoggerFactory.getInstance("jx.hangingprotocol");
  /**
   * Joins modality and description in the keys that hasProtocolKey looks up, with "*" standing for
   * either part.
   */
  private static final String KEY_SEPARATOR = "^^(°°)^^";

  private static final Logger applicatorLogger = LoggerFactory.getInstance("jx.vb.HPApplicator");

  /**
   * Protocols in insertion order; this order decides which protocol wins in findByAlias,
   * searchProtocols and findExactMatch, and toString re-sorts it in place.
   */
  protected Vector<HangingProtocol> protocols = new Vector<>();
  /**
   * Caches lookup results keyed by modality, a tab and the description as passed to
   * findProtocolFor; the key is built before upper-casing, so "Head" and "HEAD" get separate
   * entries.
   */
  protected HashMap<String, HangingProtocol> protocolsByAlias = new HashMap<>();
  /**
   * Indexes protocols by hashCode for getByHashCode; on a clash between unequal protocols
   * addProtocol keeps the first one, while rebuildHashIndex throws.
   */
  protected HashMap<Integer, HangingProtocol> protocolsByHashCode = new HashMap<>();
  /**
   * When false, findProtocolFor skips reading the cache, but matches are still written to it and
   * are used once caching is switched back on.
   */
  protected boolean cacheEnabled = true;
  protected HangingProtocol primaryProtocol;
  /**
   * Primary protocols in the order they were set, without consecutive duplicates; goBack walks it
   * backwards.
   */
  protected Stack<HangingProtocol> history = new Stack<>();
  protected List customList = null;
  protected HashSet<String> selectionKeys = new HashSet<>();
  protected PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
  protected boolean modified = false;
  /**
   * Created lazily by matchProtocol unless set through setMatcher; only the priority path of
   * selectProtocol uses it.
   */
  protected HangingProtocolResolver matcher;
  /**
   * Switches findProtocolFor to criteria-based priority matching and makes selectProtocol keep the
   * primary protocol within one study.
   */
  protected boolean sortByPriority = false;
  /**
   * The icons offered for the protocols' toolbar buttons besides the client's own icons (entries of
   * icon and resource path); none unless a source fills the list.
   */
  protected List<IconEntry> toolbarIcons = new ArrayList<>();

  /**
   * Empties the protocols and every lookup structure; the primary protocol and the history stay as
   * they are.
   */
  public void clear() {
    protocols.clear();
    protocolsByAlias.clear();
    protocolsByHashCode.clear();
    selectionKeys.clear();
    if (matcher != null) {
      matcher.clearCache();
    }
  }

  public void addProtocol(HangingProtocol hp) {
    // Create default value info for existing possible HP's.
    if (hp.getShowAsToolbarButton() != null && hp.getShowAsToolbarButton()) {
      // A toolbar-button protocol without an order gets 1001 plus the count already held, e.g.
      // 1003 when two are present, so later additions get higher numbers.
      if (hp.getToolbarButtonOrder() == null) {
        hp.setToolbarButtonOrder(1001 + protocols.size());
      }
    }
    protocols.add(hp);
    // Any cached lookup may be outdated now, since the new protocol could match better.
    protocolsByAlias.clear();
    // A different protocol with the same hash code is logged and left out of the hash index,
    // although it stays in the protocols list.
    if (protocolsByHashCode.containsKey(hp.hashCode())) {
      if (!hp.equals(protocolsByHashCode.get(hp.hashCode()))) {
        hangingProtocolLogger.error("Duplicate Hashcode created");
        return;
      }
    }
    protocolsByHashCode.put(hp.hashCode(), hp);
  }

  /**
   * Tries the exact key, then the modality with any description, then any modality with the
   * description, and finally "*" for both; for CT and HEAD, a stored key of "*", separator, "HEAD"
   * gives true.
   */
  public boolean hasProtocolKey(String modality, String description) {
    String key = modality + KEY_SEPARATOR + description;
    if (selectionKeys.contains(key)) {
      return true;
    }
    if (selectionKeys.contains(modality + KEY_SEPARATOR + "*")) {
      return true;
    }
    if (selectionKeys.contains("*" + KEY_SEPARATOR + description)) {
      return true;
    }
    if (selectionKeys.contains("*" + KEY_SEPARATOR + "*")) {
      return true;
    }
    return false;
  }

  public HangingProtocol findByAlias(String anAlias) {
    // Linear, case-insensitive scan; the first protocol in list order wins, and a null alias gives
    // null.
    for (HangingProtocol hp : protocols) {
      if (hp.getAlias().equalsIgnoreCase(anAlias)) {
        return hp;
      }
    }
    return null;
  }

  public boolean containsAlias(String anAlias) {
    return findByAlias(anAlias) != null;
  }

  public HangingProtocol getNextProtocol(final HangingProtocol protocol) {
    HangingProtocol hp = null;
    // Follows the protocol's next-alias link; the result is null when no protocol carries that
    // alias.
    String nextHpName = protocol.getNextHangingProtocolAlias();

    if (containsAlias(nextHpName)) {
      hp = findByAlias(nextHpName);
    }
    return hp;
  }

  public boolean hasNextProtocol(final String currentHP) {
    // False both when currentHP is unknown and when its next alias names no protocol.
    HangingProtocol hp = findByAlias(currentHP);
    return hp != null && getNextProtocol(hp) != null;
  }

  public HangingProtocol findProtocol(final String modality, final String description) {
    return this.findProtocolFor(modality, description, (DicomObject) null);
  }

  public HangingProtocol findProtocolFor(final String modality, final String description, final DicomObject dicomObject) {

    String key = modality + "\t" + description;

    // Only hits are stored, so a modality and description with no protocol are searched again on
    // every call.
    if (cacheEnabled) {
      HangingProtocol hp = protocolsByAlias.get(key);
      if (null != hp) {
        return hp;
      }
    }

    // Both search paths compare upper-case text; a null description stays null.
    final String upperDescription = toUpper(description);

    if (sortByPriority) {
      return findExactMatch(modality, upperDescription, key);
    }

    return searchProtocols(modality, upperDescription, key);
  }

  /**
   * Returns the hanging protocol for modality and description matching
   * the definition with the highest priority. If one wants to match just one,
   * set its priority to that one.
   */
  protected HangingProtocol findExactMatch(final String modality, final String description, final String key) {

    HangingProtocol hp = null;

    // The criteria selector picks one definition among those of all automatic protocols; null when
    // none matches or the selector fails.
    StudyDefinition priorityMatch = searchDefinition(modality, description);

    for (int i = 0, max = protocols.size(); i < max; i++) {
      HangingProtocol protocol = protocols.get(i);
      // Identity comparison: the protocol must own the very StudyDefinition instance that was
      // selected; the first such protocol in list order is cached and returned.
      if (priorityMatch != null && protocol.getStudyDefinition() == priorityMatch) {
        protocolsByAlias.put(key, protocol);
        return protocol;
      }
    }

    // Reached when no definition was selected or no protocol owns it; nothing is cached then.
    return hp;
  }

  /**
   * Returns the protocol that either matches the modality and the description best.
   * Or passes the modality match to the description matcher.
   */
  protected HangingProtocol searchProtocols(final String modality, final String description, final String key) {

    HangingProtocol protocol;
    StudyDefinition studyDefinition;
    ArrayList<HangingProtocol> descriptorMatches = new ArrayList<>();
    ArrayList<HangingProtocol> modalityMatches = new ArrayList<>();

    for (int i = 0, max = protocols.size(); i < max; ++i) {
      protocol = protocols.get(i);
      // Protocols whose use-automatically flag is false or null take no part.
      if (!booleanValue(protocol.getUseHangingProtocolAutomatically())) {
        continue;
      }
      studyDefinition = protocol.getStudyDefinition();
      // An exact modality plus a wildcard description match returns at once, before any ranking,
      // so list order decides among several such protocols.
      if (studyDefinition.getMainStudyModality().equals(modality)
        && StringTool.matchWildCard(studyDefinition.getMainStudyDescription().toUpperCase(), description)) {
        protocolsByAlias.put(key, protocol);
        return protocol;
      }
      // Otherwise exact-modality protocols are ranked into descriptorMatches and "*"-modality ones
      // into modalityMatches, each by description length.
      insertSorted(modality, descriptorMatches, modalityMatches, protocol, studyDefinition);
    }
    // The exact-modality protocols now follow the "*"-modality ones; scanned from the end, exact
    // lengths 1 and 5 plus a "*" length 9 are tried in the order 5, 1, 9.
    modalityMatches.addAll(descriptorMatches);

    // When reached from findProtocolFor, sortByPriority is false, so sortedByPriority returns the
    // list unchanged.
    protocol = findByDescription(description, key, sortedByPriority(modalityMatches));
    return protocol;
  }

  protected void insertSorted(String modality, ArrayList<HangingProtocol> modalityAndDescriptor, ArrayList<HangingProtocol> descriptorMatches, HangingProtocol protocol, StudyDefinition studyDefinition) {
    // Protocols whose modality is neither the query's nor "*" are dropped.
    if (!(studyDefinition.getMainStudyModality().equals(modality) || studyDefinition.getMainStudyModality().equals("*"))) {
      return;
    }
    boolean found = false;
    // The factor of 1000 applies on both sides of the comparison below, so only the lengths
    // decide.
    int value = studyDefinition.getMainStudyDescription().toUpperCase().length() * 1000;
    ArrayList<HangingProtocol> scanList = studyDefinition.getMainStudyModality().equals(modality) ? modalityAndDescriptor : descriptorMatches;
    // The protocol goes before the first entry with a strictly longer description, so equal
    // lengths keep arrival order: lengths 5, 3, 5 arriving give 3, 5, 5 with the later 5 last.
    for (int j = 0; j < scanList.size() && !found; j++) {
      HangingProtocol hpInList = scanList.get(j);
      if (value < 1000 * hpInList.getStudyDefinition().getMainStudyDescription().length()) {
        scanList.add(j, protocol);
        found = true;
      }
    }
    if (!found) {
      scanList.add(protocol);
    }
  }

  /**
   * Returns the study definition with the highest priority using
   * the description and modality criteria.
   */
  protected StudyDefinition searchDefinition(final String modality, final String description) {

    StudyDefinitionList definitionList = new StudyDefinitionList();
    for (int i = 0, max = protocols.size(); i < max; ++i) {
      HangingProtocol protocol = protocols.get(i);
      // Only automatic protocols' definitions take part, as in searchProtocols.
      if (booleanValue(protocol.getUseHangingProtocolAutomatically())) {
        definitionList.addStudyDefinition(protocol.getStudyDefinition());
      }
    }
    CriteriaDataList cdl = CriteriaSession.getInstance().getDataList();
    // The query holds one study carrying only the modality and the already upper-cased
    // description.
    DicomDataModel query = createQuery(modality, description);
    PriorStudySelector priorStudySelector = new PriorStudySelector(hangingProtocolLogger, definitionList, cdl, query);
    StudyDefinition priorityMatch = null;
    try {
      priorityMatch = priorStudySelector.selectStudyDefinition();
    }
    catch (Exception ex) {
      // Any selector failure is logged as a warning and treated as no match.
      hangingProtocolLogger.warn("Searching a matching hanging protocol with criteria failed. " + ex, ex);
    }
    return priorityMatch;

  }

  protected DicomDataModel createQuery(final String modality, final String description) {
    DicomDataModel query = new DicomDataModel();
    Study study = new Study("");
    study.addValue(BaseDicomTagNames.TAG_modality.toString(), modality);
    study.addValue(BaseDicomTagNames.TAG_studyDescription.toString(), description);
    query.insertStudy(study);
    return query;
  }

  private boolean booleanValue(final Boolean value) {
    // A null flag counts as false.
    return value == null ? false : value.booleanValue();
  }

  private ArrayList<HangingProtocol> sortedByPriority(ArrayList<HangingProtocol> modalityMatches) {
    if (sortByPriority) {
      List<HangingProtocol> sorted = modalityMatches.stream().
        sorted((o1, o2) -> {
          // Ascending by priority; since findByDescription scans from the end, the largest
          // priority value is tried first, replacing the description-length order.
          return o1.getStudyDefinition().getPriority() - o2.getStudyDefinition().getPriority();
        }).collect(Collectors.toList());
      return new ArrayList(sorted);
    }
    return modalityMatches;
  }


  /**
   *  Transform a String to upper case if is not null.
   *  @param aString String to change.
   *  @return Upper case version of aString.
   */
  private String toUpper (String aString) {
    if (null != aString) {
      aString = aString.toUpperCase();
    }
    return (aString);
  }


  /**
   * Given a list of Hanging Protocols it will return the first one, searching from
   * the end of the list, whose description matches using wildcards.
   * @return First Hanging protocol that match by description, null if none is found.
   */
  protected HangingProtocol findByDescription(String description, String key, ArrayList<HangingProtocol> possibles) {
    // Scans from the end, so the last-ranked candidate, such as the longest description, is tried
    // first.
    for (int i = possibles.size() - 1; i >= 0; i--) {

      final HangingProtocol hp = possibles.get(i);

      // The stored description is upper-cased and has non-ASCII7 characters converted before the
      // wildcard check against the upper-cased query.
      boolean descripMatch = StringTool.matchWildCard(description, StringTool.convertNonASCII7Chars(hp.getStudyDefinition().getMainStudyDescription().toUpperCase()));

      if (descripMatch) {
        protocolsByAlias.put(key, hp);
        return hp;
      }

    }
    return null;
  }


  public boolean isUnique(final HangingProtocol protocol) {
    // Protocols not used automatically count as unique; otherwise any automatic protocol with
    // case-sensitively equal description and modality makes it non-unique, including the same
    // protocol if already added.
    if (booleanValue(protocol.getUseHangingProtocolAutomatically())) {
      for (int i = 0; i < protocols.size(); i++) {
        final HangingProtocol hp = protocols.get(i);

        if (booleanValue(hp.getUseHangingProtocolAutomatically())) {
          if (hp.getStudyDefinition().getMainStudyDescription().equals(protocol.getStudyDefinition().getMainStudyDescription())) {
            if (hp.getStudyDefinition().getMainStudyModality().equals(protocol.getStudyDefinition().getMainStudyModality())) {
              return false;
            }
          }
        }
      }
    }
    return true;
  }


  public Enumeration<HangingProtocol> elements() {
    return protocols.elements();
  }

  public Vector<HangingProtocol> getProtocols() {
    // Returns the live vector; changes made through it bypass addProtocol, so the lookup cache and
    // hash index are not updated.
    return protocols;
  }


  public int size() {
    return protocols.size();
  }

  public HangingProtocol getPrimaryProtocol() {
    return primaryProtocol;
  }

  public void setPrimaryProtocol(final HangingProtocol primaryProtocol) {
    HangingProtocol oldValue = this.primaryProtocol;
    this.primaryProtocol = primaryProtocol;
    if (this.primaryProtocol != null) {
      applicatorLogger.debug("Using primary hanging protocol: " + this.primaryProtocol.getAlias());
    }
    // Setting null changes the field but neither touches the history nor notifies listeners.
    if (primaryProtocol != null) {
      if (!history.empty()) {
        final HangingProtocol hp = history.peek();
        // Re-setting the protocol already on top is not pushed again.
        if (!hp.equals(primaryProtocol)) {
          history.push(primaryProtocol);
        }
      }
      else {
        history.push(primaryProtocol);
      }
      PropertyChangeEvent evt = new PropertyChangeEvent(this, "HP_PROPERTY_HP_CHANGED", oldValue, this.primaryProtocol);
      // PropertyChangeSupport skips delivery when old and new values are equal and non-null, so
      // re-selecting the same protocol notifies nobody.
      propertyChangeSupport.firePropertyChange(evt);
    }
  }

  /**
   * Returns true if a new study is encountered.
   * @param aTransmittedDicom image to compare with the target study.
   * @param aTargetStudy top level Study object.
   */
  public boolean isDifferentStudy (DicomImage aTransmittedDicom, Study aTargetStudy) {

    // Missing input or a target study without a first image counts as the same study.
    if (null == aTransmittedDicom || null == aTargetStudy) {
      return (false);
    }

    if (aTargetStudy.getNumberOfSeries() == 0 || aTargetStudy.getSeries(0).getNumberOfDicomImages() == 0) {
      return (false);
    }

    // The first image of the first series stands for the whole target study.
    DicomImage lastOpenDicom = extractStudy(aTargetStudy);
    return (!sameStudyInstance(aTransmittedDicom, lastOpenDicom));
  }

  /**
   * Select the Hanging Protocol to start. Apply the criteria using the first
   * Image of a new Study Instance UID, using the current Hanging Protocol to
   * keep looking if it still meets all the criteria, even if it is not on the
   * hanging protocol list.
   * @param aCompositeDicomImage Composite set of images with current image.
   * @return Hanging Protocol element that matches the criteria.
   */
  public HangingProtocol selectProtocol(final DicomImage aCompositeDicomImage, final Study aTargetStudy) {

    // Without an image the current primary protocol stands, even if it is null.
    if (null == aCompositeDicomImage) {
      return getPrimaryProtocol();
    }

    HangingProtocol newProtocol = null;

    if (sortByPriority) {
      boolean newStudy = false;
      if (aTargetStudy != null) {
        // The guard keeps extractStudy off an empty study; a null or empty target counts as the
        // same study.
        if (aTargetStudy.getNumberOfSeries() != 0 && aTargetStudy.getSeries(0).getNumberOfDicomImages() != 0) {
          newStudy = !sameStudyInstance(aCompositeDicomImage, extractStudy(aTargetStudy));
        }
      }

      // A new study instance UID triggers the resolver; within the same study a set primary
      // protocol is kept.
      if (newStudy) {
        newProtocol = matchProtocol(aCompositeDicomImage);
      }
      else {
        if (getPrimaryProtocol() != null) {
          return getPrimaryProtocol();
        }
      }
    }

    // Reached when priority mode is off, the resolver found nothing or no primary is set; in
    // priority mode findProtocolFor then goes through findExactMatch.
    if (newProtocol == null) {
      newProtocol = this.findProtocolFor(aCompositeDicomImage.modality, aCompositeDicomImage.getImageStateModel().getDicomInformation().studyDescription, aCompositeDicomImage.dicomObject);
    }
    return newProtocol;
  }

  protected HangingProtocol matchProtocol(final DicomImage aCompositeDicomImage) {
    if (matcher == null) {
      matcher = new HangingProtocolResolver();
    }
    return matcher.findProtocol(aCompositeDicomImage, this);
  }

  /**
   * Compares the two images by their study instance UID.
   */
  protected boolean sameStudyInstance(final DicomImage aTransmittedDicom, final DicomImage lastOpenDicom) {
    // Study instance UIDs are compared case-sensitively with equals.
    return lastOpenDicom.studyUid.equals(aTransmittedDicom.studyUid);
  }

  /**
   * Extracts the first Dicom Image of the first series of the Study instance.
   * @param aTargetStudy
   * @return a Dicom Image from the given Study instance.
   */
  protected DicomImage extractStudy(final Study aTargetStudy) {
    // Callers must make sure the first series holds an image; both callers here check this first.
    return aTargetStudy.getSeries(0).getImage(0);
  }

  public void clearHistory() {
    history.clear();
  }

  public boolean canGoBack() {
    // Needs the current protocol plus at least one earlier one.
    return (history.size() >= 2);
  }

  public HangingProtocol goBack() {
    // discard protocol on stack and take new top.
    history.pop();
    return history.pop();
  }

  public String toString() {
    StringBuffer out = new StringBuffer("HangingProtocolList");

    if (protocols.isEmpty()) {
      out.append(" <empty>");

    } else {
      // Sorts the live protocols list in place by the protocols' natural order, which changes the
      // order later alias and description searches walk.
      Collections.sort(protocols);
      // Numbers are zero-padded to the width of the count, e.g. 01 to 12 for twelve protocols.
      int digits = Integer.toString(protocols.size()).length();
      for (int i = 0; i < protocols.size(); i++) {
        out.append("\n  * ");
        out.append(StringTool.toRightAlignedString(Integer.toString(i+1), digits, '0'));
        out.append(" - ");
        out.append(protocols.get(i).toString(true));
      }
    }
    return out.toString();
  }

  public int hashCode() {
    // Derived from the sorted text, so calling it also re-sorts the protocols list.
    return toString().hashCode();
  }

  public boolean equals(Object o) {
    if( (o == null) || ( !(o instanceof HangingProtocolList))) {
      return false;
    }
    // Two lists count as equal when their text hash codes agree.
    return hashCode() == o.hashCode();
  }

  public List<IconEntry> getToolbarIcons() {
    return toolbarIcons;
  }

  public List getCustomList() {
    return customList;
  }

  public void setCustomList(final List aCustomList) {
    this.customList = aCustomList;
  }

  public void setCacheEnabled(boolean cacheEnabled) {
    this.cacheEnabled = cacheEnabled;
  }


  public HangingProtocol getByHashCode(Integer ToThis) {
    // now get relavent HP

    if (protocolsByHashCode.containsKey(ToThis)) {
      return protocolsByHashCode.get(ToThis);
    }

    // On a miss, every protocol is dumped at debug level before the warning.
    if (hangingProtocolLogger.debugIsEnabled()) {
      for (HangingProtocol protocol : protocols) {
        hangingProtocolLogger.debug("" + protocol.dump(1));
      }
    }
    hangingProtocolLogger.warn("HP expected but not present");
    return null;
  }


  public String dump() {
    StringBuilder dump = new StringBuilder();

    for (HangingProtocol protocol : protocols) {
      dump.append(protocol.dump(1));
    }
    return dump.toString();
  }

  public String dumpHashCodes() {
    Iterator<Integer> iter = protocolsByHashCode.keySet().iterator();
    List<String> l = new ArrayList<>();
    while (iter.hasNext()) {
      Integer k = iter.next();
      HangingProtocol v = protocolsByHashCode.get(k);
      // One line per indexed protocol: alias, priority index and hash code.
      l.add(v.getAlias() + " - " + v.getPriorityIndex() + " - " + k + "\n");
    }
    // Sorted case-insensitively, then rendered by Arrays.toString as a bracketed, comma-separated
    // list.
    Collections.sort(l, String.CASE_INSENSITIVE_ORDER);
    return Arrays.toString(l.toArray());
  }

  public void rebuildHashIndex() {

    // Unlike addProtocol, an unequal protocol sharing a hash code aborts with
    // IllegalArgumentException, leaving the index holding only the protocols before it.
    protocolsByHashCode.clear();

    for (HangingProtocol protocol : protocols) {
      if (protocolsByHashCode.containsKey(protocol.hashCode())) {
        if (!protocol.equals(protocolsByHashCode.get(protocol.hashCode()))) {
          throw new IllegalArgumentException("different HPs with same hash code");
        }
      }
      protocolsByHashCode.put(protocol.hashCode(), protocol);
    }
  }



  public void addListener(PropertyChangeListener lis) {
    // Listeners receive the HP_PROPERTY_HP_CHANGED events fired by setPrimaryProtocol.
    propertyChangeSupport.addPropertyChangeListener(lis);
  }

  public void removeListener(PropertyChangeListener lis) {
    propertyChangeSupport.removePropertyChangeListener(lis);
  }

  public boolean isModified() {
    return modified;
  }

  public void setModified(boolean modified) {
    this.modified = modified;
  }

  protected void setMatcher(HangingProtocolResolver aMatcher) {
    // Replaces the resolver used by matchProtocol; clear calls clearCache on whichever one is set.
    matcher = aMatcher;
  }

  public void setSortByPriority(boolean sortByPriority) {
    // Cached lookups are kept, so results cached under the other mode are still returned while the
    // cache is enabled.
    this.sortByPriority = sortByPriority;
  }
}
