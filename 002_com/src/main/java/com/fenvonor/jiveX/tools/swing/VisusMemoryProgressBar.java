package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.awt.PredefinedInsets;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.bytesize.ByteSize;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;

import de.pixopia.cezanne.lib.layout.CezanneGridBagLayout;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Panel that shows an optional description, the free amount, the capacity, a status icon and a
 * progress bar. paint() draws the warn and error thresholds as vertical marks over the bar.
 */
public class VisusMemoryProgressBar extends JPanel
{
	private static final long serialVersionUID = 1L;

	public static final int FREE_MAX = 0;
	public static final int ALL = 1;
	public static final int AVAILABLE_MAX = 2;
	public static final int NO_VALUES = 3;

	private long capacity;
	private long free;
	private long warn;
	private long error;

	private String unit;
	private String text;
	private String sepText;
	private JProgressBar progressBar;
	private JLabel freeLabel;
	private JLabel capLabel;
	private JLabel statusIcon;
	private Icon errorIcon, warnIcon;
	private String errorToolTip, warnToolTip;
	private String freeText;

	private transient ModelViewAccess mva;

	/**
	 * Inits and shows the progress bar with default values.
	 */
	public VisusMemoryProgressBar()
	{
		// Warn and error of -1 mean no marks, because paint() only draws thresholds above zero. An
		// empty unit always takes the plain, non-GB label format.
		this(null, 0L, 0L, -1L, -1L, "", "", "", true);
	}

	/**
	 * Inits and shows the progress bar without description field (constructed
	 * from <code>unit</code> and <code>sep</code>).
	 * 
	 * @param unit
	 *            The unit the values are measured in.
	 * @param sepText
	 *            Replaces the ':' normally between description and values of
	 *            the progress bar.
	 * @param suppressDescription
	 *            True if descirption field (with unit) should be suppressed,
	 *            false otherwise.
	 */
	public VisusMemoryProgressBar(String unit, String sepText,
			boolean suppressDescription)
	{
		this(null, 0L, 0L, -1L, -1L, "", unit, sepText, suppressDescription);
	}

	/**
	 * Inits and shows the progress bar with values used to affect warnings and
	 * errors.
	 * 
	 * @param mva
	 *            The ModelViewAccess containing resource strings to use.
	 * @param capacity
	 *            The size of the progress bar.
	 * @param initFree
	 *            How much of the progress bars filling is already used.
	 * @param warn
	 *            At this position a warning-mark is shown.
	 * @param error
	 *            At this position an error-mark is shown, that gives the
	 *            progress bar the look of a progress bar representing "used"
	 *            instead of "free" or "available".
	 * @param text
	 *            Describes the progress bar.
	 * @param unit
	 *            The unit the values are measured in.
	 * @param sepText
	 *            Replaces the ':' normally between description and values of
	 *            the progress bar.
	 * @param suppressDescription
	 *            True if descirption field (with unit) should be suppressed,
	 *            false otherwise.
	 */
	public VisusMemoryProgressBar(ModelViewAccess mva, long capacity,
			long initFree, long warn, long error, String text, String unit,
			String sepText, boolean suppressDescription)
	{
		super(new CezanneGridBagLayout());

		this.warn = warn;
		this.error = error;
		this.capacity = capacity;
		this.free = initFree;
		this.text = text;
		this.sepText = sepText;
		this.unit = unit;

		setModelViewAccess(mva);
		initialize(suppressDescription);
	}

	/**
	 * Sets the ModelViewAccess to be used/requested for resource strings, etc.
	 * 
	 * @param mva
	 *            The ModelViewAccess.
	 */
	private void setModelViewAccess(ModelViewAccess mva)
	{
		// A null access falls back to the storage pool resource group.
		if (mva == null)
		{
			this.mva = ResourceManager.getModelViewAccess(
					ModelViewAccessGroups.CS_STORAGE_POOL_RESOURCES, false);
		}
		else
		{
			this.mva = mva;
		}
	}

