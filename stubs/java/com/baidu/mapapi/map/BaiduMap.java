package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu Map SDK's BaiduMap, the controller of a MapView. It keeps the map centre
 * and zoom, and shows markers, the info window and the my-location icon as child views of the
 * MapView (see MapView). Status changes take effect at once, without animation.
 */
public class BaiduMap {
	final MapView mapView;
	/** The real SDK starts on Beijing at zoom 12. */
	LatLng center = new LatLng(39.915, 116.404);
	float zoom = 12;
	private final Projection projection = new Projection(this);
	private final List<Marker> markers = new ArrayList<Marker>();
	private View infoWindowView;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private MyLocationConfiguration myLocationConfiguration;
	private View myLocationView;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public Projection getProjection() {
		return projection;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			center = update.target;
		}
		if (update.zoom != null) {
			zoom = update.zoom;
		}
		mapView.requestLayout();
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public Overlay addOverlay(OverlayOptions options) {
		final Marker marker = (Marker) options.createOverlay();
		marker.view = marker.options.icon.createView(mapView.getContext());
		marker.view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (markerClickListener != null) {
					markerClickListener.onMarkerClick(marker);
				}
			}
		});
		// Markers stay below the info window, and one with a higher zIndex is drawn above.
		int index = infoWindowView != null ? mapView.indexOfChild(infoWindowView) : mapView.getChildCount();
		for (Marker other : markers) {
			if (other.options.zIndex > marker.options.zIndex) {
				index = Math.min(index, mapView.indexOfChild(other.view));
			}
		}
		mapView.addPositioned(marker.view, index, marker.options.position, 0, 1f);
		markers.add(marker);
		return marker;
	}

	/**
	 * Removes every overlay and the info window; the my-location icon stays.
	 */
	public void clear() {
		for (Marker marker : markers) {
			mapView.removeView(marker.view);
		}
		markers.clear();
		hideInfoWindow();
	}

	public void showInfoWindow(final InfoWindow infoWindow) {
		hideInfoWindow();
		infoWindowView = infoWindow.descriptor.createView(mapView.getContext());
		infoWindowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infoWindow.listener != null) {
					infoWindow.listener.onInfoWindowClick();
				}
			}
		});
		mapView.addPositioned(infoWindowView, mapView.getChildCount(), infoWindow.position, infoWindow.yOffset, 1f);
	}

	public void hideInfoWindow() {
		if (infoWindowView != null) {
			mapView.removeView(infoWindowView);
			infoWindowView = null;
		}
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	void onSurfaceClick(int x, int y) {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
		}
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		updateMyLocation();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		if (myLocationConfiguration != null && myLocationConfiguration.locationMode != null
				&& myLocationConfiguration.locationMode != MyLocationConfiguration.LocationMode.NORMAL) {
			setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(data.latitude, data.longitude)));
		}
		updateMyLocation();
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
		updateMyLocation();
	}

	/**
	 * Shows the configuration's marker centred on the user's position, while the layer is enabled
	 * and both a position and a marker are known.
	 */
	private void updateMyLocation() {
		if (myLocationView != null) {
			mapView.removeView(myLocationView);
			myLocationView = null;
		}
		if (myLocationEnabled && myLocationData != null && myLocationConfiguration != null
				&& myLocationConfiguration.customMarker != null) {
			myLocationView = myLocationConfiguration.customMarker.createView(mapView.getContext());
			int index = infoWindowView != null ? mapView.indexOfChild(infoWindowView) : mapView.getChildCount();
			mapView.addPositioned(myLocationView, index,
					new LatLng(myLocationData.latitude, myLocationData.longitude), 0, 0.5f);
		}
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}
}
