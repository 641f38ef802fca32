// Stand-in for Forge 14.23.5.2860's FMLInitializationEvent: the mod's initialisation, once a game.
package net.minecraftforge.fml.common.event;

public class FMLInitializationEvent {
}