	private void initialize(boolean suppressDescription)
	{
		freeLabel = new JLabel();
		capLabel = new JLabel();
		statusIcon = new JLabel();

		if (!suppressDescription)
		{
			// The free label gets a left inset only when a description label sits before it.
			Insets insets = PredefinedInsets.I_0_0_0_5;

			if (StringTool.isDefined(text))
			{
				add(new JLabel(text), new GridBagConstraints(0, 0, 1, 1, 0, 0,
						17, 0, PredefinedInsets.I_0_0_0_5, 0, 0));
				insets = PredefinedInsets.I_0_5_0_5;
			}

			add(freeLabel, new GridBagConstraints(1, 0, 1, 1, 0, 0, 17, 0,
					insets, 0, 0));

			add(capLabel, new GridBagConstraints(2, 0, 1, 1, 0, 0, 17, 0,
					PredefinedInsets.I_0_5_0_5, 0, 0));
		}

		add(statusIcon, new GridBagConstraints(3, 0, 1, 1, 0, 0, 17, 0,
				PredefinedInsets.I_0_5_0_5, 0, 0));

		// Capacity is cast to int, so values above Integer.MAX_VALUE wrap. setMemoryValues()
		// scales its values down before they reach the bar.
		progressBar = new JProgressBar(0, (int) capacity);
		progressBar.setStringPainted(true);
		progressBar.setBorderPainted(true);
		// The bar must exist before update() runs, or update() returns without setting any labels.
		update();
		updateCap();

		add(progressBar, new GridBagConstraints(4, 0, 1, 1, 1.0, 0, 17, 2,
				PredefinedInsets.I_0_0_0_0, 0, 0));
	}

	public void updateCap()
	{

		// Unit must not be null here. MB values above 2048 are shown as GB with two decimals. The
		// point goes before the last two digits of capacity*100/1024, so 3072 becomes 300, shown
		// as "3.00", and 2500 becomes 244, shown as "2.44". The 2048 limit keeps at least three
		// digits (2049 gives 200), so the substrings stay in range.
		if (capacity > 2048 && unit.equalsIgnoreCase("mb"))
		{
			String capGBString = Long.toString(capacity * 100L / 1024L);
			capGBString = capGBString.substring(0, capGBString.length() - 2)
					+ "."
					+ capGBString.substring(capGBString.length() - 2);
			capLabel.setText(" " + sepText + " " + capGBString + " GB ");
		}
		else
		{
			capLabel.setText(" " + sepText + " " + capacity + " " + unit + " ");
		}
		// Keeps the bar maximum in step with a changed capacity.
		progressBar.setMaximum((int) capacity);
	}

	public void update()
	{
		// Guards calls made while no progress bar is set.
		if (progressBar == null)
		{
			return;
		}

		if (free > 2048 && unit.equalsIgnoreCase("mb"))
		{
			String freeGBString = Long.toString(free * 100L / 1024L);
			freeGBString = freeGBString.substring(0, freeGBString.length() - 2)
					+ "."
					+ freeGBString.substring(freeGBString.length() - 2);
			freeLabel.setText(freeGBString + " GB");
		}
		else
		{
			freeLabel.setText(free + " " + unit);
		}
		// The percentage is truncated: free 1 of capacity 3 shows 33. With capacity 0, a free of 0
		// gives NaN, which casts to 0.
		progressBar.setString((int) ((float) free / (float) capacity * 100f)
				+ (freeText == null ? "" : freeText));

		updateStatusIcon();
		progressBar.setValue((int) free);
		repaint();
	}

	public void updateStatusIcon()
	{
		// Error is tested before warn, so when free is below both, the error icon wins. The
		// comparisons are strict, so a free value equal to a threshold shows no icon.
		if (free < error)
		{
			statusIcon.setIcon(errorIcon);
			statusIcon.setToolTipText(errorToolTip);
			statusIcon.setVisible(true);
		}
		else if (free < warn)
		{
			statusIcon.setIcon(warnIcon);
			statusIcon.setToolTipText(warnToolTip);
			statusIcon.setVisible(true);
		}
		else
		{
			statusIcon.setIcon(null);
			statusIcon.setToolTipText("");
			statusIcon.setVisible(false);
		}
	}

