package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.utils.ToolTipFormater;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.ResourceBundleResourceImpl;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourceInterface;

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
 * Renders each cell through one delegate chosen by value type. Editable cells are then wrapped in
 * one shared panel with a trailing icon. The labels and panel are reused for every cell, so each
 * call must reset every property it relies on.
 */
public class VisusJTableRenderer implements TableCellRenderer {
  
  /** empty cell border*/
  protected static final Border noFocusBorder = CezanneBorderFactory.createEmptyBorder(1, 1, 1, 1);
  
  /** Default Renderer - other renderer based on this one*/
  public final DefaultTableCellRenderer DEFAULT_RENDERER = new DefaultTableCellRenderer();
  
  /** Icon in Editmode (Floats on the right)*/
  private final JLabel iconlabel = new JLabel();
  
  /** label to display the text*/
  protected final JLabel textlabel = new JLabel();
  
  /** external table cell renderer */
  private final TableCellRenderer customTableCellRenderer;
  /**
   * combined Component for Edit mode (panel: textlabel | iconlabel such that
   * alignments work in editrow (the fully custom rendered is used otherwise) (<br>
   * Boolean Cells are displayed in the independ BooleanRenderer if used
   */
  private final VisusJPanel cellpanel = new VisusJPanel();
  
  /** Boolean Cells are displayed in the independ BooleanRenderer*/
  private final BooleanRenderer booleanRenderer;
  
  /** Defines number cells with NumberFormatting - this could be helpful for a better numbersorting*/
  private boolean useNumberRenderer = false;
  
  /** Number Cells are displayed in the independ VisusJTableNumberRenderer*/
  private final VisusJTableNumberRenderer numberRenderer;
  
  /** this is used for autosetRowHight true (*/
  private final boolean autoSetRowHight;
  
  /** formatter from date files*/
  protected SimpleDateFormat dateFormater;
  
  /**
   * Use Default the default Config with a predefiniert up/days Pen Icon
   * displayed in editmode and autosetHight == false
   */
  public VisusJTableRenderer(){
    // No custom renderer, no pen icon and no date format; the row height is left alone.
    this(false, null);
  }
  
  /**
   * Use the default config with a predefiniert up/days Pen Icon displayed in
   * editmode and your choice for autosetHight
   */
  public VisusJTableRenderer(boolean autoSetRowHight){
    this(autoSetRowHight, null);
  }
  
  /**
   * Use the default config with a predefiniert up/days Pen Icon displayed in
   * editmode and your choice for autosetHight, and your choice for edit icon
   */
  public VisusJTableRenderer(boolean autoSetRowHight, boolean usePenIcon){
    this(autoSetRowHight, null, usePenIcon);
  }
  
  /**
   * Use a cutsom Table render for all cells with a predefiniert up/days Pen
   * Icon displayed in editmode and autosetHight == false
   */
  public VisusJTableRenderer(TableCellRenderer customTableCellRenderer){
    this(false, customTableCellRenderer);
  }
  
  /**
   * Use a cutsom Table render for all cells with a predefiniert up/days Pen
   * Icon displayed in editmode and your choice for autosetHight
   */
  public VisusJTableRenderer(boolean autoSetRowHight,
      TableCellRenderer customTableCellRenderer){
    this(autoSetRowHight, customTableCellRenderer, false);
  }
  
