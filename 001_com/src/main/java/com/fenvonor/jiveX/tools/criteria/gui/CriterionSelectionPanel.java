/*
 * Abstract panel for picking criteria, with one list of choices and one list of selected entries,
 * each backed by a CriterionListModel. The constructor turns the given criteria into resolvers and
 * then runs the subclass hooks initModels and initActions before attaching listeners.
 * createSearchPanel builds the choice list, and a search field re-filters it on every edit; the
 * selected list is supplied by subclasses through setSelectedList. The setSelected methods move
 * resolvers between the two models. Data-change events from the criteria list rebuild the choices
 * for the configured types, leaving out anything already selected.
 */
package com.fenvonor.jiveX.tools.criteria.gui;

import com.fenvonor.dicomTk.criteria.CriterionNotFoundException;
import com.fenvonor.dicomTk.criteria.Criterion;
import com.fenvonor.dicomTk.criteria.CriterionType;
import com.fenvonor.jiveX.general.criteria.CriterionResolver;
import com.fenvonor.jiveX.general.criteria.CriterionResolverImpl;
import com.fenvonor.jiveX.general.criteria.manager.CriteriaDataEvent;
import com.fenvonor.jiveX.general.criteria.manager.CriteriaDataList;
import com.fenvonor.jiveX.general.criteria.manager.CriteriaDataListener;
import com.fenvonor.jiveX.tools.criteria.sorting.CriteriaSession;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.input.fields.SearchField;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.TransferHandler;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This panel provides the ability to select series criteria via drag'n'drop or double click. It contains two lists, one
 * to select criteria and one to view the selected criteria. The content of the lists is provided via instances of
 * {@link CriterionListModel}
 *
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class CriterionSelectionPanel extends DirtyAwarePanel implements CriteriaDataListener {

   protected static final String TEXT_SEARCH_FIELD = "TEXT_SEARCH_FIELD";
   protected SearchField searchField;
   private JList criteriaList;
   private JList selectedList;
   protected JLabel label;
   // Passed straight into choiceModel, which shares it, so changes to the choice model show up in
   // this list.
   protected List<CriterionResolver> availableCriteria;
   protected CriterionListModel choiceModel;
   protected CriterionListModel selectedModel;
   protected JButton addButton;
   protected JButton removeButton;
   protected CriterionTransferHandler transferHandler;
   protected boolean allowMultiple;
   protected double weightX;
   protected double weightY;
   // When null, data-change events never rebuild the choices.
   protected List<CriterionType> types;
   protected boolean initialized;

   private static final Logger logger = LoggerFactory.getInstance("com.fenvonor.jiveX.features.criteria.gui");
   // The data list this panel registers itself on for change events; the models resolve against
   // the session's list instead.
   private final CriteriaDataList criteriaData;
   protected ResourceActionRegistry resources;

   /**
    * @param criteriaList
    *           the criteria to select from
    */
   public CriterionSelectionPanel(final CriteriaDataList dataProvider, final List<Criterion> criteriaList) {
      // Defaults: zero weights, single selection, and no types, so the choices are never rebuilt
      // on data changes.
      this(dataProvider, criteriaList, 0.0, 0.0, false, null);
   }

   public CriterionSelectionPanel(final CriteriaDataList dataProvider, final List<Criterion> criteriaList, final double weightx,
    final double weighty, final boolean allowMulti, final List<CriterionType> listTypes) {
      criteriaData = dataProvider;
      // Converted before the hooks run, so initModels and initActions can use it.
      availableCriteria = toResolvers(criteriaList);
      allowMultiple = allowMulti;
      weightX = weightx;
      weightY = weighty;
      types = listTypes;
      resources = ResourceManager.getRegistry(ResourcePath.CRITERIA_SELECTION);
      // These run inside the superclass constructor, so subclass field initializers have not run
      // yet while these hooks execute.
      initModels();
      initActions();
      // doubleClickListener is already set here, because this class's field initializers run
      // before the constructor body.
      addListeners();
   }

   public CriterionSelectionPanel(final CriteriaDataList dataProvider, final List<Criterion> criteriaList, final double weightx,
    final double weighty) {
      this(dataProvider, criteriaList, weightx, weighty, false, null);
   }

   protected abstract void initModels();

   protected abstract void initActions();

   public abstract DirtyAwarePanel createLeftPanel();

   public abstract DirtyAwarePanel createRightPanel();

   protected abstract JPanel createButtonPanel();

   protected abstract void onDoubleClick(final JList list);

   @Override
   public abstract TransferHandler getTransferHandler();

   // Either list may still be null when this is called from the constructor; only lists that
   // already exist get the double-click listener, but the data listener is always registered.
   protected void addListeners() {

      if (criteriaList != null) {
         criteriaList.addMouseListener(doubleClickListener);
      }
      if (selectedList != null) {
         selectedList.addMouseListener(doubleClickListener);

      }
      criteriaData.addListener(this);
   }

   protected void removeListeners() {

      if (criteriaList != null) {
         // Removes every mouse listener on both lists, not only the double-click one, and then
         // every property change listener on this panel.
         for (final MouseListener listener : criteriaList.getMouseListeners()) {
            criteriaList.removeMouseListener(listener);
         }
      }
      if (selectedList != null) {
         for (final MouseListener listener : selectedList.getMouseListeners()) {
            selectedList.removeMouseListener(listener);
         }
      }
      criteriaData.removeListener(this);
      for (final PropertyChangeListener listener : getPropertyChangeListeners()) {
         removePropertyChangeListener(listener);
      }
   }

   public DirtyAwarePanel createSearchPanel() {
      // Each call builds a new field, model and list over availableCriteria; the choice model is
      // created with editing off.
      searchField = new SearchField();
      // The listener reads choiceModel, which is assigned on the next line before any typing can
      // occur.
      searchField.getDocument().addDocumentListener(searchListener);
      choiceModel = new CriterionListModel(availableCriteria, false);
      criteriaList = new JList(choiceModel);
      criteriaList.setName("CriteriaChoiceList");
      criteriaList.setCellRenderer(new CriterionListCellRenderer(false, resources));
      criteriaList.setDragEnabled(true);
      // The handler comes from the subclass through the abstract getTransferHandler.
      criteriaList.setTransferHandler(getTransferHandler());
      SwingTool.reregisterToolTip(criteriaList);

      final DirtyAwarePanel result = new DirtyAwarePanel(new CezanneBorderLayout(0, 2));
      result.add(searchField, "North");
      final JScrollPane scrollPane = new JScrollPane(criteriaList);
      scrollPane.setPreferredSize(new Dimension(350, 300));
      scrollPane.setMinimumSize(new Dimension(150, 150));
      VisusLafControl.get().setStyle(scrollPane, ":visuslaf:List");
      result.add(scrollPane, "Center");
      return result;
   }

   // Every kind of document change filters again using the full current text, not the changed
   // part.
   private final DocumentListener searchListener = new DocumentListener() {

      @Override
      public void removeUpdate(final DocumentEvent e) {
         choiceModel.applyFilter(searchField.getText());
      }

      @Override
      public void insertUpdate(final DocumentEvent e) {
         choiceModel.applyFilter(searchField.getText());
      }

      @Override
      public void changedUpdate(final DocumentEvent e) {
         choiceModel.applyFilter(searchField.getText());
      }
   };

   /**
    * react on double click
    */
   private final MouseListener doubleClickListener = new MouseAdapter() {
      @Override
      public void mouseClicked(final MouseEvent e) {
         // The cast relies on this listener being attached only to the two lists in addListeners.
         final JList source = (JList)e.getSource();

         // Only a click count of exactly two triggers the hook, so a third rapid click does not
         // trigger it again.
         if (e.getClickCount() == 2) {
            onDoubleClick(source);
         }
      }
   };

   /**
    * returns a copy of the selected criteria
    *
    */
   public List<CriterionResolver> copySelected() {
      // Builds new resolvers from the UUID and negation only; entries hidden by the selected
      // model's filter are not copied.
      final List<CriterionResolver> list = new ArrayList<>();

      for (final CriterionResolver resolver : selectedModel.getFilteredCriteria()) {
         list.add(new CriterionResolverImpl(resolver.getUUID(), Boolean.valueOf(resolver.isNegated())));
      }
      return list;
   }

   /**
    * return the IDs of the selected criteria
    */
   public List<UUID> getSelectedUUIDs() {
      // Reads the filtered view, so entries hidden by a filter on the selected model are left out.
      final List<CriterionResolver> resolver = selectedModel.getFilteredCriteria();
      final List<UUID> result = new ArrayList<>();
      for (final CriterionResolver mySel : resolver) {
         result.add(mySel.getUUID());
      }
      return result;
   }

   /**
    * set the selected criteria
    *
    * @param selected
    *           list of criteria to set as selected
    */
   public void setSelectedCriteria(final List<Criterion> selected) {
      // Remove all selected criteria
      final List<CriterionResolver> selResolvers = new ArrayList<>(selectedModel.getFilteredCriteria());
      final CriteriaDataList data = CriteriaSession.getInstance().getDataList();

      for (final CriterionResolver resolver : selResolvers) {
         selectedModel.removeElement(resolver);
         try {
            // A resolver goes back to the choices only if its criterion is not marked selected;
            // addElement drops duplicates and criteria the session does not know.
            if (!resolver.resolve(data).isSelected()) {
               choiceModel.addElement(resolver);
            }
         } catch (final CriterionNotFoundException e) {
            logger.error("Could not recreate criterion", e);
         }
      }

      if (selected == null || selected.isEmpty()) {
         // no selected criteria. done.
         return;
      }

      for (final Criterion crit : selected) {
         // Fresh non-negated resolvers; removing from choiceModel uses List.remove, so it matches
         // choices by the resolver's equals.
         final CriterionResolver resolver = new CriterionResolverImpl(crit.getUuid(), false);
         selectedModel.addElement(resolver);
         choiceModel.removeElement(resolver);
      }
   }

   /**
    * set the selected criteria
    *
    * @param selected
    *           list of criteria to set as selected
    */
   public void setSelectedResolvers(final List<CriterionResolver> selected) {
      // Remove all selected criteria
      final List<CriterionResolver> selResolvers = new ArrayList<>(selectedModel.getFilteredCriteria());
      final CriteriaDataList data = CriteriaSession.getInstance().getDataList();

      for (final CriterionResolver resolver : selResolvers) {
         selectedModel.removeElement(resolver);
         try {
            if (!resolver.resolve(data).isSelected()) {
               // Only required criteria return to the choices, as fresh non-negated resolvers.
               if (resolver.resolve(data).isRequired()) {
                  choiceModel.addElement(new CriterionResolverImpl(resolver.getUUID(), false));
               }
            }
         } catch (final CriterionNotFoundException e) {
            logger.error("Could not recreate criterion", e);
         }
      }

      if (selected == null || selected.isEmpty()) {
         // no selected criteria. done.
         return;
      }

      for (final CriterionResolver resolver : selected) {
         // The caller's resolvers are added as given, but selectedModel.addElement clears their
         // negation when its model forbids it.
         selectedModel.addElement(resolver);
         choiceModel.removeElement(resolver);
      }
   }

   public JList getSelectedList() {
      return selectedList;
   }

   public boolean getAllowMultiple() {
      return allowMultiple;
   }

   /**
    * remove all listeners
    */
   public void dispose() {
      removeListeners();
   }

   @Override
   public void setEnabled(final boolean enabled) {
      // Expects the search panel, label, buttons and selected list to exist already; otherwise
      // this throws NullPointerException.
      searchField.setEnabled(enabled);
      criteriaList.setEnabled(enabled);
      label.setEnabled(enabled);
      selectedList.setEnabled(enabled);
      addButton.setEnabled(enabled);
      removeButton.setEnabled(enabled);
      if (!enabled) {
         criteriaList.clearSelection();
         selectedList.clearSelection();
      }
   }

   // Indices refer to the model's filtered view, so getElementAt returns the visible rows, in
   // ascending index order.
   protected List<CriterionResolver> readSelection(final JList list) {
      final List<CriterionResolver> criteria = new ArrayList<>();
      CriterionResolver resolver = null;

      final int[] selection = list.getSelectedIndices();
      for (int i = 0; i < selection.length; i++) {
         criteria.add((CriterionResolver)list.getModel().getElementAt(selection[i]));
      }
      return criteria;
   }

   private List<CriterionResolver> toResolvers(final List<Criterion> criteria) {
      List<Criterion> filtered = new ArrayList<>();
      for (Criterion criterion : criteria) {
         // Only criteria that are unselected, required and not visible become choices; for
         // example, a required, hidden, unselected criterion is kept, while a visible one is
         // dropped.
         if (!criterion.isSelected() && criterion.isRequired() && !criterion.isVisible()) {
            filtered.add(criterion);
         }
      }
      List<CriterionResolver> result = new ArrayList<>();
      for (Criterion criterion : filtered) {
         // Every resolver starts non-negated.
         result.add(new CriterionResolverImpl(criterion.getUuid(), Boolean.valueOf(false)));
      }
      return result;
   }

   @Override
   public void modelChanged(final CriteriaDataEvent event) {
      // Only two event codes cause a rebuild; all other events are ignored.
      if (event.getEvent() == 2 || event.getEvent() == 6) {
         if (types != null) {
            // Clearing the shared model also empties availableCriteria, which the resolvers added
            // next then refill.
            choiceModel.clear();
            final CriteriaDataList data = CriteriaSession.getInstance().getDataList();
            final List<Criterion> newCriteria = new ArrayList<>();

            for (final CriterionType type : types) {
               newCriteria.addAll(data.getByType(type));
            }

            // addCriteria filters again and sends the change event that clear did not send.
            choiceModel.addCriteria(toResolvers(newCriteria));
            if (selectedModel != null) {
               // Removes entries already selected so they do not appear on both sides; this loop
               // walks the selected model's list while only the choice model is changed.
               for (final CriterionResolver sel : selectedModel.getFilteredCriteria()) {
                  choiceModel.removeElement(sel);
               }
               selectedList.repaint();
            }
         }
      }
   }

   public JList getCriteriaList() {
      return criteriaList;
   }

   // Subclasses supply the selected list here; it gets the double-click listener only if it is set
   // before addListeners runs.
   protected void setSelectedList(final JList newList) {
      selectedList = newList;
   }

}
