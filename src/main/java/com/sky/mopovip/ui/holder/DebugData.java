/*
 * Builds a fixed successful banner response so the carousel can be tried without the server. It
 * sets code 200, flag true and a success message, and adds four banners that carry only a picture
 * URL. The code matches the 200 check BannerHolder makes before showing banners.
 */
package com.sky.mopovip.ui.holder;

import com.sky.mopovip.response.BaseResponse;
import com.sky.mopovip.response.GetBannersResponse;
import com.sky.mopovip.response.pojo.Banner;

import java.util.ArrayList;
import java.util.List;

public class DebugData {
	
	/**
	 * Shared base fields, so each fake response reports the same success.
	 */
	private static void initBaseData(BaseResponse response) {
		response.setCode(200);
		response.setFlag(true);
		response.setMsg("成功");
	}

	/**
	 * 获取广告图
	 */
	public static GetBannersResponse getBanner() {
		GetBannersResponse response = new GetBannersResponse();
		initBaseData(response);
		List<Banner> result = new ArrayList<>();

		Banner banner1 = new Banner();
		banner1.setBannerPic("http://dtcq.joyme.com/images/dtcq/thumb/7/70/0410.jpg/550px-0410.jpg");
		result.add(banner1);

		Banner banner2 = new Banner();
		banner2.setBannerPic("http://img4.imgtn.bdimg.com/it/u=3860581407,1390872419&fm=21&gp=0.jpg");
		result.add(banner2);

		Banner banner3 = new Banner();
		banner3.setBannerPic("http://p3.image.hiapk.com/uploads/allimg/140603/1I25Q092-0.jpg");
		result.add(banner3);

		Banner banner4 = new Banner();
		banner4.setBannerPic("http://img5.imgtn.bdimg.com/it/u=417060682,3905394821&fm=21&gp=0.jpg");
		result.add(banner4);

		response.setResult(result);
		return response;
	}
	
}
