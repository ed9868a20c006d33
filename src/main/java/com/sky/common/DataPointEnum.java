/*
 * Catalogue of analytics tracking events, grouped by app area (home page, games, tasks, VIP, lucky
 * wheel, activities, treasure hunt, mall, diamond bank). Each constant bundles a numeric event id,
 * a Chinese description of the tracked user action and an event type. toString yields the
 * description, so a constant can be logged or shown directly.
 */
package com.sky.common;

public enum DataPointEnum {
    /**
     * Id 0 with a "-" description comes before the numbered events. Every constant's id matches
     * the number in its name, so EVENT17 carries id 17.
     */
    EVENT0(0, "-",0),

    //================================================== 首页相关
    //eventType = 0 不区分类别
    EVENT1(1, "banner的点击",0),
    EVENT2(2, "小banner的点击",0),
    EVENT3(3, "我的游戏点击",0),
    EVENT4(4, "冒个泡极力推荐点击",0),
    EVENT5(5, "冒个泡极力推荐下载点击",0),
    EVENT6(6, "推荐游戏点击",0),
    EVENT7(7, "推荐游戏下载",0),
    EVENT8(8, "大家都在玩点击",0),
    EVENT9(9, "大家都在玩下载",0),
    EVENT10(10, "猜你喜欢点击",0),
    //================================================== 游戏相关
    EVENT11(11, "游戏分类点击",0),
    EVENT12(12, "游戏搜索",0),
    EVENT13(13, "游戏下载",0),
    EVENT14(14, "快速赚每个积分墙的点击",0),
    EVENT15(15, "赚金币推荐banner点击",0),
    //==================================================限量任务
    EVENT16(16, "限量任务每个任务点击",0),
    EVENT17(17, "限量任务每个任务参与后下载成功",0),
    //==================================================普通金币任务
    EVENT18(18, "普通金币任务查看",0),
    EVENT19(19, "普通金币任务下载成功",0),
    //==================================================超级会员
    EVENT20(20, "超级会员点击立即充值",0),
    EVENT21(21, "VIP体验卡立即兑换按钮点击",0),
    EVENT22(22, "超级会员领金币按钮点击",0),
    EVENT23(23, "超级会员确定购买信息“确定购买”按钮点击",0),
    EVENT24(24, "超级会员各VIP等级人数分布",0),
    //==================================================幸运大转盘
    EVENT25(25, "大转盘“立即抽奖”按钮点击",0),
    EVENT26(26, "大转盘切换10),连抽后“立即抽奖”按钮点击",0),
    //==================================================手游活动
    EVENT27(27, "活动页面大转盘按钮点击",0),
    EVENT28(28, "活动页面竞拍按钮点击",0),
    EVENT29(29, "每个竞拍商品查看",0),
    EVENT30(30, "活动页面大乐透按钮点击",0),
    EVENT31(31, "大乐透去结算点击",0),
    EVENT32(32, "活动页面摇杆机按钮点击",0),
    /**
     * The only constant with eventType 1, so its counts are split by the number of bets instead of
     * being reported as one category.
     */
    EVENT33(33, "摇杆机不同注数立即抽奖次数",1),
    EVENT34(34, "摇杆机立即抽奖总数",0),
    EVENT35(35, "活动查看",0),
    EVENT36(36, "大乐透参与成功",0),
    EVENT37(37, "大转盘参与成功",0),
    EVENT38(38, "摇杆机参与成功",0),
    EVENT39(39, "竞拍参与成功",0),
    //==================================================夺宝
    EVENT40(40, "人气夺宝商品查看",0),
    EVENT41(41, "最新夺宝商品查看",0),
    //==================================================商城
    EVENT42(42, "商城金币兑换立即兑换",0),
    //==================================================首页发现和礼包
    EVENT43(43, "发现商城模块点击",0),
    EVENT44(44, "发现礼包模块点击",0),
    EVENT45(45, "礼包专区每个游戏礼包领取",0),
    //==================================================首页泡吧
    EVENT46(46, "发现泡吧模块点击",0),
    //==================================================钻石银行
    EVENT47(47, "钻石银行查看",0),
    EVENT48(48, "钻石银行钻石兑换金币成功",0),
    EVENT49(49, "钻石银行钻石兑换金币点击",0),
    EVENT50(50, "钻石银行钻石提现成功",0),
    EVENT51(51, "钻石银行钻石提现点击",0),
    //==================================================其他
    EVENT52(52, "搜索游戏下载",0),
    EVENT53(53, "活动页面夺宝按钮点击",0),

    ;
    private int eventId;

    private String eventDesc;

    /**
     * Only 0 and 1 are used by the constants above; 0 means no sub-category and 1 means split by
     * bet count.
     */
    private int eventType;//0 不区分类别 1按注数区分

    public int getEventId() {
        return eventId;
    }

    /**
     * Enum constants are single shared instances, so any setter call changes the value for every
     * user of that constant for the rest of the process.
     */
    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public String getEventDesc() {
        return eventDesc;
    }

    public void setEventDesc(String eventDesc) {
        this.eventDesc = eventDesc;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }


    DataPointEnum(int eventId,String eventDesc,int eventType) {
        this.eventId = eventId;
        this.eventDesc = eventDesc;
        this.eventType = eventType;
    }
    /**
     * Returning the description instead of the constant name means string concatenation and
     * logging show the readable label, e.g. EVENT12 prints as its game-search description.
     */
    @Override
    public String toString() {
        return getEventDesc();
    }
}
