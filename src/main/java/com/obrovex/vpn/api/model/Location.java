/*
 * Server location entry with a nested country and a premium flag, compared by id only.
 */
package com.obrovex.vpn.api.model;

public class Location {
    public int id;
    public String name;
    public Country country;
    public boolean is_premium;

    public Location() {
        this(0, null);
    }

    public Location(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Shared placeholder with id 0 and no name or country. It is therefore invalid, and it equals
     * any location whose id is 0.
     */
    public static final Location EMPTY = new Location();

    public int getId() {
        return id;
    }

    public boolean isFree() {
        return !is_premium;
    }

    public boolean isValid() {
        return country != null && country.isValid();
    }

    public String getName() {
        return name;
    }

    /**
     * Returns "" when there is no valid country.
     */
    public String getCode() {
        return isValid() ? country.getCode() : "";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Location ? id == ((Location) o).id : super.equals(o);
    }

    @Override
    public String toString() {
        return "Location{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", country=" + country +
                ", is_premium=" + is_premium +
                '}';
    }
}
