/*
 * Picks a random safe standing position inside a ring around a center point. Each attempt samples
 * a chunk so that points spread evenly over the ring's area, keeps only chunks inside the world
 * border that have not been tried, then probes random interior columns of that chunk for a surface
 * height whose feet and head blocks are passable, with safe ground below and no nearby danger. A
 * Session holds the normalized settings, the chunks already inspected and the remaining chunk
 * budget, and each step() inspects at most one chunk. find() simply calls step() until the result
 * is no longer RETRY. Terrain and LoadedChunk are the only routes to world data, and the Random is
 * shared by every session of one instance.
 */
package com.github.pridavio.eztp.manager;

import java.util.HashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Random;
import java.util.Set;

import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;

final class RandomTeleportSearch {

    /**
     * Equals the 196 interior columns, so the clamped column count can never ask for more probes
     * than a chunk offers.
     */
    static final int MAX_COLUMN_CHECKS = 14 * 14;
    /**
     * Upper clamp for configured retries; begin adds one for the first chunk, so a session
     * inspects at most 101 chunks.
     */
    static final int MAX_CHUNK_RETRIES = 100;

    /**
     * Random draws per step before chunk selection gives up; if all 16 land on inspected or
     * out-of-border chunks, the session ends as EXHAUSTED even with retries left.
     */
    private static final int CHUNK_SELECTION_ATTEMPTS = 16;
    // Only the columns 1..14 of a chunk are searched, keeping the chunk edges out.
    private static final int INTERIOR_MIN = 1;
    private static final int INTERIOR_WIDTH = 14;
    /**
     * Columns are encoded 0..195, with encoded % 14 and encoded / 14 as offsets added to
     * INTERIOR_MIN; for example 30 gives 30 % 14 = 2 and 30 / 14 = 2, so local X 3 and local Z 3.
     */
    private static final int INTERIOR_COLUMN_COUNT = INTERIOR_WIDTH * INTERIOR_WIDTH;

    /**
     * FOUND and EXHAUSTED end the session; only RETRY allows another step() call.
     */
    enum StepStatus {
        FOUND,
        RETRY,
        EXHAUSTED
    }

    static final class StepResult {
        private final StepStatus status;
        private final BlockPos destination;

        private StepResult(StepStatus status, BlockPos destination) {
            this.status = status;
            this.destination = destination;
        }

        static StepResult found(BlockPos destination) {
            return new StepResult(StepStatus.FOUND, destination);
        }

        static StepResult retry() {
            return new StepResult(StepStatus.RETRY, null);
        }

        static StepResult exhausted() {
            return new StepResult(StepStatus.EXHAUSTED, null);
        }

        StepStatus getStatus() {
            return status;
        }

        /**
         * Only FOUND results carry a destination, so callers must check the status before calling
         * this.
         */
        BlockPos getDestination() {
            if (destination == null) {
                throw new IllegalStateException("Search step has no destination");
            }
            return destination;
        }
    }

    /**
     * loadChunk is called once per inspected chunk, and only after isChunkInsideWorldBorder
     * accepted it.
     */
    interface Terrain {
        boolean isChunkInsideWorldBorder(ChunkPos chunkPosition);

        LoadedChunk loadChunk(ChunkPos chunkPosition);
    }

    /**
     * X and Z are local to the chunk (1..14 here) while Y is absolute; the getSurfaceY result is
     * treated as the feet height.
     */
    interface LoadedChunk {
        int getSurfaceY(int localX, int localZ);

        boolean isPassable(int localX, int y, int localZ);

        boolean isSafeGround(int localX, int y, int localZ);

        boolean hasDangerWithinOneBlock(int localX, int y, int localZ);
    }

    private final Random random;

    RandomTeleportSearch(Random random) {
        this.random = Objects.requireNonNull(random, "random");
    }

    /**
     * Single use: once a step returns FOUND or EXHAUSTED, further step() calls throw. Being an
     * inner class, it draws from the outer instance's Random.
     */
    final class Session {
        private final Terrain terrain;
        private final int centerX;
        private final int centerZ;
        private final int minimumRadius;
        private final int maximumRadius;
        private final int minimumY;
        private final int maximumY;
        private final int columnChecks;
        /**
         * Chunks already tried; selection skips them, so each chunk is loaded at most once per
         * session.
         */
        private final Set<ChunkPos> inspectedChunks = new HashSet<>();
        /**
         * Starts at configured retries plus one and drops by one per inspected chunk.
         */
        private int remainingChunkAttempts;
        private boolean complete;

        private Session(Terrain terrain, int centerX, int centerZ, int minimumRadius, int maximumRadius,
            int minimumY, int maximumY, int columnChecks, int chunkAttempts) {
            this.terrain = terrain;
            this.centerX = centerX;
            this.centerZ = centerZ;
            this.minimumRadius = minimumRadius;
            this.maximumRadius = maximumRadius;
            this.minimumY = minimumY;
            this.maximumY = maximumY;
            this.columnChecks = columnChecks;
            this.remainingChunkAttempts = chunkAttempts;
        }

