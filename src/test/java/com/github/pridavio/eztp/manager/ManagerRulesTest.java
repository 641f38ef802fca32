/*
 * Tests the manager layer: timed teleports with countdowns, cancellation, cooldowns and
 * replacement; requests between players; home limits and selection; the random-location search;
 * back-point recording; and rollback when a config reload fails. Time advances only when a test
 * calls a manager's tick methods, and the assertions fix 20 ticks to a second. EztpConfig is
 * static and shared by every test, so restoreConfig writes each field a test may change back to
 * its default afterwards. UNSAFE_BLOCKS holds a copy of the default list, taken when the class
 * loads. Policy, MemoryHomes, Terrain and Ground are small implementations of the interfaces the
 * managers consume, so each test fixes delay, cooldown, stored homes and block layout exactly.
 */
package com.github.pridavio.eztp.manager;

import static com.github.pridavio.eztp.manager.TeleportSource.HOME;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.pridavio.eztp.config.EztpConfig;
import com.github.pridavio.eztp.config.EztpConfig.PermissionDefault;
import com.github.pridavio.eztp.config.EztpConfig.RandomTeleportOrigin;
import com.github.pridavio.eztp.data.BackPoint;
import com.github.pridavio.eztp.data.EztpData;
import com.github.pridavio.eztp.data.Home;
import com.github.pridavio.eztp.data.HomeStore;
import com.github.pridavio.eztp.manager.HomeManager.SaveResult;
import com.github.pridavio.eztp.manager.RandomTeleportSearch.StepStatus;
import com.github.pridavio.eztp.manager.TeleportOperation.FailureReason;
import com.github.pridavio.eztp.manager.TeleportOperation.State;
import com.github.pridavio.eztp.manager.TeleportRequest.Type;
import com.github.pridavio.eztp.manager.TeleportRequestManager.SelectionStatus;
import com.github.pridavio.eztp.manager.TeleportRequestManager.SubmitStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;
import java.util.function.IntBinaryOperator;
import java.util.function.Predicate;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.management.PlayerList;
import net.minecraft.stats.StatisticsManagerServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

class ManagerRulesTest {
    /**
     * Cloned so that later writes to the config array cannot alter the saved default;
     * restoreConfig clones again for the same reason.
     */
    private static final String[] UNSAFE_BLOCKS = EztpConfig.randomTeleport.unsafeBlocks.clone();
    /**
     * Every player() starts at START. DEST is in the same dimension 0, so teleports to it run in
     * the same-dimension pass.
     */
    private static final BackPoint START = new BackPoint(0, 0.5D, 64.0D, 0.5D, 0.0F, 0.0F);
    private static final BackPoint DEST = new BackPoint(0, 100.5D, 70.0D, -20.5D, 90.0F, 10.0F);
    private static final UUID ALICE = UUID.randomUUID();
    private static final UUID BOB = UUID.randomUUID();
    private static final UUID CAROL = UUID.randomUUID();
    private static final UUID TARGET = UUID.randomUUID();
    private static final UUID OTHER = UUID.randomUUID();

    /**
     * Chat is dropped here; callbacks are recorded in calls instead, in the order they fire.
     */
    private final MinecraftServer server = new MinecraftServer(new File("target/unused"), new PlayerList(), l -> { });
    private final List<String> calls = new ArrayList<>();

    @AfterEach
    void restoreConfig() {
        // These are the defaults the tests assume; for example, ConfigReload expects 5 homes and
        // OPERATORS for tpCommand before its loader runs.
        EztpConfig.maxHomeCount = 5;
        EztpConfig.teleportDelaySeconds = 3;
        EztpConfig.shareTeleportCooldowns = false;
        EztpConfig.cancelTeleportOnDamage = true;
        EztpConfig.enableTpExtension = true;
        EztpConfig.back.deathOnlyOnce = false;
        EztpConfig.randomTeleport.origin = RandomTeleportOrigin.WORLD_SPAWN;
        // A new array is assigned because ConfigReload writes into element 0 of the current one.
        EztpConfig.randomTeleport.allowedDimensions = new int[] {0};
        EztpConfig.randomTeleport.unsafeBlocks = UNSAFE_BLOCKS.clone();
        EztpConfig.permissions.tpCommand = PermissionDefault.OPERATORS;
        EztpConfig.permissions.bypassMovementCancellation = PermissionDefault.NOBODY;
    }

    /**
     * Unlike the command tests, these players are not added to the server's player list.
     */
    private EntityPlayerMP player(String name) {
        EntityPlayerMP player = new EntityPlayerMP(server.func_71218_a(0), name, UUID.randomUUID(),
                new StatisticsManagerServer());
        player.func_70012_b(START.getX(), START.getY(), START.getZ(), START.getYaw(), START.getPitch());
        player.field_71135_a = new NetHandlerPlayServer(server, player);
        return player;
    }

    /** TeleportTask, TeleportManager, TeleportCooldownTracker and TeleportOperation. */
    @Nested
    class Teleports {
        /**
         * Dimension -1 differs from START's 0, so a teleport here needs the cross-dimension pass
         * and its permission.
         */
        private final BackPoint nether = new BackPoint(-1, 12.5D, 40.0D, 7.5D, 45.0F, 0.0F);
        private final TeleportManager manager = new TeleportManager();
        private final BackManager backs = new BackManager(new EztpData());
        private final EntityPlayerMP alice = player("Alice");
        private final EntityPlayerMP bob = player("Bob");

        Teleports() {
            // Gives the teleport manager the BackManager whose back points the tests then read.
            manager.setBackManager(backs);
        }

