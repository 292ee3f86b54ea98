/*
 * Contract for a keyed store of pending log frames: read them all by key, count them, and delete
 * one entry or every entry.
 */
package se.pridatro.market.v2.com.logging;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

import se.pridatro.market.v2.com.logging.messages.MessageFrameObject;

public interface LogMessageQueue {
    Map<String, MessageFrameObject> getAll();
    int getSize();
    boolean remove(@Nullable String keyForNext);
    boolean removeAll();
}