	/**
	 * Overrides the standard paint method to add the warning and error-marks.
	 */
	@Override
	public void paint(Graphics g)
	{
		super.paint(g);

		Rectangle rect = progressBar.getBounds();

		// Scales thresholds to pixels. With width 200, capacity 1000 and warn 250, the mark lies
		// 50 px right of the bar's left edge. The marks are drawn only for positive thresholds and
		// a positive maximum, and are inset one pixel from the top and bottom edges.
		float c = ((float) rect.width / (float) capacity);
		int warnPos = (int) (rect.x + c * warn);
		int errorPos = (int) (rect.x + c * error);

		if (warn > 0 && progressBar.getMaximum() > 0)
		{
			g.setColor(Color.yellow);
			g.drawLine(warnPos, rect.y + 1, warnPos, (rect.y + rect.height - 2));
		}
		if (error > 0 && progressBar.getMaximum() > 0)
		{
			g.setColor(Color.red);
			g.drawLine(errorPos, rect.y + 1, errorPos,
					(rect.y + rect.height - 2));
		}

	}

	public long getCapacity()
	{
		return capacity;
	}

	public void setCapacity(long capacity)
	{
		this.capacity = capacity;
		updateCap();
	}

	public long getFree()
	{
		return free;
	}

	public void setFree(long free)
	{
		this.free = free;
		update();
	}

	public String getUnit()
	{
		return unit;
	}

