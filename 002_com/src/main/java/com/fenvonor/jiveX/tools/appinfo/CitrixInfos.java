/*
 * Builds a read-only, scrollable text area holding the Citrix report produced by
 * CitrixInfosCollector.
 */
package com.fenvonor.jiveX.tools.appinfo;

import com.fenvonor.jiveX.tools.swing.VisusMouseWheelScrollPane;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class CitrixInfos
{
    /**
     * Each call to getCitrixInfosPanel replaces both static fields with new components, so a panel
     * returned earlier is not reused.
     */
    private static JScrollPane citrixInfoPane;
    private static JTextArea propInfos;
    
    public static JScrollPane getCitrixInfosPanel()
    {
        makeCitrixInfoPanel();
        return citrixInfoPane;
    }
    
    private static void makeCitrixInfoPanel() 
    {        
        propInfos = new JTextArea();
        propInfos.setEditable(false);

        try
        {
          // Any exception from collecting the text is swallowed; the area stays empty but the
          // panel is still built.
          propInfos.setText(getPropertyText());
        } 
        catch (Exception e) {
        }

        citrixInfoPane = new VisusMouseWheelScrollPane(propInfos);
        citrixInfoPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        citrixInfoPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
  }
    
    private static String getPropertyText()
    {
        CitrixInfosCollector collector = new CitrixInfosCollector();
        return collector.getCitrixPropertyText();
    }
}
