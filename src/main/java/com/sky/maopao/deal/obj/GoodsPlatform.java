/*
 * Holds one game platform's id and name. It is built either empty, for setters to fill, or
 * directly with both values through the two-argument constructor.
 */
package com.sky.maopao.deal.obj;

/**
 * Description：游戏平台对象
 */
public class GoodsPlatform {

    /**
     * -1 stands for "全部" in the list filters.
     */
    private int id;
    private String name;

    public GoodsPlatform() {
        super();
    }

    public GoodsPlatform(int _id, String _name) {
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
