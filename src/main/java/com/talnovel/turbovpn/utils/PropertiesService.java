package com.talnovel.turbovpn.utils;

import com.preference.PowerPreference;

/**
 * The user's connection settings, read from the app's stored settings.
 */
public class PropertiesService {

    public static final String COUNTRY_PRIORITY = "countryPriority";
    public static final String SELECTED_COUNTRY = "selectedCountry";

    /**
     * False when nothing is stored.
     */
    public static boolean getCountryPriority() {
        return PowerPreference.getDefaultFile().getBoolean(COUNTRY_PRIORITY, false);
    }

    public static String getSelectedCountry() {
        // Null when nothing is stored.
        return PowerPreference.getDefaultFile().getString(SELECTED_COUNTRY, null);
    }
}
