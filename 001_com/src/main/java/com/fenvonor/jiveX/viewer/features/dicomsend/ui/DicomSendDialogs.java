/*
 * Creates send dialogs and shows warning messages, taking their text from the shared client
 * resource bundle. createDialog turns a send level into the dialog's level name through its label,
 * and into the title through the command key mapped in the static table. Warnings appear as modal
 * option panes with no parent and an empty title.
 */
package com.fenvonor.jiveX.viewer.features.dicomsend.ui;

import com.fenvonor.dicomTk.util.DicomNode;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.jiveX.viewer.features.dicomsend.model.DicomSendKeys;
import com.fenvonor.jiveX.viewer.features.dicomsend.model.SendLevel;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Component;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JOptionPane;

public class DicomSendDialogs {

  /**
   * Filled once in the static block below; a level without an entry would pass a null key to
   * getName.
   */
  private static EnumMap<SendLevel, String> commandsByLevel = new EnumMap<>(SendLevel.class);
  
  // map the send levels to the matching command keys
  static {
    commandsByLevel.put(SendLevel.STUDY, DicomSendKeys.commandStudy);
    commandsByLevel.put(SendLevel.SERIES, DicomSendKeys.commandSeries);
    commandsByLevel.put(SendLevel.IMAGE, DicomSendKeys.commandImage);
  }
  
  
  private IconResourceManager resources;
  
  public DicomSendDialogs() {
    resources = ResourceCache.getBundle(ResourcePath.CLIENT_SHARED);
  }
  
  
  /**
   * The title is resolved with getName on the command key, while the messages use lookup.
   */
  public DicomSendDialog createDialog(SendLevel level, String[] transferSyntaxes, Map<String, DicomNode> destinations) {
    return new DicomSendDialog(
        level.getLabel(), resources.getName(commandsByLevel.get(level)), transferSyntaxes, destinations);
  }
  
  
  public void showNoDestinationsMessage() {
    showMessageDialog(null, resources.lookup(DicomSendKeys.msgNoDestinationNodes), "", JOptionPane.WARNING_MESSAGE);
  }
  
  
  /**
   * The argument is a resource key, not display text.
   */
  public void showMessage(String message) {
    showMessageDialog(null, resources.lookup(message), "", JOptionPane.WARNING_MESSAGE);
  }
  
  
  /**
   * Every warning goes through this method, which passes its arguments unchanged to JOptionPane.
   */
  void showMessageDialog(Component parent, String messag, String title, int messageType) {
    JOptionPane.showMessageDialog(parent, messag, title, messageType);
  }
}
