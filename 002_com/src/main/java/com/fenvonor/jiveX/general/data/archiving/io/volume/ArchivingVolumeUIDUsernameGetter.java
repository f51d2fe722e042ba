package com.fenvonor.jiveX.general.data.archiving.io.volume;

/**
 * Die Klasse muss implementiert werden, wenn feldspezifische Informationen zum Usernamen hinzugefuegt
 * werden sollen.
 */
public interface ArchivingVolumeUIDUsernameGetter {
    
    /**
     * Liefert den aktuellen Username.
     * <br><b>Hinweis:</b> Enthaelt der Username Großbuchstaben, so werden diese beim Speichern von den Archiving-Tools
     *        zu Kleibuchstaben gemacht!
     * @return aktueller Username
     */
    String getUsername();
    
}
