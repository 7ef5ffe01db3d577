/*
 * Reuses the category adapter's holder and title binding with the item_video_detail layout, and
 * colors each tile from its bean's playing flag.
 */
package com.evnenix.adapter;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.evnenix.R;
import com.evnenix.model.SubCategoryList;

import java.util.List;

/**
 * The detail screen's horizontal strip: the playing video stands out by its background.
 */
public class VideoAdapterForDetail extends AdapterCategoryVideo {
    public VideoAdapterForDetail(Context context, List<SubCategoryList.HDVIDEOBean> items) {
        super(context, items);
    }

    @Override
    int getItemLayout() {
        return R.layout.item_video_detail;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Both branches set a color because holders are recycled; without that, a tile last bound
        // to the playing video would keep its highlight.
        holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext,
                mItems.get(position).isPlaying() ? R.color.playingBackground : R.color.tileBackground));
    }
}
