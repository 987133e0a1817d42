/*
 * Lists kinds of setting items as plain constants with no fields or behavior.
 */
package app.ui.dialog2;

public enum SettingType {
    LOG_SETTING,
    ALARM,
    UPDATE,
    ENCODING,
    DEVICE_UPDATE_TYPE,
    AUTO_LIGHT,
    DECODING_TYPE,
    NONE_CLICK,
    STREAM_CLICK,
    SEND_LOG,
    CACHE,
    USER,
    GENERAL,
    PRIVACY,
    FEEDBACK,
    CLEAR_CACHE,
}
