/*
 * Maps the server's numeric new-user task codes 1 to 6 to enum constants, drawable icons and
 * display strings. getIconResId parses a string code and returns 0 when the code is unknown, and
 * valueOf(int) returns null for one. getChDescription and toString resolve a string from MyApp's
 * resources for the constant's own code.
 */
package com.sky.mopovip.task;

import com.ff.application.MyApp;
import com.sky.mopovipandroid.R;

/**
 * 新手任务唯读的枚举
 * 
 */
public enum NewHandTaskEnum {
    FIRST_LOGIN(1), BIND_PHONE(2), FIRST_ADD_FRIEND(3), COMPLETE_PERSONAL_INFO(4), FIRST_ATTENTION_GAME(
            5), FIRST_JOIN_UNION(6);

    /**
     * Server code; the switches below key on it, so they must keep the same numbers.
     */
    private int value;

    private NewHandTaskEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public String getStringValue() {
        return String.valueOf(this.value);
    }

    /**
     * For example, "4" gives the personal-info icon and "0" gives 0. A non-numeric string such as
     * "x" throws NumberFormatException.
     */
    public static int getIconResId(String value) {
        int v = Integer.parseInt(value);
        int resId = 0;
        switch (v) {
            case 1:
                resId = R.drawable.new_hand_task_first_login;
                break;
            case 2:
                resId = R.drawable.new_hand_task_bind_phone;
                break;
            case 3:
                resId = R.drawable.new_hand_task_first_add_friend;
                break;
            case 4:
                resId = R.drawable.new_hand_task_complete_personal_info;
                break;
            case 5:
                resId = R.drawable.new_hand_task_first_attention_game;
                break;
            case 6:
                resId = R.drawable.new_hand_task_first_join_union;
                break;

            default:
                break;
        }
        return resId;
    }

    /**
     * An int overload next to the built-in valueOf(String); codes outside 1 to 6 give null.
     */
    public static NewHandTaskEnum valueOf(int value) {
        NewHandTaskEnum task = null;
        switch (value) {
            case 1:
                task = FIRST_LOGIN;
                break;
            case 2:
                task = BIND_PHONE;
                break;
            case 3:
                task = FIRST_ADD_FRIEND;
                break;
            case 4:
                task = COMPLETE_PERSONAL_INFO;
                break;
            case 5:
                task = FIRST_ATTENTION_GAME;
                break;
            case 6:
                task = FIRST_JOIN_UNION;
                break;

            default:
                break;
        }
        return task;

    }

    /**
     * Each of the six codes has a case, so every constant gets a string. The lookup needs MyApp's
     * instance to exist.
     */
    public String getChDescription() {

        int desc = 0;
        switch (this.value) {
            case 1:
                desc = R.string.new_hand_task_des_first_login;
                break;
            case 2:
                desc = R.string.new_hand_task_des_bind_phone;
                break;
            case 3:
                desc = R.string.new_hand_task_des_first_add_friend;
                break;
            case 4:
                desc = R.string.new_hand_task_des_complete_personal_info;
                break;
            case 5:
                desc = R.string.new_hand_task_des_first_attention_game;
                break;
            case 6:
                desc = R.string.new_hand_task_des_first_join_union;
                break;

            default:
                break;
        }
        return MyApp.getInstance().getResources().getString(desc);
    }

    @Override
    public String toString() {
        return getChDescription();
    }

    /**
     * These are overloads, not overrides of equals(Object), so equals(Object) calls and
     * collections still compare by identity.
     */
    public boolean equals(NewHandTaskEnum state) {
        return state != null && this.value == state.value;
    }

    public boolean equals(int value) {
        return this.value == value;
    }
}
