/*
 * Shows terminals by name and keeps one selected row, stored as a list position. A tap moves the
 * selection to that row and rebinds only the old and the new row, so their selected state updates.
 * getSelectedTerminal returns the terminal at the stored position. A null list is replaced with an
 * empty one, so counts and binds never see null.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.model.beans.places.Terminal;

import app.resources2.LayoutResources;
import app.resources2.ViewIds;

import java.util.ArrayList;

/**
 * Lists terminals by name for the terminal picker sheet; tapping a row selects it (one at a time)
 * and marks the row as selected.
 */
public class TerminalAdapter extends RecyclerView.Adapter<TerminalAdapter.TerminalViewHolder> {
    private final ArrayList terminals;
    /**
     * NO_POSITION (-1) means nothing is selected yet. Because only an index is kept, the selection
     * follows whatever terminal sits at that index in the list.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public TerminalAdapter(ArrayList terminals) {
        this.terminals = terminals != null ? terminals : new ArrayList();
    }

    /** The tapped terminal, or null while none is. */
    public Terminal getSelectedTerminal() {
        if (selectedPosition == RecyclerView.NO_POSITION) return null;
        // The list is raw, so each element is cast to Terminal when it is read.
        return (Terminal) terminals.get(selectedPosition);
    }

    @Override
    public TerminalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutResources.cell_terminal_selection, parent, false);
        return new TerminalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TerminalViewHolder holder, int position) {
        Terminal terminal = (Terminal) terminals.get(position);
        holder.nameText.setText(terminal.getName());
        // The row's selected state is what marks it as chosen; it is recomputed on every bind, so
        // recycled rows never keep a stale mark.
        holder.itemView.setSelected(position == selectedPosition);
        // The position is read when the click happens rather than captured at bind time, because
        // the row may have moved since. It can be NO_POSITION while a layout is pending, and
        // select ignores that case.
        holder.itemView.setOnClickListener(v -> select(holder.getAdapterPosition()));
    }

    private void select(int position) {
        if (position == RecyclerView.NO_POSITION) return;
        int previous = selectedPosition;
        selectedPosition = position;
        // Both rows must rebind: the old one to lose its mark and the new one to gain it. For
        // example, with row 2 selected, a tap on row 5 rebinds 2 and 5. Tapping the selected row
        // again keeps it selected and only rebinds that row.
        if (previous != RecyclerView.NO_POSITION) notifyItemChanged(previous);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return terminals.size();
    }

    static class TerminalViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;

        TerminalViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(ViewIds.textView_terminal);
        }
    }
}
