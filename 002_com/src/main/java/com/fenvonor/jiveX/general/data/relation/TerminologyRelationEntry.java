/*
 * Holds one relation: its coded values, an optional explicit name and code, an oid, validity
 * dates, a state and a used flag. The name and code getters fall back first to values built from
 * the codes and then to fixed defaults. TerminologyRelationCatalog matches entries on these
 * derived values together with the oid.
 */
package com.fenvonor.jiveX.general.data.relation;

import com.fenvonor.jiveX.general.data.codes.ExtendedCodedValue;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.VectorTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TerminologyRelationEntry implements Serializable {

    private static final long serialVersionUID = -8119446658290051766L;

    private String name;
    private String relationEntryCode;
    private Date from;
    private Date to;
    private String oid;
    private STATE state;
    private List<ExtendedCodedValue> codes;
    private boolean used;

   public enum STATE {
        AVAILABLE,
        DELETED,
        NEW,
        UNAVAILABLE,
        UPDATED
    }

    public TerminologyRelationEntry(List<ExtendedCodedValue> codes, boolean used) {
        this.codes = codes;
        this.used = used;
    }

    /**
     * Leaves codes null, so the name and code getters fall back to the defaults until setCodes is
     * called.
     */
    public TerminologyRelationEntry(boolean used) {
        this.used = used;
    }

    public List<ExtendedCodedValue> getCodes() {
        return codes;
    }

    public STATE getState() {
        return state;
    }

    public void setState(STATE state) {
        this.state = state;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRelationEntryCode(String relationEntryCode) {
        this.relationEntryCode = relationEntryCode;
    }

    public void setCodes(List<ExtendedCodedValue> codes) {
        this.codes = codes;
    }

    public Date getFrom() {
        return from;
    }

    public void setFrom(Date from) {
        this.from = from;
    }

    public Date getTo() {
        return to;
    }

    public void setTo(Date to) {
        this.to = to;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public String getRelationEntryName() {
        // Precedence: explicit name, then the joined display names of the codes, then
        // "defaultName".
        if (StringTool.isDefined(name)) {
            return name;
        } else {
            if (VectorTool.isDefined(codes)) {
                return createConcatOfDisplayNames();
            }
        }
        return "defaultName";
    }

    private String createConcatOfDisplayNames() {
        List<String> array = new ArrayList<>();
        for (ExtendedCodedValue thisCode : getCodes()) {
            array.add(thisCode.getCodeTranslation().getDisplayName());
        }
        // Display names are joined with ", " and cut to 100 characters, e.g. Fever and Cough give
        // "Fever, Cough".
        return String.join(", ", array).length() > 100?
                String.join(", ", array).substring(0, 100) : String.join(", ", array);
    }

    public String getRelationEntryCode() {
        // Same precedence as the name: explicit code, then the joined codes, then "defaultCode".
        if (StringTool.isDefined(relationEntryCode)) {
            return relationEntryCode;
        } else {
            if (VectorTool.isDefined(codes)) {
                return createConcatOfCodes();
            }
        }

        return "defaultCode";
    }

    private String createConcatOfCodes() {
        List<String> array = new ArrayList<>();
        for (ExtendedCodedValue thisCode : getCodes()) {
            array.add(thisCode.getCode());
        }
        // Codes are joined with "|" and cut to 100 characters, e.g. A1 and B2 give "A1|B2"; two
        // code lists sharing their first 100 joined characters thus yield the same derived code.
        return String.join("|", array).length() > 100 ?
                String.join("|", array).substring(0, 100) : String.join("|", array);
    }
}
