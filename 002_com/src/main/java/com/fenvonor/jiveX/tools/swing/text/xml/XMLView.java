package com.fenvonor.jiveX.tools.swing.text.xml;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.font.TextAttribute;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.PlainView;
import javax.swing.text.Segment;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.Utilities;

/**
 * Renders a line of XML content. The text portions that are typed as tag names, include file link and comments will be
 * highlighted using a defined weight and color.
 *
 */
class XMLView extends PlainView
{
  /**
   * Class defining a particular character that must be used in a particular style.
   */
  static class RegExStyle
  {
    final String description;
    final Pattern pattern;
    /**
     * 0 styles the whole match. A higher number styles only that capture group, for example just
     * the attribute name.
     */
    final int groupIndex;
    final AttributeSet attributeSet;

    /**
     * Create a RegExStyle, which defines how a Pattern has to be rendered.
     *
     * @param description Short description
     * @param pattern Regular expression rule to detect text portions
     * @param groupIndex the index of the group to style.
     * @param attributeSet Style of the portion detected by the pattern
     */
    public RegExStyle(String description, Pattern pattern, int groupIndex, AttributeSet attributeSet)
    {
      this.description = description;
      this.pattern = pattern;
      this.attributeSet = attributeSet;
      this.groupIndex = groupIndex;
    }

    public final Pattern getPattern()
    {
      return pattern;
    }

    public final AttributeSet getStyle()
    {
      return attributeSet;
    }

    @Override
    public String toString()
    {
      return description;
    }

    public int getGroupIndex()
    {
      return groupIndex;
    }
  }

  /**
   * Class for tracking a single style.
   */
  static class StyledTextMatch
  {
    final int start;
    final int end;
    final AttributeSet style;

    /**
     * Create a StyledText
     *
     * @param start Start character position of styled text
     * @param end End character position
     * @param style Style that starts at start and ends at end
     */
    public StyledTextMatch(int start, int end, AttributeSet style)
    {
      this.start = start;
      this.end = end;
      this.style = style;
    }

    @Override
    public String toString()
    {
      return "StyledText [start=" + start + ", end=" + end + "]";
    }
  }

  static final Color VISUS_GRAY = new Color(0x5F, 0x61, 0x65);
  static final Color COMMENT_COLOR = new Color(0, 0x80, 0);
  static final Color CONTENT_TEXT_COLOR = Color.BLACK;
  static final Color TAG_COLOR = new Color(0, 0, 0xa0);
  static final Color ATTRIBUTE_COLOR = new Color(0x9e, 0x77, 0x00);
  static final Color ATTRIBUTE_VALUE_COLOR = Color.BLUE;

  private static final String COMMENT_END = "-->";
  private static final String COMMENT_START = "<!--";

  protected static final Logger LOGGER = LoggerFactory.getInstance("VisusXMLPane");

  /**
   * Plain black, used for gaps between matches and for text after the last one.
   */
  protected static final AttributeSet DEFAULT_ATTRIBUTE_SET = newAttributeSet(Color.BLACK, false, false);

  /**
   * Must be declared above the static block that adds it to the list; declared below it, the field
   * would still be null there.
   */
  protected static final RegExStyle COMMENT_STYLE = newStyleComment();

  /**
   * List with the portions and styles which must be marked up distinctly. The list is in the correct order, how it must
   * be rendered.
   */
  protected static final List<RegExStyle> PATTERNS;

  /**
   * Order matters: matches are keyed by start, so a later style with the same start replaces an
   * earlier one. Content comes first so that tags, attributes and comments override it.
   */
  static
  {
    List<RegExStyle> list = new ArrayList<RegExStyle>(7);
    list.add(newStyleContent());
    list.add(newStyleTagStart());
    list.add(newStyleTagEnd());
    list.add(newStyleAttribute());
    list.add(newStyleAttributeValue());
    list.add(newStyleCommentStart());
    list.add(COMMENT_STYLE);
    PATTERNS = Collections.unmodifiableList(list);
  }

  private static AttributeSet newAttributeSet(Color color, boolean bold, boolean underline)
  {
    SimpleAttributeSet set = new SimpleAttributeSet();
    StyleConstants.setForeground(set, color);
    StyleConstants.setBold(set, bold);
    StyleConstants.setUnderline(set, underline);
    return set;
  }