	/**
	 * The unit, text and separator setters do not refresh the labels; call updateCap() or update()
	 * afterwards. The description label is built once in initialize(), so setText() never changes
	 * it.
	 */
	public void setUnit(String unit)
	{
		this.unit = unit;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public String getSepText()
	{
		return sepText;
	}

	public void setSepText(String sepText)
	{
		this.sepText = sepText;
	}

	/**
	 * @return Returns the progressBar.
	 */
	public JProgressBar getProgressBar()
	{
		return progressBar;
	}

	/**
	 * @param progressBar
	 *            The progressBar to set.
	 */
	public void setProgressBar(JProgressBar progressBar)
	{
		this.progressBar = progressBar;
	}

	/**
	 * @return Returns the warn.
	 */
	public long getWarn()
	{
		return warn;
	}

	/**
	 * @param warn
	 *            The warn to set.
	 */
	public void setWarn(long warn)
	{
		// Changing a threshold does not repaint or refresh the status icon.
		this.warn = warn;
	}

	public long getError()
	{
		return error;
	}

	public void setError(long error)
	{
		this.error = error;
	}

	/**
	 * @return Returns the errorIcon.
	 */
	public Icon getErrorIcon()
	{
		return errorIcon;
	}

	/**
	 * @param errorIcon
	 *            The errorIcon to set.
	 */
	public void setErrorIcon(Icon errorIcon)
	{
		this.errorIcon = errorIcon;
		update();
	}

	/**
	 * @return Returns the warnIcon.
	 */
	public Icon getWarnIcon()
	{
		return warnIcon;
	}

	/**
	 * @param warnIcon
	 *            The warnIcon to set.
	 */
	public void setWarnIcon(Icon warnIcon)
	{
		this.warnIcon = warnIcon;
		update();
	}

	/**
	 * @return Returns the errorToolTip.
	 */
	public String getErrorToolTip()
	{
		return errorToolTip;
	}

	/**
	 * @param errorToolTip
	 *            The errorToolTip to set.
	 */
	public void setErrorToolTip(String errorToolTip)
	{
		this.errorToolTip = errorToolTip;
		update();
	}

	/**
	 * @return Returns the warnToolTip.
	 */
	public String getWarnToolTip()
	{
		return warnToolTip;
	}

	/**
	 * @param warnToolTip
	 *            The warnToolTip to set.
	 */
	public void setWarnToolTip(String warnToolTip)
	{
		this.warnToolTip = warnToolTip;
		update();
	}

	public String getFreeText()
	{
		return freeText;
	}

	public void setFreeText(String freeText)
	{
		// Null is ignored, and an unchanged text skips the refresh.
		if (freeText != null)
		{
			if (!freeText.equals(this.freeText))
			{
				this.freeText = freeText;
				update();
			}
		}
	}

	/**
	 * Update memory-related values.
	 * 
	 * @param free
	 *            The heap memory that is regarded free.
	 * @param maximum
	 *            The maximum heap memory.
	 */
	public void setMemoryValues(long free, long maximum)
	{
		setMemoryValues(free, maximum, 0L);
	}

	/**
	 * Update memory-related values. Values greater than Integer.MAX_VALUE are
	 * rounded by division by 1024 until they get smaller than this value.
	 * 
	 * @param free
	 *            The heap memory that is regarded free.
	 * @param maximum
	 *            The maximum heap memory.
	 * @param fullThreshold
	 *            at this position a memory-full-mark is shown.
	 */
	public void setMemoryValues(long free, long maximum, long fullThreshold)
	{
		setMemoryValues(free, maximum, fullThreshold, FREE_MAX);
	}

	/**
	 * Update memory-related values. Values greater than Integer.MAX_VALUE are
	 * rounded by division by 1024 until they get smaller than this value.
	 * 
	 * @param free
	 *            The heap memory that is regarded free.
	 * @param maximum
	 *            The maximum heap memory.
	 * @param fullThreshold
	 *            at this position a memory-full-mark is shown.
	 * @param textType
	 *            The type of text to display in the memory status line. One of
	 *            the FREE_MAX, ALL, AVAILABLE_MAX, NO_VALUES constants.
	 */
	public void setMemoryValues(long free, long maximum, long fullThreshold,
			int textType)
	{
		long progressValue = free;
		long progressMax = maximum;
		long progressMin = fullThreshold;

		// Divides all three values by the same factor to keep their ratios while fitting int. A
		// maximum of 4294967296 becomes 4194304.
		while (progressMax > Integer.MAX_VALUE)
		{
			progressValue /= 1024;
			progressMax /= 1024;
			progressMin /= 1024;
		}

		// Reset fields to make the following inserts safe...
		warn = 0;
		error = 0;
		this.free = 0;
		progressBar.setValue(0);

		// Warn stays 0, so only the red full-threshold mark is drawn. The free and capacity labels
		// are not refreshed by this method.
		error = progressMin;
		this.free = progressValue;
		capacity = progressMax;

		progressBar.setMaximum((int) progressMax);
		progressBar.setValue((int) progressValue);

		// Uses the unscaled arguments, so the text shows the real sizes even when the bar works in
		// scaled units.
		String text = getDisplayedText(free, maximum, fullThreshold, textType);

		progressBar.setString(text);
		updateStatusIcon();
	}

	String getDisplayedText(long free, long maximum, long fullThreshold,
			int textType)
	{
		StringBuilder text = new StringBuilder();

		switch (textType)
		{
			case ALL:
			{
				// Available is clamped to 0 when free is below the threshold.
				long available = Math.max(0, free - fullThreshold);

				text.append(ByteSize.formatBytes(available, false));
				text.append(" / ");
				text.append(ByteSize.formatBytes(free, false));
				text.append(" / ");
				text.append(ByteSize.formatBytes(maximum, false));
				break;
			}
			case AVAILABLE_MAX:
			{
				long available = Math.max(0, free - fullThreshold);

				text.append(ByteSize.formatBytes(available, false));
				text.append(" / ");
				text.append(ByteSize.formatBytes(maximum, false));
				break;
			}
			case NO_VALUES:
			{
				text.append(mva.getResourceString("NO_FREE_SPACE_CALCULATION"));
				break;
			}
			// Any unknown text type falls back to free / maximum.
			case FREE_MAX:
			default:
			{
				text.append(ByteSize.formatBytes(free, false));
				text.append(" / ");
				text.append(ByteSize.formatBytes(maximum, false));
				break;
			}
		}

		return text.toString();
	}
}
