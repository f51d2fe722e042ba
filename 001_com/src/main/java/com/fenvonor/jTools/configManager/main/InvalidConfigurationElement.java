/*
 * Overrides three ConfigurationElement methods so that getParent, setComment and addChild each
 * throw NullPointerException, leaving every other inherited method as it is.
 */
package com.fenvonor.jTools.configManager.main;

import javax.swing.tree.TreeNode;

class InvalidConfigurationElement extends ConfigurationElement {

	@Override
	public TreeNode getParent() {
		throw new NullPointerException();
	}

	@Override
	public void setComment(String comment) {
		throw new NullPointerException();
	}
	
	@Override
	public void addChild(ConfigurationElement child) {
		throw new NullPointerException();
	}
}
