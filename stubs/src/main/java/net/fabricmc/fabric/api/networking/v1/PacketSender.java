// Stand-in for Fabric API's PacketSender: passed to the join event only; nothing is sent.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