        StepResult step() {
            if (complete) {
                throw new IllegalStateException("Random teleport search is already complete");
            }

            // Selection happens before the budget is spent, so failing to find any fresh bordered
            // chunk ends the session without loading anything.
            Optional<ChunkPos> selected = selectBorderedChunk(terrain, centerX, centerZ, minimumRadius,
                maximumRadius, inspectedChunks);
            if (!selected.isPresent()) {
                complete = true;
                return StepResult.exhausted();
            }

            ChunkPos chunkPosition = selected.get();
            // Recorded before the search so a chunk that yields nothing is not drawn again.
            inspectedChunks.add(chunkPosition);
            remainingChunkAttempts--;

            Optional<BlockPos> destination = findInChunk(terrain.loadChunk(chunkPosition), chunkPosition,
                centerX, centerZ, minimumRadius, maximumRadius, minimumY, maximumY, columnChecks);
            if (destination.isPresent()) {
                complete = true;
                return StepResult.found(destination.get());
            }
            // With zero retries the budget starts at 1, so the first unsuccessful chunk brings it
            // to 0 and ends the session.
            if (remainingChunkAttempts <= 0) {
                complete = true;
                return StepResult.exhausted();
            }
            return StepResult.retry();
        }
    }

    /**
     * Normalizes the settings: swapped radii are reordered and the lower one is floored at 0 (for
     * example -50 and 20 become 0 and 20), Y is clamped into 1..254, columns into 1..196 and
     * retries into 0..100. If both configured Y values exceed 254, for example 260 and 300, the
     * range becomes 260..254 and no surface height can pass.
     */
    Session begin(Terrain terrain, int centerX, int centerZ, int configuredMinimumRadius, int configuredMaximumRadius,
        int configuredMinimumY, int configuredMaximumY, int configuredColumnChecks, int configuredChunkRetries) {
        Objects.requireNonNull(terrain, "terrain");
        int minimumRadius = Math.max(0, Math.min(configuredMinimumRadius, configuredMaximumRadius));
        int maximumRadius = Math.max(minimumRadius, Math.max(configuredMinimumRadius, configuredMaximumRadius));
        int minimumY = Math.max(1, Math.min(configuredMinimumY, configuredMaximumY));
        int maximumY = Math.min(254, Math.max(configuredMinimumY, configuredMaximumY));
        int columnChecks = Math.max(1, Math.min(MAX_COLUMN_CHECKS, configuredColumnChecks));
        int chunkRetries = Math.max(0, Math.min(MAX_CHUNK_RETRIES, configuredChunkRetries));
        return new Session(terrain, centerX, centerZ, minimumRadius, maximumRadius, minimumY, maximumY,
            columnChecks, chunkRetries + 1);
    }

    /**
     * Runs a whole session in one call; the loop stops on FOUND or EXHAUSTED and maps EXHAUSTED to
     * an empty result.
     */
    Optional<BlockPos> find(Terrain terrain, int centerX, int centerZ, int configuredMinimumRadius,
        int configuredMaximumRadius, int configuredMinimumY, int configuredMaximumY, int configuredColumnChecks,
        int configuredChunkRetries) {
        Session session = begin(terrain, centerX, centerZ, configuredMinimumRadius, configuredMaximumRadius,
            configuredMinimumY, configuredMaximumY, configuredColumnChecks, configuredChunkRetries);
        StepResult result;
        do {
            result = session.step();
            if (result.getStatus() == StepStatus.FOUND) {
                return Optional.of(result.getDestination());
            }
        } while (result.getStatus() == StepStatus.RETRY);
        return Optional.empty();
    }

    /**
     * Uses a partial Fisher-Yates shuffle: each probe swaps a random not-yet-checked column into
     * position checked, so columns are drawn without repeats and only as many as are needed.
     * Probes are capped by the eligible count, so a chunk with no column inside the ring skips the
     * loop and never calls nextInt with 0.
     */
    private Optional<BlockPos> findInChunk(LoadedChunk chunk, ChunkPos chunkPosition, int centerX, int centerZ,
        int minimumRadius, int maximumRadius, int minimumY, int maximumY, int columnChecks) {
        // A fresh array per chunk is needed because both the radius filter and the shuffle rewrite
        // it in place.
        int[] columnOrder = createColumnOrder();
        int eligibleColumns = retainColumnsInsideRadius(columnOrder, chunkPosition, centerX, centerZ,
            minimumRadius, maximumRadius);
        int checks = Math.min(columnChecks, eligibleColumns);
        for (int checked = 0; checked < checks; checked++) {
            // For example, with 50 eligible columns and 3 already checked, nextInt(47) yields
            // 0..46, giving an index in 3..49.
            int selectedIndex = checked + random.nextInt(eligibleColumns - checked);
            swap(columnOrder, checked, selectedIndex);
            int encoded = columnOrder[checked];
            int localX = INTERIOR_MIN + (encoded % INTERIOR_WIDTH);
            int localZ = INTERIOR_MIN + (encoded / INTERIOR_WIDTH);
            int worldX = chunkPosition.func_180334_c() + localX;
            int worldZ = chunkPosition.func_180333_d() + localZ;
            int feetY = chunk.getSurfaceY(localX, localZ);
            // The first column whose surface is within the Y range and passes isSafe wins; the
            // rest are never probed.
            if (feetY >= minimumY && feetY <= maximumY && isSafe(chunk, localX, feetY, localZ)) {
                return Optional.of(new BlockPos(worldX, feetY, worldZ));
            }
        }
        return Optional.empty();
    }

