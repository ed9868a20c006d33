/*
 * A paged request for the user's account flow, sent to plat/usercenter/accountflow, with a type
 * filter held in a field annotated @ParamField.
 */
package com.sky.mopovip.accountdetailsfragments;

import com.sky.common.ParamField;
import com.sky.common.api.BaseListRequest;

public class AccountDetailsNewRequest extends BaseListRequest {
    @ParamField
    private String type;

    /**
     * This constructor leaves type null.
     */
    public AccountDetailsNewRequest(Integer pageNo, Integer pageSize) {
        super(pageNo, pageSize);
    }

    @Override
    public String getURL() {
        return "plat/usercenter/accountflow";
    }

    public AccountDetailsNewRequest(Integer pageNo, Integer pageSize, String type){
        super(pageNo, pageSize);
        this.type = type;
    }

}
