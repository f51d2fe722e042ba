/*
 * Starts a fresh search each time text is inserted into or removed from the search field, with
 * offset 0 so the current selection can match again.
 */
package com.fenvonor.jiveX.tools.dicomdump;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class SearchDocumentListener implements DocumentListener {
  final DicomDumpPanel.SearchDialog searchDialog;

  SearchDocumentListener(DicomDumpPanel.SearchDialog searchDialog) {
    this.searchDialog = searchDialog;
  }

  /**
   * Attribute changes leave the text unchanged, so no search starts.
   */
  @Override
  public void changedUpdate(DocumentEvent e) {
  }

  @Override
  public void insertUpdate(DocumentEvent e) {
    DicomDumpPanel.SearchDialog.search(searchDialog, 0);
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
    DicomDumpPanel.SearchDialog.search(searchDialog, 0);
  }
}
