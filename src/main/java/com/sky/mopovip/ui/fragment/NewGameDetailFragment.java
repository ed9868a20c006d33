/*
 * Shows a game's introduction page. onInitViews reads gameId from the arguments, wires the
 * open-service holder, the QQ group widget and the two "more" buttons. It then sends three
 * requests through Client.send: the game detail, the first page of strategies and the first page
 * of news. Each callback fills only its own section and shows the server message when the code is
 * not 200. News and strategy rows are TextViews made by one factory that tags each row with its
 * kind and id, and one shared listener reads that tag to open the matching detail screen. The QQ
 * group widget started by the detail callback is cancelled in onDestroyView.
 */
package com.sky.mopovip.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.downpic.PicTools;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.annotation.ViewInject;
import com.sky.mopovip.message.Client;
import com.sky.mopovip.message.MessageListener;
import com.sky.mopovip.request.GetGameDetailRequest;
import com.sky.mopovip.request.GetGameNewsListRequest;
import com.sky.mopovip.request.GetGameStrategyListRequest;
import com.sky.mopovip.response.GetGameDetailResponse;
import com.sky.mopovip.response.GetGameNewsListResponse;
import com.sky.mopovip.response.GetGameStrategyListResponse;
import com.sky.mopovip.response.pojo.GameDetail;
import com.sky.mopovip.response.pojo.GameIntroduce;
import com.sky.mopovip.response.pojo.GameItem;
import com.sky.mopovip.response.pojo.GameNew;
import com.sky.mopovip.response.pojo.GameStrategy;
import com.sky.mopovip.response.pojo.OpenService;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovip.ui.holder.WebThemeHolder;
import com.sky.mopovip.ui.widght.ExpandableTextView;
import com.sky.mopovip.ui.widght.QQGroup;
import com.sky.mopovip.utils.DensityUtil;
import com.sky.mopovip.utils.InjectUtils;
import com.sky.mopovipandroid.R;

import java.util.Arrays;
import java.util.List;

/***
 * 
 * 游戏详情 -- 游戏介绍
 *
 */
public class NewGameDetailFragment extends BaseFragment implements View.OnClickListener
{

    @ViewInject(R.id.qqGroup)
    private QQGroup qqGroup;
    /**
     * Also handed to OpenServiceHolder, which injects its own fields from this view.
     */
    @ViewInject(R.id.openServiceLay)
    RelativeLayout openServiceLay;
    @ViewInject(R.id.newsLayout)
    LinearLayout newsLayout;// 新闻列表

    @ViewInject(R.id.expandTv)
    ExpandableTextView expandTv;// 游戏介绍

    @ViewInject(R.id.newsyLay)
    LinearLayout newsyLay; // 新闻布局

    @ViewInject(R.id.strategyLayout)
    LinearLayout strategyLayout; // 攻略列表

    @ViewInject(R.id.strategyLay)
    LinearLayout strategyLay; // 攻略布局...

    @ViewInject(R.id.skipStrategy)
    ImageView skipStrategy;

    @ViewInject(R.id.skipNews)
    ImageView skipNews;

    @ViewInject(R.id.game_images_horizontal_scrollview_layout)
    LinearLayout game_images_horizontal_scrollview_layout;// 游戏图片预览视图

    /**
     * Stored in each row's TvTag; the shared row listener switches on it to choose the news or
     * strategy detail screen.
     */
    private static final int TAG_NEWS = 0;// 新闻标签
    private static final int TAG_STRATEGY = 1;// 攻略标签

    private String gameId;
    private OpenServiceHolder serviceHolder;
    /**
     * Shared by every news and strategy row: full width and 30dp high, converted to pixels once in
     * onInitViews.
     */
    private LinearLayout.LayoutParams params;

