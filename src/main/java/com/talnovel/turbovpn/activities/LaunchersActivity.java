package com.talnovel.turbovpn.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.talnovel.turbovpn.R;

/**
 * Home screen that the splash opens: quick connect or the country list.
 */
public class LaunchersActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launchers);

        // Quick connect opens StartActivity with no server extra. A country row opens
        // StartActivity_ with one.
        findViewById(R.id.btnQuickConnect).setOnClickListener(view ->
                startActivity(new Intent(this, StartActivity.class)));
        findViewById(R.id.btnCountries).setOnClickListener(view ->
                startActivity(new Intent(this, CountryList.class)));
    }
}
