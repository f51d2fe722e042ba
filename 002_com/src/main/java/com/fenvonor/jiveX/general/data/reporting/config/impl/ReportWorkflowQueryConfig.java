/*
 * Builds and holds the worklist queries described by a configuration element. createQueries finds
 * the DefaultQueryDefinition element, or uses the given element itself, and turns each direct
 * child into a ReportWorkflowWorklistQuery. createDefaultQuery fills the query's date range from a
 * named range, and createDefaultQueryPrivate fills single field filters. The query whose name
 * matches the definition's "default" attribute becomes the default query. The definition element
 * is kept, so createConfig can return it with a header comment. addQuery keeps at most one entry
 * per equal query and moves a re-added query to the end.
 */
package com.fenvonor.jiveX.general.data.reporting.config.impl;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.general.data.reporting.ReportWorkflowConstants;
import com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowQueryConfig;
import com.fenvonor.jiveX.general.data.reporting.model.ReportWorkflowWorklistQuery;
import com.fenvonor.jiveX.general.data.sql.DefaultSQLValueFactory;
import com.fenvonor.jiveX.general.data.sql.SQLRangeValue;
import com.fenvonor.jiveX.general.data.sql.SQLValueField;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatFactory;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Vector;

public class ReportWorkflowQueryConfig implements Serializable, ReportWorkflowConstants, IReportWorkflowQueryConfig{

    /** Simple date formatter*/
    private static SyncSimpleDateFormat formater = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat("yyyy-MM-dd");
	/**
	 * Ordered by insertion. addQuery ensures equal queries, as judged by
	 * ReportWorkflowWorklistQuery.equals, appear only once.
	 */
	private Vector<ReportWorkflowWorklistQuery> queryList =  new Vector<ReportWorkflowWorklistQuery>();
	private ReportWorkflowWorklistQuery defaultQuery = null;
	/**
	 * Set only by createQueries. A config made with the constructor keeps null, and createConfig
	 * then emits a fresh empty definition element.
	 */
	private ConfigurationElement elem = null;
	
    @Override
    public Vector<ReportWorkflowWorklistQuery> getAllQueries(){
        // Returns a new Vector, so callers can add or remove entries without touching queryList.
        // The query objects inside are the same instances, though.
        Vector<ReportWorkflowWorklistQuery> queries = new Vector<ReportWorkflowWorklistQuery>();
        for(int i = 0; i < queryList.size(); i++){
            queries.add(queryList.get(i));
        }
        return queries;
    }

    @Override
    public void addQuery(ReportWorkflowWorklistQuery query){
        // Removing before adding moves an equal query to the end instead of duplicating it. For
        // example, [A, B] plus a query equal to A gives [B, A'].
        if(queryList.contains(query)){
            queryList.remove(query);
        }
        queryList.add(query);
    }
    
