/*
 * Converts breast-imaging report objects to and from a tree of ConfigurationElement nodes and back
 * again. The writing methods build the tree from IReportResult and IReportRequest data, and the
 * reading methods rebuild ReportResult, study, finding, annotation and user objects from a tree of
 * the same shape. Two layouts exist: createXMLData puts report, patient, findings and the other
 * sections directly under a BreastImagingReport element, which is the layout createReportResult
 * reads, while createXMLRootData nests the result sections under ResultData next to RequestData.
 * Dates pass through the shared sdf formatter in both directions, and user passwords pass through
 * the crypter given to the constructor.
 */
package com.fenvonor.jiveX.general.data.reporting;

import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.sr.breastimaging.BreastImagingCodes;
import com.fenvonor.dicomTk.sr.breastimaging.IReportAnnotation;
import com.fenvonor.dicomTk.sr.breastimaging.IReportFinding;
import com.fenvonor.dicomTk.sr.breastimaging.ReportAnnotation;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowApplicationConfig;
import com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowUserMappings;
import com.fenvonor.jiveX.general.data.reporting.config.impl.MammoReportEditorConfiguration;
import com.fenvonor.jiveX.general.data.reporting.model.IReportAnamnesis;
import com.fenvonor.jiveX.general.data.reporting.model.IReportConsensusAttendee;
import com.fenvonor.jiveX.general.data.reporting.model.IReportImageQuality;
import com.fenvonor.jiveX.general.data.reporting.model.IReportParenchym;
import com.fenvonor.jiveX.general.data.reporting.model.IReportPatient;
import com.fenvonor.jiveX.general.data.reporting.model.IReportRequest;
import com.fenvonor.jiveX.general.data.reporting.model.IReportResult;
import com.fenvonor.jiveX.general.data.reporting.model.IReportStudy;
import com.fenvonor.jiveX.general.data.reporting.model.RangesParameter;
import com.fenvonor.jiveX.general.data.reporting.model.impl.ReportAnamnesis;
import com.fenvonor.jiveX.general.data.reporting.model.impl.ReportConsensusAttendee;
import com.fenvonor.jiveX.general.data.reporting.model.impl.ReportConsensusResult;
import com.fenvonor.jiveX.general.data.reporting.model.impl.ReportFinding;
import com.fenvonor.jiveX.general.data.reporting.model.impl.ReportImageQuality;
import com.fenvonor.jiveX.general.data.reporting.model.impl.ReportParenchym;
import com.fenvonor.jiveX.general.data.reporting.model.impl.ReportPatient;
import com.fenvonor.jiveX.general.data.reporting.model.impl.ReportRequest;
import com.fenvonor.jiveX.general.data.reporting.model.impl.ReportResult;
import com.fenvonor.jiveX.general.data.reporting.model.impl.ReportStudy;
import com.fenvonor.jiveX.general.data.reporting.model.impl.ReportUser;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.crypt.CrypterInterface;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.xml.XMLSimpleEscaper;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Instance methods depend on the crypter because they read or write user elements or call methods
 * that do. Static methods need no instance and can be called for partial conversions such as a
 * single finding, a study or a series map.
 */
public class ReportWorkflowXMLUtil implements ReportWorkflowXMLConstants
{
	/**
	 * Encrypts user passwords when User elements are written and decrypts credential attributes
	 * when they are read. It is set once in the constructor.
	 */
	private CrypterInterface crypter;

	public ReportWorkflowXMLUtil(CrypterInterface crypter)
	{
		this.crypter = crypter;
	}

	/**
	 * Writes the flat layout: report, patient, image qualities, parenchym, findings, misc,
	 * consensus and error become direct children of a new BreastImagingReport element. The study
	 * element is added only when the result carries study information. createReportResult and
	 * createPriorReadingCases read this shape back.
	 */
	public ConfigurationElement createXMLData(final IReportResult result, String modelName)
	{
		ConfigurationElement elem = new ConfigurationElement("BreastImagingReport");
		createXMLRootElement(result, modelName, elem);
		return elem;
	}

	/**
	 * Builds the nested request layout: patient first, then the anamnesis data as its own subtree,
	 * then RequestData and finally ResultData. Unlike createXMLData, the result sections end up
	 * one level deeper, under ResultData.
	 */
	public RootElement createXMLRootData(final IReportRequest request, String modelName)
	{
		RootElement root = new RootElement();
		root.setName("BreastImagingReport");

		root.addChild(createXMLPatientElem(request.getPatient()));

		try
		{
			// The anamnesis payload is stored as raw bytes and is parsed into an element tree
			// here. When it cannot be parsed, the ConfigurationException is logged and the
			// document is still built without that subtree.
			if (request.getAnamnesisData().getAnamnesisData() != null)
				root.addChild(RootElement.getRootElement(request.getAnamnesisData().getAnamnesisData()));
		}
		catch (ConfigurationException e)
		{
			LoggerFactory.getInstance("ReportWorkflowXMLUtil").error(e, e);
		}
		root.addChild(createXMLRequestElem(request));
		root.addChild(createXMLResultElement(request.getResult(), modelName));
		return root;
	}

	/**
	 * Collects the result sections in a fixed order. The study element is added only when study
	 * information exists, and the error element always comes last.
	 */
	private ConfigurationElement createXMLResultElement(final IReportResult result, String modelName)
	{
		ConfigurationElement elem = new ConfigurationElement("ResultData");

		elem.addChild(createXMLReportElem(result, modelName));
		elem.addChild(createXMLImageQualitiesElem(result));
		elem.addChild(createXMLParenchymElem(result));
		elem.addChild(createXMLFindingsElem(result));
		elem.addChild(createXMLMiscElem(result));
		elem.addChild(createXMLConsensusElem(result));
		if(result.getStudyInformation() != null)
			elem.addChild(createXMLStudyElem(result.getStudyInformation()));
		elem.addChild(createXMLErrorElem(result));

		return elem;
	}

	/**
	 * Missing task, external task, ID and instance UID are written as empty strings rather than
	 * left out. A missing request date also becomes an empty string through dateToString with no
	 * default.
	 */
	private ConfigurationElement createXMLRequestElem(final IReportRequest request)
	{
		ConfigurationElement elem = new ConfigurationElement("RequestData");

		elem.addAttribute("application", request.getApplication());
		elem.addAttribute("requestDate", dateToString(request.getDate(), null));
		elem.addAttribute("task", request.getTask() != null ? request.getTask() : "");
		elem.addAttribute("externalTask", request.getExternalTask() != null ? request.getExternalTask() : "");
		elem.addAttribute("systemId", request.getID() != null ? request.getID().toString() : "");
		elem.addAttribute("instanceUID", request.getInstanceUID() != null ? request.getInstanceUID() : "");
		elem.addAttribute("priority", request.getPriority());
		elem.addAttribute("reportCaseNumber", request.getReportCaseNumber());
		elem.addAttribute("status", request.getState());
		elem.addAttribute("priorImagesAvailable", String.valueOf(request.isPriorImagesAvailable()));

		request.getAvailableImages();

		// The study element is written without a null check here, unlike in the result layout.
		elem.addChild(createXMLStudyElem(request.getStudyInformation()));

		// UserData is always added, even when the request has no user list. In that case it stays
		// an empty element.
		ConfigurationElement elemUserData = new ConfigurationElement("UserData");
		elem.addChild(elemUserData);
		if (request.getUserList() != null)
		{
			// Each list entry is cast to ReportUser, so the list must hold that concrete type.
			// Every user is written with its password encrypted by createXMLUserElem.
			for (int i = 0; i < request.getUserList().size(); i++)
				elemUserData.addChild(createXMLUserElem((ReportUser)request.getUserList().get(i)));

		}
		return elem;
	}

	/**
	 * Fills the given element with the same sections as createXMLResultElement plus the patient
	 * element, all at one level. It returns the same element it was given.
	 */
	@Deprecated
	private ConfigurationElement createXMLRootElement(IReportResult result, String modelName,
	                                                  ConfigurationElement elem)
	{

		elem.addChild(createXMLReportElem(result, modelName));
		elem.addChild(createXMLPatientElem(result.getPatient()));
		elem.addChild(createXMLImageQualitiesElem(result));
		elem.addChild(createXMLParenchymElem(result));
		elem.addChild(createXMLFindingsElem(result));
		elem.addChild(createXMLMiscElem(result));
		elem.addChild(createXMLConsensusElem(result));
		elem.addChild(createXMLErrorElem(result));
		if(result.getStudyInformation() != null)
			elem.addChild(createXMLStudyElem(result.getStudyInformation()));
		return elem;
	}

