/*
 * Dialog with a title, a progress bar and a percentage label; the caller shows it and pushes
 * progress and text in through setProgress and setPercent.
 */
package com.fenvavel.ymm.v2.f.widge.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvavel.ymm.v2.f.R;

/**
 * 下载进度对话框：标题、进度条（0-100）和百分比文字，由调用者更新
 */
public class DownloadDialog extends Dialog {

	/**
	 * Kept so later progress updates need no view lookup.
	 */
	private ProgressBar pb_download;
	private TextView tv_download_percent;

	public DownloadDialog(Context context, String title) {
		super(context);
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_download);
		((TextView) findViewById(R.id.tv_download_title)).setText(title);
		pb_download = (ProgressBar) findViewById(R.id.pb_download);
		tv_download_percent = (TextView) findViewById(R.id.tv_download_percent);
	}

	/**
	 * Passed straight to the bar, whose range comes from the layout.
	 */
	public void setProgress(int progress) {
		pb_download.setProgress(progress);
	}

	/**
	 * Shown exactly as given, so the caller formats it, e.g. "45%".
	 */
	public void setPercent(String percent) {
		tv_download_percent.setText(percent);
	}

	/** true：返回键和点击外部都不能关闭对话框 */
	public void NotCancel(boolean notCancel) {
		setCancelable(!notCancel);
		setCanceledOnTouchOutside(!notCancel);
	}
}
