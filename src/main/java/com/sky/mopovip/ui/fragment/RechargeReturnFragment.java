/*
 * Shows a game's rebate-account offer and lets the user claim or view it. onInitViews reads gameId
 * and gameName from the arguments, and fillData requests the offer, then fills the name,
 * description, remaining-percent bar and action button. Clicking the button runs goDiscont, which
 * needs softItem. If setSoftItem was not called, softItem is first fetched from the game's base
 * info. goDiscont then claims the account through getDiscount, opens the detail screen, or, when
 * the game is not installed, shows showTipDlg to install or download it. A successful claim calls
 * fillData again so the view shows the new counts and state.
 */
package com.sky.mopovip.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.download.DownLoadFile;
import com.ff.download.MyDownloadManager;
import com.ff.utils.ClientApi;
import com.ff.utils.ToolUtils;
import com.sky.common.TabTitle;
import com.sky.mopovip.annotation.ViewInject;
import com.sky.mopovip.message.Client;
import com.sky.mopovip.message.MessageListener;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovip.request.GetGameBaseInfoRequest;
import com.sky.mopovip.request.GetGameDiscountDetailRequest;
import com.sky.mopovip.request.GetGameDiscountRequest;
import com.sky.mopovip.response.GetGameBaseInfoResponse;
import com.sky.mopovip.response.GetGameDiscountDetailResponse;
import com.sky.mopovip.response.GetGameDiscountResponse;
import com.sky.mopovip.response.pojo.GameDiscount;
import com.sky.mopovip.response.pojo.GameDiscountDetail;
import com.sky.mopovip.response.pojo.GameItem;
import com.sky.mopovip.ui.IntentManager;
import com.sky.mopovipandroid.R;

import java.io.File;
import java.util.HashMap;

/**
 * 充值返利
 *
 *
 */
public class RechargeReturnFragment extends BaseFragment implements TabTitle
{

    private static String TAG = RechargeReturnFragment.class.getSimpleName();
    private String gameId;
    private String gameName;

    @ViewInject(R.id.gift_name)
    private TextView gift_name;

    @ViewInject(R.id.discount_desc)
    private TextView discount_desc;

    @ViewInject(R.id.manage_btn)
    private Button manage_btn;

    @ViewInject(R.id.progressBar1)
    private ProgressBar progressBar1;

    @ViewInject(R.id.remain_tv)
    private TextView remain_tv;
    /**
     * Needed by goDiscont and the install dialog. It is set by setSoftItem or filled on the first
     * click from the base-info request.
     */
    private SoftItem softItem;

    @Override
    protected int onProvideLayoutResource()
    {
        return R.layout.discount_item;
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState)
    {
        // The arguments must hold "gameId" and "gameName"; both are read once here.
        Bundle bundle = getArguments();
        gameId = bundle.getString("gameId");
        gameName = bundle.getString("gameName");

        fillData();
    }

    /**
     * Optional. When set, the first button click skips the base-info request.
     */
    public void setSoftItem(SoftItem softItem)
    {
        this.softItem = softItem;
    }

