/*
 * Lists a fixed set of medals, owned ones first and in colour, the rest greyed out; tapping an
 * icon opens a CommonRuleDialog for that medal's announcement page. The owned keys in mData drive
 * both the ordering, done once in initData, and the colour check, done per row in isOwned.
 * refresh() rebuilds the default order before reordering, because initData rearranges mAllMedal in
 * place.
 */
package com.sky.common;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ff.utils.MedalEnum;
import com.sky.mopovip.adapter.viewholder.BaseViewHolder;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PrivilegeAndMedalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Keys of owned medals; initData reverses this list in place, and isOwned does not depend on
     * its order.
     */
    private List<String> mData = new ArrayList<>();
    /**
     * Display order of the ten medals shown; the VIP medals are not in it and are represented by
     * SUPERUSER.
     */
    private List<MedalEnum> mAllMedal = new ArrayList<>();

    private Context context;

    public PrivilegeAndMedalAdapter(Context context, List<String> data) {
        this.context = context;
        mData.clear();
        mData.addAll(data);
        initAllMedal();
        initData();
    }

    private void initAllMedal(){
        mAllMedal.clear();
        mAllMedal.add(MedalEnum.CERTIFICATION);
        mAllMedal.add(MedalEnum.FANS);
        mAllMedal.add(MedalEnum.SIGN);


        mAllMedal.add(MedalEnum.RICH);
        mAllMedal.add(MedalEnum.BEE);
        mAllMedal.add(MedalEnum.GUESS);
        mAllMedal.add(MedalEnum.SUPERUSER);


        mAllMedal.add(MedalEnum.EXP0);

        mAllMedal.add(MedalEnum.ADMIN);
        mAllMedal.add(MedalEnum.GOV);
    }


    /**
     * Keys are processed in reverse so that owned medals, each moved to the front in turn, end up
     * in their input order. Example: keys for SIGN then RICH are reversed to RICH, SIGN; RICH
     * moves to index 0, then SIGN moves in front of it, giving SIGN, RICH, CERTIFICATION, FANS,
     * BEE and so on. A key that matches no listed medal changes nothing.
     */
    private void initData(){
        Collections.reverse(mData);
        for(String key: mData){
            // 勋章先匹配交换到前面
            for(int i=  mAllMedal.size() - 1; i > 0; i--){
                MedalEnum medal = mAllMedal.get(i);
                if(key.equals(medal.getKey())){
                    mAllMedal.remove(i);
                    mAllMedal.add(0, medal);
                }
            }

            // Any VIP key pulls SUPERUSER to the front, since the VIP medals are not listed
            // themselves.
            if(isVipKey(key)){
                mAllMedal.remove(MedalEnum.SUPERUSER);
                mAllMedal.add(0,MedalEnum.SUPERUSER);
            }
        }
    }

    private boolean isVipKey(String key){
        return key.equals(MedalEnum.VIP1.getKey()) || key.equals(MedalEnum.VIP2.getKey()) ||
                key.equals(MedalEnum.VIP3.getKey()) || key.equals(MedalEnum.VIP4.getKey());
    }

    private boolean isOwned(MedalEnum medal){
        for(String key: mData){
            if(key.equals(medal.getKey()) || (MedalEnum.SUPERUSER.equals(medal) && isVipKey(key))){
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return mAllMedal.size();
    }

    public void refresh(List<String> data) {
        mData.clear();
        mData.addAll(data);
        initAllMedal();
        initData();
        notifyDataSetChanged();
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(View.inflate(context,
                 R.layout.medal_item, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final MedalEnum medalEnum = mAllMedal.get(position);

        int id = medalEnum.getBigResId();

        // 名字
        TextView name = (TextView) holder.itemView.findViewById(R.id.medal_name);
        name.setText(medalEnum.getDescription());
        ImageView icon = (ImageView) holder.itemView.findViewById(R.id.medal_icon);
        Drawable iconDrawable = context.getResources().getDrawable(id);
        icon.setImageDrawable(iconDrawable);
        // Owned medals stay in colour and the rest turn grey. Any VIP key counts as owning
        // SUPERUSER.
        if(!isOwned(medalEnum)){
            // 变灰
            iconDrawable.mutate();
            ColorMatrix cm = new ColorMatrix();
            // Saturation 0 turns the icon greyscale.
            cm.setSaturation(0);
            ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
            iconDrawable.setColorFilter(cf);

        }

        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CommonRuleDialog userAwardDialog = new CommonRuleDialog(context, "http://www.app.example/webView/statics/" +  getWebName(medalEnum));
                userAwardDialog.show();
            }
        });



    }


    private String getWebName(MedalEnum medal){
        // Default page name built from the medal key: a key k gives "/usermedal_k_announce.html".
        // The branches below replace it for medals whose pages are named differently.
        String nameStr = "/usermedal_" + medal.getKey() + "_announce.html";

        if(MedalEnum.CERTIFICATION.equals(medal)){
            nameStr = "/usermedal_certify_announce.html";
        }else if(MedalEnum.SIGN.equals(medal)){
            nameStr = "/usermadal_signin_announce.html";
        }else if(MedalEnum.RICH.equals(medal)){
            nameStr = "/usermadal_rich_announce.html";
        }
        else if(MedalEnum.ADMIN.equals(medal)){
            nameStr = "/usermadal_admin_announce.html";
        }else if(MedalEnum.EXP0.equals(medal)){
            nameStr = "/usermedal_superuser_exp0_announce.html";
        }else if(MedalEnum.VIP1.equals(medal)  ||
                MedalEnum.VIP2.equals(medal) ||
                MedalEnum.VIP3.equals(medal) || MedalEnum.VIP4.equals(medal)){
            nameStr = "/usermedal_superuser_vip_announce.html";
        }

        return nameStr;
    }

}
