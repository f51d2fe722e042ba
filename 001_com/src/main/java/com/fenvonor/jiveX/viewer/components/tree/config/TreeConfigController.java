/*
 * Binds the thumbnail tree settings dialog's controls to named actions in a registry and carries
 * their values from an editable settings model into the live tree models. Each control's handler
 * writes only into dialogModel; nothing reaches the tree until the apply or OK action runs
 * applyModel, which copies every field into settingsModel, structureModel and colorModel and
 * recomputes font-derived sizes. Construction first removes and then registers every action name,
 * so handlers bound to this instance's models replace any already held. Check actions take their
 * initial selection from dialogModel when registered, and the two choice groups are folded back
 * into two booleans each by the helper methods.
 */
package com.fenvonor.jiveX.viewer.components.tree.config;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.tree.style.ModeSettings;
import com.fenvonor.jiveX.viewer.components.tree.style.SizeSettings;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailColors;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailSettings;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeModel;
import com.fenvonor.tools.lang.ObjectHelper;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

public class TreeConfigController {
	/**
	 * Registry looked up once in the constructor; every register and remove method reads and
	 * writes it by command name.
	 */
	private ResourceActionRegistry resources;
	/**
	 * Editable copy that the dialog's handlers write into; only applyModel reads it back out into
	 * the three tree models below.
	 */
	private ThumbnailTreeSettings dialogModel;
	private ThumbnailTreeModel structureModel;
	private ThumbnailSettings settingsModel;
	private ThumbnailColors colorModel;

	public TreeConfigController(ThumbnailTreeSettings dialogModel, ThumbnailTreeModel structureModel, ThumbnailSettings settingsModel, ThumbnailColors colorModel) {
		resources = ResourceManager.getRegistry(ResourcePath.VB_JIVEX_RV);
		this.dialogModel = ObjectHelper.requireNonNull(dialogModel, "Dialog model reference may not be null");
		this.structureModel = ObjectHelper.requireNonNull(structureModel, "Tree structure model reference may not be null");
		this.settingsModel = ObjectHelper.requireNonNull(settingsModel, "Tree settings model reference may not be null");
		this.colorModel = ObjectHelper.requireNonNull(colorModel, "Tree color model reference may not be null");
		// Removal comes first because every register method skips a name the registry already
		// holds, so without it any existing entries, bound to other model instances, would stay in
		// place.
		removeAllCommands();
		registerAllCommands();
	}

	/*
	 *	Apply actions
	 */

