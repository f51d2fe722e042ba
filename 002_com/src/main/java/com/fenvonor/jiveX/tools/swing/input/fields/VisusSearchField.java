package com.fenvonor.jiveX.tools.swing.input.fields;

import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.views.VisusHintTextField;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.Resources;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Hint text field with a trailing icon: a disabled search icon while the field is empty, and an
 * enabled clear icon that empties the field when clicked while text is present.
 */
public class VisusSearchField extends VisusHintTextField {

    private JLabel iconLabel;
    private Icon smallIconClear;
    private Icon smallIconSearch;

    /**
     * Constructor
     */
    public VisusSearchField() {
        // The default hint is the TITLE_SEARCH text of the general Swing resources.
        this(
                ResourceManager.getResources(ModelViewAccessGroups.SWING_GENERAL_RESOURCES).getString("TITLE_SEARCH")); //$NON-NLS-1$
    }

    /**
     * Creates the <code>SearchField</code> object with the given hint text.
     *
     * @param hint The hint text.
     */
    public VisusSearchField(String hint) {
        super(hint);
        Resources myResources = ResourceManager.getResources(ModelViewAccessGroups.SWING_GENERAL_RESOURCES);
        // The adapter is a field initializer, so it already exists here; iconLabel stays null
        // until initIconOverlay runs, which every handler checks for.
        addMouseListener(mouseAdapter);
        addMouseMotionListener(mouseAdapter);

        // Both icons must be loaded before initIconOverlay, which builds the label with the search
        // icon.
        smallIconClear = myResources.getSmallIcon("ICON_CLEAR"); //$NON-NLS-1$
        smallIconSearch = myResources.getSmallIcon("ICON_SEARCH"); //$NON-NLS-1$
        initIconOverlay();
        // This is used to enable/disable the icon on change:
        getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void removeUpdate(DocumentEvent e) {
                updateButton();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                updateButton();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                updateButton();
            }
        });
    }

    // Build the icon overlay on the trailing side (right, or left for right-to-left locales):
    private void initIconOverlay() {
        String xPos = "right"; //$NON-NLS-1$
        if (!LocaleSelector.isLeftToRight()) {
            xPos = "left"; //$NON-NLS-1$
        }

        // Build the JPanel holding the initially disabled search icon:
        JPanel iconOverlay = new JPanel();
        iconOverlay.setLayout(new CezanneMigLayout(xPos + ", center, ins 0")); //$NON-NLS-1$
        iconLabel = new JLabel(smallIconSearch);
        iconLabel.setEnabled(false);
        iconOverlay.add(iconLabel);
        iconOverlay.setOpaque(false);
        add(iconOverlay);
    }

    // Bring the Textfield into its initial state and ensure it
    // remains focusable:
    private void clear() {
        // Emptying the text makes updateButton disable the icon; from then on mouseMoved ignores
        // the label, so the hand cursor has to be reset here or it would stay.
        setText(""); //$NON-NLS-1$
        setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        setFocusable(false);
        setFocusable(true);
    }

    private void updateButton() {
        String text = getText();
        // Defined text shows the clickable clear icon; otherwise the search icon stays disabled,
        // and the mouse handlers ignore it.
        if (StringTool.isDefined(text)) {
            iconLabel.setIcon(smallIconClear); // show
            iconLabel.setEnabled(true);
        } else {
            iconLabel.setIcon(smallIconSearch); // show
            iconLabel.setEnabled(false);
        }
    }

    private final MouseAdapter mouseAdapter = new MouseAdapter() {
        @Override
        public void mouseMoved(MouseEvent e) {
            // Only an enabled icon changes the cursor: hand cursor over the icon, text cursor
            // elsewhere in the field.
            if ((iconLabel != null) && iconLabel.isEnabled()) {
                Rectangle boundingBox = iconLabel.getBounds();
                if (boundingBox.contains(e.getPoint())) {
                    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                } else {
                    setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
                }
            }
        }

        @Override
        public void mousePressed(MouseEvent e) {
            if ((iconLabel != null) && iconLabel.isEnabled()) {
                Rectangle boundingBox = iconLabel.getBounds();
                if (boundingBox.contains(e.getPoint())) {
                    // Beim Drücken auf das Icon neu zeichnen
                    repaint();
                }
            }
        }

        @Override
        public void mouseExited(MouseEvent e) {
            if ((iconLabel != null) && iconLabel.isEnabled()) {
                // Icon nochmal neu anzeichnen damit auf jeden Fall das
                // korrekte Icon nach dem verlassen der Bounding Box
                // angezeigt wird
                repaint();
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if ((iconLabel != null) && iconLabel.isEnabled()) {
                Rectangle boundingBox = iconLabel.getBounds();
                // Only the release position is tested, so a press elsewhere that ends on the
                // enabled icon also clears the field.
                if (boundingBox.contains(e.getPoint())) {
                    clear();
                }
            }
        }
    };
}
