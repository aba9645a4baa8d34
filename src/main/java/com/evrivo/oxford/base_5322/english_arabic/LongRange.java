/*
 * Mutable holder for a pair of long bounds, start and end.
 */
package com.evrivo.oxford.base_5322.english_arabic;

final class LongRange
{

    long start;
    long end;
}