    @Override
    protected int onProvideLayoutResource()
    {
        return R.layout.fragment_new_game_detail;
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState)
    {
        // The arguments must be set and must hold "gameId" before the view is created; every
        // request below is keyed on it.
        gameId = getArguments().getString("gameId");

        // A TableLayout.LayoutParams is a LinearLayout.LayoutParams subclass, so it fits the field
        // and both row containers.
        params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(), 30));

        // Built before fillData so the detail callback can fill the open-service strip through it.
        serviceHolder = new OpenServiceHolder(openServiceLay);
        qqGroup.setActivity(getActivity());

        skipStrategy.setOnClickListener(this);
        skipNews.setOnClickListener(this);

        // The three requests are independent; each callback touches only its own views.
        fillData();
        fillStrategyData();// 获取攻略数据

        fillNewsData();// 获取新闻数据
    }

    @Override
    public void onClick(View view)
    {
        // Both buttons use item's game id, which only setGameItem assigns, not the gameId
        // argument.
        switch (view.getId())
        {
            case R.id.skipNews:// 更多新闻
                IntentManager.goGameNewsList(getActivity(), item.getGameId());
                break;
            case R.id.skipStrategy:// 更多攻略
                IntentManager.goGameStrategyList(getActivity(), item.getGameId());
                break;
        }
    }

    /**
     * Assigned by setGameItem and read only by the "more" buttons in onClick.
     */
    GameItem item;

    /**
     * 获取游戏新闻数据
     */
    private void fillNewsData()
    {
        GetGameNewsListRequest request = new GetGameNewsListRequest();
        request.setGameId(gameId);
        request.setPageNo(1);
        // Page 1 with page size 3. The layout then adds every entry the response returns.
        request.setPageSize(3);
        Client.send(request, GetGameNewsListResponse.class, new MessageListener<GetGameNewsListResponse>()
        {
            @Override
            public void onMessage(GetGameNewsListResponse response)
            {
                if (response.getCode() == 200)
                {
                    List<GameNew> list = response.getResult();
                    fillNewsLayout(list);// 填充新闻数据
                }
                else
                {
                    ToolUtils.showmsg(response.getMsg());
                }
            }
        });
    }

    /**
     * 填充新闻数据
     * 
     * @param list
     */
    protected void fillNewsLayout(List<GameNew> list)
    {
        // An empty or null list hides the whole news block (newsyLay), including its header, and
        // builds no rows.
        if (list == null || list.size() == 0)
        {
            newsyLay.setVisibility(android.view.View.GONE);
            Log.w(getClass().getCanonicalName(), "没有获取到---新闻---列表");
            return;
        }

        // Cleared first so a second fill replaces the rows instead of adding to them.
        newsLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++)
        {
            GameNew gameNew = list.get(i);
            String id = gameNew.getGameNewsId();
            String title = gameNew.getTitle();
            TextView textView = getStrategyOrNewsTextView(title, id, TAG_NEWS);
            newsLayout.addView(textView, params);
        }

    }

    /**
     * One listener for all news and strategy rows. It gets the kind and id from the row's TvTag
     * set in getStrategyOrNewsTextView.
     */
    private View.OnClickListener listener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            TvTag tag = (TvTag) v.getTag();
            int type = tag.tag;
            String id = tag.id;
            switch (type)
            {
                case TAG_NEWS:// 新闻
                    IntentManager.goGameNewsDetail(activity, gameId, id);
                    break;
                case TAG_STRATEGY:// 攻略
                    IntentManager.goGameStrategyDetail(getActivity(), gameId, id);
                    break;
            }
        }
    };

    /**
     * Builds one single-line clickable row. It takes its context from strategyLayout even for news
     * rows, and binds the kind and id as the view tag so the shared listener can route the click.
     */
    private TextView getStrategyOrNewsTextView(String title, String id, int tag)
    {
        TextView tv = new TextView(strategyLayout.getContext());
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setTextSize(14);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setPadding(DensityUtil.dip2px(strategyLayout.getContext(), 5), 0, 0, 0);
        tv.setSingleLine(true);
        tv.setText(title);
        tv.setTag(new TvTag(tag, id));
        tv.setOnClickListener(listener);
        return tv;
    }

    /**
     * 获取游戏攻略数据
     */
    private void fillStrategyData()
    {
        GetGameStrategyListRequest request = new GetGameStrategyListRequest();
        request.setGameId(gameId);
        request.setPageNo(1);
        request.setPageSize(3);
        Client.send(request, GetGameStrategyListResponse.class, new MessageListener<GetGameStrategyListResponse>()
        {
            @Override
            public void onMessage(GetGameStrategyListResponse response)
            {
                if (response.getCode() == 200)
                {
                    List<GameStrategy> list = response.getResult();
                    fillStrategyLay(list);
                }
                else
                {
                    ToolUtils.showmsg(response.getMsg());
                }
            }
        });
    }

    /**
     * 填充攻略数据
     * 
     * @param list
     */
    private void fillStrategyLay(List<GameStrategy> list)
    {
        // Same rule as the news list: nothing returned hides the whole strategy block.
        if (list == null || list.size() == 0)
        {
            strategyLay.setVisibility(View.GONE);
            Log.w(getClass().getCanonicalName(), "没有获取到---攻略---列表");
            return;
        }

        strategyLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++)
        {
            GameStrategy strategy = list.get(i);
            String id = strategy.getStrategyId();
            String title = strategy.getTitle();
            TextView textView = getStrategyOrNewsTextView(title, id, TAG_STRATEGY);
            strategyLayout.addView(textView, params);
        }
    }

    /**
     * Holds the last successful detail result. It is written only by the detail callback.
     */
    GameDetail gameDetail;

    private void fillData()
    {
        GetGameDetailRequest request = new GetGameDetailRequest();
        request.setGameId(gameId);
        Client.send(request, GetGameDetailResponse.class, new MessageListener<GetGameDetailResponse>()
        {
            @Override
            public void onMessage(GetGameDetailResponse response)
            {
                if (response.getCode() == 200)
                {
                    // The order below is open services, then the QQ group, then the description
                    // and pictures.
                    gameDetail = response.getResult();

                    serviceHolder.addOpenServiceLayout(gameDetail.getOpenService());
                    // 有QQ群号时显示加群入口
                    if (gameDetail.getJoinSociety() == null || gameDetail.getJoinSociety().getQqNum() == null
                            || "".equals(gameDetail.getJoinSociety().getQqNum()))
                    {
                        // Hidden when the join-society data is missing or its QQ number is null or
                        // empty.
                        qqGroup.setVisibility(View.GONE);
                    }
                    else
                    {
                        // The data is given to the widget before start() is called on it.
                        qqGroup.setData(gameDetail.getJoinSociety());
                        qqGroup.start();
                    }
                    // Requires the detail to carry a game introduce. The description and the
                    // comma-separated picture string come from it.
                    initGameDescriptionData(gameDetail.getGameIntroduce().getDescription(), gameDetail.getGameIntroduce().getDetailPicStr());
                }
                else
                {
                    ToolUtils.showmsg(response.getMsg());
                }
            }
        });

    }

    /**
     * Renders the description as HTML at once, then builds the picture preview strip from
     * DetailPic.
     */
    private void initGameDescriptionData(String description, final String DetailPic)
    {
        expandTv.setText(Html.fromHtml(description));

        // The task given to the core pool only posts a Runnable through MyApp.handler, so the
        // preview layout itself is built inside that posted Runnable.
        MyApp.getInstance().coreThreadPool.execute(new Runnable()
        {
            @Override
            public void run()
            {
                MyApp.handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        int width = 0;
                        if (!ToolUtils.isNull(DetailPic))
                        {
                            // The strip width is half the screen width per picture. For example,
                            // with a 1080px screen and "a.jpg,b.jpg,c.jpg" it is 540 × 3 = 1620.
                            // An empty or null string leaves the width 0.
                            width = (MyApp.getInstance().getWidthPixels() / 2) * (DetailPic.split(",").length);
                        }
                        PicTools.initPreviewPicsLay(DetailPic, game_images_horizontal_scrollview_layout, width);
                    }
                });

            }
        });
    }

    /**
     * Wraps the open-service block. It has a horizontal scroller of server entries and left and
     * right arrows that scroll it.
     */
    class OpenServiceHolder
    {

        @ViewInject(R.id.openServiceLay)
        RelativeLayout layout;

        @ViewInject(R.id.hScrollView)
        HorizontalScrollView hScrollView;

        @ViewInject(R.id.left)
        ImageView left;

        @ViewInject(R.id.right)
        ImageView right;

        public OpenServiceHolder(View view)
        {
            InjectUtils.injectViews(this, view);

            left.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // arrowScroll moves the scroller one step in the given direction rather than
                    // jumping to the end.
                    hScrollView.arrowScroll(View.FOCUS_LEFT);
                }
            });
            right.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    hScrollView.arrowScroll(View.FOCUS_RIGHT);
                }
            });
        }

        /**
         * Rebuilds the strip from the list, or hides the whole block when the list is null or
         * empty.
         */
        public void addOpenServiceLayout(List<OpenService> services)
        {
            if (services == null || services.size() == 0)
            {
                layout.setVisibility(View.GONE);
                return;
            }

            // A HorizontalScrollView takes only one direct child, so the old content is removed
            // and every entry goes into one new horizontal LinearLayout.
            hScrollView.removeAllViews();
            LinearLayout container = new LinearLayout(layout.getContext());
            container.setOrientation(LinearLayout.HORIZONTAL);
            hScrollView.addView(container);
            // Made visible again in case an earlier empty list hid it.
            layout.setVisibility(View.VISIBLE);
            TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < services.size(); i++)
            {
                OpenService service = services.get(i);
                View view = View.inflate(layout.getContext(), R.layout.open_service_item, null);

                TextView serviceName = (TextView) view.findViewById(R.id.serviceName);
                TextView time = (TextView) view.findViewById(R.id.time);
                ImageView img = (ImageView) view.findViewById(R.id.status);
                String status = service.getStatus();
                // Status "1" gets the orange style and "0" the gray style. Any other value keeps
                // the item layout's own background and icon.
                if ("1".equals(status))
                {
                    serviceName.setBackgroundResource(R.drawable.open_service_bg_y);
                    img.setImageResource(R.drawable.dian_orange);
                }
                else if ("0".equals(status))
                {
                    serviceName.setBackgroundResource(R.drawable.open_service_bg_n);
                    img.setImageResource(R.drawable.dian_gray);
                }
                serviceName.setText(service.getName());
                time.setText(service.getTimeInfo());
                container.addView(view, params);
            }
            // Posted so fullScroll runs after the new items are laid out. By then the content
            // width is known and the strip can scroll to its right end.
            hScrollView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    hScrollView.fullScroll(View.FOCUS_RIGHT);
                }
            });
        }

    }

    class GameIntroduceHolder
    {

        @ViewInject(R.id.expandTv)
        ExpandableTextView expandTv;

        @ViewInject(R.id.listview)
        RecyclerView listView;

        WebThemeHolder holder;

        public GameIntroduceHolder(View view)
        {
            InjectUtils.injectViews(this, view);
            holder = new WebThemeHolder(getActivity(), listView);
        }

        public void initData(GameIntroduce gameIntroduce)
        {
            holder.setUrls(Arrays.asList(gameIntroduce.getDetailPic()));
            expandTv.setContentText(Html.fromHtml(gameIntroduce.getDescription()));
        }

    }

    /**
     * Stops the QQ group widget when the view goes away. The null check covers the case where
     * injection never ran.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (qqGroup != null)
        {
            qqGroup.cancel();
        }
    }

    /**
     * 为每个View设置id,携带的参数
     * 
     *
     */
    class TvTag
    {
        /**
         * Either TAG_NEWS or TAG_STRATEGY.
         */
        int tag;
        /**
         * The news id or strategy id passed on to the detail screen.
         */
        String id;

        public TvTag(int tag, String id)
        {
            super();
            this.tag = tag;
            this.id = id;
        }
    }

    /**
     * Must be called before either "more" button is clicked, since onClick reads item's game id.
     */
    public void setGameItem(GameItem item)
    {
        this.item = item;
    }
}
