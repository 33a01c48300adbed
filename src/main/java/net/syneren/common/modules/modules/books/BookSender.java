package net.syneren.common.modules.modules.books;

import net.syneren.common.member.interfaces.Member;

import org.bukkit.inventory.ItemStack;

/**
 * Builds a book's text of type T for a member, and opens it or makes the written book from it.
 */
public abstract class BookSender<T> {

    /**
     * The member may be null when the text is built without a reader.
     */
    public abstract T getBookText(Member member, ServerBook book);

    public abstract void sendBook(Member player, ServerBook book, T bookText);

    public abstract ItemStack getBook(ServerBook serverBook, T bookText);

    public void sendBook(Member member, ServerBook book) {
        sendBook(member, book, getBookText(member, book));
    }
}
