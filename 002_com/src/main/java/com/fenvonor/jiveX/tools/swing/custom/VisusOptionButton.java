/*
 * Shows one of several command buttons at a time, with a small choice button beside it that opens
 * a popup listing the same commands. For each command key the constructor builds a button, stored
 * as a card in buttonPanel under that key, and a menu item in the popup. Clicking the choice
 * button, or pressing the context-menu key while a button has focus, opens the popup. Choosing an
 * item then switches the visible card.
 */
package com.fenvonor.jiveX.tools.swing.custom;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.tools.swing.guitest.GuiTestID;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class VisusOptionButton extends JPanel implements ActionListener {
   private static final long serialVersionUID = 1L;
   private final List<String> commandKeys;
   final CardLayout layout;
   final JPanel buttonPanel;
   private final PopupKeyListener popupKeyListener;
   private final JButton choiceButton;
   private final JPopupMenu popup;
   private final ModelViewAccess mva;

   private static class ChoiceAction extends AbstractAction {
      private static final long serialVersionUID = 1L;
      private VisusOptionButton panel;

      public ChoiceAction(VisusOptionButton panel) {
         this.panel = panel;
      }

      @Override
      public void actionPerformed(ActionEvent event) {
         panel.showPopup();
      }
   }

   private static class PopupKeyListener extends KeyAdapter {
      private final VisusOptionButton panel;

      public PopupKeyListener(VisusOptionButton panel) {
         this.panel = panel;
      }

      @Override
      public void keyPressed(KeyEvent event) {
         // Gives keyboard users the same popup that a click on the choice button opens.
         if (event.getKeyCode() == KeyEvent.VK_CONTEXT_MENU) {
            panel.showPopup();
         }
      }
   }

   public VisusOptionButton(String guiTestID, List<String> commandKeys, ModelViewAccess mva) {
      super(new CezanneBorderLayout());
      // The list is copied, so later changes to the caller's list do not change which cards and
      // menu items initialize builds.
      this.commandKeys = new ArrayList<>(commandKeys);
      this.mva = mva;
      this.layout = new CardLayout();
      this.buttonPanel = new JPanel(layout);
      // Must be created before createButton and initialize, since both attach it to their buttons.
      this.popupKeyListener = new PopupKeyListener(this);
      this.choiceButton = createButton(guiTestID);
      this.popup = new JPopupMenu();
      this.popup.setName("pop_" + guiTestID);
      add(buttonPanel, "Center");
      add(choiceButton, "After");
      initialize();
   }

   private JButton createButton(String guiTestID) {
      ChoiceAction action = new ChoiceAction(this);
      JButton btn = new JButton(action);
      GuiTestID.setButtonID(btn, guiTestID);
      btn.addKeyListener(popupKeyListener);
      return btn;
   }

   private void initialize() {
      // Card order and menu order both follow the list; an empty list leaves the card panel and
      // the popup empty.
      for (String commandKey : commandKeys) {
         JButton btn = mva.createButton(commandKey);
         JMenuItem menuItem = mva.createMenuItem(commandKey);

         btn.addKeyListener(popupKeyListener);
         menuItem.addActionListener(this);
         buttonPanel.add(btn, commandKey);
         popup.add(menuItem);
      }
   }

   public void showPopup() {
      // Opens the popup at the card panel's bottom-left corner; y equals the panel's height.
      popup.show(buttonPanel, 0, buttonPanel.getHeight());
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      String actionCommand = event.getActionCommand();
      // Cards are named by command key, so a card is shown only if the menu item's action command
      // matches its key.
      layout.show(buttonPanel, actionCommand);
   }
}
