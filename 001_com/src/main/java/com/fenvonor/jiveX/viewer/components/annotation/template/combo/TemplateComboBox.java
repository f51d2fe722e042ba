/*
 * A combo box of templates that shows templates with USER visibility in italics and all others in
 * plain style, both in the list cells and in the closed box after a selection. Its renderer shows
 * a hint text in the closed box while nothing is selected. When the popup opens with two or more
 * items, a task queued on the event thread widens the popup's scroll pane to fit the list and
 * moves the popup directly below the box.
 */
package com.fenvonor.jiveX.viewer.components.annotation.template.combo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ItemEvent;

import javax.accessibility.Accessible;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicComboPopup;

import com.fenvonor.jiveX.viewer.components.template.model.Template;
import com.fenvonor.jiveX.viewer.components.template.model.TemplateVisibility;

public class TemplateComboBox extends JComboBox<Template> {

    public TemplateComboBox(Template[] templates, String wildcardHint) {
        super(templates);
        initSelectionListener();
        initPopupListener();
        initRenderer(wildcardHint);
    }

    private void initSelectionListener() {
        addItemListener(event -> {
            // The instanceof test also rejects a null selection. The font is set on the box
            // itself, so the closed display matches the style of the chosen item.
            if (event.getStateChange() == ItemEvent.SELECTED && getSelectedItem() instanceof Template) {
                setFont(fontFor((Template) getSelectedItem()));
            }
        });
    }

    private void initPopupListener() {
        addPopupMenuListener(new PopupMenuListener() {

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent arg0) {
                // nothing to do here
            }

            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
                final JComboBox<?> box = (JComboBox<?>) event.getSource();
                // With zero or one item the popup is left as the look-and-feel built it.
                if (box.getItemCount() <= 1) {
                    return;
                }
                // Accessible child 0 of the combo box is taken as its popup; if it is not a
                // BasicComboPopup, no adjustment happens.
                Accessible popup = box.getAccessibleContext().getAccessibleChild(0);
                if (popup instanceof BasicComboPopup) {
                    final BasicComboPopup basicComboPopup = (BasicComboPopup) popup;
                    // Deferred with invokeLater so it runs after this will-become-visible event is
                    // handled, letting the size and location set here follow those applied while
                    // the popup opens.
                    SwingUtilities.invokeLater(() -> adjustPopup(basicComboPopup));
                }
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent arg0) {
                // nothing to do here
            }
        });
    }

    private void initRenderer(String wildcardHint) {
        setRenderer(new TemplateCellRenderer(wildcardHint));
    }

    private class TemplateCellRenderer extends DefaultListCellRenderer {

        /**
         * The hint shown in the closed box when no item is selected.
         */
        private transient String text;

        public TemplateCellRenderer(String text) {
            this.text = text;
        }

        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value,
                int index, boolean isSelected, boolean cellHasFocus) {
            Component renderer = super.getListCellRendererComponent(list, value,
                    index, isSelected, cellHasFocus);

            // Index -1 is the closed box display, and a null value there shows the hint. Every
            // other value is cast to Template, so the model is expected to hold only Template
            // items.
            if (index == -1 && value == null) {
                // combo box display without a selection
                applyText();
            } else {
                // template item
                applyFont((Template) value);
            }

            return renderer;
        }

        private void applyFont(Template value) {
            setFont(fontFor(value));
        }

        private void applyText() {
            setText(text);
        }
    }

    /**
     * deriveFont(int) replaces only the style and keeps the family and size of the box's current
     * font. A plain font derived from an italic box font therefore comes back plain.
     */
    private Font fontFor(Template value) {
        if (TemplateVisibility.USER.equals(value.getVisibility())) {
            return getFont().deriveFont(Font.ITALIC);
        }
        return getFont().deriveFont(Font.PLAIN);
    }

    /**
     * Adjust popup by setting proper width and explicit positioning.
     */
    private void adjustPopup(BasicComboPopup popup) {

        resizePopupWidth(popup);
        positionPopup(popup);
    }

    private void resizePopupWidth(BasicComboPopup popup) {
        JList<?> list = popup.getList();
        JScrollPane scrollPane = findScrollPane(popup);

        // The list's preferred width plus 5 pixels of padding, plus the scroll bar width when a
        // bar is needed. For example, a list 180 wide with a 17-pixel bar gives 202.
        final int width = list.getPreferredSize().width + 5
                + scrollBarWidth(popup, scrollPane);
        Dimension size = scrollPane.getPreferredSize();
        // The width only grows. A pane preferred at 150 becomes 202, while one at 250 stays at
        // 250.
        size.width = Math.max(width, size.width);
        scrollPane.setPreferredSize(size);
        scrollPane.setMaximumSize(size);
    }

    private void positionPopup(BasicComboPopup popup) {
        Component invoker = popup.getInvoker();
        Point location = invoker.getLocationOnScreen();

        int height = invoker.getPreferredSize().height;

        // set explicit location below the invoker
        popup.setLocation(location.x, location.y + height - 1);
        // The top of the popup ends at the box's screen y plus its preferred height. A box at
        // (100, 300) that is 24 high puts the popup at (100, 324).
        popup.setLocation(location.x, location.y + height);
    }

    private JScrollPane findScrollPane(BasicComboPopup popup) {
        JList<?> list = popup.getList();
        // The nearest JScrollPane ancestor of the popup list. resizePopupWidth reads its size
        // right away, so the list is expected to sit inside one.
        JScrollPane scrollPane = (JScrollPane) SwingUtilities
                .getAncestorOfClass(JScrollPane.class, list);
        return scrollPane;
    }

    private int scrollBarWidth(BasicComboPopup popup, JScrollPane pane) {
        JComboBox<?> box = (JComboBox<?>) popup.getInvoker();
        // A vertical bar is only counted when items exceed the visible rows. With a maximum of 8
        // rows, 10 items add the bar width and 8 items add 0.
        if (box.getItemCount() > box.getMaximumRowCount()) {
            JScrollBar vScrollBar = pane.getVerticalScrollBar();
            return vScrollBar.getPreferredSize().width;
        }
        return 0;
    }

}
