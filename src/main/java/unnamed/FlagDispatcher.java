package unnamed;

/**
 * Dispatcher for scene-level events on element handles, group handles
 * and object elements.
 */
public interface FlagDispatcher {

    /**
     * Dispatches a scene event.
     *
     * @param target      the notification target object
     * @param code        bit mask of the kinds of targets handled
     * @param subCode     the action to perform
     * @param context     a start anchor
     * @param data        placement data
     * @param flag        boolean flag for the action
     * @param renderable  an extent
     * @param extra       an end anchor
     */
    void dispatchFlags(
        Object target,
        int code,
        int subCode,
        Projector context,
        ClipRegion data,
        boolean flag,
        GroupBase renderable,
        Projector extra
    );
}
