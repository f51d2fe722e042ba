/*
 * Jumps a tree to a study picked in a combo box. The combo's tntindex property and its selected
 * Study are passed to handler.dispatchJumpToStudy.
 */
package com.fenvonor.jiveX.viewer.components.tree.actions;

import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

import javax.swing.JComboBox;

class JumpToStudyAction extends ActionBase
{
   final ThumbnailTreeActions2 owner;

   JumpToStudyAction(ThumbnailTreeActions2 owner, String id) {super(id); this.owner = owner; }

   @Override @SuppressWarnings({"unchecked", "rawtypes"})
   public void actionPerformed(ActionEvent event)
   {
      // Returns early while the action is disabled, so combo changes made during that time are
      // ignored.
      if (!this.isEnabled()) return;
      // Events from any other source type are dropped silently. An empty selection reaches the
      // handler as a null Study.
      if (event.getSource() instanceof JComboBox)
      {
         JComboBox cb = (JComboBox) event.getSource();
         int tntidx = ((Integer) cb.getClientProperty("tntindex")).intValue();
         this.owner.handler.dispatchJumpToStudy(tntidx,(Study)cb.getSelectedItem());
      }
   }
}
