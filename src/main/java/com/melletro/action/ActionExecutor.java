package com.melletro.action;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melletro.dialogs.AndroVidLog;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Vector;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs scheduled actions in priority order on a worker thread and notifies listeners
 * on the worker thread and on the UI thread.
 */
public final class ActionExecutor implements Runnable{
    /**
     * Created on the first getInstance call; the constructor also starts the worker thread.
     */
    protected  static ActionExecutor  instance = null;
    private Thread thread = null;
    private boolean stopRequested = false;

    /**
     * Holds the last execute() result while an action runs; run() resets it after every pass.
     */
    boolean  lastExecuteResult = false;
    private Vector executionListeners = null;
    private Vector executionListenersUi = null;
    private Vector timeoutListeners = null;
    private Vector timeoutListenersUi = null;
    private PriorityBlockingQueue actionQueue = null;
    private Queue pendingActions = null;
    private Handler handler = null;
    private int delayMillis = 0;
    /**
     * Counts scheduled actions; ActionPriorityComparator runs equal priorities in this order.
     */
    private final AtomicLong scheduledCount = new AtomicLong();
    /**
     * Set by setDelay and cleared by clearDelay or waitForDelay; bounds the worker's wait after
     * posting a UI-thread action.
     */
    private boolean delayPending = false;
    /**
     * True from posting a UI-thread action until ActionHandler has run its execute; the worker's
     * wait counts no time before then.
     */
    volatile boolean uiExecutePending = false;

    protected ActionExecutor() {
        this.pendingActions = new LinkedList();
        // 32 is only the initial capacity; the queue is unbounded and grows.
        this.actionQueue = new PriorityBlockingQueue(32, new ActionPriorityComparator() );
        this.executionListeners = new Vector();
        this.executionListenersUi = new Vector();
        this.timeoutListeners = new Vector();
        this.timeoutListenersUi = new Vector();
        // Bound to the main looper, so UI-side notifications run on the main thread whichever
        // thread created the executor.
        this.handler = new ActionHandler(this, Looper.getMainLooper());
        this.thread = new Thread(this);
        // Started last, once every field is set, since run() uses them at once.
        this.thread.start();
    }

    /**
     * Returns an instance for ActionExecutor. Note that the singleton pattern is used to
     * ensure that clients receive the same instance.
     *
     */
    public static ActionExecutor getInstance() {
        if (instance == null) {
            instance = new ActionExecutor();
        }
        return instance;
    }

    /**
     * True selects listeners called through the main-thread handler; false selects those called
     * directly on the worker thread.
     */
    private Vector selectExecutionListeners(final boolean onUiThread) {
        if (onUiThread) {
            return this.executionListenersUi;
        }

        return this.executionListeners;
    }

    /**
     * Codes: 0 canceled, 1 started, 2 completed, 3 failed, 5 timeout, 6 execute on the UI thread.
     * They must match ActionHandler.handleMessage.
     */
    private void sendMessage(int state, Action action) {
        Message msg = Message.obtain(handler);
        msg.arg1 = state;
        msg.obj = action;
        msg.sendToTarget();
    }

    /**
     * Synchronized like register and unregister, so another thread cannot change the list during
     * the loop.
     */
    synchronized void  notifyExecutionFailed(Action action, boolean receiveOnUiThread) {
        AndroVidLog.debug("AndroVid", "Actionexecutor::notifyExecutionFailed, " + action.getType());

        Vector listeners = (Vector)selectExecutionListeners(receiveOnUiThread).clone();
        for (int i=0; i < listeners.size(); i++) {
            ExecutionListener currentListener = (ExecutionListener)listeners.elementAt(i);
            currentListener.onExecutionFailed(action);
        }
    }

    private Vector selectTimeoutListeners(final boolean onUiThread) {
        if (onUiThread) {
            return this.timeoutListenersUi;
        }

        return this.timeoutListeners;
    }

    synchronized void notifyExecutionStarted(Action action, boolean receiveOnUiThread) {
        AndroVidLog.verbose("AndroVid", "Actionexecutor::notifyExecutionStarted, " + action.getType());

        Vector listeners = (Vector)selectExecutionListeners(receiveOnUiThread).clone();
        for (int i=0; i < listeners.size(); i++) {
            ExecutionListener currentListener = (ExecutionListener)listeners.elementAt(i);
            currentListener.onExecutionStarted();
        }
    }

