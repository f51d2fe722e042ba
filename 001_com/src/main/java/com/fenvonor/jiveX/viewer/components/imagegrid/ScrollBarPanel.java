/*
 * Wraps a vertical scaled scroll bar, bound to a SectionScrollModel for one viewing section, in a
 * black panel. Pressing the bar focuses the section's first viewport when the section is not
 * active.
 */
package com.fenvonor.jiveX.viewer.components.imagegrid;

import com.fenvonor.jiveX.tools.swing.custom.ScaledScrollBar;
import com.fenvonor.jiveX.viewer.components.viewingsection.SectionScrollModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.ui.naming.NameStack;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * panel with scroll bar
 * 
 * 
 */
public class ScrollBarPanel extends JPanel
{
  private ScaledScrollBar scrollBar;
  private SectionScrollModel scrollBarModel;

  ScrollBarPanel(ViewingSectionModel vsm)
  {
    super(new CezanneBorderLayout());
    setBackground(Color.BLACK);

    scrollBarModel = new SectionScrollModel(vsm);
    String panelName = "Scrollbar_VS" + vsm.getViewingSectionIndex();
    // The panel name is pushed before the scroll bar is created and popped after it is added, so
    // names assigned in between are made under it.
    NameStack.push(panelName);
    scrollBar =
      new ScaledScrollBar(SwingConstants.VERTICAL, 0, 1, 0, 1, true, panelName);

    ComponentNames.nameComponent((Component) scrollBar, "Scrollbar");
    scrollBar.setModel(scrollBarModel);
    scrollBar.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent me)
      {
        if (!vsm.isActive()) {
          vsm.focusViewport(0);
        }
      }
    });
    add(scrollBar, BorderLayout.CENTER);
    NameStack.popName();
  }

  void resetModel()
  {
    // Disposes the scroll model while it stays set on the bar.
    scrollBarModel.dispose();
  }

  void setIncrement(int inc)
  {
    // Block and unit increments are the same; ScrollableViewingSection passes rows * cols, so one
    // step moves by a full matrix of images.
    scrollBar.setBlockIncrement(inc);
    scrollBar.setUnitIncrement(inc);
  }
}
