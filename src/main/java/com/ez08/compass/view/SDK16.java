/*
 * Wraps View.postOnAnimation, which needs API 16, so callers must reach it only on such devices.
 */
package com.ez08.compass.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

//有一些方法，是android4.1的函数，只能在4.1中使用，为了减少复杂操作，封装在这里使用
//如果系统不支持4.1及以上，注释掉SDK16里面的代码调用即可
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
	public static void postOnAnimation(View view, Runnable run){
		view.postOnAnimation(run);
	}
}