        @Test
        void teleportsOnTheLastDelayTickReportingTheFirstSecondThenMilestonesAndRecordsTheOrigin() {
            List<Integer> reported = new ArrayList<>();
            // A 65-second delay is 1300 ticks: after 1299 Alice is still at START, and the 1300th
            // tick moves her. The countdown reports the full 65 first, then 60 down to 10 in tens
            // and every second from 9 to 1. Her back point is where she stood before the teleport.
            TeleportOperation operation = start(alice, DEST, HOME, new Policy(65, 0)).onCountdown(reported::add);
            tick(65 * 20 - 1);
            assertEquals(START, BackManager.capture(alice));
            tick(1);
            assertEquals(State.SUCCEEDED, operation.getState());
            assertEquals(DEST, BackManager.capture(alice));
            assertEquals(Arrays.asList(65, 60, 50, 40, 30, 20, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1), reported);
            assertEquals(START, backs.getBack(alice.func_110124_au()).get());

            // No delay: the first tick teleports, with no countdown; SYSTEM teleports record no back point.
            reported.clear();
            // No countdown callback fires, and the SYSTEM source leaves Bob without a back point.
            start(bob, DEST, TeleportSource.SYSTEM, new Policy(0, 0)).onCountdown(reported::add);
            tick(1);
            assertEquals(DEST, BackManager.capture(bob));
            assertEquals(Arrays.asList(), reported);
            assertFalse(backs.getBack(bob.func_110124_au()).isPresent());
        }

        @Test
        void countdownMilestonesAndTickSecondConversions() {
            // Every second up to 10 counts, and tens count up to 60, but 90 does not. Larger
            // values such as 120, 600 and 3600 count, while 630, 660 and 5400 do not.
            for (int seconds : new int[] {1, 9, 10, 20, 60, 120, 600, 1200, 3600, 7200}) {
                assertTrue(TeleportTask.isCountdownMilestone(seconds), "milestone " + seconds);
            }
            for (int seconds : new int[] {11, 45, 61, 90, 630, 660, 3300, 4200, 5400}) {
                assertFalse(TeleportTask.isCountdownMilestone(seconds), "not a milestone " + seconds);
            }
            // secondsToTicks multiplies by 20 in long arithmetic, so Integer.MAX_VALUE gives
            // 42949672940 without wrapping, and a negative input gives 0.
            assertEquals(0L, TeleportManager.secondsToTicks(-5));
            assertEquals(100L, TeleportManager.secondsToTicks(5));
            assertEquals(Integer.MAX_VALUE * 20L, TeleportManager.secondsToTicks(Integer.MAX_VALUE));
            // ticksToSeconds rounds up: 1 tick is 1 second, 20 ticks are 1 and 21 ticks are 2.
            // Negative counts give 0, and a count whose seconds exceed an int gives
            // Integer.MAX_VALUE.
            long[] ticks = {-3L, 0L, 1L, 20L, 21L, Long.MAX_VALUE / 2};
            int[] seconds = {0, 0, 1, 1, 2, Integer.MAX_VALUE};
            for (int index = 0; index < ticks.length; index++) {
                assertEquals(seconds[index], TeleportManager.ticksToSeconds(ticks[index]), ticks[index] + " ticks");
            }
        }

        @Test
        void movingMoreThanATenthOfABlockCancelsWithNoticeUnlessThePolicyAllowsMoving() {
            // Neither shift exceeds 0.1 on its own, yet the second tick cancels, so the offset is
            // measured from where the player stood at the start rather than per tick. onCancel
            // runs once.
            TeleportOperation operation = start(alice, DEST, HOME, new Policy(3, 0))
                    .onCancel(() -> calls.add("cancel"));
            alice.field_70165_t += 0.09D;
            tick(1);
            assertEquals(State.PENDING, operation.getState());
            alice.field_70161_v += 0.08D;
            tick(1);
            assertEquals(State.CANCELLED, operation.getState());
            assertEquals(Arrays.asList("cancel"), calls);

            // With cancelOnMovement off, a shift of 5.0 is ignored and the 3-second delay of 60
            // ticks completes.
            Policy mayMove = new Policy(3, 0);
            mayMove.cancelOnMovement = false;
            start(bob, DEST, HOME, mayMove);
            bob.field_70165_t += 5.0D;
            tick(60);
            assertEquals(DEST, BackManager.capture(bob));
        }

        @Test
        void damageCancelsOnlyWithinTheDelayAndOnlyWhenConfigured() {
            // Damage on tick 59 of a 60-tick delay fails the teleport with PLAYER_DAMAGED, and
            // ticking past the delay does not move Alice.
            start(alice, DEST, HOME, new Policy(3, 0)).onFailure(reason -> calls.add("failed " + reason));
            tick(59);
            manager.cancelTeleportForDamage(alice.func_110124_au());
            assertEquals(Arrays.asList("failed PLAYER_DAMAGED"), calls);
            tick(5);
            assertEquals(START, BackManager.capture(alice));

            // With the setting off, damage during the delay leaves the teleport pending.
            EztpConfig.cancelTeleportOnDamage = false;
            TeleportOperation ignored = start(alice, DEST, HOME, new Policy(3, 0));
            tick(10);
            manager.cancelTeleportForDamage(alice.func_110124_au());
            assertEquals(State.PENDING, ignored.getState());

            // Riding: the delay's last tick dismounts, the teleport follows a tick later, and damage in
            // between no longer cancels it.
            EztpConfig.cancelTeleportOnDamage = true;
            // Bob rides Alice with a 1-second delay. Tick 20 only dismounts him and he stays
            // pending; damage then arrives, and tick 21 still completes the teleport.
            bob.ridingEntity = alice;
            TeleportOperation riding = start(bob, DEST, HOME, new Policy(1, 0));
            tick(20);
            assertEquals(State.PENDING, riding.getState());
            assertFalse(bob.func_184218_aH());
            manager.cancelTeleportForDamage(bob.func_110124_au());
            tick(1);
            assertEquals(State.SUCCEEDED, riding.getState());
        }

