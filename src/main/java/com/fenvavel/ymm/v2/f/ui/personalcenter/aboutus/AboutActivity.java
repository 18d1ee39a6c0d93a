/*
 * Shows a fixed "about us" page by loading an HTML string held in a field into a WebView. onCreate
 * registers the activity with the application and sets the title through initView, then initData
 * passes the HTML to openWeb. openWeb configures the WebView and loads the markup directly, so no
 * network request is made to show the page. The layout and the WebView field are bound through the
 * xUtils ContentView and ViewInject annotations.
 */
package com.fenvavel.ymm.v2.f.ui.personalcenter.aboutus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fenvavel.ymm.v2.f.DadaApplication;
import com.fenvavel.ymm.v2.f.R;
import com.fenvavel.ymm.v2.f.base.BaseBackActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_about_us)
public class AboutActivity extends BaseBackActivity {
	private Context mContext;
	@ViewInject(R.id.wb_notice_content)
	WebView wb_notice_content;
	
	/**
	 * A complete HTML page with its own inline CSS. The viewport meta tag turns off user zoom, and
	 * the .warp rule caps the content at 640px wide and centres it.
	 */
	String contentWeb = "<!doctype html>\n" + 
			"<html>\n" + 
			"<head>\n" + 
			"<meta charset=\"utf-8\">\n" + 
			"<title>关于我们</title>\n" + 
			"\n" + 
			"<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0 user-scalable=no\" /> \n" + 
			"<meta name=\"apple-mobile-web-app-capable\" content=\"yes\">\n" + 
			"<meta name=\"apple-mobile-web-app-status-bar-style\" content=\"black\">\n" + 
			"<meta name=\"format-detection\" content=\"telephone=no\">\n" + 
			"\n" + 
			"<style type=\"text/css\">\n" + 
			"  *{ margin:0;}\n" + 
			".warp{ max-width:640px; margin:0 auto; padding:15px; }\n" + 
			".warp p{ line-height:30px; font-size:15px; margin-bottom:20px;}\n" + 
			".warp .span-1{ color:#096;}\n" + 
			".warp .span-2{ color:#F63;}\n" + 
			".warp .span-3{ color:#06F;}\n" + 
			".warp .div-p2{ text-align:left; margin-top:50px;letter-spacing:2px;}\n" + 
			".warp .div-p2 span{ margin-left:40px;}\n" + 
			"</style>\n" + 
			"</head>\n" + 
			"  \n" + 
			"<body>\n" + 
			"<div class=\"warp\">\n" + 
			"  <p> &nbsp; &nbsp;&nbsp;&nbsp;&nbsp; 我们致力于去除中间环节减少农村假货，让信息透明交易更公平，让买卖更自由！通过<span class=\"span-1\">“找帮手”</span>撬动农村闲置资源，<span class=\"span-2\">“买真货”</span>减少农村假货，<span class=\"span-3\">“渔买卖”</span>让农民免费发布买卖信息。\n" + 
			"  </p> \n" + 
			"  \n" + 
			"  <p class=\"div-p2\">电话/微信 ：13000000000<br/>\n" + 
			"       <span> Q Q&nbsp; :  10000000</span>\n" + 
			"  </p>     \n" + 
			" </div>\n" + 
			"</body>\n" + 
			"</html>";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView runs before initData, so the title is set before the page content is loaded.
		mContext = this;
		initView();
		initData();
		
	}


	private void initView() {
		DadaApplication.addActivity(this);
		setTitle("关于我们");
	}
	
	private void initData() {
		openWeb(contentWeb);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public void openWeb(String content) {
		// The shown page has no script, so turning JavaScript on changes nothing for this content.
		wb_notice_content.getSettings().setJavaScriptEnabled(true);
		wb_notice_content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// The base and history URLs are both null, so the page has no origin of its own and
		// relative links resolve against about:blank. The markup goes in as a string declared as
		// UTF-8, so the Chinese text needs no percent-encoding.
		wb_notice_content.loadDataWithBaseURL(null, content, "text/html", "utf-8",null);
		wb_notice_content.setWebChromeClient(new WebChromeClient());
	}

}
