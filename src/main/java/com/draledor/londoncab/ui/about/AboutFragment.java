/*
 * Shows the legal pages in a list and opens the tapped one in WebViewActivity. onCreateView
 * inflates the layout and wires the list to an AboutListAdapter, with the fragment itself as the
 * click listener. A click maps the row position to a LegalPage constant and starts the web view
 * with that page's title and file name.
 */
package com.draledor.londoncab.ui.about;

import app.integration.AppConstants;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.draledor.londoncab.ui.web.WebViewActivity;

import app.resources2.AnimationResources;
import app.resources2.ViewIds;
import app.resources2.LayoutResources;

import adapters.AboutListAdapter;

public class AboutFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ListView listView;

    private void setupListView(View fragmentView) {
        listView = (ListView) fragmentView.findViewById(ViewIds.listView_about);
        listView.setAdapter(new AboutListAdapter(getActivity()));
        listView.setOnItemClickListener(this);
    }

    private void openPage(AppConstants.LegalPage page) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("Title", page.getTitle());
        intent.putExtra("Page Name", page.getFileName());
        startActivity(intent);
        // The slide transition is set right after startActivity so that it applies to this launch.
        getActivity().overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained instance: the fragment object survives configuration changes, while its view
        // and list are rebuilt each time in onCreateView.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(LayoutResources.fragment_about, container, false);
        setupListView(fragmentView);
        return fragmentView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions map straight onto the enum's declaration order, so the adapter must list
        // the pages in that order; a position past the last constant throws
        // ArrayIndexOutOfBoundsException.
        AppConstants.LegalPage page = AppConstants.LegalPage.values()[position];
        openPage(page);
    }

}
