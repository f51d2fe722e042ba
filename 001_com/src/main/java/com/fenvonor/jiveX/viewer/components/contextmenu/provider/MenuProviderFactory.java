package com.fenvonor.jiveX.viewer.components.contextmenu.provider;

/**
 * Factory zum Erzeugen verschiedener {@link MenuProvider} Implementierungen anhand einer Menu Id.
 */
public class MenuProviderFactory {

	/**
	 * Liefert ein {@link MenuProvider} Implementierung für eine bestimmte Menu Id.
	 *
	 * @param menuId ID des Kontextmenüs
	 * @return {@link MenuProvider} Implementierung
	 */
	public static MenuProvider forMenuId(String menuId) {
		// Stays null for a null or unknown id, so callers must check. Each id equals the submenu
		// name its provider builds. CustomMenu is never created here.
		MenuProvider result = null;

		if ("CMD_MENU_RECON".equals(menuId)) {
			result = new ReconMenu();
		} else if ("CMD_MENU_CAAS".equals(menuId)) {
			result = new CaasMenu();
		} else if ("CMD_MENU_TOMTEC".equals(menuId)) {
			result = new TomtecMenu();
		} else if ("CMD_MENU_MORTARA".equals(menuId)) {
			result = new MortaraMenu();
		} else if ("CMD_MENU_MEDICAD".equals(menuId)) {
			result = new MedicadMenu();
		} else if ("CMD_MENU_SPEECH".equals(menuId)) {
			result = new SpeechMenu();
		}
		return result;
	}
}
