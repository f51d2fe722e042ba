/*
 * Registers the result editor's menu and command actions in the RESULT_EDITOR resource registry
 * and forwards each command to an EditorCommandHandler. It also keeps text-module search state and
 * font settings. The constructor fetches the registry, stores handler, configuration and log,
 * registers all actions, and then sets the standard text-module type. Once detachHandler has
 * cleared the handler, most actions return without effect, but save still dispatches a save event
 * whose source is that handler, possibly null. loadTextModules refills the shared list from the
 * dialog factory, and setFontSizeModifier forwards to the handler only when both a document and a
 * handler are set.
 */
package com.fenvonor.jiveX.tools.result.editor;

import static com.fenvonor.jiveX.tools.result.editor.EditorCommands.*;

import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.factory.StudyManagerEvents;
import com.fenvonor.jiveX.tools.events.messages.ResultEvent;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.result.ResultConfiguration;
import com.fenvonor.jiveX.tools.result.textModule.ResultEditorType;
import com.fenvonor.jiveX.tools.result.textModule.TextModuleDialogFactory;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.actions.actionbag.ActionBagException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;

public class EditorController {
      public final static int FONT_SIZE_MARGIN = 5;

      // Textmodules:

      private List textModules = null;
      private String textModuleKey = null;
      private String textModuleSearch = null;
      private String textModuleCategory = null;

      // Misc:

      private String fontName = null;
      /**
       * Read from the system property jx.result.fontSizeModifier using Integer.decode rules,
       * falling back to -2 when the property is missing or malformed. For example,
       * -Djx.result.fontSizeModifier=1 gives 1.
       */
      private int fontSizeModifier = Integer.getInteger("jx.result.fontSizeModifier", -2).intValue();
      private ResultEditorType textModuleType;

      // Composition
      private Logger log;
      /**
       * Becomes null after detachHandler. Every registered action except save checks it before
       * use.
       */
      private EditorCommandHandler commandHandler;
      private ResultConfiguration resultConfig;
      private ResourceActionRegistry resources;
      /**
       * Set from outside this class and only tested for null, in setFontSizeModifier.
       */
      private StyledDocument document;

      // ---------------------------------------------------------------------
      // Constructor
      // ---------------------------------------------------------------------
      public EditorController(final EditorCommandHandler commandHandler,
              final ResultConfiguration resultConfig,
              final Logger log) throws Exception {
            // Fetched first, because registerActions adds every action to this registry and would
            // fail on null.
            this.resources = ResourceManager.getRegistry(ResourcePath.RESULT_EDITOR, false);
            this.commandHandler = commandHandler;
            this.resultConfig = resultConfig;
            this.log = log;
            // An ActionBagException from registration propagates out of the constructor.
            registerActions();
            // Set after registration, and read later by loadTextModules to choose the module
            // dialog.
            setTextModuleType(new ResultEditorType("RESULT_EDITOR_TYPE_STANDARD"));
      }

      //---------------------------------------------------------------------
      //Document
      //---------------------------------------------------------------------
      public StyledDocument getDocument() {
            return document;
      }

      public void setDocument(StyledDocument document) {
            this.document = document;
      }

      /**
       * Afterwards the guarded actions do nothing and setFontSizeModifier only stores its value.
       * The registered actions stay in the registry.
       */
      public void detachHandler() {
            commandHandler = null;
      }

      // ---------------------------------------------------------------------
      // Text Module Access
      // ---------------------------------------------------------------------
      public List getTextModules() {
            // Created on first access so callers never receive null.
            if (textModules == null) {
                  textModules = new ArrayList();
            }
            return textModules;
      }

