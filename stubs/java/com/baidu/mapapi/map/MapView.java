package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu Map SDK's MapView. The real one is an OpenGL map renderer, which cannot
 * be had here; this is a plain ViewGroup. Like the real one it starts with these children:
 * 0 - the map surface (a plain coloured view; a tap on it calls BaiduMap's OnMapClickListener
 * with the LatLng under the tap), 1 - the logo (a TextView "百度地图", bottom left),
 * 2 - a ZoomControls (bottom right; zooms the map by one level).
 * Markers, the info window and the my-location icon are added after them as child views placed
 * by BaiduMap's Projection.
 */
public class MapView extends ViewGroup {
	private final BaiduMap map = new BaiduMap(this);
	private final View logo;
	private final ZoomControls zoomControls;
	private int lastTouchX;
	private int lastTouchY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View surface = new View(context);
		surface.setBackgroundColor(Color.rgb(0xF2, 0xEF, 0xE9));
		surface.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				lastTouchX = (int) event.getX();
				lastTouchY = (int) event.getY();
				return false;
			}
		});
		surface.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.onSurfaceClick(lastTouchX, lastTouchY);
			}
		});
		addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		TextView logoText = new TextView(context);
		logoText.setText("百度地图");
		logoText.setTextColor(Color.GRAY);
		logo = logoText;
		addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		zoomControls = new ZoomControls(context);
		zoomControls.setOnZoomInClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.setMapStatus(MapStatusUpdateFactory.zoomTo(map.zoom + 1));
			}
		});
		zoomControls.setOnZoomOutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.setMapStatus(MapStatusUpdateFactory.zoomTo(map.zoom - 1));
			}
		});
		addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Nothing to resume: there is no renderer.
	 */
	public void onResume() {
	}

	/**
	 * Nothing to pause: there is no renderer.
	 */
	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}

	/**
	 * Adds a view whose point (width / 2, height * anchorY) sits yOffset pixels below the screen
	 * point of position.
	 */
	void addPositioned(View view, int index, LatLng position, int yOffset, float anchorY) {
		addView(view, index, new PositionParams(position, yOffset, anchorY));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (child.getLayoutParams() instanceof PositionParams) {
				PositionParams params = (PositionParams) child.getLayoutParams();
				Point p = map.getProjection().toScreenLocation(params.position);
				int top = p.y + params.yOffset - Math.round(h * params.anchorY);
				child.layout(p.x - w / 2, top, p.x - w / 2 + w, top + h);
			} else if (child == logo) {
				child.layout(10, height - h - 10, 10 + w, height - 10);
			} else if (child == zoomControls) {
				child.layout(width - w - 10, height - h - 10, width - 10, height - 10);
			} else {
				child.layout(0, 0, width, height);
			}
		}
	}

	static class PositionParams extends LayoutParams {
		final LatLng position;
		final int yOffset;
		final float anchorY;

		PositionParams(LatLng position, int yOffset, float anchorY) {
			super(WRAP_CONTENT, WRAP_CONTENT);
			this.position = position;
			this.yOffset = yOffset;
			this.anchorY = anchorY;
		}
	}
}
