/*
 * Describes a change in orientation as an action code, FLIPPED or ROTATION, plus the rotation
 * before the change. The rotation stays 0 when the one-argument constructor is used.
 */
package com.fenvonor.dicomTk.model.imagestate;

public class OrientationEvent {

    public static final int FLIPPED = 0;
    public static final int ROTATION = 1;
    private int oldRotation = 0;
    private int action;

    public OrientationEvent(int _action) {
        action = _action;
    }

    public OrientationEvent(int _action, int _oldRotation) {
        this(_action);
        oldRotation = _oldRotation;
    }

    public int getAction() { 
        return action;
    }

    public void setAction(int _action) {
        action = _action;
    }

    
    public int getOldRotation() {
    	return oldRotation;
    }
}
