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
 * Decides whether the trial banner of the main frame is shown.
 * An XML resource file lists users (name and domain pattern) for whom the banner is switched off.
 */
public class DecoratorExclusions
{
	/** the logger for operation decoration */
	private static final Logger logger = LoggerFactory.getInstance("jx.client.decorator");
	
	/**
	 * Storage class for information read on a single user,
	 * defined by its <code>name</code> and user's <code>domain</code>.
	 */
	private final class ExclusionEntry
	{
		/**
		 * Creates a new entry holding the login information of a user.
		 * @param name user name to be read from the XML file
         * @param domain domain pattern to be read from the XML file
		 */
		public ExclusionEntry(String name, String domain)
		{
			this.user = name;
			this.domain = domain;
		}

		public String getUser()
		{
			return this.user;
		}

		public String getDomain()
		{
			return this.domain;
		}

		/** user name to be read from the XML file */
		private String user = null;

		/** user's domain pattern to be read from the XML file */
		private String domain = null;
	}	

	/**
	 * Stays null until a parse succeeds. After a failed load it is still null, so every
	 * isBannerActive call retries; an empty list is kept, loaded stays false and the banner shows.
	 */
	private ArrayList<ExclusionEntry> exclusions             = null;
	private boolean                   loaded                 = false;

	/** single instance of this class */
	private static DecoratorExclusions instance = null;	
	
	/** 
	 * Returns the single instance of this class.
	 */
	public static DecoratorExclusions getInstance()
	{
		if (instance == null)
		{
			instance = new DecoratorExclusions();
		}
		
		return instance;
	}
	
	/**
	 * Lets subclasses or package code replace the instance returned by getInstance.
	 */
	protected static void setInstance(DecoratorExclusions instance)
	{
		DecoratorExclusions.instance = instance;
	}
	
