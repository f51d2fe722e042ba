/*
 * Declares the shared contract for the component factories: a catalogue of styles, a value holder
 * for what a component needs, and two operations. Each ComponentStyle names a ComponentType and
 * says whether a component shows text, a regular icon or a small icon. LabelFactory reads these
 * flags in configure to decide which resources to apply. ComponentSpec carries the resource key,
 * the action, the icon resource manager and optional format arguments from the creating method
 * into configure. create builds a component from a key, an action, a style and an extra argument,
 * while configure fills an existing component from a spec.
 */
package com.fenvonor.jiveX.tools.resources.factories;

import java.awt.Component;

import javax.swing.JComponent;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.tools.util.resource.IconResourceManager;

public interface ComponentFactory {

	/**
	 * Coarse component kind that each style points back to; several styles share one type.
	 */
	public enum ComponentType {
		BUTTON, CHECKBOX, COMBOBOX, LABEL, MENU, MULTILINELABEL, PANEL, TABBED_PANE, TEXTFIELD, VISUSINPUTFIELD;
	}

	/**
	 * Constant arguments come in the order text, icon, small icon, type, which differs from the
	 * order the fields are declared in. For example, BUTTON_ICON(false, true, false, BUTTON) shows
	 * an icon but no text. TOGGLEBUTTON_SMALLICON_TEXT(true, false, true, BUTTON) shows text with
	 * a small icon, while hasIcon returns false.
	 */
	public enum ComponentStyle {
		BUTTON_TEXT(true, false, false, ComponentType.BUTTON),
		BUTTON_ICON(false, true, false, ComponentType.BUTTON),
		BUTTON_ICON_TEXT(true, true, false, ComponentType.BUTTON),
		BUTTON_SMALLICON(false, true, true, ComponentType.BUTTON),

		TOGGLEBUTTON_ICON_TEXT(true, true, false, ComponentType.BUTTON),
		TOGGLEBUTTON_TEXT(true, false, false, ComponentType.BUTTON),
		TOGGLEBUTTON_ICON(false, true, false, ComponentType.BUTTON),
		TOGGLEBUTTON_SMALLICON_TEXT(true, false, true, ComponentType.BUTTON),
		TOGGLEBUTTON_SMALLICON(false, false, true, ComponentType.BUTTON),

		RIGHTCLICKTOGGLEBUTTON_ICON(false, true, false, ComponentType.BUTTON),

		BORDERLESSBUTTON_ICON(false, true, false, ComponentType.BUTTON),
		BORDERLESSBUTTON_SMALLICON(false, true, true, ComponentType.BUTTON),

		ANNOTATIONBUTTON_ICON(false, true, false, ComponentType.BUTTON),
		EVENT_CONTROLLABLE_BUTTON_ICON(false, true, false, ComponentType.BUTTON),

		TOGGLEPOPUPBUTTON_LEFT_ICON(false, true, false, ComponentType.BUTTON),

		POPUPBUTTON_LEFT_ICON(false, true, false, ComponentType.BUTTON),
		POPUPBUTTON_RIGHT_ICON(false, true, false, ComponentType.BUTTON),

		JIDE_MULTIFUNCTIONBUTTON(false, true, false, ComponentType.BUTTON),
		MULTIFUNCTIONBUTTON_ICONS_TEXT (true, true, false, ComponentType.BUTTON),
		MULTIFUNCTIONBUTTON_ICONS (false, true, false, ComponentType.BUTTON),
		MULTIFUNCTIONBUTTON_CHECKBOXES (true, true, false, ComponentType.BUTTON),
		MULTIFUNCTIONBUTTON_ICONS_STATIC(false, true, false, ComponentType.BUTTON),

		RADIOBUTTON(true, false, false, ComponentType.BUTTON),

		MENU_ICON_TEXT(true, true, false, ComponentType.MENU),

		MENUITEM_ICON_TEXT(true, true, false, ComponentType.MENU),
		MENUITEM_SMALLICON_TEXT(true, false, true, ComponentType.MENU),
		MENUITEM_CHECKBOX_ICON_TEXT(true, true, false, ComponentType.MENU),
		MENUITEM_RADIOBUTTON_ICON_TEXT(true, true, false, ComponentType.MENU),

		CHECKBOX_ICON_TEXT(true, true, false, ComponentType.CHECKBOX),
		CHECKBOX_TEXT(true, false, false, ComponentType.CHECKBOX),

		LABEL_ICON(false, true, false, ComponentType.LABEL),
		LABEL_SMALLICON(false, false, true, ComponentType.LABEL),
		LABEL_ICON_TEXT(true, true, false, ComponentType.LABEL),
		LABEL_TEXT(true, false, false, ComponentType.LABEL),

		COMBOBOX_TEXT(true, false, false, ComponentType.COMBOBOX),

		MULTILINELABEL(true, false, false, ComponentType.MULTILINELABEL),

		TEXTFIELD(true, false, false, ComponentType.TEXTFIELD),

		TABBEDPANE(true, false, false, ComponentType.TABBED_PANE),

		PANEL_TITLEDBORDER(true, false, false, ComponentType.PANEL),
		PANEL_VISUSCOLLAPSIBLE(true, false, false, ComponentType.PANEL),
        PANEL_EXPANDABLE(true, false, false, ComponentType.PANEL),
		VISUSINPUTFIELD(true, false, false, ComponentType.VISUSINPUTFIELD);

		private boolean icon;
		private boolean text;
		private boolean smallIcon;
		private ComponentType type;

		private ComponentStyle(boolean text, boolean icon, boolean smallIcon, ComponentType type) {
			this.icon = icon;
			this.text = text;
			this.smallIcon = smallIcon;
			this.type = type;
		}

		public boolean hasIcon() {
			return icon;
		}

		public boolean hasText() {
			return text;
		}

		public boolean isSmallIcon() {
			return smallIcon;
		}

		public ComponentType getType() {
			return type;
		}
	}

	/**
	 * As a member of an interface this class is implicitly public and static, so it can be created
	 * without a factory instance. Its fields are public and mutable.
	 */
	public class ComponentSpec {
		public String text;
		public BaseAction action;
		public IconResourceManager resources;
		/** Optional arguments used as String[] for formatting the resource text and tooltip.
		 */
		public Object[] args;

		public ComponentSpec(String text, BaseAction action,
				IconResourceManager resources) {
			this.text = text;
			this.action = action;
			this.resources = resources;
		}

		/**
		 * Leaves action null. The factories cast args to String[], so a non-null array must really
		 * be a String[] or the cast throws ClassCastException.
		 */
		public ComponentSpec(String text, IconResourceManager resources, Object[] args) {
			this.text = text;
			this.resources = resources;
			this.args = args;
		}
	}

	public void configure(Component component, ComponentStyle buttonStyle,
			ComponentSpec componentSpec);

	public JComponent create(String key, BaseAction linkedAction,
			ComponentStyle style, Object args);

}
