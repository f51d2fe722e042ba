package com.fenvonor.integration.converter;

import java.awt.Image;
import java.io.IOException;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;

/**
 * Reads the cursor resources of the integration: values from the ResourceLoader bundle beside this
 * class, images from the class path relative to the class that asks for them.
 */
public final class ResourceLoader {

    private static final String BUNDLE = ResourceLoader.class.getName();

    private ResourceLoader() {
    }

    /**
     * @throws MissingResourceException when the bundle, the key or the image named by it is missing
     */
    public static Image load(Class<?> owner, String key) {
        String name = getString(key);
        URL url = owner.getResource(name);
        if (url == null) {
            throw new MissingResourceException("image " + name + " not found", owner.getName(), key);
        }
        try {
            return ImageIO.read(url);
        } catch (IOException e) {
            throw new MissingResourceException("image " + name + " unreadable: " + e.getMessage(), owner.getName(), key);
        }
    }

    public static int getInt(String key) {
        return Integer.parseInt(getString(key).trim());
    }

    public static String getString(String key) {
        return ResourceBundle.getBundle(BUNDLE).getString(key);
    }
}
