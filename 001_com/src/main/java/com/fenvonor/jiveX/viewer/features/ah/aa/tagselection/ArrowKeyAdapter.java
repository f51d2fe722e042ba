/*
 * Handles the keyboard for a tag group panel: arrow keys move the selection between tag labels,
 * and Enter marks the selected tag as a candidate for attachment. keyPressed acts only when the
 * event's component is a TagGroupPanel. If the group has no selected tag, it selects the first
 * visible label; otherwise it asks the ComponentNeighborFinder for the label in the pressed
 * direction and selects that one. Selection is changed through each label's item model, not
 * through the label itself.
 */
package com.fenvonor.jiveX.viewer.features.ah.aa.tagselection;

import com.fenvonor.jiveX.tools.swing.repaint.ComponentNeighborFinder;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Optional;

public class ArrowKeyAdapter extends KeyAdapter {

   private final ComponentNeighborFinder<TagGroupPanel, GroupTagLabel> navigator;

   public ArrowKeyAdapter() {
      this(new ComponentNeighborFinder<>());
   }

   /**
    * Takes the neighbour finder from outside; the public constructor passes a new default
    * ComponentNeighborFinder here.
    */
   ArrowKeyAdapter(ComponentNeighborFinder<TagGroupPanel, GroupTagLabel> navigator) {
      this.navigator = navigator;
   }

   @Override
   public void keyPressed(KeyEvent event) {
      // Modifiers are not checked, so Shift+Up counts as Up; every key other than the four arrows
      // and Enter is ignored.
      if (isArrowKey(event)) {
         selectFirstVisible(event);
      } else if (isEnterKey(event)) {
         activateSelected(event);
      }
   }

   private void selectFirstVisible(KeyEvent event) {
      Optional<TagGroupPanel> optGroup = findGroup(event);
      if (optGroup.isPresent()) {
         // With no selected tag in the group, any arrow key only selects the first visible label,
         // whatever its direction.
         if (optGroup.get().getGroup().getSelectedTag() == null) {
            Optional<GroupTagLabel> optFirst = findFirstVisibleLabel(optGroup.get());
            if (optFirst.isPresent()) {
               optFirst.get().getItem().setSelected(true);
            }
         } else {
            Optional<GroupTagLabel> optSelected = findSelectedLabel(optGroup.get());
            if (optSelected.isPresent()) {
               // The lookup starts from the label whose item reports isSelected; if no such label
               // exists, or the finder returns empty, the selection stays unchanged.
               Optional<GroupTagLabel> optNeighbor = findNeighbor(optGroup.get(), optSelected.get(), event.getKeyCode());
               if (optNeighbor.isPresent()) {
                  optNeighbor.get().getItem().setSelected(true);
               }
            }
         }
      }
   }

   private void activateSelected(KeyEvent event) {
      Optional<TagGroupPanel> optGroup = findGroup(event);
      // Enter does nothing unless the group already has a selected tag and a label carrying a
      // selected item is found.
      if (optGroup.isPresent() && optGroup.get().getGroup().getSelectedTag() != null) {
         Optional<GroupTagLabel> optSelected = findSelectedLabel(optGroup.get());
         if (optSelected.isPresent()) {
            optSelected.get().getItem().markAttachmentCandidate();
         }
      }
   }

   private Optional<TagGroupPanel> findGroup(KeyEvent event) {
      Component target = event.getComponent();
      if (target instanceof TagGroupPanel) {
         return Optional.of((TagGroupPanel) target);
      }
      return Optional.empty();
   }

   /**
    * Returns the first child label, in component order, whose item is selected; children that are
    * not GroupTagLabel are skipped.
    */
   private Optional<GroupTagLabel> findSelectedLabel(TagGroupPanel panel) {
      for (Component c : panel.getComponents()) {
         if (c instanceof GroupTagLabel) {
            if (((GroupTagLabel) c).getItem().isSelected()) {
               return Optional.of((GroupTagLabel) c);
            }
         }
      }
      return Optional.empty();
   }

   /**
    * Takes the first visible child in component order and casts it to GroupTagLabel; hidden
    * children are passed over, and a panel with none visible gives empty.
    */
   private Optional<GroupTagLabel> findFirstVisibleLabel(TagGroupPanel panel) {
      for (int i = 0; i < panel.getComponentCount(); i++) {
         Component c = panel.getComponent(i);
         if (c.isVisible()) {
            return Optional.ofNullable((GroupTagLabel) c);
         }
      }
      return Optional.empty();
   }

   /**
    * Maps the key code to one finder direction; keyPressed only sends the four arrow codes here,
    * so the default branch is not reached from it.
    */
   private Optional<GroupTagLabel> findNeighbor(TagGroupPanel panel, GroupTagLabel label, int keyCode) {
      switch (keyCode) {
         case KeyEvent.VK_UP:
            return navigator.findAbove(panel, label);
         case KeyEvent.VK_DOWN:
            return navigator.findBelow(panel, label);
         case KeyEvent.VK_LEFT:
            return navigator.findLeft(panel, label);
         case KeyEvent.VK_RIGHT:
            return navigator.findRight(panel, label);
         default:
            return Optional.empty();
      }
   }

   private boolean isArrowKey(KeyEvent event) {
      return isUpKey(event) || isDownKey(event) || isLeftKey(event) || isRightKey(event);
   }

   private boolean isUpKey(KeyEvent event) {
      return KeyEvent.VK_UP == event.getKeyCode();
   }

   private boolean isDownKey(KeyEvent event) {
      return KeyEvent.VK_DOWN == event.getKeyCode();
   }

   private boolean isLeftKey(KeyEvent event) {
      return KeyEvent.VK_LEFT == event.getKeyCode();
   }

   private boolean isRightKey(KeyEvent event) {
      return KeyEvent.VK_RIGHT == event.getKeyCode();
   }

   private boolean isEnterKey(KeyEvent event) {
      return KeyEvent.VK_ENTER == event.getKeyCode();
   }

}
