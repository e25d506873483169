/*
 * Shows the countries returned by DBHelper.getAllCountries in a vertical RecyclerView through
 * CountriesAdapter, with a banner ad placed in the adView layout. Tapping anywhere on the toolbar,
 * its up arrow, or Back finishes the activity.
 */
package com.talnovel.turbovpn.activities;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnovel.turbovpn.Constant;
import com.talnovel.turbovpn.R;
import com.talnovel.turbovpn.adapter.CountriesAdapter;
import com.talnovel.turbovpn.database.DBHelper;
import com.talnovel.turbovpn.utils.CountryModel;

import java.util.ArrayList;

public class CountryList extends AppCompatActivity {

    private RecyclerView countryList;
    private ArrayList<CountryModel> countryModels;
    private DBHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_list);

        //ads
        LinearLayout adView = findViewById(R.id.adView);
        Constant.showAMBanner(adView, this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // The whole toolbar closes the screen, not only the navigation icon.
        toolbar.setOnClickListener(view -> finish());
        toolbar.setNavigationOnClickListener(view -> finish());
        if(getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        countryList = findViewById(R.id.countryList);
        init();
    }

    private void init() {
        dbHelper = new DBHelper(this);
        // The list is read once when the activity is created, and the adapter keeps that same list
        // with no later reload.
        countryModels = dbHelper.getAllCountries();

        countryList.setAdapter(new CountriesAdapter(this, countryModels));
        countryList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onBackPressed() {
        // Finishes directly rather than calling the default back handling.
        finish();
    }
}
