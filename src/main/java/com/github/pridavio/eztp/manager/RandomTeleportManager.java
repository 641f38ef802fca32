/*
 * Runs random-teleport searches for players, spread over server ticks. requestDestination checks
 * the dimension, resolves a center from config, starts a search session over the world's terrain
 * and returns an operation handle. tick then steps the pending sessions in round-robin order
 * within a per-tick budget, and completes each operation with a point or a failure. Each search is
 * tied to a request id from teleportManager, so a newer request for the same player makes the old
 * search stop. findDestination instead returns its result within the call. WorldTerrain and
 * WorldChunk adapt the server world to the search's terrain interface and treat the configured
 * block ids as unsafe.
 */
package com.github.pridavio.eztp.manager;

import com.github.pridavio.eztp.config.EztpConfig;
import com.github.pridavio.eztp.data.RandomTeleportPoint;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.WorldServer;
import net.minecraft.world.border.WorldBorder;
import net.minecraft.world.chunk.Chunk;

public final class RandomTeleportManager {
    /**
     * Upper bound for the configured chunkAttemptsPerTick; tick clamps its budget into 1..100.
     */
    private static final int MAX_CHUNK_ATTEMPTS_PER_TICK = 100;

    public enum Status { FOUND, DIMENSION_NOT_ALLOWED, NO_SAFE_LOCATION }

    private final RandomTeleportSearch search;
    private final TeleportManager teleportManager;

    /**
     * Value returned by findDestination. A destination is set only for FOUND, and getDestination
     * throws for the other statuses, so check getStatus first. The attempt counts are reported
     * whatever the status.
     */
    public static final class Result {
        private final Status status;
        private final RandomTeleportPoint destination;
        private final int columnChecks;
        private final int maximumChunkAttempts;

        private Result(Status status, RandomTeleportPoint destination, int columnChecks, int maximumChunkAttempts) {
            this.status = status;
            this.destination = destination;
            this.columnChecks = columnChecks;
            this.maximumChunkAttempts = maximumChunkAttempts;
        }

        public Status getStatus() { return status; }
        public RandomTeleportPoint getDestination() {
            if (destination == null) {
                throw new IllegalStateException("Random teleport result has no destination");
            }
            return destination;
        }
        public int getColumnChecks() { return columnChecks; }
        public int getMaximumChunkAttempts() { return maximumChunkAttempts; }
    }

    /**
     * Holds at most one search per player, because put replaces the earlier entry for the same
     * UUID.
     */
    private final Map<UUID, PendingSearch> pendingSearches = new HashMap<>();
    // Round-robin order in which pending searches are stepped each tick
    private final Deque<UUID> pendingOrder = new ArrayDeque<>();

    public RandomTeleportManager() {
        this(new TeleportManager());
    }

    public RandomTeleportManager(TeleportManager teleportManager) {
        // The Random is unseeded, so searches differ from run to run.
        this.search = new RandomTeleportSearch(new Random());
        this.teleportManager = Objects.requireNonNull(teleportManager, "teleportManager");
    }

    /**
     * Does the same setup as requestDestination, but runs the whole search before returning.
     */
    @Deprecated
    public Result findDestination(EntityPlayerMP player) {
        EztpConfig.RandomTeleportSettings settings = EztpConfig.randomTeleport;
        int columnChecks = getColumnChecks(settings);
        int chunkRetries = getChunkRetries(settings);
        // The first chunk attempt plus the retries; for example, chunkRetryCount 3 gives 4
        // attempts.
        int maximumChunkAttempts = chunkRetries + 1;
        // A null allowedDimensions array allows no dimension at all.
        if (!contains(settings.allowedDimensions, player.field_71093_bK)) {
            return new Result(Status.DIMENSION_NOT_ALLOWED, null, columnChecks, maximumChunkAttempts);
        }
        WorldServer world = player.func_71121_q();
        BlockPos center = resolveCenter(player, world, settings);
        Set<ResourceLocation> unsafeBlocks = parseBlockIds(settings.unsafeBlocks);
        Optional<BlockPos> position = search.find(
            new WorldTerrain(world, unsafeBlocks), center.func_177958_n(), center.func_177952_p(),
            settings.minimumRadiusBlocks, settings.maximumRadiusBlocks, settings.minimumY, settings.maximumY,
            columnChecks, chunkRetries
        );
        if (!position.isPresent()) {
            return new Result(Status.NO_SAFE_LOCATION, null, columnChecks, maximumChunkAttempts);
        }
        BlockPos safe = position.get();
        // Adding 0.5 to X and Z puts the point in the middle of the found block column, so block X
        // -12 becomes -11.5; Y is used as found.
        return new Result(Status.FOUND, new RandomTeleportPoint(player.field_71093_bK, safe.func_177958_n() + 0.5,
            safe.func_177956_o(), safe.func_177952_p() + 0.5, player.field_70177_z, player.field_70125_A),
            columnChecks, maximumChunkAttempts);
    }

