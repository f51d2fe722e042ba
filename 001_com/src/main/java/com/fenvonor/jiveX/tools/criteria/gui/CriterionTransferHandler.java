/*
 * Abstract Swing transfer handler for dragging or pasting criterion resolvers between lists backed
 * by CriterionListModel. importCriteria reads the resolvers from a CriterionTransferable and adds
 * the required ones not already in the target model, as fresh resolvers. Subclasses decide what
 * happens after an export, and can notify registered listeners through fireChange.
 */
package com.fenvonor.jiveX.tools.criteria.gui;

import com.fenvonor.dicomTk.criteria.CriterionNotFoundException;
import com.fenvonor.jiveX.general.criteria.CriterionResolver;
import com.fenvonor.jiveX.general.criteria.CriterionResolverImpl;
import com.fenvonor.jiveX.tools.criteria.sorting.CriteriaSession;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.datatransfer.Transferable;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.TransferHandler;

/**
 * allows drag'n'drop or clipboard operations on criteria resolver's.
 *
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class CriterionTransferHandler extends TransferHandler {
   protected boolean dragEnabled;
   protected static final Logger logger = LoggerFactory.getInstance("com.fenvonor.jiveX.features.criteria.gui.criteriontree");
   // Holds the listeners registered through addChangeListener; fireChange delivers events to them.
   protected PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

   @Override
   public int getSourceActions(final JComponent c) {
      return COPY_OR_MOVE;
   }

   @Override
   abstract protected void exportDone(final JComponent source, final Transferable data, final int action);

   public boolean importCriteria(final TransferSupport info) {
      // Assumes the drop target is a JList whose model is a CriterionListModel; any other target
      // throws ClassCastException.
      final JList target = (JList)info.getComponent();
      final CriterionListModel model = (CriterionListModel)target.getModel();
      final Transferable transfer = info.getTransferable();
      List<CriterionResolver> data = null;
      // Any failure here, such as an unsupported flavor or a wrong payload type, is logged and
      // rejects the import with false.
      try {
         data = ((CriterionTransferable)transfer.getTransferData(CriterionTransferable.FLAVOR)).getResolvers();
      } catch (final Exception exception) {
         logger.error("Could not retrieve transfer data - " + exception);
         return false;
      }

      for (final CriterionResolver criterionResolver : data) {
         try {
            // contains checks the model's full list, so entries hidden by its filter still count
            // as present.
            if (!model.contains(criterionResolver)) {
               // Criteria that are not required are skipped without notice.
               if (criterionResolver.resolve(CriteriaSession.getInstance().getDataList()).isRequired()) {
                  target.clearSelection();
                  // Negation is kept only when the target allows it; addElement applies the same
                  // rule again.
                  if (model.getAllowNegated()) {
                     model.addElement(new CriterionResolverImpl(criterionResolver.getUUID(), criterionResolver.isNegated()));
                  } else {
                     model.addElement(new CriterionResolverImpl(criterionResolver.getUUID(), false));
                  }
               }

            }
         } catch (final CriterionNotFoundException e) {
            logger.error("Could not resolve criterion", e);
         }
      }
      // Returns true once the data has been read, even if every resolver was skipped.
      return true;
   }

   public void addChangeListener(final PropertyChangeListener changeListener) {
      changeSupport.addPropertyChangeListener(changeListener);
   }

   public void removeChangeListener(final PropertyChangeListener changeListener) {
      changeSupport.removePropertyChangeListener(changeListener);
   }

   public void fireChange(final PropertyChangeEvent event) {
      changeSupport.firePropertyChange(event);
   }

   public void clearListeners() {
      // Removes every registered listener, including any added by subclasses.
      for (final PropertyChangeListener listener : changeSupport.getPropertyChangeListeners()) {
         changeSupport.removePropertyChangeListener(listener);
      }
   }
}
