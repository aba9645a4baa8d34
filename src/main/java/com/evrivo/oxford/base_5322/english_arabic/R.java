package com.evrivo.oxford.base_5322.english_arabic;

public final class R {
}
