package com.vivo.unionsdk.open;

/**
 * Holds the JumpType enum, whose names JumpIndirectCommand sends as jumpType.
 */
public class VivoConstants {
    public enum JumpType {
        SECRETARY, FORUM
    }
}
