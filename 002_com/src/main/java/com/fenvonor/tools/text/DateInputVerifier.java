package com.fenvonor.tools.text;

import java.awt.Color;
import java.text.ParseException;
import java.util.Date;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

@SuppressWarnings("serial")
public class DateInputVerifier extends InputVerifier {

	boolean allowEmpty = true;
	SyncSimpleDateFormat sdf = null;
	private String datePattern;
	private final String message;
	private Date minDate;
	private Date maxDate;
	
	/**
	 * Neuer InputVerifier fuer Datumsfelder.
	 * @param allowEmpty wenn false, muss ein gueltiges Datum eingetragen sein.
	 * @param minDate wenn nicht null, so gibt dies das Mindestdatum an
	 * @param maxDate wenn nicht null, so gibt dies das Maximaldatum an
	 * @param datePattern das Datumsmuster
	 * @param message die Fehlermeldung
	 */
	public DateInputVerifier(boolean allowEmpty, Date minDate,Date maxDate,String datePattern,String message) {
		this.allowEmpty = allowEmpty;
		this.minDate = minDate;
		this.maxDate = maxDate;
		this.message = message;
		if (datePattern == null) {
			throw new IllegalArgumentException("Date pattern can not be null!");
		}
		this.datePattern = datePattern;
		sdf = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(datePattern);
		
	}
	@Override
	public boolean verify(JComponent input) {
		// A null or non-JTextField input always fails.
		if (input == null || !(input instanceof JTextField)) {
			return false;
		}
		
		JTextField textField = (JTextField) input;
		
		String text = textField.getText();
		// ein leeres Feld oder das unveraenderte Muster gilt als leer
		if ((text == null || "".equals(text) || datePattern.equals(text)) && allowEmpty) {
			textField.setForeground(null);
			return true;
		}
		try {
			Date d = sdf.parse(text);
			// Both bounds are inclusive and compared to the millisecond. A date exactly equal to
			// minDate or maxDate passes.
			if ((minDate != null && d.getTime() < minDate.getTime()) 
					||(maxDate != null && d.getTime() > maxDate.getTime())) {	
				// Every failed verify opens a modal dialog. The red foreground stays until a later
				// verify succeeds.
				showWarning(input);
				textField.setForeground(Color.RED);
				return false;
			}
		}catch(ParseException e2) {
			showWarning(input);
			textField.setForeground(Color.RED);
			return false;
		}
		
		textField.setForeground(null);
		return true;
	}
	
	private void showWarning(JComponent input) {
		JOptionPane.showMessageDialog(input, message, "Warning", JOptionPane.WARNING_MESSAGE);
	}

}