	/**
	 * Rebuilds a map from series instance UID to an inner map of SOP instance UID to SOP class
	 * UID. When elem has a seriesSopMap child, that child is read. Otherwise elem itself is
	 * treated as the seriesSopMap node.
	 */
	public static HashMap createSeriesSopMap(ConfigurationElement elem) throws ConfigurationException
	{
		HashMap map = new HashMap();
		ConfigurationElement child = elem;
		if (elem.getChild("seriesSopMap") != null)
		{
			child = elem.getChild("seriesSopMap");
		}

		if(child == null)
			return null;
		
		ConfigurationElement[] seriesElems = child.getAllChildrenWithName("Series");
		for (int i = 0; i < seriesElems.length; i++)
		{
			// Series elements without a seriesInstanceUID are skipped entirely. Repeated series
			// UIDs share one inner map, so their SOP entries merge. For example, two Series
			// elements with the same UID and SOPs A and B produce one entry holding both.
			if (seriesElems[i].checkForAttribute("seriesInstanceUID"))
			{
				String seriesInstanceUID = seriesElems[i].getStringValue("seriesInstanceUID");
				if (!map.containsKey(seriesInstanceUID))
				{
					map.put(seriesInstanceUID, new HashMap());
				}

				Map sopMap = (Map)map.get(seriesInstanceUID);

				ConfigurationElement[] sopElems = seriesElems[i].getAllChildrenWithName("SOPInstance");
				for (int j = 0; j < sopElems.length; j++)
				{
					// A SOPInstance needs both UIDs to be stored. If the same SOP instance UID
					// appears again, the later class UID replaces the earlier one.
					if (sopElems[j].checkForAttribute("sopInstanceUID") && sopElems[j].checkForAttribute("sopClassUID"))
					{
						String sopInstanceUID = sopElems[j].getStringValue("sopInstanceUID");
						String sopClassUID = sopElems[j].getStringValue("sopClassUID");
						sopMap.put(sopInstanceUID, sopClassUID);
					}
				}
			}
		}

		return map;
	}

	/**
	 * Inverse of createSeriesSopMap. It writes one Series element per outer key and one
	 * SOPInstance child per inner entry. A null or empty map yields an empty seriesSopMap element,
	 * and readers then get an empty map back.
	 */
	public static ConfigurationElement createXMLSeriesSopMap(HashMap seriesSOPMap)
	{
		ConfigurationElement elem = new ConfigurationElement("seriesSopMap");

		if (seriesSOPMap != null && !seriesSOPMap.isEmpty())
		{
			Iterator iter = seriesSOPMap.entrySet().iterator();
			while (iter.hasNext())
			{
				// Keys and inner values are cast to String and Map, so the raw HashMap must hold
				// that structure or the casts fail.
				Map.Entry entry = (Map.Entry)iter.next();
				String seriesInstanceUID = (String)entry.getKey();
				Map sopMap = (Map)entry.getValue();

				ConfigurationElement seriesElem = new ConfigurationElement("Series");
				seriesElem.addAttribute("seriesInstanceUID", seriesInstanceUID);

				Iterator iterSop = sopMap.entrySet().iterator();
				while (iterSop.hasNext())
				{
					Map.Entry sopEntry = (Map.Entry)iterSop.next();
					ConfigurationElement sopElem = new ConfigurationElement("SOPInstance");
					sopElem.addAttribute("sopInstanceUID", (String)sopEntry.getKey());
					sopElem.addAttribute("sopClassUID", (String)sopEntry.getValue());
					seriesElem.addChild(sopElem);
				}

				elem.addChild(seriesElem);
			}
		}

		return elem;
	}

	private static ConfigurationElement createXMLErrorElem(IReportResult result)
	{
		ConfigurationElement elem = new ConfigurationElement("error");
		// The error text goes into the element body after XML escaping. createReportResult
		// reverses this with unescape.
		elem.setBody(XMLSimpleEscaper.escape(result.getErrorMessage()));
		return elem;
	}

	/**
	 * Writes all study attributes on a single element and always appends a nested seriesSopMap,
	 * even when it is empty. createReportStudy reads this element back attribute by attribute.
	 */
	public static ConfigurationElement createXMLStudyElem(IReportStudy study)
	{
		ConfigurationElement elem = new ConfigurationElement("study");
		elem.addAttribute("accessionNumber", study.getAccessionNr());
		// A missing study data ID is written as an empty string. The reader's checkForAttribute
		// test still sees the attribute in that case.
		elem.addAttribute("jiveStudyDataID", study.getJiveStudyDataID() != null ? study.getJiveStudyDataID().toString() : "");

		// The modality arrays are stored as vector-valued attributes and are left out entirely
		// when null. createReportStudy then reads them back as string arrays.
		String[] modalities = study.getModality();
		if (modalities != null)
		{
			elem.addAttribute("modality", StringTool.convertToVector(modalities));
		}

		modalities = study.getModalityNames();
		if (modalities != null)
		{
			elem.addAttribute("modalityNames", StringTool.convertToVector(modalities));
		}

		elem.addAttribute("referringPhysician", study.getReferringPhysician());
		elem.addAttribute("studyDate", dateToString(study.getStudyDate(), null));
		elem.addAttribute("studyDescription", study.getStudyDescription());
		elem.addAttribute("studyID", study.getStudyID());
		elem.addAttribute("studyInstanceUID", study.getStudyInstanceUID());
		elem.addAttribute("studyServer", study.getStudyServer());
		elem.addAttribute("studyStatus", study.getStudyStatus());
		elem.addChild(createXMLSeriesSopMap(study.getSeriesSOPMap()));

		return elem;
	}

	/**
	 * Writes the report header. A missing user is recorded as userId "unknown user" with no User
	 * child. A missing reading date is replaced with the current time, while other missing dates
	 * become empty strings.
	 */
	private ConfigurationElement createXMLReportElem(IReportResult result, String modelName)
	{
		ConfigurationElement elem = new ConfigurationElement("report");

		elem.addAttribute("model", modelName);
		elem.addAttribute("application", result.getApplication());
		elem.addAttribute("status", result.getState());
		elem.addAttribute("task", result.getTask());
		elem.addAttribute("externalTask", result.getExternalTask());
		elem.addAttribute("systemId", result.getID() == null ? "" : result.getID().toString());
		elem.addAttribute("instanceUID", result.getInstanceUID() == null ? "" : result.getInstanceUID());
		elem.addAttribute("userId", result.getUser() == null ? "unknown user" : result.getUser().getUserID());
		if (result.getUser() != null)
			elem.addChild(createXMLUserElem((ReportUser)result.getUser()));
		elem.addAttribute("reportCaseNumber", result.getReportCaseNumber());
		if (result.getStudyInformation() != null)
		{
			// Accession number and study date are repeated on the report element.
			// createReportStudy can use them when no study element can be found.
			elem.addAttribute("accessionNr", result.getStudyInformation().getAccessionNr() == null ? "" : result.getStudyInformation().getAccessionNr());
			elem.addAttribute("studyDate", dateToString(result.getStudyInformation().getStudyDate(), null));
		}

		elem.addAttribute("readingDate", dateToString(result.getDate(), new Date()));
		elem.addAttribute("lastChangeDate", dateToString(result.getLastChangedDate(), null));
		elem.addAttribute("resultVersion", "" + result.getResultVersion());
		elem.addAttribute("verificationDate", dateToString(result.getVerificationDate(), null));

		// A VerificationUser child is always written. When there is no verification user,
		// createXMLUserElem returns an empty element, and createReportResult skips any
		// VerificationUser element with zero attributes.
		ConfigurationElement child = createXMLUserElem((ReportUser)result.getVerificationUser());
		child.setName("VerificationUser");
		elem.addChild(child);

		// The free-text comment is XML-escaped into the body of its own child element instead of
		// being stored as an attribute.
		ConfigurationElement elemComment = new ConfigurationElement("comment");
		elemComment.setBody(XMLSimpleEscaper.escape(result.getComment()));
		elem.addChild(elemComment);

		return elem;
	}

