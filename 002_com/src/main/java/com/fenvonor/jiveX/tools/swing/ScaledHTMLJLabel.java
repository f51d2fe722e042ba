package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.event.RVEventListener;
import com.fenvonor.jiveX.tools.event.RVEventManagerAccess;
import com.fenvonor.jiveX.tools.swing.scaling.UIScalingRVEvent;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * This HTML label text can determine the size of the font of the parent
 * component. When a UI scaling event occurs the label attempts to update
 * its text font sizes and redraw itself appropriately.
 * In order to alter the font size, the HTML tags must use a predefined
 * set of html tags. Those tags are described by the HTMLFontSizeMultiplier
 * enum with multiplier values used to determine the actual font size scaling.
 * 
 */
@SuppressWarnings("serial")
public class ScaledHTMLJLabel extends JLabel {
	private static final Logger LOGGER = LoggerFactory.getInstance("jx.uiscaling");
	private HTMLDocument htmlDocument;
	private HTMLEditorKit htmlEditorKit;
	
	/**
	 * Defines the H1 through H6 html tags and their initial scale multipliers.
	 */
	public enum HTMLFontSizeMultiplier {
        /** html header tag h1 with font size multiplier initially set to 1.6 */
		H1("h1", 1.6f),
        /** html header tag h2 with font size multiplier initially set to 1.5 */
		H2("h2", 1.5f), 
        /** html header tag h3 with font size multiplier initially set to 1.4 */
		H3("h3", 1.4f), 
        /** html header tag h4 with font size multiplier initially set to 1.3 */
		H4("h4", 1.3f), 
        /** html header tag h5 with font size multiplier initially set to 1.2 */
		H5("h5", 1.2f), 
        /** html header tag h6 with font size multiplier initially set to 1.1 */
		H6("h6", 1.1f);
		
		private String name;
		private float scale;
		
		HTMLFontSizeMultiplier(String name, float scale) {
			this.name = name;
			this.scale = scale;
		}
		
		/**
		 * @return the string css name of the html tag defined by this multiplier
		 */
		public String getName() {
			return name;
    	}
		
		/**
		 * @return the font size scale factor to apply to any text block using this tag.
		 */
		public float getScale() {
			return scale;
    	}
    }
	
