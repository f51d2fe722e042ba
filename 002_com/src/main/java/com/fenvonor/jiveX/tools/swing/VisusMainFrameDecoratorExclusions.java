package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Returns true if the current user is empowered to use full version.
 *
 */
public class VisusMainFrameDecoratorExclusions {

  /**
   * Holds user/domain pairs from a bundled XML resource. A matching current user gets no trial
   * banner.
   */
  private static final Logger LOGGER = LoggerFactory.getInstance("jx.client.decorator");
  protected static final String USER_NAME = "user.name";
  protected static final String USERDOMAIN = "USERDOMAIN";

  // User/Domain pair entity
  private final class UserDomainPair {

    private String user = null;
    private String domain = null;

    public UserDomainPair(String user, String domain) {
      this.user = user;
      this.domain = domain;
    }

    public String getUser() {
      return user;
    }

    public String getDomain() {
      return domain;
    }
  }

  // Users list actual data 
  private ArrayList<UserDomainPair> validUsers = null;

  private boolean areUserAndDomainListsValid = false;

  private static VisusMainFrameDecoratorExclusions instance = null;

  public static VisusMainFrameDecoratorExclusions getInstance() {
    if (instance == null) {
      instance = new VisusMainFrameDecoratorExclusions();
    }
    return instance;
  }

  /**
   * Replaces the shared instance, for example with a subclass that overrides the stream or domain
   * lookup.
   */
  protected static void setInstance(VisusMainFrameDecoratorExclusions newInstance) {
    instance = newInstance;
  }

  /**
   * Performs parsing of the plain XML file saved as resource.
   */
  private void parseExclusionXMLDocument() {

    LOGGER.debug("Starting to parse decorator exclusions XML input file...");

    // Reset first, so any failure below leaves the list invalid and the banner shown.
    areUserAndDomainListsValid = false;

    try {

      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // no external entities or DTDs
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      factory.setExpandEntityReferences(false);
      DocumentBuilder builder = factory.newDocumentBuilder();

      // Null when the resource is missing.
      InputStream inputStream = getExclusionXMLInputStream();
      if (inputStream != null) {

        Document document;

        document = builder.parse(inputStream);
        document.normalize();

        LOGGER.debug("Parsing users...");
        // Collects User elements under every Users element.
        validUsers = parseNodesToArrayList(document.getElementsByTagName("Users"), "User");

        if (validUsers == null || validUsers.isEmpty()) {
          LOGGER.debug("Parsing completed, but insufficient information found.");
        } else {
          areUserAndDomainListsValid = true;
          LOGGER.debug("Parsing completed.");
        }

        inputStream.close();

      } else {
        LOGGER.warn("Could not find existing decorator exclusions XML input file.");
      }

    } catch (Exception e) {
      // Any exception, including malformed XML, ends in the invalid state set above.
      LOGGER.warn("Could not parse decorator exclusions XML input file:\n" + e.toString());
    }
  }

  /**
   * Return XML file as an input stream.
   *
   * Can be easily mocked to read file from other place than resources.
   *
   * @return InputStream with XML document set.
   */
  protected InputStream getExclusionXMLInputStream() {
    InputStream inputStream = null;

    try {
      LOGGER.debug("Fetching decorator exclusions XML input file...");
      // The relative path resolves against this class's package.
      inputStream = this.getClass().getResourceAsStream("resources/exclusions/VisusMainFrameDecoratorExclusions.xml");
    } catch (Exception e) {
      LOGGER.warn("Could not fetch decorator exclusions XML input file.");
    }

    return inputStream;
  }

  /**
   * Parses nodes from given array to the collection in more convenient form.
   *
   * @param nodes    A NodeList collection with nodes to be parsed.
   * @param elementName Name of element to be parsed.
   *
   * @return List of user/domain pairs.
   */
  private ArrayList parseNodesToArrayList(NodeList nodes, String elementName) {

    ArrayList<UserDomainPair> list = new ArrayList<>();

    for (int i = 0; i < nodes.getLength(); i++) {

      if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {

        Element element = (Element) nodes.item(i);
        NodeList elementNodes = element.getElementsByTagName(elementName);

        for (int j = 0; j < elementNodes.getLength(); j++) {

          if (elementNodes.item(j).getNodeType() == Node.ELEMENT_NODE) {

            Element nodeElement = (Element) elementNodes.item(j);

            // getAttribute returns "" for a missing attribute, so such entries are skipped below.
            String name = nodeElement.getAttribute("name").toLowerCase();
            String domain = nodeElement.getAttribute("domain").toLowerCase();

            // Whitespace-only values count as empty.
            if (!name.trim().isEmpty() && !domain.trim().isEmpty()) {
              list.add(new UserDomainPair(name, domain));
              LOGGER.debug("\tParsed node added: " + name + "/" + domain);
            } else {
              LOGGER.debug("\tInvalid node found: " + name + "/" + domain + ". Skipping this pair.");
            }
          }
        }

      }
    }

    // The list may be empty but is never null.
    return list;
  }

