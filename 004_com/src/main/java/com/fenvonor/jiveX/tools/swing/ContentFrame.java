/*
 * A VisusJFrame that keeps a ScalingDialog fixed at construction and returns it from getContent;
 * the title defaults empty.
 */
package com.fenvonor.jiveX.tools.swing;

public class ContentFrame extends VisusJFrame {
	private ScalingDialog content = null;

	public ContentFrame(ScalingDialog dialog) {
		this("", dialog);
	}
	
	public ContentFrame(String title, ScalingDialog dialog) {
		super(title);
		this.content = dialog;
	}

	public ScalingDialog getContent() {
		return content;
	}

	
}
