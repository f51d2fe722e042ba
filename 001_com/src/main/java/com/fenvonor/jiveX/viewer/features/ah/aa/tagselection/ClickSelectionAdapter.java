/*
 * Handles the mouse for tag labels: a click on a GroupTagLabel focuses the label's parent and
 * selects the label's item, and a click with a count above one also marks that item as an
 * attachment candidate.
 */
package com.fenvonor.jiveX.viewer.features.ah.aa.tagselection;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Optional;

public class ClickSelectionAdapter extends MouseAdapter {

   @Override
   public void mouseClicked(MouseEvent event) {
      Optional<TagItemModel> optItem = findItem(event);
      if (optItem.isPresent()) {
         event.getComponent().getParent().requestFocus();
         // An item that is already selected is not set again.
         if (!optItem.get().isSelected()) {
            optItem.get().setSelected(true);
         }
         if (event.getClickCount() > 1) {
            optItem.get().markAttachmentCandidate();
         }
      }
   }

   private Optional<TagItemModel> findItem(MouseEvent event) {
      Component component = event.getComponent();
      if (component instanceof GroupTagLabel) {
         return Optional.ofNullable(((GroupTagLabel) component).getItem());
      }
      return Optional.empty();
   }

}
