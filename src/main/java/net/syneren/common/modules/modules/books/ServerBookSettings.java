package net.syneren.common.modules.modules.books;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A book's settings: the placeholder components by the exact word they replace.
 */
@Getter
@AllArgsConstructor
public class ServerBookSettings {

    private final Map<String, TextComponentPlaceholder> placeholders;
}