        @Test
        void cooldownStartsOnSuccessLastsItsTicksPerCommandOrSharedButNeverForSystem() {
            UUID id = alice.func_110124_au();
            // A zero-delay teleport succeeds on the first tick and starts a 2-second cooldown for
            // HOME only; SPAWN stays free while sharing is off.
            start(alice, DEST, HOME, new Policy(0, 2));
            tick(1);
            assertEquals(2, manager.getCooldownRemainingSeconds(id, HOME));
            assertFalse(manager.isOnCooldown(id, TeleportSource.SPAWN));

            // The SPAWN teleport is accepted and pending. The HOME request is refused with
            // COOLDOWN at once, before any tick, and it leaves the pending SPAWN teleport in
            // place.
            TeleportOperation spawn = start(alice, DEST, TeleportSource.SPAWN, new Policy(3, 5));
            start(alice, DEST, HOME, new Policy(0, 2)).onFailure(reason -> calls.add("refused " + reason));
            assertEquals(Arrays.asList("refused COOLDOWN"), calls);
            assertEquals(State.PENDING, spawn.getState());

            // Shared: any command's timer blocks every other command, checked again on each tick.
            EztpConfig.shareTeleportCooldowns = true;
            // With sharing now on, the next tick re-checks the pending SPAWN teleport, which fails
            // on HOME's timer. RTP then counts as blocked too, while SYSTEM does not.
            spawn.onFailure(reason -> calls.add("spawn " + reason));
            tick(1);
            assertEquals(Arrays.asList("refused COOLDOWN", "spawn COOLDOWN"), calls);
            assertTrue(manager.isOnCooldown(id, TeleportSource.RTP));
            assertFalse(manager.isOnCooldown(id, TeleportSource.SYSTEM));

            // bypassCooldown lets HOME succeed during its own cooldown, and that success starts a
            // fresh 40-tick timer. The first timer began two ticks earlier and would already have
            // run out, so 1 tick left after 39 more ticks shows the restart, read as 1 second. The
            // 40th tick clears HOME and the shared RTP check.
            Policy bypass = new Policy(0, 2);
            bypass.bypassCooldown = true;
            TeleportOperation bypassing = start(alice, DEST, HOME, bypass);
            tick(1);
            assertEquals(State.SUCCEEDED, bypassing.getState());
            tick(39);
            assertEquals(1, manager.getCooldownRemainingSeconds(id, HOME));
            tick(1);
            assertFalse(manager.isOnCooldown(id, HOME));
            assertFalse(manager.isOnCooldown(id, TeleportSource.RTP));

            // A cooldown of 0 leaves no timer after a success.
            start(bob, DEST, HOME, new Policy(0, 0));
            tick(1);
            assertFalse(manager.isOnCooldown(bob.func_110124_au(), HOME));
        }

        @Test
        void aNewerRequestSilentlyReplacesThePendingOneAndMakesEarlierIdsStale() {
            UUID aliceId = alice.func_110124_au();
            // Reserves a request id for Bob, who has nothing pending, to show later that Alice's
            // changes do not touch his id.
            long bobRequest = manager.replacePendingTeleport(bob.func_110124_au());
            TeleportOperation first = start(alice, DEST, HOME, new Policy(3, 0)).onCancel(() -> calls.add("cancel"));
            // Replacing cancels Alice's pending teleport without running onCancel, since calls is
            // still empty at the end, and returns the id now current for her.
            long replacing = manager.replacePendingTeleport(aliceId);
            assertEquals(State.CANCELLED, first.getState());
            assertTrue(manager.isCurrentRequest(aliceId, replacing));

            // A later requestTeleport makes that id stale, while Bob's id stays current until
            // cancelTeleport drops it.
            TeleportOperation second = start(alice, DEST, TeleportSource.SPAWN, new Policy(3, 0));
            assertFalse(manager.isCurrentRequest(aliceId, replacing));
            assertTrue(manager.isCurrentRequest(bob.func_110124_au(), bobRequest));
            tick(60);
            assertEquals(State.SUCCEEDED, second.getState());
            assertEquals(Arrays.asList(), calls);
            manager.cancelTeleport(bob.func_110124_au());
            assertFalse(manager.isCurrentRequest(bob.func_110124_au(), bobRequest));
        }

        @Test
        void crossDimensionTeleportNeedsPermissionAndRunsOnlyInTheCrossDimensionPass() {
            // Permission is checked in the cross-dimension pass: the teleport fails with
            // CROSS_DIMENSION_DENIED and Alice stays at START.
            Policy denied = new Policy(0, 0);
            denied.crossDimension = false;
            start(alice, nether, HOME, denied).onFailure(reason -> calls.add("failed " + reason));
            manager.tickCrossDimensionTasks();
            assertEquals(Arrays.asList("failed CROSS_DIMENSION_DENIED"), calls);
            assertEquals(START, BackManager.capture(alice));

            // The same-dimension pass skips a teleport to the nether point; only the
            // cross-dimension pass performs it.
            TeleportOperation allowed = start(alice, nether, HOME, new Policy(0, 0));
            manager.tickSameDimensionTasks();
            assertEquals(State.PENDING, allowed.getState());
            manager.tickCrossDimensionTasks();
            assertEquals(nether, BackManager.capture(alice));
        }

