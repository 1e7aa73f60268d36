/*
 * Gives an activity a loading overlay and a network-error page, both inflated lazily from
 * ViewStubs found in onCreate, plus an HTTP client and a shared response callback. sendRequest
 * starts a request, and in this class it only hides the error page. The callback clears the
 * isRequesting flag for the request index, then routes received bodies to handleResult and
 * transport failures to handleNetError. handleResult parses the common envelope and picks
 * handleSuccess or handleFail, and both of those dismiss loading, so an override that skips the
 * super call leaves the overlay showing.
 */
package com.ts.tv.zys4xiaomi.base.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.ixvivel.struct2.classes.DeviceUniqueID;
import com.ixvivel.struct2.http.FinalHttp;
import com.ixvivel.struct2.http.core.AjaxCallBack;
import com.ixvivel.struct2.http.entityhandle.HttpExceptionResult;
import com.ixvivel.struct2.http.entityhandle.HttpResult;
import com.ts.tv.zys4xiaomi.R;
import com.ts.tv.zys4xiaomi.base.BaseBean;
import com.ts.tv.zys4xiaomi.base.IBaseLoading;
import com.ts.tv.zys4xiaomi.base.LogicBase;
import com.ts.tv.zys4xiaomi.utils.AnimationUtil;
import com.ts.tv.zys4xiaomi.utils.ManifestUtil;
import com.ts.tv.zys4xiaomi.utils.ZYSUtil;

import org.json.JSONException;

/**
 * 
 * 带有一个Loading页面和网络错误处理页面的Activity基类
 *
 */
public class BaseZysLoadingActivity extends BaseZysActivity implements IBaseLoading{

	/**
	 * Found in onCreate. A null vsLoading just skips the overlay, but showNetErrorLayout uses the
	 * inflated error group without a null check, so vsNetError must be in the layout.
	 */
	private ViewStub vsLoading,vsNetError;
	/**
	 * These stay null until first inflated. The null test in the init methods keeps each ViewStub
	 * from being inflated twice, which a ViewStub rejects.
	 */
	private ViewGroup vgLoading,vgNetError;
	//错误页相关控件
	private ImageView ivNetError;
	private Button btnNetError;
	
	private ImageView ivLoading;//加载圆形动画
	private RotateAnimation mRotateAnimation;
	
	/**
	 * One flag per request index. The callback indexes it with which, so which must stay in 0..7
	 * or the callback throws ArrayIndexOutOfBoundsException.
	 */
	protected boolean[] isRequesting = new boolean[8];//正在请求中标记
	protected FinalHttp fHttp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vsLoading = (ViewStub) findViewById(R.id.base_page_loading);
		vsNetError = (ViewStub) findViewById(R.id.base_page_net_error);
		
