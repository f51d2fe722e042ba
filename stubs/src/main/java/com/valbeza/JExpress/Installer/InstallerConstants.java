// Stand-in for the installer framework's constants (com.valbeza.JExpress.Installer.InstallerConstants),
// which no registry serves: the names the project code reaches through it.
package com.valbeza.JExpress.Installer;

public interface InstallerConstants
{
}
