package app.main.core.player.cloud.record;

/**
 * How long a cloud recording runs: the short clip of an alarm.
 */
public enum RecordLength {
    RECORD_LEN_SHORT
}
