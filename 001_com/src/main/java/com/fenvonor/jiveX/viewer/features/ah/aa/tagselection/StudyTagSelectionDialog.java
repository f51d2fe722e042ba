/*
 * Builds an undecorated, always-on-top popup for picking study tags: an attachments area on top, a
 * row of filter fields, and a row of scrollable tag groups, all fed from one TagModel. showAt
 * places, scales and shows it, and it closes itself through hideAndDispose as soon as its window
 * loses focus. The double-click, click-selection and arrow-key handlers are created once and
 * shared by every panel that needs them, and one focus policy collects the filter fields and group
 * panels. Component names are created inside a pushed name scope that is popped again once
 * construction ends.
 */
package com.fenvonor.jiveX.viewer.features.ah.aa.tagselection;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneGridLayout;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;
import de.pixopia.cezanne.swing.CezanneTextFieldUI;
import de.pixopia.visuslaf.support.VisusLafControl;

import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.custom.ScaledScrollBar;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.ui.naming.NameStack;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GraphicsDevice;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class StudyTagSelectionDialog extends JDialog implements
        WindowFocusListener, FocusListener {

    private final transient TagModel model;
    private final transient DoubleClickAdapter attachmentHandler;
    private final transient ClickSelectionAdapter groupHandler;
    private final transient ArrowKeyAdapter keyHandler;
    private final transient ListFocusTraversalPolicy focusPolicy;

    public StudyTagSelectionDialog(TagModel model) {
        // A null owner makes the dialog a top-level window with no parent frame.
        super((Window) null);

        // push a name scope for the components created below
        NameStack.push("StudyTagSelection");
        // Named inside the pushed scope, like every component created before the finally block
        // pops it.
        ComponentNames.nameComponent((Component) this, "dialog");

        try {
            this.model = model;
            this.attachmentHandler = new DoubleClickAdapter();
            this.groupHandler = new ClickSelectionAdapter();
            this.keyHandler = new ArrowKeyAdapter();
            this.focusPolicy = new ListFocusTraversalPolicy();

            layoutComponents();
        } finally {
            // Popped in finally so a failure during layout cannot leave the scope pushed for later
            // components.
            NameStack.popName();
        }
    }

    private void layoutComponents() {
        setLayout(new CezanneMigLayout());
        // Closing only hides the window; hideAndDispose is what releases it.
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        setResizable(false);
        setAlwaysOnTop(true);
        setUndecorated(true);
        // A display without window translucency (no compositing) shows the dialog opaque.
        if (getGraphicsConfiguration().getDevice().isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.TRANSLUCENT))
            setOpacity(0.8f);
        // Losing window focus closes the dialog, see windowLostFocus.
        addWindowFocusListener(this);
        getRootPane().setWindowDecorationStyle(JRootPane.NONE);
        getContentPane().setBackground(Color.BLACK);

        add(createMainPanel(), "grow, push");

        // The policy is installed after layout, once every filter field and group panel has been
        // registered with it.
        setFocusTraversalPolicy(focusPolicy);
    }

    private JPanel createMainPanel() {
        // One column with three rows: the attachments row is fixed at 30 percent of the height,
        // filters take their preferred height, and the groups row takes what remains.
        final JPanel panel = new JPanel(new CezanneMigLayout("fill, wrap", "[]", "[30%!][][]"));
        panel.setOpaque(false);
        ComponentNames.nameComponent((Component) panel, "MainPanel");

        panel.add(createAttachmentsArea(), "grow");
        panel.add(createFiltersArea(), "grow, pushx");
        panel.add(createGroupsArea(), "grow, push");

        return panel;
    }

    private JComponent createAttachmentsArea() {
        // The panel listens to the model's attachment store and shares the double-click handler
        // with all its labels.
        final JPanel panel = new AttachmentsPanel(model.getStore(), attachmentHandler);
        ComponentNames.nameComponent((Component) panel, "AttachmentPanel");
        panel.setOpaque(false);

        final JScrollPane scrollPane = wrapInScrollPane(panel);
        ComponentNames.nameComponent((Component) scrollPane, "AttachmentPanelScroller");

        return scrollPane;
    }

    private JComponent createFiltersArea() {
        final JPanel panel = new JPanel(new CezanneGridLayout(1, 3));
        ComponentNames.nameComponent((Component) panel, "FiltersPanel");
        panel.setOpaque(false);

        // One filter field per value document, in the model's order; each field edits its document
        // directly.
        for (ValueDocument filterDoc : model.getDocuments()) {
            final JTextComponent textField = createFilterField(filterDoc);
            ComponentNames.nameComponent((Component) textField,
                    "FilterField_" + filterDoc.getCategory().getName());
            textField.setBorder(CezanneBorderFactory.createLineBorder(
                    Palette.applyBrightness(Color.DARK_GRAY), 1, true));
            textField.setOpaque(true);
            textField.setBackground(Color.BLACK);
            textField.setForeground(Palette.applyBrightness(Color.LIGHT_GRAY));
            textField.setCaretColor(Palette.applyBrightness(Color.LIGHT_GRAY));
            textField.addFocusListener(this);
            // Filter fields are registered as forward entries of the focus policy.
            focusPolicy.addForward(textField);
            panel.add(textField, "grow");
        }

        return panel;
    }

    private JTextComponent createFilterField(Document filterDoc) {
        // The field is built on the filter document, so its text is that document's content; zero
        // columns leaves the width to the layout.
        final JTextField field = new JTextField(filterDoc, null, 0);
        try {
            field.setUI(new CezanneTextFieldUI() {
                @Override
                protected void paintBackground(Graphics g) {
                    // Fills the whole field with its own background color, so the black background
                    // set by the caller is what gets painted.
                    g.setColor(field.getBackground());
                    g.fillRect(0, 0, field.getWidth(), field.getHeight());
                }
            });
        } catch (IllegalArgumentException ignore) {
            // keep the default UI
        }
        return field;
    }

    private JComponent createGroupsArea() {
        final JPanel panel = new JPanel(new CezanneGridLayout(1, 3));
        ComponentNames.nameComponent((Component) panel, "GroupsPanel");
        panel.setOpaque(false);

        for (StudyTagGroupModel groupModel : model.getRows()) {
            final TagGroupPanel groupPanel = new TagGroupPanel(groupModel, groupHandler);
            ComponentNames.nameComponent((Component) groupPanel,
                    "GroupComponent_" + groupModel.getSource().getName());
            // Arrow keys are handled on the group panel, which is why TagGroupPanel makes itself
            // focusable.
            groupPanel.addKeyListener(keyHandler);
            groupPanel.addFocusListener(this);
            // Group panels are registered as backward entries of the focus policy.
            focusPolicy.addBackward(groupPanel);

            final JScrollPane scrollPane = wrapInScrollPane(groupPanel);
            ComponentNames.nameComponent((Component) scrollPane,
                    "GroupComponentScroller_" + groupModel.getSource().getName());
            panel.add(scrollPane, "grow");
        }

        return panel;
    }

    private JScrollPane wrapInScrollPane(Component child) {
        final JScrollPane scrollPane = new JScrollPane(child);
        // Always showing the vertical bar keeps the viewport width constant whether or not content
        // overflows, and with horizontal scrolling off the content width stays bounded by the
        // viewport.
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setOpaque(false);
        scrollPane.setVerticalScrollBar(new ScaledScrollBar(JScrollBar.VERTICAL, 0, 1, 0, 1, false));

        // Recomputes the scroll step whenever the wrapped child is resized, for example after
        // labels are added or hidden.
        child.addComponentListener(new ScrollAdjustListener());

        return scrollPane;
    }

    public void showAt(Rectangle bounds, float scaleX) {
        // Size and location come from the caller's rectangle; scaling is applied before setVisible
        // so the dialog first appears already scaled.
        setSize(bounds.width, bounds.height);
        setLocation(bounds.x, bounds.y);
        applyScale(scaleX);
        setVisible(true);
    }

    public void hideAndDispose() {
        // Hidden first, then dispose releases the window's native resources.
        setVisible(false);
        dispose();
    }

    private void applyScale(float scaleX) {
        VisusLafControl.get().setLocalScale(getRootPane(), scaleX, 0, true);
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        // just being there for completeness
    }

    @Override
    public void windowLostFocus(WindowEvent e) {
        // Any focus loss, such as a click into another window, closes and disposes the dialog.
        hideAndDispose();
    }

    @Override
    public void focusGained(FocusEvent e) {
        // Highlights the focused filter field or group panel with the selection color; focusLost
        // restores dark gray.
        setBorderColor(e.getComponent(), Palette.applyBrightness(Palette.SELECTION_BACKGROUND));
    }

    @Override
    public void focusLost(FocusEvent e) {
        setBorderColor(e.getComponent(), Palette.applyBrightness(Color.DARK_GRAY));
    }

    private void setBorderColor(Component component, Color color) {
        // prefer the border of the enclosing scroll pane, if there is one
        if (component instanceof JComponent) {
            final JComponent jComponent = (JComponent) component;
            final JScrollPane scrollpane = SwingTool.getAncestorScrollPane(jComponent);
            if (scrollpane != null) {
                // Group panels sit inside scroll panes and filter fields do not, so this branch
                // applies to groups and the other to fields.
                scrollpane.setBorder(CezanneBorderFactory.createLineBorder(color));
            } else {
                jComponent.setBorder(CezanneBorderFactory.createLineBorder(color));
            }
        }
    }

    /**
     * Sets the unit scroll increment of the enclosing scroll pane to the height of one entry.
     */
    private class ScrollAdjustListener extends ComponentAdapter {

        /**
         * Extra pixels added to one entry's height for each scroll step.
         */
        private static final int EXTRA_HEIGHT = 5;
        /**
         * Step used when the view holds no components yet.
         */
        private static final int DEFAULT_INCREMENT = 1;

        @Override
        public void componentResized(ComponentEvent e) {
            // The resized component is the view wrapped in wrapInScrollPane, so its ancestor
            // scroll pane is the one created there.
            final JScrollPane scrollPane = SwingTool.getAncestorScrollPane(e.getComponent());
            final JScrollBar scrollBar = scrollPane.getVerticalScrollBar();
            final JComponent parent = (JComponent) scrollPane.getViewport().getView();
            // Example: a first label 20 pixels high gives a step of 25; an empty view gives 1.
            final int incrementValue = parent.getComponentCount() > 0
                    ? parent.getComponent(0).getHeight() + EXTRA_HEIGHT
                    : DEFAULT_INCREMENT;
            scrollBar.setUnitIncrement(incrementValue);

            // The actions are rebound on every resize so the key bindings use the current step,
            // moving the bar by that step directly.
            scrollPane.getActionMap().put("unitScrollDown", new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    scrollBar.setValue(scrollBar.getValue() + incrementValue);
                }
            });
            scrollPane.getActionMap().put("unitScrollUp", new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    scrollBar.setValue(scrollBar.getValue() - incrementValue);
                }
            });
        }
    }
}