	/**
	 * Flattens one annotation into attributes plus one Point child per coordinate pair and a
	 * TextOffset child. createReportAnnotation parses this same structure.
	 */
	private static ConfigurationElement createXMLAnnotationElem(IReportAnnotation annotation)
	{
		ConfigurationElement elem = new ConfigurationElement("annotation");
		elem.addAttribute("sopClassUID", annotation.getReferencedSOPClassUID());
		elem.addAttribute("sopInstanceUID", annotation.getReferencedSOPInstanceUID());
		elem.addAttribute("annotationLayer", annotation.getAnnotationLayer());
		elem.addAttribute("annotationType", annotation.getAnnotationType());
		elem.addAttribute("annotationFilled", String.valueOf(annotation.isAnnotationFilled()));
		elem.addAttribute("annotationLocked", String.valueOf(annotation.isLocked()));
		elem.addAttribute("isMamillaDistance", String.valueOf(annotation.isMamillaDistance()));
		elem.addAttribute("annotationUnits", annotation.getAnnotationUnits());
		elem.addAttribute("viewPosition", annotation.getViewPosition());
		elem.addAttribute("laterality", annotation.getLaterality());
		elem.addAttribute("measuredValue", String.valueOf(annotation.getMeasuredValue()));
		elem.addAttribute("textPrefix", annotation.getTextPrefix());
		elem.addAttribute("distanceLayer", annotation.getDistanceLayer());

		double[] data = annotation.getAnnotationData();
		// Annotation data is read as interleaved x,y values, so indices 0 and 1 form the first
		// point and 2 and 3 the second. An array of length 4 therefore gives two Point children.
		for (int i = 0; i < data.length; i += 2)
		{
			ConfigurationElement pointElem = new ConfigurationElement("Point");
			pointElem.addAttribute("x", String.valueOf(data[i]));
			pointElem.addAttribute("y", String.valueOf(data[i + 1]));
			elem.addChild(pointElem);

		}

		ConfigurationElement elemTextOffset = new ConfigurationElement("TextOffset");
		// DICOM text offsets are written as truncated integers and the others as doubles. For
		// example, an offset of 12.7 is written as "12" when the DICOM flag is set and as "12.7"
		// otherwise. createReportAnnotation later infers the flag from whether the text has a
		// decimal point.
		if (annotation.isDicomTextOffset())
		{
			elemTextOffset.addAttribute("x", String.valueOf((int)annotation.getTextOffset().x));
			elemTextOffset.addAttribute("y", String.valueOf((int)annotation.getTextOffset().y));
		}
		else
		{
			elemTextOffset.addAttribute("x", String.valueOf(annotation.getTextOffset().x));
			elemTextOffset.addAttribute("y", String.valueOf(annotation.getTextOffset().y));
		}
		elem.addChild(elemTextOffset);

		return elem;
	}

	/**
	 * The birth date goes through dateToString with no default, so a missing birth date is written
	 * as an empty string.
	 */
	private static ConfigurationElement createXMLPatientElem(IReportPatient patient)
	{
		ConfigurationElement elem = new ConfigurationElement("patient");

		elem.addAttribute("id", patient.getPatientID());
		elem.addAttribute("lastName", patient.getLastName());
		elem.addAttribute("firstName", patient.getFirstName());
		elem.addAttribute("birthday", dateToString(patient.getBirthDate(), null));
		elem.addAttribute("sex", patient.getPatientSex());

		return elem;
	}

	/**
	 * Builds a ReportUser from a user mapping element. A non-empty jivexName is mandatory, and
	 * without it ReportWorkflowException is thrown. The legacy soapUser attribute takes priority
	 * over userID and triggers a warning.
	 */
	public ReportUser createReportUser(Logger logger, ConfigurationElement userElem)
			throws ConfigurationException, ReportWorkflowException
	{
		String jiveName = userElem.getStringValue("jivexName", "");
		String userID = null;
		if (userElem.checkForAttribute("soapUser"))
		{
			logger.warn("Detected deprecated configuration attribute 'soapUser'. " +
			            "Please use new attribute 'userID'.");
			userID = userElem.getStringValue("soapUser", null);
		}
		else
		{
			userID = userElem.getStringValue("userID", null);
		}

		boolean isPVA = userElem.getBooleanValue("isPVA", false);
		String groupName = userElem.getStringValue("groupName", null);
		String familyName = userElem.getStringValue("familyName", null);
		String givenName = userElem.getStringValue("givenName", null);

		if ((jiveName != null) && (!"".equals(jiveName)))
		{
			// The user is created with the jivexName and the resolved user ID, and credentials are
			// filled in afterwards by readUserCredentials.
			ReportUser user = new ReportUser(userID, jiveName, "", "");

			user.setPva(isPVA);
			readUserCredentials(logger, userElem, user);
			user.setUserGroupName(groupName);
			user.setLastName(familyName);
			user.setFirstName(givenName);
			user.setEnabled(userElem.getBooleanValue("isEnabled", true));
			user.setDeleted(userElem.getBooleanValue("isDeleted", false));
			user.setUnderSupervision(userElem.getBooleanValue("underSupervision", false));
			// A value of -1 is stored when distributeNrOfPreexams is absent.
			user.setNrOfPreexams(userElem.getIntValue("distributeNrOfPreexams", -1));
			// The request ID prefix is set only when the attribute exists, so the ReportUser keeps
			// its own default otherwise.
			if (userElem.checkForAttribute("requestIDPrefix"))
			{
				user.setRequestIDPrefix(userElem.getStringValue("requestIDPrefix", ""));
			}

			if(userElem.checkForAttribute("dicomNode"))
			{
				// Multiple dicomNode values are joined into one comma-separated string.
				// createXMLUserElem splits on commas to write them back as a list.
				user.setDicomNodes(StringTool.concat(userElem.getAttributeAsStringArray("dicomNode"), ","));
			}

			// An empty or missing user ID falls back to the jivexName. For example, jivexName
			// "dr1" with no userID attribute yields userID "dr1".
			if (user.getUserID() == null || "".equals(user.getUserID()))
				user.setUserID(user.getJiveXName());

			return user;
		}

		throw new ReportWorkflowException("Missing attribute 'jivexName' in user mapping.");
	}

	/**
	 * Chooses the credential source by precedence: userCredential, then jiveXCredential, then
	 * soapPassword, then userPassword. The first two are decrypted with the crypter, and the other
	 * two are taken as stored. Only one source is read, even when several attributes are present.
	 */
	private void readUserCredentials(Logger logger, ConfigurationElement userElem,
									 ReportUser user) throws ConfigurationException
	{
		if (userElem.checkForAttribute("userCredential"))
		{
			String userPassword = userElem.getStringValue("userCredential", null);

			user.setPassword(crypter.decrypt(userPassword));
		}
		else if (userElem.checkForAttribute("jiveXCredential"))
		{
			String userPassword = userElem.getStringValue("jiveXCredential", null);

			// The jiveXCredential value goes to the JiveX password field rather than the user
			// password.
			user.setJiveXPassword(crypter.decrypt(userPassword));
		}
		else
		{
			String userPassword = null;
			if (userElem.checkForAttribute("soapPassword"))
			{
				logger.warn("Detected deprecated configuration attribute 'soapPassword'. " +
				            "Please use new attribute 'userPassword'.");
				userPassword = userElem.getStringValue("soapPassword", null);
			}
			else
			{
				userPassword = userElem.getStringValue("userPassword", null);
			}

			user.setPassword(userPassword);
		}
	}

