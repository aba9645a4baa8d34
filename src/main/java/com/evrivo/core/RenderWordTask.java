/*
 * Couples a dictionary with one WordItem so the translation can be handed to a worker thread; run
 * only calls translate on that item, on whatever thread runs it.
 */
package com.evrivo.core;

/**
 * Worker-thread job: asks the dictionary for the word's article, which it posts block by block
 * to the launcher's handler (messages 2 and 1).
 */
public class RenderWordTask implements Runnable
{
    private final Launcher launcher;
    private final Dictionary dictionary;
    private final WordItem word;

    public RenderWordTask(Launcher launcher, Dictionary dictionary, WordItem word)
    {
        this.launcher = launcher;
        this.dictionary = dictionary;
        this.word = word;
    }

    @Override
    public void run()
    {
        dictionary.translate(word);
    }
}