    @Override
    public void removeQuery(ReportWorkflowWorklistQuery query){
        if(queryList.contains(query)){
            queryList.remove(query);
        }
    }
    
    
    /**
     * @return the defaultQuery
     */
    @Override
    public ReportWorkflowWorklistQuery getDefaultQuery() {
        return defaultQuery;
    }
    /**
     * @param defaultQuery the defaultQuery to set
     */
    @Override
    public void setDefaultQuery(ReportWorkflowWorklistQuery defaultQuery) {
        this.defaultQuery = defaultQuery;
    }
    
    
	/**
	 * Requires a non-null element. The first name, default-name or range-parse problem aborts the
	 * whole build with ConfigurationException, and no partial config is returned.
	 */
	public static ReportWorkflowQueryConfig createQueries(ConfigurationElement elem) throws ConfigurationException{
		if(elem == null){
			throw new ConfigurationException("Config cannot be null!");
		}
		// Accepts either a parent that holds a DefaultQueryDefinition child or the definition
		// itself. The reassigned local is what gets stored at the end.
		if(elem.getChild("DefaultQueryDefinition") != null){
			elem = elem.getChild("DefaultQueryDefinition");
		}
		
		ReportWorkflowQueryConfig config = new ReportWorkflowQueryConfig();
        // If the "default" attribute is absent this is null, and no query is ever chosen as
        // default, because name.equals(null) is false.
        String defaultQueryName = elem.getStringValue("default", null);

		Vector<ConfigurationElement> elemQueries = elem.getAllChildren();
		ConfigurationElement elemQuery = null;
		ReportWorkflowWorklistQuery query = null;
		
		int i,j;
		// Every direct child becomes a query, whatever its element name. A child that is neither
		// DefaultQuery nor DefaultQueryPrivate is still added, carrying only its name.
		for(i = 0; i < elemQueries.size();i++){
			elemQuery = elemQueries.get(i);
			query = new ReportWorkflowWorklistQuery();
			
			if(elemQuery.checkForAttribute("name")){
				query.setName( elemQuery.getStringValue("name", null) );
			}
			
			// A name is mandatory. The message names the element and its index, for example
			// "DefaultQuery #2" for the third child.
			if( (query.getName() == null) || (query.getName().length() == 0) ){
				throw new ConfigurationException("Attribute name is null or empty in "+elemQuery.getName()+" #"+i);
			}
			
			// A top-level DefaultQuery supplies the range from its own attributes. A
			// DefaultQueryPrivate acts as a container whose nested DefaultQuery and
			// DefaultQueryPrivate children fill the same query in document order, so a later child
			// overwrites settings from an earlier one.
			if( "DefaultQuery".equals(elemQuery.getName()) ){
				createDefaultQuery( query,elemQuery );

			}else if( "DefaultQueryPrivate".equals(elemQuery.getName()) ){
				Vector<ConfigurationElement> childs = elemQuery.getAllChildren();
				ConfigurationElement child = null;
				for( j = 0; j < childs.size(); j++ ){
					child = childs.get(j);
					if( (child != null) && "DefaultQuery".equals(child.getName()) ){
						createDefaultQuery( query,child );
					
					}else if( (child != null) && "DefaultQueryPrivate".equals(child.getName()) ){
						createDefaultQueryPrivate(query, child);
					}
				}
			}
			
			// If several queries share the default name, the last one processed wins, because
			// setDefaultQuery overwrites.
			if(query.getName().equals(defaultQueryName)){
				config.setDefaultQuery(query);
			}
			config.addQuery(query);
		}
		
		// Kept unchanged for createConfig. Queries added or removed later are not written back
		// into this element.
		config.elem = elem;
		return config;
	}
	
	/**
	 * The argument must be null or a ReportWorkflowQueryConfig, because any other implementation
	 * fails the cast with ClassCastException. The result comes from the stored element, not from
	 * the current query list.
	 */
	public static ConfigurationElement createConfig(IReportWorkflowQueryConfig config){
		if(config == null || ((ReportWorkflowQueryConfig)config).elem == null){
			ConfigurationElement elem = new ConfigurationElement("DefaultQueryDefinition");
			elem.setComment("    <!-- =================================================================== -->\n" +
			           "    <!--    Worklist Query Configurations.                                   -->\n" +
			           "    <!-- =================================================================== -->");
			return elem;
		}
		ReportWorkflowQueryConfig cfg = (ReportWorkflowQueryConfig)config;
		// The header comment is set on the stored element itself, so each call overwrites the same
		// comment on the same object.
		cfg.elem.setComment("    <!-- =================================================================== -->\n" +
		           			"    <!--    Worklist Query Configurations.                                   -->\n" +
		           			"    <!-- =================================================================== -->");
		return cfg.elem;
	}
	
