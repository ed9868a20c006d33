package com.ff.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.Toast;

import com.ff.application.MyApp;
import com.sky.maopao.im.model.MessageIM;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.SoftItem;
import com.sky.mopovip.model.UserInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ToolUtils {

    private static String TAG = ToolUtils.class.getSimpleName();
    public static boolean DEBUG_ENABLED = true;
    private static Toast toast;

    public final static JSONObject getJSONObjectStrFromAssets(Activity mainActivity, String path) {
        String jsonString = "";
        try {
            jsonString = getFileStrFromAssets(mainActivity, path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject jo = null;
        try {
            // A null string from a failed read also lands here, so the result is null when the
            // asset is missing or is not valid JSON.
            jo = new JSONObject(jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo;
    }

    public final static String getFileStrFromAssets(Activity mainActivity, String path) {
        String jsonString = "";
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(mainActivity.getResources().getAssets().open(path));
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line = "";
            while ((line = reader.readLine()) != null) {
                // Lines are joined without separators, so line breaks in the asset are lost. That
                // is harmless for JSON but changes other text.
                jsonString += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure to open or read the asset returns null rather than a partial string.
            return null;
        } finally {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonString;
    }


    /**
     * 是否首次进入App
     *
     * @param context
     * @return
     */
    public static boolean isFirstIn(Context context) {
        // When the key has never been written, the app counts as entered for the first time.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("first_in", true);
    }

    /**
     * 记录已进入过App
     *
     * @param context
     * @param isFirstIn
     */
    public static void setIsFirstIn(Context context, boolean isFirstIn) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("first_in", false).commit();
    }

    /**
     * 判断一条聊天信息是否是图片信息
     *
     * @param content
     * @return
     */
    public static boolean ifIsPictureMessage(String content) {
        // content must not be null. The bare marker "~^" also passes here, and getPicName then
        // returns null for it.
        return content.startsWith("~^") && content.endsWith("~^");
    }

    /**
     * 图片信息文件名
     *
     * @param message
     * @return
     */
    public static String getPicName(String message) {
        String picName = null;
        if (message.length() > 4) {
            // This strips the two-character markers at each end, e.g. "~^a.png~^" → "a.png".
            // Length must exceed 4 so at least one character remains. Only all-lowercase or
            // all-uppercase png/jpeg/jpg endings are accepted, otherwise the result is null.
            picName = message.substring(2, message.length() - 2);
            if (picName != null && (picName.endsWith(".png") || picName.endsWith(".PNG")
                    || picName.endsWith(".jpeg") || picName.endsWith(".JPEG") || picName.endsWith(".jpg") || picName.endsWith(".JPG"))) {
            } else {
                picName = null;
            }
        }
        return picName;
    }

    public static boolean isBlank(String str) {
        int strLen;
        // Null, "", and strings made only of whitespace all count as blank.
        if (str == null || (strLen = str.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if ((Character.isWhitespace(str.charAt(i)) == false)) {
                return false;
            }
        }
        return true;
    }

    //获取发送消息时间，时间表示单位为毫秒(从1970年1月1号到现在的毫秒数)
    public static long getSendMessageTime(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String serverSt = sp.getString("server_time", "" + System.currentTimeMillis());//服务器返回的当前时间（刚登录）
        String localSt = sp.getString("local_time", "" + System.currentTimeMillis());//用户登录时本台手机的时间
        long mTimeNow = System.currentTimeMillis();//现在时间
        // This is server time adjusted by the local time elapsed since login. Example: server_time
        // 1,000,000, local_time 990,000 and now 995,000 give 1,005,000. If either key is absent,
        // its default is the current clock, so the result is close to now. A stored value that is
        // not a number throws NumberFormatException.
        return Long.parseLong(serverSt) + (mTimeNow - Long.parseLong(localSt));
    }

    public static boolean isMobileNum(String mobiles) {
        return !isNull(mobiles);
    }

    public static String getAge(Date birthDay) throws Exception {
        Calendar cal = Calendar.getInstance();
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH) + 1;
        int dayNow = cal.get(Calendar.DAY_OF_MONTH);
        cal.setTime(birthDay);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayBirth = cal.get(Calendar.DAY_OF_MONTH);
        int age = yearNow - yearBirth + 1; //注意此处，即使不到年份也要算成1岁,因为最小计量单位是岁
        return age + "";
    }

    /**
     * 检验密码格式
     *
     * @param password
     * @return
     */
    public static boolean checkPasswordFormat(String password) {
        // matches() checks the whole string: 6 to 14 ASCII letters or digits. "abc123" passes,
        // "abc12" and "abc_123" fail.
        Pattern pa = Pattern.compile("[a-zA-Z0-9]{6,14}");
        Matcher m = pa.matcher(password);
        return m.matches();
    }

    public static String formatDateLong2String(long time) {
        String format = null;
        try {
            // A new formatter is created per call because SimpleDateFormat is not thread-safe.
            // Output uses the default time zone and locale.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            format = sdf.format(new Date(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return format;
    }

    public static String formatDateLong2StringMMdd(long time) {
        String format = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
            format = sdf.format(new Date(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return format;
    }

    public static String formatDateLong2StringMDHM(long time) {
        String format = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
            format = sdf.format(new Date(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return format;
    }

    public static String formatDateLong2StringHM(long time) {
        String format = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            format = sdf.format(new Date(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return format;
    }

    public static String formatDateLong2String(String str, long time) {
        String format = null;
        try {
            // An invalid pattern in str is caught, and the method returns null.
            SimpleDateFormat sdf = new SimpleDateFormat(str);
            format = sdf.format(new Date(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return format;
    }

    public static long formatDateString2Long(String time) {
        long timelong = 0;
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd");
        Date d;
        try {
            d = sdf.parse(time);
            // Any parse failure returns 0, which cannot be told apart from the epoch. Parsing uses
            // the default time zone.
            timelong = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timelong;
    }

    //返回距离给定时间过去了多久，如"3分钟前"
    public static String getBeforeDate(final String oldTime) {
        StringBuffer dateBuf = new StringBuffer();
        try {
            // A non-numeric oldTime is caught, and the method returns an empty string. "刚刚" is the
            // only result without the "前" suffix.
            long time = System.currentTimeMillis() - Long.parseLong(oldTime);
            Date date = new Date(Long.parseLong(oldTime));
            String dateString = date.toLocaleString();
            long seconds = (long) Math.ceil(time / 1000);
            long minute = (long) Math.ceil((time / 60) / 1000.0f);
            long hour = (long) Math.floor(((time / 60) / 60) / 1000.0f);
            long day = (long) Math.floor((((time / 24) / 60) / 60) / 1000.0f);
            if (day > 0) {
                dateBuf.append(day + "天");
            } else if (hour > 0) {
                if (hour >= 24) {
                    dateBuf.append("1天");
                } else {
                    dateBuf.append(hour + "小时");
                }
            } else if ((minute - 1) > 0) {
                if (minute == 60) {
                    dateBuf.append("1小时");
                } else {
                    dateBuf.append(minute + "分钟");
                }
            } else if ((seconds - 1) > 0) {
                if (seconds == 60) {
                    dateBuf.append("1分钟");
                } else {
                    dateBuf.append(seconds + "秒");
                }
            } else {
                dateBuf.append("刚刚");
            }
            if (!dateBuf.toString().equals("刚刚")) {
                dateBuf.append("前");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateBuf.toString();
    }

    /**
     * 只返回天数
     *
     * @param oldTime
     * @return
     */
    public static String getBeforeDateOnlyDay(final String oldTime) {
        StringBuffer dateBuf = new StringBuffer();
        try {
            long time = System.currentTimeMillis() - Long.parseLong(oldTime);
            // Whole days are rounded down, e.g. 36 hours → "1天前". Anything under 24 hours, or a
            // future time, gives "今天".
            long day = (long) Math.floor((((time / 24) / 60) / 60) / 1000.0f);
            if (day > 0) {
                dateBuf.append(day + "天");
            } else {
                dateBuf.append("今天");
            }
            if (!dateBuf.toString().equals("今天")) {
                dateBuf.append("前");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateBuf.toString();
    }

    //获取apk包名
    public static String getPackageNameFromFile() {
        PackageManager pm = MyApp.getInstance().getPackageManager();
        // This reads a fixed file, 7.apk, in the external storage root. It returns null if the
        // file is missing or cannot be parsed.
        PackageInfo info = pm.getPackageArchiveInfo(Environment.getExternalStorageDirectory() + "/7.apk",
                PackageManager.GET_ACTIVITIES);
        if (info != null) {
            return info.applicationInfo.packageName;
        }
        return null;
    }

    public static String getChannel() {
        String str = "";
        try {
            String pkgName = MyApp.getInstance().getPackageName();
            ApplicationInfo info = MyApp.getInstance().getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            // If the CHANNEL meta-data is missing, metaData is null and the exception is caught,
            // so the result falls back to "00". Underscores are removed, e.g. "a_b_c" → "abc".
            str = info.metaData.getString("CHANNEL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtils.isBlank(str)) {
            str = "00";
        } else {
            str = StringUtils.replace(str, "_", "");
        }
        return str;
    }

    public static boolean isNull(String str) {
        // This also treats the literal text "null" in any case as empty, e.g. a value coming from
        // JSON. isEmpty below does not.
        if (str == null || str.trim().length() == 0 || str.equalsIgnoreCase("null")) {
            return true;
        }
        return false;
    }

    public static boolean isEmpty(String str) {
        if (str == null || str.trim().length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * 删除文件
     *
     * @param file
     * @param displayMsg
     * @return
     */
    public static boolean deleteFile(File file, boolean displayMsg) {
        boolean bDeleteFile = false;
        if (file.exists()) {
            // Children are deleted first because File.delete fails on a directory that is not
            // empty. Nested deletions never show a message.
            if (file.isDirectory()) {
                File[] subFiles = file.listFiles();
                if (subFiles != null) {
                    for (int i = 0; i < subFiles.length; i++) {
                        deleteFile(subFiles[i], false);
                    }
                }
            }
            bDeleteFile = file.delete();
            if (displayMsg) {
                if (bDeleteFile) {
                    ToolUtils.showmsg("清除成功");
                } else {
                    ToolUtils.showmsg("清除失败");
                }
            }

        } else {
            bDeleteFile = true;
            if (displayMsg) {
                ToolUtils.showmsg("清除成功");
            }
        }
        return bDeleteFile;
    }

    public static void showmsg(final String msg) {
        if (msg == null || msg.length() == 0) {
            return;
        }
        // This is posted to MyApp.handler so it can be called from any thread. The single shared
        // toast is reused, so a new message replaces the one on screen instead of queuing behind
        // it.
        MyApp.handler.post(new Runnable() {

            @Override
            public void run() {
                if (toast == null) {
                    toast = Toast.makeText(MyApp.getInstance(), msg, Toast.LENGTH_SHORT);
                } else {
                    toast.setText(msg);
                }
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    public static void showmsg(final String msg, final int lenth) {
        if (msg == null || msg.length() == 0) {
            return;
        }
        MyApp.handler.post(new Runnable() {

            @Override
            public void run() {
                if (toast == null) {
                    // The duration applies only when the shared toast is first created. Later
                    // calls change the text and keep the existing duration.
                    toast = Toast.makeText(MyApp.getInstance(), msg, lenth);
                } else {
                    toast.setText(msg);
                }
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    private static ProgressDialog pd;

    public final static void showpd(final Context mContext) {
        MyApp.handler.post(new Runnable() {
            @Override
            public void run() {
                // The dialog is built once, with the context of the first caller, and reused until
                // dismissDialog clears it. It cannot be cancelled by the user.
                if (pd == null) {
                    pd = mypd(mContext, null,
                            "请稍候...", false, false, new DialogInterface.OnCancelListener() {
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
        });
    }

    public final static void dismissDialog() {
        MyApp.handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (pd != null) {
                        pd.dismiss();
                        // Clearing pd makes the next showpd build a new dialog with that caller's context.
                        // Exceptions from dismiss are ignored.
                        pd = null;
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    public static ProgressDialog mypd(Context mContext, CharSequence title,
                                      CharSequence message, boolean indeterminate, boolean cancelable,
                                      DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog pd = new ProgressDialog(mContext);
        pd.setTitle(title);
        pd.setMessage(message);
        pd.setIndeterminate(indeterminate);
        pd.setCancelable(cancelable);
        pd.setOnCancelListener(cancelListener);
        return pd;
    }


    public static void installApk(Context mContext, String fileName) {
        // Permissions are widened before the install intent is sent, so the installer can read the
        // file.
        chmodPath(fileName);
        Intent i = new Intent(Intent.ACTION_VIEW);
        // This flag is required to start an activity from a non-Activity context.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(fileName));
        i.setDataAndType(uri, "application/vnd.android.package-archive");
        mContext.startActivity(i);
    }

    /**
     * 20 × 1024 × 1024 = 20,971,520 bytes.
     */
    public static final int MEMORY_MIN_SPACE = 20 * 1024 * 1024;

    public static final int SDCARD_MIN_SPACE = 20 * 1024 * 1024;


    public static boolean isTopTask(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasksInfo = manager.getRunningTasks(100);
        // packageName is compared with the short class name of the top task's base activity, not
        // with a package name. For an activity inside the app's package this has a leading dot,
        // e.g. ".MainActivity".
        if (tasksInfo.size() > 0 && packageName.equals(tasksInfo.get(0).baseActivity.getShortClassName())) {
            return true;
        }
        return false;
    }


    public static int isRoot() {
        int flag = 0;
        try {
            // Returns 1 if an su binary exists in either system path, otherwise 0.
            if ((!new File("/system/bin/su").exists()) && (!new File("/system/xbin/su").exists())) {
                flag = 0;
            } else {
                flag = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    public static boolean isSDcardExist() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }


    public static void chmodPath(String path) {
        File file = new File(path);
        try {
            // The file becomes readable and executable by every user, and writable by the owner
            // only, so another process such as the package installer can open it.
            file.setReadable(true, false);
            file.setExecutable(true, false);
            file.setWritable(true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean checkInstalled(Context mContext, String packageName) {
        boolean bResult = false;
        try {
            // GET_UNINSTALLED_PACKAGES also finds apps removed with their data kept. An unknown
            // name throws and the method returns false.
            mContext.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            bResult = true;
        } catch (Exception e) {

        }
        return bResult;
    }


    public static boolean checkNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) MyApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        boolean isNetConnective = false;
        // With no active network, getActiveNetworkInfo returns null and the result is false.
        if ((info != null && info.isAvailable())) {
            isNetConnective = true;
        }
        return isNetConnective;
    }

    //上传已安装的应用列表
    public static void uploadInstalledApplications() {
        final List<String> packageNames = new ArrayList<String>();
        List<ApplicationInfo> applicationList = MyApp.getInstance().getPackageManager().getInstalledApplications(
                PackageManager.GET_META_DATA);
        for (int i = 0; i < applicationList.size(); i++) {
            ApplicationInfo info = applicationList.get(i);
            String packageName = info.packageName;
            // Only apps without the FLAG_SYSTEM bit are collected. The list is built on the
            // caller's thread, and only the upload runs on the pool.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                if (DEBUG_ENABLED) Log.d(TAG, packageName + "");
                packageNames.add(packageName);
            }
        }
        MyApp.getInstance().coreThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> param = new ArrayList<NameValuePair>();
                try {
                    if (packageNames != null && packageNames.size() > 0) {
                        StringBuilder packagesB = new StringBuilder();
                        // Names are joined with a trailing comma, e.g. "a.b,c.d,".
                        for (String temp_package : packageNames)
                            packagesB.append(temp_package + ",");
                        param.add(new BasicNameValuePair("packageName", packagesB.toString()));
                    }
                    JSONObject result = MyHttpClient.executePost("http://www.app-server.example/api/game/updatePlayingGames", param);
                    if (result != null && !result.getString("flag").equals("true")) {
                        result.getString("msg");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public static void setDefaultSettings() {
        // The request runs on coreThreadPool so the network call stays off the caller's thread.
        MyApp.getInstance().coreThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                List<SoftItem> attentionGames = null;
                List<NameValuePair> param = new ArrayList<NameValuePair>();
                try {
                    String userId = UserInfo.getUserInfo().getUser_id();
                    if (userId != null)
                        param.add(new BasicNameValuePair("userId", userId));
                    JSONObject result = MyHttpClient.executePost("http://www.app-server.example/api/user/loadAttentionGameList", param);
                    if (result != null) {
                        if (result.getString("flag").equals("true")) {
                            JSONArray gamesJA = result.getJSONArray("result");
                            attentionGames = new ArrayList<SoftItem>();
                            if (gamesJA != null) {
                                for (int i = 0; i < gamesJA.length(); i++) {
                                    SoftItem softItem = SoftItem.compileItem(gamesJA.getJSONObject(i));
                                    if (softItem != null) {
                                        attentionGames.add(softItem);
                                    }
                                }
                            }
                        } else {
                            result.getString("msg");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The lists are seeded only while their key has never been written. Once any add
                // or remove has stored a value, the server list is not applied again. An empty
                // result writes nothing, so a later call can still seed.
                if (attentionGames != null) {
                    final SharedPreferences sharedPreferences = getSharedPreferences();
                    if (sharedPreferences.getString(HUO_DONG_GONG_GAO, null) == null) {//目前没有设置
                        for (int i = 0; i < attentionGames.size(); i++) {
                            addHuoDongGongGaoGameSetting(attentionGames.get(i));
                        }
                    }
                    if (sharedPreferences.getString(LI_BAO_SHANG_JIA, null) == null) {//目前没有设置
                        for (int i = 0; i < attentionGames.size(); i++) {
                            addLiBaoShangJiaGameSetting(attentionGames.get(i));
                        }
                    }
                    if (sharedPreferences.getString(CLASSIC_SUBJECT, null) == null) {//目前没有设置
                        for (int i = 0; i < attentionGames.size(); i++) {
                            addClassicSubjectGameSetting(attentionGames.get(i));
                        }
                    }
                }
            }
        });
    }

    private static final String HUO_DONG_GONG_GAO = "huodonggonggao";
    private static final String LI_BAO_SHANG_JIA = "libaoshangjia";
    private static final String CLASSIC_SUBJECT = "classicSubject";
    private static final String DEFAULT_RECORD = "暂无记录,";

    private static SharedPreferences getSharedPreferences() {
        // The preferences file is named after the current user id, so each user keeps separate
        // game lists.
        return MyApp.getInstance().getApplicationContext()
                .getSharedPreferences(UserInfo.getUserId(), Context.MODE_PRIVATE);
    }

    public static void addLiBaoShangJiaGameSetting(SoftItem softItem) {
        final SharedPreferences sharedPreferences = getSharedPreferences();
        // Each of the three game lists is stored as DEFAULT_RECORD followed by ids, each id ending
        // in a comma, e.g. "暂无记录,12,34,". The prefix supplies the comma before the first id, so a
        // lookup of ",id," matches whole ids only: ",3," is not found in "暂无记录,12,34,".
        String originSettings = sharedPreferences.getString(LI_BAO_SHANG_JIA, DEFAULT_RECORD);
        StringBuilder newSettings = new StringBuilder(originSettings);
        if (!originSettings.contains("," + softItem.getId() + ",")) {
            newSettings.append(softItem.getId() + ",");
            sharedPreferences.edit().putString(LI_BAO_SHANG_JIA, newSettings.toString()).commit();
        }
    }

    public static void removeLiBaoShangJiaGameSetting(SoftItem softItem) {
        final SharedPreferences sharedPreferences = getSharedPreferences();
        String originSettings = sharedPreferences.getString(LI_BAO_SHANG_JIA, DEFAULT_RECORD);
        StringBuilder newSettings = new StringBuilder();
        // split drops the trailing empty token, and the "暂无记录" token is written back, so the
        // prefix survives removal. Removing 12 from "暂无记录,12,34," gives "暂无记录,34,". When the id is
        // absent, nothing is written.
        String[] entries = originSettings.split(",");
        if (originSettings.contains("," + softItem.getId() + ",")) {
            for (int i = 0; i < entries.length; i++) {
                if (!entries[i].equals(softItem.getId())) {
                    newSettings.append(entries[i] + ",");
                }
            }
            sharedPreferences.edit().putString(LI_BAO_SHANG_JIA, newSettings.toString()).commit();
        }
    }

    public static void addHuoDongGongGaoGameSetting(SoftItem softItem) {
        final SharedPreferences sharedPreferences = getSharedPreferences();
        String originSettings = sharedPreferences.getString(HUO_DONG_GONG_GAO, DEFAULT_RECORD);
        StringBuilder newSettings = new StringBuilder(originSettings);
        if (!originSettings.contains("," + softItem.getId() + ",")) {
            newSettings.append(softItem.getId() + ",");
            sharedPreferences.edit().putString(HUO_DONG_GONG_GAO, newSettings.toString()).commit();
        }
    }

    public static void removeHuoDongGongGaoGameSetting(SoftItem softItem) {
        final SharedPreferences sharedPreferences = getSharedPreferences();
        String originSettings = sharedPreferences.getString(HUO_DONG_GONG_GAO, DEFAULT_RECORD);
        StringBuilder newSettings = new StringBuilder();
        String[] entries = originSettings.split(",");
        if (originSettings.contains("," + softItem.getId() + ",")) {
            for (int i = 0; i < entries.length; i++) {
                if (!entries[i].equals(softItem.getId())) {
                    newSettings.append(entries[i] + ",");
                }
            }
            sharedPreferences.edit().putString(HUO_DONG_GONG_GAO, newSettings.toString()).commit();
        }
    }

    public static void addClassicSubjectGameSetting(SoftItem softItem) {
        final SharedPreferences sharedPreferences = getSharedPreferences();
        String originSettings = sharedPreferences.getString(CLASSIC_SUBJECT, DEFAULT_RECORD);
        StringBuilder newSettings = new StringBuilder(originSettings);
        if (!originSettings.contains("," + softItem.getId() + ",")) {
            newSettings.append(softItem.getId() + ",");
            sharedPreferences.edit().putString(CLASSIC_SUBJECT, newSettings.toString()).commit();
        }
    }

    public static void removeClassicSubjectoGameSetting(SoftItem softItem) {
        final SharedPreferences sharedPreferences = getSharedPreferences();
        String originSettings = sharedPreferences.getString(CLASSIC_SUBJECT, DEFAULT_RECORD);
        StringBuilder newSettings = new StringBuilder();
        String[] entries = originSettings.split(",");
        if (originSettings.contains("," + softItem.getId() + ",")) {
            for (int i = 0; i < entries.length; i++) {
                if (!entries[i].equals(softItem.getId())) {
                    newSettings.append(entries[i] + ",");
                }
            }
            sharedPreferences.edit().putString(CLASSIC_SUBJECT, newSettings.toString()).commit();
        }
    }

    public static void addAttentionGameSetting(SoftItem softItem) {
        addLiBaoShangJiaGameSetting(softItem);
        addHuoDongGongGaoGameSetting(softItem);
        addClassicSubjectGameSetting(softItem);
    }

    public static void removeAttentionGameSetting(SoftItem softItem) {
        removeLiBaoShangJiaGameSetting(softItem);
        removeHuoDongGongGaoGameSetting(softItem);
        removeClassicSubjectoGameSetting(softItem);
    }

    public static boolean liBaoShangJiaGameSettingContains(String gameId) {
        final SharedPreferences sharedPreferences = getSharedPreferences();
        String originSettings = sharedPreferences.getString(LI_BAO_SHANG_JIA, DEFAULT_RECORD);
        return originSettings.contains("," + gameId + ",");
    }

    public static boolean huoDongGongGaoGameSettingContains(String gameId) {
        final SharedPreferences sharedPreferences = getSharedPreferences();
        String originSettings = sharedPreferences.getString(HUO_DONG_GONG_GAO, DEFAULT_RECORD);
        return originSettings.contains("," + gameId + ",");
    }

    public static boolean classicSubjectGameSettingContains(String gameId) {
        final SharedPreferences sharedPreferences = getSharedPreferences();
        String originSettings = sharedPreferences.getString(CLASSIC_SUBJECT, DEFAULT_RECORD);
        return originSettings.contains("," + gameId + ",");
    }

    public static void resizeDrawable(CheckBox checkBox ,int size) {
        Drawable drawables[] = checkBox.getCompoundDrawables();
        // Index 2 is the right-hand compound drawable, and it must be set on the box. Width and
        // height both take getDPsize(size).
        drawables[2].setBounds(0, 0, MyApp.getInstance().getDPsize(size), MyApp.getInstance().getDPsize(size));
        checkBox.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    public static boolean isToMe(MessageIM messageIM) {
        String currentUserId = UserInfo.getUserId();
        // The current user id must not be null here, or equals throws.
        if (currentUserId.equals(messageIM.getReceiver()))
            return true;
        return false;
    }

    public static boolean isToMineUnion(MessageIM messageIM) {
        boolean toUnion = false ;
        // A society id that is null, blank or "null" means the user has no union.
        if(ToolUtils.isNull(UserInfo.getUserInfo().getSocietyId())){
            toUnion = false;
        }else {
            if(!ToolUtils.isNull(UserInfo.getUserInfo().getSocietyId()) && UserInfo.getUserInfo().getSocietyId().equals(messageIM.getReceiver())){
                toUnion = true ;
            }
        }
        return toUnion;
    }

    private static final long secondLevelValue = 1000L;                 //一秒的毫秒数
    private static final long minuteLevelValue = 60000L;                //一分的毫秒数
    private static final long hourLevelValue = 3600000L;                //一时的毫秒数
    private static final long dayLevelValue = 86400000L;                //一天的毫秒数
    /**
     * 30 days × 86,400,000 ms = 2,592,000,000 ms.
     */
    private static final long monthLevelValue = 2592000000L;            //一月的毫秒数 (按照30天)
    /**
     * 365 days × 86,400,000 ms = 31,536,000,000 ms.
     */
    private static final long yearLevelValue = 31536000000L;            //一年的毫秒数 (按照365天)

    /**
     * 将毫秒时长格式化为"天时分秒"形式的倒计时
     * @param time
     * @return
     */
    public static String getCountDown(long time){
        // Years (365 days) and months (30 days) are taken off first, but only days to seconds are
        // printed. A duration under 30 days prints in full, e.g. 90,061,000 ms → "1天1时1分1秒".
        int year = getYear(time);                                           //年
        int month = getMonth(time-(year*yearLevelValue));                                    //月
        int day = getDay(time-(year*yearLevelValue)-(month*monthLevelValue));                                      //日
        int hour = getHour(time-(year*yearLevelValue)-(month*monthLevelValue)-(day*dayLevelValue));                                     //时
        int minute = getMinute(time-(year*yearLevelValue)-(month*monthLevelValue)-(day*dayLevelValue)-(hour*hourLevelValue));                     //分
        int second = getSecond(time-(year*yearLevelValue)-(month*monthLevelValue)-(day*dayLevelValue)-(hour*hourLevelValue)-(minute*minuteLevelValue));                   //秒
        return day + "天" + hour + "时" + minute + "分" + second + "秒";
    }

    public static int getYear(long time ){
        return (int)(time/yearLevelValue);
    }

    public static int getMonth(long time ){
        return (int)(time/monthLevelValue);
    }

    public static int getDay(long time ){
        return (int)(time/dayLevelValue);
    }

    public static int getHour(long time ){
        return (int)(time/hourLevelValue);
    }

    public static int getMinute(long time ){
        return (int)(time/minuteLevelValue);
    }

    public static int getSecond(long time ){
        return (int)(time/secondLevelValue);
    }

    public static String getPinYin(String str){
        if(TextUtils.isEmpty(str)){
            return "";
        }
        char[] chars = str.toCharArray();
        String[] strings = new String[chars.length];
        HanyuPinyinOutputFormat outputFormat = new HanyuPinyinOutputFormat();
        outputFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        outputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        outputFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
        String pinYin = "";
        try{
            for(int i = 0 ; i<chars.length;i++){
                // Only characters in U+4E00–U+9FA5 are converted. They become lowercase pinyin
                // without tone, with ü written as "v", and a character with several readings takes
                // the first one. Other characters are copied, e.g. "中a" → "zhonga".
                if(Character.toString(chars[i]).matches("[\\u4E00-\\u9FA5]+")){
                    String[] stringArray = PinyinHelper.toHanyuPinyinStringArray(chars[i], outputFormat);
                    pinYin += stringArray[0];
                }else{
                    pinYin += Character.toString(chars[i]);
                }
            }
        }catch(BadHanyuPinyinOutputFormatCombination e){
            e.printStackTrace();
        }
        return pinYin;
    }

    public static String transIpToHideMode(String ip) {
        if (isEmpty(ip)) {
            return "";
        }
        String[] ipArray = ip.split("\\.");
        ipArray[ipArray.length - 1] = "**";
        StringBuffer ipAddress = new StringBuffer();
        for (int i = 0; i < ipArray.length - 1; i++) {
            ipAddress.append(ipArray[i] + ".");
        }
        ipAddress.append(ipArray[ipArray.length - 1]);
        return ipAddress.toString();
    }

    public static String formatNum(Long count){
        String countStr = String.valueOf(count) ;
        // Counts of 1,000,000 or more are shown in units of 万 (10,000) with one decimal, e.g.
        // 1,234,567 → "123.5万". Smaller counts are returned as plain digits.
        if(count >= 1e6){
            countStr = String.format("%.1f万",count / 10e3f) ;
        }
        return countStr ;
    }


}
