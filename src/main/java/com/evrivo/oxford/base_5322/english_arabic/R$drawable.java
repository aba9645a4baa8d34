package com.evrivo.oxford.base_5322.english_arabic;

/**
 * Declares no fields; drawable resources are not listed here.
 */
public final class R$drawable {
}
