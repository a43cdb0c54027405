package fr.m2m.bart.interfaces;

/**
 * A BART command that applies to one channel.
 */
public interface IActionChannel<Result, Param> extends IAction<Result, Param> {
    /**
     * Index of the channel the command addresses, as given when built.
     */
    int getChannelIndex();
}
