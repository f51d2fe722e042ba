package com.fenvonor.jiveX.tools.swing;

import java.awt.Component;
import java.awt.Container;
import java.io.PrintStream;
import java.util.Vector;

/**
 * This helper class allows to iterate over all child components of the given component.
 * Attention: it's possible that an endless recourusion will occur, so you should keep an eye on the content.
 * e.g: reference a toplevel container inside one of it childs...
 */
@SuppressWarnings("rawtypes")
public class VisusComponentIterator
{
	/**
	 * This is a work queue: next() removes the head and appends that component's children, which
	 * yields breadth-first order.
	 */
	private Vector childs = new Vector();
	
	/**
	 * Takes the component which childs should be iterated
	 * @param parent
	 */
	public VisusComponentIterator( Component parent )
	{
		super();
		// The parent itself is the first component returned.
		childs.add(parent);
	}

	private void scanContainer(Container container)
	{
		Component[] childArray = container.getComponents();
		for (int i = 0; i < childArray.length; i++)
		{
			childs.add(childArray[i]);
		}
	}
	
	public boolean hasNext()
	{
		return !childs.isEmpty();
	}
	
	public Object next()
	{
		// Children are read when their container is returned, not when the iterator is created.
		// There is no visited set, so a component reachable twice is returned twice.
		Object o = childs.remove(0);
		if(o instanceof Container)
		{
			scanContainer((Container) o);
		}
		return o;
	}
	
	/**
	 * Convenience method so cast will be unneccesary.
	 * @return
	 */
	public Component nextComponent()
	{
		return (Component) next();
	}
	
	/**
	 * Convenience method. Prints the component tree, indenting each level.
	 *
	 * @param comp
	 * @param out
	 * @param indent
	 */
	public static void dumpTree(Component comp, PrintStream out, String indent)
	{
		// A null indent or a null stream falls back to an empty string and System.out.
		if(indent == null)
		{
			indent = "";
		}
		if(out == null)
		{
			out = System.out;
		}
		out.println(indent+comp);
		if(!(comp instanceof Container))
		{
			return;
		}
		// Each nesting level adds two spaces of indentation.
		indent += "  ";
		Component[] comps = ((Container)comp).getComponents();
		for(int n=0; n!=comps.length; n++)
		{
			dumpTree(comps[n], out, indent);
		}
	}
}
