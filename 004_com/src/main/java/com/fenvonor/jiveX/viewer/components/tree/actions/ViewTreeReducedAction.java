/*
 * Switches the reduced tree filter on or off through handler.applyTreeFilter, using the source's
 * checked state as the flag.
 */
package com.fenvonor.jiveX.viewer.components.tree.actions;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;

class ViewTreeReducedAction extends ResourceAction
{
   final ThumbnailTreeActions2 owner;

   ViewTreeReducedAction(ThumbnailTreeActions2 owner, String id) { super(id); this.owner = owner; }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      JComponent item = (JComponent) e.getSource();

      // A checkbox menu item supplies the patient, study and series from its patident, studyuid
      // and seriesuid properties. JCheckBoxMenuItem does not extend JCheckBox, so the two branches
      // never overlap.
      if (item instanceof JCheckBoxMenuItem)
      {
         JCheckBoxMenuItem mirItem = (JCheckBoxMenuItem) item;

         final String patient = (String) mirItem.getClientProperty("patident");
         final String study = (String) mirItem.getClientProperty("studyuid");
         final String series = (String) mirItem.getClientProperty("seriesuid");
         this.owner.handler.applyTreeFilter(patient, study, series, mirItem.isSelected());
      }
      else if (item instanceof JCheckBox)
      {
         JCheckBox checkBox = (JCheckBox) item;
         this.owner.handler.applyTreeFilter(null, null, null, checkBox.isSelected());
      }
   }
}
