/*
 * Panel that switches between a throbber icon and a blank label of the same size, using a card
 * layout. build loads the icon and then creates the card panel. setThrobbing, and setSpinning,
 * which delegates to it, choose the visible card.
 */
package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Time consuming operation means often a panel displaying not response
 * any user interaction. A throbber panel indicates that a certain operation running plus
 * the user is not blocked.
 */
public class ThrobberPanel extends DirtyAwarePanel
{
    private static final long serialVersionUID = -6089765132135076132L;

    private static final String THROBBER_CARD = "THROBBER";
    private static final String BLANK_CARD = "DUMMY";
    
    
    private DirtyAwarePanel cardPanel;
    
    private CardLayout cardLayout;
    
    private boolean throbbing;
    
    private ImageIcon throbberIcon;
    
    public ThrobberPanel()
    {
        build();
    }
    
    private void build()
    {
        setLayout(new CezanneBorderLayout());
        
        // Asks for the throbber icon scaled to 24 by 24 pixels, which also fixes the size of the
        // blank card.
        URL url = ResourceManager.loadRegistry(ResourceKey.SWING_GENERAL_RESOURCES, false).getResourceManager().getScaledIconURL("LABEL.THROBBER.ICON", 24, 24);
        throbberIcon = new ImageIcon(url);
        
        add(getCardPanel(), BorderLayout.CENTER);
    }
    
    /**
     * Created on the first call and cached; build calls it after throbberIcon is set, so the
     * moving label gets the loaded icon.
     */
    private DirtyAwarePanel getCardPanel()
    {
        if (cardPanel == null)
        {
          	Object totalConstraint = null;
                       
            JLabel dummy = new JLabel();
            JLabel moving = new JLabel(throbberIcon);
               
            // Gives the blank label the icon's exact size, so either card needs the same space: a
            // 24 by 24 icon makes the blank label 24 by 24.
            if (throbberIcon != null)
            {
                Dimension dim = new Dimension(throbberIcon.getIconWidth(), throbberIcon.getIconHeight());
                dummy.setPreferredSize(dim);
                dummy.setMaximumSize(dim);
                dummy.setMinimumSize(dim);
            }
            
            cardLayout = new CardLayout();
            
            cardPanel = new DirtyAwarePanel(cardLayout);
            cardPanel.add(moving, THROBBER_CARD);
            cardPanel.add(dummy, BLANK_CARD);
            
            // Starts on the blank card, so a new panel shows no throbber until setThrobbing(true)
            // is called.
            cardLayout.show(cardPanel, BLANK_CARD);
        }
        return(cardPanel);
    }
    
    public void setThrobbing(boolean throbbing)
    {
        DirtyAwarePanel cards = getCardPanel();
     
        this.throbbing = throbbing;
        
        if (throbbing)
        {
            cardLayout.show(cards, THROBBER_CARD);
        } else
        {
            // Flushes the icon image's cached pixel data when it is hidden; the image is rebuilt
            // the next time it is drawn.
            throbberIcon.getImage().flush();
            cardLayout.show(cards, BLANK_CARD);
        }
        
        // Lays out the cards at once rather than waiting for a validation pass.
        cards.doLayout();
    }
    
    public void setSpinning(boolean spinning)
    {
        setThrobbing(spinning);
    }

    public boolean isThrobbing()
    {
        return(throbbing);
    }
    
    public Icon getThrobberIcon()
    {
        return(throbberIcon);
    }
}
