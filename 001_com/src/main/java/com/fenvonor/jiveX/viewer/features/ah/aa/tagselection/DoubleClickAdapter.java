/*
 * Marks an attached tag as a detachment candidate when its AttachedTagLabel is clicked twice or
 * more; single clicks and clicks on other components do nothing.
 */
package com.fenvonor.jiveX.viewer.features.ah.aa.tagselection;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Optional;

public class DoubleClickAdapter extends MouseAdapter {

   @Override
   public void mouseClicked(MouseEvent event) {
      if (event.getClickCount() > 1) {
         Optional<AttachedTag> optTag = findAttachedTag(event);
         if (optTag.isPresent()) {
            optTag.get().markDetachmentCandidate();
         }
      }
   }

   private Optional<AttachedTag> findAttachedTag(MouseEvent event) {
      Component component = event.getComponent();
      if (component instanceof AttachedTagLabel) {
         // A label that holds no tag gives empty, so nothing is marked.
         return Optional.ofNullable(((AttachedTagLabel) component).getTag());
      }
      return Optional.empty();
   }

}
