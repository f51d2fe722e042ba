/*
 * Immutable notice of an editor outcome, pairing the editor that sent it with a type code. Codes
 * in the 1000s mark saving, signing or discarding; 2001 marks local printing; 3001 marks a newly
 * loaded result.
 */
package com.fenvonor.jiveX.tools.result.editor;

public class ResultEditorEvent {

    public static final int RESULT_SAVED = 1001;
    public static final int RESULT_SIGNED = 1002;
    public static final int RESULT_DISCARDED = 1003;
    public static final int RESULT_PRINTED_LOCALLY = 2001;
    public static final int NEW_RESULT_LOADED = 3001;

    private ResultEditor source;
    private int type;

    public ResultEditorEvent(final ResultEditor resultEditor, final int type) {
        this.source = resultEditor;
        this.type = type;
    }

    public Object getSource() {
        return source;
    }

    public int getType() {
        return type;
    }
}
