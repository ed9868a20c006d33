/*
 * Shows a theme item's background picture under a header title, then opens the detail screen when
 * the picture area is tapped. onCreate parses the item and starts a background download of the
 * picture at 720 pixels. The result is posted back to the main thread through MyApp.handler, where
 * the bitmap or a placeholder drawable is set and the progress bar hidden. The bitmap stays in a
 * field so onDestroy can recycle it, and onResume and onPause report page start and end to
 * DataPoint.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.downpic.ThreadManager;
import com.sky.common.DataPoint;
import com.sky.mopovip.mall.GsonUtil;
import com.sky.mopovip.model.ActivityThemeItem;
import com.sky.mopovipandroid.R;

public class ActivityThemeDetailImageActivity extends Activity implements View.OnClickListener {
    TextView maintab_activity_head_middle;
    /**
     * Builds the launch intent with both extras that onCreate reads back; onClick forwards the id
     * extra unchanged.
     */
    public static Intent getStartIntent(Context context, String id, String title){
        Intent intent = new Intent(context,ActivityThemeDetailImageActivity.class);

        intent.putExtra("id", id);
        intent.putExtra("title", title);
        return intent;
    }

    String id;
    ActivityThemeItem activityThemeItem;
    ProgressBar pb;

    ImageView content_iv;
    AsyncListIconLoader iconLoader;

    /**
     * Written by the download thread and read on the main thread and in onDestroy; null means no
     * picture was obtained.
     */
    Bitmap bigBitmap;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_detail_image_activity);

        String title = this.getIntent().getStringExtra("title");
        id = this.getIntent().getStringExtra("id");
        maintab_activity_head_middle = findViewById(R.id.maintab_activity_head_middle);
        maintab_activity_head_middle.setText(title);

        // The "id" extra holds the item's JSON (as activityThemeItemClick puts it); the item
        // supplies the picture URL, and the same JSON goes on when the layout is tapped.
        activityThemeItem = GsonUtil.toObject(id, ActivityThemeItem.class);



        pb = findViewById(R.id.pb);
        content_iv = findViewById(R.id.content_iv);
        iconLoader = AsyncListIconLoader.getInstance(this);

        this.findViewById(R.id.relativelayout).setOnClickListener(this);

        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The same 720 goes into the URL size prefix and is used as the decode width and
                // height.
                int pixs = 720;
                bigBitmap = iconLoader.loadImageFromInternet(AsyncListIconLoader
                                .getSmallHeadPicPrefix(ActivityThemeDetailImageActivity.this, pixs,
                                        activityThemeItem.getBackPic()), pixs,
                                pixs, false);
                // Views may only be touched on the main thread, so the result is handed over
                // through the app's handler.
                MyApp.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(bigBitmap == null){
                            content_iv.setImageResource(R.drawable.list_icon_shape);
                        }else{
                            content_iv.setImageBitmap(bigBitmap);
                        }
                        pb.setVisibility(View.GONE);
                    }
                });
            }
        });
    }



    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.relativelayout:
                // Passes the same id to the detail screen and finishes this one, so Back does not
                // return to the picture.
                Intent intent = ActivityThemeDetailActivity.getStartIntent(this, id, "活动");
                startActivity(intent);
                finish();
                break;

            default:
                break;
        }

    }

    public void head_left_click(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {

        // Recycling frees the pixel memory, and nulling the field stops a second recycle.
        if(bigBitmap != null){
            bigBitmap.recycle();
            bigBitmap = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DataPoint.onPageStart(ActivityThemeDetailImageActivity.class.getSimpleName());
        DataPoint.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DataPoint.onPageEnd(ActivityThemeDetailImageActivity.class.getSimpleName());
        DataPoint.onPause(this);
    }
}
