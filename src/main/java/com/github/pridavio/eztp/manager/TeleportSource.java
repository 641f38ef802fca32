/*
 * Kinds of teleport; SYSTEM is excluded from back-position recording and shared cooldowns.
 */
package com.github.pridavio.eztp.manager;

public enum TeleportSource {
    BACK,
    HOME,
    SPAWN,
    RTP,
    TPA,
    TPA_HERE,
    SYSTEM
}
