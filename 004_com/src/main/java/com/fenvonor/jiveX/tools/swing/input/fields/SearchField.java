/*
 * Provides a text field with a trailing icon that shows a disabled search icon while the field is
 * empty and an enabled clear icon once it has text. A document listener switches the icon on every
 * insert, remove or change. A mouse handler turns the cursor into a hand over the enabled icon and
 * clears the field when a press is released on it. The icon panel sits on the right, or on the
 * left for right-to-left locales. The no-argument constructor uses the localized TITLE_SEARCH
 * resource as the initial text.
 */
package com.fenvonor.jiveX.tools.swing.input.fields;

import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.views.VisusTextField;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SearchField extends VisusTextField {

    private JLabel iconLabel;

    private Icon clearIcon;

    private Icon searchIcon;

    public SearchField() {
        this(ResourceManager
            .getResources(ResourceKey.SWING_GENERAL_RESOURCES)
            .lookup("TITLE_SEARCH"));
    }

    public SearchField(final String initialText) {
        super(initialText);
        final IconResourceManager strings = ResourceManager
            .getResources(ResourceKey.SWING_GENERAL_RESOURCES);
        // mouseHandler is a field initializer, so it has already been assigned when the
        // constructor body runs. iconLabel does not exist until buildLayout runs, which is why the
        // handler checks it for null.
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);

        // Both icons must be loaded before buildLayout, which creates the label with searchIcon.
        clearIcon = strings.getIcon("ICON_CLEAR");
        searchIcon = strings.getIcon("ICON_SEARCH");
        buildLayout();
        getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void removeUpdate(final DocumentEvent e) {
                updateIcon();
            }

            @Override
            public void insertUpdate(final DocumentEvent e) {
                updateIcon();
            }

            @Override
            public void changedUpdate(final DocumentEvent e) {
                updateIcon();
            }
        });
    }

    private void buildLayout() {
        String direction = "right";
        // MigLayout flow direction decides which edge of the field the icon hugs; "ins 0" removes
        // the panel's insets.
        if (!LocaleSelector.isLeftToRight()) {
            direction = "left";
        }
        final JPanel iconPanel = new JPanel();
        iconPanel
            .setLayout(new CezanneMigLayout(direction + ", center, ins 0"));

        iconLabel = new JLabel(searchIcon);
        iconLabel.setEnabled(false);
        iconPanel.add(iconLabel);
        iconPanel.setOpaque(false);
        add(iconPanel);
    }

    /**
     * setText("") fires the document listener, which restores the disabled search icon. Setting
     * focusable to false and then back to true makes the field give up keyboard focus after it is
     * cleared.
     */
    private void reset() {
        setText("");
        setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        setFocusable(false);
        setFocusable(true);
    }

    private void updateIcon() {
        // Any defined text enables the clear icon, and the mouse handler reacts only while it is
        // enabled.
        if (StringTool.isDefined(getText())) {
            iconLabel.setIcon(clearIcon);
            iconLabel.setEnabled(true);
        } else {
            iconLabel.setIcon(searchIcon);
            iconLabel.setEnabled(false);
        }
    }

    private final MouseAdapter mouseHandler = new MouseAdapter() {

        @Override
        public void mouseMoved(final MouseEvent e) {
            // The cursor changes only while the clear icon is enabled; over a disabled icon the
            // cursor is left as it is.
            if (iconLabel != null && iconLabel.isEnabled()) {
                if (iconLabel.getBounds().contains(e.getPoint())) {
                    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                } else {
                    setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
                }
            }
        }

        @Override
        public void mousePressed(final MouseEvent e) {
            if (iconLabel != null && iconLabel.isEnabled()) {
                if (iconLabel.getBounds().contains(e.getPoint())) {
                    repaint();
                }
            }
        }

        @Override
        public void mouseExited(final MouseEvent e) {
            if (iconLabel != null && iconLabel.isEnabled()) {
                repaint();
            }
        }

        @Override
        public void mouseReleased(final MouseEvent e) {
            // Clearing happens on release, not on press, and only if the release lands inside the
            // icon bounds.
            if (iconLabel != null && iconLabel.isEnabled()) {
                if (iconLabel.getBounds().contains(e.getPoint())) {
                    reset();
                }
            }
        }
    };

}
