package net.syneren.common.member.interfaces;

import java.util.Map;

/**
 * A member view for online and offline players alike. Its data is one row of the member table,
 * keyed by user id (written through DatabaseHelper.updateOrInsertData).
 */
public interface GlobalMember {

    String getDisplayName(boolean replaceRankColor);

    int getUserId();

    /** Column name -> value of this member's row. */
    Map<String, Object> getData();
}
