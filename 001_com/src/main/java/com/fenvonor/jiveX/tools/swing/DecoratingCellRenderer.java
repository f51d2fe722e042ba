package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.tools.resources.htmlformat.HtmlWrapper;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.BundleResource;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourceIcons;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Decorator for any renderer. Editable cells are shown in a bordered panel along with
 * an icon label.
 */
public class DecoratingCellRenderer implements TableCellRenderer
{
	/**
	 * Border for unfocused editable cells, used in place of the table's focus highlight border.
	 */
	protected static final Border EMPTY_BORDER = CezanneBorderFactory.createEmptyBorder(1, 1, 1, 1);

	public final DefaultTableCellRenderer defaultRenderer = new DefaultTableCellRenderer();
	
	/**
	 * The icon label, text label and panel are single instances reused for every editable cell, so
	 * the returned panel is only valid until the next call.
	 */
	private final JLabel iconLabel = new JLabel();
	protected final JLabel textLabel = new JLabel();
	private final DirtyAwarePanel panel = new DirtyAwarePanel();

	private final boolean rowHeightAdjusted;
	private final TableCellRenderer delegate;
	
	/** If set to <code>true</code>, {@link Number} values are rendered by
	 *  a right-aligned number renderer */
	private boolean numericRendering = false;
	
	private final CheckBoxCellRenderer booleanRenderer;
	
	/** if not <code>null</code> a rendered {@link Date} object will be formatted */
	protected SimpleDateFormat dateFormat;
	
	private final NumberCellRenderer numberRenderer;
	
	/**
	 * Creates a renderer around the <code>DefaultTableRenderer</code>. As default table cell renderer
	 * will be used a <code>DefaultTableCellRenderer</code>.
	 */
	public DecoratingCellRenderer()
	{
		this(false, null);
	}
	
	/**
	 * Creates a renderer around the <code>DefaultTableRenderer</code>. As default table cell renderer
	 * will be used a <code>DefaultTableCellRenderer</code>.
	 * @param rowHeightAdjusted if true, the row height will be adjusted to the cell
	 * the string representation is shown in.
	 */
	public DecoratingCellRenderer(boolean rowHeightAdjusted)
	{
		this(rowHeightAdjusted, null);
	}
	
	/**
	 * @param rowHeightAdjusted if true, the row height will be adjusted to the cell
	 * the string representation is shown in.
	 * @param withEditIcon set true to show the edit icon
	 */
	public DecoratingCellRenderer(boolean rowHeightAdjusted, boolean withEditIcon)
	{
		this(rowHeightAdjusted, null, withEditIcon);
	}
	
	/**
	 * Creates a renderer around given <code>TableCellRenderer</code>.
	 * @param delegate the delegate
	 */
	public DecoratingCellRenderer(TableCellRenderer delegate)
	{
		this(false, delegate);
	}
	
	/**
	 * Creates a renderer around given <code>TableCellRenderer</code>.
	 * @param rowHeightAdjusted if true, the row height will be adjusted to the cell
	 * the string representation is shown in.
	 * @param delegate the delegate
	 */
	public DecoratingCellRenderer(boolean rowHeightAdjusted, TableCellRenderer delegate)
	{
		this(rowHeightAdjusted, delegate, false);
	}
	
	/**
	 * Creates a renderer around given <code>TableCellRenderer</code>.
	 * @param rowHeightAdjusted if true, the row height will be adjusted to the cell
	 * the string representation is shown in.
	 * @param delegate the delegate
	 * @param withEditIcon set true to show the edit icon
	 */
	public DecoratingCellRenderer(boolean rowHeightAdjusted, TableCellRenderer delegate, boolean withEditIcon)
	{
		this(rowHeightAdjusted, delegate, withEditIcon, null);
	}
	
