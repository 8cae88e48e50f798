package com.vivo.mobilead.player;

/** Names the player's log lines. */
public class PlayerTag {
}
