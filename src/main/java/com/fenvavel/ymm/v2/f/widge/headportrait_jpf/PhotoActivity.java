/*
 * Full-screen pager over the shared selected images, starting at the index given by the "ID" extra
 * and titled "n/total". Deleting removes the current image from both Bimp lists, lowers Bimp.max,
 * and closes the screen once none are left; otherwise the pager is rebuilt on a neighbouring
 * image.
 */
package com.fenvavel.ymm.v2.f.widge.headportrait_jpf;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvavel.ymm.v2.f.R;
import com.fenvavel.ymm.v2.f.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 预览已选的图片（从 extra “ID” 指定的那张开始），删除 把当前图片从 Bimp 中去掉，完成 返回
 */
@ContentView(R.layout.activity_photo)
public class PhotoActivity extends BaseActivity {

	@ViewInject(R.id.vp_photo)
	private ViewPager vp_photo;
	@ViewInject(R.id.tv_photo_title)
	private TextView tv_photo_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vp_photo.setAdapter(new PhotoAdapter());
		// Keeps the title in step when the user swipes.
		vp_photo.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setTitleText(position);
			}
		});
		// Defaults to the first image when no index is passed.
		int position = getIntent().getIntExtra("ID", 0);
		vp_photo.setCurrentItem(position);
		setTitleText(position);
	}

	private void setTitleText(int position) {
		// One-based for display, e.g. index 0 of 3 images reads "1/3".
		tv_photo_title.setText((position + 1) + "/" + Bimp.bmp.size());
	}

	@OnClick({ R.id.btn_photo_del, R.id.btn_photo_finish })
	public void click(View view) {
		if (view.getId() == R.id.btn_photo_del) {
			int position = vp_photo.getCurrentItem();
			// Same index removed from both lists, since bmp[i] belongs to drr[i].
			Bimp.bmp.remove(position);
			Bimp.drr.remove(position);
			// Lowered with the removal so the grid loader's start index still points past the
			// decoded paths and none is skipped or repeated.
			Bimp.max--;
			// Leaves at once when nothing remains, since an empty pager has no page to show.
			if (Bimp.bmp.isEmpty()) {
				finish();
				return;
			}
			// Keeps the index in range after removing the last page, e.g. deleting index 2 of 3
			// shows index 1, titled "2/2".
			position = Math.min(position, Bimp.bmp.size() - 1);
			// A fresh adapter makes the pager rebuild its pages, because this adapter never
			// reports that an item has moved.
			vp_photo.setAdapter(new PhotoAdapter());
			vp_photo.setCurrentItem(position);
			setTitleText(position);
		} else {
			finish();
		}
	}

	private class PhotoAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Read live from the shared list, so it reflects deletions as soon as the adapter is
			// rebuilt.
			return Bimp.bmp.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(PhotoActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setImageBitmap(Bimp.bmp.get(position));
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
