/*
 * Vertical route of trip legs: pickup, optional stops and dropoff. Each leg is a LegView row in a
 * LinearLayout, and arrow ImageViews are placed on this FrameLayout to join consecutive leg icons.
 * Three lists are kept in step: legViews, dividers and arrows. setupViews creates two legs, one
 * divider and one arrow, and addLeg and removeLeg each add or remove one of each, so arrow i joins
 * legs i and i+1. Arrow positions are computed in setArrowLayout from laid-out bounds. This is
 * triggered by one-shot global layout listeners and by each later leg's layout changes. Row clicks
 * are forwarded to LegsCallback as the leg's index, which is stored in its tag.
 */
package com.draledor.londoncab.ui.views.trip;

import app.integration.ColorHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.draledor.londoncab.model.beans.general.Entity;
import com.draledor.londoncab.model.beans.places.Leg;

import app.resources2.ColorResources;
import app.resources2.DimenResources;
import app.resources2.DrawableIds;
import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class LegsView extends FrameLayout implements LegView.LegCallback {
    LinearLayout legsLayout;
    /**
     * Holds LegView rows in route order. Each row's tag mirrors its index in this list.
     */
    private List legViews;
    /**
     * Arrow i spans legs i and i+1. Arrows are children of this FrameLayout, not of legsLayout,
     * and are placed by margins over the list.
     */
    private List arrows;
    private List dividers;
    private LegsCallback callback;
    /**
     * When true, address, action and edit clicks are all swallowed.
     */
    private boolean disableClick = false;

    public LegsView(Context context) {
        super(context);
        this.setupViews();
    }

    public LegsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setupViews();
    }

    private void addArrow(boolean active) {
        // This only sets the starting image; addLeg and the other callers replace it through
        // updateArrowIcon.
        int resId = active ? DrawableIds.arrow_legs_active : DrawableIds.arrow_legs_inactive;

        ImageView imageView = new ImageView(this.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(resId);
        // The arrow stays GONE until setArrowLayout has real coordinates for it.
        imageView.setVisibility(View.GONE);
        this.addView(imageView);
        this.arrows.add(imageView);
        // Watches the icon of the leg after this arrow, so that leg must already exist. That is
        // why callers add the leg before the arrow.
        this.updateArrowOnLayout(this.arrows.size() - 1);
    }

    private void addDivider() {
        // One dp tall, full width, indented on the left by space_30.
        int dividerHeight = ColorHelper.dpToPx(this.getContext(), 1);
        int dividerMargin = this.getResources().getDimensionPixelSize(DimenResources.space_30);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight);
        layoutParams.leftMargin = dividerMargin;
        View view = new View(this.getContext());
        view.setLayoutParams(layoutParams);
        view.setBackgroundResource(ColorResources.light_gray);
        this.legsLayout.addView(view);
        this.dividers.add(view);
    }

    /**
     * Each leg after the first repositions the arrow that ends at it whenever its layout changes.
     * The index is read from the leg's current position: a third leg added to two watches arrow 1,
     * between legs 1 and 2.
     */
    private void addLegView(LegView v) {
        v.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        this.legsLayout.addView(v);
        // The first leg has no arrow ending at it, so it gets no listener.
        if (!this.legViews.isEmpty()) {
            v.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    int index = LegsView.this.legViews.indexOf(v) - 1;
                    if (index >= 0) {
                        LegsView.this.updateArrowOnLayout(index);
                    }
                }
            });
        }
        this.legViews.add(v);
    }

    private void setupViews() {
        this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        View root = LayoutInflater.from(this.getContext()).inflate(LayoutResources.view_legs, this, true);
        this.legsLayout = root.findViewById(ViewIds.layout_legs);
        this.legViews = new ArrayList<LegView>();
        this.arrows = new ArrayList();
        this.dividers = new ArrayList();
        // The two fixed rows: pickup at index 0 and dropoff at index 1.
        LegView firstLegView = new LegView(this.getContext());
        LegView secondLegView = new LegView(this.getContext());
        this.addLegView(firstLegView);
        this.addDivider();
        this.addLegView(secondLegView);
        this.addArrow(false);
        firstLegView.setTag(Integer.valueOf(0));
        secondLegView.setTag(Integer.valueOf(1));
        firstLegView.setTitle(this.getContext().getString(StringResources.pickup));
        firstLegView.setIconViewActiveColor(ColorHelper.getColor(this.getContext(), ColorResources.pickup));
        // Styles the last row, currently the second, as the dropoff.
        this.updateDropoffTitle(true);
        firstLegView.setCallback(this);
        secondLegView.setCallback(this);
    }

    private void removeLastArrow() {
        ImageView lastArrow = (ImageView) this.arrows.remove(this.arrows.size() - 1);
        this.removeView(lastArrow);
    }

    private void removeLastDivider() {
        View lastDivider = (View) this.dividers.remove(this.dividers.size() - 1);
        this.legsLayout.removeView(lastDivider);
    }

    private void updateArrowIcon(int index) {
        LegView currentLegView = (LegView) this.legViews.get(index);
        LegView nextLegView = (LegView) this.legViews.get(index + 1);
        // An arrow is active only when both of its ends have non-empty addresses. For example, a
        // filled pickup with an empty dropoff gives an inactive arrow.
        boolean currentFilled = currentLegView.getAddress() != null && !currentLegView.getAddress().isEmpty();
        boolean nextFilled = nextLegView.getAddress() != null && !nextLegView.getAddress().isEmpty();
        int resId;
        if (currentFilled && nextFilled) {
            resId = DrawableIds.arrow_legs_active;
        } else {
            resId = DrawableIds.arrow_legs_inactive;
        }
        ((ImageView) this.arrows.get(index)).setImageResource(resId);
    }

    /**
     * With enable false, the last row loses its title and takes colorPrimary as a stop. addLeg
     * calls this with false on the old last row before appending, then with true on the new last
     * row.
     */
    private void updateDropoffTitle(boolean enable) {
        LegView dropoffView = (LegView) this.legViews.get(this.legViews.size() - 1);
        dropoffView.setTitleVisible(enable);
        if (enable) {
            dropoffView.setTitle(this.getContext().getString(StringResources.dropoff));
        }
        int colorId = enable ? ColorResources.dropoff : ColorResources.colorPrimary;
        dropoffView.setIconViewActiveColor(ColorHelper.getColor(this.getContext(), colorId));
    }

    private void setArrowLayout(int index) {
        // leg view
        LegView legView1 = (LegView) this.legViews.get(index);
        LegView legView2 = (LegView) this.legViews.get(index + 1);

        // leg view's icon image view
        View iconView1 = legView1.getIconImageView();
        View iconView2 = legView2.getIconImageView();

        // icon view coordinates
        int iconTop1 = legView1.getTop() + iconView1.getBottom();
        // Both values add the leg's offset within legsLayout to the icon's offset within the leg,
        // and the results are used directly as margins in this FrameLayout.
        int iconTop2 = legView2.getTop() + iconView2.getTop();

        // calculated values
        int arrowHeight = iconTop2 - iconTop1;
        int iconWidth = iconView1.getWidth();
        int arrowLeft = legView1.getLeft() + iconView1.getLeft() + iconWidth / 2;
        int arrowWidth = this.getResources().getDimensionPixelSize(DimenResources.space_6);
        arrowLeft -= arrowWidth / 2;
        int arrowMargin = this.getResources().getDimensionPixelSize(DimenResources.space_2);
        arrowHeight -= arrowMargin * 2;
        int arrowTop = iconTop1 + arrowMargin;

        // init layout params
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(arrowWidth, arrowHeight);
        lp.topMargin = arrowTop;
        lp.leftMargin = arrowLeft;
        ImageView arrow = (ImageView) this.arrows.get(index);
        arrow.setLayoutParams(lp);
        arrow.requestLayout();
        arrow.setVisibility(VISIBLE);
    }

    @Override
    public void onEditClick(LegView legView) {
        if (!this.disableClick && this.callback != null) {
            // The tag holds the leg's current index as an Integer, set at creation and renumbered
            // by removeLeg.
            int index = (Integer) legView.getTag();
            this.callback.onEditClick(index);
        }
    }

    @Override
    public void onActionClick(LegView legView) {
        if (!this.disableClick && this.callback != null) {
            int index = (Integer) legView.getTag();
            this.callback.onActionClick(index);
        }
    }

    @Override
    public void onAddressClick(LegView legView) {
        if (!this.disableClick && this.callback != null) {
            int index = (Integer) legView.getTag();
            this.callback.onAddressClick(index);
        }
    }

    public void startLegBlink(int index) {
        // The blink continues until that leg receives a non-null address or its icon is reset.
        LegView legView = (LegView) this.legViews.get(index);
        legView.startBlink();
    }

    /**
     * Returns the first leg before the last one whose address is null or empty; otherwise returns
     * the last index whatever its content. Example: "A","","" gives 1, and "A","B","" gives 2.
     */
    public int getLastEmptyIndex() {
        for (int i = 0; i < this.legViews.size() - 1; i++) {
            LegView legView = (LegView) this.legViews.get(i);
            String address = legView.getAddress();
            if (address == null || address.isEmpty()) {
                return i;
            }
        }
        return this.legViews.size() - 1;
    }


    public void addLeg(String address, String actionText, boolean showEdit, boolean highlightLastLeg, Animation.AnimationListener animationListener) {
        // The tag is the current size, which becomes the new row's index once it is appended.
        LegView newLegView = new LegView(this.getContext());
        newLegView.setTag(Integer.valueOf(this.legViews.size()));
        newLegView.setAddress(address);
        newLegView.setActionIcon(actionText);
        newLegView.setEditButtonVisible(showEdit);
        newLegView.setCallback(this);
        newLegView.setActionIconVisible(actionText != null);
        // The old last row becomes a stop before the new one is appended. updateDropoffTitle(true)
        // at the end then styles the new last row as the dropoff.
        this.updateDropoffTitle(false);
        if (!this.legViews.isEmpty()) {
            this.addDivider();
        }
        this.addLegView(newLegView);
        this.addArrow(false);
        // Sets the new arrow's image from the addresses of the old last leg and the new leg.
        this.updateArrowIcon(this.arrows.size() - 1);
        this.updateDropoffTitle(true);
    }

    /**
     * Only the first two rows are reset.
     */
    public void resetLegIcons() {
        ((LegView) this.legViews.get(0)).resetIcon();
        ((LegView) this.legViews.get(1)).resetIcon();
    }

    public void removeLeg(int index) {
        // Rows after the removed one are renumbered so that their tags match their new positions.
        LegView removedLegView = (LegView) this.legViews.remove(index);
        this.legsLayout.removeView(removedLegView);
        for (int i = index; i < this.legViews.size(); i++) {
            ((LegView) this.legViews.get(i)).setTag(Integer.valueOf(i));
        }
        this.updateDropoffTitle(true);
        // Dropping the last divider and the last arrow, rather than the ones beside the removed
        // leg, keeps both counts one below the number of legs. Arrows for legs that move up are
        // repositioned through those legs' layout-change listeners.
        this.removeLastDivider();
        this.removeLastArrow();
    }

    public void swapAddresses() {
        int lastIndex = this.legViews.size() - 1;
        // Reverses the address order by swapping leg i with leg last-i; for an odd count, the
        // middle leg stays put. Example: A, B, C becomes C, B, A.
        int halfLegsSize = this.legViews.size() / 2;
        for (int i = 0; i < halfLegsSize; i++) {
            LegView firstLegView = (LegView) this.legViews.get(i);
            LegView secondLegView = (LegView) this.legViews.get(lastIndex - i);
            String firstAddress = firstLegView.getAddress();
            firstLegView.setAddress(secondLegView.getAddress());
            secondLegView.setAddress(firstAddress);
        }
        // Every arrow's icon is recomputed, because any of its ends may have changed.
        for (int i = 0; i < lastIndex; i++) {
            this.updateArrowIcon(i);
        }
    }

    public void updateArrowOnLayout(final int index) {
        final ImageView currentIconImageView = ((LegView) this.legViews.get(index + 1)).getIconImageView();
        // The listener removes itself on its first global layout, so each call places the arrow
        // only once. Legs index and index+1 must both exist.
        currentIconImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                currentIconImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                LegsView.this.setArrowLayout(index);
            }
        });
    }

    public void setActionButtonVisible(boolean visible, int index) {
        ((LegView) this.legViews.get(index)).setActionIconVisible(visible);
    }

    public void setActionButtonsVisible(boolean visible) {
        Iterator iterator = this.legViews.iterator();

        while (iterator.hasNext()) {
            LegView legView = (LegView) iterator.next();
            legView.setActionIconVisible(visible);
        }
    }

    public void setActionIcon(String actionText, int index) {
        ((LegView) this.legViews.get(index)).setActionIcon(actionText);
    }

    public void setAddress(String address, int index) {
        if (address == null) {
            // Null becomes empty text, so the row shows nothing, any blink on it stops, and its
            // icon turns gray.
            address = "";
        }
        ((LegView) this.legViews.get(index)).setAddress(address);
        // Refreshes the arrows on both sides of the leg. For index 1 of three legs, that means
        // arrows 0 and 1.
        if (index != 0) {
            this.updateArrowIcon(index - 1);
        }
        if (index != this.legViews.size() - 1) {
            this.updateArrowIcon(index);
        }
    }


    public void setCallback(LegsView.LegsCallback callback) {
        this.callback = callback;
    }

    public void setDisableClick(boolean disableClick) {
        this.disableClick = disableClick;
    }

    public void setEditButtonVisible(boolean visible, int index) {
        ((LegView) this.legViews.get(index)).setEditButtonVisible(visible);
    }

    public void setLegs(List<Leg> legs) {
        for (int i = 0; i < legs.size(); i++) {
            Leg leg = legs.get(i);
            String legFormat = leg.getAddress();
            Entity legArea = leg.getArea();
            if (legArea != null) {
                // Appends the area name, so "10 Main St" with area "Soho" becomes "10 Main St -
                // Soho".
                legFormat = String.format(Locale.US, "%s - %s", legFormat, legArea.getName());
            }
            // Existing rows are reused and missing ones are appended. Rows beyond legs.size() are
            // left untouched.
            if (i < this.legViews.size()) {
                this.setAddress(legFormat, i);
            } else {
                this.addLeg(legFormat, null, false, false, null);
            }
        }
    }

    public void setTitle(String title, int index) {
        ((LegView) this.legViews.get(index)).setTitle(title);
    }

    public void setTitleVisible(boolean visible, int index) {
        ((LegView) this.legViews.get(index)).setTitleVisible(visible);
    }

    public int getLegsCount() {
        return this.legViews.size();
    }

    public interface LegsCallback {
        void onAddressClick(int index);
        void onActionClick(int index);
        void onEditClick(int index);
    }
}
