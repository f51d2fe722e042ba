/*
 * Plain enum of console constants carrying no fields or methods, just names and ordinals.
 */
package com.fenvonor.jiveX.general.rmi.console;

public enum JiveXConsoleConstants {

    SI_clients_title,
    SI_CMD_COPY_CLIENT_LIST,
    SI_CMD_EXIT,
    SI_CMD_FILTER,
    SI_CMD_LOGOUT,
    SI_CMD_MESSAGE,
    SI_CMD_UPDATE_CLIENT_LIST,
    SI_EXIT_sure,
    SI_LOGOUT_sure;
}
