/*
 * Shows a game's detail tab from a GameTopic parsed from a JSON string. The string is parsed
 * either in the string constructor or, after the framework recreates the fragment through the
 * no-arg constructor, from the arguments bundle in onCreateView. The first onCreateView inflates
 * the layout once and fills the task banner, gallery, intro and task section from the topic. It
 * then sends two requests for a first page of three items each, and their callbacks fill or hide
 * the news and strategy sections. Later calls return the same cached view after detaching it from
 * its old parent. Every row carries a TvTag, so one shared listener can open either a news or a
 * strategy detail for the topic's game id.
 */
package com.sky.mopovip.newgame;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ff.downpic.ContentIvListener;
import com.ff.utils.ToolUtils;
import com.sky.common.DisplayUtil;
import com.sky.common.TabTitle;
import com.sky.mopovip.mall.GsonUtil;
import com.sky.mopovip.message.Client;
import com.sky.mopovip.message.MessageListener;
import com.sky.mopovip.pojo.newgame.GameTopic;
import com.sky.mopovip.request.GetGameNewsListRequest;
import com.sky.mopovip.request.GetGameStrategyListRequest;
import com.sky.mopovip.response.GetGameNewsListResponse;
import com.sky.mopovip.response.GetGameStrategyListResponse;
import com.sky.mopovip.response.pojo.GameNew;
import com.sky.mopovip.response.pojo.GameStrategy;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovip.utils.DensityUtil;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面：详情
 */

public class TabGameDetail extends Fragment implements TabTitle {
    /**
     * Kind codes stored in TvTag.tag; the shared row listener switches on them to choose the news
     * or the strategy detail screen.
     */
    private static final int TAG_NEWS = 0;
    private static final int TAG_STRATEGY = 1;
    /**
     * Bundle key holding the topic JSON string, read back in onCreateView when topic is still
     * null.
     */
    private static final String ARG_GAME_TOPIC = "game_topic";
    /**
     * Root view cached across onCreateView calls, so the layout is inflated and both requests are
     * sent only on the first call.
     */
    View view;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so the cached root is detached from the container it
        // was last added to before it is returned again; adding it while still attached would
        // throw IllegalStateException.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            // topic is null when the fragment was built with the no-arg constructor, as happens
            // when the framework recreates it; the JSON saved by newInstance is then parsed again
            // and gameId is taken from its result.
            if (topic == null && getArguments() != null) {
                topic = GsonUtil.toObject(getArguments().getString(ARG_GAME_TOPIC), GameTopic.class);
                gameId = topic.getResult().getGameId();
            }
            view = inflater.inflate(R.layout.tab_game_detail, null);
            straRelaView = view.findViewById(R.id.ttv1);
            newsRelaView = view.findViewById(R.id.ttv2);

