package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;

import java.awt.event.ActionEvent;
import java.util.Enumeration;

/**
 * Represents a hanging protocol by its alias and applies it on action.
 */
public class HangingProtocolAction extends CheckAction {

	private transient ModelAccessor viewer;
	private String alias;
	
	public HangingProtocolAction(String alias, ModelAccessor root) {
		super(alias);
		// The alias is both the action name and the action key.
		setActionCommandKey(alias);
		this.alias = alias;
		viewer = root;
	}
	
	/**
	 * Applies every hanging protocol whose alias matches the alias of this action.
	 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Several stored protocols may share an alias; each match is applied in turn, in the
		// store's enumeration order. A stored protocol with a null alias throws
		// NullPointerException here.
		Enumeration<HangingProtocol> enumeration = viewer.getMainAccessor().getHangingProtocol().elements();
		while (enumeration.hasMoreElements()) {
			HangingProtocol protocol = enumeration.nextElement();
			if (protocol.getAlias().equals(alias)) {
				// Hands off to the HangingProtocolAction of the actions package. The event passed
				// on is null.
				new com.fenvonor.jiveX.viewer.components.hanging.actions.HangingProtocolAction(protocol, alias, viewer)
					.actionPerformed(null);	
			}
		}
	}
	
	public String getAlias() {
		return alias;
	}
}
