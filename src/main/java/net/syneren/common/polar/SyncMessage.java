package net.syneren.common.polar;

import com.google.gson.JsonElement;

/**
 * A message received from another server on a sync channel.
 */
public class SyncMessage {

    private final JsonElement data;

    public SyncMessage(JsonElement data) {
        this.data = data;
    }

    /**
     * The JSON the sending server passed to sendSyncMessage.
     */
    public JsonElement getData() {
        return data;
    }

}
