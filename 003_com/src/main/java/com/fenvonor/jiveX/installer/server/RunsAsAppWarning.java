/*
 * Shows a warning panel in the installer wizard only when the property list records a previous
 * installation version; otherwise it moves straight to the next panel. When shown, the title and
 * message are built once from label resource keys through the model-view access factory. main
 * shows the panel alone in a test frame, with a previous version set so that the warning appears.
 */
package com.fenvonor.jiveX.installer.server;

import com.valbeza.io.Log;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.jiveX.installer.demo.WizardPanelTestFrame;
import com.fenvonor.tools.swing.models.all.ModelViewAccessInterface;
import com.fenvonor.tools.swing.models.label.labelbag.LabelBagGUIFactory;
import com.fenvonor.tools.swing.views.label.MultiLineLabel;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

@SuppressWarnings("serial")
public class RunsAsAppWarning extends VisusWizardPanel
{
    public RunsAsAppWarning (PropertyList properties, Log errorLog)
    {
        super(properties, errorLog);
    }

    @Override
    public String getName ()
    {
        return "RunsAsAppWarning";
    }

    /**
     * Guards initGUI so that activating the panel again does not add the title and message a
     * second time.
     */
    private boolean initialized = false;

    private void initGUI(){
        if(initialized){
            return;
        }

        ModelViewAccessInterface  modelViewAccess = getModelViewAccess();
        LabelBagGUIFactory        labelBagGF      = modelViewAccess.getLabelBagGUIFactory();

        // The label texts are looked up by these keys through the label-bag factory.
        JLabel  titleLabel = labelBagGF.createLabel("RunsAsAppWarning.Title");
        titleLabel.setHorizontalAlignment(JLabel.CENTER);
        titleLabel.setFont(new Font("BigFont", Font.BOLD, 14));
        titleLabel.setBorder(BorderFactory.createEmptyBorder(11, 11, 0, 11));
        add(titleLabel, BorderLayout.NORTH);

        MultiLineLabel msgLabel = labelBagGF.createMultiLineLabel("RunsAsAppWarning.Msg");
        msgLabel.setBorder(BorderFactory.createEmptyBorder(11, 11, 11, 11));
        add(msgLabel, BorderLayout.CENTER);
        initialized = true;
    }

    @Override
    public void setActiveThreadBody() {
        PropertyList propertyList                = getPropertyList();
        // Only the presence of the property matters, not its value.
        boolean hasVersionBefore   = propertyList.getProperty("PREVIOUS_INSTALLATION_VERSION", null) != null;

        if(!hasVersionBefore){
            // skip this if there is no previous version...
            showNextPanel();
        }
        else{
            // The components are built on first activation rather than in the constructor.
            initGUI();
        }
    }

    public static void main(String[] args)
    {
        try {
            System.setProperty("debug", "true");

            PropertyList  propertylist = WizardPanelTestFrame.createPropertyList("JiveX [cs]", "RunAsAppWarning");
            // Any non-null version makes the panel show its warning instead of skipping ahead.
            propertylist.setProperty("PREVIOUS_INSTALLATION_VERSION", "1.0");


            Log         log = WizardPanelTestFrame.createLog();
            WizardPanel runsAsAppWarning = new RunsAsAppWarning(propertylist, log);
            new WizardPanelTestFrame(new WizardPanel[]{runsAsAppWarning});
        }
        catch (Exception e) {
            e.printStackTrace();
            // Any failure while building the test frame prints the stack trace and ends the
            // process with status 1.
            System.exit(1);
        }
    }
}
