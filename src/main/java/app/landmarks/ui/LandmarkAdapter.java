/*
 * Shows landmarks as cards in a RecyclerView and forwards taps to a LandmarkActionListener.
 * bindLandmark writes each row's position into view tags, and the click handlers read those tags
 * back to tell the listener which position was hit. A single selectedPosition drives the highlight
 * colours, while readOnly and showFavorites, fixed by the chosen constructor, decide which buttons
 * a row shows. The list is held by reference, so callers change its contents and then call
 * setLandmarks or a notify method.
 */
package app.landmarks.ui;

import app.integration.ColorHelper;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.model.beans.places.Landmark;

import app.resources2.ColorResources;
import app.resources2.LayoutResources;
import app.resources2.ViewIds;

import java.util.List;

public class LandmarkAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener{

    private List landmarks;
    private LandmarkActionListener listener;
    /**
     * -1 means no row is highlighted.
     */
    private int selectedPosition = -1;
    private boolean readOnly = false;
    private boolean showFavorites = true;

    /**
     * Shared by all favorite buttons; the position comes from the tag that bindLandmark sets,
     * which it sets only for non-private landmarks.
     */
    private View.OnClickListener favoriteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(listener != null){
                int n = (Integer)view.getTag();
                listener.onFavoriteClick(n);
            }
        }
    };
    /**
     * Editable mode: readOnly is false and favorites are shown.
     */
    public LandmarkAdapter(List landmarks, LandmarkActionListener listener){
        this.landmarks = landmarks;
        this.listener = listener;
    }

    private void onActionsClick(int position,View view){
        if(listener != null){
            listener.onItemClick(position);
        }
    }
    @Override
    public int getItemCount(){
        Log.d("search", "getItemCount: landmarks.size(): " + landmarks.size());
        return landmarks.size();
    }

    public int getSelectedPosition(){
        return selectedPosition;
    }
    /**
     * Every branch sets a value, including empty text for null fields, so a recycled view never
     * keeps a previous row's contents.
     */
    public void bindLandmark(LandmarkViewHolder holder,int position){
        // onClick and onLongClick read this root tag.
        holder.itemView.setTag(position);
        Context context = holder.itemView.getContext();
        // The selected row gets a primary-colour card with white text; other rows get a white card
        // with black text.
        int primaryColor = position == selectedPosition ? ColorHelper.getColor(context, ColorResources.colorPrimary)
                : Color.WHITE;
        ((CardView) holder.itemView).setCardBackgroundColor(primaryColor);
        int textColor = position == selectedPosition ? Color.WHITE : Color.BLACK;
        holder.nameView.setTextColor(textColor);
        holder.areaView.setTextColor(textColor);
        holder.addressView.setTextColor(textColor);
        holder.actionsButton.setTextColor(textColor);
        Landmark landmark = (Landmark)this.landmarks.get(position);
        Log.d("search","LandmarkAdapter: onBindViewHolder: landmark: " + landmark.toString());
        if(landmark.getName()!= null){
            holder.nameView.setText(landmark.getName());
        }else{
            holder.nameView.setText("");
        }
        if(landmark.getAddress() != null){
            holder.addressView.setText(landmark.getAddress());
        }else{
            holder.addressView.setText("");
        }
        if (landmark.getArea() != null && landmark.getArea().getName() != null) {
            holder.areaView.setText(landmark.getArea().getName());
        }else{
            holder.areaView.setText("");
        }
        holder.actionsButton.setTag(position);
        // Private landmarks get no favorite button or tag; others show the button only when
        // showFavorites is on, tinted primary when already a favorite and gray otherwise.
        if(landmark.isPrivateLandmark()){
            holder.favoriteButton.setVisibility(View.INVISIBLE);
        }else{
            holder.favoriteButton.setVisibility(showFavorites ? View.VISIBLE : View.INVISIBLE);
            holder.favoriteButton.setTag(position);
            int color = landmark.isFavoriteLandmark() ? ColorHelper.getColor(context,ColorResources.colorPrimary)
                    :ColorHelper.getColor(context,ColorResources.gray_text);
            holder.favoriteButton.setTextColor(color);
        }
        // The lambda captures the position at bind time, so the row must be rebound after items
        // shift.
        holder.actionsButton.setOnClickListener(view -> onActionsClick(position,view));
        // Actions show only when readOnly is true and the landmark enables actions; for example,
        // an editable adapter always hides them.
        int actionVisibility = (!readOnly || !landmark.isEnableActions()) ? View.INVISIBLE : View.VISIBLE;

        holder.actionsButton.setVisibility(actionVisibility);
    }
    @Override
    public LandmarkViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType){
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutResources.cell_landmark, viewGroup, false);
        Log.d("search","onCreateViewHolder: ");
        return new LandmarkViewHolder(itemView);
    }

    public void setLandmarks(List landmarks){
        this.landmarks = landmarks;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position){
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public interface LandmarkActionListener{
        void onItemClick(int position);
        void onItemLongClick(int position);
        void onFavoriteClick(int position);
    }
    /**
     * Inner rather than static, so it can register the adapter itself and favoriteClickListener as
     * handlers once per created view.
     */
    class LandmarkViewHolder extends RecyclerView.ViewHolder{
        TextView favoriteButton;
        TextView actionsButton;
        TextView nameView;
        TextView addressView;
        TextView areaView;

        public LandmarkViewHolder(View view){
            super(view);
            favoriteButton = view.findViewById(ViewIds.button_favorite);
            actionsButton = view.findViewById(ViewIds.button_actions);
            nameView = view.findViewById(ViewIds.textView_name);
            addressView = view.findViewById(ViewIds.address_textview);
            areaView = view.findViewById(ViewIds.textView_area);
            view.setOnClickListener(LandmarkAdapter.this);
            view.setOnLongClickListener(LandmarkAdapter.this);
            favoriteButton.setOnClickListener(favoriteClickListener);
        }

    }

    /**
     * Read-only-capable mode: the given readOnly flag is stored and favorite buttons are always
     * hidden.
     */
    public LandmarkAdapter(List landmarks, boolean readOnly, LandmarkActionListener listener){
        this.landmarks = landmarks;
        this.listener = listener;
        this.readOnly = readOnly;
        this.showFavorites = false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates LandmarkViewHolder.
        bindLandmark((LandmarkViewHolder) holder,position);
    }

    /**
     * Rebinds only the previously selected row so its highlight goes away.
     */
    public void clearSelection(){
        int prevSelected = selectedPosition;
        selectedPosition = -1;
        notifyItemChanged(prevSelected);
    }

    @Override
    public void onClick(View v) {
        // Read-only adapters ignore taps on rows.
        if (readOnly){
            return;
        }
        int n = (Integer)v.getTag();
        // Rebinds the tapped row before telling the listener.
        notifyItemChanged(n);
        if(listener != null){
            listener.onItemClick(n);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int position = (Integer)v.getTag();
        notifyItemChanged(position);
        if(listener != null ){
            listener.onItemLongClick(position);
        }
        // Returning true consumes the long press.
        return true;
    }

}
