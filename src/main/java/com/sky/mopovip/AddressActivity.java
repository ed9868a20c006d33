/*
 * Lets the user edit a delivery address: province, city, area, street detail, receiver name and
 * phone. onCreate fills each box from the cached UserInfo. Tapping next_step checks the six
 * values, posts them to the modifyAddr endpoint on the core thread pool, and finishes the screen
 * at once without waiting for the reply. When the server answers with flag "true", each value is
 * written back to UserInfo and saved one field at a time; otherwise the server's msg or a generic
 * failure text is shown.
 */
package com.sky.mopovip;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ff.application.MyApp;
import com.ff.utils.ToolUtils;
import com.sky.mopovip.http.MyHttpClient;
import com.sky.mopovip.model.UserInfo;
import com.sky.mopovipandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AddressActivity extends Activity implements View.OnClickListener {
    EditText province_et,city_et,area_et,address_detail_et,receiver_name_et,receiver_phone_et;
    /**
     * Hold the cached values during onCreate and are overwritten with the edited text in onClick;
     * the background request reads them afterwards.
     */
    String province,city,area,address_detail,receiver_name,receiver_phone;
    ProgressDialog pd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_activity);

        ((TextView) findViewById(R.id.maintab_activity_head_middle)).setText("收货地址");

        this.findViewById(R.id.next_step).setOnClickListener(this);

        province_et = findViewById(R.id.province_et);
        city_et = findViewById(R.id.city_et);
        area_et = findViewById(R.id.area_et);
        address_detail_et = findViewById(R.id.address_detail_et);
        receiver_name_et = findViewById(R.id.receiver_name_et);
        receiver_phone_et = findViewById(R.id.receiver_phone_et);

        province = UserInfo.getUserInfo().getProvince();
        city = UserInfo.getUserInfo().getCity();
        area = UserInfo.getUserInfo().getArea();
        address_detail = UserInfo.getUserInfo().getAddress();
        receiver_name = UserInfo.getUserInfo().getReceiver();
        receiver_phone = UserInfo.getUserInfo().getMobile();
        // A box is left empty when its stored value is null or the literal text "null", so that
        // text never appears in the form.
        if(!"null".equals(province) && province != null){
            province_et.setText(province);
        }
        if(!"null".equals(city) && city != null){
            city_et.setText(city);
        }
        if(!"null".equals(area) && area != null){
            area_et.setText(area);
        }

        if(!"null".equals(address_detail) && address_detail != null){
            address_detail_et.setText(address_detail);
        }
        if(!"null".equals(receiver_name) && receiver_name != null){
            receiver_name_et.setText(receiver_name);
        }
        if(!"null".equals(receiver_phone) && receiver_phone != null){
            receiver_phone_et.setText(receiver_phone);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next_step:
                province = province_et.getText().toString();
                city = city_et.getText().toString();
                area = area_et.getText().toString();
                address_detail = address_detail_et.getText().toString();
                receiver_name = receiver_name_et.getText().toString();
                receiver_phone = receiver_phone_et.getText().toString();
                // Every field is required, so an empty area alone blocks the submit with the
                // incomplete-profile message. The text is not trimmed, so input made only of
                // spaces passes.
                if(province.length() == 0
                        || city.length() == 0
                        || area.length() == 0
                        || address_detail.length() == 0
                        || receiver_name.length() == 0
                        || receiver_phone.length() == 0
                        ){
                    ToolUtils.showmsg("资料未完善");
                    return;
                }
                if(!ToolUtils.checkNetworkAvailable()){
                    ToolUtils.showmsg("请检查网络");
                    return;
                }

                // Runs the network call off the main thread. finish() below runs straight away, so
                // the outcome is reported only by a toast.
                MyApp.getInstance().coreThreadPool.execute(new Runnable() {

                    @Override
                    public void run() {

                        // Default message for a null response or any exception; it is replaced by
                        // the success text or the server's msg.
                        String errorMsg = "操作失败，请重试";
                        List<NameValuePair> param = new ArrayList<NameValuePair>();
                        try{
                            param.add(new BasicNameValuePair("province", province));
                            param.add(new BasicNameValuePair("city", city));
                            param.add(new BasicNameValuePair("area", area));
                            param.add(new BasicNameValuePair("address",address_detail));
                            param.add(new BasicNameValuePair("receiver", receiver_name));
                            param.add(new BasicNameValuePair("mobile", receiver_phone));

                            JSONObject resultObj = MyHttpClient.executePost("https://www.app-server.example/app/user/modifyAddr",param);
                            if(resultObj != null){
                                // Each field is set in memory and then saved on its own, so the
                                // cache matches what the server accepted.
                                if("true".equals(resultObj.getString("flag"))){
                                    UserInfo.getUserInfo().setProvince(province);
                                    UserInfo.saveProvince();
                                    UserInfo.getUserInfo().setCity(city);
                                    UserInfo.saveCity();
                                    UserInfo.getUserInfo().setArea(area);
                                    UserInfo.saveArea();
                                    UserInfo.getUserInfo().setAddress(address_detail);
                                    UserInfo.saveAddress();


                                    UserInfo.getUserInfo().setReceiver(receiver_name);
                                    UserInfo.saveReceiver();
                                    UserInfo.getUserInfo().setMobile(receiver_phone);
                                    UserInfo.saveMobile();
                                    errorMsg = "修改成功";
                                }else{
                                    // getString throws if msg is absent; the catch then leaves the
                                    // generic message in place.
                                    errorMsg = resultObj.getString("msg");
                                }
                            }

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        ToolUtils.showmsg(errorMsg);
                    }
                });

                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Creates the progress dialog on first use and shows it with the loading text unless it is
     * already showing; synchronized so concurrent calls create only one dialog.
     */
    private synchronized void showpd(){
        if(pd == null)
            pd = ToolUtils.mypd(this,null, "加载中,请稍候...",false,false,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
        if(!pd.isShowing()){
            pd.setMessage("加载中,请稍候...");
            pd.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing first keeps a showing dialog from outliving the activity's window.
        if(pd != null)
            pd.dismiss();

        super.onDestroy();
    }

    public void head_left_click(View view) {
        this.finish();
    }

}
