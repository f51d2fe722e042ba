package com.fenvonor.jiveX.tools.swing.badges;

import com.fenvonor.jiveX.tools.resources.components.VisusButton;
import com.fenvonor.jiveX.tools.swing.actions.VisusAction;
import com.fenvonor.jiveX.tools.swing.actions.VisusBadgeAction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Random;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * The VisusBadgeDemo shows how to use a {@link VisusBadgeAction} in an 
 * {@link JFrame} or any other component. Experiment a bit with the properties!
 * 
 * @see 		VisusBadge
 * @see 		VisusBadgeProperties
 * 
 * @see			VisusBadgeAction
 * @see			VisusBadgePainter
 */
public class VisusBadgeDemo extends JFrame
{
	/**
	 * This is an inner class, so each action keeps a reference to the demo frame.
	 */
	class VisusDemoAction extends VisusAction implements VisusBadgeAction
	{
		/** The {@link VisusBadge}s for this {@link VisusAction} */
		private Vector<VisusBadge>			badges;
		
	
		public VisusDemoAction(final String aCommandKey)
		{
			super(aCommandKey);
			// The vector must exist before initBadges(), which adds to it.
			badges = new Vector<VisusBadge>();

			/*
			 * Set up whatever {@link VisusBadge}s you need
			 */
			initBadges();
		}

		/* (non-Javadoc)
		 * @see com.fenvonor.jiveX.tools.swing.actions.VisusBadgeAction#initBadges()
		 */
		@Override
		public void initBadges()
		{
			VisusBadgeGeometrical mCircleBadge = new VisusBadgeGeometrical(VisusBadgeGeometrical.Geometry.CIRCLE);
			mCircleBadge.setText("42");
			// This badge keeps the default properties: bottom right, relative, factor 0.5.
			badges.add(mCircleBadge);
			
			VisusBadgeGeometrical mRectangleBadge = new VisusBadgeGeometrical(VisusBadgeGeometrical.Geometry.RECTANGLE);
			mRectangleBadge.setText("42");
			
			mRectangleBadge.getProperties().setHorizontalLocation(VisusBadgeProperties.HorizontalLocation.LEFT);
			mRectangleBadge.getProperties().setVerticalLocation(VisusBadgeProperties.VerticalLocation.MIDDLE);
			mRectangleBadge.setBackground(Color.GREEN);
			badges.add(mRectangleBadge);
			
			VisusBadgeGeometrical mRoundedRectangleBadge = new VisusBadgeGeometrical(VisusBadgeGeometrical.Geometry.ROUNDED_RECTANGLE);
			mRoundedRectangleBadge.setText("42");
			mRoundedRectangleBadge.getProperties().setHorizontalLocation(VisusBadgeProperties.HorizontalLocation.MIDDLE);
			mRoundedRectangleBadge.getProperties().setVerticalLocation(VisusBadgeProperties.VerticalLocation.TOP);
			mRoundedRectangleBadge.setBackground(Color.YELLOW);
			badges.add(mRoundedRectangleBadge);
		}
	
		/* (non-Javadoc)
		 * @see com.fenvonor.jiveX.tools.swing.actions.VisusBadgeAction#getBadges()
		 */
		@Override
		public Vector<VisusBadge> getBadges()
		{
			// This returns the live vector, not a copy.
			return badges;
		}

		/* (non-Javadoc)
		 * @see com.fenvonor.jiveX.tools.swing.actions.VisusBadgeAction#updateBadges()
		 */
		@Override
		public void updateBadges()
		{
			/*
			 * Use whatever logic you need to update your badges in here
			 */
			Random r = new Random(System.currentTimeMillis());
			((VisusBadgeGeometrical) badges.get(0)).setText("" + r.nextInt(100));
			((VisusBadgeGeometrical) badges.get(1)).setText("" + r.nextInt(100));
			((VisusBadgeGeometrical) badges.get(2)).setText("" + r.nextInt(100));
			
			/*
			 * Make sure to repaint
			 */
			setShouldRepaint();
		}
		
		
		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		@Override
		public void actionPerformed(ActionEvent ae)
		{
			// Each event rerolls all three texts. updateBadges() relies on initBadges() having
			// added exactly three badges in this order.
			updateBadges();
		}
	}
	
	
	
	/** 
	 * Constructor
	 */
	public VisusBadgeDemo()
	{
		super("VisusBadge Demo");
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// This centres on the screen using the frame's size at this moment. main sets the size
		// only later.
		this.setLocationRelativeTo(null);
		init();
	}
	
	private void init()
	{
		setLayout(new BorderLayout());
		// One row, two columns, one per button.
		JPanel mPanel = new JPanel(new GridLayout(1, 2));
		
		/*
		 * Create a demo {@link VisusBadgeAction} and put it to various buttons
		 */
		VisusDemoAction mA = new VisusDemoAction("CMD_VISUS_BADGE_DEMO");
		// Both buttons share one action, so an event from either updates the badges shown on both.
		VisusButton mButton1 = new VisusButton(mA);
		mButton1.setIcon(UIManager.getIcon("FileView.computerIcon"));
		mButton1.setSize(80, 120);
		mPanel.add(mButton1);
		
		VisusButton mButton2 = new VisusButton(mA);
		mButton2.setIcon(UIManager.getIcon("FileView.floppyDriveIcon"));
		mButton2.setSize(80, 120);
		mPanel.add(mButton2);
		
		add(mPanel);
	}
	
	/**
	 * Entry point for demo purposes
	 * 
	 * @param args	parameters
	 */
	public static void main(final String[] args)
	{
		VisusBadgeDemo mE = new VisusBadgeDemo();
		// The size is applied before the frame is centred and shown.
		mE.setSize(400, 300);
		mE.setLocationRelativeTo(null);
		mE.setVisible(true);
	}
}
