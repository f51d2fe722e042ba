package com.fenvonor.dicomTk.imaging.pixel;

/**
 * Base class for pixel data implementations, holds common and interface methods. Provides methods for
 * data retrieval and storage which interact with PixelDataProvider.
 */
abstract class AbstractPixelData implements PixelData {

    /**
     * Provider which gives access to underlaying resources, null if none is set.
     * In general it is preferred to use the provider instead of getting/setting (or initializing)
     * pixel data directly.
     */
    protected PixelDataProvider pixelDataProvider = null;

    /**
     * {@inheritDoc}
     */
    public boolean isDynamicContent() {
        // Always false for this base, so retrieved data stays in the instance and callers may
        // fetch it once and reuse it.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public void releaseDynamicData() {
        // Nothing to do, content is not dynamic
    }

    /**
     * {@inheritDoc}
     */
    public void setPixelDataProvider(final PixelDataProvider provider) {
        // Only the reference is kept; nothing is loaded or stored until retrieveData or storeData
        // runs in a subclass.
        this.pixelDataProvider = provider;
    }

    /**
     * {@inheritDoc}
     */
    public PixelDataProvider getPixelDataProvider() {
        // Null when no provider was set.
        return pixelDataProvider;
    }

    /**
     * Retrieves data using provider, if available.
     * This will load the data using the provider if no data was provided/loaded previously and a
     * provider is given. If the provider itself does not return data (e.g. in case of a caching
     * provider implementation), that means the data could not be retrieved, there will be no load.
     * After the call, data is either loaded previously or retrieved using the provider or it is
     * not available (e.g. because the provider inhibits returning data).
     */
    protected abstract void retrieveData();

    /**
     * Stores data using provider, if available.
     * This will store data into provider (e.g. to update a caching provider). Has no effect if no
     * provider is given.
     */
    protected abstract void storeData();

}
