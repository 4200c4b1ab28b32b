// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not available here): a piece of a Weibo message.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
}
