/*
 * Renders a breast imaging structured report as a minimal HTML page, with its own buffer and
 * helpers rather than the shared base class. getReportText starts a fresh buffer and stores the
 * numbering flag that renderSectionHeader reads. When a root node has been set, it prints the root
 * concept name as a level-1 heading anchored "1", followed by each narrative report section. With
 * no root node the page holds only the header and footer.
 */
package com.fenvonor.dicomTk.sr.result.generators;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.sr.SRContentRootNode;
import com.fenvonor.dicomTk.sr.SRUtils;
import com.fenvonor.dicomTk.sr.breastimaging.BreastImagingCodes;
import com.fenvonor.dicomTk.sr.breastimaging.SRBreastImaging;
import com.fenvonor.dicomTk.sr.templates.BreastImagingReportNarrative;
import com.fenvonor.dicomTk.sr.templates.BreastImagingReportSection;
import com.fenvonor.dicomTk.sr.templates.ObserverContext;
import com.fenvonor.dicomTk.sr.templates.PersonObserverIdentifyingAttributes;

import java.util.Date;

public class SRBreastImagingReportGenerator implements
		SRReportGeneratorInterface {

	private SRContentRootNode rootNode;
	private StringBuffer content;
	private boolean renderNodeNumbers = false;

	public void setSRContentRootNode(SRContentRootNode rootNode) {
		this.rootNode = rootNode;

	}

	public String getReportText(boolean renderNodeNumbers, String bgColor,
			String fgColor) throws Exception {
		// A new buffer is made on each call. The numbering flag is stored next, before any header
		// is rendered.
		content = new StringBuffer();
		this.renderNodeNumbers = renderNodeNumbers;
		createDocHeader();
		if (rootNode != null) {
			SRBreastImaging bi = new SRBreastImaging(rootNode);
			if (rootNode.getConceptNameSequence() != null
					&& rootNode.getConceptNameSequence().getDicomCode() != null) {
				renderSectionHeader(
						rootNode.getConceptNameSequence().getDicomCode(), "1",
						1);
			}
			this.renderNarrativeContent(bi.getNarrativeContent());
		}
		createDocFooter();

		return content.toString();
	}

	private void createDocFooter() {
		// The footer stamps the current time, so two renderings of the same report differ.
		this.appendString("<p><em>Rendered at " + new Date()
				+ "</em></p></body></html>");

	}

	private void createDocHeader() {
		this.appendString("<html><head><title></title></head><body>");
	}

	private void renderNarrativeContent(BreastImagingReportNarrative narrative)
			throws InvalidDataException {
		// Sections are numbered under the root at heading level 3: the first gets anchor "1.1",
		// the second "1.2". Each is followed by its escaped report text and, if present, its
		// observer context.
		String num = "1";
		BreastImagingReportSection section = null;
		for (int i = 0; i < narrative.getReportSectionItemCount(); i++) {
			section = narrative.getReportSectionItem(i);
			renderSectionHeader(section.getReportSectionTitle(), num
					+ "."+String.valueOf(i + 1), 3);
			appendString(escapeHtml(section.getReportText()));
			if (section.existsObserverContext()) {
				renderObserverContext(section.getObserverContext());
			}
		}

	}

	private void renderObserverContext(ObserverContext context)
			throws InvalidDataException {

		String text = "ObserverType:" + escapeHtml(context.getObserverType().getMeaning());

		// Name and role lines appear only for person observers. The role joins the procedure and
		// organization role meanings with a space and stays empty when both are null.
		if (BreastImagingCodes.Observer_Type_Person
				.equals(context.getObserverType())) {
			PersonObserverIdentifyingAttributes person = context
					.getPersonObserverAttributes();
			text += "<br>Name:"
					+ escapeHtml(SRUtils.getPersonName(person.getObserversName()));
			text += "<br>Role:";

			if (person.getObserversProcedureRole() != null) {
				text += escapeHtml(person.getObserversProcedureRole().getMeaning());
			}
			if (person.getObserversOrganizationRole() != null) {
				text += " " + escapeHtml(person.getObserversOrganizationRole().getMeaning());
			}
		}
		this.appendString("<br><em>" + text + "</em>");
	}

	/**
	 * Produces the same markup as the base class header, but numbering follows the flag passed to
	 * getReportText.
	 */
	private void renderSectionHeader(DicomCode dicomCode, String num, int level) {

		String text = "";
		if (renderNodeNumbers) {
			text = num + " ";
		}

		if (dicomCode != null) {
			text += escapeHtml(dicomCode.getMeaning());
		}
		this.appendString("<a name=\"" + num + "\"><h" + level + ">" + text
				+ "</h" + level + ">");

	}

	private void appendString(String string) {
		this.content.append(string);

	}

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
