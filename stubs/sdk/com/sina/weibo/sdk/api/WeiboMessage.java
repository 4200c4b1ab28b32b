// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not available here): a one-object Weibo message.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public BaseMediaObject mediaObject;
}
