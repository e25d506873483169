package com.talnovel.turbovpn.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talnovel.turbovpn.R;
import com.talnovel.turbovpn.activities.StartActivity_;
import com.talnovel.turbovpn.database.DBHelper;
import com.talnovel.turbovpn.model.ServerModel;
import com.talnovel.turbovpn.utils.CountryModel;

import java.util.ArrayList;

/**
 * Rows of the country list; a tap connects to a good server of that country.
 */
public class CountriesAdapter extends RecyclerView.Adapter<CountriesAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<CountryModel> countries;

    /**
     * The list is kept as given, and getItemCount reads its current size.
     */
    public CountriesAdapter(Context context, ArrayList<CountryModel> countries) {
        this.context = context;
        this.countries = countries;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_country, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String country = countries.get(position).name;
        holder.name.setText(country);
        holder.itemView.setOnClickListener(view -> {
            // Drawn at tap time, not bind time, so each tap may pick a different server of quality
            // 1 or more from the current table.
            ServerModel server = new DBHelper(context).getGoodRandomServer(country);
            if (server == null) {
                // The country has no server of quality 1 or more, so its name is toasted and
                // nothing starts.
                Toast.makeText(context, String.format(context.getString(R.string.error_random_country), country),
                        Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent = new Intent(context, StartActivity_.class);
            // ConnectServerActivity reads this same key.
            intent.putExtra(ServerModel.class.getCanonicalName(), server);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            // The root of item_country must be the TextView itself, or this cast throws.
            name = (TextView) itemView;
        }
    }
}
