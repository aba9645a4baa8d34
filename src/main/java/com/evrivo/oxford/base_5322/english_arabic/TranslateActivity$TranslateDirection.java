package com.evrivo.oxford.base_5322.english_arabic;

public enum TranslateActivity$TranslateDirection
{
    FORWARD,
    BACK,
    CURRENT;

    /**
     * true maps to FORWARD and false to BACK. CURRENT is never returned.
     */
    public static TranslateActivity$TranslateDirection fromFlag(boolean flag)
    {
        return flag ? FORWARD : BACK;
    }
}
