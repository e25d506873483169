package com.talnovel.turbovpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talnovel.turbovpn.activities.ConnectServerActivity;
import com.talnovel.turbovpn.activities.CountryList;
import com.talnovel.turbovpn.activities.LaunchersActivity;
import com.talnovel.turbovpn.activities.StartActivity_;
import com.talnovel.turbovpn.model.ServerModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The country list, and connecting to a server of the country tapped there. */
@RunWith(RobolectricTestRunner.class)
public class CountryListTest extends AppTest {

    private CountryList countryList() throws Exception {
        LaunchersActivity home = home();
        home.findViewById(R.id.btnCountries).performClick();
        return open(shadowOf(home).getNextStartedActivity());
    }

    private static RecyclerView rows(CountryList list) {
        return list.findViewById(R.id.countryList);
    }

    @Test
    public void showsTheStoredCountriesAndTheToolbarClosesIt() throws Exception {
        CountryList list = countryList();
        // Alphabetical, as getAllCountries sorts them. These are the countries in the default
        // apps.json.
        String[] countries = {"Brazil", "Germany", "Japan"};
        assertEquals(countries.length, rows(list).getChildCount());
        for (int i = 0; i < countries.length; i++) {
            assertEquals(countries[i], ((TextView) rows(list).getChildAt(i)).getText().toString());
        }

        // Brazil is listed yet has no server of quality 1 or more, so the tap only shows a toast.
        rows(list).getChildAt(0).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals("No good server found for Brazil", ShadowToast.getTextOfLatestToast());

        list.findViewById(R.id.toolbar).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void aTappedCountryConnectsToAGoodServerOfIt() throws Exception {
        CountryList list = countryList();
        // Japan is at index 2. The host check holds only while jp1.vpn.example is Japan's only
        // server of quality 1 or more.
        rows(list).getChildAt(2).performClick();
        Intent chosen = shadowOf(list).getNextStartedActivity();
        assertEquals(StartActivity_.class.getName(), chosen.getComponent().getClassName());
        ServerModel server = chosen.getParcelableExtra(ServerModel.class.getCanonicalName());
        assertEquals("jp1.vpn.example", server.hostName);

        Intent connect = next(open(chosen));
        assertEquals(ConnectServerActivity.class.getName(), connect.getComponent().getClassName());
        // A server chosen from the list must not start as a fast connection.
        assertFalse(connect.hasExtra("fastConnection"));
        ConnectServerActivity screen = open(connect);
        assertEquals("Japan", ((TextView) screen.findViewById(R.id.txtCountry)).getText().toString());
        // The host comes first, then the ip in parentheses.
        assertEquals("jp1.vpn.example (198.51.100.20)", ((TextView) screen.findViewById(R.id.txtServer)).getText().toString());
    }
}