            // Passes the playgame2wingold string and the task remark, wrapped in an HTML font tag
            // with colour #8AFF00, to DisplayUtil.setText for the title1 view.
            DisplayUtil.setText(view, R.id.title1, true, getString(R.string.playgame2wingold), String.format("<font color=\"#8AFF00\">%s</font>", topic.getResult().getTask_remark()));
            view.findViewById(R.id.join_now).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameActivity.transfer2TaskFragment(gameId);
                }
            });
            // Copies the gallery entries into a fresh list; when result or gallery is null the
            // list stays empty and the strip is hidden below.
            List<String> list = new ArrayList<String>(0);
            if (topic.getResult() != null && topic.getResult().getGallery() != null) {
                for (String s:topic.getResult().getGallery()) {
                    list.add(s);
                }
            }
            GalleryAdapter adapter = new GalleryAdapter(getContext(), list);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            // The horizontal orientation makes the gallery a strip that scrolls sideways.
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapter);
            if (list.size() == 0) {
                recyclerView.setVisibility(View.GONE);
            }

            DisplayUtil.setText(view, R.id.intro, true, topic.getResult().getGeneral());
            // hasTask 0 hides the whole task block r1. Any other value shows it, and limit 1 also
            // relabels the limit text as a limited-quantity event; otherwise the layout's own text
            // stays.
            if (topic.getResult().getHasTask() == 0) {
                view.findViewById(R.id.r1).setVisibility(View.GONE);
            } else {
                if (topic.getResult().getLimit() == 1) {
                    TextView limit = (TextView) view.findViewById(R.id.limit);
                    limit.setText("限量活动:");
                }
                view.findViewById(R.id.r1).setVisibility(View.VISIBLE);
            }

            // One LayoutParams shared by every news and strategy row: full width and 30 dp tall,
            // converted to pixels for this screen's density.
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(), 30));
            newsyLay = (LinearLayout) view.findViewById(R.id.newsyLay);
            newsLayout = (LinearLayout) view.findViewById(R.id.newsLayout);
            strategyLayout = (LinearLayout) view.findViewById(R.id.strategyLayout);
            strategyLay = (LinearLayout) view.findViewById(R.id.strategyLay);

            // Both lists are requested here; each response fills or hides only its own section.
            fillNewsData();
            fillStrategyData();
        }
        return view;
    }

    /**
     * Section containers for strategies and news; each is hidden when its response brings a null
     * or empty list and shown otherwise.
     */
    View straRelaView;
    View newsRelaView;

    private LinearLayout.LayoutParams params;
    /**
     * Set as a row's view tag, pairing the kind code (TAG_NEWS or TAG_STRATEGY) with the item id
     * so one listener serves both lists.
     */
    class TvTag {
        int tag;
        String id;

        public TvTag(int tag, String id) {
            this.tag = tag;
            this.id = id;
        }
    }

    LinearLayout newsyLay;
    LinearLayout newsLayout;
    LinearLayout strategyLayout;
    LinearLayout strategyLay;

    /**
     * Parsed game data; the screen content and the game id used in every request and navigation
     * all come from its result.
     */
    GameTopic topic;

    String gameId;
    /**
     * Parses the topic at once and also saves the raw JSON in the arguments, so a copy recreated
     * through the no-arg constructor can rebuild topic in onCreateView.
     */
    public static TabGameDetail newInstance(String game_topic) {
        TabGameDetail fragment = new TabGameDetail(game_topic);
        Bundle args = new Bundle();
        args.putString(ARG_GAME_TOPIC, game_topic);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Used by the framework to recreate the fragment; topic then stays null until onCreateView
     * reads the arguments.
     */
    public TabGameDetail() {
    }

    public TabGameDetail(String game_topic) {
        topic = GsonUtil.toObject(game_topic, GameTopic.class);
        gameId = topic.getResult().getGameId();
    }

    /**
     * Requests page 1 with a page size of 3 for this game's strategies.
     */
    private void fillStrategyData() {
        GetGameStrategyListRequest request = new GetGameStrategyListRequest();
        request.setGameId(topic.getResult().getGameId());
        request.setPageNo(1);
        request.setPageSize(3);

        Client.send(request, GetGameStrategyListResponse.class, new MessageListener<GetGameStrategyListResponse>() {
            @Override
            public void onMessage(GetGameStrategyListResponse response) {
                // Code 200 counts as success and passes the result list on; any other code shows
                // the server's message and leaves the section as laid out.
                if (response.getCode() == 200) {
                    List<GameStrategy> list = response.getResult();
                    fillStrategyLay(list);
                } else {
                    ToolUtils.showmsg(response.getMsg());
                }
            }
        });
    }

    /**
     * A null or empty list hides the section and logs a warning. Otherwise the section is shown,
     * its header opens the full strategy list, and the rows are rebuilt.
     */
    private void fillStrategyLay(List<GameStrategy> list) {
        if (list == null || list.size() == 0) {
            straRelaView.setVisibility(View.GONE);
            Log.w(getClass().getCanonicalName(), "没有获取到---攻略---列表");
            return;
        }
        straRelaView.setVisibility(View.VISIBLE);

        view.findViewById(R.id.strategyLayouthead).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentManager.goGameStrategyList(getActivity(), topic.getResult().getGameId());
            }
        });

        // Old rows are cleared first, so a second response replaces the rows instead of appending
        // to them.
        strategyLayout.removeAllViews();
        for (int i=0;i<list.size();i++) {
            GameStrategy strategy = list.get(i);
            String id = strategy.getStrategyId();
            String title = strategy.getTitle();
            TextView textView = getStrategyOrNewsTextView(title, id, TAG_STRATEGY);
            strategyLayout.addView(textView, params);
        }
    }

    /**
     * Builds one single-line, 14 sp, dark grey row with 5 dp left padding, tagged with its kind
     * and id for the shared click listener.
     */
    private TextView getStrategyOrNewsTextView(String title, String id, int tag) {
        TextView tv = new TextView(view.getContext());
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setTextSize(14);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setPadding(DensityUtil.dip2px(view.getContext(), 5), 0, 0, 0);
        tv.setSingleLine(true);
        tv.setText(title);
        tv.setTag(new TvTag(tag, id));
        tv.setOnClickListener(listener);
        return tv;
    }

    /**
     * Same flow as fillStrategyData, but for the first page of three news items.
     */
    private void fillNewsData() {
        GetGameNewsListRequest request = new GetGameNewsListRequest();
        request.setGameId(topic.getResult().getGameId());
        request.setPageNo(1);
        request.setPageSize(3);

        Client.send(request, GetGameNewsListResponse.class, new MessageListener<GetGameNewsListResponse>() {
            @Override
            public void onMessage(GetGameNewsListResponse response) {
                if (response.getCode() == 200) {
                    List<GameNew> list = response.getResult();
                    fillNewsLayout(list);
                } else {
                    ToolUtils.showmsg(response.getMsg());
                }
            }
        });
    }

    /**
     * Mirrors fillStrategyLay for news: hides the section on a null or empty list, otherwise wires
     * the header to the full news list and rebuilds the rows with TAG_NEWS tags.
     */
    protected void fillNewsLayout(List<GameNew> list) {
        if (list == null || list.size() == 0) {
            newsRelaView.setVisibility(View.GONE);
            Log.w(getClass().getCanonicalName(), "没有获取到---新闻---列表");
            return;
        }
        newsRelaView.setVisibility(View.VISIBLE);

        view.findViewById(R.id.newsLayouthead).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentManager.goGameNewsList(getActivity(), topic.getResult().getGameId());
            }
        });

        newsLayout.removeAllViews();
        for (int i=0;i<list.size();i++) {
            GameNew gameNew = list.get(i);
            String id = gameNew.getGameNewsId();
            String title = gameNew.getTitle();
            TextView textView = getStrategyOrNewsTextView(title, id, TAG_NEWS);
            newsLayout.addView(textView, params);
        }
    }

    /**
     * Shared by every row; reads the TvTag set in getStrategyOrNewsTextView and opens the matching
     * detail screen with the topic's game id and the item id. Tag values other than the two kinds
     * do nothing.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TvTag tag = (TvTag) v.getTag();
            int i = tag.tag;
            String id = tag.id;
            switch (i) {
                case TAG_NEWS:
                    IntentManager.goGameNewsDetail(getActivity(), topic.getResult().getGameId(), id);
                    break;
                case TAG_STRATEGY:
                    IntentManager.goGameStrategyDetail(getActivity(), topic.getResult().getGameId(), id);
                    break;
            }
        }
    };

    /**
     * Tab label supplied through TabTitle.
     */
    @Override
    public String getTitle() {
        return "详情";
    }

    /**
     * Feeds the horizontal gallery with one item per image string, each loaded into an ImageView
     * through DisplayUtil.setImage.
     */
    public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
        private LayoutInflater mInflater;
        List<String> mDatas;
        Context context;
        public GalleryAdapter(Context context, List<String> datats)
        {
            mInflater = LayoutInflater.from(context);
            mDatas = datats;
            this.context = context;
        }

        /**
         * Holds the image and the two spacer views, looked up once in onCreateViewHolder.
         */
        public class ViewHolder extends RecyclerView.ViewHolder
        {
            public ImageView imgView;
            public View leftSpace;
            public View rightSpace;
            public ViewHolder(View itemView)
            {
                super(itemView);
            }
        }

        @Override
        public GalleryAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated against the RecyclerView with attachToRoot false, so layout params are
            // resolved but the RecyclerView adds the view itself.
            View view = mInflater.inflate(R.layout.tab_game_detail_gallery_item,
                    viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(view);

            viewHolder.imgView = (ImageView) view
                    .findViewById(R.id.img);
            viewHolder.leftSpace = view.findViewById(R.id.left);
            viewHolder.rightSpace = view.findViewById(R.id.right);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final GalleryAdapter.ViewHolder viewHolder, final int i) {
            DisplayUtil.setImage(context, mDatas.get(i), viewHolder.imgView);
            // Each image click gets the whole list as an array plus its own index, so the handler
            // has every image and knows which one was tapped; the array is rebuilt on every bind.
            viewHolder.imgView.setOnClickListener(new ContentIvListener(mDatas.toArray(new String[0]), i));
            // Both spacers are reset to visible first, because recycled holders may still carry a
            // hidden spacer from an earlier position. Then the first item drops its left gap and
            // the last its right gap: with three images, index 0 hides left, index 2 hides right
            // and index 1 keeps both. With a single image only the left gap is hidden, since the
            // else-if is not reached.
            viewHolder.leftSpace.setVisibility(View.VISIBLE);
            viewHolder.rightSpace.setVisibility(View.VISIBLE);
            if (i == 0) {
                viewHolder.leftSpace.setVisibility(View.GONE);
            } else if (i == mDatas.size() - 1) {
                viewHolder.rightSpace.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }
    }
}
