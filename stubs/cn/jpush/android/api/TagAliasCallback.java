// Stand-in for JPush's alias/tags result callback (cn.jpush.android.api), which is not served.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    /** responseCode 0 means the alias and tags were stored. */
    void gotResult(int responseCode, String alias, Set<String> tags);
}
