/*
 * Adapts a list of Terminal objects to a Spinner. getView inflates cell_terminal only when no
 * recycled row is offered, keeps a TerminalViewHolder in the row's tag so later calls skip the id
 * lookup, and writes the terminal's name into it. Drop-down rows are not overridden here, so they
 * use the simple_list_item_1 layout given to ArrayAdapter.
 */
package com.draledor.londoncab.ui.views.airports;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draledor.londoncab.R;
import com.draledor.londoncab.model.beans.places.Terminal;

import java.util.List;

public class TerminalsSpinnerAdapter extends ArrayAdapter<Terminal> {

    /**
     * getView indexes this list by pos, so it is the same list handed to the superclass.
     */
    private List<Terminal> terminals;

    public TerminalsSpinnerAdapter(Context context, List<Terminal> terminals) {
        super(context, android.R.layout.simple_list_item_1, android.R.id.text1, terminals);
        this.terminals = terminals;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        TerminalViewHolder terminalViewHolder = null;
        // With no row to recycle, a new one is inflated with attachToRoot false, so the parent
        // adds it itself, and the holder is stored in its tag for reuse.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.cell_terminal, parent, false);
            terminalViewHolder = new TerminalViewHolder(convertView);
            convertView.setTag(terminalViewHolder);
        } else {
            // A recycled row is expected to carry the holder set in the branch above, so its field
            // is reused without a new lookup.
            terminalViewHolder = (TerminalViewHolder) convertView.getTag();
        }
        Terminal terminal = terminals.get(pos);
        terminalViewHolder.textView_terminal.setText(terminal.getName());
        return convertView;
    }

    class TerminalViewHolder {
        @BindView(0x7f0a069b) // R.id.textView_terminal (pinned in public.xml)
        TextView textView_terminal;

        /**
         * ButterKnife.bind fills textView_terminal from view, using the id in the field's
         * annotation.
         */
        private TerminalViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