      // ---------------------------------------------------------------------
      // Internals
      // ---------------------------------------------------------------------
      void registerActions() throws ActionBagException {
            String MENUS[] = new String[] { MENU_RESULT, MENU_INSERT,
                  MENU_FORMAT, MENU_TEXTMODULE, MENU_EDIT };
            for (int i = 0; i < MENUS.length; i++) {
                  // The empty anonymous subclass gives each menu entry only its name.
                  resources.addAction(new BaseAction(MENUS[i]) {
                  });
            }

            // CMD_PRINT:
            resources.addAction(new BaseAction(CMD_PRINT) {
                  @Override
                  public void actionPerformed(ActionEvent ev) {
                        // A BadLocationException from printing is logged, not propagated to the
                        // Swing caller.
                        try {
                              if (commandHandler == null) return;
                              commandHandler.print(ev);
                        }
                        catch (BadLocationException e) {
                              log.error(e, e);
                        }
                  }
            });

            // CMD_CUT
            resources.addAction(new BaseAction(CMD_CUT) {
                  @Override
                  public void actionPerformed(ActionEvent ev) {
                        if (commandHandler == null) return;
                        commandHandler.cut(ev);
                  }
            });
            // CMD_COPY
            resources.addAction(new BaseAction(CMD_COPY) {
                  @Override
                  public void actionPerformed(ActionEvent ev) {
                        if (commandHandler == null) return;
                        commandHandler.copy(ev);
                  }
            });
            // CMD_PASTE
            resources.addAction(new BaseAction(CMD_PASTE) {
                  @Override
                  public void actionPerformed(ActionEvent ev) {
                        if (commandHandler == null) return;
                        commandHandler.paste(ev);
                  }
            });

            // CMD_LEFT
            resources.addAction(new BaseAction(CMD_LEFT) {
                  @Override
                  public void actionPerformed(ActionEvent ev) {
                        if (commandHandler == null) return;
                        commandHandler.alignLeft(ev);
                  }
            });
            // CMD_CENTERED
            resources.addAction(new BaseAction(CMD_CENTERED) {
                  @Override
                  public void actionPerformed(ActionEvent ev) {
                        if (commandHandler == null) return;
                        commandHandler.alignCenter(ev);
                  }
            });
            // Aligns right; guarded like the other alignment commands.
            resources.addAction(new BaseAction(CMD_RIGHT) {
                  @Override
                  public void actionPerformed(ActionEvent ev) {
                        if (commandHandler == null) return;
                        commandHandler.alignRight(ev);
                  }
            });

            // CMD_SAVE:
            resources.addAction(new BaseAction(CMD_SAVE) {
                  @Override
                  public void actionPerformed(ActionEvent ev) {

                        // Save does not check the handler. The event is dispatched with the
                        // handler as its source, even when that is null.
                        final ResultEvent resultEvent = StudyManagerEvents.createSaveEvent();
                        resultEvent.setSource(commandHandler);
                        EventRegistry.dispatch(resultEvent);
                  }
            });

            // CMD_UNDO:
            resources.addAction(new BaseAction(CMD_UNDO) {
                  @Override
                  public void actionPerformed(ActionEvent ev) {
                        if (commandHandler == null) return;
                        commandHandler.undo(ev);
                  }
            });
            // CMD_REDO:
            resources.addAction(new BaseAction(CMD_REDO) {
                  @Override
                  public void actionPerformed(ActionEvent ev) {
                        if (commandHandler == null) return;
                        commandHandler.redo(ev);
                  }
            });

            // CMD_SELECTALL:
            resources.addAction(new BaseAction(CMD_SELECTALL) {
                  @Override
                  public void actionPerformed(ActionEvent ev) {
                        if (commandHandler == null) return;
                        commandHandler.selectAll(ev);
                  }
            });

            // CMD_BOLD ( fett)
            resources.addAction(new BaseAction(CMD_BOLD) {
                  @Override
                  public void actionPerformed(ActionEvent ev) {
                        if (commandHandler == null) return;
                        commandHandler.bold(ev);
                  }
            });

            // CMD_ITALIC ( kursiv)
            resources.addAction(new BaseAction(CMD_ITALIC) {
                  @Override
                  public void actionPerformed(ActionEvent ev) {
                        if (commandHandler == null) return;
                        commandHandler.italic(ev);
                  }
            });

            // CMD_UNDERLINED ( underlined)
            resources.addAction(new BaseAction(CMD_UNDERLINED) {
                  @Override
                  public void actionPerformed(ActionEvent ev) {
                        if (commandHandler == null) return;
                        commandHandler.underline(ev);
                  }
            });

            // CMD_PATIENTNAME ( Patientenname einfuegen)
            resources.addAction(new BaseAction(CMD_PATIENTNAME) {
                  @Override
                  public void actionPerformed(ActionEvent ev) {
                        if (commandHandler == null) return;
                        commandHandler.insertPatientName();
                  }
            });

            // CMD_PATIENTBRITHDATE ( Patientengeburtsdatum einfuegen)
            resources.addAction(new BaseAction(CMD_PATIENTBRITHDATE) {
                  @Override
                  public void actionPerformed(ActionEvent ev) {
                        if (commandHandler == null) return;
                        commandHandler.insertBirthDate();
                  }
            });

            // CMD_STUDYDESCRIPTION ( Studienbeschreibung einfuegen)
            resources.addAction(new BaseAction(CMD_STUDYDESCRIPTION) {
                  @Override
                  public void actionPerformed(ActionEvent ev) {
                        if (commandHandler == null) return;
                        commandHandler.insertStudyDescription();
                  }
            });

            // CMD_CURRENTDATE ( aktuelles Datum einfuegen)
            resources.addAction(new BaseAction(CMD_CURRENTDATE) {
                  @Override
                  public void actionPerformed(ActionEvent ev) {
                        if (commandHandler == null) return;
                        commandHandler.insertCurrentDate();
                  }
            });

            // CMD_TEXTMODULE_SAVE:
            resources.addAction(new BaseAction(CMD_TEXTMODULE_SAVE) {
                  @Override
                  public void actionPerformed(ActionEvent ev) {
                        if (commandHandler == null) return;
                        commandHandler.saveTextModule(ev);
                  }
            });
            // CMD_TEXTMODULE_MANAGE:
            resources.addAction(new BaseAction(CMD_TEXTMODULE_MANAGE) {
                  @Override
                  public void actionPerformed(ActionEvent ev) {
                        if (commandHandler == null) return;
                        commandHandler.manageTextModules(ev);
                  }
            });
            // CMD_TEXTMODULE_UPDATE:
            resources.addAction(new BaseAction(CMD_TEXTMODULE_UPDATE) {
                  @Override
                  public void actionPerformed(ActionEvent ev) {
                        if (commandHandler == null) return;
                        commandHandler.updateTextModule(ev);
                  }
            });
            // CMD_FONTSIZECHANGED:
            resources.addAction(new BaseAction(CMD_FONTSIZECHANGED) {
                  @Override
                  public void actionPerformed(ActionEvent ev) {
                        // The combo-box text is parsed as a decimal integer. For example, "12"
                        // applies size 12, while "12pt" throws NumberFormatException, which is
                        // logged as a warning, and nothing changes. Only NumberFormatException is
                        // caught here.
                        try {
                              // nicht-numerische Eingaben werden nur protokolliert
                              JComboBox sizeChoice = (JComboBox) ev.getSource();
                              int newFontSize = Integer.parseInt(
                                      (String) sizeChoice.getSelectedItem(),
                                      10);
                              // The handler check comes after parsing, so bad input is still
                              // logged when no handler is attached.
                              if (commandHandler == null) return;
                              commandHandler.changeFontSize(newFontSize);
                        } catch (NumberFormatException e) {
                              log.warn("Wrong input", e);
                        }
                  }
            });
            // CMD_FONTNAMECHANGED:
            resources.addAction(new BaseAction(CMD_FONTNAMECHANGED) {
                  @Override
                  public void actionPerformed(ActionEvent ev) {
                        // The selected name is passed on unchanged. JComboBox returns null when
                        // nothing is selected.
                        JComboBox fontnameChoice = (JComboBox) ev.getSource();
                        String newFontname = (String) fontnameChoice.getSelectedItem();
                        if (commandHandler == null) return;
                        commandHandler.changeFontName(newFontname);
                  }
            });
      }

