/*
 * Shows a subject page. The title and header picture come from the cached SubjectItem for the
 * "subjectId" extra. Below them, each detail section gets a heading, a subheading, full-width
 * pictures and a four-column grid of games with download buttons. onCreate loads only when the
 * cache holds the subject; initViews fetches the sections on MyApp's core thread pool and builds
 * the views through runOnUiThread, and the retry button calls initViews again. viewHolders maps
 * each game id to its download text and progress bar, so Download_Notify can update them when
 * MyDownloadManager calls it; this activity registers with the manager in onResume and unregisters
 * in onDestroy.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.download.DownLoadClickListener;
import com.ff.download.DownLoadFile;
import com.ff.download.MyDownloadManager;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovip.model.SubjectDetailItem;
import com.sky.mopovip.model.SubjectItem;
import com.sky.mopovip.myview.AutoAdjustHeightImageView_full_width;
import com.sky.mopovip.ui.NewGameDetailActivity;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SubjectDetailActivity extends Activity {
    /**
     * Result of the last getListData call; null means the request failed and the error layout is
     * shown.
     */
    List<SubjectDetailItem> items;
    ProgressBar loading_progressBar;
    RelativeLayout net_err_lay;
    Button fail_btn;
    LinearLayout root;
    String TAG = "SubjectDetailActivity";
    String subjectId;
    SubjectItem subjectItem;
    ImageView subjectIcon;
    TextView title_tv;
    RelativeLayout relativelayout;
    /**
     * The two views of one game cell that Download_Notify updates.
     */
    static class ViewHolder{
        TextView download; ProgressBar progressBar;
    }
    /**
     * Keyed by SoftItem.getId(). If a game appears in several sections, put keeps only the views
     * of its last cell.
     */
    Map<String,ViewHolder> viewHolders = new HashMap<String, ViewHolder>();
    /**
     * Builds the launch intent with the id under "subjectId", the key onCreate reads back.
     */
    public static Intent getStartIntent(Context mContext, String subjectId) {
        Intent intent = new Intent(mContext, SubjectDetailActivity.class);
        intent.putExtra("subjectId", subjectId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subject_detail_activity);
        subjectId = getIntent().getStringExtra("subjectId");
        // Only a cached subject is shown; when the cache has none, the title is left unset and
        // nothing is loaded.
        subjectItem = SubjectItem.getItemFromCache(subjectId);
        title_tv = (TextView) findViewById(R.id.maintab_activity_head_middle);
        subjectIcon = (ImageView)findViewById(R.id.icon);
        loading_progressBar = (ProgressBar)findViewById(R.id.loading_progressBar);
        net_err_lay = (RelativeLayout)findViewById(R.id.net_err_lay);
        relativelayout = (RelativeLayout)findViewById(R.id.relativelayout);
        fail_btn = (Button)findViewById(R.id.fail_btn);
        fail_btn.setOnClickListener(onClickListener);
        root = (LinearLayout)findViewById(R.id.root);
        // root is emptied before initViews appends sections to it.
        root.removeAllViews();
        if (subjectItem != null) {
            title_tv.setText(subjectItem.getMainHead());
            initViews();
        }
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // Registers so the download manager can route progress to Download_Notify; the matching
        // unregister is in onDestroy.
        MyDownloadManager.getInstance(this).regisSubjectDetailActivity(this);
        Log.d(TAG, "onResume()");
        // Runs on every resume, not only the first.
        ToolUtils.uploadInstalledApplications();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyDownloadManager.getInstance(this).unRegistSubjectDetailActivity();
    }

    public void head_left_click(View v) {
        finish();
    }

    /**
     * Sections are appended only on success, so a retry after a failure starts from an empty root.
     */
    public void initViews(){
        loading_progressBar.setVisibility(View.VISIBLE);
        net_err_lay.setVisibility(View.GONE);
        MyApp.getInstance().coreThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                items = getListData(subjectId);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        loading_progressBar.setVisibility(View.GONE);

                        if (items == null) {
                            net_err_lay.setVisibility(View.VISIBLE);
                        } else {
                            // The subject header picture is requested at size 720; subjectItem is
                            // non-null here because onCreate calls initViews only then.
                            AsyncListIconLoader.getInstance(SubjectDetailActivity.this).loadIcon(AsyncListIconLoader.getSmallHeadPicPrefix(SubjectDetailActivity.this, 720,subjectItem.getHeadPic()), subjectIcon, false,720,720,false);
                            if (ToolUtils.DEBUG_ENABLED) Log.d(TAG,"items.size()"+items.size());
                            // Each section appends, in order: heading view, one view per picture,
                            // a spacer, the game grid rows and a second spacer.
                            for (int i = 0; i < items.size(); i++) {
                                SubjectDetailItem item = items.get(i);
                                LinearLayout contentView = (LinearLayout) View.inflate(SubjectDetailActivity.this, R.layout.subject_detail_item, null);
                                TextView mainHead = (TextView)contentView.findViewById(R.id.mainHead);
                                mainHead.setText(item.getMainHead());
                                TextView subHead = (TextView)contentView.findViewById(R.id.subHead);
                                subHead.setText(item.getSubHead());
                                root.addView(contentView, ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                                ArrayList<String> pics =  item.getHeadPics();
                                // Each picture gets its own new image view, added at full width
                                // and WRAP_CONTENT height before its load starts.
                                for (int j=0;j< pics.size();j++) {
                                    AutoAdjustHeightImageView_full_width imageView = new AutoAdjustHeightImageView_full_width(SubjectDetailActivity.this, null);
                                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                    if (ToolUtils.DEBUG_ENABLED) Log.d(TAG,"pic--->"+pics.get(j));
                                    root.addView(imageView, ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                                    AsyncListIconLoader.getInstance(SubjectDetailActivity.this).loadIcon(AsyncListIconLoader.getSmallHeadPicPrefix(SubjectDetailActivity.this, 720,pics.get(j)), imageView, false,720,720,false);
                                }
                                ArrayList<SoftItem> softItems =  item.getGames();
                                addGameItemsVertically(softItems);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Rows = ceil(size / 4). For example, 10 games give 10 / 4 = 2 plus 1 for the remainder, so 3
     * rows, and the last row holds 2 real cells and 2 placeholders. An empty list adds only the
     * two spacers, each 20 pixels high.
     */
    private void addGameItemsVertically(final List<SoftItem> softItems){
        int line = softItems.size()/4;
        View view = new View(this);
        root.addView(view,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20));
        if (softItems.size()%4 !=0) line ++;

        for (int k=0;k<line;k++) {
            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            for (int i=0;i<4;i++) {
                int index = k * 4 + i;
                // True once index passes the last game, which can happen only in the final row.
                if (index > softItems.size() - 1) {
                    // 占位，保持每行四列
                    LinearLayout gameItem = (LinearLayout) View.inflate(this, R.layout.subject_detail_game_item_vertical, null);
                    // INVISIBLE keeps the cell's space, unlike GONE, so the real cells in a short
                    // row stay one quarter wide.
                    gameItem.setVisibility(View.INVISIBLE);
                    // Zero width with weight 1.0 splits each row into four equal columns.
                    ll.addView(gameItem, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                } else {
                    final SoftItem softItem = softItems.get(index);
                    LinearLayout gameItem = (LinearLayout) View.inflate(this, R.layout.subject_detail_game_item_vertical, null);
                    ImageView icon = (ImageView) gameItem.findViewById(R.id.icon);
                    TextView name = (TextView) gameItem.findViewById(R.id.name);
                    name.setText(softItems.get(index).getName());
                    // Tapping the icon opens the game detail page with that game's id and name.
                    icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(NewGameDetailActivity.getStartIntent(SubjectDetailActivity.this, softItem.getId(), softItem.getName()));
                        }
                    });
                    AsyncListIconLoader.getInstance(this).loadIcon(AsyncListIconLoader.getSmallHeadPicPrefix(this, 144, softItems.get(index).getPic()), icon, true, 144, 144, true);
                    ProgressBar progressBar = (ProgressBar) gameItem.findViewById(R.id.download_progress);
                    TextView download = (TextView) gameItem.findViewById(R.id.download_btn);
                    // Sets up the download button and progress bar for this game's current
                    // download state.
                    DownLoadClickListener.initDownLoadLay(this, softItems.get(index), download, progressBar, new DownLoadClickListener(false), MyApp.getInstance().getResources().getColor(R.color.common_black), R.drawable.download_btn_bg);
                    ViewHolder viewHolder = new ViewHolder();
                    viewHolder.progressBar = progressBar;
                    viewHolder.download = download;
                    // Stored so Download_Notify can find the cell by the download's soft id.
                    viewHolders.put(softItems.get(index).getId(), viewHolder);
                    ll.addView(gameItem, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                }

            }
            root.addView(ll, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        View view2 = new View(this);
        root.addView(view2,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20));
    }


    /**
     * Finds the cell by item.getSoftId(); ids with no cell on this page are ignored. The view
     * changes go through runOnUiThread, so they run on the main thread whichever thread the
     * manager calls from.
     */
    public void Download_Notify(final DownLoadFile item) {
        if (viewHolders.size() != 0) {// 不为空
            final ViewHolder vh = viewHolders.get(item.getSoftId());
            if (ToolUtils.DEBUG_ENABLED) {
                Set<Map.Entry<String, ViewHolder>> set = viewHolders.entrySet();
                Iterator<Map.Entry<String,ViewHolder>> it = set.iterator();
                while (it.hasNext()) {
                    Map.Entry<String, ViewHolder> entry = it.next();
                    Log.d(TAG,"key:value--->" + entry.getKey() +":"+entry.getValue()) ;
                }
                Log.d(TAG,"item.getProgresspercentage()--->" + item.getProgresspercentage()) ;
            }
            if (vh != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String state = item.getState();
                        if (ToolUtils.DEBUG_ENABLED) Log.d(TAG,"item.getState()--->" + item.getState());
                        // In the paused state the button shows the percentage, in any other state
                        // the state text; the progress bar is set to the percentage in both cases.
                        if (state.equals("暂停")) {
                            vh.download.setTextColor(Color.BLACK);
                            vh.download.setText(item.getProgresspercentage() + "%");
                        } else {
                            vh.download.setTextColor(Color.BLACK);
                            vh.download.setText(state);
                        }
                        vh.progressBar.setProgress(item.getProgresspercentage());
                    }
                });
            }

        }
    }

    /**
     * Posts the subjectId. It returns null when there is no response, when flag is not "true"
     * (after showing msg) or on any exception. Otherwise it returns the items compiled from the
     * "result" array, skipping any for which compileItem returns null.
     */
    public List<SubjectDetailItem> getListData(String subjectId) {
        List<SubjectDetailItem> list = null;
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        try {
            param.add(new BasicNameValuePair("subjectId", subjectId));
            JSONObject resultObj = MyHttpClient.executePost("http://www.gamehub.example/api/forum/subject/loadDetail", param);
            if (ToolUtils.DEBUG_ENABLED) Log.d(TAG,"resultObj--->"+resultObj);
            if (resultObj != null) {//请求成功
                if (resultObj.getString("flag").equals("true")) { //返回成功
                    JSONArray array = resultObj.getJSONArray("result");
                    list = new ArrayList<SubjectDetailItem>();
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            SubjectDetailItem item = SubjectDetailItem.compileItem(obj);
                            if (item != null) {
                                list.add(item);
                            }
                        }
                    }
                } else {
                    ToolUtils.showmsg(resultObj.getString("msg"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
    /**
     * Handles only the retry button, which reruns initViews.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fail_btn:
                    initViews();
                    break;
            }
        }
    };
}
