/*
 * Builds a server book's text as a single chat component from the config list at
 * "books.<configKey>.text". Each config line is split on spaces. A word that exactly matches a
 * placeholder key becomes that placeholder's component, and runs of other words are joined into
 * colored plain-text segments. Every line ends with a newline, and lines that are empty or only
 * spaces become bare newlines.
 */
package net.syneren.common.modules.modules.books.sender;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.syneren.common.member.interfaces.Member;
import net.syneren.common.modules.modules.books.BookSender;
import net.syneren.common.modules.modules.books.ServerBook;
import net.syneren.common.modules.modules.books.ServerBookSettings;
import net.syneren.common.modules.modules.books.TextComponentPlaceholder;
import net.syneren.common.utils.PlaceholderBuilder;
import net.syneren.common.utils.Util;
import net.syneren.common.utils.config.Config;
import net.md_5.bungee.api.chat.TextComponent;

public abstract class AbstractBookSender extends BookSender<TextComponent> {

    @Override
    public TextComponent getBookText(Member member, ServerBook book) {
        ServerBookSettings settings = book.getSettings();
        Config config = book.getConfig();
        Map<String, TextComponentPlaceholder> placeholders = settings.getPlaceholders();

        PlaceholderBuilder builder = new PlaceholderBuilder();
        // With no member the {player} token resolves to "?", so the text can still be built
        // without a viewer.
        builder.add("{player}", member == null ? "?" : member.getName());

        TextComponent component = new TextComponent("");

        // Buffers plain words between placeholders. It is flushed before each placeholder and at
        // line end, so text order is kept and nothing leaks into the next line.
        List<String> words = new ArrayList<>();
        for (String line : config.getStringList("books." + book.getConfigKey() + ".text")) {
            // The last test alone covers any line made only of spaces, including an empty one.
            if (line.isEmpty() || line.equalsIgnoreCase(" ") || line.replace(" ", "").isEmpty()) {
                component.addExtra("\n");
                continue;
            }

            boolean firstWord = true;
            // Used to tell a placeholder whether it is the line's last word. For "Hi {x} there",
            // totalWords is 3, so {x} at wordCount 1 gets false because 1 >= 2 fails.
            int totalWords = line.split(" ").length;
            int wordCount = 0;
            for (String word : line.split(" ")) {
                if (placeholders.containsKey(word)) {
                    flushWords(component, words);

                    // The placeholder is told whether it starts the line and whether it ends it,
                    // and receives the builder so it can substitute {player}.
                    component.addExtra(placeholders.get(word).asComponent(firstWord, wordCount >= totalWords - 1, builder));
                } else
                    words.add(word);

                firstWord = false;
                wordCount++;
            }

            if (!words.isEmpty())
                flushWords(component, words);

            component.addExtra("\n");
        }
        return component;
    }

    public void flushWords(TextComponent component, List<String> words) {
        StringBuilder b = new StringBuilder();
        for (String w : words)
            b.append(w).append(" ");

        // Joins with single spaces and drops the trailing one, so [Hello, world] gives "Hello
        // world". Math.max keeps an empty buffer from producing a negative end index.
        component.addExtra(Util.color(b.substring(0, Math.max(0, b.length() - 1))));
        words.clear();
    }
}
