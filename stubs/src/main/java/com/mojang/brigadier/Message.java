// Stand-in for Brigadier: a message shown to the user.
package com.mojang.brigadier;

public interface Message {
	String getString();
}
