/*
 * Passes a list of offline messages to every registered observer; without setChanged first,
 * Observable's notifyObservers does nothing.
 */
package com.sky.maopao.im.service;

import com.sky.maopao.im.model.MessageIM;

import java.util.List;
import java.util.Observable;

public class UnionChatOfflineMessageObservable extends Observable {

    public void setData(List<MessageIM> items) {

        setChanged();
        notifyObservers(items);
    }
}
