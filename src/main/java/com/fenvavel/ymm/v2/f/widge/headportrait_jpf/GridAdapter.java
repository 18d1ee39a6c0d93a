/*
 * Adapter for the publish page's image grid, reading only the shared Bimp lists. update() decodes
 * any paths added to Bimp.drr since the last run, stores each as a bitmap and as a PNG file, and
 * then refreshes the grid. One extra cell for adding images is shown while the count is below the
 * limit, and it always sits at index Bimp.bmp.size().
 */
package com.fenvavel.ymm.v2.f.widge.headportrait_jpf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenvavel.ymm.v2.f.DadaApplication;
import com.fenvavel.ymm.v2.f.R;

/**
 * 发布页的图片格子：显示 Bimp.bmp 中的图片，不足 DadaApplication.pci_numbers 张时最后多一个“添加”格子
 */
public class GridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Bound to the main looper, so the loader always runs on the UI thread, whichever thread calls
	 * update.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 把 Bimp.drr 中还没处理的路径读成图片放进 Bimp.bmp，并保存为 FileUtils.SDPATH + 名字 + ".PNG"
	 */
	private Runnable loadRunnable = new Runnable() {
		@Override
		public void run() {
			// Starts at Bimp.max, so paths already decoded are skipped and repeated update calls
			// do no repeated work.
			while (Bimp.max < Bimp.drr.size()) {
				String path = Bimp.drr.get(Bimp.max);
				Bitmap bm = Bimp.revisionImageSize(path);
				Bimp.bmp.add(bm);
				// File name is the part between the last slash and the last dot, e.g.
				// "/sdcard/DCIM/img_01.jpg" saves as "img_01.PNG".
				FileUtils.saveBitmap(bm, path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")));
				// Incremented only after the bitmap is added, keeping max equal to the number of
				// paths that have a bitmap.
				Bimp.max++;
			}
			// Refreshes once after the whole batch rather than per image.
			notifyDataSetChanged();
		}
	};

	public GridAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 处理新加入的图片并刷新格子。放到主线程队列中执行，拍照返回时 onActivityResult 加入的路径也能处理到
	 */
	public void update() {
		handler.post(loadRunnable);
	}

	@Override
	public int getCount() {
		// With 3 images and a higher limit the grid has 4 cells; at the limit the add cell
		// disappears.
		if (Bimp.bmp.size() < DadaApplication.pci_numbers) {
			return Bimp.bmp.size() + 1;
		}
		return Bimp.bmp.size();
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no bitmap, so its item is null.
		return position < Bimp.bmp.size() ? Bimp.bmp.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_grid_adapter, parent, false);
		}
		ImageView iv_grid_image = (ImageView) convertView.findViewById(R.id.iv_grid_image);
		// Equal to the size only for the trailing add cell, which shows the system add icon.
		if (position == Bimp.bmp.size()) {
			iv_grid_image.setScaleType(ImageView.ScaleType.CENTER);
			iv_grid_image.setImageResource(android.R.drawable.ic_input_add);
		} else {
			// Scale type is set in both branches because recycled views may have been the add cell
			// before.
			iv_grid_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv_grid_image.setImageBitmap(Bimp.bmp.get(position));
		}
		return convertView;
	}
}
