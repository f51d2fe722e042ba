package com.fenvonor.jiveX.tools.config.definition;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/*
 * Definition einer Eigenschaft der Konfiguration. Ein Attribut kann z.B. vom Typ
 * "bool", "int", "shorttext", "order_subset" oder "groupQuery" sein.
 */
@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
public class ConfigDefinitionAttribute {
    /**
     * Fields are bound by field access, so JAXB does not use the getters and setters. The name
     * values define the XML format and must match existing files.
     */
    @XmlAttribute(name = "label")
    private String label;

    /**
     * Defaults to empty instead of null when the XML omits it.
     */
    @XmlAttribute(name = "tooltipOnlyLabel")
    private String tooltipOnlyLabel = "";

    @XmlAttribute(name = "type")
    private String type;

    /**
     * Absent in the XML means true.
     */
    @XmlAttribute(name = "defaultValue")
    private boolean defaultValue = true;

    /**
     * The full int range means no lower or upper bound unless the XML sets one.
     */
    @XmlAttribute(name = "minValue")
    private int minValue = Integer.MIN_VALUE;

    @XmlAttribute(name = "maxValue")
    private int maxValue = Integer.MAX_VALUE;

    @XmlAttribute(name = "xPath")
    private String xPath;

    @XmlAttribute(name = "orderKey")
    private String orderKey;

    @XmlAttribute(name = "itemSource")
    private String itemSource;

    /**
     * Getter for Property {@link #label}.
     * 
     * @return Wert der Eigenschaft label.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Setter for Property {@link #label}.
     * 
     * @param label
     *            neuer Wert für die Eigenschaft label.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Getter for Property {@link #tooltipOnlyLabel}.
     * 
     * @return Wert der Eigenschaft tooltipOnlyLabel.
     */
    public String getTooltipOnlyLabel() {
        return tooltipOnlyLabel;
    }

    /**
     * Setter for Property {@link #tooltipOnlyLabel}.
     * 
     * @param tooltipOnlyLabel
     *            neuer Wert für die Eigenschaft tooltipOnlyLabel.
     */
    public void setTooltipOnlyLabel(String tooltipOnlyLabel) {
        this.tooltipOnlyLabel = tooltipOnlyLabel;
    }

    /**
     * Getter for Property {@link #type}.
     * 
     * @return Wert der Eigenschaft type.
     */
    public String getType() {
        // There is no setter. The type changes only through the make* methods, and each of them
        // writes one fixed spelling.
        return type;
    }

    /**
     * Getter for Property {@link #defaultValue}.
     * 
     * @return Wert der Eigenschaft defaultValue.
     */
    public boolean isDefaultValue() {
        return defaultValue;
    }

    /**
     * Setter for Property {@link #defaultValue}.
     * 
     * @param defaultValue
     *            neuer Wert für die Eigenschaft defaultValue.
     */
    public void setDefaultValue(boolean defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * Getter for Property {@link #xPath}.
     * 
     * @return Wert der Eigenschaft xPath.
     */
    public String getXPath() {
        return xPath;
    }

    /**
     * Setter for Property {@link #xPath}.
     * 
     * @param xPath
     *            neuer Wert für die Eigenschaft xPath.
     */
    public void setXPath(String xPath) {
        this.xPath = xPath;
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public String getOrderKey() {
        return orderKey;
    }

    public void setOrderKey(String orderKey) {
        this.orderKey = orderKey;
    }

    public String getItemSource() {
        return itemSource;
    }

    public void setItemSource(String itemSource) {
        this.itemSource = itemSource;
    }

    /**
     * Type checks ignore case and accept aliases, so "Bool" and "BOOLEAN" both match here. A null
     * type matches none of the checks.
     */
    public boolean isTypeBoolean() {
        return "bool".equalsIgnoreCase(type) || "boolean".equalsIgnoreCase(type);
    }

    public void makeTypeBoolean() {
        this.type = "boolean";
    }

    public void makeTypeGroupQuery() {
        this.type = "groupQuery";
    }

    public boolean isTypeGroupQuery() {
        return "groupQuery".equalsIgnoreCase(type);
    }

    public boolean isTypeInt() {
        return "int".equalsIgnoreCase(type) || "integer".equalsIgnoreCase(type);
    }

    public boolean isTypeShortText() {
        return "shorttext".equalsIgnoreCase(type);
    }

    public void makeTypeInt() {
        this.type = "int";
    }

    public boolean isTypeOrderSubset() {
        return "order_subset".equalsIgnoreCase(type);
    }

    public void makeTypeOrderSubset() {
        this.type = "order_subset";
    }

    public void makeTypeShortText() {
        this.type = "shorttext";
    }
    
}
