package com.fenvonor.tools.control.log.deobfus;

/**
 * The deobfuscator has to deobfuscate an obfuscated class name and return
 * the original name or just the name it has received.
 */

public interface DeObfuscatorInterface {

    /**
     * Translates an obfuscated class name into the original one.
     *
     * @param obfuscatedClassName
     * @return the original class name or maybe just the original name.
     */
	String translateClassName(final String obfuscatedClassName);

}
