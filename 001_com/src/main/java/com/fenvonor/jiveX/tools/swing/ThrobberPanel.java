package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Panel showing a throbber (animated status icon) for showing the user that an
 * action is taking place. It is based on a CardLayout, so the animation can be
 * removed completely, when no longer needed. Replaces any content of the
 * panel.
 * 
 */
public class ThrobberPanel extends DirtyAwarePanel

{

    /** serialVersionUID. */
    private static final long serialVersionUID = -6089765132135076132L;

    /**
     * These are card names under which the two labels are registered in the card layout.
     */
    private static final String CARD_THROBBER = "THROBBER";

    private static final String CARD_DUMMY = "DUMMY";

    private DirtyAwarePanel throbberCard;

    private CardLayout cardLayout;

    private boolean spinning;

    private ImageIcon throbberIcon;

    /**
     * Creates the throbber-panel, which shows nothing at first. Use
     * <code>setSpinning</code> for starting and stopping its animation.
     */
    public ThrobberPanel()
    {
        init();
    }

    /**
     * Initializes the component, loading the throbber icon and adding the
     * cards, with the dummy card shown.
     */
    private void init()
    {
        setLayout(new CezanneBorderLayout());
        // The icon is requested at 24 by 24 pixels.
        URL url = ResourceManager.getRegistry(ResourcePath.SWING_GENERAL_RESOURCES, false)
                .getResourceManager()
                .getIconUrl("LABEL.THROBBER.ICON", 24, 24);
        throbberIcon = new ImageIcon(url);
        add(getThrobberCard(), BorderLayout.CENTER);
    }

    /**
     * Creates (and lazy construct) the card holding the throbber icon and the
     * dummy card.
     * 
     * @return a panel with the cards for throbber and dummy.
     */
    private DirtyAwarePanel getThrobberCard()
    {
        if (throbberCard == null)
        {
            Object throbberIconDummy = null;
            JLabel dummyLabel = new JLabel();
            JLabel throbberLabel = new JLabel(throbberIcon);
            ComponentNames.nameComponent((Component) dummyLabel, "ThrobberDummy");
            ComponentNames.nameComponent((Component) throbberLabel, "Throbber");

            // The empty dummy gets the icon's size, so the panel reserves the same space whether
            // it is spinning or not and the surrounding layout does not jump.
            if (throbberIcon != null)
            {
                Dimension size = new Dimension(throbberIcon.getIconWidth(),
                        throbberIcon.getIconHeight());

                dummyLabel.setPreferredSize(size);
                dummyLabel.setMaximumSize(size);
                dummyLabel.setMinimumSize(size);
            }

            // cardLayout is only assigned here, so setSpinning relies on getThrobberCard having
            // run first.
            cardLayout = new CardLayout();
            throbberCard = createCardPanel(cardLayout);
            throbberCard.add(throbberLabel, CARD_THROBBER);
            throbberCard.add(dummyLabel, CARD_DUMMY);
            // The panel starts on the empty card, so nothing animates until setSpinning(true).
            cardLayout.show(throbberCard, CARD_DUMMY);
        }
        return throbberCard;
    }

    /**
     * Creates the panel containing the card layout for throbber icons. Allows
     * custom implementations for subclasses, while ensuring the card layout has
     * been applied correctly.
     * 
     * @param layout
     *            the card layout to be used. Must not be <code>null</code>.
     * @return an instance of a <code>DirtyAwarePanel</code> containing the
     *         specified card layout.
     */
    protected DirtyAwarePanel createCardPanel(final CardLayout layout)
    {
        // Overrides must install the given layout on the returned panel. CardLayout.show throws an
        // IllegalArgumentException for a container using another layout.
        return new DirtyAwarePanel(layout);
    }

    /**
     * Starts or stops the throbber's animation. If set to <code>false</code>,
     * the animation's resources will be freed.
     * 
     * @param spinning
     *            <code>true</code> to start the animation, <code>false</code>
     *            to completely remove the animation.
     */
    public void setSpinning(final boolean spinning)
    {

        // The call ensures the card panel and cardLayout exist before they are used below.
        DirtyAwarePanel card = getThrobberCard();
        this.spinning = spinning;
        if (spinning)
        {
            cardLayout.show(card, CARD_THROBBER);
        }
        else
        {
            // Flushing drops the decoded image data. The image is rebuilt when the throbber card
            // is shown again.
            throbberIcon.getImage().flush();
            cardLayout.show(card, CARD_DUMMY);
        }
        // The card panel is laid out at once so the card switch becomes visible without waiting
        // for a layout pass.
        card.doLayout();
    }

    /**
     * Returns whether the throbber animation is currently on or off.
     * 
     * @return <code>true</code> if the animation is running,
     *         <code>false</code> otherwise.
     */
    public boolean isSpinning()
    {
        return spinning;
    }

    /**
     * Method for getting the icon.
     * 
     * @return the icon
     */
    public Icon getThrobberIcon()
    {
        return throbberIcon;
    }

}
