/*
 * Holds Windows registry key paths and an environment value name as shared string constants for
 * the installer.
 */
package com.fenvonor.jiveX.installer;

public
interface  WindowsRegistryConst
{
  public  final  static  String HKLM_SYSTEM_SESSION_MGR = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager";

  public  final  static  String HKCU                    = "HKEY_CURRENT_USER";

  final  static  String NT_ENVIRONMENT = "Environment"; //$NON-NLS-1$

  }
