/*
 * Turns a list of MenuItemSpec entries into configuration elements for custom context menu items.
 * For each spec, buildMenuElements treats the action names as a path of nested submenus: it reuses
 * a child whose first actionName value matches and creates one otherwise, then attaches the spec's
 * menu element at the end of that path. Each action name along the way is fetched from, or
 * registered in, the CUSTOM_ACTIONS registry, and it can take its label from the resource key at
 * the same index. toMenuList then splits the finished MENU tree into top-level entries.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.menus;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuBuilder;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JMenu;

public class ConfigMenuBuilder extends ContextMenuBuilder implements MenuProvider{

    
    
    /**
     * Processed in list order; the list is kept by reference.
     */
    private List<MenuItemSpec> specs;
    
    public ConfigMenuBuilder(List<MenuItemSpec> specs) {
        super();
        this.specs = specs;
    }
    
    public List<ConfigurationElement> buildMenuElements(){
        ConfigurationElement menue;
        menue = new ConfigurationElement("MENU");
        
        for (MenuItemSpec spec : specs) {
            String[] commands = spec.getActionNames();
            String[] resourceKeys = spec.getResourceKeys();
            String menuName = spec.getMenuName();

            // A spec without action names becomes a top-level item with only the closeSubmenu flag
            // set, and its resource keys are ignored.
            if(commands == null){
                menue.addChild(buildItemElement(menuName, false, false, true, false));
            }else{
                // Cursor into the tree. It starts at the MENU root and moves down one level per
                // command, so commands {A, B} put the menu element under B, inside A.
                ConfigurationElement actualMenuElement = menue;
                int i=0;
                for (String command : commands) {
                    BaseAction action = loadCustomAction(command);
                    try{
                        // Keys match commands by position. With commands {A, B} and keys {K1}, A
                        // gets K1's lookup, while B keeps an empty label because index 1 is out of
                        // range.
                        if(action.getLabel()==null && resourceKeys != null){
                            if(i < resourceKeys.length && StringTool.isDefined(resourceKeys[i])){
                                action.setLabel(IconResourceManager.lookup(resourceKeys[i]));
                            }
                        }
                    }finally{
                        // Done in finally so the index stays aligned with the next command even if
                        // the label lookup throws.
                        i = i + 1;
                    }
                    try {
						// Runs for every command, whether or not a label was set, so the path
						// always gets one level per command.
						actualMenuElement = findOrCreateSubmenu(actualMenuElement, command);
					} catch (ConfigurationException e1) {
						// On a configuration error the cursor stays where it was, so the menu
						// element ends up one level higher than the path says.
						getLogger().debug(e1);
					}
                }
                
                actualMenuElement.addChild(createMenuElement(menuName));
            }
            
        }
        // Specs that share a leading command share one submenu, because findOrCreateSubmenu reuses
        // matching children.
        return toMenuList(menue);

    }
    
    /**
     * Searches only the direct children of parent. The first child whose actionName attribute
     * starts with the command becomes the result. Otherwise a new submenu item for the command is
     * appended to parent and returned.
     */
    private ConfigurationElement findOrCreateSubmenu(ConfigurationElement parent,String command) throws ConfigurationException{
    	ConfigurationElement act = parent;
    	Vector<ConfigurationElement> children = act.getAllChildren();
    	boolean found = false;
    	if(children!=null && !children.isEmpty()){
    		for (ConfigurationElement element : children) {
				if(element.getAttributeAsStringArray("actionName")[0].equals(command)){
					found = true;
					act = element;
					break;
				}
			}
    	}
    	if(!found){
    		ConfigurationElement newElement = buildItemElement(command, false, false, true, false);
    		act.addChild(newElement);
    		act = newElement;
    	}
    	return act;
    }

    /**
     * When the command is not registered yet, this creates an ActionBase named after it, localized
     * by this builder, and registers it so later lookups for the same command can find it.
     */
    private BaseAction loadCustomAction(String command) {
        // Aktion allerdings in eine andere Liste
        ResourceActionRegistry customActionRegistry = 
            ResourceManager.getActionRegistry(ResourceKey.CUSTOM_ACTIONS);
        
        BaseAction action = customActionRegistry.getAction(command);
        if (action == null){
            action = new ActionBase(command);
            action.setName(command);
            action.setLocalizedBy(this);
            customActionRegistry.register(action);
        }
        return action;
    }
    
    @Override
    public ConfigurationElement buildItemElement(String actionName, boolean root,
            boolean subMenu, boolean closeSubmenu, boolean submenuEntry) {
        ConfigurationElement element = super.buildItemElement(actionName, root,
                subMenu, closeSubmenu, submenuEntry);
        // Marks every item this class builds, including submenus created in findOrCreateSubmenu,
        // as custom.
        element.addAttribute("CFG_IS_CUSTOM", true);
        return element;
    }

    /**
     * Top-level children that have children of their own are each wrapped in a new Menu element,
     * and leaf items are returned as they are. A null input gives an empty list.
     */
    private List<ConfigurationElement> toMenuList(ConfigurationElement MENUE){
        List<ConfigurationElement> result = new ArrayList<ConfigurationElement>();
        if(MENUE != null){
        	List<ConfigurationElement> children = MENUE.getAllChildren();
            for (ConfigurationElement element : children) {
            	
            	if(!element.getAllChildren().isEmpty()){
            		ConfigurationElement menu = new ConfigurationElement("Menu");
            		menu.addChild(element);
            		result.add(menu);
            	}else{
            		result.add(element);
            	}
            	
                
            }
        }
        return result;
    }	
    
    @Override
    public JMenu getMenu() throws ConfigurationException {
    	// Returns an empty menu; menus from this class are built per element through buildMenu.
    	return new JMenu();
    }

    /**
     * Passes an element, such as one from buildMenuElements, to the inherited createMenu.
     */
    public JMenu buildMenu(ConfigurationElement element) throws ConfigurationException {
    	return createMenu(element);
    }
    
}
