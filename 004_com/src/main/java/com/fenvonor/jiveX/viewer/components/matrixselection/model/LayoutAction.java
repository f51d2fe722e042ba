/*
 * A Swing action bound to one Layout2: firing it dispatches a LayoutModeEvent for that layout
 * through EventRegistry. The constructor may also give the action a Ctrl+Shift+digit accelerator
 * taken from the layout's shortcut string. Equality between actions is decided by the layout
 * alone.
 */
package com.fenvonor.jiveX.viewer.components.matrixselection.model;

import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.components.layout.LayoutModeEvent;
import com.fenvonor.jiveX.viewer.model.layouts.Layout2;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Action representing a layout
 */
public class LayoutAction extends ActionBase
{
    private Layout2 layout;

    /**
     * Constructor
     * @param _actionCommand        the action command to associate with the action
     * @param _layout               the layout
     * @param useShortcut           shortcut only if true
     */
    public LayoutAction( String _actionCommand, Layout2 _layout, boolean useShortcut )
    {
        super(_actionCommand);
        
        layout = _layout;
        
        String shortcut = _layout.getShortcut();
        
        if(shortcut != null && useShortcut)
        {        	
        	// The two marker strings are ruled out first, so toKeyChar, which uses
        	// Integer.parseInt, only sees other values; any remaining non-numeric string makes
        	// parseInt throw NumberFormatException out of the constructor.
        	if(!"shortcut_none".equalsIgnoreCase(shortcut) //$NON-NLS-1$
        			&& ! "shortcut_invalid".equalsIgnoreCase(shortcut) //$NON-NLS-1$
        			&& toKeyChar(shortcut)!=null)
        	{
        		// The digit key code is combined with Ctrl and Shift and fires on key press:
        		// shortcut "3" gives Ctrl+Shift+3.
        		setAcceleratorKey(KeyStroke.getKeyStroke(this.toKeyChar(shortcut).charValue(), InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, false));
        	}
        }
    }
    
    private Character toKeyChar(String s)
    {
    	// Numbers 0 to 9 map to the digit key codes; any other number, such as 10 or -1, yields
    	// null, so no accelerator is set.
    	switch(Integer.parseInt(s))
    	{
    		case 0:
    			return KeyEvent.VK_0;
    		case 1:
    			return KeyEvent.VK_1;
    		case 2:
    			return KeyEvent.VK_2;
    		case 3:
    			return KeyEvent.VK_3;
    		case 4:
    			return KeyEvent.VK_4;
    		case 5:
    			return KeyEvent.VK_5;
    		case 6:
    			return KeyEvent.VK_6;
    		case 7:
    			return KeyEvent.VK_7;
    		case 8:
    			return KeyEvent.VK_8;
    		case 9:
    			return KeyEvent.VK_9;
    	}
    	
    	return null;
    }

    
    /**
     * Command interface
     */
    @Override
    public void actionPerformed( ActionEvent ev )
    {
        // Carries whichever layout is current when the action fires, so setLayout changes what
        // later dispatches send.
        EventRegistry.dispatch( new LayoutModeEvent(layout) );
    }
    
    public Layout2 getLayout()
    {
        return layout;
    }
    
    public void setLayout( Layout2 _layout )
    {
        layout = _layout;
    }
    
    @Override
    public boolean equals(Object otherAction)
    {
    	if(otherAction == this)
    	{ 
    		return true; 
    	}
    	
        if(otherAction instanceof LayoutAction)
        {
            Layout2 otherLayout = ((LayoutAction) otherAction).getLayout(); 
        	// Two actions are equal when their layouts are equal, whatever their command strings.
        	return otherLayout.equals(layout);
        }
        
        return false;
     }
}
