/*
 * A view that shows a template's color and can be shown or hidden.
 */
package com.fenvonor.jiveX.viewer.components.annotation.template.view;

import java.awt.Color;

public interface TemplateStyleView {

    public void setColor(Color color);

    public void show();

    public void hide();

}
