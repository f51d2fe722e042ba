/*
 * Connects named properties in a PureWeb client's XML state to Java callbacks, creating one
 * StateBinding per property name and reusing it for later binds. Each bind adds a handler. On a
 * property-changed event, the handler reads the current value converted to the requested type and
 * compares it with the value that handler last saw. It then passes the old and new values to an
 * EventCallback or to a PropertyChangeListener, using the constructor's source object as the event
 * source. Each handler tracks its own last value, so two bindings on one property keep separate
 * histories.
 */
package com.fenvonor.integration;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import pureweb.client.Framework;
import pureweb.client.PropertyChangedEventArgs;
import pureweb.client.StateBinding;
import pureweb.event.EventHandler;
import pureweb.xml.XmlStateManager;

public class StateBinder {
    private XmlStateManager stateManager;
    private Map<String, StateBinding> bindings;
    private Framework framework;
    private Object source;

    public StateBinder(Framework framework, Object source) {
        this.framework = framework;
        this.source = source;
        // Fetched once at construction; every handler reads values through this state manager.
        this.stateManager = framework.getState().getStateManager();
        this.bindings = new HashMap();
    }

    /**
     * Binding the same property again adds another handler to the same StateBinding; handlers are
     * never removed here.
     */
    public <T> void bind(Class<T> type, String property, EventCallback<T> callback) {
        this.getBinding(property).addPropertyChangedEventHandler(new CallbackBindingHandler(type, property, callback));
    }

    public <T> void bind(Class<T> type, String property, PropertyChangeListener listener) {
        this.getBinding(property).addPropertyChangedEventHandler(new PropertyChangeBindingHandler(type, property, listener));
    }

    /**
     * Creates a binding on first use and caches it, so each property name has at most one
     * StateBinding per binder.
     */
    private StateBinding getBinding(String property) {
        StateBinding binding = this.bindings.get(property);
        if (binding == null) {
            binding = new StateBinding(property, this.framework);
            this.bindings.put(property, binding);
        }

        return binding;
    }

    private class PropertyChangeBindingHandler<T> extends BindingHandler<T> {
        private PropertyChangeListener listener;

        public PropertyChangeBindingHandler(Class<T> type, String property, PropertyChangeListener listener) {
            super(type, property);
            this.listener = listener;
        }

        @Override
        protected void onValueChanged(T newValue) {
            // The old value is the last one this handler saw, which is null before its first
            // event.
            PropertyChangeEvent event = new PropertyChangeEvent(StateBinder.this.source, this.propertyName, this.lastValue, newValue);
            this.listener.propertyChange(event);
        }
    }

    private class CallbackBindingHandler<T> extends BindingHandler<T> {
        protected EventCallback<T> callback;

        public CallbackBindingHandler(Class<T> type, String property, EventCallback<T> callback) {
            super(type, property);
            this.callback = callback;
        }

        @Override
        protected void onValueChanged(T newValue) {
            // Carries the binder's source, the property name, the previous value and the new
            // value.
            ValueEvent valueEvent = new ValueEvent(StateBinder.this.source, this.propertyName, this.lastValue, newValue);
            this.callback.accept(valueEvent);
        }
    }

    public abstract class BindingHandler<T> implements EventHandler<PropertyChangedEventArgs> {
        protected T lastValue;
        protected Class<T> valueType;
        protected String propertyName;

        public BindingHandler(Class<T> type, String property) {
            this.propertyName = property;
            this.valueType = type;
        }

        @Override
        public void invoke(Object sender, PropertyChangedEventArgs e) {
            Object newValue = StateBinder.this.stateManager.getValueAs(this.valueType, this.propertyName);
            // Null on either side counts as a change, so the first event and a null-to-null update
            // always notify; otherwise equals decides. Example: a value of 5 followed by 5 is
            // skipped.
            boolean valueChanged = newValue == null || this.lastValue == null || !newValue.equals(this.lastValue);
            if (valueChanged) {
                this.onValueChanged((T) newValue);
            }

            // Updated after the callback, so the event already delivered holds the previous value;
            // this also runs when no change was reported.
            this.lastValue = (T) newValue;
        }

        protected abstract void onValueChanged(T value);
    }
}