        @Test
        void operationSettlesOnceAndDeliversEachCallbackOnce() {
            // The first terminal call wins: failDeferred(COOLDOWN) settles the operation, and the
            // later succeed, cancel, fail and countdown calls change nothing.
            TeleportOperation operation = new TeleportOperation()
                    .onSuccess(() -> calls.add("success"))
                    .onCancel(() -> calls.add("cancel"))
                    .onFailure(reason -> calls.add("failed " + reason))
                    .onCountdown(seconds -> calls.add("countdown " + seconds));
            operation.failDeferred(FailureReason.COOLDOWN);
            operation.succeedDeferred();
            operation.cancelDeferred(true);
            operation.failDeferred(FailureReason.PLAYER_DAMAGED);
            operation.reportCountdown(3);
            // Deferred settling runs no callback until dispatchTerminalCallbacks, which delivers
            // the failure once to both handlers registered so far. A second dispatch adds nothing.
            operation.onFailure(reason -> calls.add("queued " + reason));
            assertEquals(Arrays.asList(), calls);
            operation.dispatchTerminalCallbacks();
            operation.dispatchTerminalCallbacks();
            // A handler registered after dispatch runs at once if it matches the settled state,
            // while onSuccess on a failed operation never runs.
            operation.onFailure(reason -> calls.add("late " + reason)).onSuccess(() -> calls.add("wrong state"));
            assertEquals(Arrays.asList("failed COOLDOWN", "queued COOLDOWN", "late COOLDOWN"), calls);

            calls.clear();
            TeleportOperation silent = new TeleportOperation().onCancel(() -> calls.add("cancel"));
            // cancel(false) settles as CANCELLED without running onCancel, and a handler added
            // afterwards does not run either, as the final calls list shows.
            silent.cancel(false);
            silent.onCancel(() -> calls.add("late cancel"));
            assertEquals(State.CANCELLED, silent.getState());

            RuntimeException first = new RuntimeException("first");
            RuntimeException second = new RuntimeException("second");
            TeleportOperation throwing = new TeleportOperation();
            // succeed keeps running handlers after one throws. The first exception is rethrown
            // with the later one suppressed on it, and a handler added during dispatch to the
            // now-succeeded operation runs too.
            throwing.onSuccess(() -> { throw first; })
                    .onSuccess(() -> throwing.onSuccess(() -> calls.add("added while dispatching")))
                    .onSuccess(() -> { throw second; });
            RuntimeException thrown = assertThrows(RuntimeException.class, throwing::succeed);
            assertSame(first, thrown);
            assertArrayEquals(new Throwable[] {second}, thrown.getSuppressed());
            assertEquals(Arrays.asList("added while dispatching"), calls);
        }

        /**
         * Passes straight to requestTeleport, so each test names player, destination, source and
         * policy in one call.
         */
        private TeleportOperation start(EntityPlayerMP player, BackPoint to, TeleportSource source, Policy policy) {
            return manager.requestTeleport(player, to, source, policy);
        }

        /**
         * One server tick: the same-dimension pass, then the cross-dimension pass.
         */
        private void tick(int count) {
            for (int tick = 0; tick < count; tick++) {
                manager.tickSameDimensionTasks();
                manager.tickCrossDimensionTasks();
            }
        }
    }

    @Nested
    class Requests {
        /**
         * A new manager per test, since JUnit creates a fresh instance for each test.
         */
        private final TeleportRequestManager requests = new TeleportRequestManager();

        @Test
        void sendCooldownRateLimitsUntilItsLastTickLeavingTheEarlierRequestAndZeroClearsIt() {
            // The arguments after the target are an expiration of 60 seconds, at most 10 requests
            // per target and a 1-second send cooldown, which reads as 1 straight after submitting.
            assertEquals(SubmitStatus.SUBMITTED, submit(ALICE, "Alice", TARGET, 60, 10, 1));
            assertEquals(1, requests.getRequestCooldownRemainingSeconds(ALICE));
            // After 19 ticks the 20-tick send cooldown still holds, and the refused submit keeps
            // Alice's earlier request to TARGET.
            tick(19);
            assertEquals(SubmitStatus.RATE_LIMITED, submit(ALICE, "Alice", OTHER, 60, 10, 1));
            assertEquals(TARGET, requests.getOutgoing(ALICE).getTargetId());
            // On the 20th tick the cooldown ends. The next submit starts a 3-second cooldown, yet
            // a submit passing 0 goes through at once and leaves no cooldown.
            tick(1);
            assertEquals(SubmitStatus.SUBMITTED, submit(ALICE, "Alice", OTHER, 60, 10, 3));
            assertEquals(SubmitStatus.SUBMITTED, submit(ALICE, "Alice", TARGET, 60, 10, 0));
            assertEquals(0, requests.getRequestCooldownRemainingSeconds(ALICE));
        }

        @Test
        void aFullTargetRefusesNewRequestersButNotOneReplacingTheirOwnRequest() {
            // With a maximum of 2, Alice and Bob fill TARGET. Carol's refused request leaves her
            // earlier one to OTHER in place, and Alice's resubmission replaces her own entry
            // rather than adding a third.
            assertEquals(SubmitStatus.SUBMITTED, submit(ALICE, "Alice", TARGET, 60, 2, 0));
            assertEquals(SubmitStatus.SUBMITTED, submit(BOB, "Bob", TARGET, 60, 2, 0));
            submit(CAROL, "Carol", OTHER, 60, 2, 0);
            assertEquals(SubmitStatus.TARGET_FULL, submit(CAROL, "Carol", TARGET, 60, 2, 0));
            assertEquals(OTHER, requests.getOutgoing(CAROL).getTargetId());
            assertEquals(SubmitStatus.SUBMITTED, submit(ALICE, "Alice", TARGET, 60, 2, 0));
        }

