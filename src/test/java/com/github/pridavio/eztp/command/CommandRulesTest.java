/*
 * Checks the chat lines that HomeMessages sends for home lists, and the permission and back-point
 * rules of CommandTp. The server is built so that every chat line it sends is appended to the chat
 * list, where the assertions read it. Each test instance joins Alice at 10.0. The Tp group also
 * joins Bob at 20.0 and Carol at 30.0, makes Alice an operator and registers CommandTp with fresh
 * teleport, back and permission managers. Tests change static state, the homesPerPage setting and
 * PermissionAPI nodes, so restore() resets both after every test.
 */
package com.github.pridavio.eztp.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.pridavio.eztp.config.EztpConfig;
import com.github.pridavio.eztp.data.BackPoint;
import com.github.pridavio.eztp.data.EztpData;
import com.github.pridavio.eztp.manager.BackManager;
import com.github.pridavio.eztp.manager.RandomTeleportManager;
import com.github.pridavio.eztp.manager.TeleportManager;
import com.github.pridavio.eztp.manager.TeleportOperation;
import com.github.pridavio.eztp.manager.TeleportSource;
import com.github.pridavio.eztp.permission.EztpPermission;
import com.github.pridavio.eztp.permission.PermissionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.management.PlayerList;
import net.minecraft.stats.StatisticsManagerServer;
import net.minecraftforge.server.permission.DefaultPermissionLevel;
import net.minecraftforge.server.permission.PermissionAPI;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

class CommandRulesTest {
    /**
     * Lines arrive prefixed with the receiving player's name in brackets, as in "[Alice] ...".
     * Tests clear the list between phases, so index 0 is always the first new line.
     */
    private final List<String> chat = new ArrayList<>();
    private final MinecraftServer server = new MinecraftServer(new File("target/unused"), new PlayerList(), chat::add);
    /**
     * Field initialisers run in order, so server exists before join uses it for Alice.
     */
    private final EntityPlayerMP alice = join("Alice", 10.0D);

    @AfterEach
    void restore() {
        // 10 is the value every test starts from; the HomeLists tests set 0, 500 or 5.
        EztpConfig.chatDisplay.homesPerPage = 10;
        PermissionAPI.clear();
    }

    private EntityPlayerMP join(String name, double x) {
        // The player is placed with the given x for both the first and third position arguments,
        // at height 64. It gets a NetHandlerPlayServer on this server and is added to the server's
        // player list.
        EntityPlayerMP player = new EntityPlayerMP(server.func_71218_a(0), name, UUID.randomUUID(),
                new StatisticsManagerServer());
        player.func_70012_b(x, 64.0D, x, 0.0F, 0.0F);
        player.field_71135_a = new NetHandlerPlayServer(server, player);
        server.func_184103_al().getPlayers().add(player);
        return player;
    }

    @Nested
    class HomeLists {
        @Test
        void pageCountRoundsUpAndPageSizeStaysWithin1To100() {
            // getPageCount rounds up: 0 homes give 0 pages, 5 at 5 per page give 1, and 6 give 2.
            // With Integer.MAX_VALUE homes at 100 per page, 2147483647 / 100 = 21474836 full pages
            // plus one partial page, and the result must not overflow.
            assertEquals(0, HomeMessages.getPageCount(0, 5));
            assertEquals(1, HomeMessages.getPageCount(5, 5));
            assertEquals(2, HomeMessages.getPageCount(6, 5));
            assertEquals(Integer.MAX_VALUE / 100 + 1, HomeMessages.getPageCount(Integer.MAX_VALUE, 100));
            // getPageSize keeps the configured homesPerPage within 1..100, so 0 reads as 1 and 500
            // as 100.
            EztpConfig.chatDisplay.homesPerPage = 0;
            assertEquals(1, HomeMessages.getPageSize());
            EztpConfig.chatDisplay.homesPerPage = 500;
            assertEquals(100, HomeMessages.getPageSize());
        }

        @Test
        void teleportListsOfSeveralPagesLinkOnlyToPagesThatExist() {
            // 11 homes at 5 per page make 3 pages, and page 3 holds only h11, so the first line
            // names page 3/3 and lists no h10. The second line carries navigation, which links
            // back to /homes 2 and offers no [Next] past the last page.
            EztpConfig.chatDisplay.homesPerPage = 5;
            HomeMessages.sendSelection(alice, names(11), HomeMessages.Action.TELEPORT, 3, true);
            assertEquals(2, chat.size());
            assertTrue(chat.get(0).startsWith("[Alice] Choose a home (page 3/3): "), chat.get(0));
            assertTrue(chat.get(0).contains("<run: /home h11>") && !chat.get(0).contains("h10"), chat.get(0));
            assertTrue(chat.get(1).contains("<run: /homes 2>") && !chat.get(1).contains("[Next]"), chat.get(1));

            // The list /home shows when no name is given starts on page 1, with a link onwards.
            chat.clear();
            // This overload takes no page and no flag: it lists up to h05 but not h06, and its
            // only link goes forward to page 2.
            HomeMessages.sendSelection(alice, names(11), HomeMessages.Action.TELEPORT);
            assertTrue(chat.get(0).contains("<run: /home h05>") && !chat.get(0).contains("h06"), chat.get(0));
            assertTrue(chat.get(1).contains("<run: /homes 2>") && !chat.get(1).contains("[Previous]"), chat.get(1));
        }

