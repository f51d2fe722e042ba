package com.fenvonor.jiveX.tools.swing;

import java.awt.Component;
import java.awt.Container;
import java.io.PrintStream;
import java.util.Vector;

/**
 * Use it to walk over all children of a {@link Component}'s hierarchy.
 * <p>
 * Returns the top-most component first.
 * </p>
 */
public class ComponentWalker
{
	/**
	 * Queue of components still to return: nextNode takes from the front and appends children at
	 * the back, so the walk is breadth-first, the top component, then its children, then
	 * grandchildren.
	 */
	private Vector pending = new Vector();
	
	/**
	 * Creates a walker over the hierarchy with top-most component <code>component</code>.
	 * @param component the interface hierarchy's top-most {@link Component}
	 */
	public ComponentWalker(Component component)
	{
		this.pending.addElement(component);
	}
	
	private void addChildren(Container comp)
	{
		Component[] children = comp.getComponents();
		
		for (int i=0; i<children.length; i++)
			this.pending.addElement(children[i]);
	}
	
	public boolean hasNext()
	{
		return !this.pending.isEmpty();
	}
	
	/**
	 * Returns the next child component of this components in the hierarchy.
	 * @return the next child component of this components
	 */
	public Object nextNode()
	{
		// Throws ArrayIndexOutOfBoundsException when the queue is empty, so check hasNext first.
		Object o = this.pending.remove(0);
		
		if (o instanceof Container)
			addChildren((Container)o);
		
		return o;
	}
	
	/**
	 * Returns the next child component of this components in the hierarchy.
	 * @return the next child component of this components
	 */
	public Component next()
	{
		// The constructor argument is returned unchanged by the first call, so if it is null this
		// returns null once.
		return (Component)nextNode();
	}
	
	/**
	 * Prints the component hierarchy with top-most component in the hierarchy <code>comp</code>.
	 * With this method the hierarchy's structure can be visualized.
	 * @param comp the top-most component in the hierachy to print out
	 * @param stream the output stream to print on
	 * @param prefix with each level two spaces are added to the prefix before the component's description in the stream
	 */
	public static void dump(Component comp, PrintStream stream, String prefix)
	{
		if (prefix == null)
			prefix = "";
			
		if (stream == null)
			stream = System.out;
		
		stream.println(prefix + comp);
		
		if (!(comp instanceof Container))
			return;
		
		// Each level adds two spaces, e.g. prefix "" gives children "  " and grandchildren "    ";
		// unlike the walker this prints depth-first.
		StringBuffer sb = new StringBuffer(prefix);
		sb.append("  ");
		String new_prefix = sb.toString();
		
		Component[] children = ((Container)comp).getComponents();
		
		for (int i=0; i!=children.length; ++i)
			dump(children[i], stream, new_prefix);
	}
}
