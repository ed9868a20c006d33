package com.sky.maopao.deal.http;

/**
 * the request of all application.
 */
public class BaseReq {

}
