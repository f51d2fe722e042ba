/*
 * Paints each line of a Swing text document with SQL syntax colouring. drawUnselectedText hands
 * the line to paintFormatedLine, which asks determineStyles for styled ranges keyed by their start
 * within the line. It then draws uncovered gaps in plain black and each range in its own colour
 * and weight. determineStyles first calls isCommentBlock, which scans the document from its
 * beginning, to learn whether the line starts inside an unclosed block comment; then it runs the
 * shared static patterns in list order. All patterns and styles are built once in the static
 * initializer and used by every instance.
 */
package com.fenvonor.jiveX.tools.swing.text.sql;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.font.TextAttribute;
import java.util.ArrayList;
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

public class SQLView extends PlainView
{

  private static final String COMMENT_END = "*/";
  private static final String COMMENT_START = "/*";

  private static final Color COLOR_TEXT = Color.BLACK;
  private static final Color COLOR_COMMENT = Color.GRAY;
  private static final Color COLOR_KEYWORD_GROUP_1 = Color.decode("#0765A8");
  private static final Color COLOR_KEYWORD_GROUP_2 = Color.decode("#CC217F").darker();
  private static final Color COLOR_NAMES = Color.decode("#218CD9");

  private static final Logger logger = LoggerFactory.getInstance("VisusSQLPane");

  /**
   * Order matters because determineStyles keys matches by start offset, so for equal starts the
   * style added later replaces the earlier one; "SELECT" matches both Content and KeyWordGroup1 at
   * the same start, and the keyword style survives.
   */
  private static List<RegExStyle> patterns; //RegExStyle die in der definierten Reihenfolge angewandt werden
  /**
   * Kept separately so determineStyles can paint a line that continues a block comment from
   * earlier lines with the same grey style.
   */
  private static RegExStyle commentStyle;

  private static final List<String> keywordsGroup1 = new ArrayList<>(); // Gruppe 1 SQL Verben
  private static final List<String> keywordsGroup2 = new ArrayList<>(); // Gruppe 2 SQL MySQL Datentypen

  static
  {
    keywordsGroup1.add("ALTER");
    keywordsGroup1.add("BY");
    keywordsGroup1.add("CASCADE");
    keywordsGroup1.add("CREATE");
    keywordsGroup1.add("DELETE");
    keywordsGroup1.add("FOREIGN");
    keywordsGroup1.add("IGNORE");
    keywordsGroup1.add("INDEX");
    keywordsGroup1.add("INNER");
    keywordsGroup1.add("INSERT");
    keywordsGroup1.add("JOIN");
    keywordsGroup1.add("KEY");
    keywordsGroup1.add("LEFT");
    keywordsGroup1.add("ON");
    keywordsGroup1.add("ORDER");
    keywordsGroup1.add("PRIMARY");
    keywordsGroup1.add("REFERENCES");
    keywordsGroup1.add("REPLACE");
    keywordsGroup1.add("RIGHT");
    keywordsGroup1.add("SECONDARY");
    keywordsGroup1.add("SELECT");
    keywordsGroup1.add("TABLE");
    keywordsGroup1.add("UNIQUE");
    keywordsGroup1.add("UPDATE");
    keywordsGroup1.add("VALUES");
    keywordsGroup1.add("WHERE");

    keywordsGroup2.add("BOOLEAN");
    keywordsGroup2.add("CHAR");
    keywordsGroup2.add("CHARACTER");
    keywordsGroup2.add("VARCHAR");

    keywordsGroup2.add("INT");
    keywordsGroup2.add("INTEGER");
    keywordsGroup2.add("BIGINT");
    keywordsGroup2.add("SMALLINT");
    keywordsGroup2.add("DECIMAL");
    keywordsGroup2.add("NUMERIC");

    keywordsGroup2.add("FLOAT");
    keywordsGroup2.add("REAL");
    keywordsGroup2.add("DOUBLE");

    keywordsGroup2.add("DATE");
    keywordsGroup2.add("TIME");
    keywordsGroup2.add("TIMESTAMP");
    keywordsGroup2.add("INTERVAL");
    keywordsGroup2.add("ARRAY");

    keywordsGroup2.add("DEFAULT");
    keywordsGroup2.add("NOT");
    keywordsGroup2.add("NULL");
    keywordsGroup2.add("UNSIGNED");

    // RegExStyle definieren in Ausführungsreihenfolge anlegen
    patterns = new ArrayList<>();

    // Every word gets a black, non-bold entry, which keyword and name patterns later overwrite
    // where they start at the same offset.
    Pattern p = Pattern.compile("(\\b\\w+)"); // Content
    SimpleAttributeSet set = new SimpleAttributeSet();
    StyleConstants.setForeground(set, COLOR_TEXT);
    StyleConstants.setBold(set, false);
    patterns.add(new RegExStyle("Content", p, set));

    // The words are joined with "|" into one alternation; the word boundaries on both sides keep
    // "ON" from matching inside "ONE".
    p = Pattern.compile("\\b(" + StringTool.concat(keywordsGroup1.toArray(new String[0]), "|") + ")\\b", Pattern.CASE_INSENSITIVE); // KeywordsGroup1
    set = new SimpleAttributeSet();
    StyleConstants.setForeground(set, COLOR_KEYWORD_GROUP_1);
    StyleConstants.setBold(set, true);
    patterns.add(new RegExStyle("KeyWordGroup1", p, set));

    String g2 = StringTool.concat(keywordsGroup2.toArray(new String[0]), "|");
    // The optional size suffix is coloured with the type, so "VARCHAR(255)" and "VARCHAR (255)"
    // are each one 12-character match.
    p = Pattern.compile("(" + g2 + ")\\b\\s?(\\(\\d+\\))?", Pattern.CASE_INSENSITIVE); // KeywordsGroup2
    set = new SimpleAttributeSet();
    StyleConstants.setForeground(set, COLOR_KEYWORD_GROUP_2);
    StyleConstants.setBold(set, true);
    patterns.add(new RegExStyle("KeyWordGroup2", p, set));

    // The lazy quantifier stops at the first closing backtick, so "`a` and `b`" gives two matches,
    // backticks included.
    p = Pattern.compile("`(.+?)`"); // Namen
    set = new SimpleAttributeSet();
    StyleConstants.setForeground(set, COLOR_NAMES);
    StyleConstants.setBold(set, true);
    patterns.add(new RegExStyle("Names", p, set));

    p = Pattern.compile("(--.*)|(((/\\*)+?[\\w\\W]+?(\\*/)+))", Pattern.DOTALL); // Comment
    set = new SimpleAttributeSet();
    StyleConstants.setForeground(set, COLOR_COMMENT);
    StyleConstants.setBold(set, false);
    commentStyle = new RegExStyle("Comment", p, set);
    patterns.add(commentStyle);

  }

