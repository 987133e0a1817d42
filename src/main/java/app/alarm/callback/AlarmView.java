package app.alarm.callback;

import android.content.Context;

/**
 * Implemented by the alarm screen to receive search, selection, paging and edit-mode events.
 */
public interface AlarmView {
	/** 日历选择框消失 */
	void onDismiss();

	/** 选择日期 */
	void onDateChanged(int year, int monthOfYear, int dayOfMonth);

	/**
	 * CheckBox选中状态改变
	 */
	void onCheckChanged(boolean isAllCheck, int checkNum);

	/** 编辑模式改变 */
	void onEditModeChanged(final boolean mIsEdit);

	/** 查询回调 */
	void onDeviceResult(int code, String devID);

	void onSearchState(boolean isStart);

	void onRefreshStart();

	void onSelectAllChanged(boolean isAllCheck);

	/** 没有数据提示 */
	void onNoData();

	/** 页码改变 */
	void onPageChanged(int pageIndex);

	/** A download moved on: its state (3 done) and its local file. */
	void onDownloadStateChanged(int state, String path);

	/** 获取Context */
	Context getContext();
}
