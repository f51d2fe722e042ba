/*
 * Gives the viewer one entry point to two stores: the in-memory TemplateHistory for texts the user
 * has used, and the UserTemplateService for saved templates. Most methods pass straight through to
 * one of them. getAllTemplates merges both sources, with the store's templates first and the
 * history entries after them, and returns arrays rather than collections.
 */
package com.fenvonor.jiveX.viewer.components.template;

import com.fenvonor.jiveX.viewer.components.template.model.Template;
import com.fenvonor.jiveX.viewer.components.template.persistence.TemplateHistory;
import com.fenvonor.jiveX.viewer.components.template.persistence.UserTemplateService;

import java.util.List;
import java.util.Set;

/**
 * Manages text annotation templates and the template history.
 */
public class TemplateManager {

  private TemplateHistory history;
  private UserTemplateService templateStore;

  public TemplateManager(TemplateHistory history, UserTemplateService service) {
    this.history = history;
    this.templateStore = service;
  }

  public void clearHistory() {
    history.clear();
  }

  public void addToHistory(String text) {
    history.add(text);
  }

  public Set<Template> getHistory() {
    return history.getHistory();
  }

  public void clearTemplates() {
    // Clearing is done by asking the store to reload; nothing is emptied here.
    templateStore.reload();
  }

  /**
   * Access local templates.
   * 
   * @return local templates
   */
  public Template[] getTemplates() {
    List<Template> templates = templateStore.getTemplates();
    return templates.toArray(new Template[templates.size()]);
  }

  /**
   * Provides all templates of the template store together with the history entries.
   *
   * @return all templates including history
   */
  public Template[] getAllTemplates() {
    List<Template> templates = templateStore.getAllTemplates();
    // History entries are appended to the list the store returns, so that list must accept
    // additions; a template found in both sources appears twice.
    templates.addAll(getHistory());
    return templates.toArray(new Template[templates.size()]);
  }

  public boolean saveTemplate( Template template ) {

    // The result is only what containsTemplate reports for this template.
    boolean error = templateStore.containsTemplate(template);
    return error;
  }

  public void copyTemplates(Set<Template> target, Set<Template> templateEntries) {
    templateStore.applyChanges(target, templateEntries);

  }

}
