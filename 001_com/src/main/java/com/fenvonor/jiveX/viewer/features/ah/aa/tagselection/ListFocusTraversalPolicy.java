/*
 * Defines a focus order that alternates between two lists filled by addForward and addBackward:
 * forward[i] is followed by backward[i], and backward[i] by forward[i+1], wrapping back to
 * forward[0]. The two lists are meant to pair up index by index. A component in neither list gets
 * null.
 */
package com.fenvonor.jiveX.viewer.features.ah.aa.tagselection;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public class ListFocusTraversalPolicy extends FocusTraversalPolicy {

   private final List<JComponent> forwardOrder = new ArrayList<>();
   private final List<JComponent> backwardOrder = new ArrayList<>();

   /*
    * Setters
    */
   public void addForward(JComponent comp) {
      forwardOrder.add(comp);
   }

   public void addBackward(JComponent comp) {
      backwardOrder.add(comp);
   }

   /*
    * FocusTraversalPolicy implementation
    */
   @Override
   public Component getComponentAfter(Container aContainer, Component aComponent) {
      int idx = forwardOrder.indexOf(aComponent);
      if (idx >= 0) {
         return backwardOrder.get(idx);
      }
      idx = backwardOrder.indexOf(aComponent);
      if (idx >= 0) {
         // With two pairs f0, b0, f1, b1, the component after b1 has idx 1, so (1+1)%2 = 0 and
         // focus wraps to f0.
         return forwardOrder.get((idx + 1) % forwardOrder.size());
      }
      return null;
   }

   @Override
   public Component getComponentBefore(Container aContainer, Component aComponent) {
      int idx = forwardOrder.indexOf(aComponent);
      if (idx >= 0) {
         int previous = idx - 1;
         // Before f0, previous is -1; adding the backward list size wraps it to the last backward
         // component.
         if (previous < 0) {
            previous += backwardOrder.size();
         }
         return backwardOrder.get(previous);
      }
      idx = backwardOrder.indexOf(aComponent);
      if (idx >= 0) {
         return forwardOrder.get(idx);
      }
      return null;
   }

   @Override
   public Component getFirstComponent(Container aContainer) {
      // At least one forward component must have been added, or get(0) throws.
      return forwardOrder.get(0);
   }

   @Override
   public Component getLastComponent(Container aContainer) {
      return backwardOrder.get(backwardOrder.size() - 1);
   }

   @Override
   public Component getDefaultComponent(Container aContainer) {
      return forwardOrder.get(0);
   }

}
