/*
 * Builds the chat messages for teleport requests between players. sendRequest gives each side a
 * summary in that player's own language, plus a cancel link for the requester and accept/deny
 * links for the target. sendResponseChoices lists pending requesters with accept/deny links per
 * name, capped by config. createSummary orders the two names by request type so one template reads
 * correctly for both directions, and the send helpers color a whole translated message.
 */
package com.github.pridavio.eztp.command;

import com.github.pridavio.eztp.config.EztpConfig;
import com.github.pridavio.eztp.manager.TeleportRequest;
import com.github.pridavio.eztp.utils.I18n;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.Style;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.util.text.event.ClickEvent;
import net.minecraft.util.text.event.HoverEvent;

final class TeleportRequestMessages {
    private TeleportRequestMessages() {
    }

    /**
     * Two localizers are created because requester and target may use different languages. The
     * requester receives the summary and then the cancel link; the target receives the summary and
     * then the accept/deny line.
     */
    static void sendRequest(EntityPlayerMP requester, EntityPlayerMP target,
                            TeleportRequest.Type type) {
        I18n.Localizer requesterLocalizer = I18n.forPlayer(requester);
        I18n.Localizer targetLocalizer = I18n.forPlayer(target);
        requester.func_145747_a(createSummary(
                requesterLocalizer,
                "message.eztp.tpa.request_sent",
                requester.func_70005_c_(),
                target.func_70005_c_(),
                type
        ));
        requester.func_145747_a(createCancelAction(requesterLocalizer));
        target.func_145747_a(createSummary(
                targetLocalizer,
                "message.eztp.tpa.request_received",
                requester.func_70005_c_(),
                target.func_70005_c_(),
                type
        ));
        target.func_145747_a(createActions(targetLocalizer, requester.func_70005_c_()));
    }

    /**
     * The first argument is the player who moves and the second is the destination. For requester
     * A and target B, TO_TARGET gives (A, B) and any other type gives (B, A).
     */
    static ITextComponent createSummary(I18n.Localizer localizer, String key,
                                        String requesterName, String targetName,
                                        TeleportRequest.Type type) {
        String sourceName = type == TeleportRequest.Type.TO_TARGET
                ? requesterName : targetName;
        String destinationName = type == TeleportRequest.Type.TO_TARGET
                ? targetName : requesterName;
        return localizer.translate(
                key,
                coloredName(sourceName),
                coloredName(destinationName));
    }

    /**
     * Both links carry the requester's name, so a click answers that requester's request.
     */
    static ITextComponent createActions(I18n.Localizer localizer,
                                        String requesterName) {
        return localizer.translate(
                "message.eztp.tpa.actions",
                createAcceptAction(localizer, requesterName),
                createDenyAction(localizer, requesterName));
    }

    /**
     * Sends a warning header and then one line per shown requester. If the cap hides some, a final
     * warning gives the hidden count; for example, 7 requesters with 5 shown reports 2.
     */
    static void sendResponseChoices(EntityPlayerMP player,
                                    List<String> requesterNames) {
        sendWarning(player, "message.eztp.tpa.choose");
        I18n.Localizer localizer = I18n.forPlayer(player);
        List<ITextComponent> choices = createResponseChoices(
                requesterNames,
                EztpConfig.chatDisplay.teleportRequestsShown,
                localizer);
        for (ITextComponent choice : choices) {
            player.func_145747_a(choice);
        }
        if (choices.size() < requesterNames.size()) {
            sendWarning(player, "message.eztp.tpa.more_requests",
                    requesterNames.size() - choices.size());
        }
    }

    /**
     * The configured maximum is clamped to 1..100 and then limited by the list size, and names are
     * taken from the start of the list. An empty list yields no choices.
     */
    static List<ITextComponent> createResponseChoices(List<String> requesterNames,
                                                      int maximumShown,
                                                      I18n.Localizer localizer) {
        int count = Math.min(requesterNames.size(),
                Math.max(1, Math.min(100, maximumShown)));
        List<ITextComponent> choices = new ArrayList<>(count);
        for (int index = 0; index < count; index++) {
            choices.add(createResponseChoice(localizer, requesterNames.get(index)));
        }
        return choices;
    }

