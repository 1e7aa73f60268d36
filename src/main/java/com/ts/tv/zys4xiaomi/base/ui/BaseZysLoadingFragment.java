/*
 * Fragment counterpart of the loading activity base. onContentCreate finds the loading and
 * network-error ViewStubs inside vgPageContent and builds the HTTP client, and both pages are
 * inflated only on first use. The shared httpCallBack clears the per-index isRequesting flag and
 * sends bodies to handleResult and failures to handleNetError. Unlike the activity version,
 * handleFail only hides loading and shows a toast, and the error page hands focus to its retry
 * button, which is a public field.
 */
package com.ts.tv.zys4xiaomi.base.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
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
 * @Description 带有加载等待动画和网络错误处理的Fragment基类
 * 
 */
public class BaseZysLoadingFragment extends BaseZysFragment implements
		IBaseLoading {

	/**
	 * Looked up in vgPageContent, so onContentCreate must run before any show method. A null
	 * vsLoading just skips the overlay, but the error page needs vsNetError present.
	 */
	private ViewStub vsLoading, vsNetError;
	private ViewGroup vgLoading, vgNetError;
	// 错误页相关控件
	private ImageView ivNetError;
	/**
	 * Null until the error page is first inflated.
	 */
	public Button btnNetError;

	protected FinalHttp fHttp;

	private ImageView ivLoading;// 加载圆形动画
	private RotateAnimation mRotateAnimation;

	/**
	 * Indexed by the request's which value, so values outside 0..7 make the callback throw.
	 */
	protected boolean[] isRequesting = new boolean[8];// 正在请求中标记

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onContentCreate(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The stubs are searched in the page content view rather than the activity window, so they
		// must be part of this fragment's own layout.
		vsLoading = (ViewStub) vgPageContent
				.findViewById(R.id.base_page_loading);
		vsNetError = (ViewStub) vgPageContent
				.findViewById(R.id.base_page_net_error);

		// Calls getActivity() several times, so this must run while the fragment is attached. Only
		// the application context is passed to the client.
		fHttp = new FinalHttp(getActivity().getApplicationContext(),
				"YOUR_APP_ID", "YOUR_APP_KEY",
				ZYSUtil.getCurrentVersionCode(getActivity().getPackageName(),
						getActivity().getApplicationContext()) + "",
				DeviceUniqueID.getDeviceUniqueId(getActivity()
						.getApplicationContext()),
				ManifestUtil.getUmengChanel(getActivity()
						.getApplicationContext()));

	}

	@Override
	public void showLoading() {
		// Inflates on first use, unless setLoadingLayout has already supplied the overlay.
		initLoadingView();
		if (vgLoading != null) {
			vgLoading.bringToFront();
			vgLoading.setVisibility(View.VISIBLE);
			if (ivLoading != null) {
				// Restarts the single cached rotation each time.
				ivLoading.startAnimation(getLoadingAnimation());
			}
		}
	}

	@Override
	public void dismissLoading() {
		if (vgLoading != null) {
			vgLoading.setVisibility(View.GONE);
			if (ivLoading != null) {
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
			// Clears the flag, then hides loading and shows the error page for this code.
			isRequesting[which] = false;
			handleNetError(httpException.code, which);
		}

		@Override
		public void onSuccess(HttpResult httpResult) {
			// A non-200 code inside a received body is still treated as a failure, through
			// handleFail.
			isRequesting[httpResult.which] = false;
			handleResult(httpResult.baseJson, httpResult.which);
		}
	};

	@Override
	public void sendRequest(int which, Object... param) {
		// Only hides the error page here; no network call is made in this class.
		onPreRequest(which, param);
	}

	/**
	 * Code 200 goes to handleSuccess and any other code to handleFail. Parse errors, and any
	 * exception from a subclass's handler, dismiss loading and end in the data_maintaining toast.
	 */
	@Override
	public void handleResult(String resultJson, int which) {
		try {
			BaseBean baseBean = LogicBase.getInstance()
					.parseBase(resultJson);
			if (baseBean.code == 200) {
				handleSuccess(baseBean.data, which);
			} else {
				handleFail(baseBean, which);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			dismissLoading();
			this.showToast(R.string.data_maintaining);
		} catch (Exception e) {
			e.printStackTrace();
			dismissLoading();
			this.showToast(R.string.data_maintaining);
		}
	}

	@Override
	public void handleNetError(int errorCode, int which) {
		// Hides the overlay first so it never covers the error page.
		dismissLoading();
		showNetErrorLayout(errorCode, which);
	}

	@Override
	public Animation getLoadingAnimation() {
		// Created on the first call and reused afterwards.
		if (mRotateAnimation == null) {
			mRotateAnimation = AnimationUtil.getPageLoadingAnimation();
		}
		return mRotateAnimation;
	}

	@Override
	public void setLoadingLayout(ViewGroup vgLoading) {
		// A null argument is ignored, so the view can be replaced but not cleared.
		if (vgLoading != null) {
			this.vgLoading = vgLoading;
		}
	}

	@Override
	public void setLoadingImageView(ImageView ivLoading) {
		if (ivLoading != null) {
			this.ivLoading = ivLoading;
		}
	}

	protected void onPreRequest(int which, Object... param) {
		dismissNetErrorLayout();
	}

	protected void handleSuccess(String jsonStr, int which) {
		// This default only hides loading, so an override without the super call leaves the
		// overlay up.
		dismissLoading();
	}

	protected void handleFail(BaseBean baseBean, int which) {
		dismissLoading();
		// Falls back to data_maintaining when the bean or its msg is null. Unlike the activity
		// base, no back action follows.
		if (baseBean != null && baseBean.msg != null) {
			this.showToast(baseBean.msg);
		} else {
			this.showToast(R.string.data_maintaining);
		}
	}

	protected void showNetErrorLayout(int errorCode, int which) {// 网络出错
		initNetErrorView();
		// bringToFront draws the page over sibling views in the same parent.
		vgNetError.bringToFront();
		vgNetError.setVisibility(View.VISIBLE);
		// CODE_NO_NETWORK picks the unconnected image; any other code picks the bad-connection
		// image.
		if (errorCode == HttpExceptionResult.CODE_NO_NETWORK) {
			ivNetError.setImageResource(R.drawable.ic_net_unconnect_big);
		} else {
			ivNetError.setImageResource(R.drawable.ic_net_bad_big);
		}
		//获取焦点
		btnNetError.setFocusable(true);
		// Focus is set on every show, not only at first inflation, so the retry button is selected
		// after each failure, including in touch mode.
		btnNetError.setFocusableInTouchMode(true);
		btnNetError.requestFocus();
	}

	private void initNetErrorView() {
		if (vgNetError == null && vsNetError != null) {
			// The null check keeps the stub from being inflated twice, which a ViewStub rejects.
			vgNetError = (ViewGroup) vsNetError.inflate();
			ivNetError = (ImageView) vgNetError
					.findViewById(R.id.net_error_img);
			btnNetError = (Button) vgNetError.findViewById(R.id.net_error_btn);
			//获取焦点
			btnNetError.setFocusable(true);
			btnNetError.setFocusableInTouchMode(true);
			// This request comes just before the page is hidden, and showNetErrorLayout repeats it
			// once the page is visible.
			btnNetError.requestFocus();
			
			// Retry clicks go to this fragment's onClick.
			btnNetError.setOnClickListener(this);
			vgNetError.setVisibility(View.GONE);
		}
	}

	protected void dismissNetErrorLayout() {
		if (vgNetError != null) {
			if (vgNetError.getVisibility() == View.VISIBLE) {
				vgNetError.setVisibility(View.GONE);
			}
		}
	}

	private void initLoadingView() {
		if (vgLoading == null && vsLoading != null) {
			vgLoading = (ViewGroup) vsLoading.inflate();
			ivLoading = (ImageView) vgLoading
					.findViewById(R.id.page_loading_iv_refresh);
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
