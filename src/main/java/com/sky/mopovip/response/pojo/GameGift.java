package com.sky.mopovip.response.pojo;

/**
 * One gift in a GameGiftResult page. No screen reads its values yet, so it declares none; Gson
 * skips the keys it does not know.
 */
public class GameGift {
}
