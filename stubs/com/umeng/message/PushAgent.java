// Replaces com.umeng.message.PushAgent of the Umeng push SDK, which is not served: a local stand-in
// that keeps the alias set for each alias type and answers the callback.
package com.umeng.message;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PushAgent {
    private static PushAgent instance;
    private final Map<String, String> aliases = new HashMap<>();

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callBack) {
        synchronized (aliases) {
            aliases.put(type, alias);
        }
        callBack.onMessage(true, "alias " + alias + " set for " + type);
    }
}
