/*
 * Callback contract with one no-argument, no-result method, process(), for implementers to run
 * their work.
 */
package com.sky.maopao.im.timer;

public interface ITimerProcessor {
    void process();
}