	/**
	 * Creates a renderer around given <code>TableCellRenderer</code>.
	 * @param rowHeightAdjusted if true, the row height will be adjusted to the cell
	 * the string representation is shown in.
	 * @param delegate the delegate
	 * @param withEditIcon set true to show the edit icon
	 * @param dateFormatPattern if not <code>null</code> rendered <code>Date</code> objects will be formatted, otherwise not
	 */
	public DecoratingCellRenderer(boolean rowHeightAdjusted, TableCellRenderer delegate, boolean withEditIcon, String dateFormatPattern)
	{
		this.delegate = delegate;
		this.booleanRenderer = new CheckBoxCellRenderer();
		this.numberRenderer = new NumberCellRenderer();
		
		if (withEditIcon) {
			// With the edit icon flag the icon comes from the table viewer actions; otherwise the
			// viewer bundle's arrowdn icon is used.
			IconResourceManager resourceManager = ResourceCache.getBundle(ResourcePath.TABLE_VIEWER);
			this.iconLabel.setIcon(resourceManager.getIcon("IMG_ICON_EDIT"));
		}
		else {
			BundleResource resource = new BundleResource("com.fenvonor.resources.jiveX.viewer.ViewerBeanResources");
			ResourceIcons repo = new ResourceIcons(resource);
			this.iconLabel.setIcon(repo.loadIcon("arrowdn"));
		}
		
		this.iconLabel.setHorizontalTextPosition(SwingConstants.LEFT);
		// Text fills the center and the icon sits at the east edge of the editable cell panel.
		this.panel.setLayout(new CezanneBorderLayout());
		this.panel.add(this.textLabel, "Center");
		this.panel.add(this.iconLabel, "East");
		this.rowHeightAdjusted = rowHeightAdjusted;
		
		if (dateFormatPattern != null)
			this.dateFormat = new SimpleDateFormat(dateFormatPattern);		
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// Dates are formatted before any renderer sees them, so a delegate receives the formatted
		// String, not the Date.
		if (value instanceof Date && this.dateFormat != null)
			value = this.dateFormat.format(value);
		
		Component cellComp;
		
		// A delegate takes precedence over the Boolean and numeric branches below.
		if (this.delegate != null) {
			cellComp = this.delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
		else if (value instanceof Boolean) { /* no delegate, render the checkbox on your own */
			cellComp = this.booleanRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
		else if (this.numericRendering && value instanceof Number) { /* numeric values have a right alignment */
			cellComp = this.numberRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}			
		else { /* no delegate, render the value on your own */
			cellComp = this.defaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// DefaultTableCellRenderer is itself a JLabel, so this cast holds. The label shows the
			// cropped text, while the tooltip gets the full text passed through HtmlWrapper.
			JLabel defaultRendererLabel = (JLabel) cellComp;
			String s = defaultRendererLabel.getText();
			defaultRendererLabel.setText(StringTool.cropTextAtLineBreak(s));
			s = HtmlWrapper.wrap(s);
			defaultRendererLabel.setToolTipText(s);
		}
		
		// use the table's font for the cell
		cellComp.setFont(table.getFont());
		
		// Editable cells return the shared panel instead of the rendered component; cellComp only
		// supplies colors and font.
		if (table.isCellEditable(row, column)) // editable cell
		{
			// set colors
			this.panel.setForeground(cellComp.getForeground());
			this.panel.setBackground(cellComp.getBackground());
			this.textLabel.setForeground(cellComp.getForeground());
			this.textLabel.setBackground(cellComp.getBackground());

			// set border
			if (hasFocus) {
				this.panel.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
			}
			else {
				this.panel.setBorder(EMPTY_BORDER);
			}

			// set text and tooltip text
			if (value instanceof String)
			{
				String s = (String) value;
				this.textLabel.setText(StringTool.cropTextAtLineBreak(s));
				s = HtmlWrapper.wrap(s);
				this.textLabel.setToolTipText(s);
			}
			else if (value == null)
			{
				this.textLabel.setText("");
				this.textLabel.setToolTipText(null);
			}
			else
			{
				String s = value.toString();
				this.textLabel.setText(StringTool.cropTextAtLineBreak(s));
				s = HtmlWrapper.wrap(s);
				this.textLabel.setToolTipText(s);			
			}

			this.panel.setFont(cellComp.getFont());

			this.textLabel.setFont(cellComp.getFont());
			
			adjustRowHeight(table, row, this.panel);
			
			return this.panel;
		}
		else if (value instanceof JComponent) // not editable, but value is a component
		{
			JComponent comp = (JComponent) value;
			comp.setForeground(cellComp.getForeground());
			comp.setBackground(cellComp.getBackground());
			
			adjustRowHeight(table, row, comp);
			
			return comp;
		}
		else
		{
			adjustRowHeight(table, row, cellComp);
			
			return cellComp;
		}
	}
	
	/**
	 * @param numericRendering set true to render {@link Number} values with a right-aligned
	 * number renderer
	 */
	public void setNumericRendering(boolean numericRendering) {
		this.numericRendering = numericRendering;
	}

	/**
	 * @return if {@link Number} values are rendered with a right-aligned number renderer
	 */
	public boolean isNumericRendering() {
		return this.numericRendering;
	}
	
	/**
	 * Indicates, if rows can be increased in height, if this fits to the
	 * component in the cell.
	 * @return if <code>true</code> the row heights grow to the component height
	 */
	public final boolean isRowHeightAdjusted()
	{
		return this.rowHeightAdjusted;
	}
	
	protected final void adjustRowHeight(JTable table, int row, Component comp)
	{
		adjustRowHeight(table, row, comp, true);
	}
	
	/**
	 * Only acts when rowHeightAdjusted is set, and only when the preferred height exceeds the
	 * table's default row height. With allowShrink true the row is changed only when the component
	 * is taller than the current row; with false it is set even if that lowers a taller row.
	 */
	protected final void adjustRowHeight(JTable table, int row, Component comp, boolean allowShrink)
	{
		if (this.rowHeightAdjusted)
		{
			int compHeight = comp.getPreferredSize().height;
			int minHeight = table.getRowHeight();
			int curHeight = table.getRowHeight(row);
			
			if ((allowShrink && compHeight > curHeight) || (!allowShrink))
			{
				if (compHeight > minHeight)
				{
					// The compound assignment truncates back to int, e.g. 40 becomes 46 and 25
					// becomes 28 (28.75).
					compHeight += compHeight * 0.15;
					table.setRowHeight(row, compHeight);
				}
			}
		}
	}

	
	/**
	 * Renderer showing a centered {@link JCheckBox} in a panel that takes the colors
	 * and border of a default cell.
	 */
	public static class CheckBoxCellRenderer extends JCheckBox implements TableCellRenderer
	{
		private final DefaultTableCellRenderer baseRenderer = new DefaultTableCellRenderer();
		
		public CheckBoxCellRenderer()
		{
			setHorizontalAlignment(SwingConstants.CENTER); // default
		}
		
		/** 
		 * {@inheritDoc}
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			// The base renderer supplies selection colors and the focus border for the panel.
			JComponent defaultCell = (JComponent) this.baseRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// null shows unchecked; any value that is not a Boolean throws ClassCastException.
			setSelected(value != null && ((Boolean) value).booleanValue());
			
			// A new panel is built on every call, but the checkbox is shared; adding it here takes
			// it out of the previous call's panel.
			JPanel panel = new JPanel(new CezanneBorderLayout());
			panel.add(this, "Center");
			panel.setOpaque(true);
			panel.setForeground(defaultCell.getForeground());
			panel.setBackground(defaultCell.getBackground());
			panel.setBorder(defaultCell.getBorder());
			return panel;
		}
	}
}
