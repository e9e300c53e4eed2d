/*
 * Decides whether a player action may run in a given player state, using a fixed table from each
 * state to the actions it accepts. It keeps no state between calls, and any state and action pair
 * not listed in the table is refused.
 */
package com.melletro.player;

/**
 * Action validator class - validates action by a state basis.
 */
public final class ActionValidator {
    /**
     * Utility method for action validation.
     *
     * @param aAction the MediaPlayer action type.
     * @param aState  the MediaPlayer state.
     *
     * @return true if action is allowed, false otherwise
     */
    public static boolean isActionAllowed(
            final PlayerActionType aAction, final PlayerState aState) {
        // Starts as false, so any pair not matched below is rejected, including a null action.
        boolean retVal = false;

        // A null state makes this switch throw NullPointerException instead of returning false.
        switch (aState) {
            // From IDLE only initializing or finalizing is accepted; for example, START with IDLE
            // returns false.
            case PLAYER_STATE_IDLE:
                if ((aAction == PlayerActionType.PLAYER_ACTION_INITIALIZE)
                        || (aAction == PlayerActionType.PLAYER_ACTION_FINALIZE)) {
                    retVal = true;
                }

                break;

            case PLAYER_STATE_INITIALIZED:
                if ((aAction == PlayerActionType.PLAYER_ACTION_START)
                        || (aAction == PlayerActionType.PLAYER_ACTION_SEEK)
                        || (aAction == PlayerActionType.PLAYER_ACTION_STOP)
                        || (aAction == PlayerActionType.PLAYER_ACTION_FINALIZE)) {
                    retVal = true;
                }

                break;

            // START is not listed here, so validating a start while PLAYING gives false, which is
            // why StartAction checks for PLAYING before validating.
            case PLAYER_STATE_PLAYING:
                if ((aAction == PlayerActionType.PLAYER_ACTION_SEEK)
                        || (aAction == PlayerActionType.PLAYER_ACTION_STOP)
                        || (aAction == PlayerActionType.PLAYER_ACTION_PAUSE)
                        || (aAction == PlayerActionType.PLAYER_ACTION_FINALIZE)) {
                    retVal = true;
                }

                break;

            // PAUSE is accepted even when already paused, so a repeated pause passes validation.
            case PLAYER_STATE_PAUSED:
                if ((aAction == PlayerActionType.PLAYER_ACTION_START)
                        || (aAction == PlayerActionType.PLAYER_ACTION_STOP)
                        || (aAction == PlayerActionType.PLAYER_ACTION_PAUSE)
                        || (aAction == PlayerActionType.PLAYER_ACTION_SEEK)
                        || (aAction == PlayerActionType.PLAYER_ACTION_FINALIZE)) {
                    retVal = true;
                }

                break;

            // PREPARE is accepted only from STOPPED, since no other state lists it.
            case PLAYER_STATE_STOPPED:
                if ((aAction == PlayerActionType.PLAYER_ACTION_STOP)
                        || (aAction == PlayerActionType.PLAYER_ACTION_PREPARE)
                        || (aAction == PlayerActionType.PLAYER_ACTION_FINALIZE)) {
                    retVal = true;
                }

                break;

            // While SEEKING, start and stop are refused until SeekCompleteListener restores the
            // previous state.
            case PLAYER_STATE_SEEKING:
                if ((aAction == PlayerActionType.PLAYER_ACTION_FINALIZE)
                        || (aAction == PlayerActionType.PLAYER_ACTION_SEEK)) {
                    retVal = true;
                }

                break;

            case PLAYER_STATE_ERROR:
                if ((aAction == PlayerActionType.PLAYER_ACTION_SEEK)
                        || (aAction == PlayerActionType.PLAYER_ACTION_FINALIZE)) {
                    retVal = true;
                }

                break;

            case PLAYER_STATE_COMPLETED:
                if ((aAction == PlayerActionType.PLAYER_ACTION_SEEK)
                        || (aAction == PlayerActionType.PLAYER_ACTION_STOP)
                        || (aAction == PlayerActionType.PLAYER_ACTION_FINALIZE)) {
                    retVal = true;
                }
                break;
            // FINALIZED lands here, so once finalized every action is refused; FINALIZE itself is
            // accepted in each of the eight listed states.
            default:
                // no action is allowed in other states
                break;
        }

        return retVal;
    }
}