	/**
	 * Updates the text font size of the label.
	 */
    private RVEventListener scalingEventListener = new RVEventListener() {
        // Registered in the constructor. Reacts only to UI scaling events and stays registered
        // until destroy is called.
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt != null && evt instanceof UIScalingRVEvent) {
            	updateLabelTextScale();
            }
        }

        public String getName() {
            return "MyLabelEventListener";
        }
    };
    
    /**
     * NaN makes the first real scale always count as a change, since Float.compare of any number
     * against NaN is non-zero.
     */
    private float lastScaleSet = Float.NaN;

	/**
	 * Constructor
	 * @param text The text to display.  The text can be of the form
	 *    <html>SOME HTML TEXT</html> or simply SOME TEXT.
	 * @see javax.swing.JLabel#JLabel(String)
	 */
	public ScaledHTMLJLabel(String text) {
		super(text);
		// Only builds the document from the current text; no scaling is applied here.
		setTextAndCreateHTMLEditor();
		RVEventManagerAccess.addListener(RVEventGroup.General, scalingEventListener);
	}
	
	/**
	 * Parses the current text of this label into a new HTML document.
	 * If parsing fails, the document is cleared and the text stays unscaled.
	 */
	private void setTextAndCreateHTMLEditor() {
		try {
			StringReader reader = new StringReader(getText());
			htmlEditorKit = new HTMLEditorKit();
			htmlDocument = (HTMLDocument)htmlEditorKit.createDefaultDocument();
			// Plain text without html tags is parsed too. A failure leaves htmlDocument null,
			// which makes formatScaledHTML a no-op.
			htmlEditorKit.read(reader, htmlDocument, 0);
		}
		catch(Exception e) {
			LOGGER.debug("Could not read HTML content for the ScaledHTMLJLabel. Leaving text content unscaled.");
			htmlDocument = null;					
		}
	}
	
	/**
	 * Assigns the text to the label. This version has the same functionality
	 * as the swing JLabel#setText() but also updates the HTML document.
	 * @param text The text to change.  The text can be of the form
	 *    <html>SOME HTML TEXT</html> or simply SOME TEXT.
	 */
	public void setText(String text) {
		super.setText(text);
		// Every text change rebuilds the document, and the new document starts without the style
		// rules added to the previous one.
		setTextAndCreateHTMLEditor();
	}
	
	/**
	 * Updates the scaling of the text based on the currentely active
	 * Monitor and the font size of the parent component. The text is
	 * scaled based on the predefined font size multiplier values
	 * associated to preset html tags.
	 */
	public void updateLabelTextScale() {
		// Skips work while hidden, with no monitor, with a non-positive scale, or when the scale
		// is unchanged, so repeated events do not reformat the text.
		if (isShowing()) {
			Monitor monitor = getCurrentMonitor();
			if (monitor != null) {
				float currentScale = monitor.getScalingFactor();
				if (Float.compare(currentScale, lastScaleSet) != 0 && currentScale > 0.0f) {
					lastScaleSet = currentScale;
					formatScaledHTML();
					repaint();
				}
			}
		}
	}
	
	/**
	 * Determines which monitor the app is currently displaying within.
	 * @return the best monitor for the current component.
	 */
	Monitor getCurrentMonitor() {
		// The first monitor reported as showing the application counts as the current one. Returns
		// null when none is reported.
		Vector<Monitor> monitors = ScreenProperties.getAllMonitorsShowingApplication(this, 30, true);
		if(!monitors.isEmpty()) {
			return (monitors.firstElement());
		}
		return null;
	}
	
	/**
	 * Parses in the updated font for the parent component and updates
	 * the HTML in the node document, based on html tags and the tag
	 * multiplier values.
	 */
	private void formatScaledHTML() {
		if(htmlDocument != null) {
			// Only reached from updateLabelTextScale after isShowing(), so a parent is present
			// here.
			Font font = this.getParent().getFont();
			if(font != null) {
				float fontSize = (float)font.getSize();
				updateStyleSheetForCurrentFontSize(fontSize);
				String styledHTML = null;
				StringWriter writer = new StringWriter();
				try {
					// Writing the document out and passing it to setText replaces the label text
					// and reparses it into a fresh document.
					htmlEditorKit.write(writer, htmlDocument, 0, htmlDocument.getLength());
					styledHTML = writer.toString();
					setText(styledHTML);
				}
				catch(Exception e) {
					LOGGER.debug("Formatting of HTML content for a ScaledHTMLJLabel failed. Leaving text content unscaled.");
				}
			}
		}
	}
	
	/**
	 * Updates the css style rules for html tags used in parsed in html through the
	 * use of the HTML Font Size multipliers.
	 * @param fontSize The new font size to alter the style rule tags.
	 */
	private void updateStyleSheetForCurrentFontSize(float fontSize) {
		StyleSheet style = htmlDocument.getStyleSheet();
		for(int i = 0; i < HTMLFontSizeMultiplier.values().length; i++) {
			HTMLFontSizeMultiplier hfsm = HTMLFontSizeMultiplier.values()[i];
			String ruleName = hfsm.getName();
			float ruleScale = hfsm.getScale();
			// Example: with a parent font size of 12, h1 gets about 19.2pt and h6 about 13.2pt.
			String rule = ruleName + " { font-size: " + (ruleScale*fontSize) + "pt }";
			style.addRule(rule);
		}
	}
	
	/**
	 * Removes the scaling event listener of this label.
	 */
	public void destroy() {
		// Must be called when the label is discarded, otherwise the event manager keeps
		// referencing it through the listener.
		RVEventManagerAccess.removeListener(RVEventGroup.General, scalingEventListener);
	}
}
