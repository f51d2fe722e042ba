/*
 * Renders a mammography CAD structured report as one HTML page. setSRContentRootNode wraps the
 * root node in an SRMammoCat, which every rendering method reads, so it must be called before
 * getReportText. getReportText clears the inherited buffer, then appends the title, the language
 * line, the image library, the processing and findings summary, the detections and the analyses,
 * in that order. Each section is built in a local buffer and handed to appendSection with a fixed
 * anchor number. Nested findings recurse with a growing margin level, drawn as ten pixels per
 * level.
 */
package com.fenvonor.dicomTk.sr.result.generators;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.dicomTk.sr.SRContentRootNode;
import com.fenvonor.dicomTk.sr.SRUtils;
import com.fenvonor.dicomTk.sr.mammocat.CADImageLibraryEntry;
import com.fenvonor.dicomTk.sr.mammocat.MammoCatCodes;
import com.fenvonor.dicomTk.sr.mammocat.SRMammoCat;
import com.fenvonor.dicomTk.sr.templates.MammoCADDetectionPerformed;
import com.fenvonor.dicomTk.sr.templates.MammoCADDetectionsPerformed;
import com.fenvonor.dicomTk.sr.templates.MammoCADIndividualImpression;
import com.fenvonor.dicomTk.sr.templates.MammoCADSingleImageFinding;
import com.fenvonor.tools.core.lang.ArrayUtils;

import java.util.List;
import java.util.Vector;

public class MammoCADHTMLGenerator extends AbstractHTMLReportGenerator {

	private SRMammoCat cad;
	/**
	 * Starts true and is not changed in this class, so every header here shows its anchor number
	 * as a visible prefix.
	 */
	private boolean renderSectionNumbers = true;

	public MammoCADHTMLGenerator() {
		super();
	}

	public String getReportText(boolean renderNodeNumbers, String bgColor,
			String fgColor) throws Exception {
		// Clearing the buffer first keeps a second call from repeating the previous report inside
		// the new one.
		content.setLength(0);
		createDocHeader(bgColor, fgColor);
		// The number string is empty, so the title anchor has an empty name and, with numbering
		// on, the heading starts with a single space.
		renderSectionHeader(MammoCatCodes.mammographyCatReport,
				renderSectionNumbers, "", 1);
		appendString("<p><em>"
				+ createLanguageContentItem(cad.getLanguageContentItem())
						.toString() + "</em></p>");
		createCADImageLibrary();
		createProcessingAndFindingsSummary();
		createSummaryOfDetections();
		createSummaryOfAnalyses();
		createDocFooter();
		return content.toString();
	}

