/*
 * Modal-free top-level dialog that hosts the context-menu configurator panel. The constructor sets
 * the title, names the dialog under a "ContextMenuConfig" entry on NameStack while the panel is
 * built, then packs and centres itself on the monitor under the mouse. Closing disposes the
 * dialog, and dispose applies the panel's changes afterwards.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui;

import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.tools.awt.screen.ScreenUtilities;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.ui.naming.NameStack;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Frame;

public class ConfigDialog extends ScalingDialog {

    private ContextMenuConfiguratorPanel panel;

    public ConfigDialog (Frame parent) {
        super(parent);

        setTitle(ResourceCache.getBundle(ResourcePath.CONTEXT_MENU_CONFIGURATOR).getResourceString("CONTEXT_MENU_CONFIGURATOR_TITLE"));

        NameStack.push("ContextMenuConfig");

        ComponentNames.nameComponent(this, "Dialog");

        panel = new ContextMenuConfiguratorPanel(this);
        add(panel);

        setDpiScaled(true);
        setScalePending(true);
        setTaskbarEnabled(true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // pack runs before the move, because centring needs the final size.
        pack();
        NameStack.popName();
        ScreenUtilities.moveToMouseMonitorCenter(this);
        setCursor(CursorFactory.getDefaultCursor());
    }

    @Override
    public void dispose() {
        // The panel's changes are applied after the window is released, and on every dispose, so
        // closing the window also applies them.
        super.dispose();
        panel.applyChanges();
    }

}
