package com.fenvonor.security.permission;

/**
 * Provides checking for certain permissions.
 *
 * Interface defines following checks:
 * (1) does a security manager exist,
 * (2) is writing to a file allowed,
 * (3) is accessing the system clipboard allowed,
 * (4) is printing to a printer allowed.
 */
public interface PermissionChecker {

    /**
     * Implementations differ: the trusted checker answers true to every check, while the sandbox
     * checker asks the access controller.
     */
    boolean hasSecurityManager();

    boolean hasClipboardPermission();

    boolean hasPrintPermission();

    boolean hasFileWritePermission();
}
