package com.sky.mopovip.response;

/**
 * The envelope every Client.send reply is read into with Gson: {"code":200,"flag":true,"msg":"...",
 * "result":...}. Subclasses add their own result. A reply that never arrived is given as
 * {"code":-1,"msg":"网络连接异常"}, so callers test getCode() == 200 and show getMsg() otherwise.
 */
public class BaseResponse {

    private int code;
    private boolean flag;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
