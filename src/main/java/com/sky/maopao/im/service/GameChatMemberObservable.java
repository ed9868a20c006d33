/*
 * Pushes a game chat member list to registered observers. setChanged must come first, because
 * java.util.Observable ignores notifyObservers otherwise.
 */
package com.sky.maopao.im.service;

import com.sky.mopovip.model.GameChatMemberItem;

import java.util.List;
import java.util.Observable;

public class GameChatMemberObservable extends Observable {
	
	public void setData(List<GameChatMemberItem> data){  
		
        this.setChanged(); //标识状态或内容发生了改变  
        notifyObservers(data);//通知所有的观察者  
    }  
}
