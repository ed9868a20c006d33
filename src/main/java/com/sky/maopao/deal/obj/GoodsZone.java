package com.sky.maopao.deal.obj;

/**
 * Description：游戏区服对象，每个区服属于一个平台
 */
public class GoodsZone {

    /**
     * -1 stands for "全部服务器" in the list filters.
     */
    private int id;
    private String name;
    private int platformId;

    public GoodsZone() {
        super();
    }

    public GoodsZone(int _id, String _name, int _platformId) {
        super();
        id = _id;
        name = _name;
        platformId = _platformId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPlatformId() {
        return platformId;
    }

    public void setPlatformId(int platformId) {
        this.platformId = platformId;
    }
}
