// Stand-in for Umeng update's result listener (com.umeng.update), which is not served.
package com.umeng.update;

public interface UmengUpdateListener {
    /** updateStatus is one of UpdateStatus. */
    void onUpdateReturned(int updateStatus);
}