	/** 
	 * Reads the exclusions XML file and parses the data into the corresponding classes.
	 */
	private void loadExclusions()
	{
		logger.debug("Starting to parse decorator exclusions XML input file...");
		
		this.loaded = false;
		
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder        builder = factory.newDocumentBuilder();
			InputStream            stream  = openExclusionsStream();
		
			if (stream != null)
			{
				Document document = builder.parse(stream);
				
                try
                {
    				document.normalize();
    				
    				logger.debug("Parsing users...");

    				this.exclusions = parseEntries(document.getElementsByTagName("Users"), "User");
    				
    				// A file without any valid User entry counts as not loaded, which keeps the
    				// banner on.
    				if ((this.exclusions != null) && (this.exclusions.isEmpty() != true))
    				{
    					this.loaded = true;
    					
    					logger.debug("Parsing completed.");
    				}
    				else
    				{
    					logger.debug("Parsing completed, but insufficient information found.");
    				}
                }
                catch (Exception e)
                {
                	throw e;
                }
                
                stream.close();
			}
			else
			{
				logger.warn("Could not find existing decorator exclusions XML input file.");
			}
		}
		catch (Exception e)
		{
			// Every failure only logs; loaded stays false and the banner is shown.
			logger.warn("Could not parse decorator exclusions XML input file:\n" + e.toString());
		}
	}

	/**
	 * Opens stream to given exclusion file
	 * @return opened {@link InputStream}
	 */
	protected InputStream openExclusionsStream() {
		try
		{
			logger.debug("Fetching decorator exclusions XML input file...");
			// The path is relative to the package of the runtime class; getResourceAsStream
			// returns null when the file is absent.
			return this.getClass().getResourceAsStream("resources/exclusions/VisusMainFrameDecoratorExclusions.xml");
		}
		catch (Exception e)
		{
			logger.warn("Could not fetch decorator exclusions XML input file.");
			return null;
		}
	}
	
	/**
	 * Parses entries contained in an already loaded XML document, starting from <b>nodes</b> inhabiting <b>tag</b> nodes.
	 * This method is used by loadExclusions to parse users.
	 * @param nodes root nodes to start parsing from using getElementsByTagName
	 * @param tag the list of tags to search when using getElementsByTagName
	 *
	 * @return list of ExclusionEntry parsed from the XML input file
	 */
	private ArrayList parseEntries(NodeList nodes, String tag)
	{
		ArrayList list = new ArrayList();
		
		for (int i = 0; i < nodes.getLength(); i++)
		{
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE)
			{
				// getElementsByTagName searches all descendants, so User elements at any depth
				// below a Users element are read.
				NodeList elements = ((Element)nodes.item(i)).getElementsByTagName(tag);
				
				for (int j = 0; j < elements.getLength(); j++)
				{
					if (elements.item(j).getNodeType() == Node.ELEMENT_NODE)
					{
						Element element = (Element)elements.item(j);
						
						// A missing attribute comes back as an empty string and the pair is
						// skipped below.
						String user     = element.getAttribute("name").toLowerCase();
						String domain   = element.getAttribute("domain").toLowerCase();
						
						//only add entries with valid values
						if (!user.trim().isEmpty() && !domain.trim().isEmpty()) 
						{
							list.add(new ExclusionEntry(user, domain));
							
							logger.debug("\tParsed node added: " + user + "/" + domain);
						}
						else
						{
							logger.debug("\tInvalid node found: " + user + "/" + domain + ". Skipping this pair.");
						}
					}
				}
			}
		}
		
		return list;
	}

	/**
	 * Decides from the exclusions file, if the trial banner has to be shown. The default is to show it!
	 *
	 * @return <code>true</code> if trial banner is active, <code>false</code> otherwise
	 */
	public boolean isBannerActive() {
		boolean bannerActive = false;

		logger.debug("--> Deciding if main frame decorator panel is active...");

		//load data from that resource file
		if (this.exclusions == null)
		{
			loadExclusions();
		}			

		if (this.loaded == true)
		{
			// Same key as USER_NAME_PROPERTY. A null or blank user name shows the banner.
			String userName = System.getProperty("user.name");

			logger.debug("Current user: " + userName);

			if ((userName != null) && (userName.trim().isEmpty() != true))
			{
				bannerActive = shouldShowBanner(userName.trim());
				logger.debug("Trial banner is " + (bannerActive ? "ON" : "OFF"));
			}
			else
			{	
				logger.debug("Invalid user found: " + userName);
				bannerActive = true;
			}
		}
		else
		{
			//always show banner if exclusions XML is not loaded
			bannerActive = true;
		}
		return bannerActive;
	}
	
	/**
	 * Checks whether the banner panel should be shown depending on the settings stored in the exclusion file and the current 
	 * system setup.
	 *
	 * @param user <code>String</code> with current system user to check
	 *
	 * @return <code>true</code> if trial banner has be shown, <code>false</code> otherwise
	 */
	private boolean shouldShowBanner(String user)
	{
		// Reads the USERDOMAIN environment variable; when it is unset the banner is always shown.
		final String domain = getUserDomain();

		//if one of the arguments is null show the banner
		if ((user != null) && (domain != null))
		{
			boolean bannerActive = true;
			String matchingUser = user.toLowerCase();
			String matchingFolder   = domain.toLowerCase();
			
			//iterate stored exclusions and stop whenever sth. is found
			logger.debug("Matching user/domain " + matchingUser + "/" + matchingFolder);
			for (ExclusionEntry entry : this.exclusions)
			{
				String knownUser = entry.getUser().toLowerCase();
				String knownDomain = entry.getDomain().toLowerCase();
				boolean userIsKnown = matchingUser.equalsIgnoreCase(knownUser);
				// Each stored domain is compiled as a regex on every call; an invalid pattern
				// throws PatternSyntaxException, which isBannerActive does not catch.
				boolean domainIsKnown = matchesDomain(knownDomain, matchingFolder);
				if (userIsKnown && domainIsKnown) {
					logger.debug("Found user/domain match: " + knownUser +"/" +knownDomain);
					bannerActive = false;
					break;
				} else {
					logger.debug("Unmatching pair: " + knownUser + "/" + knownDomain + " with flags " + userIsKnown + "/" + domainIsKnown);
				}
			}

			return bannerActive;
		} 
		else {
			logger.debug("Either user or domain are null. Showing trial banner.");
			//show the banner by default
			return true;
		}
	}

	/**
	 *  matches a RegEx represented by <code>path</code>
	 *  in a string representing the accessed domain
	 *  Used to configure the exclusion file.
	 *  @param path <code>String</code> with RegEx
	 *  @param domain <code>String</code> to be matched.
	 *
	 *  @return <code>true</code> if any match has been found; <code>false</code> otherwise.
	 */
	static boolean matchesDomain(String path, String domain) {
		// Null or empty pattern or domain never match. find() matches anywhere, so pattern "corp"
		// matches domain "mycorp1"; use ^ and $ for an exact match.
		if (path != null && domain != null && !path.isEmpty() && !domain.isEmpty()) {
			java.util.regex.Pattern pattern = 
					java.util.regex.Pattern.compile(path, Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(domain);
			return matcher.find();
		}
		return false;
	}

	/** system property name holding the name of the current user */
	protected static final String USER_NAME_PROPERTY = "user.name";
	
	/** environment variable name holding the name of the current Windows domain */
	protected static final String USER_DOMAIN_ENV = "USERDOMAIN";
	
	/**
	 * @return <code>String</code> with the domain of the current user or <code>null</code> if it is not set.
	 */
	protected String getUserDomain()
	{
		return System.getenv(USER_DOMAIN_ENV);
	}
}