	/**
	 * Fills a report workflow query object according to a DefaultQuery configuration element.
	 * @param query - The query object to fill.
	 * @param child - The configuration element with the default query definition.
	 * @throws ConfigurationException if there are configuration errors.
	 */
	private static void createDefaultQuery(ReportWorkflowWorklistQuery query, ConfigurationElement child) throws ConfigurationException{
		// Null arguments are programming errors and raise IllegalArgumentException. Problems in
		// the configuration content raise ConfigurationException.
		if( child == null ){
			throw new IllegalArgumentException("Configuration Element could not be null.");
		}
		if( query == null ){
			throw new IllegalArgumentException("Query object could not be null.");
		}
		
		if( !child.checkForAttribute("name") ){
			throw new ConfigurationException("Missing Attribute 'name' in DefaultQuery Element.");
		}
		
		//Create a SQLValue for the query range.
		String name = child.getStringValue("name");
		// The count stays -1 when the attribute is absent. When it is present, it is read with the
		// fallback 0.
		int count = -1;
		if( child.checkForAttribute("count") ){
			count = child.getIntValue("count", 0); 
		}
		
		// Only a SQLRangeValue result changes the query. For any other value type, the name and
		// count are ignored and the query keeps its range unset.
		SQLValueField sqlVal = DefaultSQLValueFactory.createSQLValue( name, count );
		
		if( sqlVal instanceof SQLRangeValue ){
			//Set the range name and count.
			query.setCount(count);
			query.setRangeName(name);
			
			//If we have a SQLRangeValue retrieve the values of the range.
			SQLRangeValue range = (SQLRangeValue)sqlVal;
			// Both bounds must be in the pattern yyyy-MM-dd. The lower date is set before the
			// upper one is parsed, but a parse failure aborts createQueries anyway.
			String firstValue = range.getFirstValue().getValue();
			String secondValue = range.getSecondValue().getValue();
			
			//Additionally parsed this date-string to date objects to set them in the query.
			try{
				query.setLowerRequestDate( formater.parse(firstValue) );
			}catch(ParseException e){
				throw new ConfigurationException("Could not parse the first value '"+firstValue+"' of the date range.");
			}
			try{
				query.setUpperRequestDate( formater.parse(secondValue) );
			}catch(ParseException e){
				throw new ConfigurationException("Could not parse the second value '"+secondValue+"' of the date range.");
			}
		}
	}
	
	
	/**
	 * Fills a report workflow query object according to a DefaultQueryPrivate configuration element.
	 * @param query - The query object to fill.
	 * @param child - The configuration element with the default query private definition.
	 * @throws ConfigurationException if there are configuration errors.
	 */
	private static void createDefaultQueryPrivate(ReportWorkflowWorklistQuery query, ConfigurationElement child) throws ConfigurationException{
		if( child == null ){
			throw new IllegalArgumentException("Configuration Element could not be null.");
		}
		if( query == null ){
			throw new IllegalArgumentException("Query object could not be null.");
		}
		
		// The dataField attribute must be present and non-empty, or the element is rejected.
		if( !child.checkForAttribute("dataField") ){
			throw new ConfigurationException("Missing Attribute 'dataField' in DefaultQueryPrivate Element.");
		}
		
		//Retrieve the data for the query value.
		String dataField = child.getStringValue("dataField", null);
		
		if( (dataField == null) || "".equals(dataField) ){
			throw new ConfigurationException("Missing content of Attribute 'dataField' in DefaultQueryPrivate Element.");
		}
		
		// Task and status filters take the attribute as a list via getAttribute. A missing value
		// gives an empty Vector, not null.
		if( "reportRequestTask".equals(dataField) ){
			if( child.checkForAttribute("value") ){
				query.setTasks( child.getAttribute("value") );
			}else{
				query.setTasks( new Vector<String>() );
			}
		}else if( "reportRequestStatus".equals(dataField) ){
			if( child.checkForAttribute("value") ){
				query.setStatus( child.getAttribute("value") );
			}else{
				query.setStatus( new Vector<String>() );
			}
		}else if( "patientsName".equals(dataField) ){
			// The remaining fields take a single string, which is null when the value attribute is
			// missing.
			query.setPatientsName( child.getStringValue("value", null) );
		}else if( "accessionNumber".equals(dataField) ){
			query.setAccessioNumber( child.getStringValue("value", null) );
		}else if( "requestID".toLowerCase().equals(dataField.toLowerCase()) ){
			query.setRequestId( child.getStringValue("value", null) );
		}else if( "modalityName".equalsIgnoreCase(dataField)){
			query.setModalityName( child.getStringValue("value", null) );
		}
	}
}