	private void applyModel(ThumbnailTreeSettingsDialog dialog, ThumbnailTreeSettings model) {
		// Font size
		int mode = model.getThumbnailFontSize();
		// The font block runs only when the chosen size differs from the line height last
		// recorded, so repeating an apply with the same size leaves the computed mode and size
		// settings untouched.
		if (mode != settingsModel.getLineHeight()) {
			// Unscaled defaults with a fixed width of 35, kept when no dialog is found; the block
			// below overwrites secondary mode, height and width when one is.
			ModeSettings.setPrimaryMode(mode);
			ModeSettings.setSecondaryMode(mode);
			SizeSettings.setHeight(mode);
			SizeSettings.setWidth(35);
			// Set text height
			if (dialog != null) {
				// Scale factor in effect at the dialog's root pane, so the text height follows the
				// scaling applied there.
				float cumulatedScale = VisusLafControl.get().getCumulatedScale(dialog.getRootPane(), 0);
				// The cast truncates: a primary mode of 12 at scale 1.5 gives 18, while 11 at
				// scale 1.3 gives 14.3 and becomes 14.
				int scaledSize = (int) (ModeSettings.getPrimaryMode() * cumulatedScale );
				ModeSettings.setSecondaryMode(scaledSize);
				// Width is the pixel width of two characters in a bold variant of the dialog font
				// at the scaled size, so it grows with both the size and the scale.
				FontMetrics fontMetrics = dialog.getFontMetrics(dialog.getFont().deriveFont(Font.BOLD, scaledSize));
				SizeSettings.setHeight( scaledSize );
				SizeSettings.setWidth(fontMetrics.stringWidth("OO"));
			}
			// Recorded last and unscaled, so the comparison above checks the next chosen size
			// against this unscaled value.
			settingsModel.setLineHeight(mode);
		}
		// Study and series line breaks
		settingsModel.setShowText(model.isShowDescriptionInfo());
		// Both line-break check actions land here: the study one via isShowDescriptionInfo into
		// setShowText, the series one via isShowTooltip into setShowStudyInfo.
		settingsModel.setShowStudyInfo(model.isShowTooltip());
		// Minimum series lines
		settingsModel.setGridColumns(model.getColumnCount());
		// Patient text format
		settingsModel.setPatientTextFormat(model.getPatientText());
		// Patient tooltip text format
		settingsModel.setPatientLabelFormat(model.getSecondaryPatientText());
		// Study sorting
		structureModel.setStructureVisibility(model.isShowPatientInfo()||model.isShowStudyInfo(), model.isShowStudyInfo());
		// Color scale
		colorModel.setMode( (model.isShowImageInfo()) ? ThumbnailColors.ColorMode.GRAY : ThumbnailColors.ColorMode.COLOR );
		// The colour mode just above follows isShowImageInfo alone (GRAY when true), while
		// isShowSeriesInfo, the auto action's state, drives brightness sync; the structure
		// visibility before it gets true as its first argument when either date-based sort is
		// chosen, and true as its second only for date-and-time.
		settingsModel.setSyncBrightness(model.isShowSeriesInfo());
		// Study text format
		settingsModel.setStudyTextFormat(model.getSeriesText());
		// Study tooltip text format
		settingsModel.setCombinedTextFormat(model.getImageText());
		// Modalities on study overview
		settingsModel.setShowOverlay(model.isShowDateInfo());
		// Series description text format
		settingsModel.setSeriesTextFormat(model.getSeriesDescriptionText());
		// Series tooltip text format
		settingsModel.setFullTextFormat(model.getFullText());
		// Hang series by click
		settingsModel.setShowSeriesCount(model.isShowBorder());
		// Overview enabled
		settingsModel.setShowScrollbar(model.isWrapText());
		// Study overview
		settingsModel.setAutoSelect(model.isAutoScroll());
		// Series overview
		settingsModel.setAutoScroll(model.isShowCheckbox());
		// Overview hide delay
		settingsModel.setPreviewHeight(model.getThumbnailDelay());
		// Overview show delay
		settingsModel.setPreviewWidth(model.getLoadDelay());
	}

	/**
	 * Apply moves the edits into the tree models but keeps the dialog open; registration is
	 * skipped when the registry already holds this name.
	 */
	private void registerApplyCommand() {
		if (!resources.hasAction("CMD_TNTCFG_APPLY")) {
			BaseAction action = new BaseAction("CMD_TNTCFG_APPLY") {
				@Override
				public void actionPerformed(ActionEvent event) {
					// Walks up from the event source to the enclosing settings dialog; the result
					// is null when the source is not inside one, and the cast to Component throws
					// ClassCastException for a non-component source.
					ThumbnailTreeSettingsDialog dialog = (ThumbnailTreeSettingsDialog) SwingUtilities.getAncestorOfClass(ThumbnailTreeSettingsDialog.class, (Component) event.getSource());
					// A null dialog is passed through as is, in which case applyModel keeps the
					// unscaled font defaults.
					applyModel( dialog, dialogModel );
				}
			};
			resources.addAction(action);
		}
	}

