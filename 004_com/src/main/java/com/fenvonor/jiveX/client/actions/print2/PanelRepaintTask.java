/*
 * Runs the owning print action's curved-state step on this panel's model, with the root viewport's
 * viewing section as the source.
 */
package com.fenvonor.jiveX.client.actions.print2;

class PanelRepaintTask implements Runnable {
    final PrintPanel printPanel;

    PanelRepaintTask(PrintPanel parentComp) {
        printPanel=parentComp;
    }

    public void run() {
        printPanel.printAction.applyCurvedState(printPanel.printAction.rootComponent.getViewingSection(), printPanel.getModel());
    }
}
