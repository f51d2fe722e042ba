package com.fenvonor.jTools.configManager.main;

import javax.swing.tree.TreeNode;

/**
 * Every tree operation overridden here throws NullPointerException, so callers must never navigate
 * from, comment or extend this element.
 */
class InvalidConfigurationElement extends ConfigurationElement {

    public TreeNode getParent() {
        // do not allow InvalidConfigurationElement to have parent
        throw new NullPointerException();
    }
    public void setComment(String comment) {
        // InvalidConfigurationElement cannot have comment
        throw new NullPointerException();
    }
    public void addChild(ConfigurationElement child) {
        // InvalidConfigurationElement cannot have children
        throw new NullPointerException();
    }
}
