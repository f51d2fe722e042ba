/*
 * Registers labels and reports the widest preferred and minimum width among them; addLabel wraps
 * each label in a LabelWidthPanel tied to this aligner. Sizes are read at query time, and an empty
 * aligner reports 0.
 */
package com.fenvonor.dicommail.ui.utils;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

/**
 * Collects labels to determine their common maximum width.
 */
public class LabelAligner {
	final List<JLabel>      labels ;
	
	
	public LabelAligner() {
		labels = new ArrayList<JLabel>() ;
	}
	
	
	final int maxPreferredWidth() {
		int     maxWidth = 0 ;
		
		for( final JLabel label : labels ) {
			maxWidth = Math.max( maxWidth, label.getPreferredSize().width ) ;
		}
		
		return maxWidth ;
	}
	
	final int maxMinimumWidth() {
		int     maxWidth = 0 ;
		
		for( final JLabel label : labels ) {
			maxWidth = Math.max( maxWidth, label.getMinimumSize().width ) ;
		}
		
		return maxWidth ;
	}
	
	public final LabelWidthPanel addLabel( JLabel label ) {
		labels.add( label ) ;
		
		return new LabelWidthPanel( this, label ) ;		
	}
	
}
