/*
 * Shows one notice passed in through the launching intent. The notice arrives as a serialized
 * Notice under the "NOTICE" extra. onCreate sets the title, reads the extra and hands it to
 * initNoticeView, which copies its title, time and content into three text views.
 */
package com.fenvavel.ymm.v2.f.ui.personalcenter.notice;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvavel.ymm.v2.f.R;
import com.fenvavel.ymm.v2.f.base.BaseBackActivity;
import com.fenvavel.ymm.v2.f.bean.Notice;
import com.fenvavel.ymm.v2.f.utils.CommonUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * @类描述：我的通知详情
 */

@ContentView(R.layout.activity_notice_detile)
public class NoticeDetileActivity extends BaseBackActivity {
	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@ViewInject(R.id.tv_time)
	private TextView tv_time;

	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	
	@ViewInject(R.id.rlyt_Opinion)
	private RelativeLayout rlyt_Opinion;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle("通知详情");

		if (getIntent() == null) {
			CommonUtils.showToastMsg(this, "数据错误");
			finish();
		}

		// The extra is cast directly to Notice, so the sender must put a Notice, or a subclass of
		// it, under this key.
		Notice notice = (Notice) getIntent().getSerializableExtra("NOTICE");

		initNoticeView(notice);

	}
	

	private void initNoticeView(Notice notice) {
		String title = notice.getTitle();
		String time = notice.getTime();
		String content = notice.getContent();

		// Prefixing with "" shows a null title or content as the text "null" rather than passing
		// null to setText.
		tv_title.setText("" + title);
		tv_time.setText("" + time.toString());
		tv_content.setText("" + content);
		
	}

}