    private void fillData()
    {
        GetGameDiscountRequest request = new GetGameDiscountRequest();
        request.setGameId(gameId);
        Client.send(request, GetGameDiscountResponse.class, new MessageListener<GetGameDiscountResponse>()
        {

            @Override
            public void onMessage(GetGameDiscountResponse response)
            {
                if (response.getCode() == 200)
                {
                    final GameDiscount gameDiscount = response.getResult();
                    // A null result leaves every view as the layout defines it, with no click
                    // listener.
                    if (gameDiscount != null)
                    {

                        Log.i(TAG, "" + gift_name + gameDiscount.getRemainCount() + "desc\n" + gameDiscount.getTotalCount());

                        // The title is shown as game name, a hyphen, then the offer name.
                        gift_name.setText(gameName + "-" + gameDiscount.getName());
                        discount_desc.setText(gameDiscount.getDiscountDesc());

                        // The percentage left is remaining over total times 100. For example, 30
                        // of 120 gives 25.0, so the bar is at 25 and the label reads "剩余25%". 1 of
                        // 3 gives 33.33, which the int cast truncates to 33.
                        float remain = ((float) gameDiscount.getRemainCount() / (float) gameDiscount.getTotalCount()) * 100;
                        progressBar1.setProgress((int) remain);

                        remain_tv.setText("剩余" + (int) remain + "%");

                        // Captured for the claim request and the detail screen.
                        final String accountId = gameDiscount.getAccountId();

                        // 全部领取完毕
                        if (gameDiscount.getRemainCount() == 0 && gameDiscount.getIsGet() == 0)
                        {
                            // Sold out and not yet claimed by this user. The button is greyed and
                            // labelled, and no click listener is attached, so clicks do nothing.
                            manage_btn.setBackgroundResource(R.drawable.probar_grey_bg_style);
                            manage_btn.setText("已领完");

                        }
                        else
                        {
                            // Attached in every other case, including a sold-out offer this user
                            // already holds. A later fillData replaces this listener with a new
                            // one.
                            manage_btn.setOnClickListener(new View.OnClickListener()
                            {

                                @Override
                                public void onClick(View v)
                                {
                                    // goDiscont reads softItem's package name, so softItem is
                                    // loaded first when missing.
                                    if (softItem == null)
                                    {// request gamebaseInfo
                                        GetGameBaseInfoRequest request = new GetGameBaseInfoRequest();
                                        request.setGameId(gameId);
                                        Client.send(request, GetGameBaseInfoResponse.class, new MessageListener<GetGameBaseInfoResponse>()
                                        {
                                            @Override
                                            public void onMessage(GetGameBaseInfoResponse response)
                                            {
                                                // If the base-info call fails or returns nothing,
                                                // softItem stays null and the next click tries
                                                // again.
                                                if (response.getCode() == 200 && response.getResult() != null)
                                                {
                                                    // Cached, so later clicks go straight to goDiscont.
                                                    softItem = GameItem.toSoftItem(response.getResult());
                                                    goDiscont(gameDiscount, accountId);
                                                }
                                            }
                                        });
                                    }
                                    else
                                    {
                                        goDiscont(gameDiscount, accountId);
                                    }
                                }
                            });

                        }
                        // Checked after the count branch so an already-claimed state sets the text
                        // and background to "查看".
                        if (gameDiscount.getIsGet() == 1)
                        {// 查看
                            manage_btn.setText("查看");
                            manage_btn.setBackgroundResource(R.drawable.button_two);
                        }

                    }

                }
                else
                {
                    ToolUtils.showmsg(response.getMsg());
                }
            }
        });

    }

    /**
     * softItem must be non-null. If the game is not installed, the user gets the install dialog.
     * If it is installed and unclaimed, the account is claimed while any remain, otherwise a
     * sold-out message is shown. An already claimed account opens the detail screen.
     */
    public void goDiscont(GameDiscount gameDiscount, String accountId)
    {
        // The installed check uses softItem's package name.
        boolean installed = ToolUtils.checkInstalled(MyApp.getInstance(), softItem.getPackName());
        if (installed)
        {
            if (gameDiscount.getIsGet() == 0)
            {
                if (gameDiscount.getRemainCount() > 0)
                {
                    getDiscount(accountId);
                }
                else
                {
                    ToolUtils.showmsg("福利号已领完");
                }
            }
            else
            {
                // Any isGet other than 0 is treated as claimed.
                IntentManager.goDiscountDetail(getActivity(), accountId, softItem);
            }
        }
        else
        {
            // The dialog wording depends on whether the account is claimed yet.
            showTipDlg(gameDiscount.getIsGet());
        }
    }

