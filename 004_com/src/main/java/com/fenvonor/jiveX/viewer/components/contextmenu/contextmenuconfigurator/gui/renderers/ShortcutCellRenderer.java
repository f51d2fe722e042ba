package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.renderers;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuRegistry;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.ConfigurationTableModel;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.ConfiguratorModel;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.ButtonFactory;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.ResourceRegistry;

import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableCellRenderer;

public class ShortcutCellRenderer extends DefaultTableCellRenderer{

    public ShortcutCellRenderer() {
        super();
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        
        JPanel result = new JPanel(new CezanneMigLayout("insets 0, gap 0, aligny center"));
        
        if(value instanceof String){
            final String id = (String) value;
            
            final ResourceActionRegistry actionRegistry = ContextMenuRegistry.getInstance().getMenuConfig().getActionRegistry(id);
            
            String manager = ContextMenuRegistry.getInstance().getMenuConfig().getResourceName(id);
            
            ResourceKey rk = null;
            
            for(ResourceKey key:ResourceKey.values()){
                if(key.name().equals(manager)){
                    rk = key;
                }
            }
            
            if(actionRegistry != null || rk != null){
                if(column == 0){
                    Icon buttonIcon = ResourceRegistry.getBundle(rk).getIcon(id);
                    
                    if((buttonIcon == null) && (actionRegistry != null) && (actionRegistry.getAction(id) != null)){
                        buttonIcon = actionRegistry.getAction(id).getIcon();
                    }
                    
                    if( buttonIcon != null){
                        result.add(ButtonFactory.getInstance().createButton(id));
                    }else{
                        result.add(ButtonFactory.getInstance().createRightClickButton(id));
                    }
                    
                }else if(column == 1){
                    String buttonText = "";
                    
                    if(actionRegistry != null){
                        String toolTip = actionRegistry.getResourceManager().getTooltip(id);
                        final ActionBase action = actionRegistry.getAction(id);
                        
                        if(!StringTool.isDefined(toolTip)){
                            toolTip = actionRegistry.getResourceManager().getName(id);
                        }
                        if(action != null && !StringTool.isDefined(toolTip)){
                            toolTip = action.getDescription();
                        }
                        if(action != null && !StringTool.isDefined(toolTip)){
                            toolTip = action.getName();
                        }
                        toolTip = toolTip + createShortcutText(id);
                        buttonText = toolTip;
                        
                        result.add(new JLabel(buttonText));
                    }else if(rk != null){
                        buttonText = ResourceRegistry.getBundle(rk).getName(id);
                        result.add(new JLabel(buttonText));
                    }
                    
                    
                }else if(column == 2){
                    final ConfiguratorModel model = ((ConfigurationTableModel) table.getModel()).getConfiguratorModel();
                    
                    final Set<?> keys = model.collectActiveSettings().keySet();
                    
                    for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
                        String string = (String) iterator.next();
                        if(string.equals(id)){
                            Icon ok = ResourceManager.getManager(ResourceKey.VB_FUNCTION_PANEL).getIcon("complete");
                            result.add(new JLabel(ok));
                            break;
                        }
                    }
                }
            }
        }
        result.setBorder(noFocusBorder);
        result.setBackground(Palette.TABLE_BACKGROUND);
        return result;
    }

    private String createShortcutText(String id) {
        String toolTip = new String();
        final ResourceActionRegistry actionRegistry =
                ContextMenuRegistry.getInstance().getMenuConfig().getActionRegistry(id);
        String shortcut = actionRegistry.getResourceManager().getShortcut(id);
        if (StringTool.isDefined(shortcut)) {
            KeyStroke ks = KeyStroke.getKeyStroke(shortcut);
            int keyCode = ks.getKeyCode();
            String modifiers = KeyEvent.getKeyModifiersText(ks.getModifiers());
            String key = KeyEvent.getKeyText(keyCode);
            toolTip += " [";
            if (!modifiers.isEmpty()) {
                toolTip += modifiers + "+";
            }
            if (!key.isEmpty()) {
                toolTip += key;
            }
            toolTip += "]";
        }
        return toolTip;
    }

}
