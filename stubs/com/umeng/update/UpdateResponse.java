// Stand-in for Umeng update's answer (com.umeng.update.UpdateResponse), which is not served: the newer
// version and the address of its apk.
package com.umeng.update;

public class UpdateResponse {
    public String version;
    public String path;
}
