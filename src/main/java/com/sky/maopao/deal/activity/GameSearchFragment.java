/*
 * Implements a game-search screen shown inside GameChoiceActivity: the user types a keyword, taps
 * the search button, and the fragment sends one GET request on the app's shared thread pool and
 * fills a list of matching games. The background task writes its outcome into fields (result code,
 * message, a freshly built result list) and then posts a message to mhandler, which applies it on
 * the thread that created the handler and refreshes the adapter. Each row shows a pinyin initial
 * header, the game icon, its name and a label derived from the default and customized game-id
 * lists that onResume reloads. Tapping a row passes the chosen game back to the host activity and
 * asks it to finish.
 */
package com.sky.maopao.deal.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.ToolUtils;
import com.sky.maopao.db.entity.game.DealGame;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.GameInfo;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏查询
 *
 */
public class GameSearchFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private EditText mSearchText;
    private ImageView mSearchBtn;
    private ListView mGameListView;
    private GameAdapter mAdapter;
    private GameChoiceActivity mActivity;
    private List<DealGame> mGameListData; // 游戏查询结果列表数据
    private List<String> mDefaultCustomGameIds; // 默认游戏列表Ids
    private List<String> mCustomGameIds; // 定制过的游戏列表Ids
    private View mPromptView;
    private ProgressBar mProgressBar;
    private List<DealGame> mTempGameListData; // 游戏查询结果列表数据

    private static GameSearchFragment mFragment;

    private int mSearchResultCode;

    private String mSearchResultMsg;


    private static final int MESSAGE_SEARCH_SUCCESS = 0; // 游戏查询成功
    private static final int MESSAGE_SEARCH_FAILED = 1; // 游戏查询失败

    private static final int PAGE_NO = 1;
    private static final int PAGE_SIZE = 500;


    /**
     * Creates the fragment lazily on the first call and stores it in a static field, so every
     * later call returns that same instance.
     */
    public static GameSearchFragment getInstance() {
        if (mFragment == null) {
            mFragment = new GameSearchFragment();
        }
        return mFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means the fragment can only be attached to a GameChoiceActivity; any other host
        // throws ClassCastException here.
        mActivity = (GameChoiceActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_search, null);
        mSearchText = (EditText) view.findViewById(R.id.search_edit);
        mSearchBtn = (ImageView) view.findViewById(R.id.search_btn);
        mGameListView = (ListView) view.findViewById(R.id.game_list);
        mPromptView = view.findViewById(R.id.relativelayout);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress);

        mSearchBtn.setOnClickListener(this);
        mGameListView.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAdapter = new GameAdapter();
        mGameListView.setAdapter(mAdapter);

        // Focuses the search box and asks the input method to show the keyboard, so typing can
        // start at once.
        mSearchText.requestFocus();

        InputMethodManager inputManger = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManger.showSoftInput(mSearchText, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume so the state labels built in getCustomState reflect
        // customizations made while this screen was in the background.
        mDefaultCustomGameIds = MyApp.getInstance().getDefaultCustomGameIds();
        mCustomGameIds = MyApp.getInstance().getCustomGameIds();

        mActivity.updateTitle(getString(R.string.search_game));
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden only when the window has a focused view.
        if (mActivity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(mSearchText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Creates and installs the adapter if none exists yet, otherwise tells the existing one to
     * re-read mGameListData; an empty or missing result list also shows the empty-search toast,
     * which on failure appears alongside the error message.
     */
    public void updateGameListView() {
        if (mAdapter == null) {
            mAdapter = new GameAdapter();
            mGameListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

        if (mGameListData == null || mGameListData.size() < 1) {
            ToolUtils.showmsg(mActivity.getString(R.string.empty_search));
        }
    }

    /**
     * 获取游戏查询结果
     *
     * @param keyWords
     */
    private void requestGameSearch(final String keyWords) {
        // Defaults are set before the task starts: if the server returns nothing, the failure
        // handler shows the generic request-exception message and the code stays -1.
        mSearchResultCode = -1;
        mSearchResultMsg = getString(R.string.request_exception);
        MyApp.getInstance().coreThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Asks for a single page (page 1) of up to 500 games; the keyword is
                    // URL-encoded as UTF-8 so spaces and Chinese characters survive in the query
                    // string.
                    String paramStr = "?userId=" + UserInfo.getUserId()
                            + "&pageNo" + "=" + PAGE_NO
                            + "&pageSize" + "=" + PAGE_SIZE
                            + "&name" + "=" + URLEncoder.encode(keyWords, "UTF-8");
                    String methodUrl = "https://trade.example/app/trade/searchGame" + paramStr;
                    JSONObject respObj = MyHttpClient.executeGetObj(methodUrl, null);
                    if (respObj != null) {
                        mSearchResultCode = respObj.getInt("code");
                        // Only code 200 counts as success; any other code takes its message from
                        // the response's "msg" field.
                        if (mSearchResultCode == 200) {
                            JSONObject respResult = respObj.getJSONObject("result");
                            JSONArray gameArray = respResult.getJSONArray("items");
                            int size = gameArray.length();
                            // 新建列表,避免在后台线程修改正在显示的数据
                            mTempGameListData = new ArrayList<DealGame>();

                            JSONObject jsonObj;
                            DealGame item;
                            for (int i = 0; i < size; i++) {
                                jsonObj = gameArray.getJSONObject(i);
                                item = new DealGame();
                                item.mGameId = jsonObj.getString("gameId");
                                item.mGamePic = jsonObj.getString("gamePic");
                                item.mGameName = jsonObj.getString("name");
                                item.mGameCustomState = jsonObj.getInt("customStatus");
                                // The pinyin form of the name feeds the first-letter headers drawn
                                // in getView.
                                item.mGameNamePinYin = ToolUtils.getPinYin(jsonObj.getString("name"));
                                mTempGameListData.add(item);
                            }
                            mhandler.obtainMessage(MESSAGE_SEARCH_SUCCESS).sendToTarget();
                        } else {
                            mSearchResultMsg = respObj.getString("msg");
                            mhandler.obtainMessage(MESSAGE_SEARCH_FAILED).sendToTarget();
                        }
                    } else {
                        mhandler.obtainMessage(MESSAGE_SEARCH_FAILED).sendToTarget();
                    }
                } catch (Exception e) {
                    // Any exception, such as a network error or a missing JSON field, ends up
                    // here: the code becomes -2 and the parse-error message is shown.
                    mSearchResultCode = -2;
                    mSearchResultMsg = mActivity.getString(R.string.analyze_data_exception);
                    mhandler.obtainMessage(MESSAGE_SEARCH_FAILED).sendToTarget();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A Handler created with no Looper argument is bound to the creating thread's Looper, so these
     * callbacks touch views on that thread instead of the pool thread.
     */
    private Handler mhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MESSAGE_SEARCH_SUCCESS:// 游戏查询成功
                    mSearchBtn.setEnabled(true);
                    // Swaps in the list built by the background task; the search button is
                    // re-enabled in both branches because onSearchGame disabled it.
                    mGameListData = mTempGameListData;
                    mPromptView.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.GONE);
                    updateGameListView();
                    break;
                case MESSAGE_SEARCH_FAILED: // 游戏查询失败
                    mSearchBtn.setEnabled(true);
                    mPromptView.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.GONE);
                    // On failure the previous results are cleared, so the list goes empty instead
                    // of showing results for an older keyword.
                    if (mGameListData != null) {
                        mGameListData.clear();
                    }
                    updateGameListView();
                    ToolUtils.showmsg(mSearchResultMsg);
                    break;
            }
        }
    };

    final class GameAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mGameListData != null ? mGameListData.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mGameListData != null ? mGameListData.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_game_list, null, false);
                holder = new ViewHolder();
                holder.mHeader = (TextView) convertView.findViewById(R.id.header);
                holder.mGameLogo = (ImageView) convertView.findViewById(R.id.game_logo);
                holder.mGameName = (TextView) convertView.findViewById(R.id.game_name);
                holder.mGameState = (TextView) convertView.findViewById(R.id.game_state);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            DealGame item = mGameListData.get(position);
            // Rows are grouped by the upper-cased first letter of the pinyin name: the header
            // shows on the first row and wherever the letter differs from the previous row; e.g.
            // "wangzhe" after "wuxia" gives "W" twice, so the second header is hidden.
            String cHeader = item.mGameNamePinYin.substring(0, 1).toUpperCase();
            holder.mHeader.setText(cHeader);
            if (position == 0) {
                holder.mHeader.setVisibility(View.VISIBLE);
            } else {
                DealGame prevItem = mGameListData.get(position - 1);
                String pHeader = prevItem.mGameNamePinYin.substring(0, 1).toUpperCase();
                if (pHeader.equals(cHeader)) {
                    holder.mHeader.setVisibility(View.GONE);
                } else {
                    holder.mHeader.setVisibility(View.VISIBLE);
                }
            }

            // Loads the icon asynchronously into this row's ImageView at a 60 size prefix, sized
            // to the dp60 dimension in both directions.
            AsyncListIconLoader.getInstance(mActivity.getApplicationContext()).loadIcon(AsyncListIconLoader
                    .getSmallHeadPicPrefix(mActivity, 60, item.mGamePic), holder.mGameLogo, false,
                    getResources().getDimensionPixelSize(R.dimen.dp60), getResources().getDimensionPixelSize(R.dimen.dp60), true);
            holder.mGameName.setText(item.mGameName);
            holder.mGameState.setText(getCustomState(item.mGameId));

            return convertView;
        }

        /**
         * Membership in the default list is checked first, so an id in both lists gets the
         * "customed" label; an id in neither list gets an empty string.
         */
        private String getCustomState(String gameId) {
            if (mDefaultCustomGameIds != null && mDefaultCustomGameIds.contains(gameId)) {
                return getString(R.string.customed);
            } else if (mCustomGameIds != null && mCustomGameIds.contains(gameId)) {
                return getString(R.string.will_custom);
            } else {
                return "";
            }
        }
    }

    final class ViewHolder {
        public TextView mHeader;
        public ImageView mGameLogo;
        public TextView mGameName;
        public TextView mGameState;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_btn:
                onSearchGame();
                break;
        }
    }

    /**
     * A blank or whitespace-only keyword does nothing; otherwise the button is disabled and the
     * progress views shown until the handler receives the result.
     */
    private synchronized void onSearchGame() {
        String searchGame = mSearchText.getText().toString().trim();
        if (!TextUtils.isEmpty(searchGame)) {
            mSearchBtn.setEnabled(false);
            mPromptView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            requestGameSearch(searchGame);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DealGame item = mGameListData.get(position);

        mActivity.requestBrowseCustomGame(item.mGameId);

        // The selected game is stored on the host activity before finishForResult is called.
        mActivity.mGameInfo = new GameInfo(UserInfo.getUserId(), item.mGameId, item.mGamePic, item.mGameName);
        mActivity.finishForResult();
    }
}
