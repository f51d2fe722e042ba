/*
 * Declares the contract shared by the component factories: createComponent builds a component, and
 * configureComponent applies the settings common to creation and re-configuration.
 * ComponentConfiguration tags each supported look with flags for text, icon and small icon, and
 * with a ComponentType. Factories branch on those flags and on the constant itself.
 * ComponentFactoryResources carries the key, action, resource bundle and optional extra objects
 * from a factory into configureComponent.
 */
package com.fenvonor.jiveX.tools.resources.factories;

import com.fenvonor.jiveX.tools.swing.actions.VisusAction;
import com.fenvonor.tools.util.resource.Resources;

import java.awt.Component;

import javax.swing.JComponent;

/** 
 * The VisusComponentFactory provides creation and configuration of UI components
 * from a resource key, an action and a {@link ComponentConfiguration}.
 * 
 * @see ComponentType
 * @see ComponentConfiguration
 */
public interface VisusComponentFactory 
{
	/**
	 * Each constant's arguments are given in constructor order (hasText, hasIcon, hasSmallIcon,
	 * type). For example, BUTTON_SMALLICON is (false, true, true), which means no text, with both
	 * the icon and the small-icon flag set.
	 */
	public enum ComponentConfiguration {
	
	BUTTON_TEXT                       (true, false, false, ComponentType.BUTTON),
	BUTTON_ICON                       (false, true, false, ComponentType.BUTTON),
	BUTTON_ICON_TEXT                  (true, true, false,  ComponentType.BUTTON),
	BUTTON_SMALLICON                  (false, true, true,  ComponentType.BUTTON),

	TOGGLEBUTTON_ICON_TEXT            (true, true, false,  ComponentType.BUTTON),
	TOGGLEBUTTON_TEXT                 (true, false, false, ComponentType.BUTTON),
	TOGGLEBUTTON_ICON                 (false, true, false, ComponentType.BUTTON),
	TOGGLEBUTTON_SMALLICON_TEXT       (true, false, true,  ComponentType.BUTTON),
	TOGGLEBUTTON_SMALLICON            (false, false, true, ComponentType.BUTTON),
	RIGHTCLICKTOGGLEBUTTON_ICON       (false, true, false, ComponentType.BUTTON),
	
	BORDERLESSBUTTON_ICON             (false, true, false, ComponentType.BUTTON),
	BORDERLESSBUTTON_SMALLICON        (false, true, true,  ComponentType.BUTTON),
	
	ANNOTATIONBUTTON_ICON             (false, true, false,  ComponentType.BUTTON),
	
	ANNOTATION_POPUP_BUTTON_ICON      (false, true, false,  ComponentType.BUTTON),
	
	EVENT_CONTROLLABLE_BUTTON_ICON    (false, true, false,  ComponentType.BUTTON),
	TOGGLEPOPUPBUTTON_LEFT_ICON       (false, true, false,  ComponentType.BUTTON),
	POPUPBUTTON_LEFT_ICON             (false, true, false,  ComponentType.BUTTON),
	POPUPBUTTON_RIGHT_ICON            (false, true, false,  ComponentType.BUTTON),
	
	JIDE_MULTIFUNCTIONBUTTON          (false, true, false,  ComponentType.BUTTON),
	MULTIFUNCTIONBUTTON_ICONS_TEXT    (true, true, false,  ComponentType.BUTTON),
	MULTIFUNCTIONBUTTON_ICONS         (false, true, false,  ComponentType.BUTTON),
	MULTIFUNCTIONBUTTON_CHECKBOXES    (true, true, false,  ComponentType.BUTTON),
	MULTIFUNCTIONBUTTON_ICONS_STATIC  (false, true, false,  ComponentType.BUTTON),

	RADIOBUTTON                       (true, false, false,  ComponentType.BUTTON),
	
	MENU_ICON_TEXT                    (true, true, false,  ComponentType.MENU),
	
	MENUITEM_ICON_TEXT                (true, true, false,  ComponentType.MENU),
	MENUITEM_SMALLICON_TEXT           (true, false, true,  ComponentType.MENU),
	
