/*
 * Registers the configurator's OK, Cancel, Defaults, Apply and favourites-checkbox actions in the
 * context-menu-configurator resource registry, and binds each of them to the one ConfiguratorPanel
 * passed to the constructor. That panel is the only state the actions share. OK applies and then
 * closes, Cancel only closes, Apply only applies, and Defaults resets the global registry and
 * manager and then reloads the panel. The checkbox action passes its selected state on to the
 * panel. Registration runs once, from the constructor, so every action exists as soon as an
 * instance is built.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.actions;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuManager;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuRegistry;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.ConfiguratorPanel;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;

public class ContextMenuConfiguratorActions {

    /**
     * Looked up once per instance; each action created in initActions is registered here under its
     * command id.
     */
    private ResourceActionRegistry resources = ResourceManager.getRegistry(ResourceKey.CONTEXT_MENU_CONFIGURATOR);
    
    ConfiguratorPanel configurator;

    /**
     * The panel is stored before initActions runs because every registered action reads this field
     * when it fires.
     */
    public ContextMenuConfiguratorActions(ConfiguratorPanel configurator) {
        super();
        this.configurator = configurator;
        initActions();
    }
    
    private void initActions() {
        resources.register(new OkAction("CMD_CONTEXT_MENU_CONFIGURATOR_OK"));
        resources.register(new CancelAction("CMD_CONTEXT_MENU_CONFIGURATOR_CANCEL"));
        resources.register(new DefaultsAction("CMD_CONTEXT_MENU_CONFIGURATOR_DEFAULT"));
        resources.register(new ApplyAction("CMD_CONTEXT_MENU_CONFIGURATOR_APPLY"));
        resources.register(new FavoritesCheckBoxAction("CMD_CONTEXT_MENU_CONFIGURATOR_CHECKBOX_FAVORITES"));
    }

    class OkAction extends ActionBase{

        OkAction(String resourceId) {
            super(resourceId);
        }

        @Override
        public void actionPerformed(ActionEvent arg0) {
            // Changes are applied while the frame is still open and only then is it closed; Cancel
            // below goes straight to closing.
            configurator.applyConfiguration();
            configurator.closeFrame();
        }
    }
    
    class CancelAction extends ActionBase{

        CancelAction(String resourceId) {
            super(resourceId);
        }

        @Override
        public void actionPerformed(ActionEvent arg0) {
        	configurator.closeFrame();
        }
    }
    
    class DefaultsAction extends ActionBase{

        DefaultsAction(String resourceId) {
            super(resourceId);
        }

        @Override
        public void actionPerformed(ActionEvent arg0) {
            // Registry and manager go back to their defaults first, so that loadConfiguration then
            // reads those defaults into the panel; repaint redraws the reloaded state.
            ContextMenuRegistry.getInstance().restore();
            ContextMenuManager.getInstance().restoreEnabled();
            configurator.loadConfiguration();
            configurator.repaint();
        }
    }
    
    class ApplyAction extends ActionBase{

        ApplyAction(String resourceId) {
            super(resourceId);
        }

        @Override
        public void actionPerformed(ActionEvent arg0) {
            configurator.applyConfiguration();
        }
    }
    
    class FavoritesCheckBoxAction extends ActionBase{

        FavoritesCheckBoxAction(String resourceId) {
            super(resourceId);
        }

        @Override
        public void actionPerformed(ActionEvent arg0) {
            // The event source is cast without a check, so this action must only be attached to a
            // JCheckBox; any other source throws ClassCastException.
            JCheckBox sourceCheckBox = (JCheckBox)arg0.getSource();
            configurator.setFavoritesChecked(sourceCheckBox.isSelected());
        }
    }
}
