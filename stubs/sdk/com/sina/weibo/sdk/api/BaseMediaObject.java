// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not available here): a piece of a Weibo message.
package com.sina.weibo.sdk.api;

import android.os.Bundle;

public abstract class BaseMediaObject {
    public abstract void toBundle(Bundle b);
}
