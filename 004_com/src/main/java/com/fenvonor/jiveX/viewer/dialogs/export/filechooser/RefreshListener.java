/*
 * Answers any message, whatever its text, by calling refresh on its chooser, which reapplies the
 * default mode's title and filter descriptions.
 */
package com.fenvonor.jiveX.viewer.dialogs.export.filechooser;

import com.fenvonor.tools.listener.MessageListener;

class RefreshListener implements MessageListener {

  final FileExportChooser owner;
  
  RefreshListener(FileExportChooser owner) {
    super();
    this.owner = owner;
  }

  @Override
  public void onMessage(String event) {

    owner.refresh();
  }
}
