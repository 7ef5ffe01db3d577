/*
 * Binds video beans to tiles, one tile per list element, setting only the title text. The layout
 * comes from getItemLayout, so a subclass can swap the tile layout and keep the holder and the
 * binding.
 */
package com.evnenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnenix.R;
import com.evnenix.model.SubCategoryList;

import java.util.List;

/**
 * The category grid: a tile a video, showing its title.
 */
public class AdapterCategoryVideo extends RecyclerView.Adapter<AdapterCategoryVideo.ViewHolder> {
    final Context mContext;
    /**
     * Kept as passed, so the adapter sees later changes to the caller's list once it is notified;
     * the item count is always the list's size.
     */
    final List<SubCategoryList.HDVIDEOBean> mItems;

    public AdapterCategoryVideo(Context context, List<SubCategoryList.HDVIDEOBean> items) {
        mContext = context;
        mItems = items;
    }

    int getItemLayout() {
        return R.layout.item_category_video;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(getItemLayout(), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.txtTitle.setText(mItems.get(position).getVideo_title());
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtTitle;

        ViewHolder(View itemView) {
            super(itemView);
            // Every layout that getItemLayout returns must contain a TextView with id txtTitle, or
            // binding fails.
            txtTitle = itemView.findViewById(R.id.txtTitle);
        }
    }
}
