package com.fenvonor.jiveX.tools.swing.views.range;

import com.fenvonor.jiveX.tools.swing.views.IntSlider;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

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
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;
import javax.swing.text.PlainDocument;

/**
 * A vertical slider paired with a text field that shows the slider's integer value multiplied by
 * scale.
 */
public class ScaledSliderPanel extends JPanel
{
	/**
	 * Scale of the slider "whole" units. For example: 0.01 means that 0.01 are grade and the value
	 * of the slider is 100 times bigger
	 */
	private double scale = 1.0;
	/** Number of decimal places */
	private int decimals = 1;

	/** Slider, shown with an inverted model */
	private IntSlider slider;

	/** Value field for entering values */
	private JFormattedTextField valueField;

	/** Format for displaying the scaled value */
	private DecimalFormat format;

	private static final String ALLOWED_CHARS = "0123456789,.";

	public ScaledSliderPanel(BoundedRangeModel sliderModel, double scale, int decimals)
	{
		this.scale = scale;

		setLayout(new CezanneMigLayout());

		slider = new IntSlider(SwingConstants.VERTICAL);
		// Inverted so the maximum sits at the top, since a vertical scrollbar puts its minimum at
		// the top.
		slider.setModel(new InvertedRangeModel(sliderModel));
		// force vertical scrollbar height maximum defined by minimum size
		Dimension minimumSize = slider.getMinimumSize();
		// Fixes the slider height at 150 pixels while keeping its natural width.
		slider.setMinimumSize(new Dimension(minimumSize.width, 150));
		slider.setPreferredSize(new Dimension(minimumSize.width, 150));

		add(slider, "center, wrap 0");

		valueField = new JFormattedTextField(format);
		// Builds the format and formatter factory, so valueField must already exist here.
		setDecimals(decimals);
		add(valueField, "pushx, growx, wrap");

		SliderChangeListener changeListener = new SliderChangeListener();
		sliderModel.addChangeListener(changeListener);

		valueField.addActionListener(new TextActionListener());
		// Limits input to at most 4 characters made of digits, comma and point.
		valueField.setDocument(new AllowedCharsDocument(ALLOWED_CHARS, 4));

		// Called with null to fill the field with the initial value.
		changeListener.stateChanged(null);
	}

	public void setScale(double scale)
	{
		// The field is not refreshed here, only on the next slider change.
		this.scale = scale;
	}

	public double getScale()
	{
		return scale;
	}

	public JScrollBar getSlider()
	{
		return slider;
	}

	public void setDecimals(int decimals)
	{
		this.decimals = decimals;

		// Check current locale to apply correct decimal separator
		format = new DecimalFormat();
		format.setGroupingUsed(false);
		format.setMinimumFractionDigits(decimals);
		format.setMaximumFractionDigits(decimals);

		NumberFormat displayFormat = NumberFormat.getInstance(LocaleSelector.getLocaleSelector()
				.getSelectedLocale());

		if (displayFormat instanceof DecimalFormat)
		{
			char decimalSeparator = ((DecimalFormat) displayFormat).getDecimalFormatSymbols()
					.getDecimalSeparator();

			DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
			symbols.setDecimalSeparator(decimalSeparator);
			format.setDecimalFormatSymbols(symbols);
		}

		valueField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(format)));
	}

	public int getDecimals()
	{
		return decimals;
	}

	class SliderChangeListener implements ChangeListener
	{
		public void stateChanged(ChangeEvent e)
		{
			int value = slider.getIntValue();
			// With scale 0.01, decimals 1 and value 150, the text shows 1.5.
			valueField.setText(format.format(value * scale));
		}
	}

	class TextActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			String valueString = valueField.getText();
			try
			{
				// A comma is accepted as the decimal separator whatever the locale.
				BigDecimal value = new BigDecimal(valueString.replace(',', '.'));
				// The division truncates toward zero: 1.239 at scale 0.01 gives 123. The quotient
				// is first rounded to 6 places, so a float scale such as 0.1f still gives 0.3 -> 3.
				slider.setIntValue(value.divide(BigDecimal.valueOf(scale), 6, RoundingMode.HALF_UP)
						.setScale(0, RoundingMode.DOWN).intValue());
			}
			catch (NumberFormatException nfe)
			{
				// Unparsable text is replaced by the current slider value.
				int value = slider.getIntValue();
				valueField.setText(format.format(value * scale));
			}
		}
	}

	/**
	 * Document that only accepts certain chars
	 */
	class AllowedCharsDocument extends PlainDocument
	{
		private String allowed;
		private int maxLength = 99999;

		/**
		 * Create an allowed character document. Inserted text is accepted only if it contains
		 * allowed chars and at most one decimal separator in the whole document. Inserts are
		 * ignored once the document has reached maxLength.
		 * @param allowedChars The characters that the document is allowed to accept.
		 * @param maxLength    The maximum length of the document
		 */
		public AllowedCharsDocument(String allowedChars, int maxLength)
		{
			this.maxLength = maxLength;
			this.allowed = allowedChars;
		}

		/**
		 * @param offs The insertion point
		 * @param s    The inserted text
		 * @param a    Attributes of the text
		 * @throws BadLocationException if the insertion point is not a valid position
		 */
		public void insertString(int offs, String s, AttributeSet a) throws BadLocationException
		{
			if (s == null)
				return;

			// Commas are treated as points here, so either one counts as a separator.
			char[] insertChars = s.replace(',', '.').toCharArray();
			boolean allGood = true; // if the string only contains allowable characters
			for (int i = 0; i < insertChars.length; i++)
			{
				if (allowed.indexOf(insertChars[i]) < 0)
					allGood = false;
			}

			// existing text holds the locale's separator, so normalise it before counting
			int points = 0;
			if (getText(0, getLength()).replace(',', '.').indexOf('.') >= 0)
				points++;

			for (int i = 0; i < insertChars.length; i++)
			{
				if (insertChars[i] == '.')
					points++;
			}
			if (points > 1)
				allGood = false;

			// The whole insert is dropped if any character is not allowed or if the text would
			// hold two separators.
			if (!allGood || getLength() >= maxLength)
				return;

			String insertString = new String(insertChars);
			NumberFormat format = NumberFormat.getInstance(LocaleSelector.getLocaleSelector()
					.getSelectedLocale());

			if (format instanceof DecimalFormat)
			{
				char decimalSeparator = ((DecimalFormat) format).getDecimalFormatSymbols()
						.getDecimalSeparator();

				// Inserted separators are shown in the locale's form.
				insertString = insertString.replace('.', decimalSeparator);
			}

			super.insertString(offs, insertString, a);
		}
	}
}
