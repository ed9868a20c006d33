/*
 * Shows one small icon per owned medal key, in the order given, with no greyed-out entries.
 * refresh() replaces the keys and redraws the list.
 */
package com.sky.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ff.utils.MedalEnum;
import com.sky.mopovip.adapter.viewholder.BaseViewHolder;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

public class PrivilegeAndMedalSmallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private List<String> mData = new ArrayList<>();

    private Context context;

    public PrivilegeAndMedalSmallAdapter(Context context, List<String> data) {
        this.context = context;
        mData.clear();
        mData.addAll(data);
    }



    @Override
    public int getItemCount() {
        // One row per key, duplicates included; an empty list shows nothing.
        return mData.size();
    }

    public void refresh(List<String> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(View.inflate(context,
                 R.layout.medal_item_small, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if(mData != null && mData.size() > 0){
            String medal = mData.get(position);
            // For a key that getMedalByKey does not resolve, this is null and the row's icon is
            // left as it was, so a recycled holder keeps its earlier image.
            MedalEnum medalEnum = MedalEnum.getMedalByKey(medal);
            if(medalEnum != null){
                int id = medalEnum.getSmallResId();
                ImageView icon = (ImageView) holder.itemView.findViewById(R.id.medal_icon);
                icon.setImageDrawable(context.getResources().getDrawable(id));
            }
        }
    }

}