    /**
     * The returned operation may already be FAILED when it comes back. A callback registered
     * afterwards with onFailure still runs, because onFailure fires at once for a FAILED
     * operation.
     */
    public RandomTeleportOperation requestDestination(EntityPlayerMP player) {
        EztpConfig.RandomTeleportSettings settings = EztpConfig.randomTeleport;
        int columnChecks = getColumnChecks(settings);
        int chunkRetries = getChunkRetries(settings);
        int maximumChunkAttempts = chunkRetries + 1;
        RandomTeleportOperation operation = new RandomTeleportOperation(columnChecks, maximumChunkAttempts);
        if (!contains(settings.allowedDimensions, player.field_71093_bK)) {
            operation.fail(RandomTeleportOperation.FailureReason.DIMENSION_NOT_ALLOWED);
            return operation;
        }
        WorldServer world = player.func_71121_q();
        BlockPos center = resolveCenter(player, world, settings);
        Set<ResourceLocation> unsafeBlocks = parseBlockIds(settings.unsafeBlocks);
        RandomTeleportSearch.Session session = search.begin(
            new WorldTerrain(world, unsafeBlocks), center.func_177958_n(), center.func_177952_p(),
            settings.minimumRadiusBlocks, settings.maximumRadiusBlocks, settings.minimumY, settings.maximumY,
            columnChecks, chunkRetries
        );
        UUID playerId = player.func_110124_au();
        // canContinue compares this id with teleportManager's current one, so a later replacement
        // for the same player stops this search at its next visit.
        long requestId = teleportManager.replacePendingTeleport(playerId);
        PendingSearch pending = new PendingSearch(player, player.field_71093_bK, requestId, session, operation);
        PendingSearch previous = pendingSearches.put(playerId, pending);
        // A replaced search keeps the player's existing place in pendingOrder rather than being
        // queued again, so the player is never stepped twice in one round. The old operation is
        // cancelled, which fires none of its callbacks.
        if (previous == null) {
            pendingOrder.addLast(playerId);
        } else {
            previous.operation.cancel();
        }
        return operation;
    }

    /**
     * Each id queued when the tick starts is visited at most once. Searches dropped by canContinue
     * do not count against the budget. For example, with queue [A,B,C], budget 2 and both steps
     * returning RETRY, A and B are stepped and re-queued, leaving [C,A,B], so the next tick starts
     * with C.
     */
    public void tick() {
        int budget = Math.max(1, Math.min(MAX_CHUNK_ATTEMPTS_PER_TICK,
            EztpConfig.randomTeleport.chunkAttemptsPerTick));
        // Bounds the loop so that ids re-queued during this tick are not stepped again until the
        // next tick.
        int scheduledAtStart = pendingOrder.size();
        int processed = 0;
        for (int visited = 0; visited < scheduledAtStart && processed < budget; visited++) {
            UUID playerId = pendingOrder.removeFirst();
            PendingSearch pending = pendingSearches.get(playerId);
            // Skips an id that has no map entry.
            if (pending == null) {
                continue;
            }
            // Drops the search silently: cancel runs neither the success nor the failure callback.
            if (!canContinue(playerId, pending)) {
                pendingSearches.remove(playerId);
                pending.operation.cancel();
                continue;
            }
            // One step per visit; each step, whatever its outcome, uses one unit of the budget.
            RandomTeleportSearch.StepResult result = pending.session.step();
            ++processed;
            if (result.getStatus() == RandomTeleportSearch.StepStatus.RETRY) {
                pendingOrder.addLast(playerId);
                continue;
            }
            // Any status other than RETRY ends the search, and it is not re-queued; any non-FOUND
            // status counts as NO_SAFE_LOCATION.
            pendingSearches.remove(playerId);
            if (result.getStatus() == RandomTeleportSearch.StepStatus.FOUND) {
                BlockPos safe = result.getDestination();
                pending.operation.succeed(new RandomTeleportPoint(pending.dimension,
                    safe.func_177958_n() + 0.5, safe.func_177956_o(), safe.func_177952_p() + 0.5,
                    pending.player.field_70177_z, pending.player.field_70125_A));
            } else {
                pending.operation.fail(RandomTeleportOperation.FailureReason.NO_SAFE_LOCATION);
            }
        }
    }

