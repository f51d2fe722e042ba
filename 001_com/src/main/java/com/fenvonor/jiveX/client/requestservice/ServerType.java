/*
 * Names the two server roles a service talks to: login and selected.
 */
package com.fenvonor.jiveX.client.requestservice;

public enum ServerType
{
	LOGIN_SERVER,
    SELECTED_SERVER
}
