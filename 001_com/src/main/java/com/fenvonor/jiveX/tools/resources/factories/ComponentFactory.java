/*
 * Declares the shared contract for the resource-driven widget factories. It defines a catalog of
 * styles, the coarse component kinds those styles belong to, a context object carrying the lookup
 * data, and the two operations every factory implements. In the combo box and label factories,
 * createComponent builds a widget for a style and then hands a ComponentContext to that factory's
 * applyResources. applyResources uses the style's text, icon and small-icon flags to decide what
 * to fetch.
 */
package com.fenvonor.jiveX.tools.resources.factories;

import java.awt.Component;

import javax.swing.JComponent;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.tools.util.resource.IconResourceManager;

public interface ComponentFactory {
	/**
	 * Each constant fixes whether a widget shows text, a regular icon or a small icon, and which
	 * ComponentType it belongs to. Factories switch on the constant itself to choose the widget
	 * class.
	 */
	public enum ComponentStyle {
		/**
		 * Constructor arguments are in the order text, icon, smallIcon, type, which differs from
		 * the field order. For example, BUTTON_TEXT is text only.
		 */
		BUTTON_TEXT(true, false, false, ComponentType.BUTTON),
		BUTTON_ICON(false, true, false, ComponentType.BUTTON),
		BUTTON_ICON_TEXT(true, true, false, ComponentType.BUTTON),
		/**
		 * BUTTON_SMALLICON sets both icon and smallIcon. Code that tests hasIcon first, as
		 * LabelFactory does, would treat it as a regular-icon style.
		 */
		BUTTON_SMALLICON(false, true, true, ComponentType.BUTTON),

		TOGGLEBUTTON_ICON_TEXT(true, true, false, ComponentType.BUTTON),
		TOGGLEBUTTON_TEXT(true, false, false, ComponentType.BUTTON),
		TOGGLEBUTTON_ICON(false, true, false, ComponentType.BUTTON),
		/**
		 * Text with a small icon and no regular icon: (true, false, true).
		 */
		TOGGLEBUTTON_SMALLICON_TEXT(true, false, true, ComponentType.BUTTON),
		TOGGLEBUTTON_SMALLICON(false, false, true, ComponentType.BUTTON),

		RIGHTCLICKTOGGLEBUTTON_ICON(false, true, false, ComponentType.BUTTON),

		BORDERLESSBUTTON_ICON(false, true, false, ComponentType.BUTTON),
		BORDERLESSBUTTON_SMALLICON(false, true, true, ComponentType.BUTTON),

		ANNOTATIONBUTTON_ICON(false, true, false, ComponentType.BUTTON),
		ANNOTATION_POPUP_BUTTON_ICON(false, true, false, ComponentType.BUTTON),
		EVENT_CONTROLLABLE_BUTTON_ICON(false, true, false, ComponentType.BUTTON),

		TOGGLEPOPUPBUTTON_LEFT_ICON(false, true, false, ComponentType.BUTTON),
		POPUPBUTTON_LEFT_ICON(false, true, false, ComponentType.BUTTON),
		POPUPBUTTON_RIGHT_ICON(false, true, false, ComponentType.BUTTON),

		JIDE_MULTIFUNCTIONBUTTON(false, true, false, ComponentType.BUTTON),
		MULTIFUNCTIONBUTTON_ICONS_TEXT(true, true, false, ComponentType.BUTTON),
		MULTIFUNCTIONBUTTON_ICONS(false, true, false, ComponentType.BUTTON),
		MULTIFUNCTIONBUTTON_CHECKBOXES(true, true, false, ComponentType.BUTTON),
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

		/**
		 * The only COMBOBOX style, and the only style ComboBoxFactory builds anything for.
		 */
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

		ComponentStyle(boolean text, boolean icon, boolean smallIcon, ComponentType type) {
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

		public boolean hasSmallIcon() {
			return smallIcon;
		}

		public ComponentType getType() {
			return type;
		}
	}

	/**
	 * Coarse grouping of the styles; each ComponentStyle names exactly one of these.
	 */
	public enum ComponentType
	{
		BUTTON,
		CHECKBOX,
		COMBOBOX,
		LABEL,
		MENU,
		MULTILINELABEL,
		PANEL,
		TABBED_PANE,
		TEXTFIELD,
		VISUSINPUTFIELD;
	}

	/**
	 * As a member of an interface, this class is implicitly public and static, so it needs no
	 * outer instance. Fields that the chosen constructor does not set stay null: the action form
	 * leaves args null, and the args form leaves action null. Consumers must therefore read only
	 * the fields their caller's constructor filled.
	 */
	public class ComponentContext {
		public String name;
		public BaseAction action;
		public IconResourceManager resource;
		/**
		 * Optional parameters, cast to String[] by the label and view factories for text
		 * formatting and tool tips; null means no parameters.
		 */
		public Object[] args;

		public ComponentContext(String name, BaseAction action, IconResourceManager resource)
		{
			this.name = name;
			this.action = action;
			this.resource = resource;
		}
		public ComponentContext(String name, IconResourceManager resource, Object[] args)
		{
			this.name = name;
			this.resource = resource;
			this.args = args;
		}
	}

	/**
	 * The combo box, label and view implementations return without effect when the component is
	 * not of their widget type.
	 */
	public void applyResources(Component component, ComponentStyle componentStyle, ComponentContext componentContext);
	/**
	 * option carries factory-specific input, such as an ItemLabelProvider or Vector for combo
	 * boxes. Implementations may return null for styles they do not build.
	 */
	public JComponent createComponent(String name, BaseAction action, ComponentStyle componentStyle, Object option);
}
