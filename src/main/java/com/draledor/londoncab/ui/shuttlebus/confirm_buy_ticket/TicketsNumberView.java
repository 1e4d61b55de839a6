/*
 * A plus/minus counter widget that keeps an integer count between a lower and an upper bound and
 * reports changes to an optional listener. Both constructors inflate the same layout through
 * initView and wire the two image buttons. Every change, from a button or from setInitCount, goes
 * through refresh. refresh updates the minus icon, writes the count into the text field and
 * notifies the listener. The bounds start at 0 and 50 and can be changed through setters.
 */
package com.draledor.londoncab.ui.shuttlebus.confirm_buy_ticket;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources2.DrawableIds;
import app.resources2.LayoutResources;
import app.resources2.ViewIds;

public class TicketsNumberView extends FrameLayout {
    private int maxCount = 50;
    private int minCount = 0;
    private int currentCount = 0;
    Context context;

    ImageView plusButton;
    ImageView minusButton;
    EditText countEdit;
    TextView titleView;
    private CountChangeListener countListener;

    public TicketsNumberView(Context context) {
        super(context);
        this.context = context;
        initView();
    }


    public interface CountChangeListener {
        void onCountChanged(int count);
    }

    /**
     * Picks the icon by whether a decrement would change the count: at or below the lower bound
     * one icon is shown, otherwise the other.
     */
    private void updateMinusIcon() {
        if (currentCount <= minCount) {
            minusButton.setImageResource(DrawableIds.ic_count_mins);
        } else {
            minusButton.setImageResource(DrawableIds.ic_count_mins_2);
        }
    }

    private void notifyListener() {
        if (countListener != null)
            countListener.onCountChanged(currentCount);
    }

    private void initView() {
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        View view = LayoutInflater.from(getContext()).inflate(LayoutResources.tickets_count_view, this, true);
        plusButton = view.findViewById(ViewIds.iv_count_plus);
        minusButton = view.findViewById(ViewIds.iv_count_mins);
        countEdit = view.findViewById(ViewIds.et_num_people);
        titleView = view.findViewById(ViewIds.tv_view_title);

        plusButton.setOnClickListener(this::onPlusClick);
        minusButton.setOnClickListener(this::onMinusClick);
    }

    private void onPlusClick(View v) {
        increment();
    }

    private void onMinusClick(View v) {
        decrement();
    }

    private void decrement() {
        if (currentCount > minCount) {
            currentCount--;
        }
        refresh();
    }

    /**
     * Taps at a bound still call refresh. For example, at 50 with a max of 50, a plus tap keeps
     * the count at 50, but the text is rewritten and the listener gets 50 again.
     */
    private void increment() {
        if (currentCount < maxCount) {
            currentCount++;
        }
        refresh();
    }

    private void refresh() {
        updateMinusIcon();
        countEdit.setText(currentCount + "");
        notifyListener();
    }

    public int getCurrentCount() {
        return currentCount;
    }

    public void setCountListener(CountChangeListener listener) {
        this.countListener = listener;
    }

    /**
     * Negative values are raised to 0 before refresh redraws and notifies, so a listener set
     * earlier receives this starting value.
     */
    public void setInitCount(int count) {
        this.currentCount = Math.max(count, 0);
        refresh();
    }

    /**
     * Only the bound is stored here; the count, icon and text stay as they are until the next
     * refresh.
     */
    public void setMaxCount(int count) {
        this.maxCount = count;
    }

    public void setMinCount(int count) {
        this.minCount = count;
    }

    public void setTitle(String title) {
        if (title != null)
            titleView.setText(title);
    }

    public TicketsNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }
}
