/*
 * Lazily creates one SharedInstance on the first getInstance call and returns that same object
 * afterwards.
 */
package com.fenvonor.jiveX.viewer.mpr.view;

public class SharedInstance {
    private static SharedInstance instance;

    public static SharedInstance getInstance() {
        if (instance == null) {
            instance = new SharedInstance();
        }

        return instance;
    }
}