	/**
	 * OK applies exactly like Apply and then closes the dialog if one was found.
	 */
	private void registerOkCommand() {
		if (!resources.hasAction("CMD_TNTCFG_OK")) {
			BaseAction action = new BaseAction("CMD_TNTCFG_OK") {
				@Override
				public void actionPerformed(ActionEvent event) {
					ThumbnailTreeSettingsDialog dialog = (ThumbnailTreeSettingsDialog) SwingUtilities.getAncestorOfClass(ThumbnailTreeSettingsDialog.class, (Component) event.getSource());
					applyModel( dialog, dialogModel );
					if (dialog != null) dialog.close();
				}
			};
			resources.addAction(action);
		}
	}

	/**
	 * Cancel closes without calling applyModel, so the tree models keep their values; edits
	 * already written into dialogModel by other handlers are not undone here.
	 */
	private void registerCancelCommand() {
		if (!resources.hasAction("CMD_TNTCFG_CANCEL")) {
			BaseAction action = new BaseAction("CMD_TNTCFG_CANCEL") {
				@Override
				public void actionPerformed(ActionEvent event) {
					ThumbnailTreeSettingsDialog dialog = (ThumbnailTreeSettingsDialog) SwingUtilities.getAncestorOfClass(ThumbnailTreeSettingsDialog.class, (Component) event.getSource());
					if (dialog != null) dialog.close();
				}
			};
			resources.addAction(action);
		}
	}

	/*
	 *	Font Size
	 */

	private void registerFontSizeCommand() {
		// The combo box's selected item is unboxed, so a null selection throws
		// NullPointerException; the new size reaches the tree only on the next apply.
		if (!resources.hasAction("CMD_TNTCFG_ADJUST_FONTSIZE")) {
			BaseAction fontSizeAction = new BaseAction("CMD_TNTCFG_ADJUST_FONTSIZE") {
				public void actionPerformed(ActionEvent event) {
					@SuppressWarnings("unchecked")
					JComboBox<Integer> source = (JComboBox<Integer>) event.getSource();
					int selected = (Integer) source.getSelectedItem();
					dialogModel.setThumbnailFontSize( selected );
				}
			};
			resources.addAction(fontSizeAction);
		}
	}

	/*
	 *	Patient Events
	 */

	private void registerPatientCommands() {
		// Both patient reset actions write the same template; each backslash pair in the Java
		// literal yields a single backslash followed by n, and the ${...} placeholders are stored
		// as written.
		if (!resources.hasAction("CMD_TNTCFG_PATIENT_TEXT_RESET")) {
			BaseAction textReset = new BaseAction("CMD_TNTCFG_PATIENT_TEXT_RESET") {
				public void actionPerformed(ActionEvent event) {
					dialogModel.setPatientText("${0010,0010}\\n*${0010,0030}\\nPatID: ${0010,0020}");
				}
			};
			resources.addAction(textReset);
		};
		if (!resources.hasAction("CMD_TNTCFG_PATIENT_TOOLTIP_RESET")) {
			BaseAction tipReset = new BaseAction("CMD_TNTCFG_PATIENT_TOOLTIP_RESET") {
				public void actionPerformed(ActionEvent event) {
					dialogModel.setSecondaryPatientText("${0010,0010}\\n*${0010,0030}\\nPatID: ${0010,0020}");
				}
			};
			resources.addAction(tipReset);
		}
	}

	/*
	 *	Study Events
	 */

