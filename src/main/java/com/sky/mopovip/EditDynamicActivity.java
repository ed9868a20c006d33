/*
 * Lets the user write a text post, attach up to four pictures and publish it. Each of the four
 * image buttons opens SelectPicActivity with its own request code. onActivityResult stores the
 * returned path in the matching picPath field and shows a 240x240 thumbnail, clearing the path if
 * no thumbnail can be made. Submitting shows a progress dialog and, on the app's core thread pool,
 * compresses each chosen picture and posts a multipart form with content, images and range parts.
 * When the response flag reads "true", the activity returns the JSON with code
 * PUBLISHDYNAMICSUCESS and finishes; otherwise it shows the server message or a default error.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.downpic.AsyncListIconLoader;
import com.ff.utils.ImageUtils;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovipandroid.R;

import java.io.File;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class EditDynamicActivity extends Activity implements View.OnClickListener {
    /**
     * One request code per picture slot. onActivityResult tells the slots apart only by these
     * values, so the four must stay distinct.
     */
    public static final int TO_SELECT_PHOTO = 3;
    public static final int TO_SELECT_PHOTO2 = 32;
    public static final int TO_SELECT_PHOTO3 = 33;
    public static final int TO_SELECT_PHOTO4 = 34;

    ImageView upload_btn;
    ImageView upload_btn2;
    ImageView upload_btn3;
    ImageView upload_btn4;
    ImageView iv_pic;
    EditText content_et;
    /**
     * A null path means the slot is empty. Only non-null paths are compressed and uploaded, and a
     * failed thumbnail resets the path to null.
     */
    private String picPath = null;// 相片地址

    private String picPath2 = null;// 相片地址2
    private String picPath3 = null;// 相片地址3
    private String picPath4 = null;// 相片地址4

    CheckBox checkBox;

    /**
     * This value, not RESULT_OK, is returned on success, so a caller must test for exactly this
     * code to read the "result" extra.
     */
    public static final int PUBLISHDYNAMICSUCESS = 1491;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_dynamic_activity);
        TextView title = (TextView) findViewById(R.id.maintab_activity_head_middle);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        // Checked sends range "public", unchecked sends "friend".
        checkBox.setChecked(true); // default true
        title.setText("编辑动态");
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        content_et = (EditText) findViewById(R.id.content_et);
        findViewById(R.id.submit_btn).setOnClickListener(this);

        upload_btn = (ImageView) findViewById(R.id.upload_btn);
        upload_btn.setOnClickListener(this);

        upload_btn2 = (ImageView) findViewById(R.id.upload_btn2);
        upload_btn2.setOnClickListener(this);

        upload_btn3 = (ImageView) findViewById(R.id.upload_btn3);
        upload_btn3.setOnClickListener(this);

        upload_btn4 = (ImageView) findViewById(R.id.upload_btn4);
        upload_btn4.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.submit_btn:
            final String content = content_et.getText().toString().trim();
            // The text is trimmed first, so input made only of spaces counts as empty and no
            // request is sent.
            if (content.length() <= 0) {
                ToolUtils.showmsg("请输入内容");
            } else {
                showpd();
                // Compression and the blocking HTTP post run on the shared pool rather than the
                // main thread.
                MyApp.getInstance().coreThreadPool.execute(new Runnable() {

                    @Override
                    public void run() {
                        // This default is shown when the post throws or returns null. A response
                        // whose flag is not "true" replaces it with the server's "msg" value.
                        String errorMsg = "发表失败请重试";
                        MultipartEntity param = new MultipartEntity();
                        try {
                            param.addPart("content", new StringBody(content, Charset.defaultCharset()));
                            if (picPath != null) {
                                // Each chosen picture is compressed to a new file by ImageUtils,
                                // with the field name as the third argument, and added under the
                                // same "images" part name. The server therefore gets repeated
                                // parts in slot order 1 to 4, skipping empty slots.
                                param.addPart("images", new FileBody(new File(ImageUtils.compressBitmapReturnPath(EditDynamicActivity.this, picPath, "picPath"))));
                            }
                            if (picPath2 != null) {
                                param.addPart("images", new FileBody(new File(ImageUtils.compressBitmapReturnPath(EditDynamicActivity.this, picPath2, "picPath2"))));
                            }
                            if (picPath3 != null) {
                                param.addPart("images", new FileBody(new File(ImageUtils.compressBitmapReturnPath(EditDynamicActivity.this, picPath3, "picPath3"))));
                            }
                            if (picPath4 != null) {
                                param.addPart("images", new FileBody(new File(ImageUtils.compressBitmapReturnPath(EditDynamicActivity.this, picPath4, "picPath4"))));
                            }
                            String range = "";
                            if (checkBox.isChecked()) {
                                range = "public";
                            } else {
                                range = "friend";
                            }
                            param.addPart("range", new StringBody(range, Charset.defaultCharset()));

                            // A null response skips both branches below, so the default error
                            // message is shown.
                            JSONObject resultObj = MyHttpClient.executeMultipartPost("http://www.app-server.example/service/friend/dynamic/addDynamic", param);

                            if (resultObj != null) {
                                // getString coerces the value to text, so either a JSON boolean
                                // true or the string "true" counts as success.
                                if (resultObj.getString("flag").equals("true")) {
                                    Intent intent = new Intent();
                                    intent.putExtra("result", resultObj.toString());
                                    EditDynamicActivity.this.setResult(PUBLISHDYNAMICSUCESS, intent);
                                    EditDynamicActivity.this.finish();
                                    // published successfully, no error message to show
                                    return;
                                } else {
                                    errorMsg = resultObj.getString("msg");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs on every path, including the return after a successful publish
                            // and any exception, so the dialog never stays up after the request
                            // ends.
                            pd.dismiss();
                        }
                        // Reached only on failure, because the success branch returns before this
                        // line.
                        ToolUtils.showmsg(errorMsg);
                    }
                });

            }
            break;
        case R.id.upload_btn:
            Intent intent = new Intent(this, SelectPicActivity.class);
            startActivityForResult(intent, TO_SELECT_PHOTO);

            break;

        case R.id.upload_btn2:
            Intent intent2 = new Intent(this, SelectPicActivity.class);
            startActivityForResult(intent2, TO_SELECT_PHOTO2);

            break;

        case R.id.upload_btn3:
            Intent intent3 = new Intent(this, SelectPicActivity.class);
            startActivityForResult(intent3, TO_SELECT_PHOTO3);

            break;

        case R.id.upload_btn4:
            Intent intent4 = new Intent(this, SelectPicActivity.class);
            startActivityForResult(intent4, TO_SELECT_PHOTO4);

            break;
        default:
            break;
        }

    }

    ProgressDialog pd;

    /**
     * Creates the dialog once and reuses it. synchronized guards the lazy creation, and the
     * visibility check stops repeated submits from calling show again on a dialog already showing.
     */
    private synchronized void showpd() {
        if (pd == null) {
            pd = ToolUtils.mypd(this, null, "请稍候...", false, false, new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
        }
        if (!pd.isShowing()) {
            pd.setMessage("请稍候...");
            pd.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled pick, match no branch and leave every
        // slot as it was.
        if (resultCode == Activity.RESULT_OK && requestCode == TO_SELECT_PHOTO) {
            picPath = data.getStringExtra("photo_path");
            // The 240x240 thumbnail also acts as a check on the picture. If it cannot be decoded,
            // the path is cleared so the slot is neither shown nor uploaded.
            Bitmap bm = AsyncListIconLoader.extractThumbNail(picPath, 240, 240, true);
            if (bm != null) {
                upload_btn.setImageBitmap(bm);
            } else {
                picPath = null;
                ToolUtils.showmsg("选择的图片有问题...");
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == TO_SELECT_PHOTO2) {
            picPath2 = data.getStringExtra("photo_path");
            Bitmap bm = AsyncListIconLoader.extractThumbNail(picPath2, 240, 240, true);
            if (bm != null) {
                upload_btn2.setImageBitmap(bm);
            } else {
                picPath2 = null;
                ToolUtils.showmsg("选择的图片有问题...");
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == TO_SELECT_PHOTO3) {
            picPath3 = data.getStringExtra("photo_path");
            Bitmap bm = AsyncListIconLoader.extractThumbNail(picPath3, 240, 240, true);
            if (bm != null) {
                upload_btn3.setImageBitmap(bm);
            } else {
                picPath3 = null;
                ToolUtils.showmsg("选择的图片有问题...");
            }

        } else if (resultCode == Activity.RESULT_OK && requestCode == TO_SELECT_PHOTO4) {
            picPath4 = data.getStringExtra("photo_path");
            Bitmap bm = AsyncListIconLoader.extractThumbNail(picPath4, 240, 240, true);
            if (bm != null) {
                upload_btn4.setImageBitmap(bm);
            } else {
                picPath4 = null;
                ToolUtils.showmsg("选择的图片有问题...");
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // pd is only created once submit is pressed, so it can still be null here.
        if (pd != null) {
            pd.dismiss();
        }
        super.onDestroy();
    }

    public void head_left_click(View v) {
        finish();
    }
}
