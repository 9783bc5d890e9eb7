package unnamed;

/**
 * Base panel with controller-based component lifecycle.
 * <p>
 * Manages a single component registered with a shared {@link Controller}.
 * <p>
 * Subclasses implement {@link #createComponent()} to provide the component
 * and {@link #refresh()} for value synchronization.
 */
public abstract class StatefulPanel extends java.awt.Panel {

    /** The controller the component is registered with. */
    public Controller controller;

    /** Whether this panel is enabled. */
    public boolean enabled;

    /** Currently attached component (may be null). */
    private SettingsSink currentComponent;

    /** Whether EventQueue.invokeLater could be used. */
    private static boolean eventQueueSafe = false;

    static {
        try {
            java.awt.EventQueue.invokeLater(new Runnable() {
                public void run() {
                    StatefulPanel.setEventQueueSafe(true);
                }
            });
            eventQueueSafe = true;
        } catch (java.lang.Throwable t) {
            eventQueueSafe = false;
        }
    }

    /**
     * Sets the flag returned by {@link #isEventQueueSafe()}.
     *
     * @param safe the safety flag
     */
    public static void setEventQueueSafe(boolean safe) {
        eventQueueSafe = safe;
    }

    /**
     * Creates the component via {@link #createComponent()} and registers
     * it with the bound controller.
     */
    public final void attachComponent() {
        currentComponent = createComponent();
        controller.attach(currentComponent);
    }

    /**
     * Detaches the component from the controller and calls
     * {@link #onDetach()} for cleanup.
     */
    public final void detachComponent() {
        // Detaches the component last created; onDetach runs after the controller has let it go.
        controller.detach(currentComponent);
        onDetach();
    }

    /**
     * Binds this panel to a controller and sets its enabled state.
     *
     * @param controller the shared controller
     * @param enabled    whether initially enabled
     */
    public void attach(Controller controller, boolean enabled) {
        this.controller = controller;
        this.enabled = enabled;
    }

    /**
     * Creates the component for this panel.
     *
     * @return the SettingsSink component
     */
    public abstract SettingsSink createComponent();

    /**
     * Called after detaching a component.
     * Subclasses can clean up resources here.
     */
    public void onDetach() {
        // default no-op
    }

    /**
     * Updates the component state.
     */
    public abstract void refresh();

    /**
     * Sets the enabled state, refreshing the panel.
     *
     * @param enabled the new enabled state
     * @return previous enabled state
     */
    public final boolean setEnabledFlag(boolean enabled) {
        boolean old = this.enabled;
        this.enabled = enabled;
        refresh();
        return old;
    }

    /**
     * Returns whether EventQueue.invokeLater is available.
     */
    public final boolean isEventQueueSafe() {
        return eventQueueSafe;
    }
}
