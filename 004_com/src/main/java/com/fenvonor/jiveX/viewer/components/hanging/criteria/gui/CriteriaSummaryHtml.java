package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui;

import com.fenvonor.dicomTk.criteria.CriterionNotFoundException;
import com.fenvonor.jiveX.tools.criteria.core.CriteriaDataHolder;
import com.fenvonor.jiveX.tools.swing.actions.resources.ResourceActions;
import com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.criteriontree.CriterionNode;
import com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.criteriontree.CriterionResolverNode;
import com.fenvonor.jiveX.tools.criteria.gui.CriteriaDescriptor;
import com.fenvonor.jiveX.tools.criteria.gui.CriteriaGuiFactory;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.util.Enumeration;

/**
 * Objekt das für die HTML zusammenstellung der kerteriumsauswahl im hanging Protokoll Dialog  zuständig ist.
 *
 */
public class CriteriaSummaryHtml {
	
	private static CriteriaSummaryHtml instance;
	
	private static ResourceInterface resources;
	
	private static final String MAINSTUDY_KEY = "CRITERIA_SELECTION_MAINSTUDY";
	private static final String MAINSTUDY_NO_CHILDREN_KEY = "CRITERIA_SELECTION_MAINSTUDY_NO_CHILDREN";
	private static final String PRIOR_KEY = "CRITERIA_SELECTION_PRIOR";
	private static final String PRIOR_NO_CHILDREN_KEY = "CRITERIA_SELECTION_PRIOR_NO_CHILDREN";
	private static final String SERIES_PREFIX_KEY = "CRITERIA_SELECTION_SERIES_PREFIX";
	private static final String SERIES_SUFFIX_KEY = "CRITERIA_SELECTION_SERIES_SUFFIX";
	
	public static final String SERIES_CRITERIA_KEY = "CRITERIA_SELECTION_SERIES_CRITERIA";
	public static final String SERIES_KEY = "CRITERIA_SELECTION_SERIES";
	
	/**
	 * Konstruiert dieses Objekt anhand einiger Resourcen 
	 */
	private CriteriaSummaryHtml(){
		ResourceActions resActions = new ResourceActions(CriteriaGuiFactory.class, "resources/CriterionSelection", false);
		// The static methods read this static field, so they only work once a constructor has run.
		resources = resActions.getResources();
	}
	
	/**
	 * Liefert eine Instanz dieses Objekts. Ist noch keine Instanz vorhanden, wird eine neue erzeugt.
	 * @return
	 * 			Objekt CriteriaSummaryHtml
	 */
	public static CriteriaSummaryHtml getInstance(){
		if(instance == null){
			return new CriteriaSummaryHtml();
		}
		return instance;
	}
	
	/**
	 * Anhand des Objektes CriterionNode wird eine korrekte HTML zusammenstellung zurückgeliefert, welche zur richtigen
	 * Anzeige des Kriterium in der Knotenanzeige führt. 
	 * @param 
	 * 			criterion
	 * 				Die Kriteriumsknoten 
	 * @return
	 * 		 String HTML-Summary 
	 */
	public String getSummaryHtml(CriterionNode criterion){
		StringBuilder summary = new StringBuilder();
		summary.append("<html><ul style=\"margin:3px;padding5px;\">");
		
		if(criterion.isStudy()){
			// Knoten studie kann entweder unterhalb der prior oder der mainStudy sein
			summary.append(buildNodeSummary(criterion, criterion.isMainStudy()));
		}else if(criterion.isSeries()){
			// Series Knoten
			String studie = ((CriterionNode)criterion.getParent()).getLabel();
			// The parent of a series node must be a CriterionNode, because its label is used as
			// the study name in the heading.
			summary.append(resources.getResourceString(SERIES_PREFIX_KEY) + "&nbsp;" + studie + "&nbsp;" + resources.getResourceString(SERIES_SUFFIX_KEY));
			summary.append(buildSeriesHtml(criterion));
		}else if(criterion.isCriterion()){
			// CriterionKnoten
			try {
				// The describe result is returned as is, in place of the list opened above. Only
				// an unresolvable criterion gets the empty list.
				return CriteriaDescriptor.describe(((CriterionResolverNode)criterion).getResolver().resolve(CriteriaDataHolder.getInstance().getDataList()), resources, true);
			} catch (CriterionNotFoundException e) {
				// nicht auflösbar: es wird die leere Liste geliefert
			}
		}
		summary.append("</ul>");
		return summary.toString();
	}
	
