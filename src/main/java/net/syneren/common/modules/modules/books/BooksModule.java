/*
 * Reads the configured books into memory when the module is enabled and serves them through the
 * /book command. setupConfig supplies the config, and Module.enable loads it before onEnable runs.
 * onEnable then builds one ServerBook per key under books, with its placeholder words and its
 * item. The command looks a book up by that key and hands it to the shared sender. onDisable
 * empties the map, so each enable builds it again from the freshly loaded file.
 */
package net.syneren.common.modules.modules.books;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.syneren.common.member.Members;
import net.syneren.common.member.interfaces.Member;
import net.syneren.common.modules.core.ConfigItem;
import net.syneren.common.modules.core.ModuleConfig;
import net.syneren.common.modules.core.types.CommonModule;
import net.syneren.common.modules.modules.books.sender.BookSender_1_16;
import net.syneren.common.utils.PlaceholderBuilder;
import net.syneren.common.utils.item.ItemBuilder;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * Server books from the config: books.<key>.item (its name is the title), .text and
 * .placeholders.<word>.text/.hover/.command. /book <key> opens one.
 */
public class BooksModule extends CommonModule {

    /**
     * One sender is shared by every book and every /book call.
     */
    private final BookSender_1_16 sender = new BookSender_1_16();
    /**
     * Config key to its book. It is filled in onEnable and cleared in onDisable.
     */
    private final Map<String, ServerBook> books = new HashMap<>();

    @Override
    public ModuleConfig setupConfig() {
        return new ModuleConfig(this) {
            @Override
            public void addToFile(FileConfiguration file) {
                // An example book, written only when no book is configured.
                if (file.contains("books")) return;
                addItemToFile("books.welcome.item", new ItemBuilder(Material.BOOK).setName("&e&lWelcome").toConfigItem());
                // The bracketed words in these lines are the same strings as the placeholder keys
                // set below.
                file.set("books.welcome.text", List.of("&0&lWelcome", "", "&0Hello [player]", "&0See the [shops]"));
                file.set("books.welcome.placeholders.[player].text", "&1{player}");
                file.set("books.welcome.placeholders.[shops].text", "&9player shops");
                file.set("books.welcome.placeholders.[shops].hover", List.of("&7Click to open"));
                file.set("books.welcome.placeholders.[shops].command", "/playershops");
            }
        };
    }

    @Override
    public void onEnable() {
        ConfigurationSection section = getConfig().getConfigurationSection("books");
        // A file without a books section gives no books, and the command still registers.
        for (String key : section == null ? List.<String>of() : section.getKeys(false)) {
            ConfigurationSection book = section.getConfigurationSection(key);
            ConfigurationSection words = book.getConfigurationSection("placeholders");
            Map<String, TextComponentPlaceholder> placeholders = new HashMap<>();
            // Without a placeholders section the book gets an empty map.
            for (String word : words == null ? List.<String>of() : words.getKeys(false)) {
                // A word with no text shows the word itself. A missing hover list comes back
                // empty, so no hover event is set. A missing command is null, so no click event is
                // set. For example, [player] above has only text, so it shows "&1{player}" with
                // neither event.
                placeholders.put(word, new TextComponentPlaceholder(words.getString(word + ".text", word),
                        words.getStringList(word + ".hover"), words.getString(word + ".command")));
            }
            // The title comes from the item section, read with a fresh PlaceholderBuilder because
            // no reader exists at load time.
            books.put(key, new ServerBook(key, getConfig(), new ServerBookSettings(placeholders),
                    ConfigItem.read(book.getConfigurationSection("item"), new PlaceholderBuilder()).toItemStack()));
        }

        registerCommand(new Command("book") {
            @Override
            public boolean execute(CommandSender commandSender, String label, String[] args) {
                // The console and players without a member record get no reply. The method still
                // returns true, so Bukkit shows no usage text.
                Member member = commandSender instanceof Player player ? Members.getMember(player) : null;
                if (member == null) return true;
                // Keys are matched exactly, as HashMap keys, so /book Welcome does not find the
                // welcome book. The listed names follow the map's iteration order.
                if (args.length == 0 || !books.containsKey(args[0])) {
                    member.msg("&c&l(!)&c Unknown book. Books: " + String.join(", ", books.keySet()));
                } else {
                    sender.sendBook(member, books.get(args[0]));
                }
                return true;
            }
        });
    }

    @Override
    public void onDisable() {
        books.clear();
    }
}
