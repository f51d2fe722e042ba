/*
 * Builds a two-column panel for waveform grid colours: the left column holds text panels from the
 * HangingPanelFactory, and the right column holds four LeadColorPanel choosers, for the background
 * and for the mm, 5 mm and cm grid lines. Each chooser is tied to a command key string. The
 * GridColorSettings methods pick the chooser by that same key, and use it to set a colour, read it
 * or highlight it. Reading a colour also requires that the action registered under the key in the
 * hanging-protocol registry is enabled.
 */
package com.fenvonor.jiveX.viewer.components.hanging.waveform;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.hanging.GridColorSettings;
import com.fenvonor.jiveX.viewer.components.hanging.HangingPanelFactory;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.layout.CezanneBoxLayout;
import de.centigrade.cezanne.lib.layout.CezanneFlowLayout;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.JPanel;

/**
 * Panel, welches die UI-Funktionalitäten zum Setzen der verschiedenen
 * Grid ColorSettings übernimmt
 * 
 */
public class WaveformGridPanel extends JPanel implements GridColorSettings {
	/* Interne Klassenvariablen */
	private HangingPanelFactory labelFactory;// Factory, die Panels mit Anmerkungstext erstellen kann
	/**
	 * Owning settings panel; setEditable only forwards to it.
	 */
	private WaveformSettingsPanel editor;//Einstellungsdialog, zu dem dieses Panel gehört
	private LeadColorPanel backgroundColorButton;// UI-Elemente für die verschiedenen Grid Settings
	private LeadColorPanel mmGridColorButton;// ""
	private LeadColorPanel fiveMmGridColorButton;// ""
	private LeadColorPanel cmGridColorButton;// ""
	/**
	 * Hanging-protocol action registry; getDefaultColor asks it whether a key's action is enabled.
	 */
	private ResourceActionRegistry protocolResources;
	
	/**
	 * Konstruktor, mit dem das Panel initialisiert wird. 
	 * @param labelFactory Factory, die Panels mit Anmerkungstext erstellen kann 
	 * @param editor Einstellungsdialog, zu dem dieses Panel gehört 
	 */
	public WaveformGridPanel(HangingPanelFactory labelFactory, WaveformSettingsPanel editor){
		this.labelFactory = labelFactory;
		this.editor = editor;
		this.setLayout(new CezanneBoxLayout(this, 0));
		this.protocolResources = ResourceManager.getActionRegistry(ResourceKey.VB_HANGING_PROTOCOL);
		
		// initColorButtons must run before buildLayout, which adds the four choosers to the right
		// column; in the reverse order it would add null components and fail.
		initColorButtons();
		buildLayout();
	}
	
	/**
	 * Initialisiert die Elemente, die die Grid-Einstellungen möglich machen
	 */
	private void initColorButtons(){
		// Each chooser is given this panel and its command key. The same four key strings are
		// matched in setDefaultColor, getDefaultColor and setDefaultColorEnabled, so a key changed
		// here must be changed there as well.
		backgroundColorButton = new LeadColorPanel(this, "CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_BACKGROUND");
		cmGridColorButton = new LeadColorPanel(this, "CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_CM");
		fiveMmGridColorButton = new LeadColorPanel(this, "CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_5MM");
		mmGridColorButton = new LeadColorPanel(this, "CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_MM");
	}
	
