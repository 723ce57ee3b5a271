package com.norbelix.mobile.lbs.location;

/**
 * Postal address of a fix, as the location server answers it. The accessors keep the SDK's short
 * names: a() country, b() province, c() city, d() district, g() street, l() street number,
 * m() full description.
 */
public class LocAddress {

    private final String country;
    private final String province;
    private final String city;
    private final String district;
    private final String street;
    private final String number;
    private final String detail;

    public LocAddress(String country, String province, String city, String district, String street,
            String number, String detail) {
        this.country = country;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.number = number;
        this.detail = detail;
    }

    public String a() {
        return country;
    }

    public String b() {
        return province;
    }

    public String c() {
        return city;
    }

    public String d() {
        return district;
    }

    public String g() {
        return street;
    }

    public String l() {
        return number;
    }

    public String m() {
        return detail;
    }

    @Override
    public String toString() {
        return detail != null ? detail : country + province + city + district;
    }
}