  public SQLView(Element element)
  {
    super(element);
  }

  /**
   * Any failure is only logged; x is then returned unchanged even if part of the line was already
   * drawn, and the finally block restores the caller's font.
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
      logger.info("Failed to print formated text!", e);
    }
    finally
    {
      graphics.setFont(originalFont);
    }
    return x;
  }

  /**
   * Gibt die Zeichenkette farbig ausgezeichnet aus
   */
  private int paintFormatedLine(Graphics graphics, int x, int y, int startOffset, int endOffset, Font originalFont) throws BadLocationException
  {
    Document doc = getDocument();
    // Used only for its length when drawing the tail after the last match.
    String text = doc.getText(startOffset, endOffset - startOffset);
    // PlainView's shared buffer; each getText call below overwrites it just before it is drawn.
    Segment segment = getLineBuffer();
    Font font = originalFont;
    // Offset within the line up to which text has already been drawn.
    int position = 0;

    SortedMap<Integer, StyledTextMatch> styledText = determineStyles(startOffset, endOffset);

    for (Map.Entry<Integer, StyledTextMatch> entry : styledText.entrySet())
    {
      StyledTextMatch match = entry.getValue();
      int start = match.start;

      // Matches that end at or before position lie inside a range already drawn; this is how words
      // inside a comment stay grey. For "SELECT `a`" the entries are 0-6, 7-10 and 8-9; the last
      // is skipped because position is already 10.
      if (position >= match.end)
      {
        // bereits Ausgegeben, dieses Feld nicht beachten
        continue;
      }
      // A match that overlaps the drawn range but reaches further is drawn only from position
      // onward.
      if (position > start)
      {
        // Fortsetzung des aktuellen Matches
        start = position;
      }

      // Falls eine Lücke ist diese mit unformatierter schwarzer Schriftart uebermalen
      if (position < start)
      {
        graphics.setColor(Color.BLACK);
        graphics.setFont(originalFont);
        doc.getText(startOffset + position, start - position, segment);
        // The last argument is the piece's offset within the line, which drawTabbedText uses to
        // expand tabs.
        x = Utilities.drawTabbedText(segment, x, y, graphics, this, position);
      }

      // Den gewuenschten Text in der gewuenschten Farbe und Schriftart darstellen
      font = originalFont;
      // The font is rebuilt from originalFont for every match, so bold or underline never carries
      // over to the next range.
      Color foreground = StyleConstants.getForeground(match.getStyle());
      if (StyleConstants.isBold(match.getStyle()))
      {
        font = font.deriveFont(Font.BOLD);
      }
      if (StyleConstants.isUnderline(match.getStyle()))
      {
        Map<TextAttribute, Object> map = new HashMap<>(1);
        map.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        font = font.deriveFont(map);
      }

      graphics.setColor(foreground);
      graphics.setFont(font);
      position = match.end;

      doc.getText(startOffset + start, position - start, segment);
      x = Utilities.drawTabbedText(segment, x, y, graphics, this, start);
    }
    // Text after the last match, or the whole line when no pattern matched, is drawn plain black.
    if (position < text.length())
    {
      graphics.setColor(Color.BLACK);
      graphics.setFont(originalFont);
      doc.getText(startOffset + position, text.length() - position, segment);
      x = Utilities.drawTabbedText(segment, x, y, graphics, this, position);
    }
    return x;
  }

