package com.fenvonor.jiveX.tools.resources.components;

import com.fenvonor.jiveX.tools.MouseClickConverter;
import com.fenvonor.jiveX.tools.swing.actions.VisusAction;

import java.awt.event.MouseEvent;

import javax.swing.JToggleButton;

/**
 * This implementation of a toggleButton supports the conversion of a rightClick to a leftClick.<br>
 * 
 */
public class RightClickToggleButton extends JToggleButton {

    public RightClickToggleButton(VisusAction aa) {
        super(aa);
    }

    /**
     * Uses the MouseClickConverter to transform the click.
     * 
     * @param e 
     */
    @Override
    protected void processMouseEvent(MouseEvent e) {
        // All further processing, including every registered mouse listener, sees the converted
        // event, not the original.
        super.processMouseEvent(convertClick(e));
    }
    
    /**
     * Uses the static {@link MouseClickConverter#convertRightToLeftClick(MouseEvent)} by default.
     * Overwrite this method if you need own converting magic.
     * 
     * @param e
     * @return 
     */
    protected MouseEvent convertClick(MouseEvent e){
        // Override point; the returned event replaces e for everything that follows.
        return MouseClickConverter.convertRightToLeftClick(e);
    }
}
