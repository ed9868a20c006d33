/*
 * Base for fragments that load their data in initFragment, flag that through uninit and keep the
 * loaded rows in list; the other hooks do nothing by default.
 */
package com.sky.mopovip.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import java.util.List;

public abstract class BaseFragment extends Fragment implements View.OnClickListener{
	
	public boolean uninit = true;
	//同步数据
	public List list;
	//显示出fragment时进行数据加载初始化
	public abstract void initFragment();
	
	public void setHeadPic(String path){}//设置头像
	
	public void reset(){}//重置当前页面
	
	public void selectTop() {}//滚到顶部
	
}