  /**
   * Bestimmt den Style der Zeichenkette
   */
  private SortedMap<Integer, StyledTextMatch> determineStyles(int startOffset, int endOffset) throws BadLocationException
  {
    Document doc = getDocument();
    String text = doc.getText(startOffset, endOffset - startOffset);
    TreeMap<Integer, StyledTextMatch> styledText = new TreeMap<>();
    boolean commentBlock = false;
    int searchStart = 0;

    // The check covers all document text before this line.
    if (isCommentBlock(startOffset))
    {
      // Zeichenfolge ist innerhalb eines Kommentarblocks
      int index = text.indexOf(COMMENT_END);

      if (index >= 0)
      {
        // Der Kommentar Block ueberdeckt nicht die komplette Zeile
        StyledTextMatch value = new StyledTextMatch(0, index + COMMENT_END.length(), commentStyle.getStyle());
        styledText.put(0, value);
        searchStart = value.end;
      }
      else
      {
        // Der Kommentar Block ueberdeckt die komplette Zeile
        StyledTextMatch value = new StyledTextMatch(0, endOffset - startOffset, commentStyle.getStyle());
        styledText.put(0, value);
        commentBlock = true;
      }
    }
    if (!commentBlock)
    {
      // Nach Mustern suchen
      for (RegExStyle style : patterns)
      {
        Matcher matcher = style.getPattern().matcher(text);
        // The region limits the search, but match offsets stay relative to the whole line text, so
        // map keys remain line offsets.
        matcher.region(searchStart, text.length());
        while (matcher.find())
        {
          StyledTextMatch value = new StyledTextMatch(matcher.start(0), matcher.end(), style.getStyle());
          // Later patterns replace earlier entries with the same start; a continued comment at key
          // 0 is never replaced, since the search starts after it.
          styledText.put(value.start, value);
        }
      }
    }
    return styledText;
  }

  /**
   * Prueft, ob vor der angegebenen Position ein Kommentarblock geoeffnet und noch nicht geschlossen wurde
   */
  private boolean isCommentBlock(int length) throws BadLocationException
  {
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

  /**
   * Private Hilfklasse
   * Beschreibt den Style für ein ReqEx Pattern
   */
  private static class RegExStyle
  {
    /**
     * Used only by toString.
     */
    private final String description;
    private final Pattern pattern;
    private final AttributeSet attributeSet;

    /**
     * Create a RegExStyle, which defines how a Pattern has to be rendered.
     *
     * @param description Short description
     * @param pattern Regular expression rule to detect text portions
     * @param attributeSet Style of the portion detected by the pattern
     */
    public RegExStyle(String description, Pattern pattern, AttributeSet attributeSet)
    {
      this.description = description;
      this.pattern = pattern;
      this.attributeSet = attributeSet;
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
  }

  /**
   * Hilfsklasse um gefundene Stellen an denen Text geaendert werden soll
   */
  private static class StyledTextMatch
  {
    /**
     * Offsets are relative to the painted line; end is exclusive, as with Matcher.end.
     */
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

    public AttributeSet getStyle()
    {
      return style;
    }

    @Override
    public String toString()
    {
      return "StyledText [start=" + start + ", end=" + end + "]";
    }
  }
}
