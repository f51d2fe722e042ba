package com.fenvonor.jiveX.tools.swing.views.range;

import com.fenvonor.jiveX.tools.swing.views.MirroredScrollBar;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

import javax.swing.BoundedRangeModel;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;
import javax.swing.text.PlainDocument;

/**
 * GUI-Element bestehend aus einem Slider und einem Textfeld zur Anzeige und Änderung eines Doubles
 *
 */
public class RangeValuePanel extends JPanel {
	/**
	 * Digits plus both separators. Commas are turned into dots before checking.
	 */
	private static final String ALLOWED_CHARS = "0123456789,.";
	private double scale = 1d;
	private int decimals = 1;
	private MirroredScrollBar slider;
	private JFormattedTextField textField;
	private DecimalFormat format;	

	/**
	 * Erzeugt Slider und Textfeld für das übergebene Model
	 * 
	 * @param model
	 * @param scale
	 * @param decimals
	 */
	public RangeValuePanel(BoundedRangeModel model, double scale, int decimals) {
		super();
		this.scale = scale;
		this.setLayout(new CezanneMigLayout());
		this.slider = new MirroredScrollBar(JScrollBar.VERTICAL);
		
		// A vertical scroll bar grows downward; the inverted model puts the minimum at the bottom.
		slider.setModel(new InvertedRangeModel(model));
		
		Dimension d = slider.getMinimumSize();		
		slider.setMinimumSize(new Dimension(d.width, 150));
		slider.setPreferredSize(new Dimension(d.width, 150));
		
		add(slider, "center, wrap 0");
	
		// The format is still null here. setDecimals below must follow, because it installs the
		// formatter on this field.
		textField = new JFormattedTextField(format);
		
		setDecimals(decimals);
		add(this.textField, "pushx, growx, wrap");
		
		ChangeListener sliderListener = new ModelChangeListener();
		// Listens on the original model, not the inverted wrapper.
		model.addChangeListener(sliderListener);
		ActionListener fieldListener = new TextEntryListener();
		this.textField.addActionListener(fieldListener);
		
		// numerischer filter in dezimaldarstellung
		textField.setDocument(new NumericDocument(ALLOWED_CHARS, 4));
		
		// Initial sync. The listener ignores its event, so null is fine.
		sliderListener.stateChanged(null);
	}

	/**
	 Setzt den Skalierungsfaktor, mit dem der Anzeigewert mit dem Integerwert des 
	 * BoundedRangeModels multipliziert wird.
	 */
	public void setScale(double s) {
		// The shown text keeps the old scale until the model next changes.
		this.scale = s;
	}
	
	/**
	 * Returnes the scalefactor
	 *   
	 * @return
	 */
	public double getScale() {
		return this.scale;
	}
	
	public JScrollBar getSlider() {
		return this.slider;
	}

	/**
	 * Setzt die Anzahl der angezeigten Dezimalstellen
	 * 
	 * @param decimals
	 */
	public void setDecimals(int decimals) {
		this.decimals = decimals;
				
		this.format = new DecimalFormat();
		format.setGroupingUsed(false);
		// Exactly this many fraction digits, e.g. 2 decimals shows 3 as "3.00" with the locale's
		// separator.
		format.setMinimumFractionDigits(decimals);
		format.setMaximumFractionDigits(decimals);
		
		NumberFormat textFormat =  NumberFormat.getInstance(LocaleSelector.getLocaleSelector().getSelectedLocale());
		if (textFormat instanceof DecimalFormat) {
		    char sep = ((DecimalFormat)textFormat).getDecimalFormatSymbols().getDecimalSeparator();
		    // getDecimalFormatSymbols() liefert eine Kopie, daher zurücksetzen
		    DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
		    symbols.setDecimalSeparator(sep);
		    format.setDecimalFormatSymbols(symbols);
		}
		
		NumberFormatter numberFormatter = new NumberFormatter(this.format);
		DefaultFormatterFactory factory = new DefaultFormatterFactory(numberFormatter);
		
		// A new factory per call replaces the previous one.
		textField.setFormatterFactory(factory);
	}
	
