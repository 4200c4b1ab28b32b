// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not available here): base of the share requests.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
    public String transaction;
}
