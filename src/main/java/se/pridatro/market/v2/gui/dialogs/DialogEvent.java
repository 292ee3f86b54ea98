/*
 * Names the kinds of dialog lifecycle and button events relayed between components.
 */
package se.pridatro.market.v2.gui.dialogs;

public enum DialogEvent {
    ON_DISMISS, ON_POSITIVE, ON_NEGATIVE, ON_NEUTRAL, ON_RESUME, ON_PAUSE, ON_DESTROY, ON_CREATE
}
