package com.sky.maopao.deal.obj;

/**
 * Description：商品类型对象 (游戏币、元宝、装备、账号 ...)
 */
public class GoodsType {

    /**
     * -1 stands for "全部" in the list filters.
     */
    private int id;
    private String name;

    public GoodsType() {
        super();
    }

    public GoodsType(int _id, String _name) {
        super();
        id = _id;
        name = _name;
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
}
