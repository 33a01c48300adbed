package net.syneren.common.modules.modules.books;

import java.util.List;

import lombok.AllArgsConstructor;
import net.syneren.common.utils.PlaceholderBuilder;
import net.syneren.common.utils.Util;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

/**
 * A word of a book line shown as text with hover lines and, when set, a command run on click.
 */
@AllArgsConstructor
public class TextComponentPlaceholder {

    private final String text;
    private final List<String> hover;
    private final String command;

    // Spaced from the words before and after it, unless it is the first or the last of the line.
    public BaseComponent asComponent(boolean firstWord, boolean lastWord, PlaceholderBuilder builder) {
        TextComponent inner = new TextComponent(TextComponent.fromLegacyText(Util.color(builder.replace(text))));
        if (!hover.isEmpty()) {
            inner.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                    TextComponent.fromLegacyText(Util.color(builder.replace(String.join("\n", hover))))));
        }
        if (command != null) inner.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, builder.replace(command)));

        TextComponent component = new TextComponent(firstWord ? "" : " ");
        component.addExtra(inner);
        if (!lastWord) component.addExtra(" ");
        return component;
    }
}
