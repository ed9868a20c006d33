/*
 * Base for trade API calls: a subclass supplies the path (subURL) and a query string (reqParams),
 * and post() or get() send them to BASE_URL through MyHttpClient and return the parsed JSONObject.
 * post() first runs the setParams() hook to fill mParam and sends no query string. get() sends the
 * query string and skips the hook.
 */
package com.sky.maopao.deal.http;

import com.sky.mopovip.http.MyHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONObject;

/**
 *交易业务接口类，负责业务实体信息，包括请求URL等
 */
public abstract class BaseBiz {

	/**project master base url*/
	public static String BASE_URL = "http://www.trade-service.example/tradeapi/";

    protected List<NameValuePair> mParam;
    
    protected MultipartEntity multipartEntity;
    
    public BaseBiz(List<NameValuePair> _mParam){
        if(_mParam==null){
            mParam = new ArrayList<NameValuePair>();
        }else{
            mParam = _mParam;
        }
    }
    
    public BaseBiz(MultipartEntity _entity){
    	if(_entity==null){
    		multipartEntity = new MultipartEntity();
    	}else {
			multipartEntity = _entity;
		}
    }
    
    protected void setParams(){
    	
    }
    
    abstract protected String subURL();
    
    abstract protected String reqParams();
    
    private String getFullReqURL(){
        return BASE_URL + subURL() + reqParams();
    }
    
    /**
     * Each constructor leaves the other field null, so an instance built from an entity sends a
     * fresh empty list here.
     */
    public  JSONObject post(){
    	setParams();
		return MyHttpClient.executePost(BASE_URL + subURL(), 
				mParam==null ? new ArrayList<NameValuePair>() : mParam);
    }
    
    public JSONObject get(){
		return MyHttpClient.executeGetObj(getFullReqURL(), 
				mParam==null ? new ArrayList<NameValuePair>() : mParam);
	}
}
