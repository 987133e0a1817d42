package app.alarm.callback;

/**
 * AlarmInfoSearcher passes false when arg1 is negative, and true after the results are parsed and
 * sorted.
 */
public interface ResultListener {
    /**
     * 查询完成
     * @param flag 是否成功
     */
    void onAlarmResult(boolean flag);
}
