/*
 * Keeps text annotation templates in three name-keyed maps, one per visibility, and keeps them in
 * step with a template repository. A full load clears the maps and checks the repository's local,
 * server and group flags. If any flag reports enabled, sharing is switched off. Otherwise each map
 * whose flag is visible is refilled through the file reader: local flags govern the all map,
 * server flags the group map, and group flags the user map. Reads merge and sort the maps, and
 * applyChanges writes through the repository before mirroring each change in the matching map.
 */
package com.fenvonor.jiveX.viewer.components.template.persistence;

import com.fenvonor.jiveX.client.session.SessionInfo;
import com.fenvonor.jiveX.viewer.components.annotation.text.TextAnnotationConfig;
import com.fenvonor.jiveX.viewer.components.template.model.Template;
import com.fenvonor.jiveX.viewer.components.template.model.TemplateFlags;
import com.fenvonor.jiveX.viewer.configuration.LoginServerConfiguration;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class UserTemplateService {
  private static final String TEMPLATE_LOAD_ERROR_MESSAGE =
      "Templates could not be loaded from template server, because an error occurred. Template editing function will not be available";
  private static final String TEMPLATE_SERVER_UNAVAILABLE_MESSAGE = "Templates could not be loaded from server, because template server is not available.";
  private static final String LOG_PREFIX = "UserTemplateService: ";
  Logger logger;
  /**
   * Package-private and built in the constructor; reload asks this object, not SwingUtilities
   * directly, which thread it is on.
   */
  EdtChecker edtChecker;
  private SessionInfo templateClient;
  private TextAnnotationConfig host;
  private TemplateFileReader templateLoader;
  private TemplatePersistenceService templateRepository;
  private LoginServerConfiguration session;

  class EdtChecker {
    public boolean isEventDispatchThread() {
      return SwingUtilities.isEventDispatchThread();
    }

  }

  /**
   * Each map holds at most one template per name, so the same name can appear once in each of the
   * three maps. They are concurrent maps, because a background load fills them while the event
   * dispatch thread reads and changes them.
   */
  private Map<String, Template> userTemplates = new ConcurrentHashMap<>();
  private Map<String, Template> groupTemplates = new ConcurrentHashMap<>();
  private Map<String, Template> allTemplates = new ConcurrentHashMap<>();


  public UserTemplateService(TextAnnotationConfig host,
                             TemplateFileReader templateLoader,
                             SessionInfo templateClient,
                             TemplatePersistenceService templateRepository,
                             LoginServerConfiguration session) {
    edtChecker = new EdtChecker();
    // The host must be non-null, since its type id names the logger. Nothing is loaded until
    // reload or getTemplates is called.
    logger = LoggerFactory.getInstance(host.getTypeId());
    this.host = host;
    this.templateLoader = templateLoader;
    this.templateClient = templateClient;
    this.templateRepository = templateRepository;
    this.session = session;
  }


  /**
   * On the event dispatch thread the load runs on a SwingWorker and this returns before the maps
   * are filled. On any other thread it blocks until loading ends. A background load clears the
   * maps first, so concurrent readers may briefly see them empty or partly filled.
   */
  public void reload() {
    if (edtChecker.isEventDispatchThread()) {
      loadInBackground();
    } else {
      loadTemplates();
    }
  }


  /**
   * Loads nothing and ignores host permissions. Template must be Comparable for the sort. A name
   * present in two maps yields two entries.
   */
  public List<Template> getAllTemplates() {
    ArrayList<Template> list = new ArrayList<>();
    list.addAll(userTemplates.values());
    list.addAll(groupTemplates.values());
    list.addAll(allTemplates.values());
    Collections.sort(list);
    return list;
  }

  /**
   * ensureLoaded may refill maps before reading. Hosts that can delete templates see all three
   * maps; others see only the user and group maps.
   */
  public List<Template> getTemplates() {
    ensureLoaded();
    if (host.canDeleteTemplates()) {
      return getAllTemplates();
    }
    return getUserAndGroupTemplates();
  }

  /**
   * Checks only the map matching the template's visibility, by name. A null visibility makes the
   * enum switch throw NullPointerException.
   */
  public boolean containsTemplate(Template template) {
    switch (template.getVisibility()) {
      case USER: return userTemplates.containsKey(template.getName());
      case GROUP: return groupTemplates.containsKey(template.getName());
      case ALL: return allTemplates.containsKey(template.getName());
      default:
        logger.error(LOG_PREFIX + "Determination if template already exists failed, because template visibility is invalid.");
        return false;
    }
  }

  /**
   * Removals run before additions, and null elements are skipped. For example, a template in both
   * sets is deleted, then saved and put back into its map.
   */
  public void applyChanges(final Set<Template> added,
                           final Set<Template> removed) {
    removed.stream().filter(Objects::nonNull).forEach(this::removeTemplate);
    added.stream().filter(Objects::nonNull).forEach(this::addTemplate);
  }

  private List<Template> getUserAndGroupTemplates() {
    ArrayList<Template> list = new ArrayList<>();
    list.addAll(userTemplates.values());
    list.addAll(groupTemplates.values());
    Collections.sort(list);
    return list;
  }


  /**
   * The catch sees only failures in creating or starting the worker. An exception inside
   * doInBackground is kept by the SwingWorker and surfaces only through get(), which nothing here
   * calls.
   */
  void loadInBackground() {
    try {
      SwingWorker<Void, Void> loadingBackgroundTask = new SwingWorker<>() {
        @Override
        protected Void doInBackground() throws Exception {
          loadTemplates();
          return null;
        }
      };
      loadingBackgroundTask.execute();
    } catch (Exception e) {
      logger.error(LOG_PREFIX + "SwingWorker Background Task" + TEMPLATE_LOAD_ERROR_MESSAGE, e);
      host.setShareEnabled(false);
    }
  }

  private void loadTemplates() {
    // The maps are cleared before the server check, so a disabled server leaves all three empty.
    userTemplates.clear();
    groupTemplates.clear();
    allTemplates.clear();
    if (!host.isServerEnabled()) {
      logger.debug(LOG_PREFIX + TEMPLATE_SERVER_UNAVAILABLE_MESSAGE);
      return;
    }

    // All three repository loads run before any flag is checked. For example, local enabled false
    // and server enabled true leads to a warning, sharing switched off and empty maps.
    TemplateFlags localFlags = templateRepository.loadLocalTemplates();
    TemplateFlags serverFlags = templateRepository.loadServerTemplates();
    TemplateFlags groupFlags = templateRepository.loadGroupTemplates();
    if (localFlags.getEnabled() || serverFlags.getEnabled() || groupFlags.getEnabled()) {
      host.setShareEnabled(false);
      logger.warn(LOG_PREFIX + TEMPLATE_LOAD_ERROR_MESSAGE);
      return;
    }

    loadIfSelected(localFlags, serverFlags, groupFlags);
  }

  /**
   * Unlike loadTemplates, this clears nothing and never touches sharing. With the server disabled,
   * the current maps stay as they are, and an enabled flag only skips its own map.
   */
  private void ensureLoaded() {
    if (!host.isServerEnabled()) {
      logger.warn(LOG_PREFIX + TEMPLATE_SERVER_UNAVAILABLE_MESSAGE);
      return;
    }

    loadIfChanged(templateRepository.loadLocalTemplates(),
        templateRepository.loadServerTemplates(),
        templateRepository.loadGroupTemplates());
  }

  /**
   * Only visibility is checked here. The enabled case was already handled by the caller.
   */
  private void loadIfSelected(final TemplateFlags localFlags,
                              final TemplateFlags serverFlags,
                              final TemplateFlags groupFlags) {
    if (localFlags.getVisible()) {
      loadAllTemplates();
    }
    if (serverFlags.getVisible()) {
      loadGroupTemplates();
    }
    if (groupFlags.getVisible()) {
      loadUserTemplates();
    }

  }

  /**
   * A map is refilled only when its flags are not enabled, visible and locked. For example, server
   * flags of enabled false, visible true and locked false leave the group map untouched.
   */
  private void loadIfChanged(final TemplateFlags localFlags,
                             final TemplateFlags serverFlags,
                             final TemplateFlags groupFlags) {
    if (!localFlags.getEnabled()
        && localFlags.getVisible()
        && localFlags.getLocked()) {
      loadAllTemplates();
    }
    if (!serverFlags.getEnabled()
        && serverFlags.getVisible()
        && serverFlags.getLocked()) {
      loadGroupTemplates();
    }
    if (!groupFlags.getEnabled()
        && groupFlags.getVisible()
        && groupFlags.getLocked()) {
      loadUserTemplates();
    }
  }

  private void loadUserTemplates() {
    // Between clear and putAll the map is empty. If the import throws, the map stays empty. User
    // templates are imported from the client's content and group templates from its session token.
    userTemplates.clear();
    Map<String, Template> map = templateLoader.importUserTemplates(templateClient.getContent());
    userTemplates.putAll(map);
  }

  private void loadGroupTemplates() {
    groupTemplates.clear();
    Map<String, Template> map = templateLoader.importGroupTemplates(templateClient.getSessionToken());
    groupTemplates.putAll(map);
  }

  private void loadAllTemplates() {
    allTemplates.clear();
    Map<String, Template> map = templateLoader.importGlobalTemplates();
    allTemplates.putAll(map);
  }

  private void removeTemplate(Template removedTemplate) {
    // The repository delete runs first and its outcome is not checked, so the map entry is removed
    // either way.
    templateRepository.deleteTemplate(removedTemplate, session.getLoginServerName());
    switch (removedTemplate.getVisibility()) {
      case USER: userTemplates.remove(removedTemplate.getName());
        break;
      case GROUP: groupTemplates.remove(removedTemplate.getName());
        break;
      case ALL: allTemplates.remove(removedTemplate.getName());
        break;
      default:
        logger.debug(LOG_PREFIX + "Template could not be removed internally, because of invalid visibility");
        break;
    }
  }

  private void addTemplate(Template addedTemplate) {
    // The map is updated only when the repository save returns true. put replaces any same-named
    // template in that visibility's map.
    if (templateRepository.saveTemplate(addedTemplate, session.getLoginServerName())) {
      switch (addedTemplate.getVisibility()) {
        case USER: userTemplates.put(addedTemplate.getName(), addedTemplate);
          break;
        case GROUP: groupTemplates.put(addedTemplate.getName(), addedTemplate);
          break;
        case ALL: allTemplates.put(addedTemplate.getName(), addedTemplate);
          break;
        default:
          logger.debug(LOG_PREFIX + "Template could not be added internally, because of invalid visibility");
          break;
      }

    }
  }
}
