package net.syneren.common.core.information;

import java.util.UUID;

/**
 * Identifies this server for one run: a random id made at construction.
 */
public class ServerIdentifier {

    private final String id = UUID.randomUUID().toString();

    public String getId() {
        return id;
    }

}
