/*
 * Claims a security manager is present and grants every permission, returning true from each check
 * whatever the actual environment.
 */
package com.fenvonor.security.permission.trusted;

import com.fenvonor.security.permission.PermissionChecker;

/**
 * Grants every permission.
 */
public class TrustedPermissionChecker implements PermissionChecker {


    @Override
    public boolean hasSecurityManager() {
        return true;
    }

    @Override
    public boolean hasFileWritePermission() {
        return true;
    }

    @Override
    public boolean hasClipboardPermission() {
        return true;
    }

    @Override
    public boolean hasPrintPermission() {
        return true;
    }
}