        @Test
        void aNewRequestReplacesTheRequestersEarlierOneAtWhicheverTarget() {
            submit(ALICE, "Alice", TARGET, 60, 10, 0);
            TeleportRequest earlier = requests.getOutgoing(ALICE);
            // Alice's second request, to OTHER, removes the one to TARGET, so TARGET has none and
            // OTHER holds the new TARGET_TO_REQUESTER request. remove on the earlier request
            // returns false because it is already gone, and getOutgoing returns the new object.
            requests.submit(ALICE, "Alice", OTHER, "Other", Type.TARGET_TO_REQUESTER, 60, 10, 0);
            assertEquals(SelectionStatus.NONE, requests.selectIncoming(TARGET, null).getStatus());
            TeleportRequest current = requests.selectIncoming(OTHER, null).getRequest();
            assertEquals(Type.TARGET_TO_REQUESTER, current.getType());
            assertFalse(requests.remove(earlier));
            assertSame(current, requests.getOutgoing(ALICE));
        }

        @Test
        void aRequestExpiresOnTheTickItReaches() {
            // With an expiration of 0, the request can still be found until the first tick removes
            // it from both the requester's side and the target's side.
            submit(ALICE, "Alice", TARGET, 0, 10, 0);
            assertEquals(SelectionStatus.FOUND, requests.selectIncoming(TARGET, null).getStatus());
            tick(1);
            assertNull(requests.getOutgoing(ALICE));
            assertEquals(SelectionStatus.NONE, requests.selectIncoming(TARGET, null).getStatus());
        }

        @Test
        void selectIncomingMatchesANameIgnoringCaseAndOnAMissListsEveryRequester() {
            submit(ALICE, "Alice", TARGET, 60, 10, 0);
            submit(BOB, "Bob", TARGET, 60, 10, 0);
            // "bOB" finds Bob's request. A name that matches no requester returns NONE with both
            // requesters' names, so the caller can list them.
            assertEquals("Bob", requests.selectIncoming(TARGET, "bOB").getRequest().getRequesterName());
            TeleportRequestManager.Selection unknown = requests.selectIncoming(TARGET, "Carol");
            assertEquals(SelectionStatus.NONE, unknown.getStatus());
            assertEquals(Arrays.asList("Alice", "Bob"), unknown.getRequesterNames());
        }

        @Test
        void cancelAllDropsThePlayersOutgoingAndIncomingRequestsOnly() {
            submit(ALICE, "Alice", TARGET, 60, 10, 0);
            submit(BOB, "Bob", TARGET, 60, 10, 0);
            submit(TARGET, "Target", OTHER, 60, 10, 0);
            submit(CAROL, "Carol", ALICE, 60, 10, 0);
            // Drops TARGET's incoming requests from Alice and Bob and its own outgoing one to
            // OTHER, but keeps Carol's request to Alice, which does not involve TARGET.
            requests.cancelAll(TARGET);
            assertNull(requests.getOutgoing(ALICE));
            assertNull(requests.getOutgoing(BOB));
            assertNull(requests.getOutgoing(TARGET));
            assertEquals(Arrays.asList(), requests.getRequesterNames(TARGET));
            assertEquals(Arrays.asList(), requests.getRequesterNames(OTHER));
            assertEquals(Arrays.asList("Carol"), requests.getRequesterNames(ALICE));
        }

        /**
         * Fixes the target name "Target" and the type TO_TARGET, leaving the numbers that the
         * tests vary.
         */
        private SubmitStatus submit(UUID requester, String name, UUID target, int expirationSeconds, int maximum,
                int sendCooldownSeconds) {
            return requests.submit(requester, name, target, "Target", Type.TO_TARGET, expirationSeconds, maximum,
                    sendCooldownSeconds);
        }

        /**
         * Each call is one tick; the send cooldown above ends after 20.
         */
        private void tick(int count) {
            for (int tick = 0; tick < count; tick++) {
                requests.tick();
            }
        }
    }

    @Nested
    class Homes {
        /**
         * The manager reads and writes through this store, so tests can inspect what it saved.
         */
        private final MemoryHomes store = new MemoryHomes();
        private final HomeManager homes = new HomeManager(store);

        @Test
        void onlyANewNameCountsAgainstTheLimit() {
            // With a limit of 2, re-saving "base" replaces it and reports UPDATED even at the
            // limit, while a third name is refused and not stored.
            assertEquals(SaveResult.SAVED, homes.saveHome(ALICE, home("base", 1), 2));
            assertEquals(SaveResult.SAVED, homes.saveHome(ALICE, home("mine", 2), 2));
            assertEquals(SaveResult.UPDATED, homes.saveHome(ALICE, home("base", 3), 2));
            assertEquals(3.0D, store.getHomes(ALICE).get("base").getX());
            assertEquals(SaveResult.LIMIT_REACHED, homes.saveHome(ALICE, home("farm", 4), 2));
            assertNull(store.getHomes(ALICE).get("farm"));
        }

        @Test
        void selectionFindsTheOnlyHomeOrTheNamedOneAndOtherwiseSaysWhy() {
            // No homes gives NO_HOMES; with exactly one home, a null name selects it.
            assertEquals(HomeSelection.Status.NO_HOMES, homes.selectHome(ALICE, null).getStatus());
            store.saveHome(ALICE, home("base", 1));
            assertEquals("base", homes.selectHome(ALICE, null).getHome().getName());
            // Names match case-sensitively, so "Base" misses "base". NOT_FOUND keeps the requested
            // name and lists the homes that exist.
            HomeSelection missing = homes.selectHome(ALICE, "Base");
            assertEquals(HomeSelection.Status.NOT_FOUND, missing.getStatus());
            assertEquals("Base", missing.getRequestedName());
            assertEquals(Arrays.asList("base"), missing.getAvailableNames());

            store.saveHome(ALICE, home("attic", 2));
            // With two homes and no name, NAME_REQUIRED lists them sorted, attic before base,
            // although base was saved first.
            HomeSelection unnamed = homes.selectHome(ALICE, null);
            assertEquals(HomeSelection.Status.NAME_REQUIRED, unnamed.getStatus());
            assertEquals(Arrays.asList("attic", "base"), unnamed.getAvailableNames());
            assertEquals(2.0D, homes.selectHome(ALICE, "attic").getHome().getX());
        }

