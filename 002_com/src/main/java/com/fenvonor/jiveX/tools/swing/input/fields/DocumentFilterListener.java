package com.fenvonor.jiveX.tools.swing.input.fields;

import com.fenvonor.tools.lang.StringTool;

import javax.swing.RowFilter;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import java.util.regex.PatternSyntaxException;

/**
 * This class listens to changes in text field and filter/display appropriate
 * JTable entries. It implements {@link DocumentListener} 
 */
class DocumentFilterListener implements DocumentListener {

  private final VisusSearchField tf;

  private final TableRowSorter<? extends TableModel> rowSorter;
  private final int minSearchLength;

  public DocumentFilterListener(VisusSearchField tf, TableRowSorter<? extends TableModel> rowSorter,
          int minSearchLength) {
    super();
    this.tf = tf;
    this.rowSorter = rowSorter;
    this.minSearchLength = minSearchLength;

  }

  @Override
  public void insertUpdate(DocumentEvent e) {
    update(e);
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
    update(e);
  }

  @Override
  public void changedUpdate(DocumentEvent e) {
    update(e);
  }

  /**
   * Filter JTable entries based on text field content
   *
   * @param e
   */
  protected void update(DocumentEvent e) {

    String text = tf.getText();
    // Text shorter than minSearchLength removes the filter, so all rows show again.
    if (StringTool.isDefined(text) && text.length() >= minSearchLength) {
      // The typed text is used as a case-insensitive regular expression on column 1 only, so
      // characters like '.' keep their regex meaning.
      try {
        RowFilter<Object, Object> regexFilter = RowFilter.regexFilter("(?i)" + text, 1);
        rowSorter.setRowFilter(regexFilter);
      } catch (PatternSyntaxException ex) {
        // An incomplete expression keeps the current filter until the text is valid.
      }
    } else {
      rowSorter.setRowFilter(null);
    }
  }
}
