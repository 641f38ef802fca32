/*
 * Static helpers that turn a home manager lookup into either a home or a chat reply. resolveHome
 * maps each selection status to a result and messages the player on every status except FOUND,
 * while showHomes checks the page number before handing the rendering to HomeMessages.
 */
package com.github.pridavio.eztp.command;

import com.github.pridavio.eztp.data.Home;
import com.github.pridavio.eztp.manager.HomeManager;
import com.github.pridavio.eztp.manager.HomeSelection;

import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;

final class HomeCommandSupport {
    private HomeCommandSupport() {
    }

    /**
     * Returns a home only for FOUND and null for every other status after messaging the player, so
     * callers simply stop on null. NOT_FOUND reports the requested name and then lists
     * alternatives only when the list is non-empty.
     */
    static Home resolveHome(EntityPlayerMP player, HomeManager homeManager,
                            String requestedName, HomeMessages.Action action) {
        HomeSelection selection = homeManager.selectHome(player.func_110124_au(), requestedName);
        switch (selection.getStatus()) {
            case FOUND:
                return selection.getHome();
            case NO_HOMES:
                BasePlayerCommand.sendWarning(player, "message.eztp.home.homeless");
                return null;
            case NAME_REQUIRED:
                HomeMessages.sendSelection(player, selection.getAvailableNames(), action);
                return null;
            case NOT_FOUND:
                BasePlayerCommand.sendError(player, "message.eztp.home.not_found",
                        selection.getRequestedName());
                if (!selection.getAvailableNames().isEmpty()) {
                    HomeMessages.sendSelection(player, selection.getAvailableNames(), action);
                }
                return null;
            // Any status not handled above fails loudly instead of returning null without a
            // message.
            default:
                throw new IllegalStateException(
                        "Unsupported home selection: " + selection.getStatus());
        }
    }

    /**
     * Only pages above the page count are rejected here. With 25 names and a page size of 10,
     * pageCount is 3, so page 4 gets the page_not_found error with the arguments 4 and 3.
     */
    static void showHomes(EntityPlayerMP player, HomeManager homeManager, int page) {
        List<String> names = homeManager.getHomeNames(player.func_110124_au());
        if (names.isEmpty()) {
            BasePlayerCommand.sendWarning(player, "message.eztp.home.homeless");
            return;
        }

        int pageCount = HomeMessages.getPageCount(names.size(), HomeMessages.getPageSize());
        if (page > pageCount) {
            BasePlayerCommand.sendError(player, "message.eztp.home.page_not_found",
                    page, pageCount);
            return;
        }
        // Navigation is forced on, so a listing of more than one page always ends with
        // previous/next links.
        HomeMessages.sendSelection(player, names, HomeMessages.Action.TELEPORT, page, true);
    }
}
