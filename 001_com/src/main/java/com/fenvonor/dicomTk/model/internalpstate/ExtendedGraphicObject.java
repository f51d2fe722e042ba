package com.fenvonor.dicomTk.model.internalpstate;

/**
 * Base class for extended graphic objects.
 */
public abstract class ExtendedGraphicObject extends AbstractGraphicObject
{
}