    final synchronized void notifyExecutionCompleted(Action action, boolean receiveOnUiThread) {

        AndroVidLog.verbose("Actionexecutor::notifyExecutionCompleted, " + action.getType());

        Vector listeners = (Vector)selectExecutionListeners(receiveOnUiThread).clone();

        if (listeners.size() == 0) {
            AndroVidLog.verbose("Actionexecutor::notifyExecutionCompleted, NO LISTENER!");
        }

        for (int i=0; i < listeners.size(); i++) {
            ExecutionListener currentListener = (ExecutionListener)listeners.elementAt(i);
            currentListener.onExecutionCompleted(action);
        }
    }

    final synchronized void notifyTimeout(boolean receiveOnUiThread) {
        Vector listeners = (Vector)selectTimeoutListeners(receiveOnUiThread).clone();

        for (int i=0; i < listeners.size(); i++) {
            TimeoutListener currentListener = (TimeoutListener)listeners.elementAt(i);
            currentListener.onTimeout();
        }
    }

    /**
     * Sleeps in 20 ms steps until delayMillis passes or delayPending is cleared; steps taken while a
     * UI-thread execute is still pending do not count, so a 200 ms delay takes 10 steps after it.
     * An interrupt does not count as a step and does not end the wait.
     */
    private void waitForDelay() {
        if (this.delayPending == true) {
            int delayTime = 0;
            int delayIncrement = 20;

            while ((this.delayPending == true) && (delayTime < this.delayMillis)) {
                try {
                    Thread.sleep(delayIncrement);
                    if (!this.uiExecutePending) {
                        delayTime += delayIncrement;
                    }
                }
                catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            // Reset on both exits so the next action starts with no delay.
            this.delayPending = false;
            this.delayMillis = 0;
        }
    }

    final synchronized void notifyExecutionCanceled(Action action, boolean receiveOnUiThread) {
        AndroVidLog.debug("AndroVid", "Actionexecutor::notifyExecutionCanceled, " + action.getType());

        Vector listeners = (Vector)selectExecutionListeners(receiveOnUiThread).clone();
        for (int i=0; i < listeners.size(); i++) {
            ExecutionListener currentListener = (ExecutionListener)listeners.elementAt(i);
            currentListener.onExecutionCanceled(action);
        }
    }

    /**
     * Read by the next waitForDelay on the worker; a zero or negative delay means no sleep.
     */
    public final void setDelay(final int delay) {
        this.delayPending = true;
        this.delayMillis = delay;
    }

    /**
     * Never blocks, since the queue is unbounded; a null action throws at getType() before
     * reaching the queue.
     */
    public final void scheduleAction(final Action action) {
        AndroVidLog.verbose("ActionExecutor - scheduleAction: " + action.getType());
        this.actionQueue.put(new QueuedAction(action, this.scheduledCount.getAndIncrement()));
    }

    /**
     * Registers a new execution event listener.
     *
     * Parameters
     *
     *@param  listener  New event listener.
     *@return true, if the interface has been registered. false, if the interface
     *              has allready been registered.
     */
    public final synchronized boolean registerExecutionListener(final ExecutionListener listener) {
         boolean result = true;
         // Always the UI-thread list, so registered listeners are called through the main-thread
         // handler.
         Vector listeners = selectExecutionListeners(true);

         // check, if the interface is already contained in the list
         boolean contains = false;
         for (int i = 0; i < listeners.size(); i++ ) {
             // Duplicates are detected by identity, not equals().
             if (listeners.elementAt(i) == listener) {
                 contains = true;
                 break;
             }
         }

         if (contains == false) {
             selectExecutionListeners(true).add(listener);
         }
         else {
             // interface has allready been registered
             AndroVidLog.error("AndroVid", "ActionExecutor::registerExecutionEventListener, already registered!");
             result = false;
         }

         return result;
    }

    /**
     * Registers the timeout interface.
     *
     * Parameters
     *
     *@param  timeoutListener  New timeout listener.
     *@param  onUiThread     If true the listener will receive timeout messages on ui thread.
     *@return true, if the interface has been registered. false, if the interface
     *        has allready been registered.
     */
    public final synchronized boolean registerTimeoutListener(final TimeoutListener timeoutListener, boolean onUiThread) {
        boolean result = true;
        Vector listeners = selectTimeoutListeners(onUiThread);

        boolean contains = false;
        for (int i = 0; i < listeners.size(); i++ ) {
             if (listeners.elementAt(i) == timeoutListener) {
                 contains = true;
             break;
              }
         }

        if (contains == false) {
            selectTimeoutListeners(onUiThread).add(timeoutListener);
        }
        else {
            AndroVidLog.error("AndroVid", "ActionExecutor::registerTimeoutEventListener, already registered!");
            result = false;
        }

        return result;
    }

    /**
     * Clear the non-ui thread delay.
     *
     */
    public final void clearDelay() {
        this.delayPending = false;
        this.delayMillis = 0;
    }

    /**
     * Deregister execution listener.
     *
     *@param  listener  Event listener to be removed.
     */
    public final synchronized void unregisterExecutionListener(final ExecutionListener listener) {
        // The same UI-thread list that registration uses; a listener not in it is ignored.
        Vector listeners = selectExecutionListeners(true);

        // remove the given execution listener
        for (int i = 0; i < listeners.size(); i++ ) {
            if (listeners.elementAt(i) == listener) {
                listeners.remove(i);
                break;
            }
        }
    }

    /**
     * Deregister timeout listener.
     *
     *@param  listener   Event listener to be removed.
     *@param  onUiThread If true the listener will receive timeout messages on ui thread.
     */
    public final synchronized void unregisterTimeoutListener(final TimeoutListener listener, boolean onUiThread) {
        Vector listeners = selectTimeoutListeners(onUiThread);

        // remove the given timeout listener
        for (int i = 0; i < listeners.size(); i++ ) {
            if (listeners.elementAt(i) == listener) {
                listeners.remove(i);
                break;
            }
        }
    }

    /**
     * Removes all finished actions from the queue.
     */
    public final void removeFinishedActions() {
        // Only actions still queued are checked; the one executing was already polled. Actions
        // scheduled during the walk may be missed.
        Iterator iterator = this.actionQueue.iterator();
        while (iterator.hasNext()) {
            Action currentAction = ((QueuedAction)iterator.next()).action;
            if (currentAction.isFinished()) {
                iterator.remove();
            }
        }
    }

    final public void run() {
        AndroVidLog.info("MediaPlayerStateMachine: main  thread started.");

        while (this.stopRequested == false) {

            // The 50 ms poll doubles as the timeout tick: every empty poll notifies timeout
            // listeners on both threads.
            try {
                // wait for a certain timeout for the next action to arrive.
                // the "Action" instances are executed in priority order.
                QueuedAction queued = (QueuedAction)this.actionQueue.poll(50, TimeUnit.MILLISECONDS);
                Action action = queued == null ? null : queued.action;

                if (action != null) {

                    // Started is reported before execute, first on the worker thread and then
                    // posted to the main thread.
                    notifyExecutionStarted(action, false);
                    sendMessage(1, action);

                  /**
                   * execute the action, either on the UI thread or on this thread.
                   * The result is kept in "instance.lastExecuteResult" while the action runs.
                   */
                    if (action.runsOnUiThread()) {
                        // Execute runs later on the main thread; the worker waits for it, then up
                        // to 200 ms before reading the status, unless requiresDelayReset ends the
                        // wait early. Set before posting, so a longer delay set by execute wins.
                        setDelay(200);
                        this.uiExecutePending = true;
                        sendMessage(6, action);

                        AndroVidLog.verbose("ActionExecutor.run, action executing in UI Thread.");
                    }
                    else {
                        AndroVidLog.verbose("ActionExecutor - processAction: " + action.getType());
                        instance.lastExecuteResult = action.execute();

                        AndroVidLog.verbose("ActionExecutor.run, action executing in FFMPEG Thread.");
                    }

                    // For worker-thread actions this returns at once unless setDelay was called
                    // elsewhere. Afterwards cancellation wins over failure; otherwise completed is
                    // reported, whatever execute returned.
                    waitForDelay();

                    // check, if  the action has been cancelled.
                    if (action.isCancelled()) {
                        notifyExecutionCanceled(action, false);
                        sendMessage(0, action);
                    }
                    else {
                        // check, if the action has failed.
                        if (action.isFailed()) {
                            notifyExecutionFailed(action, false);
                            sendMessage(3, action);
                        }
                        else {
                            notifyExecutionCompleted(action, false);
                            sendMessage(2, action);
                        }
                    }
                }
                else {
                    // notify the timeout listeners about the execution timeout.
                    notifyTimeout(false);
                    // The action is null here, so main-thread handlers receive no action.
                    sendMessage(5, action);
                }

                instance.lastExecuteResult = false;
            }
            catch (InterruptedException | RuntimeException e) {
                // An interrupt, or a runtime exception from an action or listener, is logged and
                // the loop continues, so the worker thread stays for the actions scheduled later.
                e.printStackTrace();
            }
        }
    }

    /**
     * A queue entry: the action and its place in scheduling order.
     */
    static final class QueuedAction {
        final Action action;
        final long sequence;

        QueuedAction(Action action, long sequence) {
            this.action = action;
            this.sequence = sequence;
        }
    }
}