    /**
     * Does nothing for a player with no pending search. Removing the id from the deque is a linear
     * scan.
     */
    public void cancelSearch(UUID playerId) {
        PendingSearch pending = pendingSearches.remove(playerId);
        if (pending == null) {
            return;
        }
        pendingOrder.remove(playerId);
        pending.operation.cancel();
    }

    /**
     * Cancels every pending operation without firing callbacks, then empties both collections.
     */
    public void reset() {
        for (PendingSearch pending : pendingSearches.values()) {
            pending.operation.cancel();
        }
        pendingSearches.clear();
        pendingOrder.clear();
    }

    /**
     * A search continues only while its request id is still current for the player, the three
     * player checks pass, and the player's dimension still equals the one recorded when the search
     * was requested.
     */
    private boolean canContinue(UUID playerId, PendingSearch pending) {
        EntityPlayerMP player = pending.player;
        return teleportManager.isCurrentRequest(playerId, pending.requestId)
            && player.func_70089_S()
            && player.field_71135_a != null
            && player.func_184102_h() != null
            && player.field_71093_bK == pending.dimension;
    }

    /**
     * Clamped to 1..MAX_COLUMN_CHECKS, so a configured 0 or a negative value still checks one
     * column.
     */
    private static int getColumnChecks(EztpConfig.RandomTeleportSettings settings) {
        return Math.max(1, Math.min(RandomTeleportSearch.MAX_COLUMN_CHECKS, settings.maxSearchAttempts));
    }

    /**
     * Clamped to 0..MAX_CHUNK_RETRIES; a negative setting leaves a single chunk attempt.
     */
    private static int getChunkRetries(EztpConfig.RandomTeleportSettings settings) {
        return Math.max(0, Math.min(RandomTeleportSearch.MAX_CHUNK_RETRIES, settings.chunkRetryCount));
    }

    /**
     * Any origin other than PLAYER or FIXED, null included, falls through to the world's value.
     * FIXED uses Y 0, since the search reads only X and Z.
     */
    private static BlockPos resolveCenter(EntityPlayerMP player, WorldServer world,
                                          EztpConfig.RandomTeleportSettings settings) {
        EztpConfig.RandomTeleportOrigin origin = settings.origin;
        if (origin == EztpConfig.RandomTeleportOrigin.PLAYER) return player.func_180425_c();
        if (origin == EztpConfig.RandomTeleportOrigin.FIXED) return new BlockPos(settings.fixedCenterX, 0, settings.fixedCenterZ);
        return world.func_175694_M();
    }

    private static boolean contains(int[] dimensions, int dimension) {
        if (dimensions == null) return false;
        for (int allowed : dimensions) if (allowed == dimension) return true;
        return false;
    }

    /**
     * Null or empty input returns the shared immutable empty set. Blank entries are skipped, the
     * others are trimmed, and ids rejected with IllegalArgumentException are dropped without
     * notice.
     */
    private static Set<ResourceLocation> parseBlockIds(String[] configuredIds) {
        if (configuredIds == null || configuredIds.length == 0) return Collections.emptySet();
        Set<ResourceLocation> ids = new HashSet<>();
        for (String configuredId : configuredIds) {
            if (configuredId == null || configuredId.trim().isEmpty()) continue;
            try { ids.add(new ResourceLocation(configuredId.trim())); } catch (IllegalArgumentException ignored) {}
        }
        return ids;
    }

    /**
     * Stores the dimension at request time, which canContinue compares against the player's
     * current value.
     */
    private static final class PendingSearch {
        private final EntityPlayerMP player;
        private final int dimension;
        private final long requestId;
        private final RandomTeleportSearch.Session session;
        private final RandomTeleportOperation operation;

        private PendingSearch(EntityPlayerMP player, int dimension, long requestId,
                              RandomTeleportSearch.Session session, RandomTeleportOperation operation) {
            this.player = player;
            this.dimension = dimension;
            this.requestId = requestId;
            this.session = session;
            this.operation = operation;
        }
    }

