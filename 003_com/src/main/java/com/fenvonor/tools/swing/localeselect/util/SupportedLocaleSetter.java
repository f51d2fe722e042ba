package com.fenvonor.tools.swing.localeselect.util;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.locale.DefaultLocaleFix;
import com.fenvonor.tools.util.resource.ResourceBundleResourceImpl;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.net.URL;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;

/**
	determines the locales for which localized resources are available.
*/
public class SupportedLocaleSetter {
////////////////////

	private static Logger       logger = LoggerFactory.getInstance( "jx.util.locale.supported" );

////////////////////

	static {
		/*
			correct resource-settings to use if default-locale is a child
			locale of the given settings:
		*/
		try {
			// Runs once when the class loads. A failure is only logged, and lookups still proceed.
			DefaultLocaleFix.correctDefaultLocale();
		} catch (Exception e) {
			logger.error("correctDefaultLocale failed:" + e);
		}
	}


////////////////////

	public static final String PROP_SUPPORTED_LOCALE_CANDIDATES = "LocaleSelect.SupportedLocaleCandidates";

/////////////////////

	/**
		@param resourceInterface resource (usually provided by class).
		this resource may (optional) contain supported-locale information about
		the resources available.
		@param baseClass resources may be optional localized.
		@param relativeResourcePath resources may be optional localized.
	*/
	public static Locale[] getMatchingLocales(ResourceInterface resourceInterface, Class baseClass, String relativeResourcePath) {
		return getMatchingLocales( resourceInterface, ResourceBundleResourceImpl.createBaseName( baseClass, relativeResourcePath ) );
	}

	/**
		@param resourceInterface resource (usually provided by class).
		this resource may (optional) contain supported-locale information about
		the resources available.
		@param baseName resources may be optional localized.
		e.g. "some.company.resources.MyResource".
	*/
	public static Locale[] getMatchingLocales(ResourceInterface resourceInterface, String baseName) {
		/*
			candiates can be set (optimally via jvm-property)

			a default candiates-string is provided
		*/
		String candidates = null;

		/*
			try to read candidates from preference-method:
		*/
		candidates = System.getProperty(PROP_SUPPORTED_LOCALE_CANDIDATES);

		/*
			alternitive try to read candidates from resources
		*/
		if (candidates == null) {
			// Lookup order is the JVM system property, then this resource, then the built-in list.
			// A null resourceInterface skips the middle step.
			if (resourceInterface != null) {
				candidates = resourceInterface.getResourceString( PROP_SUPPORTED_LOCALE_CANDIDATES );
			}
		}

		/*
			use fall-back candidates, if not set.
		*/
		if (candidates == null) {
			/*
				standard packaged resources
				default	-   English (en)
				ar		-   Arabic (ar)
				bs		- 	Bosnian (bs)
				cs		-	Czeck (cs)
				de		-	German (de)
				el		-	Greek (el)
				en		-	English (en)
				es		-	Spanish (es)
				fi		-	Finnish (fi)
				fr		-	French (fr)
				he		-	Hebrew (iw)
				hr		- 	Croatian (hr)
				hu		-	Hungarian (hu)
				it		-	Italian (it)
				iw		-	Hebrew (iw)
				nl		-	Dutch (nl)
				no		-	Norwegian (no)
				pl		-	Polish (pl)
				pt 		-  	Portuguese (pt)
				ro		-	Romanian (ro)
				ru		-	Russian (ru)
				sv		-	Swedish (sv)
				tk		-	Turkmen (tk)
				tr		-	Turkish (tr)
				zh		-   Chinese (zh)
			*/
			candidates =
				"ar bs cs de el en es fi fr he hr hu it iw nl no pl pt ro ru sv tk tr zh";
		}

		/*
			append default locale unless it is 'de_DE'
		*/
		String localeString = getLocaleString(Locale.getDefault());
		/*
			skip de_DE
		*/
		if (localeString != null && localeString.indexOf("de_DE") != -1) {
			// Matching is by substring, so any default locale string containing de_DE, such as
			// de_DE_x, is also skipped.
			localeString = null;
		}
		if (isDefined(localeString)) {
			// getLocaleString starts with a space, e.g. " fr_CA". The tokenizer below drops the
			// extra space.
			candidates += " " + localeString;
		}

		/*
			create candidate-list
		*/
		Collection candidateset = new HashSet();
	 	// Space, comma and pipe all separate candidates. The set drops duplicate tokens, such as
	 	// "en" given twice.
	 	StringTokenizer st = new StringTokenizer(candidates," ,|",false);
		while(st.hasMoreElements()) {
			candidateset.add(st.nextToken());
		}

		/*
			now test candidates for resource-support:
		*/
		Collection supported = new HashSet();
		Iterator i = candidateset.iterator();
		while(i.hasNext()) {
			String candidate = (String)i.next();
			checkAndAddCandidate(candidate,supported,baseName);
		}

		// Both collections are hash sets, so the order of the returned array is not defined. An
		// empty array means no candidate has a bundle.
		return  (Locale[])supported.toArray(new Locale[supported.size()]);
	}

