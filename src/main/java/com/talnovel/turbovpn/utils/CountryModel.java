package com.talnovel.turbovpn.utils;

/**
 * A country of the country list.
 */
public class CountryModel {

    /**
     * A country value as stored in the servers table.
     */
    public final String name;

    public CountryModel(String name) {
        this.name = name;
    }
}
