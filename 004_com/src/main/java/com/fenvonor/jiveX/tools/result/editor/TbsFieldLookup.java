package com.fenvonor.jiveX.tools.result.editor;

import com.fenvonor.jiveX.tools.result.textModule.TextModule;
import com.fenvonor.tools.text.document.DocumentTool;
import com.fenvonor.tools.text.document.field.FieldResolver;
import com.fenvonor.tools.text.format.DocumentFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class TbsFieldLookup implements FieldResolver {

    final ResultEditorPanel editorPanel;

    TbsFieldLookup(ResultEditorPanel editorPanel) {
        this.editorPanel = editorPanel;
    }

    /**
     * Handles names that start with "tbs." in any case. For example, "TBS.Intro" looks up a module
     * named "intro" ignoring case and returns its parsed document. null means the name is not
     * handled here.
     */
    public Object resolve(String name) {
        String prefix = "tbs.";
        if (name.toLowerCase().startsWith(prefix)) {
            // name begins with the magic word. Check if there's a module with that name.
            name = name.substring(prefix.length());

            List t = new ArrayList(Arrays.asList(editorPanel.owner.getItems().toArray()));
            // The sort decides which module wins when several names match ignoring case: the first
            // one in this order.
            Collections.sort(t, ResultEditorPanel.caseSensitiveOrder);

            Iterator u = t.iterator();
            TextModule module;
            while (u.hasNext()) {
                module = (TextModule) u.next();
                if (name.equalsIgnoreCase(module.getName()))
                    return DocumentTool.readDocument(module.getContent(), new DocumentFormat());
            }

            // name starts with the magic word, but there's no such module: the field is removed.
            return "";
        }
        return null;
    }
}
