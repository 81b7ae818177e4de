package com.torvolin.core;

/**
 * Base of every EventBus event; subscribers of Event receive all of them.
 */
public class Event {
}
