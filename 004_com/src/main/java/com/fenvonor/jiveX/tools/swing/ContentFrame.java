package com.fenvonor.jiveX.tools.swing;

public class ContentFrame extends VisusJFrame {
	/**
	 * Set only by the constructors and never replaced.
	 */
	private ScalableDialog content = null;

	public ContentFrame(ScalableDialog dialog) {
		this("", dialog);
	}
	
	public ContentFrame(String title, ScalableDialog dialog) {
		super(title);
		this.content = dialog;
	}

	public ScalableDialog getContent() {
		return content;
	}

	
}
