package unnamed;

/**
 * Hands the application settings to the sinks attached to it (StatefulPanel).
 */
public interface Controller {
    void attach(SettingsSink sink);

    void detach(SettingsSink sink);
}