      /**
       * Clears the shared list before loading, so if the factory's load throws, the list is left
       * empty. The current key, type, search and category are read at the moment of the call, and
       * useCache is passed through to load.
       */
      protected void loadTextModules(boolean useCache) {
            textModules = getTextModules();
            textModules.clear();
            List savedTextModules = TextModuleDialogFactory.create(textModuleKey, getTextModuleType())
                  .load(getTextModuleSearch(), getTextModuleCategory(), useCache);

            textModules.addAll(savedTextModules);
      }

      public int getFontSizeModifier() {
            return fontSizeModifier;
      }

      /**
       * The value is always stored first, so getFontSizeModifier reports it even when it is not
       * applied yet.
       */
      public void setFontSizeModifier(int fontSizeModifier) {
            this.fontSizeModifier = fontSizeModifier;
            if (document == null) {
                  // nicht angemeldet
                  return;
            }
            if (commandHandler == null) {
                  // keine Commands registriert
                  return;
            }

            // Applied only when both a document and a handler are present, as the two guards above
            // ensure.
            commandHandler.applyFontSizeModifier(fontSizeModifier);
      }

      public String getTextModuleKey() {
            return textModuleKey;
      }

      /**
       * This key, the category and the search string are read only by the next loadTextModules
       * call. Setting them does not reload the list.
       */
      public void setTextModuleKey(String textModuleKey) {
            this.textModuleKey = textModuleKey;
      }

      public String getTextModuleCategory() {
            return textModuleCategory;
      }

      public void setTextModuleCategory(String textModuleCategory) {
            this.textModuleCategory = textModuleCategory;
      }

      public String getFontName() {
            return fontName;
      }

      public void setFontName(String fontName) {
            this.fontName = fontName;
      }

      public String getTextModuleSearch() {
            return textModuleSearch;
      }

      public void setTextModuleSearch(String textModuleSearch) {
            this.textModuleSearch = textModuleSearch;
      }

      public ResultConfiguration getResultConfig() {
            return resultConfig;
      }

      public void setResultConfig(ResultConfiguration resultConfig) {
            this.resultConfig = resultConfig;
      }

      public ResultEditorType getTextModuleType() {
            return textModuleType;
      }

      public void setTextModuleType(ResultEditorType textModuleType) {
            this.textModuleType = textModuleType;
      }

      public ResourceActionRegistry getResources() {
            return resources;
      }

      /**
       * Replacing the registry does not move the actions that registerActions already added to the
       * previous one.
       */
      public void setResources(ResourceActionRegistry resources) {
            this.resources = resources;
      }
}