	/**
	 * A null user yields an empty User element. Readers that count attributes, as
	 * createReportResult does for VerificationUser, can recognise such an element as no user.
	 */
	public ConfigurationElement createXMLUserElem(ReportUser user)
	{
		ConfigurationElement elemUser = new ConfigurationElement("User");

		if (user != null)
		{
			elemUser.addAttribute("jivexName", user.getJiveXName());
			elemUser.addAttribute("userID", user.getUserID());

			// The password is always encrypted. The attribute name depends on isJiveXPassword, and
			// readUserCredentials uses that name to decide which password field to fill.
			String attributePassword = "userCredential";
			if (user.isJiveXPassword())
				attributePassword = "jiveXCredential";
			elemUser.addAttribute(attributePassword, crypter.encrypt(user.getPassword()));

			elemUser.addAttribute("groupName", user.getUserGroupName());
			elemUser.addAttribute("familyName", user.getLastName());
			elemUser.addAttribute("givenName", user.getFirstName());
			elemUser.addAttribute("requestIDPrefix", user.getRequestIDPrefix());
			elemUser.addAttribute("isDeleted", String.valueOf(user.isDeleted()));
			elemUser.addAttribute("isEnabled", String.valueOf(user.isEnabled()));
			elemUser.addAttribute("underSupervision", String.valueOf(user.isUnderSupervision()));
			elemUser.addAttribute("isPVA", String.valueOf(user.isPVA()));
			elemUser.addAttribute("distributeNrOfPreexams", String.valueOf(user.getNrOfPreexams()));

			// The comma-separated node string is split back into a vector attribute, so "a,b"
			// becomes two dicomNode values.
			if(user.getDicomNodes() != null)
			{
				String []nodes = user.getDicomNodes().split(",");
				Vector nodeList = new Vector(nodes.length);
				for(int j = 0; j < nodes.length; j++)
					nodeList.add(nodes[j]);

				elemUser.addAttribute("dicomNode", nodeList);
			}
		}

		return elemUser;
	}

	/**
	 * Writes one quality element per non-null entry, and null entries in the list are skipped.
	 * When no quality code is set, a null value attribute is written, and the reader then passes
	 * that value to the configuration lookup.
	 */
	private static ConfigurationElement createXMLImageQualitiesElem(IReportResult result)
	{
		ConfigurationElement elem = new ConfigurationElement("imageQualities");
		ConfigurationElement elemQuality;

		List qualities = result.getImageQualities();
		IReportImageQuality quality = null;
		for (int i = 0; i < qualities.size(); i++)
		{
			quality = (IReportImageQuality)qualities.get(i);
			if (quality != null)
			{
				elemQuality = new ConfigurationElement("quality");
				elemQuality.addAttribute("name", quality.getImageName());
				elemQuality.addAttribute("number", quality.getImageNumber());
				elemQuality.addAttribute("schema", quality.getSchemaName());

				elemQuality.addAttribute("laterality", quality.getImageLaterality());
				elemQuality.addAttribute("viewPosition", quality.getImageViewPosition());

				if (quality.getImageQuality() != null)
					elemQuality.addAttribute("value", quality.getImageQuality().getCode());
				else
					elemQuality.addAttribute("value", (String)null);
				elemQuality.addAttribute("repeatOnQuality", "" + quality.getRepeatOnQuality());
				elemQuality.addAttribute("repeatOnMissing", "" + quality.getRepeatOnMissing());
				elemQuality.addAttribute("comment", quality.getComment());
				elem.addChild(elemQuality);
			}
		}

		return elem;
	}

	/**
	 * Each parenchym's laterality code is converted to a side name by determineSide. The value
	 * attribute is left out when no value is set.
	 */
	private static ConfigurationElement createXMLParenchymElem(IReportResult result)
	{
		ConfigurationElement elem = new ConfigurationElement("parenchymValues");
		ConfigurationElement elemParenchym;

		List parenchyms = result.getParenchyms();
		for (int i = 0; i < parenchyms.size(); i++)
		{
			IReportParenchym parenchym = (IReportParenchym)parenchyms.get(i);
			elemParenchym = new ConfigurationElement("parenchym");
			String side = determineSide(parenchym.getLaterality());
			elemParenchym.addAttribute("side", side);
			if (parenchym.getValue() != null)
			{
				elemParenchym.addAttribute("value", parenchym.getValue().getCode());
			}
			elem.addChild(elemParenchym);
		}

		return elem;
	}

	/**
	 * Maps a laterality code to the side names that createReportParenchym parses back. A null or
	 * unrecognised code returns an empty string, which the reader turns into a null side code.
	 */
	public static String determineSide(DicomCode laterality)
	{
		if (BreastImagingCodes.Laterality_Both.equals(laterality))
			return "LATERALITY_BOTH";
		else if (BreastImagingCodes.Laterality_Right.equals(laterality))
			return "LATERALITY_RIGHT";
		else if (BreastImagingCodes.Laterality_Left.equals(laterality))
			return "LATERALITY_LEFT";
		return "";
	}

	/**
	 * The overall assessment is always written as an attribute. Findings are filtered first: those
	 * with BI-RADS value 1, and those with value 2 and no location code, are left out. For
	 * example, a value-2 finding with location code "3" is kept. Each kept finding is written with
	 * its annotations.
	 */
	private static ConfigurationElement createXMLFindingsElem(IReportResult result)
	{
		ConfigurationElement elem = new ConfigurationElement("findings");
		elem.addAttribute("OverallAssessment", String.valueOf(result.getOverallAssessment()));
		ConfigurationElement elemFinding;

		List findings = result.getFindings();
		for (int i = 0; i < findings.size(); i++)
		{
			IReportFinding finding = (IReportFinding)findings.get(i);

			if (!(finding.getBiradValue() == 1 ||
			      (finding.getBiradValue() == 2 && finding.getLocationCode() == null)))
			{
				elemFinding = createXMLFinding(finding, true);

				if (elemFinding != null)
				{
					elem.addChild(elemFinding);
				}
			}
		}

		return elem;
	}

	/**
	 * Returns null for a null finding. isLeft is true only when the laterality code is exactly
	 * LATERALITY_LEFT. createReportFinding reads every false value as right.
	 */
	public static ConfigurationElement createXMLFinding(IReportFinding finding, boolean includeAnnotations)
	{
		if (finding == null)
			return null;

		boolean isLeft = "LATERALITY_LEFT".equals(finding.getLateralityCode());

		ConfigurationElement elemFinding = new ConfigurationElement("finding");
		elemFinding.addAttribute("id", String.valueOf(finding.getID()));
		elemFinding.addAttribute("isLeft", String.valueOf(isLeft));
		elemFinding.addAttribute("size", String.valueOf(finding.getMeasuredValue()));
		elemFinding.addAttribute("mamilaDistance", String.valueOf(finding.getMamilaDistanceValue()));
		elemFinding.addAttribute("schema", finding.getLocationSchema());
		elemFinding.addAttribute("sector", finding.getLocationCode());
		elemFinding.addAttribute("isManuallyChanged", String.valueOf(finding.isFindingManuallyChanged()));

		// Assessment, lesion kind and recommendation are written as null attributes when missing,
		// so the element shape stays the same for every finding.
		if (finding.getAssessment() != null)
			elemFinding.addAttribute("suspectGrade", finding.getAssessment().getValue());
		else
			elemFinding.addAttribute("suspectGrade", (String)null);

		if (finding.getFinding() != null)
			elemFinding.addAttribute("lesionKind", finding.getFinding().getValue());
		else
			elemFinding.addAttribute("lesionKind", (String)null);

		if (finding.getRecommendationCode() != null)
			elemFinding.addAttribute("recommendation", finding.getRecommendationCode());
		else
			elemFinding.addAttribute("recommendation", (String)null);

		// Callers that only need the finding's summary can pass false and leave out the annotation
		// children.
		if (includeAnnotations)
		{
			List<IReportAnnotation> annotations = finding.getAnnotations();
			if (annotations != null)
				for (IReportAnnotation annotation : annotations)
					elemFinding.addChild(createXMLAnnotationElem(annotation));
		}

		return elemFinding;
	}

	/**
	 * Writes four named option children, and createReportMiscs dispatches on their names when
	 * reading.
	 */
	private static ConfigurationElement createXMLMiscElem(IReportResult result)
	{
		ConfigurationElement elem = new ConfigurationElement("misc");
		ConfigurationElement elemOpt;

		elemOpt = new ConfigurationElement("option");
		elemOpt.addAttribute("name", "inviteOnClinicalFindings");
		elemOpt.addAttribute("value", "" + result.isInviteOnClinicalFindings());
		elem.addChild(elemOpt);
		elemOpt = new ConfigurationElement("option");
		elemOpt.addAttribute("name", "priorImagesUsed");
		elemOpt.addAttribute("value", "" + result.isPriorImagesUsed());

		// The prior-images comment is stored in the element body only when prior images were not
		// used.
		if (!result.isPriorImagesUsed())
			elemOpt.setBody(XMLSimpleEscaper.escape(result.getPriorImagesUsedComment()));
		elem.addChild(elemOpt);

		elemOpt = new ConfigurationElement("option");
		elemOpt.addAttribute("name", "priorImagesAvailable");
		elemOpt.addAttribute("value", "" + result.isPriorImagesAvailable());
		elem.addChild(elemOpt);

		elemOpt = new ConfigurationElement("option");
		elemOpt.addAttribute("name", "priorImagesOrdered");
		elemOpt.addAttribute("value", "" + result.isPriorImagesOrdered());
		elem.addChild(elemOpt);

		return elem;
	}

