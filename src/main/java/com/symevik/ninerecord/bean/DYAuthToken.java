package com.symevik.ninerecord.bean;

/**
 * Douyin 授权令牌：KevenApi.dyLoginAuthToken 的 JSON 请求体与结果。
 * Nothing reads or sets its fields yet, so it holds none.
 */
public class DYAuthToken {
}