	/**
	 * Anhand des Nodes wird dessen Summary zurückgegeben
	 * @param node
	 * 		Knoten in der Baumstruktur 
	 * @param 
	 * 		boolean ob es sich um die mainStudy oder prior handelt
	 * @return
	 * 	String: summary
	 */
	private String buildNodeSummary(CriterionNode node, boolean isMain){
		StringBuilder summary = new StringBuilder();
		
		String textDepends = resources.getResourceString(MAINSTUDY_KEY);
		String textNoChildren = resources.getResourceString(MAINSTUDY_NO_CHILDREN_KEY);
		// For a prior the prior texts replace the main study texts. The structure of the summary
		// stays the same.
		if(!isMain){
			textDepends = resources.getResourceString(PRIOR_KEY);
			textNoChildren = resources.getResourceString(PRIOR_NO_CHILDREN_KEY);
		}
		// With criterion children the order is: the study text, the study's own criteria, and
		// then, if series children exist, the series heading with each series's criteria.
		if(hasCriterionChild(node)){
			summary.append(textDepends);
			summary.append(buildSeriesHtml(node));
			int childcount = node.getChildCount();
			if(childcount > 0 && hasSeriesChild(node)){
				summary.append(resources.getResourceString(SERIES_CRITERIA_KEY));
				for(int i = 0; i < childcount; i ++){
					CriterionNode child = (CriterionNode)node.getChildAt(i);
					if(child.isSeries()){
						summary.append(buildSeriesHtml(child));
					}
				}
			}
		}else{
			int childcount = node.getChildCount();
			// A node with children but no series child still gets the series heading, with nothing
			// under it. The no-children text appears only when there are no children at all.
			if(childcount > 0){
				summary.append(resources.getResourceString(SERIES_CRITERIA_KEY));
				for(int i = 0; i < childcount; i ++){
					CriterionNode child = (CriterionNode)node.getChildAt(i);
					if(child.isSeries()){
						summary.append(buildSeriesHtml(child));
					}
				}
			}else
			{
				summary.append(textNoChildren);
			}
		}
		return summary.toString();
	}

	/**
	 * Überprüft ob der Knoten ein Series-Kindelement besitzt
	 * @param 
	 * 			{@link CriterionNode}
	 * 				der Kriteriumknoten
	 * @return
	 * 			boolean, true wenn ein Kindelement ein Series-Knoten ist, sonst false
	 */
	private boolean hasSeriesChild(CriterionNode node) {
		boolean has = false;
		int childcount = node.getChildCount();
		for(int i = 0; i < childcount; i++){
			CriterionNode child = (CriterionNode)node.getChildAt(i);
			if(child.isSeries()){
				has = true;
				break;
			}
		}
		return has;
	}

	/**
	 * Der übergebene Knoten wird in eine HTML Darstellung umgewandelt und als String zurückgegeben
	 * Falls der Knoten kein Kind besitzt, wird die for schleife einfach nie gestartet.
	 * @param node
	 * 			Der zu durchsuchende Knoten.
	 * @return
	 * 			String
	 */
	private static String buildSeriesHtml(CriterionNode node){
		int childCount = node.getChildCount();
		StringBuilder series = new StringBuilder();
		series.append("<html>");
		// Only series nodes get the underlined series title. For study nodes the list starts
		// without one.
		if(node.isSeries()){
			series.append("<u>").append(resources.getResourceString(CriteriaSummaryHtml.SERIES_KEY)).append("</u>");
		}
		series.append("<ul style=\"margin-left:6px;margin-top:0px;padding-left:6px;padding-top:0px\">");
		for(int i = 0; i < childCount; i++){
			CriterionNode child = (CriterionNode)node.getChildAt(i);
			// Children that are not criteria are skipped, so a node without criterion children
			// yields an empty list.
			if(child.isCriterion()){
				boolean negated = ((CriterionResolverNode)child).getResolver().isNegated();
				String neg = "";
				if(negated){
					// A negated criterion is prefixed with a bold not sign.
					neg = "<b>&#172</b> ";
				}
				series.append("<li> " + neg + child.getLabel() + "</li>");
			}
		}
		series.append("</ul>");
		return series.toString(); 
	}
	
	/**
	 * Überprüft ob der  Knoten ein Kriterium als Kind besitzt
	 * @param
	 * 			{@link CriterionNode}
	 * 				der Knoten
	 * @return
	 * 			boolean, das besagt ob ein Kind ein Kriterium ist
	 */
	private static boolean hasCriterionChild(CriterionNode node){
		boolean has = false;
		// All children are scanned; a single criterion child is enough for true.
		Enumeration children = node.children();
		
		while(children.hasMoreElements()){
			CriterionNode child = (CriterionNode)children.nextElement();
			if(child.isCriterion()){
				has = true;
			}
		}
		
		return has;
	}
}