	MENUITEM_CHECKBOX_ICON_TEXT       (true, true, false,  ComponentType.MENU),
	MENUITEM_RADIOBUTTON_ICON_TEXT    (true, true, false,  ComponentType.MENU),
	
	CHECKBOX_ICON_TEXT                (true, true, false,  ComponentType.CHECKBOX),
	CHECKBOX_TEXT                     (true, false, false, ComponentType.CHECKBOX),
	
	LABEL_ICON                        (false, true, false,  ComponentType.LABEL),
	LABEL_SMALLICON                   (false, false, true,  ComponentType.LABEL),
	LABEL_ICON_TEXT                   (true, true, false,  ComponentType.LABEL),
	LABEL_TEXT                        (true, false, false, ComponentType.LABEL),
	
	COMBOBOX_TEXT                     (true, false, false, ComponentType.COMBOBOX),
	
	MULTILINELABEL                    (true, false, false, ComponentType.MULTILINELABEL),
	
	TEXTFIELD                         (true, false, false, ComponentType.TEXTFIELD),
	
	TABBEDPANE                        (true, false, false,  ComponentType.TABBED_PANE),
	
	PANEL_TITLEDBORDER                (true, false, false,  ComponentType.PANEL),
	PANEL_VISUSCOLLAPSIBLE            (true, false, false,  ComponentType.PANEL),
	PANEL_EXPANDABLE                  (true, false, false,  ComponentType.PANEL),
	
	VISUSINPUTFIELD                   (true, false, false,  ComponentType.VISUSINPUTFIELD);
	
	  /**
	   * Declared in a different order from the constructor parameters, so the constructor assigns
	   * each one by name.
	   */
	  private boolean hasIcon;
	  private boolean hasText;
	  private boolean hasSmallIcon;
	  
	  private ComponentType type;
	  
	  /**
	   * Some constants set both hasIcon and hasSmallIcon. VisusLabelFactory tests hasIcon first,
	   * so for such a constant it would load the full-size icon.
	   */
	  ComponentConfiguration(boolean hasText, 
	                     boolean hasIcon, 
	                     boolean hasSmallIcon,
	                     ComponentType type) {
	    this.hasIcon = hasIcon;
	    this.hasText = hasText;
	    this.hasSmallIcon = hasSmallIcon;
	    this.type = type;
	  }
	  
	  public boolean hasIcon() {
	    return hasIcon;
	  }
	  
	  public boolean hasText() {
	    return hasText;
	  }
	  
	  public boolean hasSmallIcon() {
	    return hasSmallIcon;
	  }
	  
	  public ComponentType getType() {
	    return type;
	  }
	}
	
	/**
	 * Groups the configurations by the kind of component they describe.
	 */
	public enum ComponentType {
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
	 * Declared inside an interface, so this class is implicitly public and static. Factories can
	 * therefore create it without an enclosing instance.
	 */
	public class ComponentFactoryResources {
		public String resourceKey;
		public VisusAction action;
		public Resources resources;
		/**
		 * VisusLabelFactory and VisusInputFieldFactory cast this to String[], so it must be a
		 * String[] or null; any other array type fails the cast.
		 */
		public Object[] objects;
		
		
		/**
		 * Leaves objects null. Use this form when configureComponent reads the action, as
		 * VisusComboBoxFactory does.
		 */
		public ComponentFactoryResources(String resourceKey, VisusAction action, Resources resources) {
			this.resourceKey = resourceKey;
			this.action = action;
			this.resources = resources;
		}
		
		/**
		 * Leaves action null. Use this form when configureComponent reads only the key, the
		 * resources and the format arguments, as the label and input-field factories do.
		 */
		public ComponentFactoryResources(String resourceKey, Resources resources, Object[] objects) {
			this.resourceKey = resourceKey;
			this.resources = resources;
			this.objects = objects;
		}
	}
	
	
	
	void configureComponent(Component comp, ComponentConfiguration configuration,
                          ComponentFactoryResources resources);
	/**
	 * The type of factoryResources depends on the factory. For example, VisusComboBoxFactory
	 * accepts a Vector or a VisusComboLabelProvider.
	 */
	public JComponent createComponent(String resourceKey, VisusAction action, 
	                                  ComponentConfiguration configuration,
	                                  Object factoryResources);
}
