package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.integration.AppConstants;
import app.resources2.LayoutResources;
import app.resources2.ViewIds;

/**
 * The rows of the Terms & Policies list: one per legal page, in AppConstants.LegalPage order, which
 * AboutFragment relies on to open the tapped page.
 */
public class AboutListAdapter extends ArrayAdapter<AppConstants.LegalPage> {

    public AboutListAdapter(Context context) {
        super(context, LayoutResources.cell_about, AppConstants.LegalPage.values());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(LayoutResources.cell_about, parent, false);
        TextView title = row.findViewById(ViewIds.tv_about);
        title.setText(getItem(position).getTitle());
        return row;
    }
}
