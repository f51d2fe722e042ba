/*
 * Contract for one viewer session: opening or reconnecting to a document over a PureWeb WebClient,
 * saving state, destroying the session, and adjusting layout, presets, zoom, opacity and view
 * mode. Most listener types come in add/remove pairs; addSliceListener, addLayoutListener,
 * addImageListener's partner aside, addRefreshListener and addModeListener have no remove method,
 * and the generic state methods pair a StateKey or a type and name with a callback. The connection
 * methods declare ViewerDestroyedException among their checked exceptions.
 */
package com.fenvonor.integration;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.auth.AuthenticationException;

import com.app.tasks.TaskManager;
import com.fenvonor.integration.vessel.PatientTag;

import pureweb.client.ApplicationState;
import pureweb.client.Framework;
import pureweb.client.WebClient;

public interface ViewerApi {
	/**
	 * Only two modes, read with getViewMode and written with setViewMode.
	 */
	enum ViewMode {
		Normal, Reduced
	}

	Framework getFramework();

	/**
	 * Declares both checked I/O and URI errors and the PureWeb connection and authentication
	 * failures, so a caller must handle all five.
	 */
	void loadDocument(String string) throws IOException, URISyntaxException, AuthenticationException,
			WebClient.ConnectionException, ViewerDestroyedException;

	void openWithAuth(String string, String userName, String password) throws IOException, URISyntaxException,
			AuthenticationException, WebClient.ConnectionException, ViewerDestroyedException;

	void reconnect() throws IOException, URISyntaxException, AuthenticationException, WebClient.ConnectionException,
			ViewerDestroyedException;

	void saveState() throws IOException;

	/**
	 * The connection methods above declare ViewerDestroyedException, which callers must handle
	 * around calls after a session ends.
	 */
	void destroy();

	TaskManager getRenderState();

	void setVesselIds(List<String> selectedVessels);

	void refresh();

	void setLayoutName(String layoutName);

	void setPresetKey(String cacheKey, String transparencyPresetKey, String presetKey);

	String getSessionId();

	void resetView();

	/**
	 * Takes a raw HashMap, so key and value types are not checked by the compiler.
	 */
	void setProperties(HashMap properties);;

	String getViewerId();

	void setLocale(Locale locale);

	ApplicationState getApplicationState();

	List<AbstractImageView> getVessels();

	AbstractImageView getVessel(String vesselId);

	void setAnnotationLabels(HashMap<PatientTag, String> globalLabels);

	void addViewListener(XmlNodeListener listener);

	void removeViewListener(XmlNodeListener listener);

	void addStateListener(EnabledListener listener);

	void removeStateListener(EnabledListener listener);

	void addMeasurementListener(SessionStateCallback measurementWatcher);

	void removeMeasurementListener(SessionStateCallback measurementWatcher);

	void addPresetListener(CompletionListener presetWatcher);

	void removePresetListener(CompletionListener presetWatcher);

	void addReportListener(ViewerParameterSink reportWatcher);

	void removeReportListener(ViewerParameterSink reportWatcher);

	<T> void registerStateHandler(Class<T> keyClass, String name, EventCallback<T> watcher);

	<T> void bindState(StateKey<T> key, EventCallback<T> watcher);

	<T> void addPropertyListener(StateKey<T> key, PropertyChangeListener listener);

	/**
	 * Unlike most listeners here, this and the next two add methods have no remove counterpart in
	 * this interface.
	 */
	void addSliceListener(ErrorListener sliceWatcher);

	void addLayoutListener(BooleanCallback layoutWatcher);

	void addImageListener(FrameListener imageWatcher);

	void addRefreshListener(Refreshable refreshWatcher);

	void removeImageListener(FrameListener imageWatcher);

	void addModeListener(BytesCallback modeWatcher);

	int getPresetIndex();

	void setThumbnail(byte[] thumbnail);

	boolean isReady();

	void setInteractive(boolean interactive);

	void addCenterlineListener(FlagListener centerlinesWatcher);

	void removeCenterlineListener(FlagListener centerlinesWatcher);

	ViewMode getViewMode();

	void setViewMode(ViewMode viewMode);

	void addThickSlabListener(ResultListener thickSlabWatcher);

	void removeThickSlabListener(ResultListener thickSlabWatcher);

	double getZoom();

	/**
	 * IllegalArgumentException is unchecked, so this clause informs callers but does not force
	 * them to catch it; setOpacity declares it the same way.
	 */
	void setZoom(double value) throws IllegalArgumentException;

	void addStatusListener(ScalarChangeListener statusWatcher);

	void removeStatusListener(ScalarChangeListener statusWatcher);

	double getOpacity();

	void setOpacity(double value) throws IllegalArgumentException;

	void addInteractionListener(ScalarListener ccWatcher);

	void removeInteractionListener(ScalarListener ccWatcher);

}
