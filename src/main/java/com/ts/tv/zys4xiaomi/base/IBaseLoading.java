package com.ts.tv.zys4xiaomi.base;

import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * 网络请求后的Loading加载条基类抽象接口
 */
public interface IBaseLoading {
	/**
	 * 显示Loading
	 */
	public void showLoading();

	/**
	 * 关闭Loading
	 */
	public void dismissLoading();

	/**
	 * 执行网络请求
	 * 
	 * @param requestId
	 */
	public void sendRequest(int requestId, Object... param);

	/**
	 * 处理联网请求得到的数据
	 */
	public void handleResult(String result, int requestCode);

	/**
	 * 处理联网请求失败的事件
	 */
	public void handleNetError(int errorCode, int requestId);

	/**
	 * 获取Loading图片的动画
	 */
	public Animation getLoadingAnimation();

	/**
	 * 设置Loading动画的父布局
	 */
	public void setLoadingLayout(ViewGroup vgLoading);

	/**
	 * 设置Loading用到的动画图片容器ImageView
	 */
	public void setLoadingImageView(ImageView ivLoading);
}