	private void registerStudyCommands() {
		// Study resets change only dialogModel; the tree sees the value after the next apply.
		if (!resources.hasAction("CMD_TNTCFG_STUDY_TEXT_RESET")) {
			BaseAction textReset = new BaseAction("CMD_TNTCFG_STUDY_TEXT_RESET") {
				public void actionPerformed(ActionEvent event) {
					dialogModel.setSeriesText("${0008,1030}\\n${0008,0020}");
				}
			};
			resources.addAction(textReset);
		};
		if (!resources.hasAction("CMD_TNTCFG_STUDY_TOOLTIP_RESET")) {
			BaseAction tipReset = new BaseAction("CMD_TNTCFG_STUDY_TOOLTIP_RESET") {
				public void actionPerformed(ActionEvent event) {
					dialogModel.setImageText("${0008,1030} (${0008,0020})\\n${0010,0010} (*${0010,0030}, PatID ${0010,0020})");
				}
			};
			resources.addAction(tipReset);
		};
		if (!resources.hasAction("CMD_TNTCFG_STUDY_SHOWMODALITIES")) {
			CheckAction display = new CheckAction("CMD_TNTCFG_STUDY_SHOWMODALITIES") {
				public void actionPerformed(ActionEvent event) {
					// Looks itself up by the event's action command, so the firing component must
					// carry the name this action was registered under.
					dialogModel.setShowDateInfo( resources.getAction(event.getActionCommand()).isSelected() );
				}
			};
			// Initial selection mirrors dialogModel at registration time, so the control opens
			// showing the stored value.
			display.setSelected(dialogModel.isShowDateInfo());
			resources.addAction(display);
		}
		if (!resources.hasAction("CMD_TNTCFG_STUDYLINEBREAKS")) {
			CheckAction linebreaks = new CheckAction("CMD_TNTCFG_STUDYLINEBREAKS") {
				public void actionPerformed(ActionEvent event) {
					dialogModel.setShowDescriptionInfo( resources.getAction(event.getActionCommand()).isSelected() );
				}
			};
			linebreaks.setSelected(dialogModel.isShowDescriptionInfo());
			resources.addAction(linebreaks);
		}
		// The three sort actions form one choice: each handler recomputes both booleans from the
		// date-time and date actions, and insertion is never read but is implied when both are
		// false.
		if (!resources.hasAction("CMD_TNTCFG_STUDY_SORTBYDATETIME")) {
			CheckAction sortByDateTime = new CheckAction("CMD_TNTCFG_STUDY_SORTBYDATETIME") {
				public void actionPerformed(ActionEvent event) {
					updateStudySortOptions();
				}
			};
			sortByDateTime.setSelected( dialogModel.isShowStudyInfo() );
			resources.addAction(sortByDateTime);
		}
		if (!resources.hasAction("CMD_TNTCFG_STUDY_SORTBYDATE")) {
			CheckAction sortByDate = new CheckAction("CMD_TNTCFG_STUDY_SORTBYDATE") {
				public void actionPerformed(ActionEvent event) {
					updateStudySortOptions();
				}
			};
			sortByDate.setSelected( dialogModel.isShowPatientInfo() );
			resources.addAction(sortByDate);
		}
		if (!resources.hasAction("CMD_TNTCFG_STUDY_SORTBYINSERTION")) {
			CheckAction sortByInsertion = new CheckAction("CMD_TNTCFG_STUDY_SORTBYINSERTION") {
				public void actionPerformed(ActionEvent event) {
					updateStudySortOptions();
				}
			};
			// Selected exactly when neither date flag is set; for example showStudyInfo false and
			// showPatientInfo false selects insertion, which applyModel turns into structure
			// visibility (false, false).
			sortByInsertion.setSelected( !(dialogModel.isShowPatientInfo()||dialogModel.isShowStudyInfo() ) );
			resources.addAction(sortByInsertion);
		}
		// The colour scale group works the same way: auto maps to showSeriesInfo and greyscale to
		// showImageInfo, with colour implied by neither.
		if (!resources.hasAction("CMD_TNTCFG_COLORSCALE_AUTO")) {
			CheckAction autoScale = new CheckAction("CMD_TNTCFG_COLORSCALE_AUTO") {
				public void actionPerformed(ActionEvent event) {
					updateColorScale();
				}
			};
			autoScale.setSelected( dialogModel.isShowSeriesInfo() );
			resources.addAction(autoScale);
		}
		if (!resources.hasAction("CMD_TNTCFG_COLORSCALE_COLOR")) {
			CheckAction color = new CheckAction("CMD_TNTCFG_COLORSCALE_COLOR") {
				public void actionPerformed(ActionEvent event) {
					updateColorScale();
				}
			};
			// Colour starts selected only when neither auto nor greyscale is stored.
			color.setSelected( ! ( dialogModel.isShowSeriesInfo() || dialogModel.isShowImageInfo() ) );
			resources.addAction(color);
		}
		if (!resources.hasAction("CMD_TNTCFG_COLORSCALE_GREYSCALE")) {
			CheckAction grayScale = new CheckAction("CMD_TNTCFG_COLORSCALE_GREYSCALE") {
				public void actionPerformed(ActionEvent event) {
					updateColorScale();
				}
			};
			// Greyscale starts selected only when auto is off; with auto on, a stored greyscale
			// flag is kept in dialogModel but not shown as selected.
			grayScale.setSelected( ! dialogModel.isShowSeriesInfo() && dialogModel.isShowImageInfo() );
			resources.addAction(grayScale);
		}
	}

