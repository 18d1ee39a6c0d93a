/*
 * Gallery picker that lists every image path from MediaStore and lets the user toggle selections
 * up to the shared limit. The limit counts paths already in Bimp.drr plus those picked here, so
 * earlier picks reduce what can be chosen now. Only the finish button copies the picks into
 * Bimp.drr; cancel discards them. Decoding and saving the chosen files is left to whoever reads
 * Bimp.drr afterwards.
 */
package com.fenvavel.ymm.v2.f.widge.headportrait_jpf;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenvavel.ymm.v2.f.DadaApplication;
import com.fenvavel.ymm.v2.f.R;
import com.fenvavel.ymm.v2.f.base.BaseActivity;
import com.fenvavel.ymm.v2.f.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图：列出手机中的图片，点选（最多到 DadaApplication.pci_numbers 张），完成后把路径加入 Bimp.drr
 */
@ContentView(R.layout.activity_test_pic)
public class TestPicActivity extends BaseActivity {

	@ViewInject(R.id.gv_test_pic)
	private GridView gv_test_pic;
	@ViewInject(R.id.btn_test_pic_finish)
	private Button btn_test_pic_finish;

	/**
	 * File paths in MediaStore order, newest first; index matches the grid position.
	 */
	private List<String> imageList = new ArrayList<String>();
	/**
	 * Paths picked in this session only, in tap order; they reach Bimp.drr only on finish.
	 */
	private List<String> selectedList = new ArrayList<String>();
	private PicAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadImages();
		adapter = new PicAdapter();
		gv_test_pic.setAdapter(adapter);
		setFinishText();
	}

	/**
	 * 从 MediaStore 取所有图片的路径，新的在前
	 */
	private void loadImages() {
		// Asks only for the file path column, so column 0 below is that path.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		while (cursor.moveToNext()) {
			imageList.add(cursor.getString(0));
		}
		cursor.close();
	}

	private void setFinishText() {
		btn_test_pic_finish.setText("完成(" + selectedList.size() + ")");
	}

	@OnItemClick(R.id.gv_test_pic)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = imageList.get(position);
		// Deselecting is checked first, so a selected image can be cleared even when the limit is
		// reached.
		if (selectedList.contains(path)) {
			selectedList.remove(path);
		} else if (Bimp.drr.size() + selectedList.size() < DadaApplication.pci_numbers) {
			selectedList.add(path);
		} else {
			// Returns without refreshing, since nothing changed.
			CommonUtils.showToastMsg(context, "最多选择" + DadaApplication.pci_numbers + "张图片");
			return;
		}
		adapter.notifyDataSetChanged();
		setFinishText();
	}

	@OnClick({ R.id.btn_test_pic_finish, R.id.tv_test_pic_cancel })
	public void click(View view) {
		if (view.getId() == R.id.btn_test_pic_finish) {
			// Appended after the existing paths, keeping earlier picks and their bitmaps at the
			// same indices.
			Bimp.drr.addAll(selectedList);
		}
		// Both buttons close the picker; only finish has changed the shared list.
		finish();
	}

	private class PicAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_test_pic, parent, false);
			}
			ImageView iv_test_pic = (ImageView) convertView.findViewById(R.id.iv_test_pic);
			ImageView iv_test_pic_check = (ImageView) convertView.findViewById(R.id.iv_test_pic_check);
			String path = imageList.get(position);
			DadaApplication.showImage("file://" + path, iv_test_pic, android.R.drawable.ic_menu_gallery, 0);
			// Visibility is set in both directions because recycled rows may carry a previous
			// row's check mark.
			iv_test_pic_check.setVisibility(selectedList.contains(path) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
