/*
 * Connects the notify toggle, the popup builder and the study loader by registering a notify
 * action whose plain click loads all studies and whose right click builds the popup over the
 * toggle. refresh and hide update the toggle first, then let the popup rebuild itself only if it
 * is already open.
 */
package com.fenvonor.jiveX.viewer.features.studyload.ui;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.viewer.features.studyload.StudyLoader;
import com.fenvonor.jiveX.viewer.features.studyload.actions.NotifyAction;

import java.awt.Component;

import javax.swing.JButton;

/**
 * This class encapsulates the Actions and UI elements for the study loading notification button.
 */
public class NotifyController {

    private NotifyButton notifyButton;
    private StudyLoader controller;
    private PopupMenuBuilder popup;

    public NotifyController(ResourceActionRegistry resources, StudyLoader controller)  {
        this(resources, controller, new NotifyButton(resources, controller), new PopupMenuBuilder(resources, controller));
    }

    /**
     * Takes the collaborators directly; the public constructor creates both from the same registry
     * and loader.
     */
    NotifyController(ResourceActionRegistry resources, StudyLoader controller, NotifyButton notifyButton, PopupMenuBuilder popup) {
        this.controller = controller;
        this.notifyButton = notifyButton;
        this.popup = popup;

        registerAction(resources);
    }

    private void registerAction(ResourceActionRegistry resources) {
        resources.addAction(new NotifyAction(
                unused -> controller.loadAllStudies(),
                unused -> popup.buildPopup(notifyButton.getToggle())));
    }

    public void refresh() {
        notifyButton.refresh();
        popup.showPopup(notifyButton.getToggle());
    }

    public void hide() {
        notifyButton.hide();
        // With the toggle now hidden, showPopup closes an open popup and does not rebuild it.
        popup.showPopup(notifyButton.getToggle());
    }

    public Component attachButton(JButton button) {
        return notifyButton.getOrCreateToggle(button);
    }
}