        /**
         * Only the name and x differ between homes, so x identifies which one was stored.
         */
        private Home home(String name, double x) {
            return new Home(name, 0, x, 64.0D, 0.0D, 0.0F, 0.0F);
        }
    }

    /** Homes kept in insertion order, so that sorting is the manager's job. */
    private static final class MemoryHomes implements HomeStore {
        /**
         * Homes per player, with each player's map keeping save order.
         */
        private final Map<UUID, Map<String, Home>> homes = new HashMap<>();

        @Override
        public Map<String, Home> getHomes(UUID playerId) {
            // Returns a new LinkedHashMap each time, so changes to the result do not reach the
            // store.
            return new LinkedHashMap<>(homes.getOrDefault(playerId, Collections.<String, Home>emptyMap()));
        }

        @Override
        public void saveHome(UUID playerId, Home home) {
            // Saving under an existing name replaces that entry and keeps its place.
            homes.computeIfAbsent(playerId, id -> new LinkedHashMap<>()).put(home.getName(), home);
        }

        /**
         * Throws UnsupportedOperationException, so any delete reaching this store fails the test.
         */
        @Override public boolean deleteHome(UUID playerId, String name) { throw new UnsupportedOperationException(); }
    }

    @Nested
    class RandomSearch {
        /**
         * Every chunk counts as inside the world border.
         */
        private final Predicate<ChunkPos> noBorder = chunk -> true;

        @Test
        void everyPointLiesInTheRingAroundTheCentreWhicheverWayTheRadiiAreGiven() {
            // Ground lies at height 64 everywhere with no traps, so any column in the ring
            // qualifies.
            Terrain terrain = new Terrain(noBorder, new Ground((x, z) -> 64, false));
            for (int seed = 0; seed < 40; seed++) {
                for (int[] radii : new int[][] {{100, 110}, {110, 100}}) {
                    // Whether the radii are given as 100,110 or 110,100, every found point lies
                    // 100 to 110 blocks from the centre (1000, -500), with its feet at the surface
                    // height 64.
                    BlockPos found = search(seed, terrain, 1000, -500, radii[0], radii[1], 1, 254, 10).get();
                    // dz adds 500 because the centre is at -500.
                    double dx = found.func_177958_n() - 1000;
                    double dz = found.func_177952_p() + 500;
                    assertTrue(dx * dx + dz * dz >= 100 * 100 && dx * dx + dz * dz <= 110 * 110, "seed " + seed);
                    assertEquals(64, found.func_177956_o());
                }
            }
            // Negative radii clamp to 0..0: only the centre column qualifies.
            assertEquals(new BlockPos(1000, 64, -500), search(1, terrain, 1000, -500, -5, -2, 1, 254, 0).get());
        }

        @Test
        void feetMustLieWithinTheYBoundsWhichAreOrderedAndClampedTo1To254() {
            // The surface height grows with x, so columns differ in height. The bounds are given
            // as 66 then 65 and are reordered, so every result has its feet at 65 or 66.
            Terrain rising = new Terrain(noBorder, new Ground((x, z) -> 60 + x, false));
            for (int seed = 0; seed < 20; seed++) {
                int y = search(seed, rising, 0, 0, 0, 500, 66, 65, 3).get().func_177956_o();
                assertTrue(y == 65 || y == 66, "seed " + seed + " y " + y);
            }
            Terrain top = new Terrain(noBorder, new Ground((x, z) -> 255, false));
            // The surface at 255 lies above the cap of 254 that replaces 400, so no point is
            // found.
            assertFalse(search(1, top, 0, 0, 0, 500, 1, 400, 3).isPresent());
            Terrain bottom = new Terrain(noBorder, new Ground((x, z) -> 0, false));
            // The minimum of -20 becomes 1, which is above the surface at 0, so again nothing
            // qualifies.
            assertFalse(search(1, bottom, 0, 0, 0, 500, -20, 254, 3).isPresent());
        }

        @Test
        void aPointNeedsRoomForFeetAndHeadSafeGroundBelowAndNoDangerAround() {
            Terrain trapped = new Terrain(noBorder, new Ground((x, z) -> 70, true));
            for (int seed = 0; seed < 50; seed++) {
                BlockPos found = search(seed, trapped, 8, 8, 0, 3000, 1, 254, 5).get();
                // Across 50 seeds, each result has x & 15, its place within a 16-block chunk,
                // equal to 5, at height 70, so the trapped columns 1-4 and 6 and above are never
                // chosen.
                assertEquals(5, found.func_177958_n() & 15, "seed " + seed);
                assertEquals(70, found.func_177956_o());
            }
        }

