/*
 * Runs on the main looper and receives the executor's messages: codes 0 to 3 and 5 repeat the
 * worker's cancel, start, complete, fail and timeout notifications to UI-thread listeners, and
 * code 6 runs a UI-thread action's execute while the worker waits in waitForDelay.
 */
package com.melletro.action;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melletro.dialogs.AndroVidLog;

final class ActionHandler extends Handler {

    final ActionExecutor executor;

    ActionHandler(ActionExecutor actionExecutor, Looper looper) {
        super(looper);
        executor = actionExecutor;
    }

    @Override
    final public void handleMessage(Message msg) {

        int messageType = msg.arg1;
        Action theAction = (Action)msg.obj;

        switch (messageType)
        {
            case 0: // canceled
                executor.notifyExecutionCanceled(theAction, true);
                break;
            case 1: // started
                executor.notifyExecutionStarted(theAction, true);
                break;
            case 2: // completed
                executor.notifyExecutionCompleted(theAction, true);
                break;
            case 3: // failed
                executor.notifyExecutionFailed(theAction, true);
                break;
            // Posted with a null action, since the worker sends it when its poll returned nothing.
            case 5: // timeout
                executor.notifyTimeout(true);
                break;
            case 6: // run the action on the UI thread
                AndroVidLog.debug("ActionExecutor - Processaction in UI thread: " + theAction.getType());
                // Clearing the delay before uiExecutePending lets the worker's wait loop exit at
                // its next 20 ms step instead of counting down 200 ms.
                ActionExecutor.instance.lastExecuteResult = theAction.execute();
                if (theAction.requiresDelayReset())
                {
                    ActionExecutor.getInstance().clearDelay();
                }
                // From here the worker's wait counts down the delay.
                executor.uiExecutePending = false;
                break;
            default:
                break;
        }
    }
}