  /**
   * Create RegExStyle that matches everything except xml tags.
   *
   * @return Regular expression to catch all text but xml characters
   */
  protected static RegExStyle newStyleContent()
  {
    // alle Zeichen (von \b bis \b) schreiben: ! " \ # $ % & ' ( ) * + , - . / : ; = ? @ [ ] ^ _ ` { | } ~
    // und alle Buchstaben (a-z, A-Z) und Ziffern (0-9)
    Pattern p = Pattern.compile("(\\b[\\w!\"\\Q#$%&'()*+,-./:;=?@[\\]^_`{|}~\\E]+)");
    // The character class holds no < or >, so tag brackets never fall into a content run.
    AttributeSet set = newAttributeSet(CONTENT_TEXT_COLOR, false, false);
    return new RegExStyle("Content", p, 0, set);
  }

  /**
   * Returns an style that covers the beginning of open and closing XML element tags.
   *
   * @return RegExStyle
   */
  protected static RegExStyle newStyleTagStart()
  {
    // Covers < or </ plus the name, for example </ns:item, but not the closing >.
    Pattern p = Pattern.compile("(</?[a-zA-Z]+[a-zA-Z0-9-._:]*)");
    AttributeSet set = newAttributeSet(TAG_COLOR, true, false);
    return new RegExStyle("Tag start", p, 0, set);
  }

  /**
   * Returns an style that covers the end of open and closing XML tags that are no attributes.
   *
   * @return RegExStyle
   */
  protected static RegExStyle newStyleTagEnd()
  {
    Pattern p = Pattern.compile("(>|/>)");
    AttributeSet set = newAttributeSet(TAG_COLOR, true, false);
    return new RegExStyle("Tag end", p, 0, set);
  }

  /**
   * Returns an style that covers XML tag attributes.
   *
   * @return RegExStyle
   */
  protected static RegExStyle newStyleAttribute()
  {
    // Needs an opening quote after the =, so name= without a quote is not styled. Only group 1,
    // the name, gets the color.
    Pattern p = Pattern.compile("(?<name>\\b[\\w-_.:]+\\b)\\s*=\\s*\"");
    AttributeSet set = newAttributeSet(ATTRIBUTE_COLOR, true, false);
    return new RegExStyle("Attribute", p, 1, set);
  }

  /**
   * Returns an style that covers values of XML tag attributes.
   *
   * @return RegExStyle
   */
  protected static RegExStyle newStyleAttributeValue()
  {
    // Styles only group 2, the value without its quotes. In id="a1" the name covers offsets 0 to 2
    // and the value covers 4 to 6. An empty value gives a zero-length match.
    Pattern p = Pattern.compile("(?<name>\\b[\\w-_.:]+\\b)\\s*=\\s*\"(?<value>[^\"]*)\"\\s*");
    AttributeSet set = newAttributeSet(ATTRIBUTE_VALUE_COLOR, false, false);
    return new RegExStyle("Attribute value", p, 2, set);
  }

  /**
   * Returns an style that covers the beginning of comment text. That text might be continued on other lines.
   *
   * @return RegExStyle
   */
  protected static RegExStyle newStyleCommentStart()
  {
    // DOTALL with .* runs from <!-- to the end of the segment, which covers comments that continue
    // on later lines. At the same start, the flat Comment style listed after it replaces this one.
    Pattern p = Pattern.compile("(" + COMMENT_START + ".*)", Pattern.DOTALL);
    AttributeSet set = newAttributeSet(COMMENT_COLOR, false, false);
    return new RegExStyle("Comment start", p, 0, set);
  }

  /**
   * Returns an style that matches flat comments.
   *
   * @return RegExStyle
   */
  protected static RegExStyle newStyleComment()
  {
    // The body may not contain <, so a comment holding one gets only the Comment start style, up
    // to the segment end.
    Pattern p = Pattern.compile(
            "(" + COMMENT_START + "(?<value>[^<]*)" + COMMENT_END + ")",
            Pattern.DOTALL);
    AttributeSet set = newAttributeSet(COMMENT_COLOR, false, false);
    return new RegExStyle("Comment", p, 1, set);
  }