	/**
		candidat is supported if any of the substrings (separated by underscore)
		are supported.
	*/
	private static void checkAndAddCandidate(String candidate, Collection supported, String baseName) {
		// Falls back from the most specific form: "fr_CA_x" tries fr_CA_x, then fr_CA, then fr,
		// and adds only the first one that has a bundle.
		while (isDefined(candidate)) {
			if (supportsResource(candidate,baseName)) {
				supported.add(createLocale(candidate));
				break;
			} else {
				/*
					cut parameter AFTER last underscore
				*/
				int n = candidate.lastIndexOf("_");
				if (n < 0) {
					break;
				} else {
					candidate = candidate.substring(0,n);
				}
			}
		}
	}

	/**
		@param candidate candidate-locales
		@param baseName	qualified base-name without extension.
	*/
	private static boolean supportsResource(String candidate, String baseName) {
		String resourceName = baseName.replace('.','/');

		/*
			make the resource name absolute
		*/
		if (!resourceName.startsWith("/")) {
			// The leading slash makes Class.getResource look up from the classpath root instead of
			// this class's package.
			resourceName = "/" + resourceName;
		}

		/*
			'en' <-- default
		*/
		String propertyBundle = null;
		// "en" maps to the unsuffixed base bundle, e.g. base "a.b.Res" gives
		// "/a/b/Res.properties", while "fr_CA" gives "/a/b/Res_fr_CA.properties".
		if (candidate.equals("en")) {
			propertyBundle = resourceName + ".properties";
		}
		/*
			other
		*/
		else {
			propertyBundle = resourceName + "_" + candidate + ".properties";
		}

		Class requestingClass = SupportedLocaleSetter.class;
		URL url = requestingClass.getResource( propertyBundle );

		if (url == null) {
			return false;
		} else {
			return true;
		}
	}

///////////////////////////////////

	private static Locale createLocale(String s)  {
	 	String[] element = { "", "", "" };

		StringTokenizer st = new StringTokenizer(s,"_",false);
		int n = st.countTokens();
		for (int i=0; i<n; i++) {
			element[i] =  st.nextToken();
		}
		// Missing parts stay empty: "fr" becomes new Locale("fr", "", "").
		return new Locale( element[0], element[1], element[2] );
	 }

	/**
		@param		locale standard locale
		@return		String locale converted to stringformat:
					xx 				language
					xx_XX 			language_country
					xx_XX_XXXXXX 	language_country_variant
	 */
	private static String getLocaleString(Locale locale) {
		if (locale == null) {
			return "";
		}

		// Country is added only when there is a language, and variant only when there is a
		// country. An empty language yields "".
		String result = "";

		String s = locale.getLanguage();
		if (isDefined(s)) {
			result += (" " + s);
			s = locale.getCountry();
			if (isDefined(s)) {
				result += ("_" + s);
				s = locale.getVariant();
				if (isDefined(s)) {
					result += ("_" + s);
				}
			}
		}

		return result;
	 }

	/**
		use this method for general parameter-value strings.
	*/
	private static boolean isDefined(String s) {
		// Null, empty and whitespace-only strings all count as undefined.
		return
			s == null || s.trim().length() == 0
			?
			false
			:
			true;
	}

}
