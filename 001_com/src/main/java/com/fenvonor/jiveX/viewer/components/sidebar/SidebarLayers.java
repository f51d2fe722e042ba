package com.fenvonor.jiveX.viewer.components.sidebar;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Component;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;

/**
 * Helper for adding SideBar components to layers
 */
public class SidebarLayers {

	/**
	 * Verbose logging
	 */
	public static final boolean VERBOSE = false;

	/**
	 * Tracing
	 */
	public static final boolean TRACE_DUMP = false;

	/**
	 * Logging enabled
	 */
	public static final boolean LOG_ENABLED = true;

	/**
	 * Logger
	 */
	public static final Logger LOG = LoggerFactory.getInstance("jx.vb.sidebar");

	/**
	 * Sides
	 */
	public static enum Side {
		/**
		 * The two sides a sidebar can be attached to.
		 */
		EAST, WEST
	}

	/**
	 * Trace hook; produces no output.
	 * @param msg Message to trace
	 * @param caller Class
	 */
	public static void trace(String msg, Class<?> caller) {
	}

	/**
	 * Prints message in a system out
	 * @param msg Message to print
	 */
	public static void printMessage(String msg) {
		// Writes straight to standard output, whatever the flags above say.
		System.out.println(msg);
	}

	/**
	 * Emit hook for trace messages; produces no output.
	 * @param msg Message to emit
	 */
	private static void emit(String msg) {
	}

	/**
	 * Emits layer component dump
	 * @param layers layers to dump
	 * @return Dump string
	 */
	public static String dumpLayers(JLayeredPane layers) {
		try {
			// A null pane gives null rather than an exception.
			if(layers == null) {
				return null;
			}

			// One line per component with its name, identity hash, layer number and visibility, so
			// separate instances with equal names can be told apart.
			String out = "Layer name = " + layers.getName() + "(@" + layers.hashCode() + "):" + "\n";

			HashMap componentMap = new HashMap();

			Vector entryVector = null;

			for(int i = 0; i < layers.getComponentCount(); i++) {
				Component comp = layers.getComponent(i);

				out += comp.getName() + " @" + comp.hashCode() + " with z = " + layers.getLayer(comp) + " (visible = " + comp.isVisible() + ")" + "\n";

				if(componentMap.get(layers.getLayer(comp)) == null) {
					entryVector = new Vector();
					componentMap.put(layers.getLayer(comp), entryVector);
				}

				((Vector)componentMap.get(layers.getLayer(comp))).add(comp);
			}

			return out;
		} catch(IllegalArgumentException e) {
			// Rethrown unchanged to the caller.
			throw unwrap(e);
		}
	}

	/**
	 * Prints a dump of the components that are formerly associated with, JLayers or JLayeredPane.
	 * @param layers JLayeredPane that needs the layers dumped.
	 */
	public static void printLayers(JLayeredPane layers) {
		// emit produces no output, but dumpLayers is still evaluated on each call.
		emit("*************************");
		emit(dumpLayers(layers));
		emit("*************************");
	}

	/**
	 * Adds a JComponent to a specific layer.
	 * @param layers JLayeredPane that holds a child JComponent.
	 * @param comp JComponenet that indicates the sub-component of the container.
	 * @param constraint Constraints that determines the size and placement of the JComponent.
	 */
	public static void addToLayer(JLayeredPane layers, JComponent comp, Object constraint) {
		try {

			// Components are compared by hashCode, and a match skips the add, so calling this
			// again with the same component leaves the pane unchanged.
			if(layers.getComponentCount() > 0) {
				// Check to see if the component has already been added.
				Component[] components = layers.getComponents();
				for(int i = 0; i < components.length; i++) {
					if(components[i].hashCode() == comp.hashCode()) {
						trace("\tComponent " + comp.getName() + " is already in layers.", null);
						return;
					}
				}
			}

			// The constraint is handed to JLayeredPane.add, which reads an Integer as the layer
			// number; revalidate lays the pane out again.
			layers.add(comp, constraint);
			layers.revalidate();

			printLayers(layers);
		} catch(IllegalArgumentException ae) {
			// An IllegalArgumentException from add is caught and only passed to trace; the caller
			// gets no signal.
			trace("Failed to add component " + comp.getName() + " to layers:\n" + ae.toString(), null);
		}
	}

	/**
	 * Returns the given exception unchanged.
	 * @param e Exception
	 * @return The same exception
	 */
	private static IllegalArgumentException unwrap(IllegalArgumentException e) {
		return e;
	}
}
