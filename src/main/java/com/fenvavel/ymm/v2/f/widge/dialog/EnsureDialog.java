/*
 * Confirmation dialog whose two buttons only forward the tap to caller-supplied callbacks. Callers
 * build it with the four texts, set both callbacks, then show it; the dialog never closes itself
 * on a button tap.
 */
package com.fenvavel.ymm.v2.f.widge.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fenvavel.ymm.v2.f.R;

/**
 * 确认对话框：标题、内容、确定 / 取消 两个按钮，按钮的处理由调用者的回调完成（回调里自己 dismiss）
 */
public class EnsureDialog extends Dialog {

	/**
	 * One-method callback used for both buttons; the dialog passes nothing to it.
	 */
	public interface Dialogcallback {
		void dialogdo();
	}

	/**
	 * Read only when a button is tapped, so each callback has to be set before the dialog is
	 * shown.
	 */
	private Dialogcallback ensureCallback;
	private Dialogcallback cancelCallback;

	public EnsureDialog(Context context, String title, String message, String ensureText, String cancelText) {
		super(context);
		// Must precede setContentView, because window features cannot be requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_ensure);
		((TextView) findViewById(R.id.tv_ensure_title)).setText(title);
		((TextView) findViewById(R.id.tv_ensure_message)).setText(message);
		Button btn_ok = (Button) findViewById(R.id.btn_ensure_ok);
		Button btn_cancel = (Button) findViewById(R.id.btn_ensure_cancel);
		btn_ok.setText(ensureText);
		btn_cancel.setText(cancelText);
		// Listener does nothing besides invoke the callback, so dismissing and any follow-up work
		// belong to the callback.
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ensureCallback.dialogdo();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelCallback.dialogdo();
			}
		});
	}

	/**
	 * May be called after construction; the button listener reads the field at tap time, so the
	 * latest callback set is the one run.
	 */
	public void setEnsureDialogCallback(Dialogcallback ensureCallback) {
		this.ensureCallback = ensureCallback;
	}

	public void setCanceleDialogCallback(Dialogcallback cancelCallback) {
		this.cancelCallback = cancelCallback;
	}

	/** true：返回键和点击外部都不能关闭对话框 */
	public void NotCancel(boolean notCancel) {
		setCancelable(!notCancel);
		setCanceledOnTouchOutside(!notCancel);
	}
}
