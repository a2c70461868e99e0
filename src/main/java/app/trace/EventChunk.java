/*
 * Holds one batch of event records together with its event id range, batch size, priority and a
 * completion flag, identified by tid. Equality and hashing use only tid. Two chunks with the same
 * tid therefore count as the same key in hash sets and maps, whatever their events or ids.
 */
package app.trace;

import java.util.List;

public class EventChunk {
    public long tid;
    public List<EventRecord> events;
    public long eventStartId;
    public long eventEndId;
    public int batchSize;
    public int priority;
    public boolean complete;

    public EventChunk(long tid, List<EventRecord> events, long eventStartId, long eventEndId, int batchSize, int priority, boolean complete) {
        this.tid = tid;
        this.events = events;
        this.eventStartId = eventStartId;
        this.eventEndId = eventEndId;
        this.batchSize = batchSize;
        this.priority = priority;
        this.complete = complete;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj instanceof EventChunk) {
            // Only tid is compared; events, id range, priority and completion are ignored.
            return this.tid == ((EventChunk) obj).tid;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit tid into an int the way Long.hashCode does, e.g. tid 0x100000002 gives
        // 1 ^ 2 = 3, which keeps it consistent with equals.
        return (int) (this.tid ^ (this.tid >>> 32));
    }

    @Override
    public String toString() {
        // Requires events to be non-null, since it reports events.size().
        return "tid = " + this.tid + ",eventStartId = " + this.eventStartId + ",eventCount = " + this.events.size();
    }

    /**
     * Plain holder for one event's label, timestamp, level and detail text.
     */
    public static class EventRecord {
        public String label;
        public long timestamp;
        public int level;
        public String detail;

        public EventRecord(String label, long timestamp, int level, String detail) {
            this.label = label;
            this.timestamp = timestamp;
            this.level = level;
            this.detail = detail;
        }
    }

}
