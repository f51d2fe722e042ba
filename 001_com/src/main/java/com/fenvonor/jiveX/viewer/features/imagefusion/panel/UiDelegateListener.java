/*
 * Watches "UI" property changes on bound combo boxes and sliders, and when a delegate is replaced,
 * hands the previous delegate to a callback. Each binding stores the default delegate's class and
 * a custom delegate class. The callback runs only when the old delegate's class name contains the
 * default's simple name and the new one's contains the custom's. This listener must be added to
 * each component separately, since binding alone does not register it.
 */
package com.fenvonor.jiveX.viewer.features.imagefusion.panel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.JComboBox;
import javax.swing.JSlider;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.SliderUI;

class UiDelegateListener implements PropertyChangeListener {
    private Map<Object, UiBinding> bindings = new LinkedHashMap<>();

    void bindComboBox(JComboBox component,
                      ComboBoxUI defaultUI,
                      Class customUIClass,
                      Consumer<ComboBoxUI> callback)
    {
        // Bindings are keyed by component, so binding the same component again replaces its
        // earlier entry.
        bindings.put(component, new UiBinding<>(defaultUI.getClass(), customUIClass, callback));
    }

    void bindSlider(JSlider component,
                    SliderUI defaultUI,
                    Class customUIClass,
                    Consumer<SliderUI> callback)
    {
        bindings.put(component, new UiBinding<>(defaultUI.getClass(), customUIClass, callback));
    }

    void clearBindings() {
        bindings.clear();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // JComponent fires "UI" from setUI with the old and new delegates; every other property is
        // ignored.
        if ("UI".equals(evt.getPropertyName())) {
            UiBinding binding = bindings.get(evt.getSource());

            if (binding != null) {
                ComponentUI oldUI = (ComponentUI) evt.getOldValue();
                ComponentUI newUI = (ComponentUI) evt.getNewValue();

                if (matches(binding, oldUI, newUI)) {
                    // The callback receives the outgoing delegate, not the new one.
                    binding.consumer.accept(oldUI);
                }
            }
        }
    }

    private boolean matches(UiBinding binding, ComponentUI oldUI, ComponentUI newUI) {
        return isUiClassOf(binding.uiClass, oldUI) && isUiClassOf(binding.componentClass, newUI);
    }

    private boolean isUiClassOf(Class clz, ComponentUI component) {
        // Matching is a substring test on the full class name:
        // javax.swing.plaf.basic.BasicSliderUI matches the simple name BasicSliderUI, and so would
        // any class whose name contains it.
        return component.getClass().getName().contains(clz.getSimpleName());
    }

    private final class UiBinding<T> {
        private Class componentClass;
        private Class uiClass;
        private Consumer<T> consumer;

        private UiBinding(Class oldUiClass, Class componentUiClass, Consumer<T> uiConsumer) {
            uiClass = oldUiClass;
            componentClass = componentUiClass;
            consumer = uiConsumer;
        }
    }
}
