/*
 * Customer landmark operations: save, edit, delete, list, paged search and favourite toggling,
 * each a direct pass-through of its arguments to the service via processCall.
 */
package com.draledor.londoncab.model.source;

import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.beans.places.Landmark;
import com.draledor.londoncab.model.network.ServiceGenerator;

import java.util.List;

public class LandmarksDataSource extends BaseDataSource {

    /**
     * Deletes by landmark id alone, with no customer id, whereas save and edit also send one.
     */
    public void deleteLandMark(String landmarkID, DataCallback<Boolean> callback) {
        processCall(ServiceGenerator.createLondonCabService().deleteLandMark(landmarkID), callback);
    }

    public void editLandmark(String customerId, Landmark landmark, DataCallback<Boolean> callback) {
        processCall(ServiceGenerator.createLondonCabService().editLandmark(customerId, landmark), callback);
    }

    public void getLandmarks(String aid, DataCallback<List<Landmark>> callback) {
        processCall(ServiceGenerator.createLondonCabService().getLandmarks(aid), callback);
    }

    public void saveLandmark(String customerID, Landmark landmark, DataCallback<Boolean> callback) {
        processCall(ServiceGenerator.createLondonCabService().saveLandmark(customerID, landmark), callback);
    }

    /**
     * page and pageSize go straight to the service. Nothing here checks them, so zero or negative
     * values are sent as given.
     */
    public void searchLandmarks(String landmarkText, String customerID, int page, int pageSize, DataCallback<List<Landmark>> callback) {
        processCall(ServiceGenerator.createLondonCabService().searchLandmarks(landmarkText, customerID, page, pageSize), callback);
    }

    /**
     * The boolean is sent as is, so a single endpoint both marks and unmarks a favourite.
     */
    public void setFavouriteLandmark(String aid, String landmarkID, boolean isFavourite, DataCallback<Boolean> callback) {
        processCall(ServiceGenerator.createLondonCabService().setFavouriteLandmark(aid, landmarkID, isFavourite), callback);
    }

}
