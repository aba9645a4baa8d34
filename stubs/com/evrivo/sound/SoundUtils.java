// Stand-in for the sound library's sound base kinds: the UK and US English pronunciation bases.
package com.evrivo.sound;

public final class SoundUtils
{
    public enum SoundType
    {
        SOUND_EN_UK(100),
        SOUND_EN_US(101);

        /** The dictionary id under which the sound engine knows this base (its folder name). */
        public final int id;

        SoundType(int id)
        {
            this.id = id;
        }
    }
}
