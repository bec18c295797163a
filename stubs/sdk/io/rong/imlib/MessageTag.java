package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in for RongCloud's message type tag: the object name a message kind travels under. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    /**
     * RongCloud's tag also has a flag element, for whether a message is stored and counted as
     * unread; this one has only the name.
     */
    String value();
}
