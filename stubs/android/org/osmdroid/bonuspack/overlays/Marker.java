/*
 * Stand-in for osmbonuspack's org.osmdroid.bonuspack.overlays.Marker (osmbonuspack is not served by any
 * registry): an osmdroid overlay that draws an icon at a position, anchored at the icon's bottom centre,
 * and on a tap on the icon centres the map on it. It has no info window.
 */
package org.osmdroid.bonuspack.overlays;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import org.osmdroid.ResourceProxy;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Overlay;

public class Marker extends Overlay {

    protected GeoPoint mPosition = new GeoPoint(0.0, 0.0);
    protected Drawable mIcon;
    private final Point mPositionPixels = new Point();

    public Marker(MapView mapView) {
        super(mapView.getContext());
        mIcon = mResourceProxy.getDrawable(ResourceProxy.bitmap.marker_default);
    }

    public void setPosition(GeoPoint position) {
        mPosition = position.clone();
    }

    public GeoPoint getPosition() {
        return mPosition;
    }

    /** Takes the marker off the map's overlays. */
    public void remove(MapView mapView) {
        mapView.getOverlays().remove(this);
    }

    @Override
    protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow || mIcon == null) {
            return;
        }
        Projection pj = mapView.getProjection();
        pj.toPixels(mPosition, mPositionPixels);
        int width = mIcon.getIntrinsicWidth();
        int height = mIcon.getIntrinsicHeight();
        int offsetX = -width / 2;
        int offsetY = -height;
        mIcon.setBounds(offsetX, offsetY, offsetX + width, offsetY + height);
        drawAt(canvas, mIcon, mPositionPixels.x, mPositionPixels.y, false, mapView.getMapOrientation());
    }

    /** Whether the touch falls on the icon as last drawn. */
    public boolean hitTest(MotionEvent event, MapView mapView) {
        if (mIcon == null) {
            return false;
        }
        Projection pj = mapView.getProjection();
        pj.toPixels(mPosition, mPositionPixels);
        Rect screenRect = pj.getIntrinsicScreenRect();
        int x = -mPositionPixels.x + screenRect.left + (int) event.getX();
        int y = -mPositionPixels.y + screenRect.top + (int) event.getY();
        return mIcon.getBounds().contains(x, y);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event, MapView mapView) {
        if (hitTest(event, mapView)) {
            return onMarkerClickDefault(this, mapView);
        }
        return false;
    }

    /** What a tap on the marker does: centres the map on it. */
    protected boolean onMarkerClickDefault(Marker marker, MapView mapView) {
        mapView.getController().animateTo(marker.getPosition());
        return true;
    }
}
