/*
 * Presents a bottom sheet listing terminals passed as fragment arguments and reports the chosen
 * one to a listener. newInstance copies the list into the arguments bundle, and onCreate reads it
 * back. onViewCreated then wires the RecyclerView, the confirm button and a TerminalAdapter over
 * that list. Confirming hands the adapter's selected terminal to the listener and dismisses the
 * sheet, or shows a toast when nothing is selected. Confirm does nothing unless
 * setOnTerminalSelectedListener has been called.
 */
package ui.terminal;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.draledor.londoncab.model.beans.places.Terminal;

import adapters.TerminalAdapter;

import app.resources2.DrawableIds;
import app.resources2.LayoutResources;
import app.resources2.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class TerminalPickerSheet extends BottomSheetDialogFragment {

    private RecyclerView recyclerView;
    private TerminalAdapter adapter;
    private ArrayList terminals;
    private OnTerminalSelectedListener listener;

    public static TerminalPickerSheet newInstance(List<Terminal> terminals) {
        // Copies into an ArrayList because putParcelableArrayList takes one; a null list throws
        // NullPointerException here.
        ArrayList<Terminal> arrayList = new ArrayList<>(terminals);
        Bundle args = new Bundle();
        args.putParcelableArrayList("terminals", arrayList);

        TerminalPickerSheet fragment = new TerminalPickerSheet();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Stays null when the fragment has no arguments, and in that case TerminalAdapter is
            // later built with null.
            terminals = getArguments().getParcelableArrayList("terminals");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = super.onCreateDialog(bundle);
        ((BottomSheetDialog) dialog).setOnShowListener(dialogInterface -> {
            BottomSheetDialog d = (BottomSheetDialog) dialogInterface;

            if (d != null) {
                // Finds the Material sheet container by design_bottom_sheet once the dialog is
                // shown and sets its background to DrawableIds.rounded_white_layout_top_16; a
                // missing view is skipped.
                FrameLayout bottomSheetDialog = d.findViewById(R.id.design_bottom_sheet);
                if (bottomSheetDialog != null) {
                    bottomSheetDialog.setBackgroundResource(DrawableIds.rounded_white_layout_top_16);
                }
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResources.choose_terminal_bottom_sheet, container, false);
        // Resizes the window for the soft keyboard; requireDialog throws IllegalStateException if
        // the fragment has no dialog.
        if (requireDialog().getWindow() != null) {
            requireDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(ViewIds.rv_terminals);

        Button btnConfirm = view.findViewById(ViewIds.btnConfirm);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setNestedScrollingEnabled(true);

        btnConfirm.setOnClickListener(this::onConfirmClicked);

        // Runs last because setupAdapter uses the recyclerView field assigned above and the
        // terminals read in onCreate.
        setupAdapter();
    }

    private void setupAdapter() {
        adapter = new TerminalAdapter(terminals);
        recyclerView.setAdapter(adapter);
    }

    private void onConfirmClicked(View v) {
        confirmSelection();
    }

    private void confirmSelection() {
        // Without a listener nothing happens. The listener is a plain field, not saved in
        // arguments, so it is lost when the framework re-creates the fragment.
        if (adapter != null && listener != null) {
            // With no selection, the sheet stays open and a toast prompts the user instead of the
            // listener being called.
            if (adapter.getSelectedTerminal() == null) {
                Toast.makeText(getActivity(), "Please select a terminal", Toast.LENGTH_SHORT).show();
                return;
            }
            listener.onTerminalSelected(adapter.getSelectedTerminal());
            dismiss();
        }
    }

    public void setOnTerminalSelectedListener(OnTerminalSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Callback interface for when terminal is selected
     */
    public interface OnTerminalSelectedListener {
        void onTerminalSelected(Terminal terminal);
    }
}
