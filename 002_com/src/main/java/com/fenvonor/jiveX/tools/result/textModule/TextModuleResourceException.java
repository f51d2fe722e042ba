/*
 * Text module resource failure; as an IOException, it is caught by callers that handle
 * IOException, such as the manager's delete command.
 */
package com.fenvonor.jiveX.tools.result.textModule;

import java.io.IOException;

public class TextModuleResourceException extends IOException {
    private static final long serialVersionUID = -96095677124171292L;

    public TextModuleResourceException() {
        super();
    }

    public TextModuleResourceException(String msg) {
        super(msg);
    }
}
