/*
 * Builds a collapsible zoom panel from VB_ZOOM registry buttons and a text field for the zoom
 * factor. A typed value is applied on Enter or when focus is lost, but only if it lies strictly
 * inside the range last read from the active viewport. Otherwise the field reverts to the current
 * zoom. updateFromViewer refreshes the range, the text and the true-size enablement. The updating
 * flag stops listener callbacks from re-entering while the panel writes the field. Zoom values
 * above 1 can optionally be shown in red bold.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.util.DoubleRange;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.views.labeled.LabeledComponent;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.rendering.ViewerSettings;
import com.fenvonor.tools.awt.FontUtil;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.NumberUtils;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class ZoomPanel implements ActionListener, FocusListener {
	private static Logger logger= LoggerFactory.getInstance("jx.vb.components.function.generalpaneltag.zoompanel");

	private JPanel panel;
	private ResourceActionRegistry resources;
	private JTextField textField;
	/**
	 * Set while the panel writes or applies the field, so the resulting action events are ignored.
	 */
	private boolean updating=false;
	/**
	 * Defaults of 1.0 and 2.0 hold until updateFromViewer reads the viewport's zoom range. Both
	 * bounds are exclusive.
	 */
	private double minZoom=1.0;
	private double maxZoom=2.0;

	private FunctionPanelManager controller;

	/**
	 * Created on the first marking from the field's font and colour at that moment, then reused.
	 */
	private Font boldFont=null;
	private Font normalFont=null;
	private Color normalColor=null;

	public ZoomPanel(FunctionPanelManager controller) {
		this.controller=controller;
		resources = ResourceManager.getRegistry(ResourceKey.VB_ZOOM);
		buildPanel();
	}

	private void buildPanel() {
		panel=new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 3"));

		panel.add(resources.createButton("CMD_ZOOMORIGINAL"));
		panel.add(resources.createButton("CMD_ZOOMFITTOSCREEN"));
		
		panel.add(resources.createToggleButton("CMD_ADJUSTRULER"));
		
		panel.add(resources.createToggleButton("CMD_ZOOMLUPE"));

		// true size is only offered when the screen pixel size is known
		if(!Double.isNaN(ViewerSettings.screenPixelSizeMM)) {
			panel.add(resources.createButton("CMD_ZOOMROI"));
			panel.add(resources.createButton("CMD_ZOOMTRUESIZE"),"wrap");
		} else {
			// The "wrap" goes on whichever button ends the row, so the text field always starts a
			// new row.
			panel.add(resources.createButton("CMD_ZOOMROI"),"wrap");
		}

		LabeledComponent tf=resources.createView("CMD_ZOOMTEXTFIELD_LABEL");
		textField=tf.getTextField2();
		textField.addActionListener(this);
		textField.addFocusListener(this);
		panel.add(tf,"spanx 3, growx, wrap 4");

		//add collapsible panel
		panel=resources.createPanel("CMD_COLLAPSE_ZOOM_PANEL", panel);
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		// Skips events caused while the panel itself is changing the field.
		if (updating) {
			return;
		}

		if (evt.getSource() instanceof JTextField) {
			JTextField field=(JTextField)evt.getSource();
			updating=true;
			if (field==textField) {
				applyZoomText();
			}
			field.selectAll();
			updating=false;
		}

	}

	/**
	 * Replaces the first comma with '.', so "1,5" becomes "1.5". Only a value strictly between
	 * minZoom and maxZoom is applied. With a range of 0.1 to 8, typing "8" is rejected and the
	 * field shows the current zoom again. If there is no active enhanced image, 1.0 is used as the
	 * current zoom.
	 */
	private void applyZoomText() {
		logger.debug("handleZoomTextfields");
		String text=textField.getText();
		int pos=text.indexOf(',');
		if (pos>=0) {
			text=text.substring(0,pos)+"."+text.substring(pos+1);
		}
		double zoom=1.0;
		ImageViewportModel vpm=controller.getViewer().getWorkspaceModel().getActiveElement();
		if ((vpm!=null)&&(vpm.hasEnhancedImage())) {
			zoom=vpm.getImageState().getDisplayArea().getZoom();
		}
		if (NumberUtils.isDouble(text)) {
			double val=Double.parseDouble(text);
			if ((val>minZoom)&&(val<maxZoom)) {
				controller.getPanelModel().getZoomController().setZoom(val);
				return;
			}
		}
		// This reverted text is not truncated, unlike the text set by updateFromViewer.
		setTextFieldText(zoom+"");
		updateTextColor(zoom);
	}

	/**
	 * Replaces only the first '.' with the selected locale's decimal separator.
	 */
	private void setTextFieldText(String str) {
		NumberFormat localizedNumberFormat=NumberFormat.getInstance(LocaleSelector.getLocaleSelector().getSelectedLocale());
		if (localizedNumberFormat instanceof DecimalFormat) {
			char decSep=((DecimalFormat)localizedNumberFormat).getDecimalFormatSymbols().getDecimalSeparator();
			int pos=str.indexOf('.');
			if (pos>=0) {
				str=str.substring(0,pos)+decSep+str.substring(pos+1);
			}
		}
		textField.setText(str);
	}

	public void updateFromViewer() {
		// Scale factor for the truncation below.
		int ninetyNineHundredth=1000;
		updating=true;
		ImageViewportModel vpm=controller.getViewer().getWorkspaceModel().getActiveElement();
		if ((vpm!=null)&&(vpm.hasEnhancedImage())) {
			// While the viewport suppresses events, the field and range are left unchanged. The
			// flag is cleared before the early return.
			boolean isCineLoop = vpm.isSuppressingEvents();
			if (isCineLoop) {
				updating=false;
				return;
			}
			resources.getAction("CMD_ZOOMTRUESIZE").setEnabled(vpm.getImageState().getDisplayArea().isTrueSizeAvailable());
			DisplayAreaState dragcontext = vpm.getImageState().getDisplayArea();
			
			DoubleRange range=dragcontext.getZoomRange();
			minZoom=range.getMinimum();
			maxZoom=range.getMaximum();

			// truncate the zoom to three decimal places for display
			double zoom=(double)((int)(dragcontext.getZoom()*ninetyNineHundredth))/ninetyNineHundredth;
			setTextFieldText(zoom+"");
			updateTextColor(zoom);
		} else {
			resources.getAction("CMD_ZOOMTRUESIZE").setEnabled(false);
		}
		updating=false;
	}

	private void updateTextColor(double zoom) {
		// The font and colour are changed only when the panel model enables marking. Otherwise
		// they are left untouched.
		if (!controller.getPanelModel().isMarkZoomValuesGreaterThanOne()) {
			return;
		}
		boolean overOne=(zoom>1.0);

		if (boldFont==null) {
			normalFont=textField.getFont();
			// The bold font is one point larger than the field's normal font.
			boldFont=FontUtil.createFont(normalFont.getFontName(),Font.BOLD,normalFont.getSize()+1);
			normalColor=textField.getForeground();
		}

		if (overOne) {
			// text is enlarged, set red and bold
			textField.setForeground(Color.red);
			textField.setFont(boldFont);
		} else {
			// text is no longer enlarged, restore normal font and color
			textField.setForeground(normalColor);
			textField.setFont(normalFont);
		}
	}

	//FocusListener methods
	//---------------------

	@Override
	public void focusGained(FocusEvent fe) {
		if (fe.getSource() instanceof JTextField) {
			JTextField field=(JTextField)fe.getSource();
			field.selectAll();
		}
	}


	@Override
	public void focusLost(FocusEvent fe) {
		// Applies the typed text as Enter does, then moves the caret to the start.
		if (fe.getSource() instanceof JTextField) {
			JTextField field=(JTextField)fe.getSource();
			updating=true;
			if (field==textField) {
				applyZoomText();
			}
			field.setCaretPosition(0);
			updating=false;
		}
	}




	/**
	 * Removes only this panel's two listeners from the text field.
	 */
	public void dispose() {
		textField.removeFocusListener(this);
		textField.removeActionListener(this);
	}


	//getters/setters
	//===============

	public JPanel getPanel() {
		return panel;
	}
	
	public void setPanel(JPanel panel) {
		this.panel=panel;
	}

}
