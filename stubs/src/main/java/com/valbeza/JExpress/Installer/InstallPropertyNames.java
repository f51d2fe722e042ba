// Stand-in for the installer framework's property names (com.valbeza.JExpress.Installer.InstallPropertyNames),
// which no registry serves: the names the project code reaches through it.
package com.valbeza.JExpress.Installer;

public interface InstallPropertyNames
{
}
