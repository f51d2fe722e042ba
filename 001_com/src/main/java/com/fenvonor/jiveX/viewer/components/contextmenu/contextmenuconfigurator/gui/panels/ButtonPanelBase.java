/*
 * Base for a panel that holds four button-group panels and shares the owner's transfer handler and
 * the controller with them. Subclasses fill it in initLayout. The constructor calls initLayout
 * last, so owner, context and an empty item list are already set when it runs.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.panels;

import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.ConfiguratorController;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.ConfiguratorPanel;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.TransferHandler;

public abstract class ButtonPanelBase extends JPanel {

	// Store panels
	private List<AbstractButtonPanel> items;
	private ConfiguratorPanel owner;
	private ConfiguratorController context;

	public ButtonPanelBase(ConfiguratorPanel owner, ConfiguratorController context) {
		items = new ArrayList<>();
		this.owner = owner;
		this.context = context;
		initLayout();
	}

	/**
	 * Creates one item for each index from 0 to 3 and registers each model in the controller under
	 * getButtonIds()[i], so subclasses must return at least four ids. The result is a new list,
	 * not the stored one.
	 */
	public List<AbstractButtonPanel> buildItems(ButtonPanelBase panel) {
		List<AbstractButtonPanel> items = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			AbstractButtonPanel item = createItem(panel, i);
			// Add item
			items.add(item);
			// Register the item's model under its button id in the context
			getContext().putItem(getButtonIds()[i], item.getModel());
		}
		return items;
	}

	public void setItems(List<AbstractButtonPanel> items) {
		this.items = items;
	}

	public List<AbstractButtonPanel> getItems() {
		return items;
	}

	public void addItem(AbstractButtonPanel item) {
		items.add(item);
	}

	public void removeItem(AbstractButtonPanel item) {
		items.remove(item);
	}

	protected void initLayout() {
		setLayout(new CezanneBorderLayout());
	}

	protected abstract int[] getButtonIds();

	protected abstract AbstractButtonPanel createItem(ButtonPanelBase panel, int
			i);

	@Override
	public TransferHandler getTransferHandler() {
		return owner.getTransferHandler();
	}

	public ConfiguratorController getContext() {
		return context;
	}

	/**
	 * Horizontal gap for ListButtonPanelBase's aligning flow layout.
	 */
	protected int getGap() {
		return 65;
	}
}