        @Test
        void chunksOutsideTheBorderAreNeverLoadedAndEachRetryTriesOneNewChunk() {
            // Chunks with a negative field_77276_a lie outside the border, and the surface height
            // of 500 exceeds the y cap, so every loaded chunk fails.
            Terrain eastOnly = new Terrain(chunk -> chunk.field_77276_a >= 0, new Ground((x, z) -> 500, false));
            // begin with 3 chunk retries gives one attempt plus 3 retries: three RETRY steps, then
            // EXHAUSTED. Stepping a finished session then throws IllegalStateException.
            RandomTeleportSearch.Session session = new RandomTeleportSearch(new Random(7))
                    .begin(eastOnly, 0, 0, 0, 500, 1, 254, 196, 3);
            assertEquals(StepStatus.RETRY, session.step().getStatus());
            assertEquals(StepStatus.RETRY, session.step().getStatus());
            assertEquals(StepStatus.RETRY, session.step().getStatus());
            assertEquals(StepStatus.EXHAUSTED, session.step().getStatus());
            assertThrows(IllegalStateException.class, session::step);
            // Four distinct chunks were loaded, one per step, and none of them lies outside the
            // border.
            assertEquals(4, new HashSet<>(eastOnly.loaded).size());
            assertTrue(eastOnly.loaded.stream().allMatch(chunk -> chunk.field_77276_a >= 0), eastOnly.loaded::toString);

            // A chunk is never searched twice: with a single chunk in the ring, one attempt ends the search.
            eastOnly.loaded.clear();
            // A radius of 0 leaves one chunk in the ring, so the search stops after loading it
            // once despite 5 retries.
            assertFalse(search(3, eastOnly, 8, 8, 0, 0, 1, 254, 5).isPresent());
            assertEquals(1, eastOnly.loaded.size());

            // With every chunk outside the border, the search fails without loading any.
            Terrain walledIn = new Terrain(chunk -> false, new Ground((x, z) -> 64, false));
            assertFalse(search(3, walledIn, 0, 0, 0, 500, 1, 254, 5).isPresent());
            assertEquals(Arrays.asList(), walledIn.loaded);
        }

        @Test
        void configuredUnsafeBlocksAreTrimmedAndMatchedIgnoringCase() {
            // The list holds an empty entry and a padded, upper-case grass entry. Within three
            // manager ticks the request settles with NO_SAFE_LOCATION and no success value, since
            // both outcomes would be added to the same list.
            EztpConfig.randomTeleport.unsafeBlocks = new String[] {"", " minecraft:GRASS "};
            RandomTeleportManager manager = new RandomTeleportManager(new TeleportManager());
            List<Object> outcome = new ArrayList<>();
            manager.requestDestination(player("Alice")).onSuccess(outcome::add).onFailure(outcome::add);
            for (int tick = 0; tick < 3; tick++) {
                manager.tick();
            }
            assertEquals(Arrays.asList(RandomTeleportOperation.FailureReason.NO_SAFE_LOCATION), outcome);
        }

        /**
         * A seeded Random makes each search repeat the same choices; 196 is passed through
         * unchanged.
         */
        private Optional<BlockPos> search(long seed, Terrain terrain, int centreX, int centreZ, int minimumRadius,
                int maximumRadius, int minimumY, int maximumY, int chunkRetries) {
            return new RandomTeleportSearch(new Random(seed)).find(terrain, centreX, centreZ, minimumRadius,
                    maximumRadius, minimumY, maximumY, 196, chunkRetries);
        }
    }

    /**
     * Records every chunk the search loads, in order, in loaded, and hands back the same
     * LoadedChunk for each, so the layout depends only on the column coordinates.
     */
    private static final class Terrain implements RandomTeleportSearch.Terrain {
        private final Predicate<ChunkPos> insideBorder;
        private final RandomTeleportSearch.LoadedChunk chunk;
        private final List<ChunkPos> loaded = new ArrayList<>();

        Terrain(Predicate<ChunkPos> insideBorder, RandomTeleportSearch.LoadedChunk chunk) {
            this.insideBorder = insideBorder;
            this.chunk = chunk;
        }

        /**
         * walledIn shows that no chunk is loaded when this returns false.
         */
        @Override public boolean isChunkInsideWorldBorder(ChunkPos position) { return insideBorder.test(position); }

        @Override
        public RandomTeleportSearch.LoadedChunk loadChunk(ChunkPos position) {
            loaded.add(position);
            return chunk;
        }
    }

    /** Safe everywhere; when trapped, columns x 1-4 fail feet, head, ground, danger, and x 6+ fail feet. */
    private static class Ground implements RandomTeleportSearch.LoadedChunk {
        /**
         * Maps column (x, z) to the surface height, which is the feet level where the tests expect
         * results.
         */
        private final IntBinaryOperator surface;
        private final boolean trapped;

        Ground(IntBinaryOperator surface, boolean trapped) {
            this.surface = surface;
            this.trapped = trapped;
        }

        @Override public int getSurfaceY(int x, int z) { return surface.applyAsInt(x, z); }

        @Override
        public boolean isPassable(int x, int y, int z) {
            int feet = getSurfaceY(x, z);
            // A block is open at or above the surface. When trapped, the feet level is blocked at
            // x 1 and at x 6 and above, and the level above the feet is blocked at x 2.
            return y >= feet && !(trapped && (y == feet && (x == 1 || x >= 6) || y == feet + 1 && x == 2));
        }

        @Override
        public boolean isSafeGround(int x, int y, int z) {
            // Only the block just below the surface is safe ground, except at x 3 when trapped.
            return y == getSurfaceY(x, z) - 1 && !(trapped && x == 3);
        }

        @Override
        public boolean hasDangerWithinOneBlock(int x, int y, int z) {
            // Any height other than the surface counts as dangerous, and so does x 4 when trapped,
            // so the surface is the only acceptable feet level.
            return y != getSurfaceY(x, z) || trapped && x == 4;
        }
    }

    @Nested
    class Back {
        /**
         * Each test gets a fresh BackManager over empty data.
         */
        private final BackManager backs = new BackManager(new EztpData());