	/*
	 *	Series Events
	 */

	private void registerSeriesCommands() {
		// Series resets follow the patient and study pattern; the tooltip template below is three
		// concatenated segments, the first two ending in an escaped line break.
		if (!resources.hasAction("CMD_TNTCFG_SERIES_TEXT_RESET")) {
			BaseAction textReset = new BaseAction("CMD_TNTCFG_SERIES_TEXT_RESET") {
				public void actionPerformed(ActionEvent event) {
					dialogModel.setSeriesDescriptionText("${0008,103e}");
				}
			};
			resources.addAction(textReset);
		};
		if (!resources.hasAction("CMD_TNTCFG_SERIES_TOOLTIP_RESET")) {
			BaseAction tipReset = new BaseAction("CMD_TNTCFG_SERIES_TOOLTIP_RESET") {
				public void actionPerformed(ActionEvent event) {
					dialogModel.setFullText(
						"${0008,0060}: ${0008,103e}\\n" +
						"${0008,1030} (${0008,0020})\\n" +
						"${0010,0010} (*${0010,0030}, PatID ${0010,0020})"
					);
				}
			};
			resources.addAction(tipReset);
		};
		if (!resources.hasAction("CMD_TNTCFG_SERIESLINEBREAKS")) {
			CheckAction linebreaks = new CheckAction("CMD_TNTCFG_SERIESLINEBREAKS") {
				public void actionPerformed(ActionEvent event) {
					dialogModel.setShowTooltip( resources.getAction(event.getActionCommand()).isSelected() );
				}
			};
			linebreaks.setSelected(dialogModel.isShowTooltip());
			resources.addAction(linebreaks);
		}
		// The value goes to columnCount, which applyModel forwards to setGridColumns; the selected
		// item must be an Integer or the cast fails.
		if (!resources.hasAction("CMD_TNTCFG_SERIES_MINLINES")) {
			BaseAction lineCount = new BaseAction("CMD_TNTCFG_SERIES_MINLINES") {
				public void actionPerformed(ActionEvent event) {
					JComboBox<?> source = (JComboBox<?>) event.getSource();
					dialogModel.setColumnCount( ((Integer)source.getSelectedItem()).intValue() );
				}
			};
			resources.addAction(lineCount);
		}
		if (!resources.hasAction("CMD_TNTCFG_SERIES_HANG_BY_CLICK")) {
			CheckAction handleClick = new CheckAction( "CMD_TNTCFG_SERIES_HANG_BY_CLICK" ) {
				public void actionPerformed(ActionEvent event) {
					// Stored as showBorder, which applyModel forwards to setShowSeriesCount.
					dialogModel.setShowBorder(resources.getAction(event.getActionCommand()).isSelected());
				}
			};
			handleClick.setSelected(dialogModel.isShowBorder());
			resources.addAction(handleClick);
		}
	}

