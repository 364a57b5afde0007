// Stand-in for the Tencent IM SDK (com.tencent.imsdk, 5.1.62 needs its native library): part of a small in-memory IM.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Profiles of the users this IM knows: everyone who logged in or sent a message, and those put in. */
public class TIMFriendshipManager {

    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    private final Map<String, String> nickNames = new LinkedHashMap<>();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    /** Sets a user's nickname (a user's own profile edit; also a test hook). */
    public synchronized void setNickName(String identifier, String nickName) {
        nickNames.put(identifier, nickName);
    }

    synchronized void known(String identifier) {
        if (!nickNames.containsKey(identifier)) {
            nickNames.put(identifier, "");
        }
    }

    /** Answers the profiles of the known ids among identifiers, in the asked order. */
    public void getUsersProfile(List<String> identifiers, boolean forceUpdate,
                                final TIMValueCallBack<List<TIMUserProfile>> callBack) {
        final List<TIMUserProfile> profiles = new ArrayList<>();
        synchronized (this) {
            for (String id : identifiers) {
                if (nickNames.containsKey(id)) {
                    profiles.add(new TIMUserProfile(id, nickNames.get(id)));
                }
            }
        }
        TIMManager.getInstance().post(() -> callBack.onSuccess(profiles));
    }
}
