/*
 * Action that applies the hanging protocol whose alias equals the action key. Each time it fires,
 * it scans all hanging protocols of the viewer's main accessor and runs a new
 * HangingProtocolAction for every protocol whose alias matches. Duplicate aliases therefore apply
 * several protocols in turn.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;

import java.awt.event.ActionEvent;
import java.util.Enumeration;

public class OpenProtocolAction extends ResourceAction {

    private ModelAccessor viewer;
    /**
     * The action key doubles as the alias that is compared against each protocol.
     */
    private String alias;

    public OpenProtocolAction(String key, ModelAccessor viewer) {
        super(key);
        this.setActionCommandKey(key);
        this.alias = key;
        this.viewer = viewer;
    }

    /**
     * The FunctionPanelManager that registers this action (addHangingProtocol): the action applies
     * its protocol on that manager's viewer from then on.
     */
    public void setManager(FunctionPanelManager manager) {
        this.viewer = manager.getViewer();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Enumeration enm = viewer.getMainAccessor().getHangingProtocol().elements();
        while (enm.hasMoreElements()) {
            HangingProtocol protocol = (HangingProtocol) enm.nextElement();
            if (protocol.getAlias().equals(alias)) {
                // A null event is passed, so the delegate action must not depend on its
                // ActionEvent.
                new com.fenvonor.jiveX.viewer.components.hanging.actions.HangingProtocolAction(protocol, alias, viewer).actionPerformed(null);
            }
        }
    }
}
