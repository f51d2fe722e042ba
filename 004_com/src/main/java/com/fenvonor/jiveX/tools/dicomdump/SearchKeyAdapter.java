/*
 * Passes navigation keys from the search field on to the dump table and starts a search on each
 * typed character.
 */
package com.fenvonor.jiveX.tools.dicomdump;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key listener for the search field
 *
 */
class SearchKeyAdapter extends KeyAdapter
{
  final DicomDumpPanel.SearchDialog searchDialog;

  /**
   * @param searchDialog
   */
  SearchKeyAdapter(DicomDumpPanel.SearchDialog searchDialog)
  {
    super();
    this.searchDialog = searchDialog;
  }

  @Override
  public void keyPressed(KeyEvent e)
  {
    int keyCode = e.getKeyCode();
    if (keyCode == KeyEvent.VK_DOWN ||
        keyCode == KeyEvent.VK_UP ||
        keyCode == KeyEvent.VK_PAGE_DOWN ||
        keyCode == KeyEvent.VK_PAGE_UP)
    {
      // Arrow and page keys move the table selection while focus stays in the field.
      searchDialog.panel.table.dispatchEvent(e);
    }
  }

  @Override
  public void keyTyped(KeyEvent e)
  {
    // Enter gives offset 1, so the search starts one node past the selection and finds the next
    // match.
    DicomDumpPanel.SearchDialog.search(searchDialog, e.getKeyChar() == '\n' ? 1 : 0);
  }
}
