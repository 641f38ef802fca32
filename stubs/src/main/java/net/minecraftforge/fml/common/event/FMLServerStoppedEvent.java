// Stand-in for Forge 14.23.5.2860's FMLServerStoppedEvent: the server has stopped.
package net.minecraftforge.fml.common.event;

public class FMLServerStoppedEvent {
}
