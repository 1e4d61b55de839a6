package markers;

import com.draledor.londoncab.ui.views.map.MarkerView;
import com.google.android.gms.maps.model.Marker;

/**
 * A map marker together with the view its icon is drawn from, so the view can be changed and the
 * icon redrawn from it.
 */
public class MarkerHolder {
    private final Marker marker;
    private final MarkerView markerView;

    public MarkerHolder(Marker marker, MarkerView markerView) {
        this.marker = marker;
        this.markerView = markerView;
    }

    public Marker getMarker() {
        return marker;
    }

    public MarkerView getMarkerView() {
        return markerView;
    }
}
