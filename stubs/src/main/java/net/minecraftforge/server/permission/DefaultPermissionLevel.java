// Stand-in for Forge 14.23.5.2860's DefaultPermissionLevel: who holds a node by default.
package net.minecraftforge.server.permission;

public enum DefaultPermissionLevel {
    ALL, OP, NONE
}
