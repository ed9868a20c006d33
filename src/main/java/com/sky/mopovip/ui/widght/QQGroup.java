/*
 * Shows a rotating list of users from a JoinSociety, plus a button that joins a QQ group through
 * the Tencent SDK. Two holder views take turns: on each step rotateIndex picks which holder is
 * shown and which user it displays, while the other holder is hidden with an animation. setData
 * must come before start, and setData and setActivity must both come before the button is clicked,
 * because start reads the user list and the click handler passes activity and data's QQ number.
 * With more than one user the rotation runs on the shared MyApp.handler every 5000 ms and stops on
 * cancel or when the view is detached from its window.
 */
package com.sky.mopovip.ui.widght;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.tencent.TencentUtil;
import com.sky.mopovip.adapter.viewholder.BaseViewHolder;
import com.sky.mopovip.annotation.ViewInject;
import com.sky.mopovip.constant.RuntimeValue;
import com.sky.mopovip.response.pojo.JoinSociety;
import com.sky.mopovip.response.pojo.JoinSocietyUser;
import com.sky.mopovip.ui.ImageLoader;
import com.sky.mopovip.utils.InjectUtils;
import com.sky.mopovipandroid.R;
import com.tencent.tauth.Tencent;

public class QQGroup extends LinearLayout {
  @ViewInject(R.id.joinQQGroup)
  private Button buttonJoinQQGroup;

  private ViewHolder[] holders;

  private Runnable task;

  /**
   * Only ever incremented and never reset, so calling start again after cancel resumes from the
   * previous position.
   */
  private volatile int rotateIndex = 0;
  private Activity activity;
  private JoinSociety data;

  public QQGroup(Context context, AttributeSet attrs) {
    super(context, attrs);
    View view = View.inflate(getContext(), R.layout.qq_group, this);
    InjectUtils.injectViews(this, view);
    // In the layout editor no click listener is attached and no holders are built; the holders
    // array is still allocated, but both of its entries stay null.
    if (!isInEditMode()) {
      buttonJoinQQGroup.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          Tencent tencent = TencentUtil.getTencentInstance(getContext());
          // data and activity are read only when the button is clicked, so both must be set by
          // then.
          tencent.joinQQGroup(activity, data.getQqNum());
        }
      });
    }
    holders = new ViewHolder[2];
    if (!isInEditMode()) {
      holders[0] = new ViewHolder(view.findViewById(R.id.group1));
      holders[1] = new ViewHolder(view.findViewById(R.id.group2));
    }
  }

  public void start() {
    // With no data or an empty user list there is nothing to show, so only a warning is logged.
    if (data == null || data.getJoinSocietyUser() == null || data.getJoinSocietyUser().size() <= 0) {
      Log.w("QQ Group Layout", "没有轮播数据");
      return;
    }
    // A single user is filled once and no timer is scheduled, since rotating would show the same
    // user again.
    if (data.getJoinSocietyUser().size() == 1) {
      fillData();
    } else {
      // cancel removes any pending runnable and clears task, so the check below always passes and
      // only one runnable is ever scheduled.
      cancel();
      if (task == null) {
        task = new Runnable() {
          @Override
          public void run() {
            // rotateIndex picks both the holder (rotateIndex % 2) and the user (rotateIndex % size);
            // with 3 users and rotateIndex = 4, holder 0 shows user 1.
            ++rotateIndex;
            fillData();
            // The runnable reschedules itself through the field, which keeps the rotation going
            // until cancel removes it.
            MyApp.handler.postDelayed(task, 5000);
          }
        };
        // The first fill happens only after this first 5000 ms delay; until then the holders show
        // whatever the layout holds.
        MyApp.handler.postDelayed(task, 5000);
      }
    }
  }

  public void cancel() {
    if (task != null) {
      MyApp.handler.removeCallbacks(task);
      task = null;
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    cancel();
  }

  private void fillData() {
    // Alternates between 0 and 1 as rotateIndex grows, and 1 - holderPos picks the other holder.
    int holderPos = (rotateIndex % 2);
    ViewHolder show = holders[holderPos];
    ViewHolder hide = holders[1 - holderPos];
    show.fillData(getShowUser());
    show.show();
    hide.hide();
  }

  private JoinSocietyUser getShowUser() {
    // The modulo wraps around the list; with 2 users and rotateIndex 5, user 1 is shown.
    return data.getJoinSocietyUser().get(rotateIndex % data.getJoinSocietyUser().size());
  }

  public Activity getActivity() {
    return activity;
  }

  public void setActivity(Activity activity) {
    this.activity = activity;
  }

  public JoinSociety getData() {
    return data;
  }

  public void setData(JoinSociety data) {
    this.data = data;
  }

  class ViewHolder extends BaseViewHolder {

    @ViewInject(R.id.userPic)
    ImageView userPic;
    @ViewInject(R.id.userName)
    TextView userName;
    @ViewInject(R.id.societyName)
    TextView societyName;
    @ViewInject(R.id.time)
    TextView time;

    View item;

    public ViewHolder(View itemView) {
      super(itemView);
      item = itemView;
    }

    public void fillData(JoinSocietyUser user) {
      // Only the head picture is filled here; the name, society and time views are not set by this
      // method.
      ImageLoader.getInstance().displayImage(user.getHeadPic(), userPic, RuntimeValue.options);
    }

    public void show() {
      // Animating only when the visibility actually changes means that repeatedly showing the same
      // holder does not replay the animation.
      if (item.getVisibility() != View.VISIBLE) {
        item.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.qq_group_show));
        item.setVisibility(View.VISIBLE);
      }
    }

    public void hide() {
      // GONE rather than INVISIBLE, so the hidden holder takes up no space in the layout.
      if (item.getVisibility() != View.GONE) {
        item.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.qq_group_hide));
        item.setVisibility(View.GONE);
      }

    }


  }

}
