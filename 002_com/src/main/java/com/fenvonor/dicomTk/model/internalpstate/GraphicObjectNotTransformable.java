/*
 * Abstract subclass of GraphicObject that declares no members.
 */
package com.fenvonor.dicomTk.model.internalpstate;

public abstract class GraphicObjectNotTransformable extends GraphicObject {
}
