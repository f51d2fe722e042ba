// Stand-in for the installer framework's constants (com.valbeza.JExpress.JExpressConstants), which no
// registry serves: the names the project code reaches through it.
package com.valbeza.JExpress;

public interface JExpressConstants
{
}