	/**
	 * comprises only flat listings of detections
	 * 
	 * @throws InvalidDataException
	 */
	private void createSummaryOfDetections() throws InvalidDataException {
		// Successful and failed detections are rendered the same way under their own level-3
		// headers, and a null or empty list prints "--". Each entry shows its code meaning, the
		// algorithm name and version, any parameters, and the referenced images that SRMammoCat
		// can resolve.
		MammoCADDetectionsPerformed detections = cad.getSummaryOfDetections();
		StringBuffer section = new StringBuffer();
		// Detection details are indented marginLevel * 10, which is 30 px.
		int marginLevel = 3;
		section.append(getSectionHeader(MammoCatCodes.successfulDetections,
				renderSectionNumbers, "", 3));
		Vector successList = detections.getSuccessfulDetections();
		MammoCADDetectionPerformed detection = null;
		if (successList != null && successList.isEmpty() == false) {
			for (int i = 0; i < successList.size(); i++) {
				detection = (MammoCADDetectionPerformed) successList.get(i);
				section.append("<u>" + escapeHtml(detection.getDetectionCode().getMeaning())
						+ "</u><br> ");
				section.append("<div style=\"margin-left:"
						+ (marginLevel * 10) + "px;\">");
				section.append("Algorithm: " + escapeHtml(detection.getAlgorithmName())
						+ " (Version " + escapeHtml(detection.getAlgorithmVersion()) + ") <br>");
				if(detection.getAlgorithmParameter()!=null){
					section.append(" Parameters: " + escapeHtml(detection.getAlgorithmParameter()));
				}				
				section.append(" Referenced Images: ");				
				Vector referencedImages = detection.getReferencedImages();
				if (referencedImages!=null) {
					for(int j = 0; j<referencedImages.size();j++){     
						// Each referenced image is a Long[] converted to long[], and its last
						// element is printed as the image number. For example, a reference ending
						// in 5 appears as "#5". References that convert to null, or that
						// getImageReference cannot resolve, are left out with no message.
						long[] imageRef = ArrayUtils.convertLong((Long[]) referencedImages.get(j));
						if (imageRef!=null) {
							if (cad.getImageReference(imageRef)!=null) {
								long imgNr = imageRef[imageRef.length-1];								
								section.append("#"+imgNr+" ");								
							}
						}					
					}	
				}
				section.append("</div><br>");				
			}
		} else {
			section.append("-- <br>");
		}
		
		section.append(getSectionHeader(MammoCatCodes.failedDetections, renderSectionNumbers, "", 3));
		
		Vector failedList = detections.getFailedDetections();
		if (failedList != null && failedList.isEmpty()==false) {			
			for(int i = 0; i<failedList.size();i++){
				detection = (MammoCADDetectionPerformed) failedList.get(i);
				section.append("<u>" + escapeHtml(detection.getDetectionCode().getMeaning())
						+ "</u><br> ");
				section.append("<div style=\"margin-left:"
						+ (marginLevel * 10) + "px;\">");
				section.append("Algorithm: " + escapeHtml(detection.getAlgorithmName())
						+ " (Version " + escapeHtml(detection.getAlgorithmVersion()) + ") <br>");
				if(detection.getAlgorithmParameter()!=null){
					section.append(" Parameters: " + escapeHtml(detection.getAlgorithmParameter()));
				}				
				section.append(" Referenced Images: ");				
				Vector referencedImages = detection.getReferencedImages();
				if (referencedImages!=null) {
					for(int j = 0; j<referencedImages.size();j++){     
						long[] imageRef = ArrayUtils.convertLong((Long[]) referencedImages.get(j));
						if (imageRef!=null) {
							if (cad.getImageReference(imageRef)!=null) {
								long imgNr = imageRef[imageRef.length-1];								
								section.append("#"+imgNr+" ");								
							}
						}					
					}	
				}
				section.append("</div><br>");
			}
		} else {
			section.append("-- <br>");
		}
		// Both lists go under the detections code, anchored "4".
		appendSection(detections.getCode(), renderSectionNumbers, "4", section);		
	}
	/**
	 * Renders the summary of analyses as a flat listing.
	 * 
	 * @throws NoValidValueIndexException
	 */
	private void createSummaryOfAnalyses() throws NoValidValueIndexException {
		// The section shows only the meaning of the summary node's concept code, under its concept
		// name as the heading, anchored "3".
		SRContentNode summary = cad.getSummaryOfAnalyses();
		StringBuffer section = new StringBuffer();
		section.append(escapeHtml(summary.getConceptCodeSequence().getCodeMeaning()));
		appendSection(summary.getConceptNameSequence().getDicomCode(), renderSectionNumbers, "3", section);
	}

	private void createSummaryOfAnalysesUnused() throws NoValidValueIndexException {
		SRContentNode summary = cad.getSummaryOfAnalyses();
		StringBuffer section = new StringBuffer();
		section.append(summary.getConceptCodeSequence().getCodeMeaning());		
		appendSection(summary.getConceptNameSequence().getDicomCode(), renderSectionNumbers, "3", section);
	}
	/**
	 * 
	 * @throws InvalidDataException
	 */
	private void createProcessingAndFindingsSummary()
			throws InvalidDataException {
		// Shows the overall summary meaning, then each individual impression at margin level 2 (20
		// px), all under the fixed individual impression code anchored "2".
		StringBuffer section = new StringBuffer();		
		section.append("Summary: "
				+ escapeHtml(cad.getProcessingAndFindingsSummaryCode().getMeaning()) + "<br>");
		Vector items = cad.getAllIndividualImpressionRecommendation();
		for(int i = 0; i<items.size();i++){
			section.append(createIndividualImpression((MammoCADIndividualImpression) items.get(i), 2));
		}				
		appendSection(MammoCatCodes.individualImpressionRecommendation, renderSectionNumbers, "2", section);
	}	
	/**
	 * Renders an individual impression with its single image finding items.
	 */
	private String createIndividualImpression(
			MammoCADIndividualImpression impr, int marginLevel) throws InvalidDataException {
		StringBuffer section = new StringBuffer();
		section.append(getSectionHeader(impr.getConceptNameCode(),
				renderSectionNumbers, "", 3));
		section.append("<div style=\"margin-left:"	+ (marginLevel * 10) + "px;\">");
		// When the rendering intent is missing, the label gets an empty value rather than the text
		// "null".
		String renderingIntent="";
		if(impr.getRenderingIntent()!=null){
			renderingIntent = escapeHtml(impr.getRenderingIntent().getMeaning());
		}		
		section.append("<u>Rendering Intent:</u>    " + renderingIntent + "<br>");
		Vector sifList = impr.getSingleImageFindingItems();
		MammoCADSingleImageFinding singleImage = null;
				
		// Single image findings go one level deeper, so under an impression at level 2 they sit at
		// 30 px.
		for(int j = 0; j<sifList.size();j++){
			singleImage = (MammoCADSingleImageFinding) sifList.get(j);
			section.append(createSingleImageFinding(singleImage, marginLevel+1));			
		}
		
		section.append("</div>");
		return section.toString();
	}