	/**
	 * Non-consensus results produce an empty consensus element. For consensus results, the PVA
	 * intervention flag and one attendee element per non-null attending user are written.
	 */
	private static ConfigurationElement createXMLConsensusElem(IReportResult result)
	{
		ConfigurationElement elem = new ConfigurationElement("consensus");
		ConfigurationElement elemAttendee;

		if (result instanceof ReportConsensusResult)
		{
			ReportConsensusResult consensus = (ReportConsensusResult)result;
			elem.addAttribute("pvaIntervention", "" + consensus.isPVAIntervention());

			IReportConsensusAttendee[] users = consensus.getAttendingUsers();
			for (int i = 0; i < users.length; i++)
			{
				if (users[i] != null)
				{
					elemAttendee = new ConfigurationElement("attendee");
					// The userId attribute is left out when the attendee has no user.
					// createReportConsensus then reads an empty string for it.
					if (users[i].getUser() != null)
						elemAttendee.addAttribute("userId", users[i].getUser().getUserID());
					elemAttendee.addAttribute("userRole", users[i].getRole());
					elemAttendee.addAttribute("isMandatory", "" + users[i].isMandatory());

					// Presence is stored inverted as isAbsent, and createReportConsensus negates
					// it again when reading.
					elemAttendee.addAttribute("isAbsent", !users[i].isPresent() ? "true" : "false");
					elemAttendee.addAttribute("absentReason", users[i].getAbsentReason());

					elem.addChild(elemAttendee);
				}
			}
		}

		return elem;
	}

	/**
	 * Writes one ReadingCase per date whose request list is non-empty, with each request's result
	 * in the flat createXMLData layout and an empty model name. Null requests and requests without
	 * a result are skipped, so a ReadingCase can end up with no report children.
	 */
	public ConfigurationElement createXMLPriorReadingCases(Map<Date, List<ReportRequest>> caseMap, Logger logger)
	{
		ConfigurationElement elem = new ConfigurationElement("PriorReadingCases");

		if (caseMap != null && !caseMap.isEmpty())
		{
			Iterator iter = caseMap.entrySet().iterator();
			while (iter.hasNext())
			{
				Map.Entry entry = (Map.Entry)iter.next();

				Date key = (Date)entry.getKey();
				List value = (List)entry.getValue();

				if (value != null && !value.isEmpty())
				{
					ConfigurationElement readingCaseElem = new ConfigurationElement("ReadingCase");
					readingCaseElem.addAttribute("studyDate", dateToString(key, null));

					for (int i = 0; i < value.size(); i++)
					{
						ReportRequest request = (ReportRequest)value.get(i);
						if (request != null && request.getResult() != null)
						{
							readingCaseElem.addChild(createXMLData(request.getResult(), ""));
						}
					}

					elem.addChild(readingCaseElem);
				}
			}
		}

		// The whole tree is serialised for the debug log only when debug output is enabled, which
		// avoids building the string otherwise.
		if (logger != null && logger.debugIsEnabled())
			logger.debug("Created PriorCase Map:\n" + RootElement.getXMLString(elem, false));

		return elem;
	}

	/**
	 * Rebuilds a ReportResult from the flat layout that createXMLData writes, resolving coded
	 * values through the editor configuration. The report and patient children must be present. A
	 * "CC" task additionally needs a consensus child and creates a ReportConsensusResult.
	 */
	public ReportResult createReportResult(ConfigurationElement elem,
	                                       MammoReportEditorConfiguration config) throws Exception
	{
		ReportResult result = null;
		ConfigurationElement elemReport = elem.getChild("report");
		String appName = elemReport.getStringValue("application", null);
		String context = elemReport.getStringValue("task");
		IReportParenchym[] parenchyms;
		ReportImageQuality[] imageQualities;
		// A placeholder user named "external" is created from userId. It is replaced by a full
		// parse when a User child exists, and that parse throws if the child lacks jivexName.
		String userID = elemReport.getStringValue("userId", "");
		ReportUser user = new ReportUser(userID, "external", appName, "");

		if (elemReport.isExisting("User"))
		{
			user = createReportUser(LoggerFactory.getInstance("ReportWorkflowCentralService"),
			                        elemReport.getChild("User"));
		}

		parenchyms = createReportParenchym(elem, config);
		imageQualities = createReportImageQuality(elem, config);
		// Only the tasks "CC", "IP" and "SV" are copied to the result. Any other task string
		// leaves the task at its ReportResult default.
		if ("CC".equals(context))
		{
			result = new ReportConsensusResult();
			result.setTask("CC");
			createReportConsensus(elem, (ReportConsensusResult)result);
		}
		else
		{
			result = new ReportResult();
			if ("IP".equals(context))
			{
				result.setTask("IP");
			}
			else if ("SV".equals(context))
			{
				result.setTask("SV");
			}
		}

		String readingDateString = elemReport.getStringValue("readingDate", null);
		String lastChangeDateString = elemReport.getStringValue("lastChangeDate", null);
		result.setApplication(appName);
		// A fixed instance UID marker sets the external task to "IMPORTED", and all other results
		// take their externalTask attribute.
		if ("FROM MAMMASOFT".equals(elemReport.getStringValue("instanceUID", "")))
		{
			result.setExternalTask("IMPORTED");
		}
		else
		{
			result.setExternalTask(elemReport.getStringValue("externalTask", ""));
		}
		// An empty systemId, which the writer produces for a result without an ID, leaves the ID
		// unset. Otherwise the value is read as a double and cast to long, so "123" becomes ID
		// 123.
		if (!"".equals(elemReport.getStringValue("systemId", "")))
		{
			result.setID(new JiveDataID((long)elemReport.getDoubleValue("systemId", 0)));
		}
		result.setInstanceUID(elemReport.getStringValue("instanceUID", ""));
		if (elemReport.checkForAttribute("reportCaseNumber"))
		{
			result.setReportCaseNumber(elemReport.getStringValue("reportCaseNumber", ""));
		}
		result.setUser(user);

		for (int i = 0; i < imageQualities.length; i++)
		{
			result.addImageQuality(imageQualities[i]);
		}
		for (int j = 0; j < parenchyms.length; j++)
		{
			result.addParenchym(parenchyms[j]);
		}

		result.setDate(stringToDate(readingDateString));
		result.setLastChangeDate(stringToDate(lastChangeDateString));
		result.setStudy(createReportStudy(elem));

		// Long status names are shortened: COMPLETE becomes CM, ERROR becomes ER and SAVED becomes
		// IP. Short codes pass through unchanged, and a missing status becomes NW.
		String resultStatus = elemReport.getStringValue("status", "NW");
		if ("COMPLETE".equals(resultStatus))
			resultStatus = "CM";
		else if ("ERROR".equals(resultStatus))
			resultStatus = "ER";
		else if ("SAVED".equals(resultStatus))
			resultStatus = "IP";
		result.setState(resultStatus);

		result.setPatient(createReportPatient(elem));

		// A fresh anamnesis is attached instead of the original one. It is dated by the study date
		// when present and by the reading date otherwise, and its data is an empty Anamnesis
		// element serialised to bytes.
		ReportAnamnesis anamnesis = new ReportAnamnesis();
		anamnesis.setPatient(result.getPatient());
		if (result.getStudyInformation().getStudyDate() != null)
			anamnesis.setDate(result.getStudyInformation().getStudyDate());
		else
			anamnesis.setDate(result.getDate());
		anamnesis.setPriorImagesAvailable(false);
		RootElement rootAnam = new RootElement();
		rootAnam.setName("Anamnesis");
		anamnesis.setAnamnesisData(RootElement.getXMLString(rootAnam, false).getBytes());

		result.setAnamnesisData(anamnesis);

		IReportFinding[] findings = createReportFindings(elem, config);
		// Existing findings on the new result are cleared so that only the parsed findings remain.
		result.getFindings().clear();

		for (int i = 0; i < findings.length; i++)
		{
			result.addFinding(findings[i]);
		}

		createReportMiscs(elem, result);
		ConfigurationElement comment = elemReport.getChild("comment");
		if (comment != null)
		{
			result.setComment(XMLSimpleEscaper.unescape(comment.getBodyText()));
		}
		ConfigurationElement elemError = elem.getChild("error");
		if (elemError != null)
		{
			result.setErrorMessage(XMLSimpleEscaper.unescape(elemError.getBodyText()));
		}

		// Result version, verification date and verification user are read only when present. A
		// VerificationUser element with no attributes stands for no verifier.
		if (elemReport.checkForAttribute("resultVersion"))
		{
			result.setResultVersion(elemReport.getIntValue("resultVersion", 1));
		}
		if (elemReport.checkForAttribute("verificationDate"))
		{
			result.setVerificationDate(stringToDate(elemReport.getStringValue("verificationDate")));
		}
		if (elemReport.isExisting("VerificationUser"))
		{
			if (elemReport.getChild("VerificationUser").getAttributeCount() > 0)
			{
				result.setVerificationUser(
						createReportUser(LoggerFactory.getInstance("ReportWorkflowCentralService"),
						                 elemReport.getChild("VerificationUser")));
			}
		}

		// A result in state CM is marked read-only. Every other state leaves it editable.
		result.setReadOnly("CM".equals(resultStatus));

		return result;
	}

