/*
 * Keeps reports keyed by study UID and a list of registered display models, and relays result
 * events between those models. The constructor registers a listener in the StudyManager event
 * group. RESULT events go to propagateResult, which asks every other registered model that shows
 * the same study to fire its own change event. perform unregisters the listener, and the add,
 * remove and relay code all synchronize on this manager.
 */
package com.fenvonor.jiveX.tools.result;

import com.fenvonor.jiveX.general.data.JiveXResult;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.events.messages.ResultEvent;
import com.fenvonor.jiveX.tools.result.displaymodel.ResultDisplayModel;
import com.fenvonor.tools.lang.Action2;

import java.beans.PropertyChangeEvent;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Diese Klasse dient der Verwaltung der Reports und ihrer Anzeigemodelle.
 */
public class ResultManager implements Action2 {
      /** Reports, abgelegt unter ihrer StudyInstanceUID */
      private final Map<String, JiveXResult> resultsByKey;

      /** Registrierte <code>ResultDisplayModel</code>s, die ueber Aenderungen benachrichtigt werden */
      private final List<ResultDisplayModel> displayModels = new Vector<ResultDisplayModel>();
      /**
       * Kept as a field so that perform can unregister the very instance that was registered.
       */
      private NamedPropertyListener eventListener;

      public ResultManager() {
            resultsByKey = new Hashtable<String, JiveXResult>();
            eventListener = new NamedPropertyListener() {
                  @Override
                  public void propertyChange(final PropertyChangeEvent evt) {
                        // Events of other classes, and result events of any type other than
                        // RESULT, are ignored.
                        if (evt instanceof ResultEvent) {
                              final ResultEvent rv = (ResultEvent) evt;
                              final ResultEvent.ResultEventType icons = rv.getType();

                              switch (icons) {
                              case RESULT:
                                    propagateResult(rv);
                                    break;
                              default:
                                    break;
                              }
                        }
                  }

                  @Override
                  public String getName() {
                        return "ResultManager";
                  }
            };

            EventRegistry.register(RVEventGroup.StudyManager, eventListener);

      }

      /**
       * Skips both the sending and the source model, along with any model or sending model whose
       * result is null. Models are matched by equal StudyInstanceUID. For example, with models A,
       * B and C on study X and D on study Y, if B sends then A and C fire while D is left alone.
       */
      private void propagateResult(final ResultEvent resultEvent) {
            // dispatch update to other views:
            final ResultDisplayModel sourceModel = resultEvent.getSourceModel();
            final ResultDisplayModel sendingModel = resultEvent.getSendingModel();

            // Without a sending model there is no study to match against, so nothing is relayed.
            if(sendingModel!=null) { // wird fuer setText(String text) nicht gesetzt
                  // Holding the manager's lock keeps addDisplayModel and removeDisplayModel from
                  // changing the list while it is iterated.
                  synchronized(this) {
                        for (final Iterator<ResultDisplayModel> it = displayModels.iterator(); it.hasNext();) {
                              final ResultDisplayModel model = it.next();
                              if (model != sendingModel && model != sourceModel) {
                                    if (model.getResult() != null && sendingModel.getResult() != null) {
                                          if (model.getResult().getStudyInstanceUID().equals(
                                                sendingModel.getResult().getStudyInstanceUID())) {
                                                model.fireChangeEvent(sendingModel);
                                          }
                                    }
                              }
                        }
                  }
            }
      }

      /**
       * A null key or null result is ignored silently, which avoids Hashtable's
       * NullPointerException. An existing entry for the same UID is replaced.
       */
      public void putResult(final String studyInstanceUID, final JiveXResult result) {
            if ((result != null) && (studyInstanceUID != null)) {
                  resultsByKey.put(studyInstanceUID, result);
            }
      }

      /**
       * A null UID returns null instead of letting Hashtable.get throw.
       */
      public JiveXResult getResult(final String studyInstanceUID) {
            if (studyInstanceUID != null) {
                  return resultsByKey.get(studyInstanceUID);
            } else {
                  return null;
            }
      }

      public synchronized void addDisplayModel(final ResultDisplayModel displayModel) {
            displayModels.add(displayModel);
      }

      public synchronized void removeDisplayModel(final ResultDisplayModel displayModel) {
            displayModels.remove(displayModel);
      }

      /**
       * Meldet den Event-Listener dieses Managers wieder ab.
       */
      @Override
      public void perform() {
            // After this no RESULT events are relayed. Stored results and registered models are
            // kept.
            EventRegistry.unregister(RVEventGroup.StudyManager, eventListener);
      }
}
