// Stand-in for Brigadier's com.mojang.brigadier.Message (dungeonmod's test host; not the real library).
package com.mojang.brigadier;

public interface Message {
    String getString();
}