        @Test
        void underDeathOnlyOnceOnlyADeathSetsTheBackPointAndOneBackTeleportUsesItUp() {
            // Under deathOnlyOnce, an ordinary HOME teleport sets nothing while a death does, and
            // neither another source nor a direct teleport replaces that point.
            EztpConfig.back.deathOnlyOnce = true;
            backs.recordSuccessfulTeleport(ALICE, point(2), HOME);
            assertFalse(backs.getBack(ALICE).isPresent());
            backs.recordDeath(ALICE, point(1));
            for (TeleportSource source : TeleportSource.values()) {
                if (source != TeleportSource.BACK) {
                    backs.recordSuccessfulTeleport(ALICE, point(2), source);
                }
            }
            backs.recordDirectTeleport(ALICE, point(2));
            assertEquals(Optional.of(point(1)), backs.getBack(ALICE));
            // A BACK teleport uses up the death point, and a later SPAWN teleport does not create
            // a new one.
            backs.recordSuccessfulTeleport(ALICE, point(3), TeleportSource.BACK);
            assertFalse(backs.getBack(ALICE).isPresent());
            backs.recordSuccessfulTeleport(ALICE, point(2), TeleportSource.SPAWN);
            assertFalse(backs.getBack(ALICE).isPresent());
        }

        @Test
        void withoutTheFlagEveryTeleportButASystemOneReplacesTheBackPoint() {
            // Without the flag, a death sets the point, and each later teleport replaces it with
            // its origin except a SYSTEM one; a BACK teleport replaces it too.
            backs.recordDeath(ALICE, point(1));
            assertEquals(Optional.of(point(1)), backs.getBack(ALICE));
            backs.recordSuccessfulTeleport(ALICE, point(2), HOME);
            assertEquals(Optional.of(point(2)), backs.getBack(ALICE));
            backs.recordSuccessfulTeleport(ALICE, point(3), TeleportSource.SYSTEM);
            assertEquals(Optional.of(point(2)), backs.getBack(ALICE));
            backs.recordDirectTeleport(ALICE, point(4));
            assertEquals(Optional.of(point(4)), backs.getBack(ALICE));
            backs.recordSuccessfulTeleport(ALICE, point(5), TeleportSource.BACK);
            assertEquals(Optional.of(point(5)), backs.getBack(ALICE));
        }

        private BackPoint point(double x) {
            return new BackPoint(0, x, 64.0D, 0.0D, 0.0F, 0.0F);
        }
    }

    @Nested
    class ConfigReload {
        @Test
        void aFailingLoadRollsBackEveryValueAndRethrows() {
            IllegalStateException failure = new IllegalStateException("I:maxHomeCount=many");
            // The loader changes fields of every kind, including one array element in place, then
            // throws; reload rethrows that same exception.
            ConfigReloadManager reloads = new ConfigReloadManager(() -> {
                EztpConfig.maxHomeCount = 50;
                EztpConfig.enableTpExtension = false;
                EztpConfig.randomTeleport.origin = RandomTeleportOrigin.FIXED;
                EztpConfig.randomTeleport.allowedDimensions[0] = 7;
                EztpConfig.randomTeleport.unsafeBlocks = new String[] {"minecraft:grass"};
                EztpConfig.permissions.tpCommand = PermissionDefault.EVERYONE;
                throw failure;
            });
            assertSame(failure, assertThrows(IllegalStateException.class, reloads::reload));
            // Every value is restored, including element 0 of allowedDimensions. The loader wrote
            // into the existing array, so the saved state must hold a copy of the contents rather
            // than the array itself.
            assertEquals(5, EztpConfig.maxHomeCount);
            assertTrue(EztpConfig.enableTpExtension);
            assertEquals(RandomTeleportOrigin.WORLD_SPAWN, EztpConfig.randomTeleport.origin);
            assertArrayEquals(new int[] {0}, EztpConfig.randomTeleport.allowedDimensions);
            assertArrayEquals(UNSAFE_BLOCKS, EztpConfig.randomTeleport.unsafeBlocks);
            assertEquals(PermissionDefault.OPERATORS, EztpConfig.permissions.tpCommand);
        }

        @Test
        void restartOnlyValuesChangedByTheFileAskForARestartAndKeepTheirRunningValues() {
            // teleportDelaySeconds takes its new value at once, while bypassMovementCancellation
            // keeps NOBODY and the result asks for a restart.
            ConfigReloadManager reloads = new ConfigReloadManager(() -> {
                EztpConfig.teleportDelaySeconds = 7;
                EztpConfig.permissions.bypassMovementCancellation = PermissionDefault.EVERYONE;
            });
            assertTrue(reloads.reload().isRestartRequired());
            assertEquals(PermissionDefault.NOBODY, EztpConfig.permissions.bypassMovementCancellation);
            assertEquals(7, EztpConfig.teleportDelaySeconds);
            // Changing enableTpExtension alone also asks for a restart and keeps the running value
            // true.
            ConfigReloadManager flag = new ConfigReloadManager(() -> EztpConfig.enableTpExtension = false);
            assertTrue(flag.reload().isRestartRequired());
            assertTrue(EztpConfig.enableTpExtension);

            // A change to a value that applies at once takes effect without asking for a restart.
            ConfigReloadManager plain = new ConfigReloadManager(() -> EztpConfig.teleportDelaySeconds = 9);
            assertFalse(plain.reload().isRestartRequired());
            assertEquals(9, EztpConfig.teleportDelaySeconds);
        }
    }

    /**
     * Delay and cooldown are fixed per instance, while tests flip the three flags directly. By
     * default, movement cancels, crossing dimensions is allowed and the cooldown applies.
     */
    private static final class Policy implements TeleportPolicy {
        private final int delay;
        private final int cooldown;
        boolean bypassCooldown;
        boolean cancelOnMovement = true;
        boolean crossDimension = true;

        Policy(int delay, int cooldown) {
            this.delay = delay;
            this.cooldown = cooldown;
        }

        @Override public int getDelaySeconds() { return delay; }
        @Override public int getCooldownSeconds() { return cooldown; }
        @Override public boolean shouldBypassCooldown() { return bypassCooldown; }
        @Override public boolean shouldCancelOnMovement() { return cancelOnMovement; }
        @Override public boolean canTeleportAcrossDimensions() { return crossDimension; }
    }
}