    /**
     * Compacts in place: columns whose world position lies inside the ring are moved to the front
     * in their original order, and the count is returned. This is needed because a sampled chunk
     * can straddle either ring edge.
     */
    private static int retainColumnsInsideRadius(int[] columns, ChunkPos chunkPosition, int centerX, int centerZ,
        int minimumRadius, int maximumRadius) {
        int retained = 0;
        for (int index = 0; index < columns.length; index++) {
            int encoded = columns[index];
            int localX = INTERIOR_MIN + (encoded % INTERIOR_WIDTH);
            int localZ = INTERIOR_MIN + (encoded / INTERIOR_WIDTH);
            int worldX = chunkPosition.func_180334_c() + localX;
            int worldZ = chunkPosition.func_180333_d() + localZ;
            if (isInsideRadius(worldX, worldZ, centerX, centerZ, minimumRadius, maximumRadius)) {
                columns[retained++] = encoded;
            }
        }
        return retained;
    }

    /**
     * Rejection sampling: a draw is discarded if it is already excluded or outside the world
     * border.
     */
    private Optional<ChunkPos> selectBorderedChunk(Terrain terrain, int centerX, int centerZ, int minimumRadius,
        int maximumRadius, Set<ChunkPos> excludedChunks) {
        for (int attempt = 0; attempt < CHUNK_SELECTION_ATTEMPTS; attempt++) {
            ChunkPos position = sampleChunk(centerX, centerZ, minimumRadius, maximumRadius);
            if (!excludedChunks.contains(position) && terrain.isChunkInsideWorldBorder(position)) {
                return Optional.of(position);
            }
        }
        return Optional.empty();
    }

    /**
     * Taking the square root of a uniform blend of the squared radii spreads points evenly over
     * the ring's area; for example min 0, max 1000 and a draw of 0.25 give radius sqrt(250000) =
     * 500. The rounded block point is then converted to its containing chunk.
     */
    private ChunkPos sampleChunk(int centerX, int centerZ, int minimumRadius, int maximumRadius) {
        double minimumSquared = (double) minimumRadius * minimumRadius;
        double maximumSquared = (double) maximumRadius * maximumRadius;
        double radius = Math.sqrt(minimumSquared + random.nextDouble() * (maximumSquared - minimumSquared));
        double angle = random.nextDouble() * Math.PI * 2.0;
        int x = (int) Math.round(centerX + Math.cos(angle) * radius);
        int z = (int) Math.round(centerZ + Math.sin(angle) * radius);
        return new ChunkPos(new BlockPos(x, 0, z));
    }

    /**
     * Compares squared distances, so no square root is needed; both bounds are inclusive, and
     * doubles keep the squares from overflowing int.
     */
    private static boolean isInsideRadius(int x, int z, int centerX, int centerZ, int minimumRadius,
        int maximumRadius) {
        double deltaX = (double) x - centerX;
        double deltaZ = (double) z - centerZ;
        double distanceSquared = deltaX * deltaX + deltaZ * deltaZ;
        double minimumSquared = (double) minimumRadius * minimumRadius;
        double maximumSquared = (double) maximumRadius * maximumRadius;
        return distanceSquared >= minimumSquared && distanceSquared <= maximumSquared;
    }

    /**
     * Short-circuits in order: feet block passable, head block passable, ground one below safe,
     * then no danger around the feet position.
     */
    private static boolean isSafe(LoadedChunk chunk, int localX, int feetY, int localZ) {
        return chunk.isPassable(localX, feetY, localZ)
            && chunk.isPassable(localX, feetY + 1, localZ)
            && chunk.isSafeGround(localX, feetY - 1, localZ)
            && !chunk.hasDangerWithinOneBlock(localX, feetY, localZ);
    }

    private static int[] createColumnOrder() {
        int[] columns = new int[INTERIOR_COLUMN_COUNT];
        for (int index = 0; index < columns.length; index++) {
            columns[index] = index;
        }
        return columns;
    }

    private static void swap(int[] values, int first, int second) {
        int value = values[first];
        values[first] = values[second];
        values[second] = value;
    }
}
