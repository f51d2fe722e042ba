/*
 * Notifications a template editor sends for save, reset, change and close.
 */
package com.fenvonor.jiveX.viewer.components.annotation.template.view;

public interface TemplateEditCallback {

    public void onSave();

    public void onReset();

    public void onChange();

    public void onClose();

}
