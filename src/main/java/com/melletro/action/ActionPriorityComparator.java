package com.melletro.action;

import java.util.Comparator;

public final class ActionPriorityComparator implements Comparator {

    @Override
    final public int compare(Object object1, Object object2) {
        /**
         * In order to use the priority systems, you need to return the following
         * results from this comparator.
         */
        final int OBJECT1_IS_GREATER = 1;
        final int OBJECTS_ARE_EQUAL = 0;
        final int OBJECT2_IS_GREATER = -1;

        // Both arguments must be queue entries; anything else throws ClassCastException.
        Action action1 = ((ActionExecutor.QueuedAction)object1).action;
        Action action2 = ((ActionExecutor.QueuedAction)object2).action;

        // Ascending by priority: the queue polls the least element first, so lower values run
        // first. Equal priorities run in the order they were scheduled.
        if (action1.getPriority() == action2.getPriority()) {
            return Long.compare(((ActionExecutor.QueuedAction)object1).sequence, ((ActionExecutor.QueuedAction)object2).sequence);
            }
        else if (action1.getPriority() < action2.getPriority()) {
            return OBJECT2_IS_GREATER;
            }
        else if (action1.getPriority() > action2.getPriority()) {
            return OBJECT1_IS_GREATER;
            }

        return 0;
    }
}
