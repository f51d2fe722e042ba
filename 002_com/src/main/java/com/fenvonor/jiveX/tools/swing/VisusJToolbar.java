package com.fenvonor.jiveX.tools.swing;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.AbstractButton;
import javax.swing.JToolBar;

/**
 * Visus extended JToolBar. It adds a more convenient API to add buttons and separators.
 */
public class VisusJToolbar extends JToolBar {
  
  /**
   * Applied by addButton(AbstractButton). A null default keeps each button's own size.
   */
  private Dimension defaultButtonSize = new Dimension(32,32);
  private int defaultSeparatorSize = 5;
  private GridBagConstraints gbcButton;
  
  /**
   * init overwrites this with 10.
   */
  private int defaultButtonSpacing = 5;
  
  /**
   * Constructor for the VisusJToolbar.
   */
  public VisusJToolbar(){
    this(JToolBar.HORIZONTAL);
  }
  
  /**
   * Constructor for the VisusJToolbar.
   * 
   * @param orientation  something like {@link #HORIZONTAL} or {@link #VERTICAL}
   */
  public VisusJToolbar(int orientation){
    this(null, orientation);
  }
  
  /**
   * Constructor for the VisusJToolbar.
   * 
   * @param name the name of the toolbar
   */
  public VisusJToolbar(String name){
    this(name, JToolBar.HORIZONTAL);
  }
  
  /**
   * Constructor for the VisusJToolbar.
   * 
   * @param name the name of the toolbar
   * @param orientation  something like {@link #HORIZONTAL} or {@link #VERTICAL}
   */
  public VisusJToolbar(String name, int orientation){
    super(name, orientation);
    init();
  }
  
  /**
   * Initializes the standart components.
   * 
   */
  private void init(){
    gbcButton = new GridBagConstraints();
    gbcButton.anchor = GridBagConstraints.WEST;
    
    // Vertical toolbars fix gridy at 0, horizontal ones fix gridx at 0.
    if( getOrientation()== JToolBar.VERTICAL ){      
      gbcButton.gridy = 0;
    } else {
      gbcButton.gridx = 0;
    }

    setFloatable(false);
    setBorderPainted(false);
    setDefaultSeparatorSize(5);
    // These override the field defaults: 5 px separators and 10 px after each button.
    setDefaultButtonSpacing(10);
    
    // A 2 px leading gap goes before the first button.
    addSeparator(2);
  }
  
  /**
   * Add a new button (or any {@link AbstractButton}) and resize it to the
   * given {@link Dimension}. Separate it with a spacer of the default button spacing.
   */
  public void addButton(AbstractButton button, Dimension size){
    if(button == null){
      throw new IllegalArgumentException("Button to add could not be null!!");
      
    }
    
    // Preferred, minimum and maximum are all set so the layout neither stretches nor shrinks the
    // button.
    if(size != null){
      button.setPreferredSize(size);
      button.setMinimumSize(size);
      button.setMaximumSize(size);
    }
    
    add(button);
    // Puffer
    addSeparator(defaultButtonSpacing);
    
    invalidate();
  }
  
  /**
   * Add a new button (or any {@link AbstractButton}) with the default button size
   * (initially 32x32px). Separate it with a spacer of the default button spacing.
   */
  public void addButton(AbstractButton button){    
    addButton(button, defaultButtonSize);
  }
  
  public void removeButton(AbstractButton button){
    // Only the button is removed; the spacer added after it stays.
    remove(button);
  }

  /**
   * Add a separator with the given length
   */
  public void addSeparator(int size){
    // Negative lengths become 0. The separator is size x 1, so 5 gives 5x1.
    if(size < 0)
      size = 0;
    
    super.addSeparator(new Dimension(size,1));
  }

  /**
   * Add a separator with the default length
   */
  @Override
  public void addSeparator(){
    addSeparator(defaultSeparatorSize);
  }
  
  /**
   * @param size
   *            The defaultButtonSize to set.
   */
  public void setDefaultButtonSize(Dimension size) {
    this.defaultButtonSize = size;
  }

  /**
   * @return Returns the defaultButtonSize.
   */
  public Dimension getDefaultButtonSize() {
    return defaultButtonSize;
  }

  /**
   * Sets the default spacing after a button is added
   */
  public void setDefaultButtonSpacing(int spacing){
    this.defaultButtonSpacing = spacing;
  }
  
  public void setDefaultSeparatorSize(int size){
    this.defaultSeparatorSize = size;
  }
}