		// Built once per activity from the application context, the version code as a string, a
		// device id and a channel read from the manifest.
		fHttp = new FinalHttp(this.getApplicationContext(),"YOUR_APP_ID", "YOUR_APP_KEY", ZYSUtil.getCurrentVersionCode(this.getPackageName(),this.getApplicationContext())+"",
				DeviceUniqueID.getDeviceUniqueId(getApplicationContext()),ManifestUtil.getUmengChanel(this.getApplicationContext()));
	}
	
	@Override
	public void showLoading() {
		// Inflates the overlay on first use, unless setLoadingLayout has already supplied one.
		initLoadingView();
		if(vgLoading!=null){
			// bringToFront makes the overlay draw over its sibling views.
			vgLoading.bringToFront();
			vgLoading.setVisibility(View.VISIBLE);
			if(ivLoading!=null){
				// The same cached animation object is restarted on every call.
				ivLoading.startAnimation(getLoadingAnimation());
			}
		}
	}
	
	@Override
	public void dismissLoading() {
		if(vgLoading!=null){
			vgLoading.setVisibility(View.GONE);
			if(ivLoading!=null){
				ivLoading.clearAnimation();
			}
		}
	}
	
	/**
	 * 初始化Http请求回调
	 */
	protected AjaxCallBack<HttpResult> httpCallBack = new AjaxCallBack<HttpResult>() {
		
		@Override
		public void onFailure(int which, HttpExceptionResult httpException) {
			// Clears the flag first, then hides loading and shows the error page for this failure
			// code.
			isRequesting[which] = false;
			handleNetError(httpException.code, which);
		}

		@Override
		public void onSuccess(HttpResult httpResult) {
			// A received body can still carry a non-200 code, which handleResult sends on to
			// handleFail.
			isRequesting[httpResult.which] = false;
			handleResult(httpResult.baseJson, httpResult.which);
		}
	};

	@Override
	public void sendRequest(int which,Object ...param) {
		// Only a visible error page is hidden here; no network call is made in this class.
		onPreRequest(which,param);
	}

	/**
	 * Server code 200 goes to handleSuccess and any other code to handleFail. A parse error, or
	 * any exception thrown from a subclass's handleSuccess or handleFail, dismisses loading and ends
	 * in the data_maintaining toast instead.
	 */
	@Override
	public void handleResult(String resultJson,int which) {
		try {
			BaseBean baseBean = LogicBase.getInstance().parseBase(resultJson);
			if(baseBean.code==200){
				handleSuccess(baseBean.data, which);
			}else{
				handleFail(baseBean, which);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			dismissLoading();
			this.showToast(R.string.data_maintaining);
		}catch (Exception e) {
			e.printStackTrace();
			dismissLoading();
			this.showToast(R.string.data_maintaining);
		}
	}

	@Override
	public void handleNetError(int errorCode,int which) {
		// Hides the overlay first so the loading page and the error page never show together.
		dismissLoading();
		showNetErrorLayout(errorCode, which);
	}

	@Override
	public Animation getLoadingAnimation() {
		// Created on the first call and reused afterwards.
		if(mRotateAnimation==null){
			mRotateAnimation = AnimationUtil.getPageLoadingAnimation();
		}
		return mRotateAnimation;
	}
	
	@Override
	public void setLoadingLayout(ViewGroup vgLoading){
		// A null argument is ignored, so these setters can replace a view but never clear it.
		if(vgLoading!=null){
			this.vgLoading = vgLoading;
		}
	}
	
	@Override
	public void setLoadingImageView(ImageView ivLoading){
		if(ivLoading!=null){
			this.ivLoading = ivLoading;
		}
	}
	
	protected void onPreRequest(int which,Object ...param) {
		dismissNetErrorLayout();
	}
	
	protected void handleSuccess(String jsonStr,int which) {
		// This default only hides loading.
		dismissLoading();
	}

	protected void handleFail(BaseBean baseBean,int which) {
		dismissLoading();
		// Shows the server message when the bean and its msg are non-null, else the
		// data_maintaining text, then calls doBackAction.
		if(baseBean!=null && baseBean.msg!=null){
			this.showToast(baseBean.msg);
		}else{
			this.showToast(R.string.data_maintaining);
		}
		doBackAction();
	}
	
	protected void showNetErrorLayout(int errorCode,int which){//网络出错
		initNetErrorView();
		vgNetError.bringToFront();
		vgNetError.setVisibility(View.VISIBLE);
		// Focus moves to the error page so key navigation starts there.
		vgNetError.requestFocus();
		// CODE_NO_NETWORK picks the unconnected image; every other code picks the bad-connection
		// image.
		if(errorCode==HttpExceptionResult.CODE_NO_NETWORK){
			ivNetError.setImageResource(R.drawable.ic_net_unconnect_big);
		}else{
			ivNetError.setImageResource(R.drawable.ic_net_bad_big);
		}
	}
	
	private void initNetErrorView(){
		if(vgNetError==null && vsNetError!=null){
			// Starts GONE after inflation, so only showNetErrorLayout makes the page visible.
			vgNetError = (ViewGroup) vsNetError.inflate();
			ivNetError = (ImageView) vgNetError.findViewById(R.id.net_error_img);
			btnNetError = (Button) vgNetError.findViewById(R.id.net_error_btn);
			// Retry-button clicks go to this activity's onClick.
			btnNetError.setOnClickListener(this);
			vgNetError.setVisibility(View.GONE);
		}
	}
	
	protected void dismissNetErrorLayout(){
		if(vgNetError!=null){
			if(vgNetError.getVisibility()==View.VISIBLE){
				vgNetError.setVisibility(View.GONE);
			}
		}
	}
	
	private void initLoadingView(){
		if(vgLoading==null && vsLoading!=null){
			vgLoading = (ViewGroup) vsLoading.inflate();
			ivLoading = (ImageView) vgLoading.findViewById(R.id.page_loading_iv_refresh);
		}
	}
	
	protected void showErrorToast(int which, int errorCode) {
		// A toast alternative to the error page, using the same code split as showNetErrorLayout.
		if (errorCode == HttpExceptionResult.CODE_NO_NETWORK) {
			this.showToast(R.string.net_no_connect);
		} else {
			this.showToast(R.string.net_connect_bad);
		}
	}
}
