package com.garbevia.ema.utils;

import android.app.Activity;

import com.garbevia.ema.R;

/**
 * 界面切换动画, 类型与 R.array.anim_type_value 一致: 0为随机
 */
public class AnimationUtils {

	/** 除随机外的动画类型数量 */
	public static final int ANIMATION_TYPE_COUNT = 3;

	public static void setAnimation(Activity activity, int animationType) {
		if (animationType == 0) {
			animationType = StringUtils.getRandomAnimationType();
		}
		switch (animationType) {
		case 1:
			activity.overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case 2:
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case 3:
			activity.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			break;
		default:
			break;
		}
	}
}
