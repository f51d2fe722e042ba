package com.fenvonor.security.permission;

import com.fenvonor.security.permission.sandbox.SandboxPermissionChecker;
import com.fenvonor.security.permission.trusted.TrustedPermissionChecker;

import java.security.AllPermission;

/**
 * Exposes a PermissionChecker based on the available JNLP services and
 * the installed security manager.
 */
public class PermissionManager {

    /**
     * Created lazily on the first getChecker call and kept from then on. Access is not
     * synchronized, so concurrent first calls may each create one.
     */
    private static PermissionChecker checker = null;

    /**
     * Get checker instance.
     *
     * If the JNLP service manager is available, the TrustedPermissionChecker
     * is used, which grants everything; if all permissions are granted, the
     * SandboxPermissionChecker is used instead, which asks the security manager.
     * Without the JNLP service manager the SandboxPermissionChecker is used.
     *
     * @return the permission checker
     */
    public static PermissionChecker getChecker() {
        if (checker == null) {
            try {
                // This only probes whether the JNLP classes are on the class path. Any failure,
                // including ClassNotFoundException, leads to the sandbox checker.
                Class.forName("javax.jnlp.ServiceManager");
                checker = new TrustedPermissionChecker();
                // When the security manager grants AllPermission, or no security manager is
                // installed, the trusted checker is replaced by the sandbox checker.
                if (hasAllPermission()) {
                    checker = new SandboxPermissionChecker();
                }
            } catch (Exception e) {
                checker = new SandboxPermissionChecker();
            }
        }
        return checker;
    }
    
    private static boolean hasAllPermission() {
        boolean ok = true;
        // Without a security manager every permission counts as granted, so this returns true.
        if (System.getSecurityManager() != null) {
            try {
                AllPermission allPermission = new AllPermission();
                System.getSecurityManager().checkPermission(allPermission);
            } catch (Exception e) {
                ok = false;
            }
        }
        return ok;
    }
    
}
