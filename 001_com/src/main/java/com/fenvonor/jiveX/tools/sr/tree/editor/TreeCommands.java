package com.fenvonor.jiveX.tools.sr.tree.editor;

/**
 * Holds Command strings for Action registration.
 */
public class TreeCommands {

    /** Action command for the <code>copy</code> action. */
    public static final String COPY_COMMAND = "CMD_SRTREE_COPY";

    /** Action command for the <code>search</code> action. */
    public static final String SEARCH_COMMAND = "CMD_SRTREE_SEARCH";

    /** Action command for the <code>load SR from file</code> action. */
    public static final String SELECT_COMMAND = "CMD_SRTREE_SELECT";

    /** Action command for the <code>save SR to file</code> action. */
    public static final String SAVE_COMMAND = "CMD_SRTREE_SAVE";

    /** Action command for the <code>delete node</code> action. */
    public static final String NODE_DELETE_COMMAND = "CMD_SRTREE_NODE_DELETE";

    /** Action command for the <code>edit node</code> action. */
    public static final String NODE_EDIT_COMMAND = "CMD_SRTREE_NODE_EDIT";

    /** Action command for the <code>create node</code> action. */
    public static final String NODE_CREATE_COMMAND = "CMD_SRTREE_NODE_CREATE";

    /** Error-message for missing name value. */
    public static final String ERR_NAME_MISSING_VALUE =
    "ERR_SRTREE_NODE_EDITCREATE_NAME_NO_VALUE";

    /** Error-message for missing meaning of name. */
    public static final String ERR_NAME_NO_MEANING =
    "ERR_SRTREE_NODE_EDITCREATE_NAME_NO_MEANING";

    /** Error-message for missing coding scheme designator of name. */
    public static final String ERR_NAME_NO_CSD =
    "ERR_SRTREE_NODE_EDITCREATE_NAME_NO_CSD";

    /** Error-message for missing relation type. */
    public static final String ERR_RT_NOT_SET =
    "ERR_SRTREE_NODE_EDITCREATE_RT_NOT_SET";

    /** Error-message for missing value type. */
    public static final String ERR_VT_NOT_ST =
    "ERR_SRTREE_NODE_EDITCREATE_VT_NOT_ST";

    /** Error-message for missing code value. */
    public static final String ERR_CODE_MISSING_VALUE =
    "ERR_SRTREE_NODE_EDITCREATE_CODE_NO_VALUE";

    /** Error-message for missing coded meaning. */
    public static final String ERR_CODE_NO_MEANING =
    "ERR_SRTREE_NODE_EDITCREATE_CODE_NO_MEANING";

    /** Error-message for missing code coding scheme designator. */
    public static final String ERR_CODE_NO_CSD =
    "ERR_SRTREE_NODE_EDITCREATE_CODE_NO_CSD";

    /** Error-message for missing text value. */
    public static final String ERR_TEXT_MISSING_VALUE =
    "ERR_SRTREE_NODE_EDITCREATE_TEXT_NO_VALUE";

    /** Error-message for missing numeric value. */
    public static final String ERR_NUM_MISSING_VALUE =
    "ERR_SRTREE_NODE_EDITCREATE_NUM_NO_VALUE";

    /** Error-message for missing person name. */
    public static final String ERR_PNAME_MISSING_VALUE =
    "ERR_SRTREE_NODE_EDITCREATE_PNAME_NO_VALUE";

    /** Label for concept name code. */
    public static final String LAB_CONCEPT_NAME_CODE =
    "LAB_ADD_NODE_CONCEPT_NAME_CODE";

    /** Label for relationship type. */
    public static final String LAB_RELATIONSHIP_TYPE =
    "LAB_ADD_NODE_RELATIONSHIP_TYPE";

    /** Label for value type. */
    public static final String LAB_VALUE_TYPE =
    "LAB_ADD_NODE_VALUE_TYPE";

    /** Label for code value input. */
    public static final String LAB_VALUE_INPUT_CODE =
    "LAB_ADD_NODE_VALUE_INPUT_CODE";

    /** Label for numeric value input. */
    public static final String LAB_VALUE_INPUT_NUM_NUMBER =
    "LAB_ADD_NODE_VALUE_INPUT_NUM_NUMBER";

    /** Label for person name input. */
    public static final String LAB_VALUE_INPUT_PNAME =
    "LAB_ADD_NODE_VALUE_INPUT_PNAME";

    /** Label for text value input. */
    public static final String LAB_VALUE_INPUT_TEXT =
    "LAB_ADD_NODE_VALUE_INPUT_TEXT";

    /** Label for numeric value unit input. */
    public static final String LAB_VALUE_INPUT_NUM_UNIT =
    "LAB_ADD_NODE_VALUE_INPUT_NUM_UNIT";

    /** Title of the node editor error messages. */
    public static final String ERR_EDITCREATE_TITLE = "ERR_SRTREE_NODE_EDITCREATE_TITLE";

    /* only static access */
    private TreeCommands() {
        // nothing to do
    }
}