	/**
	 * Returnes number of decimals for display
	 * 
	 * @return
	 */
	public int getDecimals() {
		return this.decimals;
	}
	
	/**
	 * Listener für ändern des Sliders
	 *
	 */
	class ModelChangeListener implements ChangeListener {
		/* (non-Javadoc)
		 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
		 */
		public void stateChanged(ChangeEvent arg0) {
			int val = slider.getMirroredValue();
			// Shown value is the mirrored integer times scale, e.g. 25 × 0.1 with 1 decimal gives
			// "2.5".
			textField.setText(format.format(val * scale));
		}
	}
	
	/**
	 * Listener für ändern des Textfeldes
	 *
	 */
	class TextEntryListener implements ActionListener {
		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent arg0) {			
				
			String val = textField.getText();
			
			try {
				// Comma is normalized so either separator parses.
				BigDecimal d = new BigDecimal(val.replace(',', '.'));

				// Division by scale truncates toward zero, e.g. 2.57 / 0.1 sets 25; the quotient is
				// first rounded to 6 places, so a float scale such as 0.1f still gives 0.3 -> 3.
				slider.setMirroredValue(d.divide(BigDecimal.valueOf(scale), 6, RoundingMode.HALF_UP).setScale(0, RoundingMode.DOWN).intValue());
			} catch (NumberFormatException e) {
				// Unparsable text is replaced by the slider's current value.
				int intVal = slider.getMirroredValue();				
				textField.setText(format.format(intVal * scale));

			}
		}
	}

	/**
	 * document filter 
	 *  filtert Sonderzeichen
	 *  erlaubt ',' und '.' als dezimaltrenner (höchstens einen) und fügt den Trenner der gewählten Locale ein
	 *  begrenzt die Länge des Textes
	 *
	 */
	class NumericDocument extends PlainDocument {
	    
	    private String allowedChars;
		private int maxLength = 99999;
		
		public NumericDocument(String allowedChars, int maxLength) {
            super();
            this.maxLength = maxLength;
            this.allowedChars = allowedChars;
        }
				
		@Override
		public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
			if (str == null) {
				return;
			}
			str = str.replace(',', '.');
			
			//check text to insert - allow only digits , . 
			boolean isNumber = true;
			char c[] = str.toCharArray();
			// check whether string contains only valid chars
			for (int i = 0 ; i < c.length; i++) {
				if (allowedChars.indexOf(c[i]) < 0) {
					isNumber = false;
				}
			}		
			//count fraction separators
			int fructionSepCount= 0;
			// Counts separators in the current text and '.' in the insertion. More than one rejects
			// the whole insert.
			if (getText(0, getLength()).replace(',', '.').indexOf('.') >= 0) {
				fructionSepCount++;
			}
			for (int i=0; i <c.length; i++) {
				if (c[i] == '.') {
					fructionSepCount++;
				}
			}
			if (fructionSepCount > 1) {
				isNumber = false;
			}

			// Rejected input is dropped without any feedback.
			if (isNumber) {
				// input valid - do the insert
				if (getLength() < maxLength) {
					String safeString = new String(c);
					// replace separator with java-locale
					NumberFormat textFormat =  NumberFormat.getInstance(LocaleSelector.getLocaleSelector().getSelectedLocale());
					if (textFormat instanceof DecimalFormat) {					    
					    char sep = ((DecimalFormat)textFormat).getDecimalFormatSymbols().getDecimalSeparator();					
					    // Stores the selected locale's separator, so the text matches the display
					    // format.
					    safeString = safeString.replace('.', sep);
					}
					
					
					super.insertString(offset, safeString, a);
				}
			}
		}
	}
}
