package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.tools.util.resource.BasicResourceManager;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.ResourceBundleResourceImpl;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JPasswordField;

/**
 * <p>
 * <b>Description</b>: Password field that supports the warning of the
 * activated caps lock. Additionally a "getPasswd" method is supplied
 * for comfort.
 * </p>
 */
public class VisusJPasswordField extends JPasswordField {
    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    /** reference to ResourceBundle */
    private static String languageResourceLocation = "com.fenvonor.jiveX.tools.swing.resources.VisusSwing";
    /** languageResource model object */
    private static ResourceInterface languageResource = new ResourceBundleResourceImpl(
            languageResourceLocation);

    /** warning image */
    private static ImageIcon warningImage;

    /** just a visual correction factor */
    private final int verticalInsets = 5;

    /** true if the warning should be drawn */
    private boolean paintWarn;

    /**
     * Constructs a new <code>TextField</code>.  A default model is created,
     * the initial string is <code>null</code>,
     * and the number of columns is set to 0.
     */
    public VisusJPasswordField() {
        super();
        init();
    }

    /**
     * Constructs a new <code>TextField</code> initialized with the
     * specified text. A default model is created and the number of 
     * columns is 0.
     *
     * @param text the text to be displayed, or <code>null</code>
     */
    public VisusJPasswordField(String text) {
        super(text);
        init();
    }

    /**
     * Constructs a new empty <code>TextField</code> with the specified
     * number of columns.
     * A default model is created and the initial string is set to
     * <code>null</code>.
     *
     * @param columns  the number of columns to use to calculate
     *   the preferred width; if columns is set to zero, the
     *   preferred width will be whatever naturally results from
     *   the component implementation
     */
    public VisusJPasswordField(int columns) {
        super(columns);
        init();
    }

    /**
     * Constructs a new <code>TextField</code> initialized with the
     * specified text and columns.  A default model is created.
     *
     * @param text the text to be displayed, or <code>null</code>
     * @param columns  the number of columns to use to calculate
     *   the preferred width; if columns is set to zero, the
     *   preferred width will be whatever naturally results from
     *   the component implementation
     */
    public VisusJPasswordField(String text, int columns) {
        super(text, columns);
        init();
    }

    /** Adds Listeners to PasswordField to check if caps lock was activated. */
    private void init() {
        // Every key press and every focus gain or loss rereads the caps lock state.
        this.addKeyListener(new KeyAdapter() {
            /* (non-Javadoc)
             * @see java.awt.event.KeyAdapter#keyPressed(java.awt.event.KeyEvent)
             */
            public void keyPressed(KeyEvent e) {
                checkAndRepaint();
            }
        });
        this.addFocusListener(new FocusAdapter() {

            /* (non-Javadoc)
             * @see java.awt.event.FocusAdapter#focusGained(java.awt.event.FocusEvent)
             */
            public void focusGained(FocusEvent e) {
                checkAndRepaint();
            }

            /*
             * (non-Javadoc)
             * @see java.awt.event.FocusAdapter#focusLost(java.awt.event.FocusEvent)
             */
            public void focusLost(FocusEvent e) {
                checkAndRepaint();
            }

        });
    }

    /**
     * Returns the password as a String and erases the char[]
     * representation retrieved from the field.
     * @return passwd
     */
    public String getPasswd() {
        String password = "";
        char[] passwd = super.getPassword();
        // Walks backward and prepends each char so the order is kept. Each char is set to 0 once
        // it has been copied. An empty field gives an empty result.
        for (int i = passwd.length - 1; i >= 0; i--) {
            password = passwd[i] + password;
            passwd[i] = 0;
        }
        return password;
    }

    /** @return the warningImage */
    public ImageIcon getWarningImage() {
        return warningImage;
    }

    /** Checks the caps lock state and repaints */
    private void checkAndRepaint() {
        try {
            // Toolkit throws UnsupportedOperationException where the locking key state cannot be
            // read. In that case paintWarn keeps its last value.
            paintWarn = Toolkit.getDefaultToolkit().getLockingKeyState(
                    KeyEvent.VK_CAPS_LOCK);
        } catch (UnsupportedOperationException e) {
            // locking key state not available, keep the previous state
        }
        // This replaces any other tooltip on the field while caps lock is on, and removes it when
        // caps lock is off.
        if (paintWarn) {
            setToolTipText(languageResource.getResourceString("capsLockActivated"));
        } else {
            setToolTipText(null);
        }
        repaint();
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
     */
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Loaded lazily on the first paint. It is static, so it is shared by all instances.
        if (warningImage == null) {
            warningImage = BasicResourceManager.getResources(
                    ModelViewAccessGroups.SWING_GENERAL_RESOURCES)
                    .getSmallIcon("CAPSLOCK_WARNING");
        }
        if (paintWarn) {
            int width = this.getWidth();
            int iconSize = warningImage.getIconHeight();
            // The icon is drawn as a square of its height, 6 px from the right edge and
            // verticalInsets from the top. For example, width 200 and icon 16 give x 178 to 194
            // and y 5 to 21.
            int dx1 = width - (iconSize + 6);
            int dy1 = verticalInsets;
            g.drawImage(warningImage.getImage(), dx1, dy1, dx1 + iconSize,
                    dy1 + iconSize, 0, 0, warningImage.getIconWidth(),
                    warningImage.getIconHeight(), null);
        }
    }

}
