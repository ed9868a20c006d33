/*
 * Maps the server's numeric achievement codes 1 to 3 to enum constants, drawable icons and display
 * strings. The static lookups take a code, as a string for icons and as an int for constants, and
 * return 0 or null for a code they do not know. The instance methods work from the constant's
 * stored code. Descriptions are read from MyApp's resources at call time, so the application
 * instance must exist before toString or getChDescription is used.
 */
package com.sky.mopovip.task;

import com.ff.application.MyApp;
import com.sky.mopovipandroid.R;

/**
 * 成就唯读的枚举
 * 
 */
public enum AchievementTaskEnum {
    FANS_NUMBER(1), GROWTH_LEVEL(2), FRIENDS_INVITED(3);

    /**
     * Server code for the constant; the static switches below must list the same numbers as these
     * constructor arguments.
     */
    private int value;

    private AchievementTaskEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public String getStringValue() {
        return String.valueOf(this.value);
    }

    /**
     * Parses the code first, so a non-numeric string such as "abc" throws NumberFormatException.
     * An unknown number such as "7" returns 0, and "2" gives the upgrade icon.
     */
    public static int getIconResId(String value) {
        int v = Integer.parseInt(value);
        int resId = 0;
        switch (v) {
            case 1:
                resId = R.drawable.achievement_fans_icon;
                break;
            case 2:
                resId = R.drawable.achievement_upgrade_icon;
                break;
            case 3:
                resId = R.drawable.achievement_share_icon;
                break;

            default:
                break;
        }
        return resId;
    }

    /**
     * An int overload beside the built-in valueOf(String); an unknown code such as 4 returns null,
     * so callers must check the result.
     */
    public static AchievementTaskEnum valueOf(int value) {
        AchievementTaskEnum taskType = null;
        switch (value) {
            case 1:
                taskType = FANS_NUMBER;
                break;
            case 2:
                taskType = GROWTH_LEVEL;
                break;
            case 3:
                taskType = FRIENDS_INVITED;
                break;

            default:
                break;
        }
        return taskType;

    }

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
     * These are overloads, not overrides of equals(Object), so collections and equals(Object)
     * calls still compare by identity.
     */
    public boolean equals(AchievementTaskEnum state) {
        return state != null && this.value == state.value;
    }

    public boolean equals(int value) {
        return this.value == value;
    }
}