    /**
     * Sends the claim request for the account with opt 2. Success is judged by the isGet of the
     * returned detail.
     */
    private void getDiscount(final String accountId)
    {
        GetGameDiscountDetailRequest request = new GetGameDiscountDetailRequest();
        request.setAccountId(accountId);
        request.setOpt(2);
        Log.i(TAG, "GetGameDiscountDetailRequest" + request.getAccountId() + gameName);
        Client.send(request, GetGameDiscountDetailResponse.class, new MessageListener<GetGameDiscountDetailResponse>()
        {
            @Override
            public void onMessage(GetGameDiscountDetailResponse response)
            {
                if (response.getCode() == 200)
                {
                    GameDiscountDetail gameDiscountDetail = response.getResult();

                    Log.i(TAG, "gameDiscountDetail" + gameDiscountDetail.getAccountId());

                    // Only isGet 1 counts as a successful claim; any other result does nothing on
                    // screen.
                    if (gameDiscountDetail.getIsGet() == 1)
                    {
                        manage_btn.setText("查看");
                        // Fetches the offer again so the percentage, button text and listener
                        // reflect the claim.
                        fillData();
                        ToolUtils.showmsg("福利号领取成功！");

                        // After a claim the detail screen opens straight away with the same
                        // account and softItem.
                        IntentManager.goDiscountDetail(getActivity(), accountId, softItem);
                    }
                }
                else
                {
                    ToolUtils.showmsg(response.getMsg());
                }

            }
        });
    }

    /**
     * 安装提示
     * 
     * @param isGet
     */
    private void showTipDlg(int isGet)
    {
        // Builds a two-button install prompt from a custom layout.
        final AlertDialog tipDialog = new AlertDialog.Builder(getActivity()).create();
        View view = View.inflate(getActivity(), R.layout.my_alert_dialog_2btn, null);
        TextView title_tv = (TextView) view.findViewById(R.id.title_tv);

        String title = "温馨提示";
        TextView msg_tv = (TextView) view.findViewById(R.id.msg_tv);
        String tipStr = "请安装游戏再使用礼包";
        // An unclaimed account is told it needs the game to claim; a claimed one is told to
        // install it to use the pack.
        if (isGet == 0)
        {
            tipStr = "需要安装游戏才能领取礼包";
        }
        msg_tv.setText(tipStr);
        msg_tv.setTextColor(getResources().getColor(R.color.black));

        title_tv.setText(title);

        TextView negative_btn = (TextView) view.findViewById(R.id.negative_btn);
        negative_btn.setText("取消");
        negative_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                tipDialog.dismiss();
            }
        });

        TextView positive_btn = (TextView) view.findViewById(R.id.positive_btn);
        positive_btn.setText("安装");

        positive_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                tipDialog.dismiss();
                // Finished downloads are looked up by softItem.getId(). A known entry is installed
                // from its saved file when the file still exists.
                HashMap<String, DownLoadFile> downloadedList = MyDownloadManager.getInstance(getActivity()).completeDownLoadList;
                if (downloadedList.containsKey(softItem.getId()))
                {
                    DownLoadFile df = downloadedList.get(softItem.getId());
                    // ClientApi.openGame is called for every known download before the saved file
                    // is checked.
                    ClientApi.openGame(null, softItem.getGameId(), "1", v.getContext());
                    // The APK is installed only when the entry has a path and the file is still on
                    // disk.
                    if (df != null && new File(df.getDownLoadPath()).exists())
                    {
                        ToolUtils.installApk(v.getContext(), df.getDownLoadPath());
                    }
                    else
                    {
                        // A recorded download whose file is gone offers a fresh download of
                        // softItem. "取消" just closes the dialog.
                        AlertDialog ad = new AlertDialog.Builder(v.getContext()).setMessage("文件不存在，是否重新下载?")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // 重新下载
                                        MyDownloadManager.getInstance(getActivity()).requestDownload(softItem, null);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                    }
                                }).create();
                        ad.show();
                    }
                }
                else
                {
                    // No record of a finished download starts a new download of softItem.
                    MyDownloadManager.getInstance(v.getContext()).requestDownload(softItem, null);
                }
            }
        });
        tipDialog.show();
        // Set after show() so the inflated layout replaces the content the dialog installs when it
        // is first shown.
        tipDialog.setContentView(view);
    }

    @Override
    public String getTitle()
    {
        // The tab label supplied through TabTitle.
        return "福利";
    }
}