	/*
	 *	Overview Events
	 */

	private void registerOverviewCommands() {
		// Master switch: its state is stored as wrapText and enables or disables the four
		// dependent overview actions together, looking each one up by the names registered further
		// down this method.
		if (!resources.hasAction("CMD_TNTCFG_OVERVIEWGENERAL")) {
			CheckAction general = new CheckAction( "CMD_TNTCFG_OVERVIEWGENERAL" ) {
				public void actionPerformed(ActionEvent event) {
					boolean flag = resources.getAction(event.getActionCommand()).isSelected();
					dialogModel.setWrapText( flag );
					resources.getAction("CMD_TNTCFG_OVERVIEWSTUDY").setEnabled(flag);
					resources.getAction("CMD_TNTCFG_OVERVIEWSERIES").setEnabled(flag);
					resources.getAction("CMD_TNTCFG_OVERVIEWSHOWDELAY").setEnabled(flag);
					resources.getAction("CMD_TNTCFG_OVERVIEWHIDEDELAY").setEnabled(flag);
				}
			};
			general.setSelected(dialogModel.isWrapText());
			resources.addAction(general);
		}
		if (!resources.hasAction("CMD_TNTCFG_OVERVIEWSTUDY")) {
			CheckAction study = new CheckAction( "CMD_TNTCFG_OVERVIEWSTUDY" ) {
				public void actionPerformed(ActionEvent event) {
					// Study overview is stored as autoScroll, which applyModel forwards to
					// setAutoSelect; the series one below is stored as showCheckbox and forwarded
					// to setAutoScroll.
					dialogModel.setAutoScroll(resources.getAction(event.getActionCommand()).isSelected());
				}
			};
			study.setSelected(dialogModel.isAutoScroll());
			// Dependent actions start enabled only when the stored wrapText is true, matching the
			// state the master handler would set.
			study.setEnabled( dialogModel.isWrapText() );
			resources.addAction(study);
		}
		if (!resources.hasAction("CMD_TNTCFG_OVERVIEWSERIES")) {
			CheckAction series = new CheckAction( "CMD_TNTCFG_OVERVIEWSERIES" ) {
				public void actionPerformed(ActionEvent event) {
					dialogModel.setShowCheckbox(resources.getAction(event.getActionCommand()).isSelected());
				}
			};
			series.setSelected(dialogModel.isShowCheckbox());
			series.setEnabled( dialogModel.isWrapText() );
			resources.addAction(series);
		}
		// Delay combo boxes pass their selected text through parseDelay; the show delay lands in
		// loadDelay, forwarded to setPreviewWidth, and the hide delay in thumbnailDelay, forwarded
		// to setPreviewHeight. No initial selection is set on these two.
		if (!resources.hasAction("CMD_TNTCFG_OVERVIEWSHOWDELAY")) {
			CheckAction showDelay = new CheckAction( "CMD_TNTCFG_OVERVIEWSHOWDELAY" ) {
				@Override
				@SuppressWarnings("unchecked")
				public void actionPerformed(ActionEvent event) {
					JComboBox<String> cmbx = (JComboBox<String>) event.getSource();
					String selected = (String) cmbx.getSelectedItem();
					dialogModel.setLoadDelay( ThumbnailTreeSettings.parseDelay(selected) );
				}
			};
			showDelay.setEnabled( dialogModel.isWrapText() );
			resources.addAction(showDelay);
		}
		if (!resources.hasAction("CMD_TNTCFG_OVERVIEWHIDEDELAY")) {
			CheckAction hideDelay = new CheckAction( "CMD_TNTCFG_OVERVIEWHIDEDELAY" ) {
				@Override
				@SuppressWarnings("unchecked")
				public void actionPerformed(ActionEvent event) {
					JComboBox<String> cmbx = (JComboBox<String>) event.getSource();
					String selected = (String) cmbx.getSelectedItem();
					dialogModel.setThumbnailDelay( ThumbnailTreeSettings.parseDelay(selected) );
				}
			};
			hideDelay.setEnabled( dialogModel.isWrapText() );
			resources.addAction(hideDelay);
		}
	}

