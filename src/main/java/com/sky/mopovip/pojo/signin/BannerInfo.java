package com.sky.mopovip.pojo.signin;

/**
 * A recommended item (game task, video): its picture, a description and params, a JSON string
 * holding at least the game's id, name and gold reward.
 */
public class BannerInfo {

    private String pic;
    private String description;
    private String params;

    public String getPic() {
        return pic;
    }

    public String getDescription() {
        return description;
    }

    public String getParams() {
        return params;
    }
}