  /**
   * Entry method which, basing on exclusion XML file and current user name, decides if
   * trial time banner should be displayed or not on main window.
   *
   * @return true if banner should be shown and false if not.
   */
  public boolean isDecoratorActivated() {

    LOGGER.debug("--> Deciding if main frame decorator panel is active...");

    // validUsers is set only after a document parses. A missing resource leaves it null, so
    // parsing is retried on every call.
    if (validUsers == null) {
      parseExclusionXMLDocument();
    }

    // Without a usable list, the banner is always shown.
    if (areUserAndDomainListsValid) {

      String currentUser = System.getProperty(USER_NAME);
      LOGGER.debug("Current user: " + currentUser);

      // A missing or blank user.name shows the banner.
      if (currentUser == null || currentUser.trim().isEmpty()) {
        LOGGER.debug("Invalid user found: " + currentUser);
        return true;
      }

      boolean isDecoratorActive = isTrialBannerShownForUser(currentUser.trim());
      LOGGER.debug("Trial banner is " + (isDecoratorActive ? "ON" : "OFF"));
      return isDecoratorActive;

    } else {
      // If exclusion list is empty or is not valid - show the banner
      return true;
    }

  }

  /**
   * Decides if trial time banner should be shown based on XML definition.
   *
   * @param user User name to be checked.
   *
   * @return true if banner should be shown and false if not.
   */
  private boolean isTrialBannerShownForUser(String user) {

    // Starts as "show banner"; only a matching pair clears it.
    boolean isValidUserDomainPair = true;
    // USERDOMAIN is read from the environment. When it is unset, the banner is shown.
    String domain = getUserDomain();

    if (user == null || domain == null) {
      LOGGER.debug("Either user or domain are null. Showing trial banner.");
      return true;
    }

    final String userLowerCase = user.toLowerCase();
    final String domainLowerCase = domain.toLowerCase();
    LOGGER.debug("Matching user/domain " + userLowerCase + "/" + domainLowerCase);

    for (final UserDomainPair pair : validUsers) {

      final String userPair = pair.getUser().toLowerCase();
      final String domainPair = pair.getDomain().toLowerCase();
      // User names must match exactly, ignoring case.
      final boolean isUserMatching = userLowerCase.equalsIgnoreCase(userPair);

      // The stored domain is a regular expression matched anywhere in the current domain: "corp"
      // matches "mycorp-eu". An invalid expression throws PatternSyntaxException out of this
      // method.
      final boolean isDomainMatching = isPatternMatchingForNonEmptyStrings(domainPair, domainLowerCase);

      if (isUserMatching && isDomainMatching) {

        isValidUserDomainPair = false;
        LOGGER.debug("Found user/domain match: " + userPair + "/" + domainPair);
        break;

      } else {
        LOGGER.debug("Unmatching pair: " + userPair + "/" + domainPair + " with flags " + isUserMatching + "/" + isDomainMatching);
      }
    }

    return isValidUserDomainPair;
  }

  /**
   * Performs pattern matching between two strings. First argument can be a regular expression but second it cannot.
   *
   * @param expectedWithWildcards String in which wildcards can be used.
   * @param actual           String which must be an exact match for pattern.
   *
   * @return                 True if a match is found.
   */
  static boolean isPatternMatchingForNonEmptyStrings(String expectedWithWildcards, String actual) {

    // A null or empty value on either side is no match. find() allows partial matches; anchoring
    // with ^...$ makes an exact match.
    if (expectedWithWildcards != null && actual != null && !expectedWithWildcards.isEmpty() && !actual.isEmpty()) {
      Pattern searchPattern = Pattern.compile(expectedWithWildcards, Pattern.CASE_INSENSITIVE);
      Matcher patternMatcher = searchPattern.matcher(actual);
      return patternMatcher.find();
    }

    return false;
  }

  /**
   * Returns user name domain or NULL if none set/can be fetched.
   * @return String with domain name.
   */
  protected String getUserDomain() {
    // Null when the variable is not defined.
    return System.getenv(USERDOMAIN);
  }
}