    static ITextComponent createResponseChoice(I18n.Localizer localizer,
                                               String requesterName) {
        return localizer.translate(
                "message.eztp.tpa.response_choice",
                coloredName(requesterName),
                createAcceptAction(localizer, requesterName),
                createDenyAction(localizer, requesterName));
    }

    /**
     * A click runs "/tpaccept <name>" at once, and the hover text shows the requester's name in
     * yellow.
     */
    private static ITextComponent createAcceptAction(I18n.Localizer localizer,
                                                     String requesterName) {
        return action(localizer, "message.eztp.tpa.action_accept",
                "message.eztp.tpa.action_accept_hover",
                "/tpaccept " + requesterName, requesterName,
                TextFormatting.GREEN);
    }

    /**
     * Mirrors the accept link, but in red and running "/tpdeny <name>".
     */
    private static ITextComponent createDenyAction(I18n.Localizer localizer,
                                                   String requesterName) {
        return action(localizer, "message.eztp.tpa.action_deny",
                "message.eztp.tpa.action_deny_hover",
                "/tpdeny " + requesterName, requesterName,
                TextFormatting.RED);
    }

    /**
     * Passing a null name makes action use the hover key without arguments. The link runs
     * "/tpacancel" with no arguments, matching CommandTpaCancel, which accepts none.
     */
    static ITextComponent createCancelAction(I18n.Localizer localizer) {
        ITextComponent cancel = action(localizer, "message.eztp.tpa.action_cancel",
                "message.eztp.tpa.action_cancel_hover",
                "/tpacancel", null, TextFormatting.RED);
        return localizer.translate("message.eztp.tpa.cancel_action", cancel);
    }

    /**
     * Sends the translated message with its style unchanged, unlike sendNegative and sendWarning.
     */
    static void sendInfo(EntityPlayerMP player, String key,
                         Object... arguments) {
        player.func_145747_a(I18n.forPlayer(player).translate(key, arguments));
    }

    static void sendNegative(EntityPlayerMP player, String key,
                             Object... arguments) {
        sendColored(player, TextFormatting.RED, key, arguments);
    }

    static void sendWarning(EntityPlayerMP player, String key,
                            Object... arguments) {
        sendColored(player, TextFormatting.YELLOW, key, arguments);
    }

    /**
     * Styles the translated label with a color, bold text, a click that runs the command
     * immediately, and hover text that includes the colored requester name only when one is given.
     */
    private static ITextComponent action(I18n.Localizer localizer, String labelKey,
                                         String hoverKey, String command,
                                         String requesterName, TextFormatting color) {
        ITextComponent label = localizer.translate(labelKey);
        label.func_150256_b()
                .func_150238_a(color)
                .func_150227_a(true)
                .func_150241_a(new ClickEvent(
                        ClickEvent.Action.RUN_COMMAND,
                        command))
                .func_150209_a(new HoverEvent(
                        HoverEvent.Action.SHOW_TEXT,
                        requesterName == null
                                ? localizer.translate(hoverKey)
                                : localizer.translate(
                                        hoverKey, coloredName(requesterName))));
        return label;
    }

    /**
     * Names are literal text rather than translation keys, so they appear exactly as given, in
     * yellow.
     */
    private static ITextComponent coloredName(String name) {
        return new TextComponentString(name)
                .func_150255_a(new Style().func_150238_a(TextFormatting.YELLOW));
    }

    /**
     * The color is set on the top-level message style, while argument components that set their
     * own color, such as the yellow names, keep it.
     */
    private static void sendColored(EntityPlayerMP player,
                                    TextFormatting color,
                                    String key,
                                    Object... arguments) {
        ITextComponent message = I18n.forPlayer(player).translate(key, arguments);
        message.func_150256_b().func_150238_a(color);
        player.func_145747_a(message);
    }
}