	/**
	 * Erstellt das Anordnen der Grid-Einstellungen
	 */
	private void buildLayout(){
		// The header, calibration peak, baseline and 40 Hz filter texts are shown only with a
		// license tier; the three grid texts are always added.
		boolean enabled = LicenseManager.getInstance().isAnyLicenseTier();
		
		JPanel left =  new JPanel();
		left.setLayout(new CezanneBoxLayout(left, 1));
		// Top inset 10 and left inset 6, the same border as the right column.
		left.setBorder(CezanneBorderFactory.createEmptyBorder(10, 6, 0, 0));
		
		if (enabled){
			left.add(labelFactory.createEnabledPanel("CMD_HP_WAVEFORM_HEADER"));
			left.add(labelFactory.createEnabledPanel("CMD_HP_WAVEFORM_CALIBRATION_PEAK"));
			left.add(labelFactory.createEnabledPanel("CMD_HP_WAVEFORM_BASELINE"));
		}
		left.add(labelFactory.createEnabledPanel("CMD_HP_WAVEFORM_GRID_MM"));
		left.add(labelFactory.createEnabledPanel("CMD_HP_WAVEFORM_GRID_5MM"));
		left.add(labelFactory.createEnabledPanel("CMD_HP_WAVEFORM_GRID_CM"));
		if (enabled){
			left.add(labelFactory.createEnabledPanel("CMD_HP_WAVEFORM_40HZ_FILTER"));
		}
		
		JPanel right =  new JPanel();
		right.setLayout(new CezanneBoxLayout(right, 1));
		right.setBorder(CezanneBorderFactory.createEmptyBorder(10, 6, 0, 0));
		
		// Choosers are stacked mm, 5 mm, cm, then background, whatever number of texts the left
		// column holds.
		right.add(mmGridColorButton);
		right.add(fiveMmGridColorButton);
		right.add(cmGridColorButton);
		right.add(backgroundColorButton);
		
		JPanel pnl1 = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT));
		pnl1.add(left);
		
		JPanel pnl2 = new JPanel(new CezanneFlowLayout(FlowLayout.LEFT));
		pnl2.add(right);
		
		this.add(pnl1);
		// Fixed 100-pixel gap between the two columns.
		this.add(Box.createHorizontalStrut(100));//welche Breite muss man hier nehmen?
		this.add(pnl2);
	}

	/*
	 * (non-Javadoc)
	 * @see com.fenvonor.jiveX.viewer.components.hanging.GridColorSettings#setDefaultColor(java.awt.Color, java.lang.String)
	 */
	public void setDefaultColor(Color c, String key){
		// A key that matches none of the four choosers is ignored.
		if (key.equals("CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_BACKGROUND")){
			backgroundColorButton.setColor(c);
		}else if (key.equals("CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_MM")){
			mmGridColorButton.setColor(c);
		}else if (key.equals("CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_5MM")){
			fiveMmGridColorButton.setColor(c);
		}else if (key.equals("CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_CM")){
			cmGridColorButton.setColor(c);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.fenvonor.jiveX.viewer.components.hanging.GridColorSettings#getDefaultColor(java.lang.String)
	 */
	public Color getDefaultColor(String key){
		// A colour is returned only when the key's action is enabled and the key matches a
		// chooser; otherwise the result is null.
		if(protocolResources.getAction(key).isEnabled()){
			if (key.equals("CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_BACKGROUND")){
				return backgroundColorButton.getColor();
			}else if (key.equals("CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_MM")){
				return mmGridColorButton.getColor();
			}else if (key.equals("CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_5MM")){
				return fiveMmGridColorButton.getColor();
			}else if (key.equals("CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_CM")){
				return cmGridColorButton.getColor();
			}
		}
		return null;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.fenvonor.jiveX.viewer.components.hanging.GridColorSettings#setEditable(boolean)
	 */
	public void setEditable(boolean editable){
		// Nothing is enabled or disabled on the choosers here; the flag only sets whether the
		// owner's lead view is visible.
		editor.setLeadViewVisible(editable);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.fenvonor.jiveX.viewer.components.hanging.GridColorSettings#setDefaultColorEnabled(boolean, java.lang.String)
	 */
	public void setDefaultColorEnabled(boolean enabled, String key){
		// The flag is passed to setHighlighted on the matching chooser; an unknown key does
		// nothing.
		if (key.equals("CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_BACKGROUND")){
			backgroundColorButton.setHighlighted(enabled);
		}else if (key.equals("CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_MM")){
			mmGridColorButton.setHighlighted(enabled);
		}else if (key.equals("CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_5MM")){
			fiveMmGridColorButton.setHighlighted(enabled);
		}else if (key.equals("CMD_HP_WAVEFORM_CHOOSE_DEFAULT_GRID_COLOR_CM")){
			cmGridColorButton.setHighlighted(enabled);
		}
	}
}
