/*
 * Provides a base panel with a table in a scroll pane above a right-aligned row of buttons,
 * optionally inside a titled panel and under a header panel. The constructor builds the whole
 * layout at once and calls the overridable getTitle and getHeaderPanel while the subclass is not
 * yet initialized. Subclasses add buttons with addButton after construction and read rows through
 * tableModel, a FilterableTable that joins the VisusJTable with the model passed in.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.ui.utils.BasePanel;
import com.fenvonor.dicommail.ui.utils.ConstraintsFactory;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.WheelScrollPane;
import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.tools.swing.table.FilterableTable;
import com.fenvonor.jiveX.tools.swing.table.VisusTableModel;
import com.fenvonor.tools.lang.StringTool;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * Base panel with a table and a row of buttons below it.
 */
public class TablePanel<T extends VisusTableModel<K>, K> extends BasePanel
{
   private static final long serialVersionUID = 1L;

   protected WheelScrollPane tablePane;
   protected DirtyAwarePanel buttonPanel;

   /**
    * Set in buildTable during construction; it wraps the table together with the model.
    */
   protected FilterableTable<K> tableModel;

   protected final T model;

   public TablePanel( final ResourceActionRegistry resources, final T model )
   {
      super(resources);
      this.model = model;

      buildLayout();
   }

   private void buildLayout()
   {
      setLayout(new BorderLayout());
      add(buildContent(), BorderLayout.CENTER);
   }

   private Component buildContent()
   {
      final String _title = getTitle();
      final DirtyAwarePanel _headerPanel = getHeaderPanel();
      final JPanel _panel;

      // A defined title gets a panel from ComponentFactory.createPanel; otherwise a plain
      // DirtyAwarePanel is used.
      if ( StringTool.isDefined(_title) )
      {
         _panel = ComponentFactory.createPanel(_title);
         _panel.setLayout(new GridBagLayout());
      }
      else
      {
         _panel = new DirtyAwarePanel(new GridBagLayout());
      }

      if ( _headerPanel != null )
      {
         // Grid rows: the header at 0 when present, the table at 1 with fill constraints, the
         // buttons at 2.
         _panel.add(_headerPanel, ConstraintsFactory.createConstraints(0, 0));
      }
      _panel.add(buildTable(), ConstraintsFactory.createFillConstraints(0, 1));
      _panel.add(buildButtonPanel(), ConstraintsFactory.createConstraints(0, 2));

      return _panel;
   }

   protected String getTitle()
   {
      return null;
   }

   protected DirtyAwarePanel getHeaderPanel()
   {
      return null;
   }

   private DirtyAwarePanel buildTable()
   {
      final DirtyAwarePanel _panel = new DirtyAwarePanel(new GridBagLayout());
      final VisusJTable _table;
      final GridBagConstraints _constraints;
      final Dimension _minimalSize;

      // The scroll pane is held to at least 200 by 120 pixels, and full weights let it take all
      // the space in its panel.
      _minimalSize = new Dimension(200, 120);
      _table = new VisusJTable();
      tableModel = new FilterableTable<K>(_table, model, getLocale());
      tablePane = new WheelScrollPane(_table);
      tablePane.setSize(_minimalSize);
      tablePane.setPreferredSize(_minimalSize);
      tablePane.setMinimumSize(_minimalSize);

      _constraints = new GridBagConstraints();
      _constraints.fill = GridBagConstraints.BOTH;
      _constraints.weightx = 1.0;
      _constraints.weighty = 1.0;
      _panel.add(tablePane, _constraints);

      return _panel;
   }

   private DirtyAwarePanel buildButtonPanel()
   {
      // Buttons line up at the right with 5-pixel gaps, in the order addButton is called.
      buttonPanel = new DirtyAwarePanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));

      return buttonPanel;
   }

   protected final void addButton( final ActionBase action )
   {
      // buttonPanel exists once the constructor has run, so calls belong after construction.
      addAction(buttonPanel, action);
   }

   @Override
   public void dispose()
   {
      // The null check covers a dispose before the table was built.
      if ( tableModel != null )
      {
         tableModel.dispose();
      }
      super.dispose();
   }
}