    private static final class WorldTerrain implements RandomTeleportSearch.Terrain {
        private final WorldServer world;
        private final Set<ResourceLocation> unsafeBlocks;

        private WorldTerrain(WorldServer world, Set<ResourceLocation> unsafeBlocks) {
            this.world = world;
            this.unsafeBlocks = unsafeBlocks;
        }

        @Override
        public boolean isChunkInsideWorldBorder(ChunkPos position) {
            WorldBorder border = world.func_175723_af();
            // The chunk counts as inside only if all four positions built from the chunk's
            // coordinate pairs pass the border check.
            return border.func_177746_a(new BlockPos(position.func_180334_c(), 0, position.func_180333_d()))
                && border.func_177746_a(new BlockPos(position.func_180334_c(), 0, position.func_180330_f()))
                && border.func_177746_a(new BlockPos(position.func_180332_e(), 0, position.func_180333_d()))
                && border.func_177746_a(new BlockPos(position.func_180332_e(), 0, position.func_180330_f()));
        }

        @Override
        public RandomTeleportSearch.LoadedChunk loadChunk(ChunkPos position) {
            // A chunk gets its trees, cacti and lava only once the chunks around it are loaded, so
            // those are loaded first and the search sees the terrain the player will stand in.
            for (int offsetX = -1; offsetX <= 1; ++offsetX) {
                for (int offsetZ = -1; offsetZ <= 1; ++offsetZ) {
                    world.func_72964_e(position.field_77276_a + offsetX, position.field_77275_b + offsetZ);
                }
            }
            // Taken after the surrounding 3x3 loads, so this is the same chunk loaded again once
            // its neighbours exist.
            Chunk chunk = world.func_72964_e(position.field_77276_a, position.field_77275_b);
            return new WorldChunk(world, chunk, position, unsafeBlocks);
        }
    }

    private static final class WorldChunk implements RandomTeleportSearch.LoadedChunk {
        private final WorldServer world;
        private final Chunk chunk;
        private final ChunkPos position;
        private final Set<ResourceLocation> unsafeBlocks;

        private WorldChunk(WorldServer world, Chunk chunk, ChunkPos position,
                           Set<ResourceLocation> unsafeBlocks) {
            this.world = world;
            this.chunk = chunk;
            this.position = position;
            this.unsafeBlocks = unsafeBlocks;
        }

        @Override
        public int getSurfaceY(int localX, int localZ) {
            return chunk.func_76611_b(localX, localZ);
        }

        @Override
        public boolean isPassable(int localX, int y, int localZ) {
            BlockPos blockPosition = toWorldPosition(localX, y, localZ);
            IBlockState state = chunk.func_177435_g(blockPosition);
            return !isUnsafe(state)
                && !state.func_185904_a().func_76224_d()
                && state.func_185890_d(world, blockPosition) == Block.field_185506_k;
        }

        @Override
        public boolean isSafeGround(int localX, int y, int localZ) {
            BlockPos blockPosition = toWorldPosition(localX, y, localZ);
            IBlockState state = chunk.func_177435_g(blockPosition);
            return !isUnsafe(state)
                && !state.func_185904_a().func_76224_d()
                && state.func_185904_a().func_76230_c()
                && state.func_185890_d(world, blockPosition) != Block.field_185506_k
                && state.isSideSolid(world, blockPosition, EnumFacing.UP);
        }

        @Override
        public boolean hasDangerWithinOneBlock(int localX, int feetY, int localZ) {
            for (int offsetX = -1; offsetX <= 1; ++offsetX) {
                for (int offsetZ = -1; offsetZ <= 1; ++offsetZ) {
                    for (int y = feetY - 1; y <= feetY + 1; ++y) {
                        IBlockState state = chunk.func_177435_g(toWorldPosition(
                            localX + offsetX, y, localZ + offsetZ));
                        if (isUnsafe(state)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        private boolean isUnsafe(IBlockState state) {
            // A block with no registry name is never treated as unsafe.
            ResourceLocation id = state.func_177230_c().getRegistryName();
            return id != null && unsafeBlocks.contains(id);
        }

        private BlockPos toWorldPosition(int localX, int y, int localZ) {
            // Turns local offsets into world coordinates by adding them to a base taken from the
            // chunk position.
            return new BlockPos(position.func_180334_c() + localX, y, position.func_180333_d() + localZ);
        }
    }
}
