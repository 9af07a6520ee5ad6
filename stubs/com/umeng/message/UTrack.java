// Replaces com.umeng.message.UTrack of the Umeng push SDK, which is not served: only its callback type.
package com.umeng.message;

public class UTrack {
    public interface ICallBack {
        void onMessage(boolean success, String message);
    }
}
