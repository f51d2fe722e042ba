/*
 * Shows one spatial registration as a Swing panel: a details row, the registration icon and a
 * comment text area that can be edited. The details row holds the content creator name, local or
 * server type, z position, date and time. The comment area's editable flag is the only edit state:
 * isEditing reads it, and updateEditMode sets it along with the area's colours and the toggle
 * button. The button's action and EditKeyListener switch that state and fire the
 * ACTION_EDIT_REGISTRATION_* property changes. The colour setters do nothing while editing, so the
 * editing look stays. The constructor assigns registration, the icon and the button before
 * buildLayout, because the factories read them.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.registration.SpatialRegistrationIOD;
import com.fenvonor.dicomTk.registration2.SpatialRegistrationModule;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.viewer.components.registration.RegistrationConstants;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatCache;
import com.fenvonor.tools.util.resource.BundleResource;
import com.fenvonor.tools.util.resource.IconLoader;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.layout.CezanneGridBagLayout;
import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.text.DefaultCaret;

/**
 * Image Registration
 */
public class RegistrationEditPanel extends DirtyAwarePanel implements RegistrationConstants {
    
    /**
     * The labels and the initial comment are read from this; the colour overrides check it for
     * null because they can run before the constructor assigns it.
     */
    private final SpatialRegistrationIOD registration;

    /**
     * Read once at class load from the system property com.fenvonor.ui.language, falling back to
     * "de", and shared by both formatters.
     */
    private static Locale locale = new Locale(System.getProperty("com.fenvonor.ui.language", "de"));

    private static final SyncSimpleDateFormat dateFormat = SyncSimpleDateFormatCache.getInstance("yyyy-MM-dd", locale);

    private static final SyncSimpleDateFormat timeFormat = SyncSimpleDateFormatCache.getInstance("HH:mm", locale);

    private DirtyAwarePanel detailsPanel;

    private JTextArea commentArea;

    private BundleResource viewerResources;

    private BundleResource imageRegistrationResources;

    /**
     * Starts empty. The constructor fills it with the registration icon or replaces it with the
     * "noimage" icon, and buildLayout then sizes the icon panel from it.
     */
    public ImageIcon imageIcon = new ImageIcon();

    private JPanel imagePanel;

    private JToggleButton editButton;

    /**
     * Gates setEditing, and is read once at layout time to decide whether the edit button appears.
     * Changing it later does not add or remove the button.
     */
    private boolean editEnabled;

    public RegistrationEditPanel(ResourceActionRegistry actionRegistry, SpatialRegistrationIOD registration, boolean edit) {
        setFocusable(false);
        this.registration = registration;
        this.editEnabled = edit;
        viewerResources = new BundleResource("com.fenvonor.resources.jiveX.viewer.ViewerBeanResources");
        imageRegistrationResources = new BundleResource(
                "com.fenvonor.jiveX.viewer.components.function.imageregistration.resources.ImageRegistrationResources");

        IconLoader iconLoader = new IconLoader(viewerResources);

        SpatialRegistrationModule registrationData = registration.getRegistrationData();
        // The registration icon is used only when an icon image sequence exists and an image can
        // be built from it. Otherwise the viewer's "noimage" icon is used, and the cast expects
        // the loader to return an ImageIcon.
        if (registrationData.hasIconImageSequence() && RegistrationUtilities.createRegistrationIcon(registrationData) != null) {
            imageIcon.setImage(RegistrationUtilities.createRegistrationIcon(registrationData));
        } else {
            imageIcon = (ImageIcon) iconLoader.getIcon("noimage");
        }
        // A click switches edit mode to the button's new selection through setEditing. It then
        // fires ACTION_EDIT_REGISTRATION_FINISHED from !selected to selected, so pressing the
        // button in goes from false to true.
        actionRegistry.registerAction(new ResourceAction("ICON_ADMIN_DIALOG_EDIT") {

            @Override
            public void actionPerformed(ActionEvent event) {
                boolean selected = ((JToggleButton) event.getSource()).isSelected();
                RegistrationEditPanel.this.setEditing(selected);
                firePropertyChange("ACTION_EDIT_REGISTRATION_FINISHED", !selected, selected);
            }
        });
        // Fetched by the same key as the action just registered. It is made unfocusable so that
        // clicking it cannot take focus.
        editButton = actionRegistry.getToggleButton("ICON_ADMIN_DIALOG_EDIT");
        editButton.setFocusable(false);
        setDoubleBuffered(true);
        buildLayout();
    }

