package com.fenvonor.tools.multilanguage;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

public class FontMapperUtil {

    private String defaultFontLanguageMapper = "com/fenvonor/resources/jTools/multilanguage/Font_Language_Mapper";
    /**
     * Font families as installed when this object was created.
     */
    private String[] supportedFonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
    private StorableProperties fontLanguageMapper; // language mapper
    private Hashtable defaultFontMapper;
    private Hashtable currentFontMapper;
    
    /**
     *  load the default UI fonts
     */
    public FontMapperUtil(){
	getDefaultFontMapper();// load the default mapper
	// Both fields refer to the same table, so updates to currentFontMapper also change
	// defaultFontMapper.
	currentFontMapper = defaultFontMapper;
    }
    /**
     * set and store the font for the language
     */
    public void setFontLanguageMapper(String lang ,String font) throws IOException {
	// Requires fontLanguageMapper to be set by loadFontLanguageMapper or
	// getDefaultFontFromLanguage first.
	fontLanguageMapper.setProperty(lang, font);
	fontLanguageMapper.store();
    }
    
    /**
     * load the language mapper *.properties file
     * @param mapper - path to the file
     */
    public void loadFontLanguageMapper(String mapper) {
	fontLanguageMapper = new StorableProperties(mapper);
    }
 
    /**
     * search and return default font for the language
     */
    public String getDefaultFontFromLanguage(String lang) {
	if (fontLanguageMapper == null) {
	    // Loads the built-in mapper on first use when none was loaded.
	    fontLanguageMapper = new StorableProperties(defaultFontLanguageMapper);
	}
	return fontLanguageMapper.getProperty(lang);
    }
    
    /**
     * return a array of the supported fonts
     * @return the font names in a array
     */
    public String[] getSupportedFonts() {
        return supportedFonts;
    }

    /**
     * check if the system supports the font
     * @param fontName
     * @return true if the font is installed, else false
     */
    public boolean isThisFontSupported(String fontName) {
	for (int i = 0; i < supportedFonts.length; i++) {
	    // Exact, case-sensitive match; a null fontName throws.
	    if (fontName.equals(supportedFonts[i])) {
		return true;
	    }
	}
	return false;
    }

    /**
     * change the font name of the UI elements, keeping style and size.
     * @param fontName
     */
    public void setElementFont(String fontName){
	setElementFont(fontName, 0, 0);
    }
    
    /**
     * change the font style of the UI elements, keeping name and size.
     * @param style , it could be Font.BOLD,Font.ITALIC 
     */
    public void setElementFontStyle(int style){
	setElementFont(null, style, 0);
    }  
    
    /**
     * change the font size of the UI elements, keeping name and style.
     * @param size - number to define the size
     */
    public void setElementFontSize(int size){
	setElementFont(null, 0, size);
    }
    
    /**
     * change the fonts of the UI elements; a null name or a zero style or
     * size keeps the current value.
     * @param fontName
     * @param style
     * @param size
     */
    public void setElementFont(String fontName, int style, int size){
	    // Walks the keys found at construction and reads their current fonts.
	    Enumeration key = defaultFontMapper.keys();
	    while (key.hasMoreElements()) {
		String element = (String) key.nextElement();
		
		Font oldFont = (Font) currentFontMapper.get(element);
		String oldFontName = oldFont.getFontName();
		String newFontName = fontName;
		int newStyle = style;
		int newSize = size;
		
		// change only if the value was given
		if(fontName == null){ 
		    newFontName = oldFontName;                            }
		
		// Since Font.PLAIN is 0, a zero style always keeps the old style.
		if(style == 0){                                    
		    newStyle = oldFont.getStyle();                         }
		
		if(size == 0){                                     
			newSize = oldFont.getSize();                           }
		
		// proof if something changed
		if((oldFontName.toLowerCase().equals(newFontName.toLowerCase())) &&
			(oldFont.getStyle() == newStyle) &&
			(oldFont.getSize() == newSize)){
		    continue;
		}
		Font newFont = new Font(newFontName, newStyle, newSize);
		FontUIResource fuir = new FontUIResource(newFont);
		// Wrapped in FontUIResource so look-and-feel updates treat it as a default value.
		UIManager.put(element, fuir);
		currentFontMapper.put(element, newFont);
	    }
    }
 
    private void getDefaultFontMapper() {
	defaultFontMapper = new Hashtable();

	UIDefaults def = UIManager.getDefaults();
	Enumeration key = def.keys();
	while (key.hasMoreElements()) {
	    Object temp = key.nextElement();
	    String element = temp.toString();
	    // The suffix "ont" matches keys ending in both "font" and "Font".
	    if (element.endsWith("ont")) { // get font entry
		Font font = (Font) def.get(temp);
		defaultFontMapper.put(element, font);
	    }
	}
    }
}
