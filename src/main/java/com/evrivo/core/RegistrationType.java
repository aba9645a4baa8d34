/*
 * Declaration order matters: regDemo is level 0 and regSuper is level 1.
 */
package com.evrivo.core;

/**
 * Registration levels the engine is told about; the ordinal is the engine's level.
 */
public enum RegistrationType {
    regDemo, regSuper
}