	/**
	 * Reads study attributes from the study child when there is one, and otherwise from elem
	 * itself. Each attribute is set only when present. A seriesSopMap directly under elem takes
	 * priority over one nested in the study element.
	 */
	public static IReportStudy createReportStudy(ConfigurationElement elem) throws ConfigurationException
	{
		ReportStudy study = new ReportStudy();
		ConfigurationElement elemReport = elem.getChild("report");
		ConfigurationElement elemStudy = elem;

		if (elem.getChild("study") != null)
		{
			elemStudy = elem.getChild("study");
		}

		if (elemStudy != null)
		{
			if (elemStudy.checkForAttribute("accessionNumber"))
			{
				study.setAccessionNr(elemStudy.getStringValue("accessionNumber"));
			}
			if (elemStudy.checkForAttribute("jiveStudyDataID"))
			{
				// The study data ID is parsed as a double and cast to long, in the same way as the
				// result's systemId.
				study.setJiveStudyDataID(new JiveDataID((long)elemStudy.getDoubleValue("jiveStudyDataID")));
			}
			if (elemStudy.checkForAttribute("modality"))
			{
				study.setModality(elemStudy.getAttributeAsStringArray("modality"));
			}
			if (elemStudy.checkForAttribute("modalityNames"))
			{
				study.setModalityNames(elemStudy.getAttributeAsStringArray("modalityNames"));
			}
			if (elemStudy.checkForAttribute("referringPhysician"))
			{
				study.setReferringPhysician(elemStudy.getStringValue("referringPhysician"));
			}
			if (elemStudy.checkForAttribute("studyDate"))
			{
				study.setStudyDate(stringToDate(elemStudy.getStringValue("studyDate")));
			}
			if (elemStudy.checkForAttribute("studyDescription"))
			{
				study.setStudyDescription(elemStudy.getStringValue("studyDescription"));
			}
			if (elemStudy.checkForAttribute("studyID"))
			{
				study.setStudyID(elemStudy.getStringValue("studyID"));
			}
			if (elemStudy.checkForAttribute("studyInstanceUID"))
			{
				study.setStudyInstanceUID(elemStudy.getStringValue("studyInstanceUID"));
			}
			if (elemStudy.checkForAttribute("studyServer"))
			{
				study.setStudyServer(elemStudy.getStringValue("studyServer"));
			}
			if (elemStudy.checkForAttribute("studyStatus"))
			{
				study.setStudyStatus(elemStudy.getStringValue("studyStatus"));
			}


			if (elem.isExisting("seriesSopMap"))
			{
				study.setSeriesSOPMap(createSeriesSopMap(elem));
			}
			else if (elemStudy.isExisting("seriesSopMap"))
			{
				study.setSeriesSOPMap(createSeriesSopMap(elemStudy));
			}
		}
		else if (elemReport != null)
		{
			String accessionNr = elemReport.getStringValue("accessionNr", "");
			String studyDateString = elemReport.getStringValue("studyDate", null);

			study.setStudyDate(stringToDate(studyDateString));
			study.setAccessionNr(accessionNr);
		}
		return study;
	}

	/**
	 * Reads the PVA intervention flag and each attendee. Every attendee gets an "external"
	 * placeholder user that carries only the stored user ID, with role 0 and present state when
	 * the attributes are missing.
	 */
	private static void createReportConsensus(ConfigurationElement rootElem,
	                                          ReportConsensusResult result) throws ConfigurationException
	{
		ConfigurationElement elem = rootElem.getChild("consensus");
		result.setPVAIntervention(elem.getBooleanValue("pvaIntervention", false));
		ConfigurationElement[] attendees = elem.getAllChildrenWithName("attendee");

		for (int i = 0; i < attendees.length; i++)
		{
			ReportConsensusAttendee att = new ReportConsensusAttendee();
			att.setAbsentReason(attendees[i].getStringValue("absentReason", ""));
			att.setIsPresent(!attendees[i].getBooleanValue("isAbsent", false));
			att.setMandatory(attendees[i].getBooleanValue("isMandatory", false));
			att.setRole(attendees[i].getIntValue("userRole", 0));

			String userID = attendees[i].getStringValue("userId", "");
			att.setUser(new ReportUser(userID, "external", "", ""));

			result.addAttendingUser(att);
		}
	}

	/**
	 * Sets result flags from the option elements by name and ignores unknown names. The
	 * prior-images comment is applied only when the option body has defined text.
	 */
	private static void createReportMiscs(ConfigurationElement elem, ReportResult result)
			throws ConfigurationException
	{
		ConfigurationElement elemMisc = elem.getChild("misc");
		ConfigurationElement[] options = elemMisc.getAllChildrenWithName("option");
		for (int i = 0; i < options.length; i++)
		{
			String name = options[i].getStringValue("name");
			if ("inviteOnClinicalFindings".equals(name))
				result.setInviteOnClinicalFindings(options[i].getBooleanValue("value", false));
			else if ("priorImagesUsed".equals(name))
			{
				result.setPriorImagesUsed(options[i].getBooleanValue("value", false));
				String bodyText = options[i].getBodyText();
				if (StringTool.isDefined(bodyText))
					result.setPriorImagesUsedComment(XMLSimpleEscaper.unescape(bodyText));
			}
			else if ("priorImagesAvailable".equals(name))
				result.setPriorImagesAvailable(options[i].getBooleanValue("value", false));
			else if ("priorImagesOrdered".equals(name))
				result.setPriorImagesOrdered(options[i].getBooleanValue("value", false));
		}
	}

	/**
	 * Reads all patient attributes without defaults. An unparsable or empty birthday becomes a
	 * null date through stringToDate.
	 */
	private static IReportPatient createReportPatient(ConfigurationElement elem) throws ConfigurationException
	{
		ReportPatient patient = null;
		ConfigurationElement elemPat = elem.getChild("patient");

		String patID = elemPat.getStringValue("id");
		String patLastName = elemPat.getStringValue("lastName");
		String patFirstName = elemPat.getStringValue("firstName");
		String patSex = elemPat.getStringValue("sex");
		Date birthDate = stringToDate(elemPat.getStringValue("birthday"));

		patient = new ReportPatient();
		patient.setPatientID(patID);
		patient.setFirstName(patFirstName);
		patient.setLastName(patLastName);
		patient.setBirthDate(birthDate);
		patient.setSex(patSex);

		return patient;
	}

