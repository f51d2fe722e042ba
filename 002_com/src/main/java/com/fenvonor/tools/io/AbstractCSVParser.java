package com.fenvonor.tools.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Klasse, die CSV-Daten (character separated values) parst. Sie sollen mit
 * einem konfigurierbaren Trennzeichen getrennt sein. Einer der zu Beginn einer
 * neuen Zeile abgearbeiteten Daten wird jeweils mit <code>handleData(...)</code>
 * weiterverarbeitet - abzuleitende Klassen implementieren die Methode.
 */

public abstract class AbstractCSVParser
{
  /**
   * The state names are compared with == rather than equals, so zustand must only ever hold one of
   * these constants.
   */
  private static final String START = "Start";

  private static final String OHNE_ANFUEHRUNGSSTRICHE = "ohne Anf\u00fchrungsstriche";

  private static final String MIT_ANFUEHRUNGSSTRICHEN = "mit Anf\u00fchrungsstrichen";
  private static final String ANFUEHRUNGSSTRICHE = "Anf\u00fchrungsstriche";
  /**
   * A null state ends the character loop in handleLine, because the loop condition checks for it.
   */
  private static final String UNDEFINED = null;

  private String zustand;

  /**
   * Lines are decoded with the platform default charset. A quoted cell cannot span lines, because
   * each line is parsed on its own.
   */
  public void parse(InputStream in, char delim, boolean skipFirstRow) throws IOException
  {
    BufferedReader reader = new BufferedReader(new InputStreamReader(in));

    String buffer = "";
    if (skipFirstRow) reader.readLine();

    while ((buffer = reader.readLine()) != null)
    {
      handleLine(buffer, delim);
    }
  }

  /**
   * Example with delim ';': a;"b""c";d becomes {"a", "b\"c", "d"}. An empty line gives one empty
   * cell, and a trailing delimiter gives a trailing empty cell.
   */
  protected void handleLine(String line, char delim)
  {
    ArrayList<String> zellen = new ArrayList<String>();
    String zelle = "";
    zustand = START;
    for (int i = 0; i < line.length() && zustand != UNDEFINED; i++)
    {
      char c = line.charAt(i);

      String folgezustand = UNDEFINED;

      if (zustand == START)
      {
        if (c == delim)
        {
          // Zelle ist zu Ende.
          // Die n?chste Zelle beginnt.
          folgezustand = START;

          // Surrounding blanks are removed from the finished cell; inside quotes they are kept
          // until the cell is closed.
          zelle = zelle.trim();
          zellen.add(zelle);
          zelle = "";
        }
        else if (c == '\"')
        {
          // Anf?hrungsstriche zu Beginn der Zelle.
          // Die Zelle ist mit Anf?hrungsstrichen.
          // Es kommen jetzt ggf. durchgeschleuste Sonderzeichen.
          folgezustand = MIT_ANFUEHRUNGSSTRICHEN;
        }
        else
        {
          // Die Zelle ist ohne Anf?hrungsstriche.
          folgezustand = OHNE_ANFUEHRUNGSSTRICHE;
          zelle += c;
        }
      }
      else if (zustand == OHNE_ANFUEHRUNGSSTRICHE)
      {
        if (c == delim)
        {
          // Zelle ist zu Ende.
          // Die n?chste Zelle beginnt.
          folgezustand = START;

          zelle = zelle.trim();
          zellen.add(zelle);
          zelle = "";
        }
        else
        {
          // Das Zeichen nehmen wir einfach mit in die Zelle.
          folgezustand = OHNE_ANFUEHRUNGSSTRICHE;
          zelle += c;
        }
      }
      else if (zustand == MIT_ANFUEHRUNGSSTRICHEN)
      {
        // Sonderzeichen durchschleusen.
        if (c == '\"')
        {
          // Anf?hrungsstrich Ende.
          // Die Zelle kann jetzt beendet werden.
          folgezustand = ANFUEHRUNGSSTRICHE;
        }
        else
        {
          // Hier k?nnen auch Trennzeichen auftreten und dann losgel?st werden.
          folgezustand = MIT_ANFUEHRUNGSSTRICHEN;
          zelle += c;
        }
      }
      else if (zustand == ANFUEHRUNGSSTRICHE)
      {
        // After a closing quote, a second quote means a literal quote, and the scan goes back into
        // the quoted state.
        if (c == '\"')
        {
          // Ein doppelter Anf?hrungsstrich steht fuer einen Anf?hrungsstrich in der Zelle.
          folgezustand = MIT_ANFUEHRUNGSSTRICHEN;
          zelle += "\"";
        }
        else if (c == delim)
        {
          // Die n?chste Zelle beginnt.
          folgezustand = START;

          zelle = zelle.trim();
          zellen.add(zelle);
          zelle = "";
        }
        else
        {
          // Weitere Zeichen nach dem Anf?hrungsstrich gehoeren noch zur Zelle.
          folgezustand = OHNE_ANFUEHRUNGSSTRICHE;
          zelle += c;
        }
      }

      // Wir sind jetzt im Folgezustand.
      zustand = folgezustand;
    }
    // The last cell has no closing delimiter, so it is added here after the loop ends.
    zellen.add(zelle.trim());
    handleData(zellen.toArray(new String[zellen.size()]));

  }

  protected abstract void handleData(String[] data);

}
