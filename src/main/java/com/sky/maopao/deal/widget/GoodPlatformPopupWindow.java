/*
 * Shows a drop-down filter with a platform list and a server-zone list for one game, and reloads
 * the activity's goods list when the user picks a filter. showPop registers for platform and zone
 * events on EventBus, shows the window and requests platforms; the event handlers refill the two
 * lists, each with a catch-all entry of id -1 put first. Picking a platform other than the first
 * loads its zones; picking the catch-all platform or any zone writes the choice into the shared
 * ReqParams, starts a goods request, updates the activity's subtitle and closes the window.
 * dismiss unregisters from EventBus and notifies the activity's handler.
 */
package com.sky.maopao.deal.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sky.maopao.deal.activity.GoodsListActivity;
import com.sky.maopao.deal.adapter.ReqParams;
import com.sky.maopao.deal.http.bizimpl.KeySearchGameZoneBiz;
import com.sky.maopao.deal.http.bizimpl.ShowGameZoneBiz;
import com.sky.maopao.deal.http.bizimpl.ShowGoodsListBiz;
import com.sky.maopao.deal.http.bizimpl.ShowPlatformBiz;
import com.sky.maopao.deal.http.eventimpl.ShowGameZoneEvent;
import com.sky.maopao.deal.http.eventimpl.ShowPlatformEvent;
import com.sky.maopao.deal.http.reqimpl.ShowGoodsListReq;
import com.sky.maopao.deal.http.rspimpl.ShowGameZoneRsp;
import com.sky.maopao.deal.http.rspimpl.ShowPlatformRsp;
import com.sky.maopao.deal.obj.GoodsPlatform;
import com.sky.maopao.deal.obj.GoodsZone;
import com.sky.mopovipandroid.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class GoodPlatformPopupWindow extends PopupWindow implements
        AdapterView.OnItemClickListener {

    /**
     * Owning activity; its handler, isReloading flag and subTitles are written from here, so this
     * window works only with GoodsListActivity.
     */
    private GoodsListActivity mActivity;

    private LayoutInflater inflater;
    private View contentView;
    private ListView platformListView;
    private ListView zoneListView;

    private ArrayList<GoodsPlatform> mPlatformData;
    private ArrayList<GoodsZone> mZoneData;

    private PlatformPopAdapter platformAdapter;
    private ZonePopAdapter zoneAdapter;

    /**
     * Last platform row clicked, starting at 0; used only to decide whether the search box must be
     * cleared.
     */
    private int selectedItem;
    /**
     * Id of the platform whose zones are shown, -1 after choosing the catch-all row. Keyword
     * searches, the catch-all zone entry and zone highlighting all read it.
     */
    private int selectedPlatform;
    private String selectedPlatformName;

    /**
     * Request parameters handed in by showPop; the click handlers write into it directly, so
     * showPop must run before any row can be clicked.
     */
    private ReqParams mParams;

    private EditText et_search;

    /**
     * Created lazily and reused for every goods-list reload from either list.
     */
    private ShowGoodsListBiz biz;
    private KeySearchGameZoneBiz searchBiz;

    private String gameId;

    /**
     * The Context and AttributeSet constructors skip init, so they leave no content view, lists or
     * adapters.
     */
    public GoodPlatformPopupWindow(Context context) {
        super(context);
    }

    public GoodPlatformPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodPlatformPopupWindow(GoodsListActivity activity, String gameId) {
        mActivity = activity;
        this.gameId = gameId;
        init();
    }

    /**
     * Unregistering here pairs with the registration in showPop, so each show and dismiss cycle
     * registers once; CLOSE_POP tells the activity the window has closed.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
        mActivity.mHandler.sendEmptyMessage(GoodsListActivity.CLOSE_POP);
    }

    /**
     * Data lists are created before the view so the adapters built in initView read non-null
     * lists.
     */
    private void init() {
        initData();
        inflater = LayoutInflater.from(mActivity);
        contentView = inflater.inflate(
                R.layout.deal_popupwindow_goodplatform, null);
        initView();
        setContentView(contentView);
        WindowManager wm = (WindowManager) mActivity
                .getSystemService(Context.WINDOW_SERVICE);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height is half the default display height; width fills the parent.
        setHeight(wm.getDefaultDisplay().getHeight() / 2);
        // Focusable is needed for the search box to receive keyboard input.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        ColorDrawable dw = new ColorDrawable(124586);
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.goodslist_popup_anim_style);
    }

    /**
     * Existing lists are cleared rather than replaced so the adapters keep reading the same list
     * objects.
     */
    private void initData() {
        if (mPlatformData == null) {
            mPlatformData = new ArrayList<GoodsPlatform>();
        } else {
            mPlatformData.clear();
        }
        if (mZoneData == null) {
            mZoneData = new ArrayList<GoodsZone>();
        } else {
            mZoneData.clear();
        }
    }

    private void initView() {
        platformListView = (ListView) contentView
                .findViewById(R.id.platformList);

        platformAdapter = new PlatformPopAdapter();
        platformListView.setAdapter(platformAdapter);
        platformListView.setOnItemClickListener(this);

        // The search box lives in a header of the zone list, which shifts every zone row down by
        // one position.
        View zoneHeaderView = inflater.inflate(
                R.layout.deal_popitem_gamezone_head, null);
        et_search = (EditText) zoneHeaderView
                .findViewById(R.id.platform_pop_search);
        et_search.addTextChangedListener(searchWatcher);

        zoneListView = (ListView) contentView.findViewById(R.id.zoneList);
        zoneListView.addHeaderView(zoneHeaderView);
        zoneListView.setHeaderDividersEnabled(false);
        zoneAdapter = new ZonePopAdapter();
        zoneListView.setAdapter(zoneAdapter);
        zoneListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(
                            AdapterView<?> arg0, View arg1, int position, long arg3) {
                        // position 0 is the search header
                        if (position > 0) {
                            // Subtracting one maps the list position to mZoneData: position 1 is
                            // index 0, the all-servers entry with id -1, and position 3 is index
                            // 2, the second real zone.
                            GoodsZone obj = mZoneData.get(position - 1);
                            int platform_id = obj.getPlatformId();
                            int zone_id = obj.getId();

                            if (biz == null) {
                                biz = new ShowGoodsListBiz(null);
                            }
                            // Page resets to 1 so the reload starts from the first page under the
                            // new platform and zone filter.
                            mParams.selectedPlatform = platform_id;
                            mParams.selectedZone = zone_id;
                            mParams.currentPageNo = 1;
                            mParams.currentPageSize = GoodsListActivity.PAGE_SIZE;
                            mActivity.isReloading = true;
                            biz.setReq(new ShowGoodsListReq(gameId, mParams));
                            biz.request();

                            zoneAdapter.setSelectedPlatform(platform_id);
                            // Stored as the data index, which matches the position getView
                            // receives because the list does not count the header there.
                            zoneAdapter.setSelectedItem(position - 1);
                            zoneAdapter.notifyDataSetChanged();

                            // The catch-all zone has id -1 and no server name worth showing, so
                            // the subtitle falls back to the chosen platform's name.
                            if (zone_id != -1) {
                                mActivity.subTitles.goodsPlatform = obj
                                        .getName();
                            } else {
                                mActivity.subTitles.goodsPlatform = selectedPlatformName;
                            }
                            mActivity.mHandler.sendEmptyMessage(GoodsListActivity.REFRESH_SURFACE);

                            // Closing also unregisters the event handlers and sends CLOSE_POP.
                            dismiss();
                        }
                    }
                });
    }

    TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        // Every edit starts a new keyword search for the current platform and replaces the
        // previous searchBiz; an empty or blank box is still sent, trimmed to an empty string.
        @Override
        public void afterTextChanged(Editable s) {
            searchBiz = new KeySearchGameZoneBiz(selectedPlatform, null);
            searchBiz.setKeyWord(s.toString().trim());
            searchBiz.request();
        }
    };

    /**
     * Acts as a toggle: when already showing, the call only dismisses. Registration happens only
     * on the hidden-to-shown path, matching the unregister in dismiss.
     */
    public void showPop(View anchor, ReqParams _Params) {
        mParams = _Params;

        if (!isShowing()) {
            EventBus.getDefault().register(this, ShowPlatformEvent.class);
            EventBus.getDefault().register(this, ShowGameZoneEvent.class);
            showAsDropDown(anchor);
            ShowPlatformBiz platformBiz = new ShowPlatformBiz(gameId, null);
            // Platforms are requested every time the window opens; the list is filled when a
            // ShowPlatformEvent arrives.
            platformBiz.request();
        } else {
            dismiss();
        }
    }

    /**
     * EventBus delivers this on the main thread, so the adapter can be updated directly. A non-200
     * code shows the server message and leaves the current list unchanged.
     */
    public void onEventMainThread(ShowPlatformEvent event) {
        if (event != null) {
            if (!event.isAvailable()) {
                Toast.makeText(mActivity, "event.rsp is null",
                        Toast.LENGTH_LONG).show();
            } else {
                ShowPlatformRsp platformRsp = event.getmRsp();
                if (platformRsp.getCode() != 200) {
                    Toast.makeText(mActivity, platformRsp.getMsg(),
                            Toast.LENGTH_SHORT).show();
                } else {
                    ArrayList<GoodsPlatform> platforms = platformRsp.getmList();
                    mPlatformData.clear();
                    // The catch-all entry with id -1 always sits at index 0; onItemClick treats
                    // that position as no platform filter.
                    mPlatformData.add(new GoodsPlatform(-1, "全部"));
                    mPlatformData.addAll(platforms);
                    platformAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    public void onEventMainThread(ShowGameZoneEvent event) {
        if (event != null) {
            if (!event.isAvailable()) {
                Toast.makeText(mActivity, "event.rsp is null",
                        Toast.LENGTH_LONG).show();
            } else {
                ShowGameZoneRsp zoneRsp = event.getmRsp();
                if (zoneRsp.getCode() != 200) {
                    Toast.makeText(mActivity, zoneRsp.getMsg(),
                            Toast.LENGTH_SHORT).show();
                } else {
                    ArrayList<GoodsZone> zones = zoneRsp.getmList();
                    mZoneData.clear();
                    // The all-servers entry carries the current selectedPlatform, so clicking it
                    // filters by that platform with zone -1.
                    mZoneData.add(new GoodsZone(-1, "全部服务器",
                            selectedPlatform));
                    mZoneData.addAll(zones);
                    zoneAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Handles platform rows. Position 0, the catch-all entry, clears both filters, reloads goods
     * and closes; any other row keeps the window open and loads that platform's zones.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        // Id and name are stored before branching so later zone clicks and the subtitle fallback
        // see the new platform.
        GoodsPlatform obj = mPlatformData.get(position);
        selectedPlatform = obj.getId();
        selectedPlatformName = obj.getName();

        if (position != 0) {
            if (selectedItem != position) {
                selectedItem = position;
                // The watcher is detached while clearing so setting empty text does not fire a
                // keyword search; the box is cleared only when a different row is picked.
                et_search.removeTextChangedListener(searchWatcher);
                et_search.setText("");
                et_search.addTextChangedListener(searchWatcher);
            }
            // The zone list keeps its old rows until the matching ShowGameZoneEvent replaces them.
            ShowGameZoneBiz zoneBiz = new ShowGameZoneBiz(selectedPlatform, null);
            zoneBiz.request();

            platformAdapter.setSelectedItem(position);
            platformAdapter.notifyDataSetChanged();
        } else {
            if (biz == null) {
                biz = new ShowGoodsListBiz(null);
            }
            mParams.selectedPlatform = -1;
            mParams.selectedZone = -1;
            mParams.currentPageNo = 1;
            mParams.currentPageSize = GoodsListActivity.PAGE_SIZE;
            mActivity.isReloading = true;
            biz.setReq(new ShowGoodsListReq(gameId, mParams));
            biz.request();
            // Zones are emptied because no single platform is chosen any more.
            mZoneData.clear();
            zoneAdapter.notifyDataSetChanged();

            platformAdapter.setSelectedItem(position);
            // Reset to -1 so no zone row stays highlighted the next time zones load.
            zoneAdapter.setSelectedItem(-1);
            zoneAdapter.setSelectedPlatform(-1);

            platformAdapter.notifyDataSetChanged();

            // Subtitle goes back to the generic platform label since no platform filter is active.
            mActivity.subTitles.goodsPlatform = "运营平台";
            mActivity.mHandler.sendEmptyMessage(GoodsListActivity.REFRESH_SURFACE);

            dismiss();
        }
    }

    class PlatformPopAdapter extends BaseAdapter {
        /**
         * -1 leaves every row unhighlighted until a platform is clicked.
         */
        int selectedItem = -1;

        public void setSelectedItem(int _selectedItem) {
            selectedItem = _selectedItem;
        }

        @Override
        public int getCount() {
            return mPlatformData.size();
        }

        @Override
        public Object getItem(int position) {
            return mPlatformData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row position doubles as the id, so ids change whenever the list is reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GoodsPlatform obj = mPlatformData.get(position);

            PlatformViewHolder viewHolder;
            // View-holder reuse: child views are looked up once per inflated row, then fetched
            // from the tag when the row is recycled.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.deal_popitem_simple,
                        null);

                viewHolder = new PlatformViewHolder();
                viewHolder.layout_platform = (RelativeLayout) convertView
                        .findViewById(R.id.popitem_simple_layout);
                viewHolder.tv_platform = (TextView) convertView
                        .findViewById(R.id.textview);
                viewHolder.iv_selected = (ImageView) convertView
                        .findViewById(R.id.popitem_selected);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (PlatformViewHolder) convertView.getTag();
            }

            if (viewHolder != null) {
                viewHolder.tv_platform.setText(obj.getName());
                viewHolder.tv_platform.setTextColor(Color.parseColor("#000000"));
                // The check mark is hidden on every row; selection shows only as the grey
                // background.
                viewHolder.iv_selected.setVisibility(View.INVISIBLE);
                if (selectedItem == position) {
                    viewHolder.layout_platform.setBackgroundColor(Color
                            .parseColor("#eeeeee"));
                } else {
                    viewHolder.layout_platform.setBackgroundColor(Color
                            .parseColor("#ffffff"));
                }
            }
            return convertView;
        }
    }

    class ZonePopAdapter extends BaseAdapter {
        /**
         * Zone highlight remembers the platform it was chosen under, set together with
         * selectedItem on a zone click.
         */
        int selectedPlatformId = -1;
        int selectedItem = -1;

        public void setSelectedPlatform(int _selectedPlatform) {
            selectedPlatformId = _selectedPlatform;
        }

        public void setSelectedItem(int _selectedItem) {
            selectedItem = _selectedItem;
        }

        @Override
        public int getCount() {
            return mZoneData.size();
        }

        @Override
        public Object getItem(int position) {
            return mZoneData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GoodsZone obj = mZoneData.get(position);

            ZoneViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.deal_popitem_gamezone_body, null);

                viewHolder = new ZoneViewHolder();
                viewHolder.tv_zone = (TextView) convertView
                        .findViewById(R.id.zoneItemTV);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ZoneViewHolder) convertView.getTag();
            }

            if (viewHolder != null) {
                viewHolder.tv_zone.setText(obj.getName());

                // Highlight needs both the same platform and the same row, so after switching to
                // another platform the old row is no longer orange even though selectedItem is
                // unchanged.
                if (selectedPlatformId == selectedPlatform
                        && selectedItem == position) {
                    viewHolder.tv_zone.setTextColor(mActivity.getResources()
                            .getColor(R.color.common_orange));
                } else {
                    viewHolder.tv_zone.setTextColor(mActivity.getResources()
                            .getColor(R.color.common_black));
                }
            }
            return convertView;
        }
    }

    class PlatformViewHolder {
        RelativeLayout layout_platform;
        TextView tv_platform;
        ImageView iv_selected;
    }

    class ZoneViewHolder {
        TextView tv_zone;
    }
}
