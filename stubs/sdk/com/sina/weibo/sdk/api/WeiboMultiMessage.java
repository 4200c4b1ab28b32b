// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not available here): a text-and-image Weibo message.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public BaseMediaObject mediaObject;
}
