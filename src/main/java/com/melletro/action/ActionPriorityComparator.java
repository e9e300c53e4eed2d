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

        // Both arguments must be Action; anything else throws ClassCastException.
        Action action1 = (Action)object1;
        Action action2 = (Action)object2;

        // Ascending by priority: the queue polls the least element first, so lower values run
        // first. Equal priorities get no fixed order.
        if (action1.getPriority() == action2.getPriority()) {
            return OBJECTS_ARE_EQUAL;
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
