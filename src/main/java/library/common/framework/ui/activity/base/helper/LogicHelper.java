/*
 * Records each logic passed through findLogic and returns it cast to the caller's type, so that
 * unregisterAll can later unregister every recorded logic. Null entries are skipped.
 */
package library.common.framework.ui.activity.base.helper;

import java.util.ArrayList;
import java.util.List;

import library.common.framework.logic.EventLogic;

public class LogicHelper {
    private List<EventLogic> logics = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public <T extends EventLogic> T findLogic(EventLogic logic) {
        // Duplicates are kept, so a logic added twice is unregistered twice.
        logics.add(logic);
        return (T) logic;
    }

    public void unregister(EventLogic... eventLogics) {
        for (EventLogic eventLogic : eventLogics) {
            if (eventLogic != null)
                eventLogic.unregister();
        }
    }

    public void unregisterAll() {
        for (EventLogic logic : logics) {
            unregister(logic);
        }
    }
}
