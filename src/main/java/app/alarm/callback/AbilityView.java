/*
 * Receives the loaded device ability list and supplies the Context used for the requests.
 */
package app.alarm.callback;

import android.content.Context;

import com.lib.bean.SysDevAbilityInfoBean;

import java.util.List;

public interface AbilityView {
	/** 设备能力加载回调 */
	void onAbilitiesLoaded(List<SysDevAbilityInfoBean> abilities);

	/** 获取Context */
	Context getContext();
}
