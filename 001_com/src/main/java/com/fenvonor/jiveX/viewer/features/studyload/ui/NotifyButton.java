/*
 * Manages the lazily created toggle that signals available studies, switching its icon between a
 * throbber, a notify icon and a post-load icon according to the loader's state. getOrCreateToggle
 * must be called first, since refresh and hide use the toggle and the throbber is sized from the
 * button passed there.
 */
package com.fenvonor.jiveX.viewer.features.studyload.ui;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.viewer.features.studyload.StudyLoader;
import com.fenvonor.jiveX.viewer.features.studyload.actions.DauCommands;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToggleButton;

class NotifyButton {

    private ResourceActionRegistry resources;
    private StudyLoader controller;

    private JButton button;
    private JToggleButton toggle;

    NotifyButton(ResourceActionRegistry resources, StudyLoader controller) {
        this.controller = controller;
        this.resources = resources;
    }

    private void createToggle() {
        toggle = resources.createToolToggle(DauCommands.NOTIFY);
        // Each resize of the toggle triggers a refresh, so the icon is recomputed whenever the
        // toggle's size changes.
        toggle.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                refresh();
            }
        });

        toggle.setVisible(false);
    }

    private ImageIcon pickActiveIcon() {
        if(controller.hasLoadingStudies()) {
            // The throbber is scaled to the width and height of the stored button's current icon.
            return PopupIcons.getThrobberIcon(button.getIcon());
        } else  {
            return PopupIcons.getNotifyIcon();
        }
    }

    private ImageIcon getPostLoadIcon() {
        return PopupIcons.getPostLoadIcon();
    }

    void refresh() {
        if(controller.hasStudies()) {
            toggle.setIcon(pickActiveIcon());
            if (!toggle.isVisible()) {
                toggle.setVisible(true);
            }
        } else {
            // The toggle stays visible and only switches to the post-load icon
            if (toggle.isVisible()) {
                toggle.setIcon(getPostLoadIcon());
            }
        }
    }

    void hide() {
        toggle.setVisible(false);
    }

    JToggleButton getOrCreateToggle(JButton button) {
        // Only the first call stores the button and builds the toggle; later calls return the same
        // toggle and ignore their argument.
        if(toggle == null) {
            this.button = button;
            createToggle();
        }

        return toggle;
    }

    JToggleButton getToggle() {
        return this.toggle;
    }
}
