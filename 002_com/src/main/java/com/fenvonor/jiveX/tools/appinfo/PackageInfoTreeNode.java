/*
 * A tree node that pairs a package name with a Vector of package information, using the name as
 * the node's user object. Both lookups scan only the direct children by name.
 */
package com.fenvonor.jiveX.tools.appinfo;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

public class PackageInfoTreeNode extends DefaultMutableTreeNode {

    private String packageNodeName;

    private Vector packageInfo;

    public PackageInfoTreeNode() {
	// This no-arg constructor leaves both the user object and the name null and starts with an
	// empty Vector.
	super(null);
	packageNodeName = null;
	packageInfo = new Vector();
    }

    public PackageInfoTreeNode(String nodeName) {
	super(nodeName);
	packageNodeName = nodeName;
	packageInfo = new Vector();
    }

    public PackageInfoTreeNode(String packageNodeName, Vector packageInfo) {
	super(packageNodeName);
	this.packageNodeName = packageNodeName;
	this.packageInfo = packageInfo;
    }

    public String getPackageNodeName() {
	return packageNodeName;
    }

    public Vector getPackageInfo() {
	return packageInfo;
    }

    /**
     * Only packageNodeName changes. The user object, which DefaultMutableTreeNode.toString shows,
     * keeps the old name.
     */
    public void setNodeName(String packageNodeName) {
	this.packageNodeName = packageNodeName;
    }

    public void setPackageInfo(Vector packageInfo) {
	this.packageInfo = packageInfo;
    }

    /**
     * Returns the first direct child whose name matches, or null if none does. Every child must be
     * a PackageInfoTreeNode with a non-null name, or the cast or equals call fails.
     */
    public PackageInfoTreeNode getChild(String name) {

	PackageInfoTreeNode node;
	for (Enumeration childNodes = super.children(); childNodes.hasMoreElements();) {
	    node = (PackageInfoTreeNode) childNodes.nextElement();
	    if (node.getPackageNodeName().equals(name))
		return node;
	}
	return null;
    }

    /**
     * Gives the same answer as getChild(nodeName) != null, with the same rules for children.
     */
    public boolean hasNode(String nodeName) {

	PackageInfoTreeNode node;

	for (Enumeration childNodes = super.children(); childNodes.hasMoreElements();) {
	    node = (PackageInfoTreeNode) childNodes.nextElement();
	    if (node.getPackageNodeName().equals(nodeName))
		return true;
	}
	return false;
    }
}
