package com.talnovel.turbovpn.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talnovel.turbovpn.R;
import com.talnovel.turbovpn.model.ServerModel;

/**
 * Shows the server that StartActivity or StartActivity_ picked.
 */
public class ConnectServerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_server);

        // Same key that CountriesAdapter uses. Without the extra, the layout keeps its own texts.
        ServerModel server = getIntent().getParcelableExtra(ServerModel.class.getCanonicalName());
        if (server != null) {
            ((TextView) findViewById(R.id.txtCountry)).setText(server.country);
            ((TextView) findViewById(R.id.txtServer)).setText(server.hostName + " (" + server.ip + ")");
        }
    }
}
