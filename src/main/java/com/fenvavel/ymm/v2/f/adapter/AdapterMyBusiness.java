/*
 * Renders the same Business rows as the public listing and adds deletion by long press. A long
 * press stores the entry and its index in mygoods and myPosition, then shows a confirm dialog.
 * Confirming calls deleteBusiness, which shows a blocking progress dialog and posts the entry's
 * id. The shared responseResult then removes the row at myPosition on success, or shows the
 * message on failure, and closes the progress dialog in both cases.
 */
package com.fenvavel.ymm.v2.f.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvavel.ymm.v2.f.R;
import com.fenvavel.ymm.v2.f.api.reponse.AbstractResponseResult;
import com.fenvavel.ymm.v2.f.api.requestresult.CommonResult;
import com.fenvavel.ymm.v2.f.api.templates.HttpRequest;
import com.fenvavel.ymm.v2.f.bean.Business;
import com.fenvavel.ymm.v2.f.constant.ConstantsServerUrl;
import com.fenvavel.ymm.v2.f.exception.ArgumentsException;
import com.fenvavel.ymm.v2.f.exception.RequestException;
import com.fenvavel.ymm.v2.f.ui.fbusiness.BusinessDetileActivity;
import com.fenvavel.ymm.v2.f.utils.CommonUtils;
import com.fenvavel.ymm.v2.f.utils.TypeUtil;
import com.fenvavel.ymm.v2.f.widge.dialog.EnsureDialog;
import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.RequestParams;

import java.util.LinkedList;

