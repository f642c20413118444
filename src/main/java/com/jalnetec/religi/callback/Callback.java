/*
 * Empty marker interface; ChannelFragment casts its host activity to it when attached.
 */
package com.jalnetec.religi.callback;

public interface Callback {
}
