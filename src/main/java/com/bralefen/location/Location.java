/*
 * Stores and reads the last known position in PreferenceManagerLite under the string keys below.
 * Coordinates are kept as decimal text, and address parts are kept as separate entries that the
 * getters join in several formats. Every member is static, so all callers share one stored
 * location, which Map360 rewrites after each fix that carries an address. isGpsEnabled alone asks
 * the system instead of the preferences.
 */
package com.bralefen.location;

import android.content.Context;
import android.location.LocationManager;
import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;

public class Location {

    public final static String LNG = "lng";
    public final static String LAT = "lat";
    public final static String PROVINCE = "Location_province";
    public final static String CITY = "Location_city";
    public final static String DISTRICT = "Location_district";
    public final static String LOC = "Location_loc";
    public final static String IP = "Location_ip";
    public final static String DETAIL = "Location_detail";

    public static void setLongitude(double longitude) {
        PreferenceManagerLite.setString(LNG, String.valueOf(longitude));
    }

    public static void setLatitude(double latitude) {
        PreferenceManagerLite.setString(LAT, String.valueOf(latitude));
    }

    /**
     * Any exception while parsing, such as a null or non-numeric stored value, yields 0, so 0 also
     * stands for no stored longitude.
     */
    public static double getLongitude() {
        double longitude = 0;
        try {
            longitude = Double.valueOf(PreferenceManagerLite.getString(LNG));
        } catch (Exception e) {
            longitude = 0;
        }
        return longitude;
    }

    /**
     * Same fallback as getLongitude: a stored latitude that cannot be parsed reads as 0.
     */
    public static double getLatitude() {
        double latitude = 0;
        try {
            latitude = Double.valueOf(PreferenceManagerLite.getString(LAT));
        } catch (Exception e) {
            latitude = 0;
        }
        return latitude;
    }

    /**
     * Each of the five keys is written on every call, with "" for a null or empty argument. A part
     * missing from the new address therefore clears the old value instead of leaving it behind.
     * Map360 passes null for ip, which empties IP each time.
     */
    public static void saveAddress(String province, String city, String district, String loc, String ip) {
        if (TextUtils.isEmpty(province)) {
            PreferenceManagerLite.setString(PROVINCE, "");
        } else {
            PreferenceManagerLite.setString(PROVINCE, province);
        }
        if (TextUtils.isEmpty(city)) {
            PreferenceManagerLite.setString(CITY, "");
        } else {
            PreferenceManagerLite.setString(CITY, city);
        }
        if (TextUtils.isEmpty(district)) {
            PreferenceManagerLite.setString(DISTRICT, "");
        } else {
            PreferenceManagerLite.setString(DISTRICT, district);
        }
        if (TextUtils.isEmpty(loc)) {
            PreferenceManagerLite.setString(LOC, "");
        } else {
            PreferenceManagerLite.setString(LOC, loc);
        }

        if (TextUtils.isEmpty(ip)) {
            PreferenceManagerLite.setString(IP, "");
        } else {
            PreferenceManagerLite.setString(IP, ip);
        }

    }

    public static String getIp() {
        return PreferenceManagerLite.getString(IP);
    }

    public static void setDetail(String detail) {
        PreferenceManagerLite.setString(DETAIL, detail);
    }

    /**
     * Parts are joined with no separator. A province containing any of the five listed names is
     * dropped, so province 上海市, city 上海市, district D and loc L give 上海市DL instead of repeating the
     * first part.
     */
    public static String getFullAddress() {
        String province = PreferenceManagerLite.getString(PROVINCE);
        String city = PreferenceManagerLite.getString(CITY);
        String district = PreferenceManagerLite.getString(DISTRICT);
        String loc = PreferenceManagerLite.getString(LOC);
        if (province.contains("北京") || province.contains("深圳") || province.contains("上海") || province.contains("重庆")
                || province.contains("天津")) {
            province = "";
        }
        return province + city + district + loc;
    }

    public static String getProvince() {
        String province = PreferenceManagerLite.getString(PROVINCE);
        return province;
    }
    public static String getCity() {
        String city = PreferenceManagerLite.getString(CITY);
        return city;
    }
    public static String getDistrict() {
        String district = PreferenceManagerLite.getString(DISTRICT);
        return district;
    }
    public static String getLoc() {
        String loc = PreferenceManagerLite.getString(LOC);
        return loc;
    }
    public static String getDetail() {
        String detail = PreferenceManagerLite.getString(DETAIL);
        return detail;
    }
    /**
     * Applies the same province filter as getFullAddress, then joins province and city with no
     * separator.
     */
    public static String getProvinceAndCity() {
        String province = PreferenceManagerLite.getString(PROVINCE);
        String city = PreferenceManagerLite.getString(CITY);
        if (province.contains("北京") || province.contains("深圳") || province.contains("上海") || province.contains("重庆")
                || province.contains("天津")) {
            province = "";
        }
        return province + city;
    }

    /**
     * Unlike the two joins above, this keeps the province and puts single spaces between the
     * parts. An empty city therefore gives province and district separated by two spaces.
     */
    public static String getProvinceCityDistrict() {
        String province = PreferenceManagerLite.getString(PROVINCE);
        String city = PreferenceManagerLite.getString(CITY);
        String district = PreferenceManagerLite.getString(DISTRICT);
        return province + " " + city + " " + district;
    }

    /**
     * Falls back to the stored province when the city is null or empty.
     */
    public static String getCityOrProvince() {
        String city = PreferenceManagerLite.getString(CITY);
        if (TextUtils.isEmpty(city)) {
            city = PreferenceManagerLite.getString(PROVINCE);
        }
        return city;
    }

    /**
     * Return Whether GPS is open.
     *
     * @return true if the GPS provider is enabled
     */
    public static boolean isGpsEnabled() {
        // Checks only the GPS provider, through the application context from AppEnvLite.
        // Network-based location is not considered.
        LocationManager locationManager = (LocationManager) AppEnvLite.getContext().getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
    }
}
