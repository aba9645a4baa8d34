package com.evrivo.oxford.base_5322.english_arabic;

/**
 * Declares no fields; string resources are not listed here.
 */
public final class R$string {
}
