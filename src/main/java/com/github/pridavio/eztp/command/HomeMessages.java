/*
 * Builds the clickable chat lists of home names. sendSelection cuts the names into one page using
 * the configured page size, renders each name as a colored, bold, clickable entry, sends a heading
 * chosen by action and page count, and then sends either page links or a note about hidden names.
 * The Action decides which command a click produces and whether it runs at once. getPageSize and
 * getPageCount are also used by HomeCommandSupport, so both classes share the same page
 * arithmetic.
 */
package com.github.pridavio.eztp.command;

import com.github.pridavio.eztp.config.EztpConfig;
import com.github.pridavio.eztp.utils.I18n;

import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.util.text.event.ClickEvent;
import net.minecraft.util.text.event.HoverEvent;

final class HomeMessages {
    /**
     * Each constant pairs a command with its hover key, click behaviour and color. TELEPORT runs
     * "/home <name>" on click, while DELETE uses SUGGEST_COMMAND so "/delhome <name>" is only
     * placed in the chat input for the player to send.
     */
    enum Action {
        TELEPORT(
                "home",
                "message.eztp.home.teleport_hover",
                ClickEvent.Action.RUN_COMMAND,
                TextFormatting.GREEN
        ),
        DELETE(
                "delhome",
                "message.eztp.home.delete_hover",
                ClickEvent.Action.SUGGEST_COMMAND,
                TextFormatting.RED
        );

        private final String command;
        private final String hoverKey;
        private final ClickEvent.Action clickAction;
        private final TextFormatting color;

        Action(String command, String hoverKey, ClickEvent.Action clickAction,
               TextFormatting color) {
            this.command = command;
            this.hoverKey = hoverKey;
            this.clickAction = clickAction;
            this.color = color;
        }
    }

    private HomeMessages() {
    }

    /**
     * The short form always shows page 1 and enables navigation only for TELEPORT, so a DELETE
     * list longer than one page ends with the "more choices" count instead of page links.
     */
    static void sendSelection(EntityPlayerMP player, List<String> names, Action action) {
        sendSelection(player, names, action, 1, action == Action.TELEPORT);
    }

    /**
     * page must lie in 1..pageCount so the subList bounds stay inside the list. Example: 25 names,
     * page size 10 and page 3 give firstIndex 20 and lastIndex min(25, 30) = 25, so five names are
     * shown.
     */
    static void sendSelection(EntityPlayerMP player, List<String> names, Action action,
                              int page, boolean showNavigation) {
        int pageSize = getPageSize();
        int pageCount = getPageCount(names.size(), pageSize);
        int firstIndex = (page - 1) * pageSize;
        int lastIndex = Math.min(names.size(), firstIndex + pageSize);
        I18n.Localizer localizer = I18n.forPlayer(player);
        ITextComponent choices = createChoices(names.subList(firstIndex, lastIndex), action,
                localizer);
        // The page-numbered heading is used only for TELEPORT, the one action that gets page
        // links.
        if (pageCount > 1 && action == Action.TELEPORT) {
            player.func_145747_a(localizer.translate(
                    "message.eztp.home.choose_teleport_page", page, pageCount, choices));
        } else {
            player.func_145747_a(localizer.translate(
                    action == Action.TELEPORT
                            ? "message.eztp.home.choose_teleport"
                            : "message.eztp.home.choose_delete",
                    choices));
        }
        // Without navigation, the count note appears only when names were cut off. With 25 names
        // and size 10 on page 1, lastIndex is 10, so it reports 10 of 25.
        if (showNavigation && pageCount > 1) {
            player.func_145747_a(createNavigation(page, pageCount, localizer));
        } else if (lastIndex < names.size()) {
            player.func_145747_a(localizer.translate(
                    "message.eztp.home.more_choices", lastIndex, names.size()));
        }
    }

    /**
     * Ceiling division is done in long so that itemCount + pageSize - 1 cannot overflow int. For
     * example, 25 items at size 10 give (25 + 9) / 10 = 3. A zero or negative count yields 0
     * pages, and pageSize must be positive, which getPageSize guarantees.
     */
    static int getPageCount(int itemCount, int pageSize) {
        if (itemCount <= 0) {
            return 0;
        }
        return (int) (((long) itemCount + pageSize - 1L) / pageSize);
    }

    /**
     * Adds a link only where a neighbouring page exists, with a separator only when both links
     * appear. Page 1 of 3 shows just "next" to page 2, and page 2 shows both.
     */
    static ITextComponent createNavigation(int page, int pageCount,
                                           I18n.Localizer localizer) {
        ITextComponent actions = new TextComponentString("");
        if (page > 1) {
            actions.func_150257_a(createPageAction(
                    "message.eztp.home.page_previous", page - 1, localizer));
        }
        if (page > 1 && page < pageCount) {
            actions.func_150257_a(localizer.translate("message.eztp.home.choice_separator"));
        }
        if (page < pageCount) {
            actions.func_150257_a(createPageAction(
                    "message.eztp.home.page_next", page + 1, localizer));
        }
        return localizer.translate("message.eztp.home.page_navigation", actions);
    }

    /**
     * The separator goes between entries and never before the first one; an empty list yields an
     * empty component.
     */
    static ITextComponent createChoices(List<String> names, Action action,
                                        I18n.Localizer localizer) {
        ITextComponent choices = new TextComponentString("");
        boolean first = true;
        for (String name : names) {
            if (!first) {
                choices.func_150257_a(
                        localizer.translate("message.eztp.home.choice_separator"));
            }
            choices.func_150257_a(createChoice(name, action, localizer));
            first = false;
        }
        return choices;
    }

    private static ITextComponent createChoice(String name, Action action,
                                               I18n.Localizer localizer) {
        // Bold text in the action's color marks the name as clickable. The click text is "/" plus
        // the command, a space and the name exactly as stored.
        ITextComponent choice = localizer.translate("message.eztp.home.choice", name);
        choice.func_150256_b()
                .func_150238_a(action.color)
                .func_150227_a(true)
                .func_150241_a(new ClickEvent(
                        action.clickAction,
                        "/" + action.command + " " + name))
                .func_150209_a(new HoverEvent(
                        HoverEvent.Action.SHOW_TEXT,
                        localizer.translate(action.hoverKey, name)));
        return choice;
    }

    /**
     * Clamps the configured homes per page into 1..100, so a zero or negative setting still gives
     * one name per page and getPageCount never divides by zero.
     */
    static int getPageSize() {
        return Math.max(1, Math.min(100, EztpConfig.chatDisplay.homesPerPage));
    }

    /**
     * Page links always use RUN_COMMAND with "/homes <page>", so a click immediately requests that
     * page, and the hover text names the page.
     */
    private static ITextComponent createPageAction(String labelKey, int page,
                                                   I18n.Localizer localizer) {
        ITextComponent action = localizer.translate(labelKey);
        action.func_150256_b()
                .func_150238_a(TextFormatting.AQUA)
                .func_150227_a(true)
                .func_150241_a(new ClickEvent(
                        ClickEvent.Action.RUN_COMMAND,
                        "/homes " + page))
                .func_150209_a(new HoverEvent(
                        HoverEvent.Action.SHOW_TEXT,
                        localizer.translate("message.eztp.home.page_hover", page)));
        return action;
    }
}
