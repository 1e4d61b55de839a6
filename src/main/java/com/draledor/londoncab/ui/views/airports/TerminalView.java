/*
 * Shows a terminal label that opens a spinner of terminals when tapped, and reports the chosen
 * terminal to a listener. Until setTerminals supplies a non-empty list, the label shows the
 * placeholder in grey. A spinner selection, or the automatic selection of the first terminal in
 * setTerminals, switches the label to that terminal's name in black. It also notifies the
 * listener.
 */
package com.draledor.londoncab.ui.views.airports;


import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.draledor.londoncab.model.beans.places.Terminal;

import app.resources2.ColorResources;
import app.resources2.ViewIds;
import app.resources2.LayoutResources;
import app.resources2.StringResources;

import java.util.ArrayList;
import java.util.List;

public class TerminalView extends FrameLayout implements AdapterView.OnItemSelectedListener {
  private final Context context;
  private TextView terminalText;
  private Spinner terminalSpinner;
  private OnTerminalSelectedListener listener;
  private List<Terminal> terminals;

  public TerminalView(Context context) {
    super(context);
    this.context = context;
    initViews();
  }

  public TerminalView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    initViews();
  }

  private void showPlaceholder() {
    // The terminal format string is filled with an empty name, so only the label without a
    // terminal name appears.
    terminalText.setText(String.format(context.getResources().getString(StringResources.terminal), ""));
    terminalText.setTextColor(context.getResources().getColor(ColorResources.color888888));
  }

  private void showTerminalName(String name) {
    terminalText.setText(String.format(context.getResources().getString(StringResources.terminal), name));
    terminalText.setTextColor(context.getResources().getColor(ColorResources.black));
  }

  private void initViews() {
    setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));


    View view = LayoutInflater.from(getContext()).inflate(LayoutResources.view_terminal_cell, this, true);
    terminalText = view.findViewById(ViewIds.tv_terminal);
    terminalSpinner = view.findViewById(ViewIds.terminalSP);
    ViewGroup terminalView = view.findViewById(ViewIds.view_terminal);
    showPlaceholder();
    terminalSpinner.setOnItemSelectedListener(this);
    terminalView.setOnClickListener(view1 -> onViewClicked(view1));
  }

  private void onViewClicked(View v) {
    // The spinner itself is not the tap target; clicks on the surrounding cell open its dropdown
    // programmatically.
    terminalSpinner.performClick();
  }

  @Override
  public void onItemSelected(AdapterView parent, View view, int position, long id) {
    // Only fires when the adapter has items, which only happens after setTerminals has set a
    // non-null list, so terminals is not null here.
    showTerminalName(terminals.get(position).getName());
    if (listener != null) {
      listener.onTerminalSelected(terminals.get(position));
    }
  }

  @Override
  public void onNothingSelected(AdapterView parent) {

  }

  public void setTerminals(List<Terminal> terminals, OnTerminalSelectedListener listener) {
    this.listener = listener;
    this.terminals = terminals;
    // A null list is replaced by an empty one so the adapter always gets a list. The field itself
    // stays null.
    TerminalsSpinnerAdapter adapter = new TerminalsSpinnerAdapter(getContext(),
        this.terminals != null ? this.terminals : new ArrayList<Terminal>());
    terminalSpinner.setAdapter(adapter);
    // With an empty or null list, nothing is selected, the listener is not called, and the
    // placeholder remains.
    if (this.terminals != null && !this.terminals.isEmpty()) {
      terminalSpinner.setSelection(0);
      if (listener != null) {
        // Notifies the caller right away, so it gets the first terminal as a default without
        // waiting for a user choice.
        listener.onTerminalSelected(this.terminals.get(0));
      }
    }
  }

  public interface OnTerminalSelectedListener {
    void onTerminalSelected(Terminal selectedTerminal);
  }
}
