/*
 * Maps a top-level context menu command to the provider that builds its submenu. Each of the seven
 * known commands gets a new provider instance on every call, and any other command, including
 * null, gives null.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.menus;

public class MenuFactory {
	public static MenuProvider forCommand(String command){
		MenuProvider menuProvider = null;
		if ("CMD_MENU_RECON".equals(command))
			menuProvider = new ReconMenu();
		else if ("CMD_MENU_CAAS".equals(command))
			menuProvider = new CaasMenu();
		else if ("CMD_MENU_TOMTEC".equals(command))
			menuProvider = new TomtecMenu();
		else if ("CMD_MENU_MORTARA".equals(command))
			menuProvider = new MortaraMenu();
		else if ("CMD_MENU_RESOLUTION".equals(command))
			menuProvider = new ResolutionMenu();
		else if ("CMD_MENU_MEDICAD".equals(command))
			menuProvider = new MedicadMenu();
		else if ("CMD_MENU_SPEECH".equals(command))
			menuProvider = new SpeechMenu();
		
		return menuProvider;
	}
	
}
