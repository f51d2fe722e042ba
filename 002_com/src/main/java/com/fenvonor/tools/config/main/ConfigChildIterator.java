package com.fenvonor.tools.config.main;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;

import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

/**
 * Iterator class for ConfigurationElements. Matches all direkt children and
 * transverses all childs.
 */
public class ConfigChildIterator implements Iterator<ConfigurationElement> {

	/**
	 * Elements ready to be returned. Being a stack, the last child pushed comes out first, giving
	 * depth-first order.
	 */
	private final Stack<ConfigurationElement> childStack = new Stack<ConfigurationElement>();

	/**
	 * Children the filter rejected. Their own children are still searched, on demand from hasNext.
	 */
	private final Stack<ConfigurationElement> scanStack = new Stack<ConfigurationElement>();

	private ConfigurationElementFilterInterface filter;

	/**
	 * Creates a new ConfigChildIterator  with all ConfigurationElements it finds.
	 *
	 */
	public ConfigChildIterator(ConfigurationElement conf) {
		fillStack(conf);
	}

	/**
	 * Initalizes the iterator and loads the filter struct with the given
	 * ConfigurationElementFilterInterface instance.
	 *
	 * @param conf   Configuration element to start with.
	 * @param filter Filter interface implementation.
	 */
	public ConfigChildIterator(ConfigurationElement conf,
			ConfigurationElementFilterInterface filter) {
		// Must be set before fillStack, which picks its branch by filter.
		this.filter = filter;
		fillStack(conf);
	}

	/**
	 * Transverses the given configuration element and it's childs.
	 *
	 * @param conf
	 */
	private void fillStack(ConfigurationElement conf) {
		if (filter == null) { // no filter, add all
			childStack.addAll(conf.getAllChildren());
		} else { // filter, use it
			Vector<ConfigurationElement> childs = conf.getAllChildren();
			for (Iterator<ConfigurationElement> it = childs.iterator(); it
					.hasNext();) {
				ConfigurationElement c = it.next();
				if (filter.accept(c)) {
					childStack.push(c);
				} else {
					// not matching, check all children
					scanStack.push(c);
				}
			}
		}
	}

	/**
	 * Checks if there are more elements to iterate over.
	 */
	@Override
	public boolean hasNext() {
		// scan for matching childs if none are available
		while (childStack.isEmpty() && !scanStack.isEmpty()) {
			fillStack(scanStack.pop());
		}
		return !childStack.isEmpty();
	}

	/**
	 * Gets the next element.
	 */
	@Override
	public ConfigurationElement next() {
		// next never expands scanStack, so without a prior hasNext it can return null while
		// matches remain below rejected elements.
		if (childStack.isEmpty()) {
			return null;
		}

		ConfigurationElement child = childStack.pop();
		// Children of the returned element are queued, so the whole subtree below conf is visited;
		// conf itself is never returned.
		fillStack(child);
		return child;
	}

	/**
	 * Removes an element.
	 */
	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

}
