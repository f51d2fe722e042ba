/*
 * Builds and positions the popup listing new and updated studies, each as an HTML label with a
 * load button, inside one reused menu. Every build discards the previous rows and unregisters the
 * per-study actions recorded in items before fetching fresh lists from the loader. showPopup is
 * the refresh path: it acts only on an open menu and rebuilds it only while the invoker is
 * visible.
 */
package com.fenvonor.jiveX.viewer.features.studyload.ui;

import com.fenvonor.dicomTk.informationmodel.StudyNode;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.features.studyload.StudyLoader;
import com.fenvonor.jiveX.viewer.features.studyload.actions.DauCommands;
import com.fenvonor.jiveX.viewer.features.studyload.actions.LoadStudyAction;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.ui.naming.NameStack;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

class PopupMenuBuilder {

    /**
     * The nowrap span keeps each study label on one line however long it gets.
     */
    private static final String HTML_PREFIX = "<html><span style=\"white-space:nowrap;\">";
    private static final String HTML_SUFFIX = "</span></html>";
    /**
     * Fields in order: study date, time, then in bold modalities and description, then patient
     * name and, after an asterisk, birth date.
     */
    private static final String LABEL_FORMAT = "%s %s <b>%s | %s</b> (%s, *%s)";

    private StudyLoader controller;
    /**
     * Actions registered for the current rows, kept so the next build can remove them from the
     * registry.
     */
    private List<BaseAction> items;
    private JPopupMenu menu;
    private ResourceActionRegistry resources;

    PopupMenuBuilder(ResourceActionRegistry resources, StudyLoader controller) {
        this.controller = controller;
        this.resources = resources;
        this.items = new ArrayList<>();
        this.menu = new JPopupMenu();
        menu.setLayout(new CezanneBorderLayout());
        ComponentNames.nameComponent((Component) menu, "DAUPopup");
    }

    JPopupMenu getMenu() {
        return menu;
    }

    void showPopup(Component invoker) {
        // A closed menu is left closed, so refresh calls never pop it up on their own.
        if(!menu.isShowing()) return;

        menu.setVisible(false);

        if(invoker.isVisible()) {
            buildPopup(invoker);
        }
    }

    void buildPopup(Component invoker) {
        NameStack.push("DAUPopup");
        menu.removeAll();
        items.forEach(item -> resources.removeAction(item.getActionCommandKey()));
        items.clear();

        List<StudyNode> newStudies = controller.getNewStudies();
        List<StudyNode> moreDataStudies = controller.getUpdatedStudies();

        // With nothing to list, the menu stays emptied and is not shown; the name pushed above is
        // popped on this path too, keeping push and pop paired.
        if(newStudies.isEmpty() && moreDataStudies.isEmpty()) {
            NameStack.popName();
            return;
        }

        JPanel panel = new JPanel();
        ComponentNames.nameComponent((Component) panel, "Main");
        // Two columns: the first grows to take the study labels, the second holds the load
        // buttons.
        panel.setLayout(new CezanneMigLayout("", "[grow][]", ""));

        if(!newStudies.isEmpty()) {
            JLabel newStudiesCaption = new JLabel(getNewStudiesCaption());
            ComponentNames.nameComponent((Component) newStudiesCaption, DauCommands.NEW_STUDIES_POPUP_CAPTION);
            panel.add(newStudiesCaption, "span 2, wrap");

            newStudies.forEach(n -> addStudyRow(panel, n, controller::loadNewStudy, controller::isNewStudyLoaded));
        }

        if(!newStudies.isEmpty() && !moreDataStudies.isEmpty()) {
            JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);
            panel.add(separator, "span 2, wrap");
        }

        if(!moreDataStudies.isEmpty()) {
            JLabel updatedStudiesCaption = new JLabel(getUpdatedStudiesCaption());
            ComponentNames.nameComponent((Component) updatedStudiesCaption, DauCommands.UPDATED_STUDIES_POPUP_CAPTION);
            panel.add(updatedStudiesCaption, "span 2, wrap");

            moreDataStudies.forEach(n -> addStudyRow(panel, n, controller::loadUpdatedStudy, controller::isUpdatedStudyLoaded));
        }

        NameStack.popName();

        menu.add(panel);
        // The menu is first shown at the invoker's origin to read its height, then reshown with
        // that height as a negative y offset so it opens above the invoker, e.g. a 120 pixel tall
        // menu is shown at y = -120.
        menu.show(invoker, 0, 0);
        int menuHeight = menu.getPreferredSize().height;
        grayDisabledButtons(panel);
        menu.setVisible(false);
        menu.show(invoker, 0, -menuHeight);
    }

    private String getNewStudiesCaption() {
        return resources.getText(DauCommands.NEW_STUDIES_POPUP_CAPTION + ".NAME");
    }

    private String getUpdatedStudiesCaption() {
        return resources.getText(DauCommands.UPDATED_STUDIES_POPUP_CAPTION + ".NAME");
    }

    private String formatStudyLabel(StudyNode study) {
        // Missing properties fall back to bracketed placeholders, except modalities, which default
        // to empty; each value goes through HTML entity conversion before it is placed in the HTML
        // label.
        String date = StringTool.convertToHTMLAllEntities(study.getProperty("studyDate", "[no study date]"));
        String time = StringTool.convertToHTMLAllEntities(study.getProperty("studyTime", "[no study time]"));
        String modalities = StringTool.convertToHTMLAllEntities(study.getProperty("modalitiesInStudy", ""));
        String description = StringTool.convertToHTMLAllEntities(study.getProperty("studyDescription", "[no study description]"));
        String patient = StringTool.convertToHTMLAllEntities(study.getProperty("patientsName", "[unknown patient]"));
        String birthDate = StringTool.convertToHTMLAllEntities(study.getProperty("patientsBirthDate","[unknown birth date]"));

        return HTML_PREFIX
                + String.format(LABEL_FORMAT, date, time, modalities, description, patient, birthDate)
                + HTML_SUFFIX;
    }

    private void addStudyRow(JPanel panel, StudyNode study, Consumer<StudyNode> load, Predicate<StudyNode> loaded) {
        JLabel label = new JLabel(formatStudyLabel(study));
        ComponentNames.nameComponent((Component) label, study.getUID());
        // The loaded check decides whether the row's button starts enabled; the action is
        // registered and recorded in items before the button is created from its command key.
        BaseAction action = new LoadStudyAction(study, loaded, load);
        resources.addAction(action);
        items.add(action);
        JButton loadBtn = resources.createButton(action.getActionCommandKey());
        loadBtn.setIcon(PopupIcons.getLoadIcon());
        loadBtn.setText(null);
        loadBtn.setToolTipText(null);
        panel.add(label, "growx");
        // The label grows across the first column and the button ends the row, giving one row per
        // study.
        panel.add(loadBtn, "wrap");
    }

    private void grayDisabledButtons(JPanel panel) {
        // Set throbber to load in process buttons
        for (int i=0; i<panel.getComponentCount(); i++) {
            // Only direct children of the panel are inspected, and only disabled buttons change,
            // each getting a throbber sized to its own icon as the disabled icon.
            if (panel.getComponent(i) instanceof AbstractButton button) {
                if (!button.isEnabled()) {
                    button.setDisabledIcon(PopupIcons.getThrobberIcon(button.getIcon()));
                }
            }
        }
    }
}
