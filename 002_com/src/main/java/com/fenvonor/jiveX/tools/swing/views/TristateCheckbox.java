/*
 * A check box with a third, undefined state, kept as a Tristate in the SelectionState client
 * property while the Swing model holds only selected or not. Each click in actionPerformed moves
 * the state on and keeps the model in step, and when the action is a VisusTristateAction it passes
 * the new state to it. Changes to the action's UseTristate and SelectionState properties flow back
 * through actionPropertyChanged, and paint overlays a mark for the undefined state.
 */
package com.fenvonor.jiveX.tools.swing.views;

import com.fenvonor.jiveX.tools.resources.actions.VisusTristateAction;
import com.fenvonor.jiveX.tools.swing.actions.VisusAction;
import com.fenvonor.tools.awt.VisusUIConstants;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.UIManager;

public class TristateCheckbox extends JCheckBox 
	implements ActionListener {

	private static final String SELECTION_STATE = "SelectionState";

	private static final String USE_TRISTATE = "UseTristate";

	/**
	 * Read once, when the class loads, from the look and feel; getIconWidth, getIconHeight and the
	 * size of the undefined mark all come from it.
	 */
	private static final Icon icon = UIManager.getIcon("CheckBox.icon");

	private boolean useTristate = true;

	public TristateCheckbox()
	{
		this("");
	}

  public TristateCheckbox(VisusAction action)
  {
    super(action);

    // This check runs after super(action) has already configured the box from the action, so any
    // other VisusAction is rejected with IllegalArgumentException.
    if (!(action instanceof VisusTristateAction))
    {
      throw new IllegalArgumentException("action must be a VisusTristateAction");
    }

    VisusTristateAction vta = (VisusTristateAction) action;
    this.putClientProperty(SELECTION_STATE, vta.getSelectionState());
    this.setUseTristate(vta.isUseTristate());
    
    // AbstractButton notifies action listeners last-added first, so this listener runs before the
    // action set by super(action) is notified.
    this.addActionListener(this);
  }
	
	public TristateCheckbox(String text)
	{
		super(text);
		
		this.putClientProperty(SELECTION_STATE, Tristate.UNSELECTED);
		
		this.addActionListener(this);
	}

	public TristateCheckbox(String text, Tristate sel)
	{
		super(text, (sel == Tristate.SELECTED));

		if (sel == Tristate.SELECTED)
		{
			this.setSelected(true);
		}
		
		this.putClientProperty(SELECTION_STATE, sel);
		
		this.addActionListener(this);
	}

	public void setUseTristate(boolean useTristate)
	{
		this.useTristate = useTristate;
		
		return;
	}
	
	public boolean isUseTristate()
	{
		return this.useTristate;
	}
	
	public boolean isSelected()
	{
		if (getSelectionState() == Tristate.SELECTED)
		{
			return true;
		} else {
			return super.isSelected();
		}
	}

	public Tristate getSelectionState()
	{
		// Without the client property, the state falls back to the model: SELECTED or UNSELECTED,
		// never UNDEFINED.
		if (getClientProperty(SELECTION_STATE) != null)
		{
			return (Tristate) getClientProperty(SELECTION_STATE);
		} else {
			if (super.isSelected())
			{
				return Tristate.SELECTED;
			} else {
				return Tristate.UNSELECTED;
			}
		}
	}

	public void setSelectionState(Tristate sel)
	{
		// UNDEFINED clears the model just as UNSELECTED does, so only SELECTED leaves the model
		// selected.
		if (sel == Tristate.SELECTED)
		{
			this.setSelected(true);
		} else {
			this.setSelected(false);
		}
		
	    this.putClientProperty(SELECTION_STATE, sel);
	    
	    return;
	}

	public void paint(Graphics g) {
	    super.paint(g);

	    if (getSelectionState() != Tristate.UNDEFINED) {

	      return;
	    } else {

	      // --- draw a circled slash: ---
	      Insets i = this.getInsets();
	      int w = this.getIconWidth();
	      // Example: a 13-pixel icon gives size 6 and off 6, so the dot spans pixels 6 to 12 from
	      // the insets, at the icon's lower right.
	      int size = (int) (w * 0.5);
	      int off = w - size - 1;

	      g.setColor(isEnabled() ? VisusUIConstants.COMPONENT_FOREGROUND_NORMAL : VisusUIConstants.COMPONENT_FOREGROUND_DISABLE);
	      g.drawLine(i.left + 1, i.top + 1, w, w);
	      g.setColor(isEnabled() ? VisusUIConstants.VISUS_ORANGE : VisusUIConstants.COMPONENT_FOREGROUND_DISABLE);
	      g.fillOval(i.left + off, i.top + off, size, size);
	      g.setColor(isEnabled() ? VisusUIConstants.COMPONENT_FOREGROUND_NORMAL : VisusUIConstants.COMPONENT_FOREGROUND_DISABLE);
	      g.drawOval(i.left + off, i.top + off, size, size);

	      return;
	    }
	}
	
	public int getIconWidth() {
		return icon.getIconWidth();
	}

	public int getIconHeight() {
		return icon.getIconHeight();
	}

	@Override
	public void setIcon(Icon defaultIcon) {
		// A null icon is ignored and the current icon stays, so this method cannot clear it.
		if (defaultIcon != null) {
			super.setIcon(defaultIcon);
		}
		return;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	    Tristate state;
	    
	    // By the time this listener runs, the click has already toggled the model, so an
	    // UNSELECTED box is reset first.
	    if (getSelectionState() == Tristate.UNSELECTED)
	    {
	    	this.setSelected(false);
	    }
	    
	    // With tristate on, each click goes from SELECTED to UNSELECTED, then to UNDEFINED, then
	    // back to SELECTED. With it off, SELECTED goes to UNSELECTED, and any other state,
	    // UNDEFINED included, goes to SELECTED.
	    if (useTristate) {

	      if (getSelectionState() == Tristate.SELECTED) {
	        state = Tristate.UNSELECTED;
	        this.setSelected(false);
	      } else if (getSelectionState() == Tristate.UNSELECTED) {
	        state = Tristate.UNDEFINED;
	        this.setSelected(false);
	      } else {
	        state = Tristate.SELECTED;
	        this.setSelected(true);
	      }
	      putClientProperty(SELECTION_STATE, state);
	    } else {
	      if (getSelectionState() == Tristate.SELECTED) {
	        putClientProperty(SELECTION_STATE, Tristate.UNSELECTED);
	        
	        this.setSelected(false);
	        
	        state = Tristate.UNSELECTED;
	      } else {
	        putClientProperty(SELECTION_STATE, Tristate.SELECTED);
	        
	        this.setSelected(true);
	        
	        state = Tristate.SELECTED;
	      }
	    }
	    
	    // Only a VisusTristateAction takes the new state; another action set later is left alone.
	    if (getAction() instanceof VisusTristateAction)
	    {
	  		((VisusTristateAction) this.getAction()).setSelectionState(state);
	    }
	    
	    return;
	}
	
  @Override
  protected void actionPropertyChanged(Action action, String propertyName)
  {
    super.actionPropertyChanged(action, propertyName);

    // Only a VisusTristateAction is mirrored. Its UseTristate and SelectionState changes are
    // copied into the box, and any of its property changes triggers a repaint.
    if (action instanceof VisusTristateAction)
    {
      VisusTristateAction vta = (VisusTristateAction) action;

      if (USE_TRISTATE.equals(propertyName))
      {
        this.setUseTristate(vta.isUseTristate());
      } else if (SELECTION_STATE.equals(propertyName))
      {
    	  this.setSelectionState(vta.getSelectionState());
      }

      this.repaint();
    }

    return;
  }
  
}