	/**
	 * The master overview switch is registered before the actions it enables; this order is
	 * harmless because it looks them up only when fired.
	 */
	private void registerAllCommands() {
		registerApplyCommand();
		registerOkCommand();
		registerCancelCommand();
		registerFontSizeCommand();
		registerPatientCommands();
		registerStudyCommands();
		registerSeriesCommands();
		registerOverviewCommands();
	}

	/**
	 * Public so the owner can drop every action name this controller registers; each removal is
	 * guarded by hasAction, so absent names are skipped. Each name registered above has a matching
	 * removal here, and a new action needs both.
	 */
	public void removeAllCommands() {
		removeApplyCommand();
		removeOkCommand();
		removeCancelCommand();
		removeFontSizeCommand();
		removePatientCommands();
		removeStudyCommands();
		removeSeriesCommands();
		removeOverviewCommands();
	}

	/*
	 *	Disposal
	 */

	private void removeApplyCommand() {
		if (resources.hasAction("CMD_TNTCFG_APPLY")) {
			resources.removeAction("CMD_TNTCFG_APPLY");
		}
	}

	private void removeOkCommand() {
		if (resources.hasAction("CMD_TNTCFG_OK")) {
			resources.removeAction("CMD_TNTCFG_OK");
		}
	}

	private void removeCancelCommand() {
		if (resources.hasAction("CMD_TNTCFG_CANCEL")) {
			resources.removeAction("CMD_TNTCFG_CANCEL");
		}
	}

	private void removeFontSizeCommand() {
		if (resources.hasAction("CMD_TNTCFG_ADJUST_FONTSIZE")) {
			resources.removeAction("CMD_TNTCFG_ADJUST_FONTSIZE");
		}
	}

	private void removePatientCommands() {
		if (resources.hasAction("CMD_TNTCFG_PATIENT_TEXT_RESET")) {
			resources.removeAction("CMD_TNTCFG_PATIENT_TEXT_RESET");
		}
		if (resources.hasAction("CMD_TNTCFG_PATIENT_TOOLTIP_RESET")) {
			resources.removeAction("CMD_TNTCFG_PATIENT_TOOLTIP_RESET");
		}
	}

	/**
	 * Ten names, matching the ten registered by registerStudyCommands, the colour scale group
	 * included.
	 */
	private void removeStudyCommands() {
		if (resources.hasAction("CMD_TNTCFG_STUDY_TEXT_RESET")) {
			resources.removeAction("CMD_TNTCFG_STUDY_TEXT_RESET");
		}
		if (resources.hasAction("CMD_TNTCFG_STUDY_TOOLTIP_RESET")) {
			resources.removeAction("CMD_TNTCFG_STUDY_TOOLTIP_RESET");
		}
		if (resources.hasAction("CMD_TNTCFG_STUDY_SORTBYDATETIME")) {
			resources.removeAction("CMD_TNTCFG_STUDY_SORTBYDATETIME");
		}
		if (resources.hasAction("CMD_TNTCFG_STUDY_SORTBYDATE")) {
			resources.removeAction("CMD_TNTCFG_STUDY_SORTBYDATE");
		}
		if (resources.hasAction("CMD_TNTCFG_STUDY_SORTBYINSERTION")) {
			resources.removeAction("CMD_TNTCFG_STUDY_SORTBYINSERTION");
		}
		if (resources.hasAction("CMD_TNTCFG_STUDY_SHOWMODALITIES")) {
			resources.removeAction("CMD_TNTCFG_STUDY_SHOWMODALITIES");
		}
		if (resources.hasAction("CMD_TNTCFG_STUDYLINEBREAKS")) {
			resources.removeAction("CMD_TNTCFG_STUDYLINEBREAKS");
		}
		if (resources.hasAction("CMD_TNTCFG_COLORSCALE_AUTO")) {
			resources.removeAction("CMD_TNTCFG_COLORSCALE_AUTO");
		}
		if (resources.hasAction("CMD_TNTCFG_COLORSCALE_COLOR")) {
			resources.removeAction("CMD_TNTCFG_COLORSCALE_COLOR");
		}
		if (resources.hasAction("CMD_TNTCFG_COLORSCALE_GREYSCALE")) {
			resources.removeAction("CMD_TNTCFG_COLORSCALE_GREYSCALE");
		}
	}

