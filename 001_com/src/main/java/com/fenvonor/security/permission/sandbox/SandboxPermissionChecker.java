/*
 * Answers permission questions through the access controller, and treats a missing security
 * manager as granting file writing and clipboard access. Printing is always reported as allowed.
 */
package com.fenvonor.security.permission.sandbox;

import com.fenvonor.security.permission.PermissionChecker;

import java.awt.AWTPermission;
import java.io.FilePermission;
import java.security.AccessControlException;
import java.security.AccessController;

/**
 * Checks permissions via the access controller and the security manager.
 */
public class SandboxPermissionChecker implements PermissionChecker {

    @Override
    public boolean hasSecurityManager() {
        return System.getSecurityManager() != null;
    }

    @Override
    public boolean hasFileWritePermission() {
        boolean allowed;

        FilePermission filePermission = new FilePermission("<<ALL FILES>>", "write");
        try {
            AccessController.checkPermission(filePermission);
            allowed = true;
        } catch (AccessControlException e) {
            allowed = false;
        }
        // With no security manager the result is true even if the access controller denied the
        // check; otherwise it follows the check. The <<ALL FILES>> name makes the check cover
        // writing to every file.
        return allowed || !hasSecurityManager();
    }

    @Override
    public boolean hasClipboardPermission() {
        boolean allowed;

        AWTPermission clipboardPermission = new AWTPermission("systemClipboard");
        try {
            AccessController.checkPermission(clipboardPermission);
            allowed = true;
        } catch (SecurityException e) {
            allowed = false;
        }
        // Follows the same rule as file writing, applied to the systemClipboard permission.
        return allowed || !hasSecurityManager();
    }

    @Override
    public boolean hasPrintPermission() {
        return true;
    }

}
