// Stand-in for the Cezanne look-and-feel toolkit under its older name (de.centigrade.*), which no registry serves: hands on to the de.pixopia stand-in of the same toolkit (icons drawn with java.awt).
package de.centigrade.cezanne.lib.icon;

/**
 * The de.pixopia icon source under the older name: supplies the images of a {@link DynamicIconFactory}.
 */
public interface DynamicIconSource extends de.pixopia.cezanne.lib.icon.DynamicIconSource
{
}
