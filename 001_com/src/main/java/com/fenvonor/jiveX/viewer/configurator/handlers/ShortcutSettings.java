/*
 * Applies keyboard shortcut overrides from a configuration element to the viewer's shortcut
 * manager. configure first calls restoreKeyStrokes and then loadEntries on the manager. If a
 * Shortcuts child exists, it walks that child's entries twice through applyShortcut: the pass with
 * overwrite false sets every listed identifier to a null key stroke, and the pass with overwrite
 * true assigns the parsed strokes.
 */
package com.fenvonor.jiveX.viewer.configurator.handlers;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.configurator.ViewerBeanConfigurator;
import com.fenvonor.jiveX.viewer.shortcuts.ShortcutManager;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.lang.StringTool;

import javax.swing.KeyStroke;

public class ShortcutSettings extends ViewerBeanConfigurator
{
  public ShortcutSettings(ConfigurationElement config_element, ExtendedViewerBean bean)
  {
    super(config_element, bean);
  }

  @Override
  public void configure() throws ConfigurationException
  {
    // The manager comes from the settings accessor; restoring and loading run before any override,
    // so the configured entries are applied last, on top of what the manager already holds.
    ShortcutManager shortcutLoader = getBean().getMainAccessor().getViewerContext().getSettingsAccessor();
    shortcutLoader.restoreKeyStrokes();
    shortcutLoader.loadEntries();

    if (this.getConfigurationElement().hasChild("Shortcuts"))
    {
      ConfigurationElement shortcuts = this.getConfigurationElement().getChild("Shortcuts");

      // first pass clears all configured identifiers, second pass assigns the new key strokes
      for (ConfigurationElement shortcut : shortcuts.getAllChildren())
        this.applyShortcut(shortcutLoader,shortcut,false);
      for (ConfigurationElement shortcut : shortcuts.getAllChildren())
        this.applyShortcut(shortcutLoader,shortcut,true);
    }
  }

  private void applyShortcut(ShortcutManager loader, ConfigurationElement shortcut, boolean overwrite) throws ConfigurationException
  {
    // An entry lacking either the identifier or the keystroke attribute is skipped in both passes,
    // so its identifier keeps whatever the manager loaded.
    if (!shortcut.checkForAttribute("identifier") || !shortcut.checkForAttribute("keystroke"))
      return;
    String identifier = shortcut.getStringValue("identifier");
    String keystroke = shortcut.getStringValue("keystroke");

    // A keystroke that StringTool.isDefined rejects is applied as null even in the second pass;
    // KeyStroke.getKeyStroke also returns null for a string it cannot parse, so a malformed value
    // likewise leaves the identifier without a stroke.
    if (overwrite && StringTool.isDefined(keystroke))
    {
      loader.applyKeyStroke(identifier, KeyStroke.getKeyStroke(keystroke));
    }
    else
      loader.applyKeyStroke(identifier,null);

  }
}
