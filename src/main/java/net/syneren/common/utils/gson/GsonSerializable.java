package net.syneren.common.utils.gson;

import com.google.gson.JsonElement;

/**
 * An object that turns itself into JSON; reading back is each class's static deserialize.
 */
public interface GsonSerializable {

    JsonElement serialize();
}