        @Test
        void deleteListsOnlySuggestTheCommandAndSayHowManyWereLeftOut() {
            EztpConfig.chatDisplay.homesPerPage = 5;
            // A delete list shows one page of 5 out of 7, and its entries suggest /delhome rather
            // than run it. The second line only counts what was shown: 7 homes at 5 per page would
            // make two pages, yet no page links appear.
            HomeMessages.sendSelection(alice, names(7), HomeMessages.Action.DELETE);
            assertEquals(2, chat.size());
            assertTrue(chat.get(0).startsWith("[Alice] Choose a home to delete: "), chat.get(0));
            assertTrue(chat.get(0).contains("<suggest: /delhome h05>") && !chat.get(0).contains("h06"), chat.get(0));
            assertEquals("[Alice] Showing 5 of 7 homes.", chat.get(1));
        }

        /**
         * Zero-padded names h01, h02, ... keep string order equal to number order, so the contents
         * of each page can be predicted.
         */
        private List<String> names(int count) {
            List<String> names = new ArrayList<>();
            for (int index = 1; index <= count; index++) {
                names.add(String.format("h%02d", index));
            }
            return names;
        }
    }

    /** The /tp extension: Alice is an operator, Bob and Carol are not. */
    @Nested
    class Tp {
        /**
         * Compared after the "[Bob] " prefix that the chat adds.
         */
        private static final String REFUSED = "<red>You do not have permission to use this command.</red>";

        private final EntityPlayerMP bob = join("Bob", 20.0D);
        private final EntityPlayerMP carol = join("Carol", 30.0D);
        private final TeleportManager teleports = new TeleportManager();
        private final BackManager backs = new BackManager(new EztpData());
        private final PermissionManager permissions = new PermissionManager();

        /**
         * Runs before each test of this group, after the outer fields and this group's fields, so
         * Bob and Carol have joined before the command is registered.
         */
        Tp() {
            server.func_184103_al().setOp("Alice", true);
            permissions.registerPermissions();
            server.getCommandHandler().registerCommand(
                    new CommandTp(backs, permissions, new RandomTeleportManager(teleports), teleports));
        }

        @Test
        void theTpNodeAloneAllowsOnlyTeleportingOneselfToAPlayer() {
            // The node's default level ALL gives Bob, who is not an operator, the base /tp
            // permission and nothing more.
            PermissionAPI.registerNode(EztpPermission.COMMAND_TP.getNode(), DefaultPermissionLevel.ALL, "granted");
            // Bob gets a pending home teleport first, so the test can see /tp drop it.
            TeleportOperation pending = pendingTeleport(bob);
            BackPoint before = BackManager.capture(bob);
            // Bob lands on Carol's 30.0, his back point is the position captured just before, and
            // the pending teleport is cancelled.
            assertTrue(run(bob, "/tp Carol"));
            assertEquals(30.0D, bob.field_70165_t);
            assertEquals(Optional.of(before), backs.getBack(bob.func_110124_au()));
            assertEquals(TeleportOperation.State.CANCELLED, pending.getState());

            // Moving someone else, or moving to coordinates, is refused: the command returns
            // false, sends REFUSED to Bob, and neither Bob nor Carol moves.
            for (String form : new String[] {"/tp Bob Alice", "/tp Carol Alice", "/tp 5 70 5"}) {
                chat.clear();
                assertFalse(run(bob, form), form);
                assertEquals("[Bob] " + REFUSED, chat.get(0), form);
            }
            assertEquals(30.0D, bob.field_70165_t);
            assertEquals(30.0D, carol.field_70165_t);

            // Teleporting to oneself moves nobody but still drops the pending teleport.
            TeleportOperation again = pendingTeleport(bob);
            // The back point stays the one set by /tp Carol.
            assertTrue(run(bob, "/tp Bob"));
            assertEquals(TeleportOperation.State.CANCELLED, again.getState());
            assertEquals(Optional.of(before), backs.getBack(bob.func_110124_au()));
        }

        @Test
        void theBackPointGoesToWhoeverWasMovedByAnyForm() {
            // Alice, an operator, moves Bob to coordinates, so the back point goes to Bob at his
            // starting 20.0 and Alice gets none. When she then moves herself, her own back point
            // is her start at 10.0.
            assertTrue(run(alice, "/tp Bob 5 70 5"));
            assertEquals(Optional.of(point(20.0D)), backs.getBack(bob.func_110124_au()));
            assertFalse(backs.getBack(alice.func_110124_au()).isPresent());
            assertTrue(run(alice, "/tp 7 70 7"));
            assertEquals(Optional.of(point(10.0D)), backs.getBack(alice.func_110124_au()));
            // usesExplicitTarget answers from a number alone: 6 counts as naming a target and 5
            // does not.
            assertTrue(CommandTp.usesExplicitTarget(6));
            assertFalse(CommandTp.usesExplicitTarget(5));
        }

        /**
         * Starts a HOME teleport to point(0.0) under the player's own permission policy, for the
         * later /tp to cancel.
         */
        private TeleportOperation pendingTeleport(EntityPlayerMP player) {
            return teleports.requestTeleport(player, point(0.0D), TeleportSource.HOME,
                    permissions.createTeleportPolicy(player, TeleportSource.HOME));
        }

        /**
         * Returns true when the command ran and false when it was refused, which is how the
         * assertions use it.
         */
        private boolean run(EntityPlayerMP sender, String line) {
            return server.getCommandHandler().executeCommand(sender, line);
        }

        /**
         * Uses the same dimension 0, height 64, equal x and z and zero angles as join, so it
         * equals a BackPoint captured from a joined player.
         */
        private BackPoint point(double x) {
            return new BackPoint(0, x, 64.0D, x, 0.0F, 0.0F);
        }
    }
}
