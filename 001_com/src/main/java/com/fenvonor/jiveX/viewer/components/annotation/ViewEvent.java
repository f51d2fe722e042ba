package com.fenvonor.jiveX.viewer.components.annotation;

/**
 * Event handled by a {@link ViewEventListener}.
 */
public class ViewEvent
{
}
