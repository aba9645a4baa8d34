package com.evrivo.oxford.base_5322.english_arabic;

/**
 * Declares no fields; boolean resources are not listed here.
 */
public final class R$bool {
}
