/*
 * An empty interface that declares no constants or methods, so implementing it adds nothing.
 */
package com.fenvonor.tools.awt.screen;

public interface ScreenConstants
{
}