	/**
	 * Returns an empty array when there is no imageQualities element. Each stored code is resolved
	 * to a RangesParameter through the configuration.
	 */
	private static ReportImageQuality[] createReportImageQuality(ConfigurationElement elem,
	                                                             MammoReportEditorConfiguration config)
			throws ConfigurationException
	{
		ReportImageQuality[] result = new ReportImageQuality[0];
		ConfigurationElement[] qualities;
		ConfigurationElement elemOne = elem.getChild("imageQualities");
		if (elemOne != null)
		{
			qualities = elemOne.getAllChildrenWithName("quality");
			if (qualities != null)
			{
				result = new ReportImageQuality[qualities.length];

				for (int i = 0; i < qualities.length; i++)
				{
					String code = qualities[i].getStringValue("value");
					String name = qualities[i].getStringValue("name");
					String number = qualities[i].getStringValue("number");

					String comment = qualities[i].getStringValue("comment");
					boolean repeatOnMissing = qualities[i].getBooleanValue("repeatOnMissing", false);
					boolean repeatOnQuality = qualities[i].getBooleanValue("repeatOnQuality", false);

					RangesParameter param = config.findImageQualityByCode(code);
					result[i] = new ReportImageQuality(param, name, number, repeatOnMissing, repeatOnQuality);
					result[i].setComment(comment);

					// Schema, laterality and view position are set only when present, so
					// ReportImageQuality keeps its own defaults otherwise.
					if (qualities[i].checkForAttribute("schema"))
					{
						String schema = qualities[i].getStringValue("schema");
						result[i].setSchemaName(schema);
					}
					if (qualities[i].checkForAttribute("laterality"))
					{
						String later = qualities[i].getStringValue("laterality");
						result[i].setImageLaterality(later);
					}
					if (qualities[i].checkForAttribute("viewPosition"))
					{
						String pos = qualities[i].getStringValue("viewPosition");
						result[i].setImageViewPosition(pos);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Converts each side name back to a laterality code. An empty or unknown side, such as the ""
	 * written for an unrecognised code, produces a null side code.
	 */
	private static IReportParenchym[] createReportParenchym(ConfigurationElement elem, MammoReportEditorConfiguration config)
			throws ConfigurationException
	{
		IReportParenchym[] result = new IReportParenchym[0];
		ConfigurationElement[] parenchyms;
		ConfigurationElement elemOne = elem.getChild("parenchymValues");

		if (elemOne != null)
		{
			parenchyms = elemOne.getAllChildrenWithName("parenchym");
			if (parenchyms != null)
			{
				result = new ReportParenchym[parenchyms.length];
				for (int i = 0; i < parenchyms.length; i++)
				{
					String side = parenchyms[i].getStringValue("side");
					String code = parenchyms[i].getStringValue("value", null);

					RangesParameter value = config.findParenchymByCode(code);
					DicomCode sideCode = null;

					if ("LATERALITY_RIGHT".equals(side))
					{
						sideCode = BreastImagingCodes.Laterality_Right;
					}
					else if ("LATERALITY_LEFT".equals(side))
					{
						sideCode = BreastImagingCodes.Laterality_Left;
					}
					else if ("LATERALITY_BOTH".equals(side))
					{
						sideCode = BreastImagingCodes.Laterality_Both;
					}

					result[i] = new ReportParenchym(sideCode, value);
				}
			}
		}
		return result;
	}


	/**
	 * Parses every finding element. When there are none but an OverallAssessment attribute exists,
	 * one placeholder finding is created whose assessment is looked up from that number in
	 * ReportFinding.biradCodes. A missing findings element gives an empty array.
	 */
	public static IReportFinding[] createReportFindings(ConfigurationElement elem,
	                                                    MammoReportEditorConfiguration config) throws ConfigurationException
	{
		ReportFinding[] findings = new ReportFinding[0];
		ConfigurationElement elemFindings = elem.getChild("findings");

		if (elemFindings != null)
		{
			ConfigurationElement[] findingElements = elemFindings.getAllChildrenWithName("finding");

			if ((findingElements != null) && (findingElements.length > 0))
			{
				findings = new ReportFinding[findingElements.length];
				for (int i = 0; i < findingElements.length; i++)
				{
					findings[i] = createReportFinding(findingElements[i], config);
				}
			}
			else if (elemFindings.checkForAttribute("OverallAssessment"))
			{
				// A missing or unreadable number falls back to -1 before the lookup.
				Integer overall = elemFindings.getIntValue("OverallAssessment", -1);
				findings = new ReportFinding[1];
				findings[0] = new ReportFinding();
				findings[0].setAssessment(ReportFinding.biradCodes.get(overall));
			}
		}

		return findings;
	}

	/**
	 * Rebuilds a finding together with its annotations. Assessment, recommendation, lesion type
	 * and laterality are resolved only when a configuration is given. Location code, schema, size,
	 * nipple distance and the manual-change flag are always read.
	 */
	public static ReportFinding createReportFinding(ConfigurationElement findingElem,
	                                                MammoReportEditorConfiguration config) throws ConfigurationException
	{
		long id;
		try
		{
			// Both a missing id and a failed parse fall back to the current time in milliseconds.
			id = findingElem.getLongValue("id", new Date().getTime());
		} catch (ConfigurationException e)
		{
			id = new Date().getTime();
		}

		ReportFinding finding = new ReportFinding();

		finding.setID(id);

		if (config != null)
		{
			String codeGrade = findingElem.getStringValue("suspectGrade");
			// Assessment and lesion kind are stored as DICOM values and matched against the
			// configured value lists. When nothing matches, the finding's field stays unset.
			RangesParameter grade = config.findParameterByDicomValue(
					config.getAssessmentValues(), codeGrade);
			if (grade != null)
			{
				finding.setAssessment(grade.getDicomCode());
			}
			String codeRecomm = findingElem.getStringValue("recommendation");
			RangesParameter recomm = null;

			if (codeRecomm != null)
			{
				recomm = config.getCommendationByCode(codeRecomm);
			}
			if (recomm != null)
			{
				finding.setRecommendationCode(recomm.getCode());
			}
			// The recommendation and laterality schemas are set to the configuration's
			// implementation name whether or not a code was found.
			finding.setRecommendationSchema(config.getImplementationName());

			String codeType = findingElem.getStringValue("lesionKind");
			RangesParameter type = config.findParameterByDicomValue(config.getFindingValues(),
			                                                        codeType);
			if (type != null)
			{
				finding.setFinding(type.getDicomCode());
			}

			if (findingElem.getBooleanValue("isLeft", false)) // standard right
			{
				finding.setLateralityCode("LATERALITY_LEFT");
			}
			else
			{
				finding.setLateralityCode("LATERALITY_RIGHT");
			}
			finding.setLateralitySchema(config.getImplementationName());
		}

		// Any schema other than Clock, Simple, MLO or CC is stored as "unknown", and so is a
		// missing one.
		String localisation = findingElem.getStringValue("sector");
		finding.setLocationCode(localisation);
		String schema = findingElem.getStringValue("schema");
		if ("Clock".equals(schema))
		{
			finding.setLocationSchema("Clock");
		}
		else if ("Simple".equals(schema))
		{
			finding.setLocationSchema("Simple");
		}
		else if ("MLO".equals(schema))
		{
			finding.setLocationSchema("MLO");
		}
		else if ("CC".equals(schema))
		{
			finding.setLocationSchema("CC");
		}
		else
		{
			finding.setLocationSchema("unknown");
		}

		// An unreadable size or nipple distance becomes 0.0 instead of aborting the whole report.
		double size;
		try
		{
			size = findingElem.getDoubleValue("size", 0.0);
		} catch (ConfigurationException e)
		{
			size = 0.0;
		}
		finding.setMeasuredValue(size);

		double mamilaDist;
		try
		{
			mamilaDist = findingElem.getDoubleValue("mamilaDistance", 0.0);
		} catch (ConfigurationException e)
		{
			mamilaDist = 0.0;
		}
		finding.setMamilaDistance(mamilaDist);

		int isManuallyChanged;
		try
		{
			// Any failure while reading the manual-change flag as an integer leaves it at 0.
			isManuallyChanged = findingElem.getIntValue("isManuallyChanged", 0);
		} catch (Exception e)
		{
			isManuallyChanged = 0;
		}
		finding.setFindingManuallyChanged(isManuallyChanged);

		// Annotations must be added before the layer linking below, which reads them back from the
		// finding.
		ConfigurationElement[] annotations = findingElem.getAllChildrenWithName("annotation");
		for (int j = 0; j < annotations.length; j++)
		{
			finding.addAnnotation(createReportAnnotation(annotations[j]));
		}

		// map annotations by layer name
		Map layerMap = new HashMap();
		// When two annotations share a layer name, the later one replaces the earlier one in the
		// map and is the one that can get a parent.
		for (int j = 0; j < finding.getAnnotations().size(); j++)
			layerMap.put(((ReportAnnotation)finding.getAnnotations().get(j)).getAnnotationLayer(),
			             finding.getAnnotations().get(j));

		String layer = null;
		ReportAnnotation anno = null;
		// the annotation on a referenced distance layer gets the referring annotation as parent
		for (int j = 0; j < finding.getAnnotations().size(); j++)
		{
			// Example: annotation A on layer "L1" names "L2" as its distance layer, so the
			// annotation on layer "L2" gets A as its parent. A distance layer without a matching
			// annotation is ignored.
			if (((ReportAnnotation)finding.getAnnotations().get(j)).getDistanceLayer() != null)
			{
				layer = ((ReportAnnotation)finding.getAnnotations().get(j)).getDistanceLayer();
				anno = (ReportAnnotation)layerMap.get(layer);
				if (anno != null)
					anno.setParentAnnotation(((ReportAnnotation)finding.getAnnotations().get(j)));
			}
		}

		return finding;
	}

	/**
	 * Returns null for a null element. Units default to pixelRelative, and view position and
	 * laterality default to empty strings.
	 */
	private static IReportAnnotation createReportAnnotation(ConfigurationElement elem) throws ConfigurationException
	{
		ReportAnnotation annotation = null;
		if (elem != null)
		{
			annotation = new ReportAnnotation();
			annotation.setAnnotationType(elem.getStringValue("annotationType"));
			annotation.setReferencedSOPClassUID(elem.getStringValue("sopClassUID"));
			annotation.setReferencedSOPInstanceUID(elem.getStringValue("sopInstanceUID"));
			annotation.setAnnotationLayer(elem.getStringValue("annotationLayer"));
			annotation.setAnnotationUnits(elem.getStringValue("annotationUnits", "pixelRelative"));
			annotation.setAnnotationFilled(elem.getBooleanValue("annotationFilled", false));
			annotation.setLocked(elem.getBooleanValue("annotationLocked", false));
			annotation.setMamillaDistance(elem.getBooleanValue("isMamillaDistance", false));
			annotation.setViewPosition(elem.getStringValue("viewPosition", ""));
			annotation.setLaterality(elem.getStringValue("laterality", ""));
			// A measured value stored as the text "NaN" is read as 0.0.
			if (elem.getStringValue("measuredValue", "").equals("NaN"))
				annotation.setMeasuredValue(0.0);
			else
				annotation.setMeasuredValue(elem.getDoubleValue("measuredValue", 0.0));
			annotation.setDistanceLayer(elem.getStringValue("distanceLayer", null));
			annotation.setTextPrefix(elem.getStringValue("textPrefix", null));

			ConfigurationElement elemTextOffset = elem.getChild("TextOffset");
			if(elemTextOffset != null)
			{
				String[] textOffset = new String[2];

				textOffset[0] = elemTextOffset.getStringValue("x", "0");
				textOffset[1] = elemTextOffset.getStringValue("y", "0");

				// integer coordinates mark a DICOM text offset
				if (textOffset[0].indexOf('.') == -1 && textOffset[1].indexOf('.') == -1)
				{
					// Values such as "12" and "30" set the DICOM flag, while "12.5" for either
					// coordinate leaves it unset, which mirrors how the offset was written.
					annotation.setDicomTextOffset(true);
				}

				Point2D.Double offset = new Point2D.Double(Double.parseDouble(textOffset[0]),
				                                           Double.parseDouble(textOffset[1]));

				annotation.setTextOffset(offset);
			}

			ConfigurationElement[] elemPoints = elem.getAllChildrenWithName("Point");
			// Points are flattened back into interleaved x,y order. Two Point children give a
			// four-element array. With no points, the annotation data is left unset.
			if (elemPoints.length > 0)
			{
				int j = 0;
				double[] data = new double[elemPoints.length * 2];
				for (int i = 0; i < elemPoints.length; i++)
				{
					data[j] = elemPoints[i].getDoubleValue("x");
					j++;
					data[j] = elemPoints[i].getDoubleValue("y");
					j++;
				}
				annotation.setAnnotationData(data);
			}
		}

		return annotation;
	}

	/**
	 * A null date falls back to defaultDate, and when both are null the result is an empty string.
	 */
	public static String dateToString(final Date date, final Date defaultDate)
	{
		String stringDate = "";

		if (date == null && defaultDate != null)
			stringDate = sdf.format(defaultDate);
		else if (date != null)
			stringDate = sdf.format(date);

		return stringDate;
	}

	/**
	 * Empty or null input returns null. Parse errors are swallowed and also return null, so
	 * callers cannot tell bad text from missing text.
	 */
	public static Date stringToDate(final String dateString)
	{
		Date date = null;
		if (dateString != null && dateString.length() > 0)
		{
			try
			{
				date = sdf.parse(dateString);
			} catch (Exception e)
			{
			}
		}

		return date;
	}

	/**
	 * Parses the BreastImagingReport elements found in the request's anamnesis bytes into results,
	 * using the application's editor configuration, which must be a
	 * MammoReportEditorConfiguration. A missing configuration, request, anamnesis or anamnesis
	 * data gives an empty list.
	 */
	public List<ReportResult> createPriorResults(ReportRequest request,
			IReportWorkflowApplicationConfig appConfig) throws Exception
	{
		if(appConfig == null || request == null ||
				request.getAnamnesisData() == null)
			return new ArrayList<ReportResult>();

		IReportAnamnesis anamnesis = request.getAnamnesisData();
		MammoReportEditorConfiguration config =
			(MammoReportEditorConfiguration)appConfig.getEditorConfig();

		byte[] anamnesisData = anamnesis.getAnamnesisData();
		if (anamnesisData == null)
		{
			return new ArrayList<ReportResult>();
		}
		RootElement root = RootElement.getRootElement(anamnesisData);
		List resultList = new ArrayList();
		ConfigurationElement[] elems = root.getAllChildrenWithName("BreastImagingReport");
		for (int i = 0; i < elems.length; i++)
		{
			ReportResult external = createReportResult(elems[i], config);

			resultList.add(external);
		}

		return resultList;
	}

	/**
	 * Returns null for a null or empty ID. When several mappings share the ID, the last one in the
	 * list is returned because the loop does not stop at the first match.
	 */
	public static ReportUser findUserByID(IReportWorkflowUserMappings userMappings, String userID)
	{
		ReportUser result = null;
		if (userID != null && !"".equals(userID))
		{
			List userList = userMappings.getUserMappings();
			for (int i = 0; i < userList.size(); i++)
			{
				ReportUser local = (ReportUser)userList.get(i);
				if (userID.equals(local.getUserID()))
				{
					result = local;
				}
			}

			return result;
		}
		return result;
	}

	/**
	 * Inverse of createXMLPriorReadingCases. It returns null unless elem is named
	 * PriorReadingCases, and otherwise returns a map ordered by ascending study date.
	 */
	public SortedMap<Date, List<ReportResult>> createPriorReadingCases(ConfigurationElement elem,
	                                                                   MammoReportEditorConfiguration config) throws Exception
	{
		if (elem == null || !"PriorReadingCases".equals(elem.getName()))
		{
			return null;
		}

		SortedMap<Date, List<ReportResult>> caseMap = new TreeMap<Date, List<ReportResult>>(
				(final Date o1, Date o2) -> o1.compareTo(o2));

		ConfigurationElement[] elemCases = elem.getAllChildrenWithName("ReadingCase");
		for (int i = 0; i < elemCases.length; i++)
		{
			ConfigurationElement elemCase = elemCases[i];
			Date key = stringToDate(elemCase.getStringValue("studyDate"));
			// Cases with an unparsable date are skipped, and so are cases whose date already has
			// an entry. The first ReadingCase for a date wins, and later ones with the same date
			// are ignored entirely.
			if (key == null || caseMap.containsKey(key))
				continue;

			List<ReportResult> resultList = new ArrayList<ReportResult>();
			// The list is put into the map before it is filled, so if parsing a report throws, the
			// exception reaches the caller and the partially built map is never returned.
			caseMap.put(key, resultList);

			ConfigurationElement[] reportElems = elemCase.getAllChildrenWithName("BreastImagingReport");
			for (int j = 0; j < reportElems.length; j++)
			{
				resultList.add(createReportResult(reportElems[j], config));
			}
		}

		return caseMap;
	}
}
