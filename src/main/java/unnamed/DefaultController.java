package unnamed;

import java.util.Vector;

/**
 * The Controller ObjectFactory creates: it keeps the attached settings sinks.
 */
public class DefaultController implements Controller {
    private final Vector sinks = new Vector();

    public void attach(SettingsSink sink) {
        // Attaching a sink twice keeps one entry, so one detach removes it.
        if (!sinks.contains(sink)) {
            sinks.addElement(sink);
        }
    }

    public void detach(SettingsSink sink) {
        sinks.removeElement(sink);
    }
}
