/*
 * Returns the GameStrategy list inside a GameStrategys result. No setter exists, and a null result
 * makes getResult throw NullPointerException.
 */
package com.sky.mopovip.response;

import com.sky.mopovip.response.pojo.GameStrategy;
import com.sky.mopovip.response.pojo.GameStrategys;

import java.util.List;

public class GetGameStrategyListResponse extends BaseResponse {

    private GameStrategys result;

    public List<GameStrategy> getResult() {
        return result.getGameStrategys();
    }

}