public class AdapterMyBusiness extends BaseAdapter {
	LinkedList<Object> dataList = new LinkedList<Object>();
	private Context	context;
	EnsureDialog ensureDialog;
	private ProgressDialog	progressDialog;
	/**
	 * Set by the long-press handler. mygoods is read when the user confirms and myPosition when
	 * the server answers; -1 means no row has been chosen yet.
	 */
	Business mygoods = null;
	int myPosition = -1;
	public AdapterMyBusiness(Context context, LinkedList<Object> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_business, null);
			holder = new ViewHolder();
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);

			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.tv_times = (TextView) convertView
					.findViewById(R.id.tv_times);
			holder.tv_type = (TextView) convertView
					.findViewById(R.id.tv_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (holder != null) {

			final Object obj = dataList.get(position);
			setViewData(holder, obj, convertView,position);
		}

		return convertView;
	}

	private void setViewData(ViewHolder holder, final Object obj,
			View convertView,final int position) {
		if (obj instanceof Business) {
			final Business goods = (Business) obj;
			String path = null;

			if (goods.getPathList() != null && goods.getPathList().size() > 0) {
				path = "" + goods.getPathList().get(0);
			}

			String title = TypeUtil.typeToStringType(goods.getSaleCategoryId(),
					goods.getPubType())
					+ "  " + goods.getTitle();
			String region = "";
			if (goods.getProvinceName() != null
					&& !goods.getProvinceName().equals("null")) {
				region += goods.getProvinceName();
			}
			if (goods.getCityName() != null
					&& !goods.getCityName().equals("null")) {
				region += "  " + goods.getCityName();
			}

			String times = goods.getTime();
			final int typeId = goods.getTypeId();
			System.out.println("title==" + title + ",price==" + region
					+ ",times==" + times + ",typeId==" + typeId);
			// Type ids other than 2, 4 and 8 leave the type label untouched.
			if (typeId == 2) {
				holder.tv_type.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_tab_home_sel, 0, 0, 0);

				holder.tv_type.setText("" + goods.getName());
			} else if (typeId == 4) {
				holder.tv_type.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_dianpu, 0, 0, 0);

				holder.tv_type.setText("" + goods.getName());
			} else if (typeId == 8) {
				holder.tv_type.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_zhuanjia, 0, 0, 0);

				holder.tv_type.setText("" + goods.getName());
			}
			holder.tv_title.setText("" + title);
			holder.tv_price.setText("" + region);
			holder.tv_times.setText("" + times);

			if (path != null && !path.equals("null")) {
				BitmapUtils bitmapUtils = new BitmapUtils(context);
				bitmapUtils.display(holder.iv_pic, path);
			} else {
				holder.iv_pic.setImageResource(R.drawable.yu);
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(context, BusinessDetileActivity.class);
					it.putExtra("good", goods);
					it.putExtra("title", "渔买卖信息");
					// Unlike the public listing, the detail screen also receives "isMy" set to
					// true.
					it.putExtra("isMy", true);
					context.startActivity(it);
				}
			});
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					mygoods  = goods;
					myPosition = position; 
					showDeleteDialog();
					// Returning true consumes the long press, so the click listener does not also
					// open the detail screen.
					return true;
				}
			});
		}
	}
	/**
	 * A new dialog replaces ensureDialog each time, and both callbacks use that field to dismiss
	 * it.
	 */
	public void showDeleteDialog() {
		ensureDialog = new EnsureDialog(context, "提示",
				"确认删除该发布信息吗？", "确定", "取消");
		ensureDialog.setEnsureDialogCallback(ensureDialogcallback);
		ensureDialog.setCanceleDialogCallback(cancelDialogcallback);
		ensureDialog.NotCancel(false);
		ensureDialog.show(); // 显示dialog
	}
	
	EnsureDialog.Dialogcallback ensureDialogcallback = new EnsureDialog.Dialogcallback() {

		@Override
		public void dialogdo() {
			ensureDialog.dismiss();
			Log.i("INFO", "确定");
			// Uses the entry saved at long-press time, not whatever row is now on screen.
			deleteBusiness(mygoods);
			
		}
	};

	EnsureDialog.Dialogcallback cancelDialogcallback = new EnsureDialog.Dialogcallback() {

		@Override
		public void dialogdo() {
			ensureDialog.dismiss();
			Log.i("INFO", "取消");
		}
	};
	/**
	 * Shared by every delete request; its methods are also called directly from the catch blocks
	 * in deleteBusiness.
	 */
	AbstractResponseResult	responseResult	= new AbstractResponseResult() {

		@Override
		public void executeSuccess(Object object) {
			// myPosition is an int, so this calls the index-based remove: with myPosition 2 the
			// third entry is dropped. It must still match the deleted row when the answer arrives.
			dataList.remove(myPosition);
			notifyDataSetChanged();
			  CommonUtils.showToastMsg(context, "删除成功！");
			   // progressDialog is always set in deleteBusiness before the request, and every result
			   // path dismisses it.
			   progressDialog.dismiss();
		}

		@Override
		public void onProgress(long bytesWritten, long totalSize) {
		}

		@Override
		public void executeError(String message, int errorCode) {
			CommonUtils.showToastMsg(context, "" + message);
			progressDialog.dismiss();
		}

		@Override
		public void HttpError(String message, int errorCode) {
			CommonUtils.showToastMsg(context, "" + message);
			progressDialog.dismiss();
		}
	};
	private void deleteBusiness(Business mygoods) {
		// Empty title, indeterminate and not cancelable, so only a result callback closes it.
		progressDialog = ProgressDialog.show(context, "", "正在执行...", true,
				false);
		String url = ConstantsServerUrl.deleteMybusi();
		RequestParams params = new RequestParams();
		// Only the entry's id is sent to the delete endpoint.
		params.put("id", mygoods.getId());
		CommonResult commonResult = new CommonResult(responseResult, context);
		// Both exception types are routed to HttpError with code -1, so a request that never
		// starts still closes the progress dialog and shows a message.
		try {
			new HttpRequest(context).doPost(commonResult, url, params);
		} catch (ArgumentsException e) {
			Log.i("INFO", "1e:"+e);
			e.printStackTrace();
			responseResult.HttpError("连接服务器失败", -1);
		} catch (RequestException e) {
			Log.i("INFO", "2e:"+e);
			e.printStackTrace();
			responseResult.HttpError("连接服务器失败", -1);
		}
	}
	static class ViewHolder {
		public ImageView	iv_pic;
		public TextView		tv_title;
		public TextView		tv_price;
		public TextView		tv_type;
		public TextView		tv_times;
	}
}