  /**
   * Use a cutsom Table render for all cells with a predefiniert up/days Pen
   * Icon displayed in editmode and your choice for autosetHight
   */
  public VisusJTableRenderer(boolean autoSetRowHight,
      TableCellRenderer customTableCellRenderer, boolean usePenIcon){
    this(autoSetRowHight, customTableCellRenderer, usePenIcon, null);
  }
  
  
  /**
   * Use a cutsom Table render for all cells<br>
   * -with a predefiniert up/days Pen Icon displayed in editmode<br>
   *  and your choice for autosetHight
   */
  public VisusJTableRenderer(boolean autoSetRowHight,
      TableCellRenderer customTableCellRenderer, boolean usePenIcon, String dateFormat){
    // When null, the built-in Boolean, Number and default delegates are chosen per value.
    this.customTableCellRenderer = customTableCellRenderer;
    
    booleanRenderer = new BooleanRenderer();
    numberRenderer = new VisusJTableNumberRenderer();
    
    // The pen icon comes from the table-viewer access group. Without it, an arrow icon is read
    // from a fixed resource bundle. Either icon sits east of the text, in editable cells only.
    if(usePenIcon){
      ModelViewAccess mva = ResourceManager.getModelViewAccess(ModelViewAccessGroups.TABLE_VIEWER);
      mva.getResourceInterface().getSmallIcon("IMG_ICON_EDIT");
      iconlabel.setIcon(mva.getResourceInterface().getSmallIcon("IMG_ICON_EDIT"));
    } else {
      ResourceInterface resourceInterface = new ResourceBundleResourceImpl("com.fenvonor.resources.jiveX.viewer.ViewerBeanResources");
      ResourceCache resourceCache = new ResourceCache(resourceInterface);
      iconlabel.setIcon(resourceCache.getIcon("arrowdn"));
    }
    iconlabel.setHorizontalTextPosition(SwingConstants.LEFT);
    cellpanel.setLayout(new CezanneBorderLayout());
    cellpanel.add(textlabel,"Center");
    cellpanel.add(iconlabel,"East");
    this.autoSetRowHight = autoSetRowHight;
    
    // Without a format, Date values reach the delegates unformatted.
    if (dateFormat != null){
      dateFormater = new SimpleDateFormat(dateFormat);
    }
  }
  
  
  @Override
  public Component getTableCellRendererComponent(JTable table,
      Object value, boolean isSelected, boolean hasFocus, int row,
      int column) {
    
    // format dates if a date format is set
    if (value instanceof Date && dateFormater != null) {
      // The value itself is replaced, so every check and text below sees the formatted String, not
      // the Date.
      value = dateFormater.format(value);
    }
    
    // default renderer try
    Component comp;
    // A custom renderer, when set, takes precedence over the Boolean and Number delegates.
    if (customTableCellRenderer != null) {
      // User Data Cell (DataPage)
      comp = customTableCellRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
    else if (value instanceof Boolean) {
      // Show Boolean Cells 
      comp = booleanRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    } 
    else if (useNumberRenderer && value instanceof Number) {
      // Show Number Cells 
      comp = numberRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    } 
    else {
      // default String Cell display
      comp = DEFAULT_RENDERER.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      // The cast relies on DefaultTableCellRenderer returning itself as a JLabel. The label shows
      // only the first line, and the tooltip gets the full text.
      JLabel lbl = (JLabel) comp;
      String text = lbl.getText();
      lbl.setText(StringTool.cropTextAtLineBreak(text));
      lbl.setToolTipText(ToolTipFormater.format(text));      
    }
    // The table font overrides any font the delegate set.
    comp.setFont(table.getFont());
    //Editmode Row ....
    if (table.isCellEditable(row, column)) {
      cellpanel.setForeground(comp.getForeground());
      cellpanel.setBackground(comp.getBackground());
      // textlabel gets the color from panel
      textlabel.setForeground(comp.getForeground());
      textlabel.setBackground(comp.getBackground());
      // remember focus ;-)
      if (hasFocus) {
        cellpanel.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
      } else {
        cellpanel.setBorder(noFocusBorder);
      }
      // display logic
      if (value instanceof String) {
        textlabel.setText(StringTool.cropTextAtLineBreak((String)value));
        textlabel.setToolTipText(ToolTipFormater.format((String)value));
      } else if (value == null) {
        textlabel.setText("");
        textlabel.setToolTipText(null);
      } else {
        String text = value.toString();
        textlabel.setText(StringTool.cropTextAtLineBreak(text));
        textlabel.setToolTipText(ToolTipFormater.format((text)));
      }
      cellpanel.setFont(comp.getFont());
      textlabel.setFont(comp.getFont());
      
      setRowHeight(table, row, cellpanel);
      return cellpanel;
    }
    // Fully Custom Renderer Row (see data render)
    else if (value instanceof JComponent) {
      
      //set colors from default renderer
      ((JComponent)value).setForeground(comp.getForeground());
      ((JComponent)value).setBackground(comp.getBackground());
      setRowHeight(table, row, (JComponent) value);
      return ((JComponent) value);
    } 
    // default Render (SelLabel or BooleanButton etc)

    setRowHeight(table, row, comp);
    return comp;
  }
  
  /** Defines number cells with NumberFormatting - this could be helpful for a better numbersorting*/
  public void setUseNumberRenderer(boolean useNumberRenderer) {
    this.useNumberRenderer = useNumberRenderer;
  }
  
  /** Defines if number cells with NumberFormatting are used - this could be helpful for a better numbersorting*/
  public boolean isUseNumberRenderer() {
    return useNumberRenderer;
  }

  
  public final boolean isAutoSetRowHight() {
    
    return autoSetRowHight;
  }
  
  /**
   * Grows rows only. A row already taller than the component keeps its height.
   */
  protected final void setRowHeight(JTable table, int row, Component comp) {
    setRowHeight(table, row, comp, true);
  }
  
  protected final void setRowHeight(JTable table, int row, Component comp, boolean respectOldHeight) {
    if (autoSetRowHight) {
      int height = comp.getPreferredSize().height;
      int defaultHeight = table.getRowHeight();
      int oldHeight = table.getRowHeight(row);
      // With respectOldHeight false, the current row height is ignored.
      if ((respectOldHeight && height > oldHeight) || !respectOldHeight) {
        // Rows whose component fits the table's default height are never touched. Example:
        // preferred 40 and default 16 set the row to 40 + 6 = 46. The next call sees 40 <= 46 and
        // leaves the row alone.
        if (height > defaultHeight) {
          // 15%
          table.setRowHeight(row, height+(int) (height * 0.15));  
        }
      }
    }
  }
  
  /**
   * BooleanRenderer.
   */
  public static class BooleanRenderer extends JCheckBox implements TableCellRenderer {
    
    /**
     * Used only to obtain selection colors, focus border and foreground for the checkbox panel.
     */
    private final DefaultTableCellRenderer DEFAULT_RENDERER = new DefaultTableCellRenderer();
    
    /**
     * Constructor for the BooleanRenderer.
     */
    public BooleanRenderer() {
      super();
      setHorizontalAlignment(SwingConstants.CENTER);
    }
    
    /* (non-Javadoc)
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column) {
      
      // colors and else from selections
      JComponent comp = (JComponent) DEFAULT_RENDERER.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column);
      
      // A null value renders as unchecked.
      setSelected((value != null && ((Boolean) value).booleanValue()));
      // A new panel is built on each call. Adding the checkbox moves it out of the panel returned
      // by the previous call.
      JPanel b = new JPanel(new CezanneBorderLayout());
      b.add(this,"Center");
      b.setOpaque(true);
      b.setForeground(comp.getForeground());
      b.setBackground(comp.getBackground());
      b.setBorder(comp.getBorder());
      
      return b;
    }
  }
}