  /**
   * Returns an style for tags that include other configuration files.
   *
   * @return RegExStyle
   */
  protected static RegExStyle newStyleLinkMarkup()
  {
    // The greedy .* with DOTALL spans from the first <IncludeConfig to the last /> in the segment.
    Pattern p = Pattern.compile("<IncludeConfig.*file=\".*\".*/>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    AttributeSet set = newAttributeSet(VISUS_GRAY, true, false);
    return new RegExStyle("Link", p, 0, set);
  }

  /**
   * A copy per view: PATTERNS is unmodifiable and shared by all views, so link markup can only be
   * added here.
   */
  private final List<RegExStyle> styles = new ArrayList<RegExStyle>(PATTERNS);

  /**
   * Creates a XMLView object.
   *
   * @param element Element that should be rendered
   * @param enableLinkMarkup Flag if link from on tag to other configuration file will be highlighted. If false,
   * XMLView will not highlight these include link tags.
   */
  public XMLView(Element element, boolean enableLinkMarkup)
  {
    super(element);
    // Added last, so it wins over the tag start style at the same < offset.
    if (enableLinkMarkup)
    {
      styles.add(newStyleLinkMarkup());
    }
  }

  /**
   * A failure is only logged, and then the incoming x is returned. The finally restores the font
   * for text drawn afterwards.
   */
  @Override
  protected int drawUnselectedText(Graphics graphics, int x, int y, int startOffset, int endOffset)
  {
    Font originalFont = graphics.getFont();
    try
    {
      x = paintFormatedLine(graphics, x, y, startOffset, endOffset, originalFont);
    }
    catch (Exception e)
    {
      LOGGER.info("Failed to print formated text!", e);
    }
    finally
    {
      graphics.setFont(originalFont);
    }
    return x;
  }

  /**
   * Prints a text segment of the document and styles it according to our defined respective styles.
   *
   * @param graphics Graphics readily prepared for drawing
   * @param x X-coordinate of the area in which the text should be rendered
   * @param y Y-coordinate of the area in which the text should be rendered
   * @param startOffset Index in our document, where the section to be drawn starts
   * @param endOffset Index in our document, where the section to be drawn ends
   * @param originalFont Standard font, used for determining sizes
   * @return X-coordinate of the area, where text rendering ends
   * @throws BadLocationException Thrown if somewhere an invalid document position is passed or returned
   */
  private int paintFormatedLine(Graphics graphics, int x, int y, int startOffset, int endOffset, Font originalFont)
          throws BadLocationException
  {
    // Match offsets are relative to startOffset, so every doc.getText call below adds startOffset
    // back.
    Document doc = getDocument();
    String text = doc.getText(startOffset, endOffset - startOffset);
    Segment segment = getLineBuffer();
    int position = 0;

    SortedMap<Integer, StyledTextMatch> styledText = determineStyles(doc, startOffset, endOffset);

    // Entries come in ascending start order. Where matches overlap, the one starting earlier keeps
    // the shared characters and the later one draws only its rest.
    for (Map.Entry<Integer, StyledTextMatch> entry : styledText.entrySet())
    {
      StyledTextMatch match = entry.getValue();
      int start = match.start;

      if (position >= match.end)
      {
        // bereits Ausgegeben, dieses Feld nicht beachten
        continue;
      }
      if (position > start)
      {
        // Fortsetzung des aktuellen Matches
        start = position;
      }

      // Falls eine Lücke ist diese mit unformatierter schwarzer Schriftart uebermalen
      if (position < start)
      {
        updateStyle(DEFAULT_ATTRIBUTE_SET, originalFont, graphics);
        doc.getText(startOffset + position, start - position, segment);
        x = Utilities.drawTabbedText(segment, x, y, graphics, this, position);
      }

      //Den gewuenschten Text in der gewuenschten Farbe und Schriftart darstellen
      updateStyle(match.style, originalFont, graphics);
      // position marks how far the segment has been drawn and only grows, because matches ending
      // at or before it are skipped.
      position = match.end;
      doc.getText(startOffset + start, position - start, segment);
      x = Utilities.drawTabbedText(segment, x, y, graphics, this, start);
    }
    // Text after the last match is drawn in the default style.
    if (position < text.length())
    {
      updateStyle(DEFAULT_ATTRIBUTE_SET, originalFont, graphics);
      doc.getText(startOffset + position, text.length() - position, segment);
      x = Utilities.drawTabbedText(segment, x, y, graphics, this, position);
    }
    return x;
  }

  /**
   * Update the style of the text using the defined style.
   *
   * @param style Attribute set that is used to style text.
   * @param originalFont Default font used to update the style.
   * @param graphics Graphics readily prepared for drawing.
   */
  protected void updateStyle(AttributeSet style, Font originalFont, Graphics graphics)
  {
    // Every call derives from originalFont, so bold or underline from one match never carries into
    // the next.
    Font font = originalFont;
    Color foreground = StyleConstants.getForeground(style);

    if (StyleConstants.isBold(style))
    {
      font = font.deriveFont(Font.BOLD);
    }
    if (StyleConstants.isUnderline(style))
    {
      Map<TextAttribute, Object> map = new HashMap<TextAttribute, Object>(1);
      map.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
      font = font.deriveFont(map);
    }

    graphics.setColor(foreground);
    graphics.setFont(font);
  }

  /**
   * Determines which text segments are being rendered in which way by using the compiled regular expressions.
   *
   * @param doc Reference to the document currently being operated on
   * @param startOffset Index of the document, where the section to be drawn starts
   * @param endOffset Index of the document, where the section to be drawn ends
   * @return Reference to the resulting sorted map
   * @throws BadLocationException Thrown if somewhere an invalid document position is passed or returned
   */
  protected SortedMap<Integer, StyledTextMatch> determineStyles(Document doc, int startOffset, int endOffset)
          throws BadLocationException
  {
    // Returns matches keyed by their start within the segment. For equal starts only the style
    // listed last survives, except that a comment continued from earlier lines keeps offset 0.
    String text = doc.getText(startOffset, endOffset - startOffset);
    TreeMap<Integer, StyledTextMatch> styledText = new TreeMap<Integer, StyledTextMatch>();
    boolean commentBlock = false;
    StyledTextMatch commentMatch = null;

    if (isCommentBlock(startOffset))
    {
      // Zeichenfolge ist innerhalb eines Kommentarblocks
      int index = text.indexOf(COMMENT_END);

      // Example: for the segment a -->b, index is 2, so the comment style covers offsets 0 to 5.
      if (index >= 0)
      {
        // Der Kommentar Block ueberdeckt nicht die komplette Zeile
        commentMatch = new StyledTextMatch(
                0, index + COMMENT_END.length(), COMMENT_STYLE.getStyle());
        styledText.put(0, commentMatch);
      }
      else
      {
        // Der Kommentar Block ueberdeckt die komplette Zeile
        StyledTextMatch value = new StyledTextMatch(0, endOffset - startOffset, COMMENT_STYLE.getStyle());
        styledText.put(0, value);
        commentBlock = true;
      }
    }
    // A segment lying wholly inside a comment gets no other styles.
    if (!commentBlock)
    {
      // nach Mustern suchen
      for (RegExStyle style : styles)
      {
        Matcher matcher = style.getPattern().matcher(text);
        while (matcher.find())
        {
          // Group offsets replace the whole-match offsets, so only the chosen group is colored.
          // The map key is the group start, not the match start.
          int start = matcher.start(style.getGroupIndex());
          int end = matcher.end(style.getGroupIndex());
          StyledTextMatch value = new StyledTextMatch(start, end, style.getStyle());
          styledText.put(start, value);
        }
      }
      if (commentMatch != null)
      {
        styledText.put(0, commentMatch);
      }
    }
    return styledText;
  }

  /**
   * Determines whether the section being rendered expands into a comment section of the document.
   *
   * @param length Length of the text until the line that is being rendered
   * @return TRUE if the current section expands into a comment section, FALSE other wise
   * @throws BadLocationException Thrown if the given length is not a valid document position
   */
  private boolean isCommentBlock(int length) throws BadLocationException
  {
    // Reads the whole document up to the given offset on every call, so the cost grows with the
    // offset. Only the last <!-- counts, and it is open when no --> follows it. Offset 0 gives
    // false.
    Document doc = getDocument();
    String text = doc.getText(0, length);
    int commentStartIndex = text.lastIndexOf(COMMENT_START);

    if (commentStartIndex >= 0)
    {
      int commentEndIndex = text.indexOf(COMMENT_END, commentStartIndex);

      if (commentEndIndex < 0)
      {
        return true;
      }
    }
    return false;
  }

}
