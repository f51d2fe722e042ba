/*
 * Records texts the user has entered as HISTORY templates in an insertion-ordered set, but only
 * while history is enabled. The oldest entry is evicted once the set grows past the configured
 * margin.
 */
package com.fenvonor.jiveX.viewer.components.template.persistence;

import com.fenvonor.jiveX.client.session.SessionInfo;
import com.fenvonor.jiveX.viewer.components.annotation.text.TextAnnotationConfig;
import com.fenvonor.jiveX.viewer.components.template.model.Template;
import com.fenvonor.jiveX.viewer.components.template.model.TemplateVisibility;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Templates that the user has used, kept in memory.
 */
public class TemplateHistory {

  private TextAnnotationConfig settings;
  private SessionInfo user;
  private Set<Template> history;

  public TemplateHistory( TextAnnotationConfig sts, SessionInfo usr ) {
    this.history = new LinkedHashSet<>();
    this.settings = sts;
    this.user = usr;
  }

  public void clear() {
    history.clear();
  }

  public Set<Template> getHistory() {
    // The live set is returned, so changes made by callers alter the history itself.
    return history;
  }

  public void add( String text ) {
    if ( settings.isHistoryEnabled() ) {
      // An entry equal to an existing one is not added again and keeps its old position, so
      // re-using a text does not make it the newest.
      history.add( createEntry( text ) );
      trim();
    }
  }

  private Template createEntry(String text) {
    return new Template( text,
        text,
        TemplateVisibility.HISTORY,
        user.getContent(),
        user.getSessionToken() );
  }

  // drops the oldest entry once the configured size is exceeded
  private void trim() {
    // One removal is enough because each add grows the set by at most one; for example, with a
    // margin of 3 a fourth distinct text drops the first.
    if ( history.size() > settings.getDefaultMargin() ) {
      Template first = history.iterator().next();
      history.remove(first);
    }
  }


}