	private void removeSeriesCommands() {
		if (resources.hasAction("CMD_TNTCFG_SERIES_TEXT_RESET")) {
			resources.removeAction("CMD_TNTCFG_SERIES_TEXT_RESET");
		}
		if (resources.hasAction("CMD_TNTCFG_SERIES_TOOLTIP_RESET")) {
			resources.removeAction("CMD_TNTCFG_SERIES_TOOLTIP_RESET");
		}
		if (resources.hasAction("CMD_TNTCFG_SERIESLINEBREAKS")) {
			resources.removeAction("CMD_TNTCFG_SERIESLINEBREAKS");
		}
		if (resources.hasAction("CMD_TNTCFG_SERIES_MINLINES")) {
			resources.removeAction("CMD_TNTCFG_SERIES_MINLINES");
		}
		if (resources.hasAction("CMD_TNTCFG_SERIES_HANG_BY_CLICK")) {
			resources.removeAction("CMD_TNTCFG_SERIES_HANG_BY_CLICK");
		}
	}

	private void removeOverviewCommands() {
		if (resources.hasAction("CMD_TNTCFG_OVERVIEWGENERAL")) {
			resources.removeAction("CMD_TNTCFG_OVERVIEWGENERAL");
		}
		if (resources.hasAction("CMD_TNTCFG_OVERVIEWSTUDY")) {
			resources.removeAction("CMD_TNTCFG_OVERVIEWSTUDY");
		}
		if (resources.hasAction("CMD_TNTCFG_OVERVIEWSERIES")) {
			resources.removeAction("CMD_TNTCFG_OVERVIEWSERIES");
		}
		if (resources.hasAction("CMD_TNTCFG_OVERVIEWSHOWDELAY")) {
			resources.removeAction("CMD_TNTCFG_OVERVIEWSHOWDELAY");
		}
		if (resources.hasAction("CMD_TNTCFG_OVERVIEWHIDEDELAY")) {
			resources.removeAction("CMD_TNTCFG_OVERVIEWHIDEDELAY");
		}
	}

	/*
	 *	**********
	 *	* Helper *
	 *	##########
	 */

	private void updateColorScale() {
		// Reads the group's state from the registry rather than the event, so any of the three
		// actions yields the same result; colour needs no read because it is the case where both
		// flags come out false.
		boolean autoScale = resources.getAction("CMD_TNTCFG_COLORSCALE_AUTO").isSelected();
		boolean greyscale = resources.getAction("CMD_TNTCFG_COLORSCALE_GREYSCALE").isSelected();
		dialogModel.setShowSeriesInfo( autoScale );
		dialogModel.setShowImageInfo( greyscale );
	}

	private void updateStudySortOptions() {
		// Example: date-time selected gives showStudyInfo true and showPatientInfo false;
		// insertion selected leaves both false.
		boolean dateTime = resources.getAction("CMD_TNTCFG_STUDY_SORTBYDATETIME").isSelected();
		boolean date = resources.getAction("CMD_TNTCFG_STUDY_SORTBYDATE").isSelected();
		dialogModel.setShowStudyInfo( dateTime );
		dialogModel.setShowPatientInfo( date );
	}

}
