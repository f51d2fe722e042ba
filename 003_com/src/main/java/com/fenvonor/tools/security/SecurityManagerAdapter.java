package com.fenvonor.tools.security;

import java.security.Permission;

/**
 * Security manager that hands every check on to the security manager it wraps, so subclasses
 * can override single checks (e.g. checkExit) and keep the rest as they were. Without a wrapped
 * manager every check passes, as when no security manager is installed.
 */
@SuppressWarnings("removal")
public class SecurityManagerAdapter extends SecurityManager {

	private final SecurityManager securityManager;

	/**
	 * @param securityManager the manager to delegate to, may be null
	 */
	public SecurityManagerAdapter(SecurityManager securityManager) {
		this.securityManager = securityManager;
	}

	@Override
	public void checkPermission(Permission perm) {
		if (securityManager != null) {
			securityManager.checkPermission(perm);
		}
	}

	@Override
	public void checkPermission(Permission perm, Object context) {
		if (securityManager != null) {
			securityManager.checkPermission(perm, context);
		}
	}

	@Override
	public void checkExit(int status) {
		if (securityManager != null) {
			securityManager.checkExit(status);
		}
	}
}