    private void buildLayout() {
        setLayout(new CezanneGridBagLayout());

        JLabel iconLabel = new JLabel(imageIcon);
        iconLabel.setBackground(Color.black);

        JPanel iconPanel = new JPanel(new CezanneMigLayout("center"));
        iconPanel.setBackground(Color.black);
        // The width is fixed at 128 and the height is the icon height but at least 64, so a
        // 40-pixel icon gives 64 and a 100-pixel icon gives 100.
        iconPanel.setPreferredSize(new Dimension(128, Math.max(64, imageIcon.getIconHeight())));
        iconPanel.add(iconLabel, "dock north");
        iconPanel.setBorder(CezanneBorderFactory.createMatteBorder(1, 1, 1, 1, Color.GRAY));

        imagePanel = new JPanel(new CezanneMigLayout("center, fill"));
        imagePanel.add(iconPanel, "dock west, aligny top");
        imagePanel.add(createCommentPanel(), "grow");

        // The details row spans two grid columns in row 0, with the icon-and-comment panel below
        // it in row 1. Both stretch horizontally only.
        add(getDetailsPanel(), createDefaultConstraints(0, 0, 2, 1, 1, 1, GridBagConstraints.HORIZONTAL));
        add(imagePanel, createDefaultConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL));
    }

    /**
     * Built once and cached by buildLayout's call; setDetailsBackground and setDetailsForeground
     * rely on it existing.
     */
    private DirtyAwarePanel getDetailsPanel() {
        if (detailsPanel == null) {
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.gridy = 0;
            // With gridx RELATIVE and a shared gridy, the nine components below fill columns 0 to
            // 8 in the order they are added. The nine are five labels and four separators.
            constraints.gridx = GridBagConstraints.RELATIVE;
            constraints.insets = new Insets(0, 2, 2, 0);

            detailsPanel = new DirtyAwarePanel(new CezanneGridBagLayout());
            detailsPanel.setOpaque(false);

            detailsPanel.add(createPatientNameLabel(), constraints);
            detailsPanel.add(createSeparatorLabel(), constraints);
            detailsPanel.add(createRegistrationTypeLabel(), constraints);
            detailsPanel.add(createSeparatorLabel(), constraints);
            detailsPanel.add(createPositionLabel(), constraints);
            detailsPanel.add(createSeparatorLabel(), constraints);
            detailsPanel.add(createDateLabel(), constraints);
            detailsPanel.add(createSeparatorLabel(), constraints);
            detailsPanel.add(createTimeLabel(), constraints);

            JLabel blank = new JLabel(" ");
            // This is the only component with weightx, so it takes all spare width and keeps the
            // nine labels packed at the left.
            detailsPanel.add(blank, createDefaultConstraints(9, 0, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL));
        }
        return detailsPanel;
    }

    private JLabel createRegistrationTypeLabel() {
        String regType = null;
        if (registration.isUnregistered()) {
            regType = imageRegistrationResources.getResourceString("LABEL_SERVER_REG");
        } else {
            regType = imageRegistrationResources.getResourceString("LABEL_LOCAL_REG");
        }

        return new JLabel(regType);
    }

    private JLabel createPatientNameLabel() {
        String name = registration.getRegistrationData().getContentCreatorNameAsString();
        return new JLabel(name);
    }

    private JLabel createDateLabel() {
        Date date = registration.getRegistrationData().getContentDate();
        String formattedDate = dateFormat.format(date);
        return new JLabel(formattedDate);
    }

    private JLabel createTimeLabel() {
        Date date = registration.getRegistrationData().getContentTime();
        String formattedTime = timeFormat.format(date);
        return new JLabel(formattedTime);
    }

    private JLabel createPositionLabel() {
        String currentPosition = "n/a";
        if (registration.isUnregistered()) {
            currentPosition = "n/a";
        } else {
            // z component of the registration's image position, truncated to two decimals
            double anchorPos = registration.getImagePosition()[2];
            // The int cast truncates toward zero rather than rounding: 12.347 gives 1234.7, then
            // 1234 and "12.34 mm". Likewise -5.678 gives -567.8, then -567 and "-5.67 mm".
            anchorPos = (int) (anchorPos * 100) / 100.0d;
            currentPosition = anchorPos + " mm";
        }
        return new JLabel(currentPosition);
    }

    /**
     * In edit mode the comment area gets a white background, with black as its text colour, and
     * the caret goes to the end of any existing text. The toggle button is kept in
     * step even when the change comes from the key listener.
     */
    void updateEditMode(boolean editing) {
        if (editing) {
            JTextArea area = getCommentArea();
            area.setEditable(editing);
            // Focus moves here so that Enter and Escape, handled by EditKeyListener on this area,
            // reach it at once.
            area.requestFocus();
            area.selectAll();

            // A fresh caret is installed and then placed after the last character, so typing
            // appends. The length check skips empty text.
            area.setCaret(new DefaultCaret());

            if (area.getText().length() > 0) {
                area.setCaretPosition(area.getText().length());
            }

            getCommentArea().setBackground(Color.white);
            getCommentArea().setForeground(Color.black);
            // setSelected fires no ActionEvent, so the registered edit action does not run again.
            editButton.setSelected(editing);
        } else {
            getCommentArea().setEditable(editing);
            // Leaving edit mode gives the area this panel's own colours back.
            getCommentArea().setBackground(getBackground());
            getCommentArea().setForeground(getForeground());
            editButton.setSelected(editing);

        }
    }

    private JLabel createSeparatorLabel() {
        return new JLabel(" | ");
    }

    /**
     * The edit button is docked east only for a registered entry, and only when editing was
     * enabled at construction.
     */
    private JPanel createCommentPanel() {
        JPanel pan = new JPanel(new CezanneMigLayout("center, fill"));
        pan.setBorder(CezanneBorderFactory.createMatteBorder(1, 1, 1, 1, Color.GRAY));
        pan.setOpaque(false);

        JPanel panCom = new JPanel(new CezanneMigLayout("center, fill"));
        panCom.setOpaque(false);

        JScrollPane scrollPane = new JScrollPane(getCommentArea());
        scrollPane.setAutoscrolls(true);
        panCom.add(scrollPane, "grow");

        if (!registration.isUnregistered() && editEnabled) {
            JPanel panEdit = new JPanel(new CezanneMigLayout("center, insets 0, gap 0"));
            panEdit.setOpaque(false);
            panEdit.add(editButton);
            panCom.add(panEdit, "grow 0, dock east, aligny top");
        }
        pan.add(panCom, "grow");

        return pan;
    }

    /**
     * Ignored while editing or before registration is assigned. Otherwise the colour reaches this
     * panel and its direct children only.
     */
    @Override
    public void setForeground(Color fg) {
        if (!isEditing() && registration != null) {
            super.setForeground(fg);
            for (int i = 0; i < getComponentCount(); i++) {
                getComponent(i).setForeground(fg);
            }
        }
    }

    /**
     * Does nothing while editing. Otherwise it puts color.brighter() on the details panel and on
     * each of its labels.
     */
    public void setDetailsBackground(Color color) {
        if (!isEditing()) {
            detailsPanel.setBackground(color.brighter());
            for (int i = 0; i < detailsPanel.getComponentCount(); i++) {
                Component comp = detailsPanel.getComponent(i);
                if (comp.equals(getCommentArea()) && isEditing()) {
                    continue;
                } else {
                    comp.setBackground(color.brighter());
                }
            }
        }
    }

    /**
     * Follows the same rule as setDetailsBackground, but uses the colour unchanged.
     */
    public void setDetailsForeground(Color color) {
        if (!isEditing()) {
            detailsPanel.setForeground(color);
            for (int i = 0; i < detailsPanel.getComponentCount(); i++) {
                Component comp = detailsPanel.getComponent(i);
                if (comp.equals(getCommentArea()) && isEditing()) {
                    continue;
                } else {
                    comp.setForeground(color);
                }
            }
        }
    }

    public String getComment() {
        return getCommentArea().getText();
    }

    /**
     * Created on first use and reused after that, so registration must already be set.
     */
    public JTextArea getCommentArea() {
        if (commentArea == null) {
            commentArea = new JTextArea();
            commentArea.setLineWrap(true);
            commentArea.setEditable(false);
            commentArea.setBorder(null);
            // Listening on this area means Enter and Escape act only while it has keyboard focus.
            commentArea.addKeyListener(new EditKeyListener(this));

            String comment = "";
            // An unregistered entry gets a fixed server text; otherwise the content description is
            // used. An InvalidDataException leaves the text empty, and so does a null description,
            // because setText treats null as no text.
            if (registration.isUnregistered()) {
                comment = "Full Study (Server)";
            } else {
                try {
                    comment = registration.getRegistrationData().getContentDescription();
                } catch (InvalidDataException e) {
                    // keep the empty comment
                }
            }

            commentArea.setText(comment);

        }

        return commentArea;
    }

    /**
     * False when there is no registration, and in that case the area is not created.
     */
    public boolean isEditing() {
        boolean editing = false;
        if (registration != null) {
            editing = getCommentArea().isEditable();
        }
        return editing;
    }

    /**
     * When editing is not enabled, every request, true included, ends by leaving edit mode.
     */
    public void setEditing(boolean isEditing) {
        if (editEnabled) {
            updateEditMode(isEditing);
        } else {
            updateEditMode(false);
        }
    }

    public void setEditEnabled(boolean editEnabled) {
        this.editEnabled = editEnabled;
    }

    /**
     * Skips the editing check, so a call during editing overrides the white editing background;
     * setCommentForeground behaves the same way.
     */
    public void setCommentBackground(Color color) {
        getCommentArea().setBackground(color);
    }

    public void setCommentForeground(Color color) {
        getCommentArea().setForeground(color);
    }

    /**
     * Uses the same guards as setForeground. The comment area nested deeper is also set directly.
     * The imagePanel check covers calls made before buildLayout creates it.
     */
    @Override
    public void setBackground(Color bg) {
        if (!isEditing() && registration != null) {
            super.setBackground(bg);
            for (int i = 0; i < getComponentCount(); i++) {
                getComponent(i).setBackground(bg);
            }

            getCommentArea().setBackground(bg);
            if (null != imagePanel) {
                imagePanel.setBackground(bg);
            }
        }
    }

    /**
     * Builds new centre-anchored constraints from the given cell, span, weights, fill and insets.
     */
    private GridBagConstraints createConstraints(int x, int y, int width, int height, double weightx, double weighty, int fill, Insets insets) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = width;
        constraints.gridheight = height;
        constraints.weightx = weightx;
        constraints.weighty = weighty;
        constraints.fill = fill;
        constraints.insets = insets;
        return constraints;
    }

    private GridBagConstraints createDefaultConstraints(int x, int y, int width, int height, double weightx, double weighty, int fill) {
        return createConstraints(x, y, width, height, weightx, weighty, fill, new Insets(0, 0, 0, 0));
    }
}
