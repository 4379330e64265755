package com.fenvozo.livestore.activities;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import app.data.store.ApiRepository;

import com.fenvozo.livestore.models.AppInfoModel;
import com.rainbow.ibopro.R;

import java.util.List;

/**
 * Fills the playlist form's service spinner with the portals the backend offers; picking one puts
 * its address in the URL field. A form that already holds another address keeps it, and the
 * spinner hides.
 */
public class Ibo43DnsHelper {
    public static void setup(Context context, View root) {
        Spinner spinner = root.findViewById(R.id.spinner_dns);
        EditText url = root.findViewById(R.id.et_url);
        AppInfoModel info = new ApiRepository(context).getAppInfo();
        List<String> services = info == null ? null : info.getServices();
        String current = url.getText().toString();
        if (services == null || services.isEmpty() || (!current.isEmpty() && !services.contains(current))) {
            spinner.setVisibility(View.GONE);
            return;
        }
        spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, services));
        spinner.setSelection(Math.max(0, services.indexOf(current)));
        url.setText(services.get(spinner.getSelectedItemPosition()));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                url.setText(services.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
