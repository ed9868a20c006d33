/*
 * Shows a fixed list of five offer-wall entries as a tab. Tapping a row logs an analytics event
 * with the row index and opens the wall mapped to that index. The row data sits in a static list
 * filled once at class load, so every instance shares it. ItemDataAdapter binds each ItemData's
 * name, intro and image into the item layout. The inflated ListView is cached in a field and
 * reused across onCreateView calls, page start and end are reported from onResume and onPause, and
 * onDestroy tells the offers manager singleton that the app is exiting.
 */
package com.sky.mopovip.earning;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sky.common.CommonBaseAdapter;
import com.sky.common.DataPoint;
import com.sky.common.DataPointEnum;
import com.sky.common.DisplayUtil;
import com.sky.common.TabTitle;
import com.sky.common.pointwalls.PointWalls;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;

import uu.qq.aa.os.OffersManager;

/**
 * 快速赚.
 */
public class TabEarnQuick extends Fragment implements TabTitle {

    static final String TAG = TabEarnQuick.class.getSimpleName();

    /**
     * Cached root, built on the first onCreateView and returned on later calls, so the list and
     * its adapter outlive view recreation.
     */
    private ListView view;

    /**
     * Shared by all instances. Its order is the row position that the click switch in
     * ItemDataAdapter maps to a wall, so reordering entries here changes which wall each row
     * opens.
     */
    private static ArrayList<ItemData> dataList = new ArrayList<>(4);

    static {
        dataList.add(new ItemData("小米快速赚币", "买买买买买！需要它", R.drawable.pic_yi));
        dataList.add(new ItemData("小乐快速赚币", "寂寞孤独冷的时候宠幸它", R.drawable.pic_qi));
        dataList.add(new ItemData("小七快速赚币", "钱包鼓鼓哒~勾搭它", R.drawable.pic_lai));
        dataList.add(new ItemData("小磨快速赚币", "话费、流量离不开它", R.drawable.pic_zhuan));
        dataList.add(new ItemData("小鸟快速赚币", "过节红包全靠它", R.drawable.pic_qian));
    }

    @Override
    public String getTitle() {
        return "快速赚";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        OffersManager.getInstance(getContext()).onAppExit();
        super.onDestroy();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = (ListView) inflater.inflate(R.layout.common_list, null);
            view.setAdapter(new ItemDataAdapter(dataList, R.layout.tab_earnquick_item));
        } else {
            // A View can have only one parent. Removing the cached list from its previous
            // container stops addView from throwing IllegalStateException when the fragment
            // attaches it again.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        DataPoint.onPageStart(TabEarnQuick.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        DataPoint.onPageEnd(TabEarnQuick.class.getSimpleName());
    }

    private class ItemDataAdapter extends CommonBaseAdapter<ItemData> {

        public ItemDataAdapter(ArrayList<ItemData> dataList, int tabEarnquickItem) {
            super(dataList, tabEarnquickItem);
        }

        /**
         * Called once per row with that row's position. Because position is final, the click
         * listener below reads the row it was bound for: tapping the third row logs 2 and opens
         * the case 2 wall.
         */
        @Override
        public void handleView(final int position, View convertView) {
            ItemData data = getItem(position);
            DisplayUtil.ViewHolder.get(convertView, R.id.name, TextView.class).setText(data.getName());
            DisplayUtil.ViewHolder.get(convertView, R.id.intro, TextView.class).setText(data.getIntro());
            DisplayUtil.ViewHolder.get(convertView, R.id.pic, ImageView.class).setImageResource(data.getImgRes());

            // A new listener is set on every bind and replaces the one left on a recycled row
            // view, so each click matches the row's current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataPoint.onEvent(DataPointEnum.EVENT14, "积分墙位置", position);
                    // Positions outside 0 to 4 open no wall, though the event above is still
                    // logged.
                    switch (position) {
                        case 0:// 有米
                            PointWalls.youmiOpenWall(getContext());
                            break;
                        case 1://点乐
                            PointWalls.dianleOpenWalls(getActivity());
                            break;
                        case 2://第七媒体
                            PointWalls.the7thMediaOpenWall(getContext());
                            break;
                        case 3://磨盘
                            PointWalls.MopanOpenWall(getActivity());
                            break;
                        case 4://大头鸟
                            PointWalls.DatouniaoOpenWall();
                            break;
                    }
                }
            });
        }
    }


    /**
     * Holds a row's title, intro text and drawable resource id, all supplied through the
     * constructor by the static initializer.
     */
    static class ItemData {
        private int imgRes;
        private String name, intro;

        public String getName() {
            return name;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setImgRes(int imgRes) {
            this.imgRes = imgRes;
        }

        public int getImgRes() {
            return imgRes;
        }

        public ItemData(String name, String intro, int imgRes) {
            this.imgRes = imgRes;
            this.name = name;
            this.intro = intro;
        }
    }
}