	private String createSingleImageFinding(MammoCADSingleImageFinding singleImage, int marginLevel) throws InvalidDataException {
		StringBuffer section = new StringBuffer();
		section.append("<u>"+escapeHtml(singleImage.getConceptNameCode().getMeaning())+":</u> "+escapeHtml(singleImage.getConceptCode().getMeaning())+"<br>");
		section.append("<div style=\"margin-left:"	+ (marginLevel * 10) + "px;\">");
		String imageReference = singleImage.getImageReference();
		if (imageReference!=null) {
			String[] ir = imageReference.split("\\.");
			String imgNr = ir[ir.length-1];
			section.append("Referenced Image: #"+escapeHtml(imgNr)+"<br>");
		}			
		section.append("Algorithm: "+escapeHtml(singleImage.getAlgorithmName())+" (Version "+escapeHtml(singleImage.getAlgorithmVersion())+")");
		if(singleImage.getAlgorithmParameter()!=null){
			section.append(" Parameters: "+escapeHtml(singleImage.getAlgorithmParameter()));
		}
		section.append("<br>");		
		// SRUtils.concatFloats joins the center coordinates with "/".
		section.append("Center: "+escapeHtml(singleImage.getCenterType())+" at "+SRUtils.concatFloats(singleImage.getCenterCoords(), "/"));
		section.append("<br>");
		if(singleImage.getOutlineType()!=null){
			section.append("Outline: "+escapeHtml(singleImage.getOutlineType()));
			// A polyline outline prints " ...." in place of its coordinates; every other outline
			// type lists its coordinates the same way as the center.
			if ("POLYLINE".equals(singleImage.getOutlineType())) {
				section.append(" ....");
			} else {
				section.append(" at "+SRUtils.concatFloats(singleImage.getOutlineCoords(), "/"));
			}
			section.append("<br>");
		}	
		// A calcification cluster prints its count, then renders each contained finding
		// recursively one margin level deeper, for example 40 px under a finding at 30 px.
		if(singleImage.isCalcificationCluster()){
			 section.append(MammoCatCodes.numberOfCalcifications.getMeaning()+": "+singleImage.getNumberOfCalcifications()+"<p>");
			 Vector items = singleImage.getSingleImageFindingItems();
			 for(int i = 0; i<items.size();i++){
				 MammoCADSingleImageFinding item = (MammoCADSingleImageFinding) items.get(i);
				 section.append(createSingleImageFinding(item, marginLevel+1));
			 }			
		}		
		section.append("</div>");
		return section.toString();
	}

	private void createCADImageLibrary() {
		List<CADImageLibraryEntry> images = cad.getCADImageLibrary();
		StringBuffer section = new StringBuffer();
		// Rows are numbered from 1 in list order. An empty library still produces the header row.
		section.append("<table style=\"border:1px solid black;\" cellspacing=\"1\" cellpadding=\"5\" border=\"1\">");
		CADImageLibraryEntry entry = null;
		section.append("<tr>");
		section.append("<th>#</th>");
		section.append("<th>Image Laterality</th>");
		section.append("<th>Image View</th>");
		section.append("<th>Patient Orientation</th>");
		section.append("<th>SOP Instance UID</th>");		
		section.append("</tr>");		
		for(int i = 0; i<images.size();i++){
			entry = images.get(i);
			section.append("<tr>");
			section.append("<td>"+(i+1)+"</td>");
			section.append("<td>"+ escapeHtml(entry.getImageLaterality())+"</td>");
			section.append("<td>"+ escapeHtml(entry.getImageView())+"</td>");
			section.append("<td>"+ escapeHtml(entry.getPatientOrientation())+"</td>");
			section.append("<td>"+ escapeHtml(entry.getSopInstanceUID()) +"</td>");
			section.append("</tr>");			
		}
		section.append("</table>");	
		appendSection(MammoCatCodes.imageLibrary, renderSectionNumbers, "1", section);		
	}

	/**
	 * Must run before getReportText. Each call replaces the wrapped report; the buffer keeps its
	 * old contents until the next getReportText clears it.
	 */
	public void setSRContentRootNode(SRContentRootNode rootNode) {
		cad = new SRMammoCat(rootNode);
	}

	/**
	 * This is a copy of the base class helper, which is private there and so cannot be seen here.
	 */
	private static String escapeHtml(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
