// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not available here): the text of a Weibo message.
package com.sina.weibo.sdk.api;

import android.os.Bundle;

public class TextObject extends BaseMediaObject {
    public String text;

    @Override
    public void toBundle(Bundle b) {
        b.putString("_weibo_text", text);
    }
}
