// Stand-in for Umeng update's result listener (com.umeng.update), which is not served.
package com.umeng.update;

public interface UmengUpdateListener {
    /** updateStatus is one of UpdateStatus; updateInfo is the newer version when it is UpdateStatus.Yes, else null. */
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
