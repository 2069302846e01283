// Stand-in for Umeng update's result codes (com.umeng.update), which are not served.
package com.umeng.update;

public class UpdateStatus {
    public static final int Yes = 0;
    public static final int No = 1;
    public static final int NoneWifi = 2;
}
