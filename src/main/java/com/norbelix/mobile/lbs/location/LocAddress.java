/*
 * Holds the seven address parts of a located fix. They are set once through the constructor and
 * read back by getters, and LocationRequest fills them from the server's address object. Nothing
 * changes after construction.
 */
package com.norbelix.mobile.lbs.location;

/**
 * Postal address of a fix, as the location server answers it.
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

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return number;
    }

    public String getDetail() {
        return detail;
    }

    @Override
    public String toString() {
        // Prefers detail. Only when detail is null does it join country, province, city and
        // district with no separator, e.g. parts "A", "B", "C", "D" give "ABCD".
        return detail != null ? detail : country + province + city + district;
    }
}
