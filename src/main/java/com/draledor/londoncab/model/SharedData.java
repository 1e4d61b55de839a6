/*
 * Holds process-wide static values: governorate and area lists cached per string key, the device
 * token from the messaging services, a minimum available time, an unread notification count and
 * the landmark types. Nothing is persisted, so every getter returns null or 0 until its setter
 * runs in the current process. The messaging service raises the count by reading it and then
 * writing it back.
 */
package com.draledor.londoncab.model;

import com.draledor.londoncab.model.beans.places.Area;
import com.draledor.londoncab.model.beans.places.Governorate;
import com.draledor.londoncab.model.beans.places.LandmarkType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Static in-memory store for data shared across the app.
 * </p>
 */
public class SharedData {

    /**
     * Keyed caches: a get on a key that was never set returns null, and a set with an existing key
     * replaces that key's list.
     */
    private static Map<String, List<Governorate>> governorates = new HashMap<>();
    private static Map<String, List<Area>> areas = new HashMap<>();

    private static String deviceToken;
    private static int minAvailableTime;
    /**
     * Unread count; the messaging service adds one per app message with getNotificationsCount() +
     * 1 followed by setNotificationsCount.
     */
    private static int notificationsCount;

    private static List<LandmarkType> landmarkTypes;

    /**
     * Private constructor; all access goes through the static methods.
     */
    private SharedData() {
    }

    public static List<Area> getAreas(String key) {
        return areas.get(key);
    }

    public static String getDeviceToken() {
        return deviceToken;
    }

    public static List<Governorate> getGovernorates(String key) {
        return governorates.get(key);
    }

    public static List<LandmarkType> getLandmarkTypes() {
        return landmarkTypes;
    }

    public static int getMinAvailableTime() {
        return minAvailableTime;
    }

    public static int getNotificationsCount() {
        return notificationsCount;
    }

    public static void setAreas(String key, List<Area> areas) {
        SharedData.areas.put(key, areas);
    }

    public static void setDeviceToken(String deviceToken) {
        SharedData.deviceToken = deviceToken;
    }

    public static void setGovernorates(String key, List<Governorate> governorates) {
        SharedData.governorates.put(key, governorates);
    }

    public static void setLandmarkTypes(List<LandmarkType> landmarkTypes) {
        SharedData.landmarkTypes = landmarkTypes;
    }

    public static void setMinAvailableTime(int minAvailableTime) {
        SharedData.minAvailableTime = minAvailableTime;
    }

    public static void setNotificationsCount(int notificationsCount) {
        SharedData.notificationsCount = notificationsCount;
    }

}
