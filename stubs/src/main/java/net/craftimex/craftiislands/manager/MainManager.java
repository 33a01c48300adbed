// Stands in for the islands plug-in's main manager.
package net.craftimex.craftiislands.manager;

public class MainManager {

    private final GridHandler gridHandler = new GridHandler();

    public GridHandler getGridHandler() {
        return gridHandler;
    }
}
