/*
 * Dialog that hosts a ConfiguratorPanel, titled from the configurator resource bundle, sized by
 * pack and centred on the monitor under the mouse. Disposing it also runs the panel's cleanup,
 * which writes settings back and removes listeners.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui;

import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.tools.awt.screen.ScreenUtilities;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.ResourceRegistry;

import java.awt.Frame;

import javax.swing.WindowConstants;

public class ConfiguratorFrame extends ScalingDialog {
    private ConfiguratorPanel contentPanel;

    public ConfiguratorFrame(Frame parent) {
        super(parent);
        setTitle(
                ResourceRegistry.getBundle(ResourceKey.CONTEXT_MENU_CONFIGURATOR)
                        .getResourceString("CONTEXT_MENU_CONFIGURATOR_TITLE"));
        contentPanel = new ConfiguratorPanel(this);
        add(contentPanel);
        setDpiScaled(true);
        setScalePending(true);
        setTaskbarEnabled(true);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // pack must come first so that the centring below uses the final size.
        pack();
        ScreenUtilities.moveToMouseMonitorCenter(this);
        setCursor(CursorFactory.getDefaultCursor());
    }

    @Override
    public void dispose() {
        super.dispose();
        // Runs on every dispose call, after the window is released.
        contentPanel.cleanup();
    }
}
